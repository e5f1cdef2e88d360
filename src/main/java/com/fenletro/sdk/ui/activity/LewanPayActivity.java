/*
 * Copies the pending order from Session into a sorted map and shows the product name and amount.
 * On the next button it passes the map to the pay listener's onSubmint and then to PayChannel.pay
 * on a background thread. The boolean result comes back through mHandler on the main thread, which
 * calls onPaySuccess or onPayFail with the same map, shows a toast and closes the screen.
 */
package com.fenletro.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import billing.PayChannel;

import com.fenletro.sdk.service.Session;
import com.fenletro.sdk.util.FileUtil;
import com.fenletro.sdk.util.StringUtil;

import java.util.TreeMap;

/**
 * 支付：显示LwService.goToYBALPay放进Session的订单，确认后经支付渠道付款
 */
public class LewanPayActivity extends Activity {
	/**
	 * Each key is read from Session, and a key never put becomes the text "null", which
	 * StringUtil.isNullOrEmpty treats as empty.
	 */
	private static final String[] ORDER_KEYS = { "gameId", "code", "userRole", "gameServerId", "expandMsg",
			"gamePrivateKey", "lewanPublicKey", "gameOrderId", "gameUserCreateTime", "gameProductName",
			"gameBackUrl", "gameFrontUrl", "testOrOk", "gamePayMod", "gamePayMoney" };
	/**
	 * TreeMap keeps keys sorted, so the map's toString lists them alphabetically for whoever
	 * receives it.
	 */
	private TreeMap<String, String> mParams = new TreeMap<String, String>();
	private ILewanPayCallBack mPayListener;
	private EditText mMoneyEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(FileUtil.getResIdFromFileName(this, "layout", "lewan_payselect_layout"));
		Session session = Session.getSession();
		mPayListener = (ILewanPayCallBack) session.get("payListener");
		for (String key : ORDER_KEYS) {
			mParams.put(key, String.valueOf(session.get(key)));
		}
		TextView product = (TextView) findViewById(FileUtil.getResIdFromFileName(this, "id", "tip"));
		product.setText(getResources().getString(FileUtil.getResIdFromFileName(this, "string", "lw_pay_pdut"),
				mParams.get("gameProductName")));
		mMoneyEdit = (EditText) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_pay_input"));
		String money = mParams.get("gamePayMoney");
		// An amount fixed by the order locks the field; otherwise the user types one.
		if (!StringUtil.isNullOrEmpty(money)) {
			mMoneyEdit.setText(money);
			mMoneyEdit.setEnabled(false);
		}
		Button next = (Button) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_payselect_next"));
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doPay();
			}
		});
	}

	private void doPay() {
		String money = mMoneyEdit.getText().toString();
		if (StringUtil.isNullOrEmpty(money)) {
			showToast(getResources().getString(FileUtil.getResIdFromFileName(this, "string", "lw_pay_please_select_jine")));
			return;
		}
		// The typed amount overwrites the order's, so listeners and PayChannel see what was shown.
		mParams.put("gamePayMoney", money);
		mPayListener.onSubmint(mParams);
		new Thread() {
			@Override
			public void run() {
				// Runs off the main thread; only the message code crosses back, 1 for success and
				// 2 for failure.
				mHandler.sendEmptyMessage(PayChannel.pay(mParams) ? 1 : 2);
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 支付成功
				mPayListener.onPaySuccess(mParams);
				showToast(getResources().getString(FileUtil.getResIdFromFileName(LewanPayActivity.this, "string", "lw_pay_suc_tip_cont")));
				finish();
				break;
			case 2:// 支付失败
				mPayListener.onPayFail(mParams);
				showToast(getResources().getString(FileUtil.getResIdFromFileName(LewanPayActivity.this, "string", "lw_pay_connect_fail")));
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
