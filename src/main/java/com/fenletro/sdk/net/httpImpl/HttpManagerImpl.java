/*
 * Builds request URLs whose parameters all travel in the query string, for login, registration,
 * server and game entry, phone binding, messages and gifts. Each public request method packs its
 * arguments into a fresh map under fixed keys and passes it with an action code to the inherited
 * send. The getUrl override reads those same keys back for that action, so a key renamed on only
 * one side gives a null value or a failed cast. The static app id and channel fields are written
 * only by getInstance and read by getUrl and the message methods, so they hold whatever the latest
 * getInstance call read from the Session.
 */
package com.fenletro.sdk.net.httpImpl;

import android.content.Context;

import com.fenletro.sdk.common.Common.UserAction;
import com.fenletro.sdk.net.HttpManager;
import com.fenletro.sdk.net.IHttpListener;
import com.fenletro.sdk.net.Response;
import com.fenletro.sdk.service.Session;
import com.fenletro.sdk.util.MD5;
import com.fenletro.sdk.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static com.fenletro.sdk.common.Common.UserAction.*;

public class HttpManagerImpl extends HttpManager {

	/**
	 * One shared instance for both getInstance overloads, created lazily while the class lock is
	 * held.
	 */
	private static HttpManager instance;
	/**
	 * Sent as the channel parameter; taken from app_channel_id when the session has a usable one,
	 * otherwise from the session's channel_id.
	 */
	private static String channel_id;
	/**
	 * String form of the session's app_id, used as gamecodenumb by getMsgNum and getMsgList; a
	 * null session value becomes the text "null" through String.valueOf.
	 */
	private static String app_Id;
	/**
	 * Appended as appChannelId to the login, register, inServer, logout and verifyToken URLs.
	 */
	private static String appChannelId;

	/**
	 * Re-reads the session on every call, not just the first, so a change to the session values
	 * shows up in later requests once this is called again.
	 */
	public synchronized static HttpManager getInstance() {
		if (instance == null) {
			instance = new HttpManagerImpl();
		}

		Session session = Session.getSession();
		app_Id = String.valueOf(session.get("app_id"));
		appChannelId = String.valueOf(session.get("app_channel_id"));
		// String.valueOf turns a null session value into the four-letter text "null", so that text
		// is checked as well as null and empty; for example, a missing app_channel_id falls
		// through to channel_id.
		if (StringUtil.isNullOrEmpty(appChannelId) || appChannelId.equals("null")) {
			System.out.println("HttpManagerImpl channel_id is null");
			// String.valueOf here means a missing channel_id is stored as the text "null" rather
			// than as null.
			channel_id =String.valueOf(session.get("channel_id"));
		} else {

			channel_id =appChannelId;
		}

		System.out.println("appChannelId="+appChannelId+" ||channel_id="+channel_id+"app_Id="+app_Id);
		return instance;
	}

	/**
	 * Same refresh as the no-argument overload, except for how channel_id is read below.
	 */
	public synchronized static HttpManager getInstance(Context context) {
		if (instance == null) {
			instance = new HttpManagerImpl();
		}

		Session session = Session.getSession();
		appChannelId = String.valueOf(session.get("app_channel_id"));
        app_Id = String.valueOf(session.get("app_id"));
		if (StringUtil.isNullOrEmpty(appChannelId) || appChannelId.equals("null")) {
			// A plain cast is used here instead of String.valueOf, so a null channel_id stays
			// null, and a non-String value would throw ClassCastException.
			channel_id =(String)session.get("channel_id");
		} else {

			channel_id =appChannelId;
		}
		System.out.println("appChannelId="+appChannelId+" ||channel_id="+channel_id+"app_Id="+app_Id);
		return instance;
	}

	@Override
	protected Object handleData(int action, Map<String, Object> sendData,
			Response response) {

		return null;
	}

	/**
	 * The caller picks the action; getUrl reads code, password, currentcodenumb and notifyUrl only
	 * in its login and loginverify cases. Both listeners go to the four-argument send overload.
	 */
	public void doLogin(int action, String code, String pw, String codenum,
			String notifyUrl, IHttpListener httpListener,
			IHttpListener localhttpListener) {
		Map<String, Object> sendData = new HashMap<String, Object>();
		sendData.put("code", code);
		sendData.put("password", pw);
		sendData.put("currentcodenumb", codenum);
		sendData.put("notifyUrl", notifyUrl);
		send(action, sendData, httpListener, localhttpListener);
	}

	/**
	 * Without code or password in the map, the auto_register case builds a register URL carrying
	 * only the game number, notify URL and channel values.
	 */
	public void doAutoRegister(int action, String gamecodenumb,
			String notifyUrl, IHttpListener httpListener) {
		Map<String, Object> sendData = new HashMap<String, Object>();
		sendData.put("gamecodenumb", gamecodenumb);
		sendData.put("notifyUrl", notifyUrl);
		send(action, sendData, httpListener);
	}

	/**
	 * Both listeners go to the four-argument send; getUrl's register case needs all four keys, and
	 * a null code or password makes URLEncoder.encode throw NullPointerException.
	 */
	public void doRegister(int action, String gamecodenumb, String code,
			String pw, String notifyUrl, IHttpListener httpListener,
			IHttpListener localhttpListener) {
		Map<String, Object> sendData = new HashMap<String, Object>();
		sendData.put("gamecodenumb", gamecodenumb);
		sendData.put("code", code);
		sendData.put("password", pw);
		sendData.put("notifyUrl", notifyUrl);
		send(action, sendData, httpListener, localhttpListener);
	}

	/**
	 * The changeps case URL-encodes all three values and sends no channel parameter.
	 */
	public void doChange(int action, String code, String pw, String oldPw,
			IHttpListener httpListener) {
		Map<String, Object> sendData = new HashMap<String, Object>();
		sendData.put("code", code);
		sendData.put("password", pw);
		sendData.put("oldPw", oldPw);
		send(action, sendData, httpListener);
	}

	public void doPayGameInfo(int action, String codeNumb,
			IHttpListener httpListener) {
		Map<String, Object> sendData = new HashMap<String, Object>();
		sendData.put("codeNumb", codeNumb);
		send(action, sendData, httpListener);
	}

	
	/**
	 * The action is fixed to inserver, and appId travels under the currentcodenumb key.
	 */
	public void doInServer(String serverId, String code, String appId,IHttpListener httpListener) {
		Map<String, Object> sendData = new HashMap<String, Object>();
		sendData.put("serverId", serverId);
		sendData.put("code", code);
		sendData.put("currentcodenumb", appId);
		send(inserver, sendData, httpListener);
	}
	
	public void doLogout(String serverId, String code, String appId,IHttpListener httpListener) {
		Map<String, Object> sendData = new HashMap<String, Object>();
		sendData.put("serverId", serverId);
		sendData.put("code", code);
		sendData.put("currentcodenumb", appId);
		send(logout, sendData, httpListener);
	}
	
	/**
	 * Same keys as doInServer and doLogout, but the ingame URL omits appChannelId.
	 */
	public void doInGame(String serverId, String code, String appId,IHttpListener httpListener) {
		Map<String, Object> sendData = new HashMap<String, Object>();
		sendData.put("serverId", serverId);
		sendData.put("code", code);
		sendData.put("currentcodenumb", appId);
		send(ingame, sendData, httpListener);
	}
	
	/**
	 * The token is stored as given and appears in the URL under verifyToken without URL encoding.
	 */
	public void doLoginVerify(String code, String appId,String token, String password,String notifyUrl, IHttpListener httpListener){
     		Map<String, Object> sendData = new HashMap<String, Object>();
		sendData.put("code", code);
		sendData.put("currentcodenumb", appId);
		sendData.put("token", token);
		sendData.put("password", password);
		sendData.put("notifyUrl", notifyUrl);
		send(loginverify, sendData, httpListener);
	}
	
	/**
	 * The caller's map is sent unchanged and printed in full to standard output; getUrl reads
	 * code, app_id, roleName, level, serverId and createtime from it.
	 */
	public void userRoleInfo(HashMap<String, Object> map, IHttpListener httpListener){
		System.out.println(map.toString());
		send(userRoleInfo, map, httpListener);
	}
	
	/**
	 * appId is stored under gamecodenumb, but getUrl emits it as the currentcodenumb parameter.
	 */
	public void doGetVerify( int action,String account, String appId,String phoneNum,IHttpListener httpListener) {
		Map<String, Object> sendData = new HashMap<String, Object>();
		sendData.put("code", account);
		sendData.put("gamecodenumb", appId);
		sendData.put("phoneNum", phoneNum);
		send(action, sendData, httpListener);
	}

	public void doContinueBind( int action,String account, String appId,String phoneNum,IHttpListener httpListener) {
		Map<String, Object> sendData = new HashMap<String, Object>();
		sendData.put("code", account);
		sendData.put("gamecodenumb", appId);
		sendData.put("phoneNum", phoneNum);
		send(action, sendData, httpListener);
	}

	/**
	 * The password goes into the map as given; the bindSubmit case passes it through MD5.md5
	 * before it enters the URL.
	 */
	public void doBandSubmit( int action,String account, String appId,String pw,String verifyCode,String phoneNum,IHttpListener httpListener) {
		Map<String, Object> sendData = new HashMap<String, Object>();
		sendData.put("code", account);
		sendData.put("gamecodenumb", appId);
		sendData.put("verifyCode", verifyCode);
		sendData.put("password", pw);
		sendData.put("phoneNum", phoneNum);
		send(action, sendData, httpListener);
	}

	public void isBandPhone( int action,String account,IHttpListener httpListener) {
		Map<String, Object> sendData = new HashMap<String, Object>();
		sendData.put("code", account);
		send(action, sendData, httpListener);
	}

	public void unbind(int action,String account,String phoneNum, IHttpListener httpListener){
		Map<String, Object> sendData = new HashMap<String, Object>();
		sendData.put("code", account);
		sendData.put("phoneNum", phoneNum);
		send(action, sendData, httpListener);
	}

	/**
	 * The game number comes from the static app_Id set by getInstance, not from a parameter; if
	 * getInstance has never run, the map holds null and the URL gets the text "null".
	 */
	public void getMsgNum( int action,String account,IHttpListener httpListener) {
		Map<String, Object> sendData = new HashMap<String, Object>();
		sendData.put("code", account);
		sendData.put("gamecodenumb", app_Id);
		send(action, sendData, httpListener);
	}

	public void getMsgList( int action,String account,IHttpListener httpListener) {
		Map<String, Object> sendData = new HashMap<String, Object>();
		sendData.put("code", account);
		sendData.put("gamecodenumb", app_Id);
		send(action, sendData, httpListener);
	}

	public void getGiftList( int act,String gamecodenumb,IHttpListener httpListener) {
		Map<String, Object> sendData = new HashMap<String, Object>();
		sendData.put("gamecodenumb", gamecodenumb);
		send(act, sendData, httpListener);
	}

    /**
     * The long is autoboxed to Long under gameId; getUrl unboxes it and sends it as the id
     * parameter.
     */
    public void getGiftDetail(int act,long id,IHttpListener httpListener) {
        Map<String, Object> sendData = new HashMap<String, Object>();
        sendData.put("gameId", id);
        send(act, sendData, httpListener);
    }

    /**
     * getUrl sends gameId as id and gid as typeId, both unboxed back to long.
     */
    public void getServers(int act,long id,long gid,IHttpListener httpListener) {
        Map<String, Object> sendData = new HashMap<String, Object>();
        sendData.put("gameId", id);
        sendData.put("typeId", gid);
        send(act, sendData, httpListener);
    }

    /**
     * All three ids are autoboxed to Long; getUrl treats serverId differently from the other two.
     */
    public void doGetGift(int act,long id,long gid,long sid ,String code,IHttpListener httpListener) {
        Map<String, Object> sendData = new HashMap<String, Object>();
        sendData.put("gameId", id);
        sendData.put("typeId", gid);
        sendData.put("serverId", sid);
        sendData.put("code", code);
        send(act, sendData, httpListener);
    }


    /**
     * Returns null for an action without a case, and also when an encoding exception is caught
     * before url is assigned. Java requires every platform to support UTF-8, so those catch blocks
     * are not expected to run.
     */
    @Override
	protected String getUrl(int action, Map<String, Object> sendData) {
		String url = null;
		switch (action) {
		// 登陆
			case UserAction.login:
				// Only code and password are URL-encoded; codenum and notifyUrl are appended as
				// given. For example, a code of "a b" is sent as "a+b".
				String code = (String) sendData.get("code");
				String password = (String) sendData.get("password");
				String codenum = (String) sendData.get("currentcodenumb");
				String notifyUrl = (String) sendData.get("notifyUrl");
				try {
					url = "http://sdk-host.example/mobile/user/login.html?" + "channel="
                            + channel_id + "&code="
							+ URLEncoder.encode(code, "UTF-8") + "&password="
							+ URLEncoder.encode(password, "UTF-8") + "&currentcodenumb=" + codenum + "&notifyUrl="
							+ notifyUrl + "&appChannelId=" + appChannelId;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			// Uses the same register endpoint as the register case, but sends no code or password.
			case auto_register:
				String gamecodenumb = (String) sendData.get("gamecodenumb");
				String notifyUrl2 = (String) sendData.get("notifyUrl");
				url ="http://sdk-host.example/mobile/user/register.html?" +"channel="
                        +channel_id + "&gamecodenumb="+ gamecodenumb + "&notifyUrl="
						+ notifyUrl2+"&appChannelId="+ appChannelId;
				break;
			// pwverison is always 1 here, and no channel parameter is added.
			case changeps:
				String code2 = (String) sendData.get("code");
				String password2 = (String) sendData.get("password");
				String oldPw = (String) sendData.get("oldPw");
				try {
					url = "http://sdk-host.example/mobile/user/changePassword.html?" + "code="
							+ URLEncoder.encode(code2, "UTF-8") + "&password="
							+ URLEncoder.encode(password2, "UTF-8") + "&oldPw=" + URLEncoder.encode(oldPw, "UTF-8") + "&pwverison=" + 1;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			// A null code or password makes URLEncoder.encode throw NullPointerException, which
			// the UnsupportedEncodingException catch does not handle.
			case register:
				String code1 = (String) sendData.get("code");
				String password1 = (String) sendData.get("password");
				String notifyUrl1 = (String) sendData.get("notifyUrl");
				String gamecodenumb2 = (String) sendData.get("gamecodenumb");
				try {
					url = "http://sdk-host.example/mobile/user/register.html?" + "channel="
                            + channel_id + "&code="+ URLEncoder.encode(code1, "UTF-8")
							+ "&password="+ URLEncoder.encode(password1, "UTF-8") + "&gamecodenumb="+ gamecodenumb2
							+ "&notifyUrl="+notifyUrl1+"&appChannelId="+ appChannelId;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case inserver:
				// This cast needs a String; doInServer always supplies one.
				String serverId = (String) sendData.get("serverId");
				String code4 = (String) sendData.get("code");
				String currentCodeNumb = (String) sendData.get("currentcodenumb");
				try {
					url = "http://sdk-host.example/mobile/user/inServer.html?" + "channel="
							+ channel_id + "&code=" + URLEncoder.encode(code4, "UTF-8") + "&serverId="
							+ serverId + "&currentcodenumb=" + currentCodeNumb+"&appChannelId="+ appChannelId;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case logout:
				String serverId2 = (String) sendData.get("serverId");
				String code5 = (String) sendData.get("code");
				String currentCodeNumb2 = (String) sendData.get("currentcodenumb");
				try {
					url = "http://sdk-host.example/mobile/user/logout.html?" + "channel="
							+ channel_id + "&code=" + URLEncoder.encode(code5, "UTF-8") + "&serverId="
							+ serverId2 + "&currentcodenumb=" + currentCodeNumb2+"&appChannelId="+ appChannelId;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			// Unlike inserver and logout, this URL carries no appChannelId.
			case ingame:
				String serverId3 = (String) sendData.get("serverId");
				String code6 = (String) sendData.get("code");
				String currentCodeNumb3 = (String) sendData.get("currentcodenumb");
				try {
					url = "http://sdk-host.example/mobile/user/inGame.html?" + "channel="
							+ channel_id + "&code=" + URLEncoder.encode(code6, "UTF-8") + "&serverId="
							+ serverId3 + "&currentcodenumb=" + currentCodeNumb3;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case loginverify:
				// The token and notifyUrl go into the query unencoded, while code and password are
				// encoded.
				String token = (String) sendData.get("token");
				String code7 = (String) sendData.get("code");
				String gamecodenumb3 = (String) sendData.get("currentcodenumb");
				String password3 = (String) sendData.get("password");
				String notifyUrl3 = (String) sendData.get("notifyUrl");
				try {
					url = "http://sdk-host.example/mobile/user/verifyToken.html?" + "channel="
							+ channel_id + "&code=" + URLEncoder.encode(code7, "UTF-8")
							+ "&verifyToken=" + token + "&currentcodenumb=" + gamecodenumb3
							+ "&password=" + URLEncoder.encode(password3, "UTF-8") + "&notifyUrl=" + notifyUrl3+"&appChannelId="+ appChannelId;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case userRoleInfo:
				// Each value is turned into text with String.valueOf, so a missing key becomes
				// "null" and an Integer level of 5 becomes "5". The JSON text is then URL-encoded
				// into one notifyData parameter on a different host prefix.
				JSONObject notifyData = new JSONObject();
				String userCode = String.valueOf(sendData.get("code"));
				String gameID = String.valueOf(sendData.get("app_id"));
				String roleName = String.valueOf(sendData.get("roleName"));
				String level = String.valueOf(sendData.get("level"));
				String server = String.valueOf(sendData.get("serverId"));
				String createtime = String.valueOf(sendData.get("createtime"));
				try {
					notifyData.put("code", userCode);
					notifyData.put("roleName", roleName);
					notifyData.put("level", level);
					notifyData.put("serverId", server);
					notifyData.put("createtime", createtime);
					notifyData.put("app_id", gameID);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					url = "http://www.sdk-host.example/GameCallBack/callback.html?" + "notifyData="
							+ URLEncoder.encode(notifyData.toString(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			// The value stored under gamecodenumb is sent as currentcodenumb; phoneNum is not
			// encoded.
			case getVerifyCode:
				String code_2 = (String) sendData.get("code");
				String gamecodenumb_2 = (String) sendData.get("gamecodenumb");
				String phoneNum_2 = (String) sendData.get("phoneNum");
				try {
					url = "http://sdk-host.example/mobile/user/getVerifyCode.html?" + "code="
							+ URLEncoder.encode(code_2, "UTF-8") + "&currentcodenumb=" + gamecodenumb_2 + "&phoneNum=" + phoneNum_2;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case bindSubmit:
				String code_3 = (String) sendData.get("code");
				String gamecodenumb_3 = (String) sendData.get("gamecodenumb");
				String password_3 = (String) sendData.get("password");
				String phoneNum_3 = (String) sendData.get("phoneNum");
				String verifyCode_3 = (String) sendData.get("verifyCode");
				try {
					// Only the code is URL-encoded; the password is sent in its MD5.md5 form, and
					// verifyCode and phoneNum are sent as given.
					url = "http://sdk-host.example/mobile/user/bind.html?" + "code=" + URLEncoder.encode(code_3, "UTF-8") + "&password="
							+ MD5.md5(password_3) + "&currentcodenumb=" + gamecodenumb_3 + "&verifyCode=" + verifyCode_3 + "&phoneNum="
							+ phoneNum_3;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case isBindPhone:
				String code_4 = (String) sendData.get("code");
				try {
					url = "http://sdk-host.example/mobile/user/isBindPhone.html?" + "code=" + URLEncoder.encode(code_4, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case unBindPhone:
				String code_5 = (String) sendData.get("code");
				String phoneNum_5 = (String) sendData.get("phoneNum");
				try {
					url = "http://sdk-host.example/mobile/user/unBindPhone.html?" + "code=" + URLEncoder.encode(code_5, "UTF-8") + "&phoneNum=" + phoneNum_5;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			// Nothing is encoded in this case, so no try block is needed.
			case getMsgNum:
				String code_7 = (String) sendData.get("code");
				String gamecodenumb_7 = (String) sendData.get("gamecodenumb");
				url ="http://sdk-host.example/homejson/Client/getMsgNum.html?"+ "gamecodenumb=" + gamecodenumb_7 + "&code=" + code_7;
				break;
			case getMsgList:
				String code_8 = (String) sendData.get("code");
				String gamecodenumb_8 = (String) sendData.get("gamecodenumb");
				url = "http://sdk-host.example/homejson/Client/getMsgList.html?"+ "gamecodenumb=" + gamecodenumb_8 + "&code=" + code_8;
				break;
			case doContinueBind:
				String code_9 = (String) sendData.get("code");
				String gamecodenumb_9 = (String) sendData.get("gamecodenumb");
				String phoneNum_9 = (String) sendData.get("phoneNum");
				try {
					url = "http://sdk-host.example/mobile/user/continueBind.html?"+ "code=" + URLEncoder.encode(code_9, "UTF-8") + "&currentcodenumb=" + gamecodenumb_9 + "&phoneNum=" + phoneNum_9;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
            case getGiftList:
                String gamecodenumb_10 = (String) sendData.get("gamecodenumb");
                url = "http://sdk-host.example/homejson/Client/getGiftList.html?"+ "gamecodenumb=" + gamecodenumb_10;
                break;
            case getGiftDetail:
                // Casting the Object to long unboxes a Long; a missing gameId throws
                // NullPointerException, and an Integer value would throw ClassCastException.
                long id = (long) sendData.get("gameId");
                url = "http://sdk-host.example/homejson/Client/getGiftDetail.html?"+ "id=" + id ;
                break;
            case getServers:
                long id11 = (long) sendData.get("gameId");
                long gid = (long) sendData.get("typeId");
                url = "http://sdk-host.example/homejson/Client/getServers.html?"+ "id=" + id11 + "&typeId=" + gid;
                break;
            case doGetGift:
                long gid12 = (long) sendData.get("gameId");
                long tid = (long) sendData.get("typeId");
                // serverId is cast to the boxed Long, so a missing entry shows up as "null" in the
                // URL, whereas a missing gameId or typeId throws NullPointerException during
                // unboxing.
                Long server_id =  (Long) sendData.get("serverId");
                String code_12 = (String) sendData.get("code");
                url = "http://sdk-host.example/homejson/Client/doGetGift.html?"+ "id=" + gid12 + "&typeId=" + tid + "&serverId=" + server_id+ "&code=" + code_12;
                break;
		// Unknown actions leave url null.
		default:
			break;
		}
		return url;
	}

	/**
	 * Returns null for every action, so this class supplies no request body; all data goes in the
	 * URL from getUrl.
	 */
	@Override
	protected String getBody(int action, Map<String, Object> sendData) {
		return null;
	}

}
