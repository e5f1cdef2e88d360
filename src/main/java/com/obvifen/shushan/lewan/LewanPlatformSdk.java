/*
 * Forwards each PlatformSdk call from the game to the LwService singleton, passing the game's data
 * map unchanged. Login and login verification answer through a ResultListener tagged with the
 * event name. Payment answers through three callbacks that report paySubmit, paySuccess or payFail
 * with the order map's toString. The remaining calls report nothing back.
 */
package com.obvifen.shushan.lewan;

import android.app.Activity;

import com.fenletro.sdk.net.IHttpListener;
import com.fenletro.sdk.net.Response;
import com.fenletro.sdk.service.LwService;
import com.fenletro.sdk.ui.activity.ILewanPayCallBack;

import org.cocos2dx.lib.PlatformHelper;
import org.cocos2dx.lib.PlatformSdk;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * 游戏与乐玩SDK之间的桥：游戏的每个请求调用一次LwService，登录、登录验证和支付的结果经
 * PlatformHelper.onSdkResult回到游戏
 */
public class LewanPlatformSdk implements PlatformSdk {
	/**
	 * The activity given at construction; only init passes it on to LwService.
	 */
	private Activity mActivity;

	public LewanPlatformSdk(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void init(HashMap<String, Object> data) {
		LwService.getInstance().init(mActivity, data);
	}

	@Override
	public void login(HashMap<String, Object> data) {
		// ResultListener ignores progress, so the game only hears the final answer.
		LwService.getInstance().goToLogin(data, new ResultListener("login"));
	}

	@Override
	public void pay(HashMap<String, Object> data) {
		LwService.getInstance().goToYBALPay(data, new ILewanPayCallBack() {
			@Override
			public void onPaySuccess(TreeMap<String, String> paramsMap) {
				// The TreeMap prints as {key=value, ...} in key order, and that string is what the
				// game receives.
				PlatformHelper.onSdkResult("paySuccess", paramsMap.toString());
			}

			@Override
			public void onPayFail(TreeMap<String, String> paramsMap) {
				PlatformHelper.onSdkResult("payFail", paramsMap.toString());
			}

			@Override
			public void onSubmint(TreeMap<String, String> paramsMap) {
				PlatformHelper.onSdkResult("paySubmit", paramsMap.toString());
			}
		});
	}

	@Override
	public void loginVerify(HashMap<String, Object> data) {
		LwService.getInstance().goLoginVerify(data, new ResultListener("loginVerify"));
	}

	@Override
	public void logout(HashMap<String, Object> data) {
		LwService.getInstance().goLogout(data);
	}

	@Override
	public void inServer(HashMap<String, Object> data) {
		LwService.getInstance().goInServer(data);
	}

	@Override
	public void inGame(HashMap<String, Object> data) {
		LwService.getInstance().goInGame(data);
	}

	@Override
	public void roleInfo(HashMap<String, Object> data) {
		LwService.getInstance().userRoleInfo(data);
	}

	/**
	 * 服务器的应答原样交给游戏，连接失败时交"fail"
	 */
	private static class ResultListener implements IHttpListener {
		private final String event;

		ResultListener(String event) {
			this.event = event;
		}

		@Override
		public void onResult(int action, Response results) {
			// A failed request sends the literal "fail"; a successful one sends the body as is,
			// even when that body reports an error.
			PlatformHelper.onSdkResult(event,
					results.getResponseCode() == Response.ResponseCode.Succeed ? results.getData() : "fail");
		}

		@Override
		public void onProgress(boolean inProgress) {
		}
	}
}
