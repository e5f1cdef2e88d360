/* Stand-in for the game's native library (libgame.so, loaded by ShushanMainActivity through
 * System.loadLibrary("game")). The engine's native code is not part of this project; this empty
 * library only lets the activity load. */
