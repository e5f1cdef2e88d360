/*
 * Drives the gift tab under Robolectric. Each test starts the game, adds its own account, logs in
 * with it and opens the 游戏礼包 tab, then checks the list, the detail's type and server spinners, and
 * the claim dialog. Data that loads after a request is checked through waitFor, while checks that
 * need no request, such as the missing-server toast, read state right after the click.
 */
package com.obvifen.shushan.lewan;

import static com.obvifen.shushan.lewan.Host.map;
import static com.obvifen.shushan.lewan.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenletro.sdk.ui.MainTabActivity;
import com.fenletro.sdk.ui.activity.GiftListActivity;
import com.fenletro.sdk.ui.activity.LoginActivity;

import org.cocos2dx.lib.PlatformHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {
	private ShushanMainActivity game;

	@Before
	public void startGame() throws Exception {
		game = Host.startGame().get();
	}

	@Test
	public void listShowsEachGiftsTitleAndTime() throws Exception {
		GiftListActivity gifts = openGifts("giftlist1");
		ListView list = list(gifts);
		// Binds row 0 through the adapter directly, with no recycled view.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("新手礼包", ((TextView) row.findViewById(R.id.lewan_gift_title)).getText().toString());
		assertEquals("全服礼包(限量1,000份)",
				((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.lewan_gift_title)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.lewan_gift_time)).getText().toString().startsWith("有效期至：2027-0"));
		ImageView image = (ImageView) row.findViewById(R.id.lewan_gift_img);
		Drawable placeholder = image.getDrawable();
		// The image starts with a placeholder drawable, and the test waits for it to be replaced.
		waitFor(() -> image.getDrawable() != placeholder);
	}

	@Test
	public void withNoGiftsTheTabSaysSo() throws Exception {
		// Inits with a different app id before logging in, and the test then expects the
		// empty-list toast.
		PlatformHelper.getSdk().init(map("app_id", "2002", "app_key", "key-2002", "app_channel_id", "10"));
		openGifts("giftnone1");
		waitFor(() -> "暂无礼包，敬请期待。。。".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void claimingNeedsTypeAndServerAndGivesEachCodeOnce() throws Exception {
		GiftListActivity gifts = openGifts("giftget01");
		Spinner types = choose(gifts, 0);
		// Three items, with the prompt text at position 0 meaning no type is chosen.
		waitFor(() -> types.getCount() == 3);
		assertEquals("请选择礼包类型", types.getItemAtPosition(0));
		Spinner servers = (Spinner) gifts.findViewById(R.id.lewan_giftdetail_server_spinner);
		waitFor(() -> servers.getCount() == 3);
		// Kept so the wait below can tell when choosing type 1 swaps in a new server adapter.
		Object placeholderServers = servers.getAdapter();
		types.getOnItemSelectedListener().onItemSelected(types, null, 1, 1);
		waitFor(() -> servers.getAdapter() != placeholderServers);
		assertEquals("一区 蜀山", servers.getItemAtPosition(1));

		// With no server chosen the click must only toast; the same latest dialog before and after
		// shows that no claim dialog opened.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		gifts.findViewById(R.id.lewan_giftdetail_btn).performClick();
		assertEquals("请选择服区", ShadowToast.getTextOfLatestToast());
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());

		servers.setSelection(1);
		Host.idle();
		// The claim dialog's message starts with 礼包码:, and the rest is the code.
		String code = claim(gifts).substring("礼包码:".length());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		ClipboardManager clipboard = (ClipboardManager) gifts.getSystemService(Context.CLIPBOARD_SERVICE);
		// The dialog's positive button copies exactly that code to the clipboard.
		assertEquals(code, clipboard.getText().toString());
		// A second claim of the same gift by the same account gets the already-claimed message
		// instead of a code.
		assertEquals("您已领取过该礼包", claim(gifts));
	}

	@Test
	public void allServersGiftClaimsWithNoServer() throws Exception {
		GiftListActivity gifts = openGifts("giftall01");
		choose(gifts, 1);
		Spinner servers = (Spinner) gifts.findViewById(R.id.lewan_giftdetail_server_spinner);
		// The gift at position 1 offers one server entry, 全服通用, and claims without a server being
		// chosen.
		waitFor(() -> servers.getCount() == 1);
		assertEquals("全服通用", servers.getItemAtPosition(0));
		assertTrue(claim(gifts).startsWith("礼包码:"));
	}

	@Test
	public void backAndReopeningTheSameGiftShowsItsTypesWithoutAskingAgain() throws Exception {
		GiftListActivity gifts = openGifts("giftback1");
		Spinner types = choose(gifts, 0);
		waitFor(() -> types.getCount() == 3);
		// Going back shows the list and empties the type spinner; choosing the same gift refills
		// it to 3 at once, with no waitFor.
		gifts.findViewById(R.id.lewan_giftdetail_back_btn).performClick();
		assertEquals(View.VISIBLE, gifts.findViewById(R.id.lewan_giftlist_lina).getVisibility());
		assertEquals(0, types.getCount());
		choose(gifts, 0);
		assertEquals(3, types.getCount());
	}

	private GiftListActivity openGifts(String account) {
		// A distinct account name per test keeps one test's claims from affecting another's.
		Host.server().addAccount(account, "pass01");
		MainTabActivity tabs = Host.login(game, map("old_userInfo", account + "/pass01"));
		Host.tab(tabs, "登录", LoginActivity.class);
		return Host.tab(tabs, "游戏礼包", GiftListActivity.class);
	}

	private static ListView list(GiftListActivity gifts) throws Exception {
		ListView list = (ListView) gifts.findViewById(R.id.lewan_gift_list);
		// Each gift list these tests open is expected to hold two gifts.
		waitFor(() -> list.getAdapter().getCount() == 2);
		return list;
	}

	/** Chooses a gift in the list; its detail's type spinner. */
	private static Spinner choose(GiftListActivity gifts, int position) throws Exception {
		ListView list = list(gifts);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return (Spinner) gifts.findViewById(R.id.lewan_giftdetail_type_spinner);
	}

	/** Claims the chosen gift; the message of the dialog that answers. */
	private static String claim(GiftListActivity gifts) throws Exception {
		// Remembers the previous latest dialog so waitFor can notice the new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		gifts.findViewById(R.id.lewan_giftdetail_btn).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
