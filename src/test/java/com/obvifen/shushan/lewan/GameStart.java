/*
 * Runs the game under Robolectric and prints whether NotificationHelper holds a notification
 * service. It then logs in with an app id and notify address and prints each tab title of the
 * resulting MainTabActivity. Finally it waits for the login tab's account field to fill and prints
 * the account and password shown.
 */
package com.obvifen.shushan.lewan;

import static com.obvifen.shushan.lewan.Host.map;

import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fenletro.sdk.ui.MainTabActivity;
import com.fenletro.sdk.ui.activity.LoginActivity;

import org.cocos2dx.lib.NotificationHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

/**
 * The program's start (mvn -q test -Dtest=GameStart): the game activity on Robolectric with the
 * server stand-in, then the game's init and login requests, printing what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void start() throws Exception {
		ShushanMainActivity game = Host.startGame().get();
		System.out.println("== game activity started: " + game.getClass().getName());
		System.out.println("== NotificationHelper holds the push binder: " + (NotificationHelper.getNotificationService() != null));
		MainTabActivity tabs = Host.login(game, map("app_id", SdkServer.GAME_ID, "notify_url", "http://game.example/notify"));
		TabWidget widget = tabs.getTabHost().getTabWidget();
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < widget.getTabCount(); i++) {
			// Each tab's label is the tabbtn TextView inside that tab's indicator view.
			titles.append(' ').append(((TextView) widget.getChildAt(i).findViewById(R.id.tabbtn)).getText());
		}
		System.out.println("== login opened MainTabActivity, tabs:" + titles);
		// Picks the tab titled 登录, which the test expects to be a LoginActivity.
		LoginActivity login = Host.tab(tabs, "登录", LoginActivity.class);
		final EditText account = (EditText) login.findViewById(R.id.lewan_account_input);
		final EditText password = (EditText) login.findViewById(R.id.lewan_ps_input);
		// Polls until the account field is non-empty, so both fields are read only after that.
		Host.waitFor(() -> account.getText().length() > 0);
		System.out.println("== login tab after auto-register: account " + account.getText() + ", password " + password.getText());
	}
}
