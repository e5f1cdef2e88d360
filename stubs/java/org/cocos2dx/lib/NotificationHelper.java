/*
 * Stand-in for the engine's notification helper: it keeps the push service's binder and the
 * foreground process name that the activity hands it, and drops the binder on unbindService.
 */
package org.cocos2dx.lib;

import android.content.ComponentName;
import android.os.IBinder;

public class NotificationHelper {
	private static ComponentName serviceName;
	private static IBinder service;
	private static String forgroundProcName;

	public static void setNotificationService(ComponentName name, IBinder binder) {
		serviceName = name;
		service = binder;
	}

	public static void setForgroundProcName(String procName) {
		forgroundProcName = procName;
	}

	public static void unbindService() {
		service = null;
	}

	public static IBinder getNotificationService() {
		return service;
	}
}
