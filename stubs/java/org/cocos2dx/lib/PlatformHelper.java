/*
 * Stand-in for the engine's platform helper. It keeps the platform SDK that the activity hands it,
 * which the game's native side calls through getSdk(); onSdkResult stands in for the engine's
 * native callback: it prints each result and keeps the last one of each event.
 */
package org.cocos2dx.lib;

import java.util.HashMap;
import java.util.Map;

public class PlatformHelper {
	private static PlatformSdk sdk;
	private static final Map<String, String> results = new HashMap<String, String>();

	public static void init(PlatformSdk platformSdk) {
		sdk = platformSdk;
	}

	public static PlatformSdk getSdk() {
		return sdk;
	}

	public static synchronized void onSdkResult(String event, String data) {
		System.out.println("PlatformHelper.onSdkResult " + event + ": " + data);
		results.put(event, data);
	}

	public static synchronized String getLastResult(String event) {
		return results.get(event);
	}
}
