/*
 * Checks what happens from the game's start. It covers the push service binding and notifications,
 * opening the tab screen, token verification, and the reports the game sends. Results come back
 * through PlatformHelper's last result per event, and reports are read from the SdkServer.
 */
package com.obvifen.shushan.lewan;

import static com.obvifen.shushan.lewan.Host.map;
import static com.obvifen.shushan.lewan.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fenletro.sdk.ui.MainTabActivity;
import com.fenletro.sdk.ui.activity.LoginActivity;
import com.fenletro.sdk.util.MD5;

import org.cocos2dx.lib.NotificationHelper;
import org.cocos2dx.lib.PlatformHelper;
import org.cocos2dx.lib.PlatformSdk;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	@Test
	public void startUpBindsPushServiceWhoseMessagesBecomeNotifications() throws Exception {
		ActivityController<ShushanMainActivity> game = Host.startGame();
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putString("title", "体力已满");
		data.putString("text", "快回来修炼吧");
		msg.setData(data);
		// The message goes to the push service through the binder Host gave to NotificationHelper;
		// idling delivers it.
		new Messenger(NotificationHelper.getNotificationService()).send(msg);
		Host.idle();
		NotificationManager manager = (NotificationManager) game.get().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("体力已满", shadowOf(notification).getContentTitle());
		// Tapping the notification opens the game's activity.
		assertEquals(ShushanMainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// Destroying the game drops the binder and unbinds exactly one service connection.
		game.destroy();
		assertNull(NotificationHelper.getNotificationService());
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	public void loginThroughTheBridgeOpensTheTabScreen() throws Exception {
		MainTabActivity tabs = Host.login(Host.startGame().get(), map());
		TabWidget widget = tabs.getTabHost().getTabWidget();
		// The tab screen has four tabs, and the last of them, index 3, is the message tab.
		assertEquals(4, widget.getTabCount());
		assertEquals("消息资讯", ((TextView) widget.getChildAt(3).findViewById(R.id.tabbtn)).getText().toString());
	}

	@Test
	public void loginVerifyTellsTheGameWhetherTheTokenIsTheLastLogins() throws Exception {
		Host.server().addAccount("verify01", "secret1");
		LoginActivity login = Host.loginTab(Host.startGame().get(), map("old_userInfo", "verify01/secret1"));
		login.findViewById(R.id.lewan_login_btn).performClick();
		waitFor(() -> String.valueOf(PlatformHelper.getLastResult("login")).contains("verify01"));
		// The token is the one login.html stored on the account at this login.
		String token = new JSONObject(PlatformHelper.getLastResult("login")).getString("token");

		PlatformSdk sdk = PlatformHelper.getSdk();
		// verifyToken.html checks the token against the one stored at the account's last login.
		sdk.loginVerify(map("code", "verify01", "app_id", SdkServer.GAME_ID, "token", token, "password", MD5.md5("secret1")));
		waitFor(() -> PlatformHelper.getLastResult("loginVerify") != null);
		assertEquals("true", new JSONObject(PlatformHelper.getLastResult("loginVerify")).getString("success"));

		// Clears the kept result so the next wait ends only on the new reply.
		PlatformHelper.onSdkResult("loginVerify", null);
		// Adding "x" makes the token differ from the stored one, so the expected answer is false.
		sdk.loginVerify(map("code", "verify01", "app_id", SdkServer.GAME_ID, "token", token + "x"));
		waitFor(() -> PlatformHelper.getLastResult("loginVerify") != null);
		assertEquals("false", new JSONObject(PlatformHelper.getLastResult("loginVerify")).getString("success"));
	}

	@Test
	public void gameReportsReachTheServerWithTheGamesValues() throws Exception {
		ShushanMainActivity game = Host.startGame().get();
		PlatformSdk sdk = PlatformHelper.getSdk();
		sdk.inServer(map("serverId", "101", "code", "report01", "app_id", SdkServer.GAME_ID));
		sdk.inGame(map("serverId", "102", "code", "report01", "app_id", SdkServer.GAME_ID));
		sdk.logout(map("serverId", "103", "code", "report01", "app_id", SdkServer.GAME_ID));
		sdk.roleInfo(map("code", "report01", "app_id", SdkServer.GAME_ID, "roleName", "剑仙", "level", "10", "serverId", "101"));
		// Each report is stored as the page name, a question mark, and the query as a sorted map,
		// so the strings below are exact. For example, channel=10 comes from init's
		// app_channel_id, and currentcodenumb=1001 is GAME_ID.
		waitFor(() -> reports("report01").size() == 4);
		List<String> reports = reports("report01");
		assertTrue(reports.toString(), reports.contains("inServer.html?{appChannelId=10, channel=10, code=report01, currentcodenumb=1001, serverId=101}"));
		assertTrue(reports.toString(), reports.contains("inGame.html?{channel=10, code=report01, currentcodenumb=1001, serverId=102}"));
		assertTrue(reports.toString(), reports.contains("logout.html?{appChannelId=10, channel=10, code=report01, currentcodenumb=1001, serverId=103}"));
		JSONObject role = null;
		for (String report : reports) {
			if (report.startsWith("callback.html")) {
				// Skips the 11 characters of "notifyData=" and drops the map's closing brace. This
				// works only because notifyData sorts as the last key.
				role = new JSONObject(report.substring(report.indexOf("notifyData=") + 11, report.length() - 1));
			}
		}
		assertEquals("剑仙", role.getString("roleName"));
		assertEquals("101", role.getString("serverId"));

		// Re-init with an empty channel id; the test expects the next report to still carry
		// channel 10.
		sdk.init(map("app_id", SdkServer.GAME_ID, "app_key", "key-1001", "app_channel_id", ""));
		Host.loginTab(game, map());
		sdk.inServer(map("serverId", "104", "code", "report02", "app_id", SdkServer.GAME_ID));
		waitFor(() -> reports("report02").size() == 1);
		assertTrue(reports("report02").toString(), reports("report02").get(0).contains(" channel=10,"));
	}

	private static List<String> reports(String code) {
		// The server returns a copy, so removeIf does not change its own list.
		List<String> reports = Host.server().reports();
		reports.removeIf(r -> !r.contains(code));
		return reports;
	}
}
