/*
 * Stand-in for the engine's platform-SDK interface: the game's native side calls the platform SDK
 * through it, one method per game request, each with the game's data.
 */
package org.cocos2dx.lib;

import java.util.HashMap;

public interface PlatformSdk {
	void init(HashMap<String, Object> data);

	void login(HashMap<String, Object> data);

	void pay(HashMap<String, Object> data);

	void loginVerify(HashMap<String, Object> data);

	void logout(HashMap<String, Object> data);

	void inServer(HashMap<String, Object> data);

	void inGame(HashMap<String, Object> data);

	void roleInfo(HashMap<String, Object> data);
}
