package com.fenletro.sdk.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.fenletro.sdk.net.IHttpListener;
import com.fenletro.sdk.net.Response;
import com.fenletro.sdk.net.httpImpl.HttpManagerImpl;
import com.fenletro.sdk.ui.MainTabActivity;
import com.fenletro.sdk.ui.activity.ILewanPayCallBack;
import com.fenletro.sdk.ui.activity.LewanPayActivity;

import java.util.HashMap;

/**
 * Holds SDK state in static fields, so every instance shares the same activity, app id, key and
 * channel. init must run before goToLogin or goToYBALPay, because both start activities from
 * mActivity.
 */
public class LwService{
	private static LwService service;
	protected static Handler callback = null;
	protected static Activity mActivity = null;
	protected static int mode = 0;
	
	private static String oldVersion = "N"; 
	protected static boolean dlNew = false;
	
	public static int height = 0;   //手机分辨率高
	public static int width = 0;   //手机分辨率宽
	public static float density = 0   /**屏幕的密度*/; 
	
	protected static String   appId = null;
    protected static String  appKey = null; 
    protected static String   appChannelId = null;
    protected static String code = null;
    
    /**
     * This is a lazily created singleton guarded by the class lock. The constructor is public, but
     * extra instances still share all static state.
     */
    public static synchronized LwService getInstance(){
		if (service == null) {
			service = new LwService();
		}
		return service;
	}
	public LwService(){
	}
	
	/**
	 * String.valueOf turns a missing key into the text "null", not a null reference. Session
	 * values are therefore never null, but may read "null".
	 */
	public void init(Activity mActivity, HashMap<String,Object> data){
		LwService.mActivity = mActivity;
		Session session = Session.getSession();
		appId = String.valueOf(data.get("app_id"));
		appKey = String.valueOf(data.get("app_key"));
		appChannelId = String.valueOf(data.get("app_channel_id"));
		// These Session copies let activities started later read the app credentials without
		// intent extras.
		session.put("app_id", appId);
		session.put("app_key", appKey);
		session.put("app_channel_id", appChannelId);
	}
	
	public void goToLogin(HashMap<String,Object> data, final IHttpListener listener) {
		Intent intent = new Intent();
		intent.setClass(mActivity, MainTabActivity.class);
		Session session = Session.getSession();
		// The listener travels through Session rather than the Intent, so the started screen can
		// call back into it. A later call replaces the stored listener.
		session.put("httpListener", listener);
		session.put("old_userInfo", String.valueOf(data.get("old_userInfo")));
		session.put("notify_url", String.valueOf(data.get("notify_url")));
		mActivity.startActivity(intent);
	}
	
	/**
	 * Every order field is written on each call. Absent keys are stored as "null", and no key
	 * keeps a value from an earlier order.
	 */
	public void goToYBALPay(HashMap<String,Object> data, final ILewanPayCallBack listener) {
		Intent intent = new Intent();
		intent.setClass(mActivity, LewanPayActivity.class);
		Session session = Session.getSession();
		session.put("payListener", listener);
		session.put("gameId", String.valueOf(data.get("app_id")));
		session.put("code", String.valueOf(data.get("code")));
		session.put("userRole", String.valueOf(data.get("rolename")));
		session.put("gameServerId", String.valueOf(data.get("serverId")));
		session.put("expandMsg", String.valueOf(data.get("expandMsg")));
		session.put("gamePrivateKey", String.valueOf(data.get("gamePrivateKey")));
		session.put("lewanPublicKey", String.valueOf(data.get("lewanPublicKey")));
		session.put("gameOrderId", String.valueOf(data.get("gameOrderId")));
		session.put("gameUserCreateTime", String.valueOf(data.get("gameUserCreateTime")));
		session.put("gameProductName", String.valueOf(data.get("gameProductName")));
		session.put("gameBackUrl", String.valueOf(data.get("gameBackUrl")));
		session.put("gameFrontUrl", String.valueOf(data.get("gameFrontUrl")));
		session.put("testOrOk", String.valueOf(data.get("testOrOk")));
		session.put("gamePayMod", String.valueOf(data.get("gamePayMod")));
		session.put("gamePayMoney", String.valueOf(data.get("gamePayMoney")));
		mActivity.startActivity(intent);
	}
	
	/**
	 * 执行用户登录验证
	 */
	public void goLoginVerify(HashMap<String,Object> data, IHttpListener mListener ){
		// All five values pass through String.valueOf, so an absent key reaches the request as
		// "null".
		String code = String.valueOf(data.get("code"));
		String app_id = String.valueOf(data.get("app_id"));
		String token = String.valueOf(data.get("token"));
		String password = String.valueOf(data.get("password"));
		String notify_url = String.valueOf(data.get("notify_url"));
		((HttpManagerImpl)HttpManagerImpl.getInstance()).doLoginVerify(code, app_id,
				token, password, notify_url, mListener);
	}
	
	/**
	 * 调用退出登录接口
	 * @param data
	 */
	public void goLogout(HashMap<String,Object> data){
		// The server reply and progress are ignored. The caller gets no signal of success or
		// failure.
		String serverId = String.valueOf(data.get("serverId"));
		String code = String.valueOf(data.get("code"));
		String app_id = String.valueOf(data.get("app_id"));
		((HttpManagerImpl)HttpManagerImpl.getInstance()).doLogout(serverId, 
				code, app_id, new IHttpListener(){
						@Override
						public void onResult(int action, Response results) {
							
						}
						@Override
						public void onProgress(boolean inProgress) {
							
						}
		});
	}
	
	/**
	 * 调用进入服务器接口
	 * @param data
	 */
	public void goInServer(HashMap<String,Object> data){
		// This is fire-and-forget like goLogout, and the result is discarded.
		String serverId = String.valueOf(data.get("serverId"));
		String code = String.valueOf(data.get("code"));
		String app_id = String.valueOf(data.get("app_id"));
		((HttpManagerImpl)HttpManagerImpl.getInstance()).doInServer(serverId, 
				code, app_id, new IHttpListener(){
						@Override
						public void onResult(int action, Response results) {
							
						}
						@Override
						public void onProgress(boolean inProgress) {
							
						}
		});		
	}
	
	/**
	 * 调用进入游戏接口
	 * @param data
	 */
	public void goInGame(HashMap<String,Object> data){
		// This is fire-and-forget like goLogout, and the result is discarded.
		String serverId = String.valueOf(data.get("serverId"));
		String code = String.valueOf(data.get("code"));
		String app_id = String.valueOf(data.get("app_id"));
		((HttpManagerImpl)HttpManagerImpl.getInstance()).doInGame(serverId, 
				code, app_id, new IHttpListener(){
						@Override
						public void onResult(int action, Response results) {
							
						}
						@Override
						public void onProgress(boolean inProgress) {
							
						}
		});		
	}
	
	/**
	 * 上报角色信息，不处理返回结果
	 * @param data
	 */
	public void userRoleInfo(HashMap<String,Object> data){
		((HttpManagerImpl)HttpManagerImpl.getInstance()).userRoleInfo(data, new IHttpListener(){
				@Override
				public void onResult(int action, Response results) {
					
				}
				@Override
				public void onProgress(boolean inProgress) {
					
				}
		});
	}
}
