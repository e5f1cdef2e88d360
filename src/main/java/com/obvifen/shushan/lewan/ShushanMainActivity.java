/*
 * Android entry activity for a Cocos2d-x game: it loads the native game library, registers a
 * platform SDK wrapper, then starts and binds a push service whose binder is handed to
 * NotificationHelper. The static instance set in onCreate backs getContext, and onDestroy releases
 * the binding.
 */
package com.obvifen.shushan.lewan;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.NotificationHelper;
import org.cocos2dx.lib.PlatformHelper;

public class ShushanMainActivity extends Cocos2dxActivity{
	private static ShushanMainActivity instance = null;
	private static String TAG = ShushanMainActivity.class.getName();
	private static ServiceConnection mPushServiceConnection;
	static {
        System.loadLibrary("game");
    }
	public static Context getContext() {
		// instance is null until onCreate has run, so an earlier call throws NullPointerException.
		return instance.getApplicationContext();
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        instance = this;
        
        PlatformHelper.init(new LewanPlatformSdk(this));
        
        Intent startPushServiceIntent = new Intent(this, PushService.class);
        startPushServiceIntent.putExtra("Name", ShushanMainActivity.class.getPackage().getName());
		// The service is started as well as bound, so it keeps running after this activity
		// unbinds.
		startService(startPushServiceIntent);
		
		mPushServiceConnection = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				NotificationHelper.setNotificationService(name, null);
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				NotificationHelper.setNotificationService(name, service);
				NotificationHelper.setForgroundProcName("com.obvifen.shushan.lewan");
			}

		};

		// BIND_AUTO_CREATE creates the service if it is not already running.
		this.bindService(startPushServiceIntent, mPushServiceConnection, Context.BIND_AUTO_CREATE);
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	NotificationHelper.unbindService();
		if (mPushServiceConnection != null) {
			unbindService(mPushServiceConnection);
			// Clearing the static field stops a later onDestroy from unbinding the same connection
			// a second time.
			mPushServiceConnection = null;
		}
    }
}
