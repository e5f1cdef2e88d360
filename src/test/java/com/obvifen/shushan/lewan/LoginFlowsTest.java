/*
 * Drives the SDK's login-tab screens through the game's bridge. Each test starts the game with
 * Host, seeds accounts on the in-process SdkServer, and opens the login tab with the game's login
 * data. It then types into fields, clicks buttons, and checks toasts, dialogs, the last result
 * PlatformHelper kept for the game, saved preferences and the server's records. Clicks idle the
 * main looper, so handlers that run on it finish at once. Anything that waits on a server reply
 * goes through waitFor, because those replies arrive on other threads.
 */
package com.obvifen.shushan.lewan;

import static com.obvifen.shushan.lewan.Host.map;
import static com.obvifen.shushan.lewan.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenletro.sdk.ui.MainTabActivity;
import com.fenletro.sdk.ui.activity.LoginActivity;
import com.fenletro.sdk.util.DateUtil;

import org.cocos2dx.lib.PlatformHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowsTest {
	/**
	 * Set anew before each test; the login helpers need this activity to read the intents it
	 * started and its preferences.
	 */
	private ShushanMainActivity game;
	private SdkServer server;

	@Before
	public void startGame() throws Exception {
		game = Host.startGame().get();
		// Host.startGame already called server(), so this is the same shared server, with the
		// proxy pointing at it.
		server = Host.server();
	}

	@Test
	public void firstRunAutoRegistersAndShowsTheNewAccount() throws Exception {
		// With the proxy on a closed port, opening the login tab with no saved accounts fails, and
		// the test expects the connection-failed toast; the safety screen then has no account to
		// list.
		Host.serverDown();
		LoginActivity offline = Host.loginTab(game, map());
		waitFor(() -> "服务器连接失败".equals(ShadowToast.getTextOfLatestToast()));
		click(offline, R.id.lewan_safe_btn);
		assertEquals(0, ((Spinner) offline.findViewById(R.id.lewan_account_spinner)).getCount());

		// Restores the proxy; the next login tab registers without a code, so the server makes an
		// "lw" account whose password is the MD5 of that code.
		Host.server();
		LoginActivity login = Host.loginTab(game, map("notify_url", "http://game.example/notify"));
		waitFor(() -> text(login, R.id.lewan_account_input).length() > 0);
		String account = text(login, R.id.lewan_account_input);
		// The test expects the password field to show the same text as the new account.
		assertEquals(account, text(login, R.id.lewan_ps_input));
		// The login data's notify_url reaches register.html as notifyUrl, which the server keeps
		// on the account.
		assertEquals("http://game.example/notify", server.notifyUrl(account));
	}

	@Test
	public void loginChecksThePasswordOnScreenAndAtTheServer() throws Exception {
		server.addAccount("login001", "pass01");
		LoginActivity login = Host.loginTab(game, map("old_userInfo", "login001/pass01"));
		// An empty password is refused on screen with a toast, so no request is made and no wait
		// is needed.
		type(login, R.id.lewan_ps_input, "");
		click(login, R.id.lewan_login_btn);
		assertEquals(" 密码不能为空", ShadowToast.getTextOfLatestToast());

		// The server compares the stored MD5 with the password the client sends, so a wrong one
		// gives this error toast and the screen stays open.
		type(login, R.id.lewan_ps_input, "wrong01");
		click(login, R.id.lewan_login_btn);
		waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// String.valueOf turns a missing result into "null", so the check also holds when no login
		// result exists yet.
		assertFalse(String.valueOf(PlatformHelper.getLastResult("login")).contains("login001"));

		type(login, R.id.lewan_ps_input, "pass01");
		click(login, R.id.lewan_login_btn);
		waitFor(login::isFinishing);
		assertTrue(PlatformHelper.getLastResult("login").contains("\"code\":\"login001\""));
		// A successful login puts the account at the front of the saved "members" list, written as
		// account/password.
		assertTrue(prefs("userInfo").getString("members", "").startsWith("login001/pass01"));
	}

	@Test
	public void registerChecksLengthsOnScreenAndTakenAccountsAtTheServer() throws Exception {
		server.addAccount("taken001", "pass01");
		LoginActivity login = Host.loginTab(game, map("old_userInfo", "taken001/pass01"));
		click(login, R.id.lewan_regist_btn);
		// Three characters is under the six-character minimum, which is checked on screen before
		// any request.
		type(login, R.id.lewan_account_input, "abc");
		type(login, R.id.lewan_ps_input, "secret01");
		click(login, R.id.lewan_regist_btn);
		assertEquals("账号不能小于6位", ShadowToast.getTextOfLatestToast());
		type(login, R.id.lewan_account_input, "new0001");
		type(login, R.id.lewan_ps_input, "abc");
		click(login, R.id.lewan_regist_btn);
		assertEquals("密码不能小于6位", ShadowToast.getTextOfLatestToast());

		// Lengths pass here, so the request reaches register.html, and the server refuses a code
		// it already holds.
		type(login, R.id.lewan_account_input, "taken001");
		type(login, R.id.lewan_ps_input, "secret01");
		click(login, R.id.lewan_regist_btn);
		waitFor(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));

		// The password field still holds secret01 from the previous attempt.
		type(login, R.id.lewan_account_input, "new0001");
		click(login, R.id.lewan_regist_btn);
		// Registering goes on to log in; the wait ends when a login result carrying a token
		// arrives.
		waitFor(() -> String.valueOf(PlatformHelper.getLastResult("login")).contains("\"token\""));
		assertTrue(login.isFinishing());
		assertTrue(PlatformHelper.getLastResult("login").contains("new0001"));
	}

	@Test
	public void changedPasswordIsCheckedAndThenLogsIn() throws Exception {
		server.addAccount("change01", "pass01");
		LoginActivity login = Host.loginTab(game, map("old_userInfo", "change01/pass01"));
		click(login, R.id.lewan_change_ps);
		type(login, R.id.lewan_change_oldps, "wrong01");
		type(login, R.id.lewan_change_newps, "pass02");
		// changePassword.html checks oldPw against the stored MD5, so a wrong old password gives
		// this toast.
		click(login, R.id.lewan_change_submit_btn);
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

		Host.serverDown();
		click(login, R.id.lewan_change_submit_btn);
		waitFor(() -> "服务器连接失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the connection failure, the latest dialog must not be left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Host.server();
		type(login, R.id.lewan_change_oldps, "pass01");
		click(login, R.id.lewan_change_submit_btn);
		// Success brings the login form back, which the test detects by the login button existing
		// again.
		waitFor(() -> login.findViewById(R.id.lewan_login_btn) != null);
		// The test expects the new password to be filled in for the next login.
		assertEquals("pass02", text(login, R.id.lewan_ps_input));
		click(login, R.id.lewan_login_btn);
		waitFor(login::isFinishing);
		assertTrue(PlatformHelper.getLastResult("login").contains("change01"));
	}

	@Test
	public void quickLoginListsSavedAccountsNewestFirstAndLogsInTheChosenOne() throws Exception {
		server.addAccount("quick001", "pass01");
		server.addAccount("quick002", "pass02");
		LoginActivity login = Host.loginTab(game, map("old_userInfo", "quick001/pass01,quick002/pass02"));
		// The last saved pair is the newest, so it is the one filled in.
		assertEquals("quick002", text(login, R.id.lewan_account_input));
		assertEquals("pass02", text(login, R.id.lewan_ps_input));
		click(login, R.id.lewan_quick_login);
		ListView list = (ListView) login.findViewById(R.id.lewan_login_acount_list);
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is the newest account; the rows run newest first.
		assertEquals("quick002", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.lewan_quick_acount)).getText().toString());
		// Choosing row 1 selects quick001, the older account, which the quick-login button then
		// signs in.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		click(login, R.id.lewan_quick_login_btn);
		waitFor(login::isFinishing);
		assertTrue(PlatformHelper.getLastResult("login").contains("quick001"));
	}

	@Test
	public void findPasswordCallsCustomerService() throws Exception {
		LoginActivity login = Host.loginTab(game, map("old_userInfo", "find0001/pass01"));
		click(login, R.id.lewan_find_ps);
		click(login, R.id.lewan_call_kefu);
		Intent call = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The find-password screen's call button dials the same number the customer service tab
		// shows.
		assertEquals("tel:010-00000000", call.getDataString());
	}

	@Test
	public void accountSafetyBindsAndUnbindsAPhone() throws Exception {
		server.addAccount("safe0001", "pass01");
		LoginActivity login = Host.loginTab(game, map("old_userInfo", "safe0001/pass01"));
		click(login, R.id.lewan_safe_btn);
		// Five digits is not taken as a phone number; the screen refuses it before any request.
		type(login, R.id.lewan_phone_input, "12345");
		click(login, R.id.lewan_safe_submit_btn);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

		bind(login, "safe0001", "13800000001", "pass01");
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		// Reopening the safety screen asks the server whether a phone is bound, and the bound view
		// shows the number.
		click(login, R.id.lewan_safe_btn);
		assertEquals(View.VISIBLE, login.findViewById(R.id.lw_already_bind).getVisibility());
		assertEquals("已绑定手机：13800000001", text(login, R.id.lw_phone));

		click(login, R.id.lewan_safe_unbind_btn);
		// Confirming sends unBindPhone.html with the bound number; the server clears it only when
		// the number matches.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.phone("safe0001"));
	}

	@Test
	public void aPhoneBoundElsewhereAsksBeforeGoingOn() throws Exception {
		server.addAccount("owner001", "pass01");
		server.addAccount("other001", "pass02");
		LoginActivity login = Host.loginTab(game, map("old_userInfo", "owner001/pass01"));
		click(login, R.id.lewan_safe_btn);
		bind(login, "owner001", "13800000002", "pass01");
		clickDialog(AlertDialog.BUTTON_POSITIVE);

		click(login, R.id.lewan_safe_btn);
		click(login, R.id.lewan_safe_unbind_btn);
		// The negative button cancels the unbind, so the phone stays bound to owner001.
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		login.findViewById(R.id.lewan_safe_back_btn).performClick();
		click(login, R.id.lewan_safe_btn);
		// Kept so the wait below can tell a new dialog from this one by identity.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		type(login, R.id.lewan_account_input, "other001");
		type(login, R.id.lewan_phone_input, "13800000002");
		// getVerifyCode.html finds the number on another account and answers with a warning
		// message instead of sending a code.
		click(login, R.id.lewan_safe_submit_btn);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		// Going on sends continueBind.html, which skips that check and issues a code for other001.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> login.findViewById(R.id.lewan_verifycode_input) != null);
		assertTrue(server.verifyCode("other001") != null);
	}

	@Test
	public void savedAccountWithoutPhoneIsRemindedAndCanPutItOffSevenDays() throws Exception {
		server.addAccount("remind01", "pass01");
		LoginActivity first = Host.loginTab(game, map("old_userInfo", "remind01/pass01"));
		click(first, R.id.lewan_login_btn);
		waitFor(first::isFinishing);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

		// No login data is passed, so the screen works from the account saved by the first login;
		// that account has no phone, so a reminder dialog is expected.
		Host.loginTab(game, map());
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		assertEquals("账号remind01尚未绑定手机，绑定后可找回密码，是否现在绑定？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		// The negative button saves the time, and DateUtil must not find seven days passed since
		// then.
		assertFalse(DateUtil.isAfterNDays(prefs("olduserInfo").getString("time", null), 7));
	}

	@Test
	public void messageTabBadgeShowsNewMessagesAndHidesWhenChosen() throws Exception {
		// A saved message count of 1 is written before the tab screen opens.
		prefs("userInfo").edit().putString("messageNum", "1").commit();
		MainTabActivity tabs = Host.login(game, map("old_userInfo", "badge001/pass01"));
		// Tab 3 is the message tab; its indicator holds the badge.
		TextView badge = (TextView) tabs.getTabHost().getTabWidget().getChildAt(3).findViewById(R.id.imageview2);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
		tabs.getTabHost().setCurrentTab(3);
		// Selecting the message tab hides the badge.
		assertEquals(View.GONE, badge.getVisibility());
	}

	/**
	 * Binds a phone the way a player does. It requests a code, reads it from the server's log of
	 * codes, types it with the account password, and submits. It waits for the resulting dialog,
	 * then checks that the server stored the phone.
	 */
	private void bind(LoginActivity login, String account, String phone, String password) throws Exception {
		type(login, R.id.lewan_phone_input, phone);
		click(login, R.id.lewan_safe_submit_btn);
		// The code input only exists once the server's getVerifyCode reply has switched the
		// screen, hence the wait.
		waitFor(() -> login.findViewById(R.id.lewan_verifycode_input) != null);
		type(login, R.id.lewan_verifycode_input, server.verifyCode(account));
		type(login, R.id.lewan_pw_input, password);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(login, R.id.lewan_bind_submit_btn);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		assertEquals(phone, server.phone(account));
	}

	/**
	 * Idles after the click so the dialog's handler, and anything it posts to the main looper, has
	 * run.
	 */
	private void clickDialog(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		Host.idle();
	}

	private static String text(LoginActivity login, int id) {
		return ((TextView) login.findViewById(id)).getText().toString();
	}

	/**
	 * Only sets the text; nothing runs until a later click.
	 */
	private static void type(LoginActivity login, int id, String text) {
		((TextView) login.findViewById(id)).setText(text);
	}

	/**
	 * Idling runs what the click posted to the main looper, but server replies still need waitFor.
	 */
	private static void click(LoginActivity login, int id) {
		login.findViewById(id).performClick();
		Host.idle();
	}

	/**
	 * Read through the game activity's context, which shares the application's preferences with
	 * the SDK screens.
	 */
	private android.content.SharedPreferences prefs(String name) {
		return game.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
