/*
 * Stand-in for the Cocos2d-x engine's activity. The engine is not part of this project; the game's
 * activity only needs an Activity to extend.
 */
package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Empty in this stub, unlike the engine's Cocos2dxActivity, which sets up its GL view when
 * created.
 */
public class Cocos2dxActivity extends Activity {
}
