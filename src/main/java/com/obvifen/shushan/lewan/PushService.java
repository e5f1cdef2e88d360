/*
 * Shows system notifications on request. onStartCommand or onBind records a package name from the
 * "Name" extra, and bound clients send Messages to a Messenger whose handler runs on the main
 * looper. Each message with both title and text becomes a new notification that opens that
 * package's launch activity when tapped.
 */
package com.obvifen.shushan.lewan;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

/**
 * 推送服务：游戏经绑定得到的Messenger发来带title和text的消息，服务把它显示为系统通知，点击打开"Name"所指的应用
 */
public class PushService extends Service {
	private static final String CHANNEL_ID = "push";
	private String mName;
	/**
	 * Incremented before each notify, so ids start at 1 and each notification gets its own id
	 * instead of replacing an earlier one.
	 */
	private int mNotifyId = 0;

	private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String title = data.getString("title");
			String text = data.getString("text");
			// Messages missing either string are dropped without notice.
			if (title != null && text != null) {
				showNotification(title, text);
			}
		}
	});

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			mName = intent.getStringExtra("Name");
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		mName = intent.getStringExtra("Name");
		return mMessenger.getBinder();
	}

	private void showNotification(String title, String text) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Creating a channel that already exists leaves it in place, so doing this per
		// notification makes sure the channel is there before use.
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息推送", NotificationManager.IMPORTANCE_DEFAULT));
		Intent launch = getPackageManager().getLaunchIntentForPackage(mName);
		PendingIntent pending = PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(this, CHANNEL_ID).setContentTitle(title)
				.setContentText(text).setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentIntent(pending).setAutoCancel(true).build();
		manager.notify(++mNotifyId, notification);
	}
}
