/*
 * Drives the SDK's pay screen from a pay request made through the game's bridge. PayChannel
 * answers unpaid unless a test calls setPaid(true). The game sees paySubmit when the order is
 * sent, then payFail or paySuccess.
 */
package com.obvifen.shushan.lewan;

import static com.obvifen.shushan.lewan.Host.map;
import static com.obvifen.shushan.lewan.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.fenletro.sdk.ui.activity.LewanPayActivity;

import org.cocos2dx.lib.PlatformHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import billing.PayChannel;
import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	@Test
	public void unpaidOrderReportsSubmitThenFailToTheGame() throws Exception {
		// The product name from the pay data is shown as the screen's tip.
		LewanPayActivity pay = pay("order-1", "6");
		assertEquals("商品：元宝", ((TextView) pay.findViewById(R.id.tip)).getText().toString());
		pay.findViewById(R.id.lewan_payselect_next).performClick();
		assertTrue(PlatformHelper.getLastResult("paySubmit").contains("gameOrderId=order-1"));
		// The fail result comes after the submit, off the click's own call, so the test waits for
		// it.
		waitFor(() -> String.valueOf(PlatformHelper.getLastResult("payFail")).contains("order-1"));
		assertTrue(PlatformHelper.getLastResult("payFail").contains("gamePayMoney=6"));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void paidOrderReportsSuccess() throws Exception {
		// The flag is static, so the finally block clears it; otherwise later tests would see paid
		// orders.
		PayChannel.setPaid(true);
		try {
			LewanPayActivity pay = pay("order-2", "30");
			pay.findViewById(R.id.lewan_payselect_next).performClick();
			waitFor(() -> String.valueOf(PlatformHelper.getLastResult("paySuccess")).contains("order-2"));
		} finally {
			PayChannel.setPaid(false);
		}
	}

	@Test
	public void emptyAmountSubmitsNothing() throws Exception {
		// A null amount goes into the pay data as gamePayMoney, and the screen refuses it before
		// submitting.
		LewanPayActivity pay = pay("order-3", null);
		pay.findViewById(R.id.lewan_payselect_next).performClick();
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		assertFalse(String.valueOf(PlatformHelper.getLastResult("paySubmit")).contains("order-3"));
	}

	/**
	 * Starts a fresh game for each order, then takes the pay activity the pay request started.
	 */
	private static LewanPayActivity pay(String orderId, String money) throws Exception {
		ShushanMainActivity game = Host.startGame().get();
		PlatformHelper.getSdk().pay(map("app_id", SdkServer.GAME_ID, "code", "pay00001", "rolename", "剑仙", "serverId", "101",
				"gameOrderId", orderId, "gameProductName", "元宝", "gamePayMoney", money));
		return Host.started(game, LewanPayActivity.class);
	}
}
