/*
 * Checks two tabs of the tab screen the game's login opens: the customer service tab and the
 * message tab. The message tab lists what the SdkServer returns for the game, and tapping a row
 * shows its content.
 */
package com.obvifen.shushan.lewan;

import static com.obvifen.shushan.lewan.Host.map;
import static com.obvifen.shushan.lewan.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenletro.sdk.ui.MainTabActivity;
import com.fenletro.sdk.ui.activity.KeFuActivity;
import com.fenletro.sdk.ui.activity.LoginActivity;
import com.fenletro.sdk.ui.activity.MessageListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ServiceTabsTest {

	@Test
	public void customerServiceTabShowsItsContacts() throws Exception {
		MainTabActivity tabs = Host.login(Host.startGame().get(), map());
		KeFuActivity kefu = Host.tab(tabs, "客服中心", KeFuActivity.class);
		// The contacts are the children of the tip view's parent; they are joined so that a
		// failure message shows everything that was on screen.
		ViewGroup contacts = (ViewGroup) kefu.findViewById(R.id.lewan_kefu_tip).getParent();
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < contacts.getChildCount(); i++) {
			shown.append(((TextView) contacts.getChildAt(i)).getText()).append('\n');
		}
		assertTrue(shown.toString(), shown.toString().contains("客服电话：010-00000000"));
	}

	@Test
	public void messageTabListsTheServersMessagesAndShowsOneWhenTapped() throws Exception {
		MainTabActivity tabs = Host.login(Host.startGame().get(), map("old_userInfo", "msg00001/pass01"));
		Host.tab(tabs, "登录", LoginActivity.class);
		MessageListActivity messages = Host.tab(tabs, "消息资讯", MessageListActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.lewan_msg_list);
		// The server holds two messages for the game, and the adapter fills in after its reply.
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		// Row 1 is the second message the server added, so the list keeps the server's order.
		assertEquals("维护公告", ((TextView) row.findViewById(R.id.lewan_msg_title)).getText().toString());
		assertEquals("2026-12-05 08:00", ((TextView) row.findViewById(R.id.lewan_msg_time)).getText().toString());
		list.performItemClick(row, 1, 1);
		assertEquals("周五8:00至10:00停服维护", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
