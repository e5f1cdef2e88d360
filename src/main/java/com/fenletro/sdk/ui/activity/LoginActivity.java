/*
 * Runs an SDK account screen that swaps several layouts inside one activity: login, register,
 * change password, quick account pick, password help and phone binding. Each screen has an init
 * method that looks up views by resource name through FileUtil, and a click method that attaches
 * listeners. Those listeners either switch layout or call HttpManagerImpl. Request callbacks do
 * not touch views; they post numbered messages to mHandler, which updates fields, shared
 * preferences and the screen. Shared fields such as mAccount, mPassword, mTempPs, mPhone and
 * mBindTempAccount carry values between screens, and memberBaseInfos mirrors the accounts saved in
 * the userInfo preferences.
 */
package com.fenletro.sdk.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenletro.sdk.common.Common.UserAction;
import com.fenletro.sdk.model.UserInfo;
import com.fenletro.sdk.net.IHttpListener;
import com.fenletro.sdk.net.Response;
import com.fenletro.sdk.net.httpImpl.HttpManagerImpl;
import com.fenletro.sdk.service.Session;
import com.fenletro.sdk.ui.base.BaseListAdapter;
import com.fenletro.sdk.ui.base.dialog.MyProgressDialog;
import com.fenletro.sdk.util.DateUtil;
import com.fenletro.sdk.util.FileUtil;
import com.fenletro.sdk.util.MD5;
import com.fenletro.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	/**
	 * Points at the most recently created activity; onDestroy clears it only while it still refers
	 * to that same object.
	 */
	public static LoginActivity instance = null;
	private String mPhone;// 手机号
	private String mAppId;
	private String mAccount;
	private String mPassword;// MD5处理过后的
	private String mTempPs;// 没有经过MD5处理的
	/**
	 * Raw old-user string taken from the Session; parseUserInfos saves its entries once and then
	 * sets it to null.
	 */
	private String mOldUserInfo;
	private String mNotifyUrl;
	private Button mRegistbtn;
	private Button mBackbtn;
	private TextView mBandAccView;
	private TextView mChangeBackBtn;
	private TextView mLine;
	private Spinner mSpinner;
	private EditText mSafeAccountEt;
	private ListView mAccountListView;
	private EditText mPhoneEt;
	private Button mSafeBtn;
	private EditText mBandVerifyView;
	private EditText mBandPasswordView;
	private Button mBandSubmitBtn;
	private Button mBandReGetVerify;
	private Button mQuickLoginbtn;
	private Button mChooseOtherAccountbtn;
	private TextView mQuickLogin;
	private Button mLoginbtn;
	private EditText mAccountEdit;
	private EditText mPasswordEdit; // 密码输入框
	private EditText mNewPasswordText; // 密码输入框
	private TextView mSafe;
	private TextView mChangePs;
	private TextView mOldPasswordText;
	private TextView mAccountText;
	private Button mChangeSubmitBtn;
	private TextView mFindPs;
	private TextView mKefuBackBtn;
	private Button mCallKefu;
	private String mBindTempAccount;// 绑定界面拿到的账号
	/**
	 * Listener taken from the Session in onCreate and handed to the login and register requests
	 * together with each local callback.
	 */
	private IHttpListener mHttpListener;
	private MyProgressDialog myProgressDialog;
	/**
	 * Written by isBindPhone, by a bind success and by unbind results; initSafeView reads it to
	 * choose between the unbound and the already-bound section.
	 */
	private boolean mIsBindPhone;
	private static final String TAG = "LoginActivity";
	private boolean mIsChooseOther;
	/**
	 * Created once and reused each time the quick-login list is rebuilt.
	 */
	private LoginAccountAdapter mListAdapter;
	/**
	 * Rows for the quick-login list, newest account first; each map holds only the user_code key.
	 */
	private ArrayList<HashMap<String, String>> mListAdapterData;
	/**
	 * Row position of the checked account in the quick-login list; the adapter shows the check
	 * image only on this row.
	 */
	private int cur_pos = 0;

	/**
	 * Built without a Looper argument, so it runs on the thread that created the activity,
	 * normally the main thread. Every request callback posts a numbered message here, so views and
	 * preferences change on that thread. Codes come in success and failure pairs for each request,
	 * plus 15 for a failed connection and 17 for a JSON parse error.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:// 登陆成功
				// The message carries the parsed response. code and password are the server's
				// values, so current_password gets the server's password field here, while the
				// member list is saved with the plain text held in mTempPs.
				JSONObject dataJson = (JSONObject) msg.obj;
				try {
					mAccount = dataJson.getString("code");
					mPassword = dataJson.getString("password");
					System.out.println(mAccount);
					SharedPreferences sp = getSharedPreferences("currentlogin_file", Context.MODE_PRIVATE);
					android.content.SharedPreferences.Editor editor = sp.edit();
					editor.putString("current_name", mAccount);
					editor.putString("current_password", mPassword);
					editor.commit();
					saveSPMember(mAccount, mTempPs);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Marks that a login has succeeded at least once; case 26 offers the binding
				// reminder only after this flag is false.
				SharedPreferences sp1 = getSharedPreferences("olduserInfo", Context.MODE_PRIVATE);
				android.content.SharedPreferences.Editor editor1 = sp1.edit();
				editor1.putBoolean("isFirstLwSDK", false);
				editor1.commit();
				LoginActivity.this.finish();
				break;

			case 4:// 登陆失败
				// If the msg key is missing, getString throws and the error is only printed, so no
				// toast appears.
				JSONObject obj = (JSONObject) msg.obj;
				try {
					String errorInfo = obj.getString("msg");
					if (!StringUtil.isNullOrEmpty(errorInfo)) {
						showToast(errorInfo);
					} else {
						showToast("登陆失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 5:// 自动注册成功
				JSONObject dataJson2 = (JSONObject) msg.obj;
				try {
					mAccount = dataJson2.getString("code");
					mPassword = dataJson2.getString("password");
					mAccountEdit.setText(mAccount);
					SharedPreferences sp = getSharedPreferences("currentlogin_file", Context.MODE_PRIVATE);
					android.content.SharedPreferences.Editor editor = sp.edit();
					editor.putString("current_name", mAccount);
					editor.putString("current_password", mPassword);
					editor.commit();
					// Auto registration uses the returned account code as the plain password. The
					// saved entry is therefore code/code, and the login button can submit the
					// filled form unchanged.
					mTempPs = mAccount;
					mPasswordEdit.setText(mTempPs);
					saveSPMember(mAccount, mTempPs);
				} catch (JSONException e) {
				}
				break;

			case 6:// 自动注册失败
			case 14:// 注册失败
				// Shared by auto-register and register failures. get throws when msg is absent;
				// otherwise the value is turned into text by concatenation.
				JSONObject dataJson4 = (JSONObject) msg.obj;
				try {
					showToast(dataJson4.get("msg") + "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i(TAG, " zhuc 失败 saveSPMember");
				break;
			case 13:// 注册成功
				// Registration logs in at once with the response's password field. It saves the
				// entry with the plain text typed in the register form and finishes the activity
				// without waiting for the login reply.
				JSONObject dataJson5 = (JSONObject) msg.obj;
				try {
					mAccount = dataJson5.getString("code");
					mPassword = dataJson5.getString("password");
					doLogin(mAccount, mPassword);
					Log.i(TAG, " zhuc 成功saveSPMember");
					saveSPMember(mAccount, mTempPs);
					LoginActivity.this.finish();
				} catch (JSONException e1) {
				}
				break;
			case 7:// 修改密码成功
				// Closes the progress dialog that doChangePs opened before sending the request.
				closeDialog();
				JSONObject dataJson6 = (JSONObject) msg.obj;
				try {
					mAccount = dataJson6.getString("code");
					mPassword = dataJson6.getString("password");
					// contact is stored in mPhone before saveSPMember, so the rebuilt entry keeps
					// the phone returned by the server. The login layout is then rebuilt, and
					// initLoginData selects this entry because checkUser appended it last.
					mPhone = dataJson6.getString("contact");
					mAccountEdit.setText(mAccount);
					mPasswordEdit.setText(mTempPs);
					Log.i(TAG, " xiugai mima  成功saveSPMember");
					saveSPMember(mAccount, mTempPs);
					setContentView(FileUtil.getResIdFromFileName(LoginActivity.this, "layout", "lewan_login_layout"));
					initLoginView();
					onLoginViewclick();
				} catch (JSONException e) {
				}
				break;
			case 8:// 修改密码失败
				closeDialog();
				JSONObject dataJson7 = (JSONObject) msg.obj;
				try {
					showToast(dataJson7.get("msg") + "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 19:// 获取验证码成功
				JSONObject dataJson8 = (JSONObject) msg.obj;
				try {
					// A non-empty msg means the server asks whether to continue; the dialog's
					// confirm button calls doContinueBind. An empty msg goes straight to the
					// code-entry layout.
					String msgStr = dataJson8.get("msg") + "";
					if (!StringUtil.isNullOrEmpty(msgStr)) {
						showGetVerifyDialog(msgStr);
					} else {
						showToast(getResources().getString(
								FileUtil.getResIdFromFileName(LoginActivity.this, "string", "lw_bind_sendverify_tip")));
						setContentView(FileUtil.getResIdFromFileName(LoginActivity.this, "layout", "lewan_safe_bind_layout"));
						initBindView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 27:// 继续绑定失败
			case 18:// 获取验证码失败
				JSONObject dataJson9 = (JSONObject) msg.obj;
				try {
					showToast(dataJson9.get("msg") + "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 20:// 绑定失败
				JSONObject dataJson11 = (JSONObject) msg.obj;
				try {
					showToast(dataJson11.get("msg") + "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 21:// 绑定成功
				// The flag is set as soon as the dialog is shown, so any later initSafeView
				// displays the bound section.
				showBindSuccessDialog();
				mIsBindPhone = true;
				break;
			case 23:// 解绑失败
				JSONObject dataJson12 = (JSONObject) msg.obj;
				try {
					showToast(dataJson12.get("msg") + "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 22:// 解绑成功
				showToast("解绑成功");
				// Rebuilds the safety screen after an unbind; initSafeView reads mIsBindPhone to
				// decide which section to show.
				setContentView(FileUtil.getResIdFromFileName(LoginActivity.this, "layout", "lewan_safe_layout"));
				initSafeView();
				break;
			case 26:// 未绑定手机，检查是否需要提醒
				// The reminder appears only when a login has already succeeded (isFirstLwSDK
				// false) and DateUtil.isAfterNDays reports seven days past the time stored when
				// the user last declined the dialog.
				SharedPreferences sp2 = getSharedPreferences("olduserInfo", Context.MODE_PRIVATE);
				boolean isFirstLwSDK = sp2.getBoolean("isFirstLwSDK", true);
				String timeDate2 = sp2.getString("time", null);
				boolean isAfterNDays = DateUtil.isAfterNDays(timeDate2, 7);
				if (!isFirstLwSDK && isAfterNDays) {
					showNoBindPhoneDialog();
				}
				break;
			case 28:// 继续绑定成功
				showToast(getResources().getString(
						FileUtil.getResIdFromFileName(LoginActivity.this, "string", "lw_bind_sendverify_tip")));
				setContentView(FileUtil.getResIdFromFileName(LoginActivity.this, "layout", "lewan_safe_bind_layout"));
				initBindView();
				break;

			// closeDialog has no effect until showDialog has created the dialog, so this works for
			// every request, not only password changes.
			case 15:// 服务器连接失败
				closeDialog();
				showToast("服务器连接失败");
				break;
			case 17:// json解析出错
				closeDialog();
				showToast("json解析出错");
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(FileUtil.getResIdFromFileName(this, "layout", "lewan_login_layout"));
		// app_id is also copied into the appInfo preferences below; httpListener, old_userInfo and
		// notify_url stay in fields for later requests.
		Session sessionInstance = Session.getSession();
		mHttpListener = (IHttpListener) sessionInstance.get("httpListener");
		instance = this;
		mAppId = (String) sessionInstance.get("app_id");
		mOldUserInfo = (String) sessionInstance.get("old_userInfo");
		mNotifyUrl = (String) sessionInstance.get("notify_url");
		// channel_id is read from a string resource and put into the Session, where other SDK code
		// can read it.
		String channel_id = getResources().getString(FileUtil.getResIdFromFileName(this, "string", "lw_channel_id"));

		sessionInstance.put("channel_id", channel_id);

		SharedPreferences sp = getSharedPreferences("appInfo", Context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor editor = sp.edit();
		editor.putString("app_id", mAppId);
		editor.commit();
		// initLoginView loads the saved accounts and sets mAccount to the newest. The bind check
		// below therefore runs only when a saved account exists; otherwise auto registration has
		// already started.
		initLoginView();
		onLoginViewclick();
		if (!StringUtil.isNullOrEmpty(mAccount)) {
			isBindPhone();// 启动程序时判断是否绑定
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may already have replaced the static reference, and this check keeps
		// that reference.
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Asks the server whether mAccount has a bound phone and stores the phone on success. On a
	 * refusal, a msg equal to "1" posts 26 for the reminder check. A missing key lands in the
	 * catch and leaves the flag false. These fields are written inside the callback, not through
	 * mHandler.
	 */
	private void isBindPhone() {
		((HttpManagerImpl) HttpManagerImpl.getInstance(this)).isBandPhone(UserAction.isBindPhone, mAccount, new IHttpListener() {
			@Override
			public void onResult(int action, Response response) {
				if (response.getResponseCode() == Response.ResponseCode.Succeed) {
					try {
						JSONObject dataJson = new JSONObject(response.getData());
						String flag = dataJson.getString("success");
						if ("true".equals(flag)) {
							mIsBindPhone = true;
							mPhone = dataJson.getString("phone");
						} else {
							String msg = dataJson.getString("msg");
							if (msg.equals("1")) {
								mHandler.sendEmptyMessage(26);
							}
							mIsBindPhone = false;
						}
					} catch (JSONException e) {
						mIsBindPhone = false;
					}
				} else {
					mHandler.sendEmptyMessage(15);
				}
			}

			@Override
			public void onProgress(boolean bProgress) {

			}
		});
	}

	/**
	 * Sends the account and the current mPhone. On success it posts 22 and clears the local
	 * binding. Otherwise it keeps mIsBindPhone true and posts 23 with the response so the handler
	 * can show msg.
	 */
	private void unbindPhone() {
		((HttpManagerImpl) HttpManagerImpl.getInstance(this)).unbind(UserAction.unBindPhone, mAccount, mPhone, new IHttpListener() {
			@Override
			public void onResult(int action, Response response) {
				if (response.getResponseCode() == Response.ResponseCode.Succeed) {
					Message msg = new Message();
					try {
						JSONObject dataJson = new JSONObject(response.getData());
						String flag = dataJson.getString("success");
						if ("true".equals(flag)) {
							mHandler.sendEmptyMessage(22);// 解绑成功
							mIsBindPhone = false;
							mPhone = null;
						} else {
							mIsBindPhone = true;
							msg.what = 23;
							msg.obj = dataJson;
							mHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(17);
					}
				} else {
					mHandler.sendEmptyMessage(15);
				}
			}

			@Override
			public void onProgress(boolean bProgress) {

			}
		});
	}

	/**
	 * Must follow initQuickLoginLayout, which looks up the three views whose listeners are set
	 * here.
	 */
	private void onQuickLoginViewClick() {
		mQuickLoginbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, " mQuickLoginbtn");
				// mPassword is the MD5 of the default or tapped entry's plain password, set by
				// initLoginData or by a row tap below.
				doLogin(mAccount, mPassword);
			}
		});
		mChooseOtherAccountbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns to the full login form; initLoginView reloads the saved list and selects
				// the newest account again.
				mIsChooseOther = true;
				setContentView(FileUtil.getResIdFromFileName(LoginActivity.this, "layout", "lewan_login_layout"));
				initLoginView();
				onLoginViewclick();
			}
		});
		mAccountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
				// Rows are listed newest first, so row pos maps to list index size - pos - 1. With
				// three saved accounts, row 0 is index 2, the newest.
				mAccount = memberBaseInfos.get(memberBaseInfos.size() - pos - 1).getCode();
				mTempPs = memberBaseInfos.get(memberBaseInfos.size() - pos - 1).getPassword();
				SharedPreferences sp = getSharedPreferences("currentlogin_file", Context.MODE_PRIVATE);
				android.content.SharedPreferences.Editor editor = sp.edit();
				editor.putString("current_name", mAccount);
				editor.putString("current_password", mTempPs);
				editor.commit();
				// The tapped account becomes the one the quick-login button submits, and its plain
				// password is also written to current_password.
				mPassword = MD5.md5(mTempPs);
				cur_pos = pos;
				Log.i(TAG, "cur_pos==" + cur_pos);
				// Invalidating redraws every row, so the check image moves to the new cur_pos.
				mListAdapter.notifyDataSetInvalidated();// 数据源发生变化，listView中的视图显示也将发生变化

			}
		});
	}

	/**
	 * Expects the quick-login layout to be set already; it fills the button texts and builds the
	 * account rows from memberBaseInfos.
	 */
	private void initQuickLoginLayout() {
		mQuickLoginbtn = (Button) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_quick_login_btn"));
		mChooseOtherAccountbtn = (Button) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_otheraccout_btn"));
		mAccountListView = (ListView) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_login_acount_list"));
		TextView tip = (TextView) findViewById(FileUtil.getResIdFromFileName(this, "id", "tip"));
		mQuickLoginbtn.setText(FileUtil.getResIdFromFileName(this, "string", "lw_quick_chosen_account"));
		mChooseOtherAccountbtn.setText(FileUtil.getResIdFromFileName(this, "string", "lw_quick_other_account"));
		tip.setText(FileUtil.getResIdFromFileName(this, "string", "lw_quick_tip"));
		mListAdapterData = new ArrayList<HashMap<String, String>>();
		// Walks memberBaseInfos backwards so the newest account becomes row 0, matching the index
		// mapping in the row click handler.
		for (int i = memberBaseInfos.size() - 1; i >= 0; i--) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("user_code", memberBaseInfos.get(i).getCode());
			mListAdapterData.add(map);
		}
		// The adapter is kept across visits; setData swaps in the freshly built rows each time the
		// screen opens.
		if (mListAdapter == null) {
			mListAdapter = new LoginAccountAdapter();
		}
		mListAdapter.setData(mListAdapterData);
		mAccountListView.setAdapter(mListAdapter);
		mAccountListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);// 设置item可单选
	}

	/**
	 * Must run right after setContentView with the login layout, because it rebinds the shared
	 * view fields to the new views. It ends by reloading accounts, so every return to this screen
	 * selects the newest saved account again.
	 */
	private void initLoginView() {
		mLoginbtn = (Button) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_login_btn"));
		mRegistbtn = (Button) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_regist_btn"));
		mAccountEdit = (EditText) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_account_input"));
		mPasswordEdit = (EditText) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_ps_input"));
		mChangePs = (TextView) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_change_ps"));
		mFindPs = (TextView) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_find_ps"));
		mQuickLogin = (TextView) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_quick_login"));
		mSafe = (TextView) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_safe_btn"));
		mLine = (TextView) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_line"));
		mLoginbtn.setText(FileUtil.getResIdFromFileName(this, "string", "lw_login_btn"));
		mRegistbtn.setText(FileUtil.getResIdFromFileName(this, "string", "lw_regist_btn"));
		mChangePs.setText(FileUtil.getResIdFromFileName(this, "string", "lw_changePs_btn"));
		mFindPs.setText(FileUtil.getResIdFromFileName(this, "string", "lw_findPs_btn"));
		mQuickLogin.setText(FileUtil.getResIdFromFileName(this, "string", "lw_quick_login_btn"));
		initLoginData();
	}

	private void initLoginData() {
		memberBaseInfos = getSPMembers();// 获取本地保存数据
		parseUserInfos();// 解析老用户数据
		// The last entry is the most recently saved, because checkUser always appends. Its plain
		// password fills the form, and its MD5 goes to mPassword for quick login.
		if (memberBaseInfos != null && memberBaseInfos.size() != 0) {
			mAccount = memberBaseInfos.get(memberBaseInfos.size() - 1).getCode();
			mTempPs = memberBaseInfos.get(memberBaseInfos.size() - 1).getPassword();
			SharedPreferences sp = getSharedPreferences("currentlogin_file", Context.MODE_PRIVATE);
			android.content.SharedPreferences.Editor editor = sp.edit();
			editor.putString("current_name", mAccount);
			editor.putString("current_password", mTempPs);
			editor.commit();
			mPassword = MD5.md5(mTempPs);
			mLine.setVisibility(View.VISIBLE);
			mQuickLogin.setVisibility(View.VISIBLE);
			mAccountEdit.setText(mAccount);
			mPasswordEdit.setText(mTempPs);
		} else {
			// 没注册过，触发自动注册
			doAutoRegister();
			// With no saved accounts there is nothing to pick, so the quick-login link and its
			// divider are hidden.
			mLine.setVisibility(View.GONE);
			mQuickLogin.setVisibility(View.GONE);
		}
	}

	/**
	 * 解析老用户的账号和密码并保存到本地
	 */
	private void parseUserInfos() {
		System.out.println("parseUserInfos");
		// The literal text "null" is handled the same as empty or absent data.
		if (StringUtil.isNullOrEmpty(mOldUserInfo) || mOldUserInfo.equals("null")) {// 没有老用户
		} else {
			// Example: "u1/p1,u2/p2" saves u1 and then u2. Both are appended after the entries
			// loaded by getSPMembers, so u2 becomes the newest and initLoginData selects it.
			if (mOldUserInfo.contains(",")) {// 多个老用户
				String[] users = mOldUserInfo.split(",");// 账号/密码,账号/密码
				for (String s : users) {
					// Each piece needs an account and a password separated by a slash; the
					// password is stored as given, without MD5.
					String[] userinfo = s.split("/");

					saveSPMember(userinfo[0], userinfo[1]);// 本地缓存老用户数据
				}
			} else {
				String[] userinfo = mOldUserInfo.split("/");

				saveSPMember(userinfo[0], userinfo[1]);// 本地缓存老用户数据
			}
			mOldUserInfo = null;// 只缓存一次，界面重建时不再覆盖已保存的账号
		}
	}

	// 登录界面各view的点击事件
	private void onLoginViewclick() {
		// Each listener below either sends a request or replaces the layout and calls the matching
		// init and click methods for the new screen.
		mLoginbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The form is read again on every press, so edits made after initLoginData filled
				// it are what gets submitted.
				mAccount = mAccountEdit.getText().toString();
				mTempPs = mPasswordEdit.getText().toString();
				if (StringUtil.isNullOrEmpty(mTempPs)) {
					showToast(" 密码不能为空");
				} else {
					// The plain text goes to current_password, and only the MD5 is sent to the
					// server.
					mPassword = MD5.md5(mTempPs);
					SharedPreferences sp = getSharedPreferences("currentlogin_file", Context.MODE_PRIVATE);
					android.content.SharedPreferences.Editor editor = sp.edit();
					editor.putString("current_name", mAccount);
					editor.putString("current_password", mTempPs);
					editor.commit();
					Log.i(TAG, " mLoginbtn");
					doLogin(mAccount, mPassword);
				}
			}
		});
		mRegistbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// initRegistView rebinds mRegistbtn and the form fields to the register layout's
				// views before onRegistClick attaches listeners to them.
				setContentView(FileUtil.getResIdFromFileName(LoginActivity.this, "layout", "lewan_regist_layout"));
				initRegistView();
				onRegistClick();
			}
		});
		mChangePs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setContentView(FileUtil.getResIdFromFileName(LoginActivity.this, "layout", "lewan_change_ps_layout"));
				// mPasswordEdit still refers to the login layout's view after setContentView, so
				// this reads the password typed there; initChangePsView does not rebind that
				// field.
				mTempPs = mPasswordEdit.getText().toString();
				initChangePsView();
				onChangePsClick();
			}
		});
		mQuickLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setContentView(FileUtil.getResIdFromFileName(LoginActivity.this, "layout", "lewan_quick_login_layout"));
				initQuickLoginLayout();
				onQuickLoginViewClick();
			}
		});
		mFindPs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setContentView(FileUtil.getResIdFromFileName(LoginActivity.this, "layout", "lewan_findps_layout"));
				initFindPsView();
			}
		});
		mSafe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setContentView(FileUtil.getResIdFromFileName(LoginActivity.this, "layout", "lewan_safe_layout"));
				initSafeView();
			}
		});

	}

	/**
	 * Sets the help screen's texts; the back button rebuilds the login screen, and the call button
	 * dials through call().
	 */
	protected void initFindPsView() {
		mCallKefu = (Button) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_call_kefu"));
		mKefuBackBtn = (TextView) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_findPs_back_btn"));
		TextView tip = (TextView) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_findps_tip"));
		tip.setText(FileUtil.getResIdFromFileName(this, "string", "lw_findPs_tip"));
		TextView tipcontent = (TextView) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_findps_tipcontent"));
		mKefuBackBtn.setText(FileUtil.getResIdFromFileName(this, "string", "lw_back_btn"));
		mCallKefu.setText(FileUtil.getResIdFromFileName(this, "string", "lw_findPs_call"));
		tipcontent.setText(FileUtil.getResIdFromFileName(this, "string", "lw_findPs_tipcontent"));
		mKefuBackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setContentView(FileUtil.getResIdFromFileName(LoginActivity.this, "layout", "lewan_login_layout"));
				initLoginView();
				onLoginViewclick();
			}
		});
		mCallKefu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				call();
			}
		});

	}

	private void call() {
		// ACTION_CALL places the call directly instead of opening the dialer, and Android allows
		// it only when the app holds the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "010-00000000"));
		startActivity(intent);
	}

	/**
	 * Needs initChangePsView to run first, because it looks up mChangeBackBtn and
	 * mChangeSubmitBtn.
	 */
	protected void onChangePsClick() {
		mChangeBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setContentView(FileUtil.getResIdFromFileName(LoginActivity.this, "layout", "lewan_login_layout"));
				initLoginView();
				onLoginViewclick();
			}
		});
		mChangeSubmitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doChangePs();
			}
		});

	}

	/**
	 * Checks account, old password and new password in that order and shows only the first failure
	 * as a toast. It then sends the MD5 of both passwords. mTempPs and mPassword take the new
	 * password before the reply, so case 7 can save and display it.
	 */
	protected void doChangePs() {
		String tempPs = mNewPasswordText.getText().toString();
		String pw = mOldPasswordText.getText().toString();
		// The account comes from mAccount, which the change screen shows, not from an editable
		// field.
		if (StringUtil.isNullOrEmpty(mAccount)) {
			showToast("账号不能为空");
		} else {
			if (StringUtil.isNullOrEmpty(pw)) {
				showToast("原始密码不能为空");
			} else {
				if (StringUtil.isNullOrEmpty(tempPs)) {
					showToast("新密码不能为空");
				} else {
					// The progress dialog stays open until case 7, 8, 15 or 17 closes it.
					showDialog();
					pw = MD5.md5(pw);
					mTempPs = tempPs;
					mPassword = MD5.md5(tempPs);
					((HttpManagerImpl) HttpManagerImpl.getInstance(this)).doChange(UserAction.changeps, mAccount, mPassword, pw,
							new IHttpListener() {
								@Override
								public void onResult(int action, Response response) {
									if (response.getResponseCode() == Response.ResponseCode.Succeed) {
										Message msg = new Message();
										try {
											JSONObject dataJson = new JSONObject(response.getData());
											String flag = dataJson.getString("success");
											if ("true".equals(flag)) {
												msg.what = 7;
												msg.obj = dataJson;
												mHandler.sendMessage(msg);
											} else {
												msg.what = 8;
												msg.obj = dataJson;
												mHandler.sendMessage(msg);
											}
										} catch (JSONException e) {
											mHandler.sendEmptyMessage(17);
										}
									} else {
										mHandler.sendEmptyMessage(15);
									}
								}

								@Override
								public void onProgress(boolean bProgress) {

								}
							});
				}
			}
		}
	}

	/**
	 * Displays mAccount as the account being changed and binds the old and new password inputs
	 * that doChangePs reads.
	 */
	protected void initChangePsView() {
		mAccountText = (TextView) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_change_username"));
		mAccountText.setText(mAccount);
		mOldPasswordText = (TextView) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_change_oldps"));
		mNewPasswordText = (EditText) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_change_newps"));
		mChangeSubmitBtn = (Button) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_change_submit_btn"));
		mChangeBackBtn = (TextView) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_change_back_btn"));
		TextView tip = (TextView) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_changeps_tip"));
		TextView username = (TextView) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_change_username_tip"));
		TextView oldps = (TextView) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_change_old_tip"));
		TextView newps = (TextView) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_change_new_tip"));
		mChangeSubmitBtn.setText(FileUtil.getResIdFromFileName(this, "string", "lw_changePs_submit"));
		mChangeBackBtn.setText(FileUtil.getResIdFromFileName(this, "string", "lw_back_btn"));
		tip.setText(FileUtil.getResIdFromFileName(this, "string", "lw_changePs_tip"));
		username.setText(FileUtil.getResIdFromFileName(this, "string", "lw_changePs_name"));
		oldps.setText(FileUtil.getResIdFromFileName(this, "string", "lw_changePs_old"));
		newps.setText(FileUtil.getResIdFromFileName(this, "string", "lw_changePs_new"));
	}

	/**
	 * Ps is sent as given. Callers pass the MD5 of a typed or saved password, except case 13,
	 * which passes the server's password field. An empty account is reported before an empty
	 * password. The local callback maps success to 3, refusal to 4, a parse error to 17 and a
	 * failed connection to 15.
	 */
	protected void doLogin(String account, String Ps) {
		if (StringUtil.isNullOrEmpty(account)) {
			showToast("账号不能为空");
		} else {
			if (StringUtil.isNullOrEmpty(Ps)) {
				showToast(" 密码不能为空");
			} else {
				((HttpManagerImpl) HttpManagerImpl.getInstance(this)).doLogin(UserAction.login, account, Ps, mAppId, mNotifyUrl, mHttpListener,
						new IHttpListener() {
							@Override
							public void onResult(int action, Response response) {
								if (response.getResponseCode() == Response.ResponseCode.Succeed) {
									Message msg = new Message();
									try {
										JSONObject dataJson = new JSONObject(response.getData());
										String flag = dataJson.getString("success");
										// Only the exact string "true" in the success field counts
										// as a successful login.
										if ("true".equals(flag)) {
											msg.what = 3;
											msg.obj = dataJson;
											mHandler.sendMessage(msg);
										} else {
											msg.what = 4;
											msg.obj = dataJson;
											mHandler.sendMessage(msg);
										}
									} catch (JSONException e) {
										System.out.println("json失败");
										mHandler.sendEmptyMessage(17);
									}
								} else {
									mHandler.sendEmptyMessage(15);
								}
							}

							@Override
							public void onProgress(boolean bProgress) {

							}
						});
			}
		}
	}

	/**
	 * Validates in order: empty account, empty password, then the length checks, whose messages
	 * require at least six characters. Only the first failure is shown.
	 */
	private void doRegister() {
		mAccount = mAccountEdit.getText().toString();
		mTempPs = mPasswordEdit.getText().toString();
		if (StringUtil.isNullOrEmpty(mAccount)) {
			showToast("账号不能为空");
		} else if (StringUtil.isNullOrEmpty(mTempPs)) {
			showToast("密码不能为空");
		} else if (!StringUtil.isHave6Length(mAccount)) {
			showToast("账号不能小于6位");
		} else if (!StringUtil.isHave6Length(mTempPs)) {
			showToast("密码不能小于6位");
		} else {
			// Only the MD5 is sent; mTempPs keeps the plain text so case 13 can save it.
			mPassword = MD5.md5(mTempPs);
			((HttpManagerImpl) HttpManagerImpl.getInstance(this)).doRegister(UserAction.register, mAppId, mAccount, mPassword, mNotifyUrl,
					mHttpListener, new IHttpListener() {
						@Override
						public void onResult(int action, Response response) {
							if (response.getResponseCode() == Response.ResponseCode.Succeed) {
								Message msg = new Message();
								try {
									JSONObject dataJson = new JSONObject(response.getData());
									String flag = dataJson.getString("success");
									if ("true".equals(flag)) {
										msg.what = 13;
										msg.obj = dataJson;
										mHandler.sendMessage(msg);
									} else {
										msg.what = 14;
										msg.obj = dataJson;
										mHandler.sendMessage(msg);
									}
								} catch (JSONException e) {
									mHandler.sendEmptyMessage(17);
								}
							} else {
								mHandler.sendEmptyMessage(15);
							}
						}

						@Override
						public void onProgress(boolean bProgress) {

						}
					});
		}
	}

	/**
	 * Called when no account is saved. The request sends only the app id and notify url, and the
	 * reply is routed to case 5 or 6.
	 */
	private void doAutoRegister() {
		((HttpManagerImpl) HttpManagerImpl.getInstance(this)).doAutoRegister(UserAction.auto_register, mAppId, mNotifyUrl, new IHttpListener() {
			@Override
			public void onResult(int action, Response response) {
				if (response.getResponseCode() == Response.ResponseCode.Succeed) {
					Message msg = new Message();
					try {
						JSONObject dataJson = new JSONObject(response.getData());
						String flag = dataJson.getString("success");
						if ("true".equals(flag)) {
							msg.what = 5;
							msg.obj = dataJson;
							mHandler.sendMessage(msg);
						} else {
							msg.what = 6;
							msg.obj = dataJson;
							mHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(17);
					}
				} else {
					mHandler.sendEmptyMessage(15);
				}
			}

			@Override
			public void onProgress(boolean bProgress) {

			}
		});
	}

	/**
	 * mRegistbtn now refers to the register layout's button, so this listener submits the form
	 * instead of switching screens.
	 */
	private void onRegistClick() {
		mRegistbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doRegister();
			}
		});

		mBackbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setContentView(FileUtil.getResIdFromFileName(LoginActivity.this, "layout", "lewan_login_layout"));
				initLoginView();
				onLoginViewclick();
			}
		});

	}

	/**
	 * The register layout reuses the login ids for the account and password inputs, so
	 * doRegister's reads of mAccountEdit and mPasswordEdit see this form.
	 */
	private void initRegistView() {
		mRegistbtn = (Button) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_regist_btn"));
		mBackbtn = (Button) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_back_btn"));
		mAccountEdit = (EditText) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_account_input"));
		mPasswordEdit = (EditText) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_ps_input"));
		mRegistbtn.setText(FileUtil.getResIdFromFileName(this, "string", "lw_regist_btn"));
		mBackbtn.setText(FileUtil.getResIdFromFileName(this, "string", "lw_back_btn"));

	}

	/**
	 * The account field prefers the account typed during an earlier bind attempt and falls back to
	 * mAccount. The phone field shows mPhone when it is known.
	 */
	private void initSafeView() {
		mSafeAccountEt = (EditText) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_account_input"));
		mSpinner = (Spinner) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_account_spinner"));
		mPhoneEt = (EditText) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_phone_input"));
		mSafeBtn = (Button) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_safe_submit_btn"));
		if (!StringUtil.isNullOrEmpty(mBindTempAccount)) {
			mSafeAccountEt.setText(mBindTempAccount);
		} else if (!StringUtil.isNullOrEmpty(mAccount)) {
			mSafeAccountEt.setText(mAccount);
		}
		if (!StringUtil.isNullOrEmpty(mPhone)) {
			mPhoneEt.setText(mPhone);
		}

		initSafeViewSpinner();
		LinearLayout layout1 = (LinearLayout) findViewById(FileUtil.getResIdFromFileName(this, "id", "lw_unbind"));
		LinearLayout layout2 = (LinearLayout) findViewById(FileUtil.getResIdFromFileName(this, "id", "lw_already_bind"));
		// mBackbtn is shared by the register, safety and bind screens, so each branch rebinds it
		// to the button in the visible section before the listener below is attached.
		if (!mIsBindPhone) {
			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.GONE);
			mBackbtn = (Button) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_safe_cancel_btn"));
		} else {
			layout2.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.GONE);
			Button unbindBtn = (Button) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_safe_unbind_btn"));
			TextView vi1 = (TextView) findViewById(FileUtil.getResIdFromFileName(this, "id", "lw_account"));
			TextView vi2 = (TextView) findViewById(FileUtil.getResIdFromFileName(this, "id", "lw_phone"));
			int vi1Id = FileUtil.getResIdFromFileName(this, "string", "lw_safe_acount");
			int vi2Id = FileUtil.getResIdFromFileName(this, "string", "lw_safe_phone");
			// The format strings take the account and the phone as arguments.
			vi1.setText(getResources().getString(vi1Id, mAccount));
			vi2.setText(getResources().getString(vi2Id, mPhone));

			mBackbtn = (Button) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_safe_back_btn"));
			unbindBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showUnbindDialog();
				}
			});
		}
		// Submitting validates the form and then requests a verification code.
		mSafeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doGetVerify();
			}

		});

		mBackbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setContentView(FileUtil.getResIdFromFileName(LoginActivity.this, "layout", "lewan_login_layout"));
				initLoginView();
				onLoginViewclick();
			}

		});

	}

	/**
	 * Lists mAccount first, then the other saved codes in stored order without repeating it. With
	 * saved a, b, c and mAccount c, the items are c, a, b.
	 */
	private void initSafeViewSpinner() {
		List<String> list = new ArrayList<String>();
		if (!StringUtil.isNullOrEmpty(mAccount)) {
			list.add(mAccount);
		}
		for (int i = 0; i < memberBaseInfos.size(); i++) {
			UserInfo user = memberBaseInfos.get(i);
			if (!user.getCode().equals(mAccount)) {
				list.add(user.getCode());
			}
		}
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				FileUtil.getResIdFromFileName(this, "layout", "lewan_spinner_item"), list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(adapter);
		mSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) {
				// The selection is only printed; doGetVerify reads the account from
				// mSafeAccountEt, not from the spinner.
				System.out.println("您选择的是：" + adapter.getItem(arg2));
			}

			@Override
			public void onNothingSelected(AdapterView arg0) {

			}
		});
	}

	/**
	 * Binds the code-entry screen; the header formats mBindTempAccount and mPhone, which
	 * doGetVerify set.
	 */
	private void initBindView() {
		mBandAccView = (TextView) findViewById(FileUtil.getResIdFromFileName(this, "id", "lw_account"));
		mBandVerifyView = (EditText) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_verifycode_input"));
		mBandPasswordView = (EditText) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_pw_input"));
		mBandSubmitBtn = (Button) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_bind_submit_btn"));
		mBandReGetVerify = (Button) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_bind_re_getVerify"));
		mBackbtn = (Button) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_bind_cancel_btn"));
		int resId = FileUtil.getResIdFromFileName(this, "string", "lw_bind_acount");
		mBandAccView.setText(getResources().getString(resId, mBindTempAccount, mPhone));
		mBandSubmitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doBandSubmit();

			}

		});

		mBandReGetVerify.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requests a new code for the same account and phone without checking them again.
				doGetVerifyAction();
			}

		});
		mBackbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back leads to the safety screen, not the login screen.
				setContentView(FileUtil.getResIdFromFileName(LoginActivity.this, "layout", "lewan_safe_layout"));
				initSafeView();
			}

		});

	}

	/**
	 * Called from the verify dialog's confirm button. Only the exact string "false" counts as
	 * failure (27); any other success value posts 28 and opens code entry.
	 */
	private void doContinueBind() {
		((HttpManagerImpl) HttpManagerImpl.getInstance(this)).doContinueBind(UserAction.doContinueBind, mBindTempAccount, mAppId, mPhone,
				new IHttpListener() {
					@Override
					public void onResult(int action, Response response) {
						if (response.getResponseCode() == Response.ResponseCode.Succeed) {

							Message msg = new Message();
							try {
								JSONObject dataJson = new JSONObject(response.getData());
								String flag = dataJson.getString("success");
								if ("false".equals(flag)) {
									msg.what = 27;
									msg.obj = dataJson;
									mHandler.sendMessage(msg);
								} else {
									mHandler.sendEmptyMessage(28);
								}
							} catch (JSONException e) {
								mHandler.sendEmptyMessage(17);
							}
						} else {
							mHandler.sendEmptyMessage(15);
						}
					}

					@Override
					public void onProgress(boolean bProgress) {

					}
				});
	}

	/**
	 * Uses mBindTempAccount and mPhone as doGetVerify last set them. It posts 18 on failure and
	 * otherwise 19 with the response, so the handler can inspect msg.
	 */
	private void doGetVerifyAction() {
		((HttpManagerImpl) HttpManagerImpl.getInstance(this)).doGetVerify(UserAction.getVerifyCode, mBindTempAccount, mAppId, mPhone,
				new IHttpListener() {
					@Override
					public void onResult(int action, Response response) {
						if (response.getResponseCode() == Response.ResponseCode.Succeed) {
							Message msg = new Message();
							try {
								JSONObject dataJson = new JSONObject(response.getData());
								String flag = dataJson.getString("success");
								if ("false".equals(flag)) {
									msg.what = 18;
									msg.obj = dataJson;
									mHandler.sendMessage(msg);
								} else {// 发送验证码
									msg.what = 19;
									msg.obj = dataJson;
									mHandler.sendMessage(msg);
								}
							} catch (JSONException e) {
								mHandler.sendEmptyMessage(17);
							}
						} else {
							mHandler.sendEmptyMessage(15);
						}
					}
					@Override
					public void onProgress(boolean bProgress) {

					}
				});
	}

	/**
	 * Copies phone and account from the safety form into the shared fields before validating, so
	 * they hold the typed values even when a check fails. The phone check runs first, then the
	 * empty-account check.
	 */
	private void doGetVerify() {
		mPhone = mPhoneEt.getText().toString();
		mBindTempAccount = mSafeAccountEt.getText().toString();
		if (!StringUtil.isPhoneNum(mPhone)) {
			showToast(getResources().getString(
					FileUtil.getResIdFromFileName(LoginActivity.this, "string", "lw_safe_notphone_tip")));
		} else if (StringUtil.isNullOrEmpty(mBindTempAccount)) {
			showToast(getResources().getString(
					FileUtil.getResIdFromFileName(LoginActivity.this, "string", "lw_safe_input_acc_hint")));
		} else {
			doGetVerifyAction();
		}

	}

	/**
	 * Requires a code and then a password. The password is sent as typed, unlike login and
	 * register, which send MD5. The exact string "false" posts 20; anything else posts 21.
	 */
	private void doBandSubmit() {
		String verifyCode = mBandVerifyView.getText().toString();
		String pw = mBandPasswordView.getText().toString();
		if (StringUtil.isNullOrEmpty(verifyCode)) {
			int resId = FileUtil.getResIdFromFileName(this, "string", "lw_bind_verify_hint");
			showToast(getResources().getString(resId));
		} else if (StringUtil.isNullOrEmpty(pw)) {
			int resId = FileUtil.getResIdFromFileName(this, "string", "lw_bind_pw_hint");
			showToast(getResources().getString(resId));
		} else {
			((HttpManagerImpl) HttpManagerImpl.getInstance(this)).doBandSubmit(UserAction.bindSubmit, mBindTempAccount, mAppId, pw, verifyCode, mPhone,
					new IHttpListener() {
						@Override
						public void onResult(int action, Response response) {
							if (response.getResponseCode() == Response.ResponseCode.Succeed) {
								Message msg = new Message();
								try {
									JSONObject dataJson = new JSONObject(response.getData());
									String flag = dataJson.getString("success");
									if ("false".equals(flag)) {
										msg.what = 20;
										msg.obj = dataJson;
										mHandler.sendMessage(msg);
									} else {
										mHandler.sendEmptyMessage(21);// 绑定成功

									}
								} catch (JSONException e) {
									mHandler.sendEmptyMessage(17);
								}
							} else {
								mHandler.sendEmptyMessage(15);
							}
						}

						@Override
						public void onProgress(boolean bProgress) {

						}
					});
		}
	}

	private void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Uses checkUser to make the account the newest entry, trims the front of the list and
	 * rewrites the whole members string. Entries are written as code/password/contact separated by
	 * commas; a null contact becomes the text "null" through string concatenation.
	 */
	private void saveSPMember(String memberName, String memberPwd) {
		checkUser(memberName, memberPwd);
		// With four saved and a new account added, the size is five, so one pass removes index 0,
		// the oldest entry.
		if (memberBaseInfos.size() > 4) {
			for (int i = 0; i < (memberBaseInfos.size() - 4); i++) {
				memberBaseInfos.remove(i);
			}
		}
		String userinfos = "";
		for (int i = 0; i < memberBaseInfos.size(); i++) {// 最多保存四个账号
			UserInfo user = memberBaseInfos.get(i);
			String uname = user.getCode();
			String pwd = user.getPassword();
			String contact = user.getContact();
			String userinfo = uname + "/" + pwd + "/" + contact;
			// The first entry starts the string, and each later one is appended after a comma.
			if (userinfos == "") {
				userinfos = userinfo;
			} else {
				userinfos += "," + userinfo;
			}
		}
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor editor = sp.edit();
		editor.putString("members", userinfos);
		editor.commit();
	}

	/**
	 * Removes any entry with the same code and then appends a fresh one, so saving an existing
	 * account moves it to the end. The contact comes from mPhone at call time, not from the
	 * removed entry.
	 */
	private void checkUser(String memberName, String memberPwd) {
		int position = -1;
		for (int i = 0; i < memberBaseInfos.size(); i++) {
			UserInfo user = memberBaseInfos.get(i);
			String code = user.getCode();
			if (code.equals(memberName)) {
				position = i;
				break;
			}
		}
		if (position > -1) {
			memberBaseInfos.remove(position);
		}
		UserInfo user = new UserInfo();
		user.setCode(memberName);
		user.setPassword(memberPwd);
		user.setContact(mPhone);
		memberBaseInfos.add(user);
	}

	/**
	 * Saved accounts from oldest to newest. It is rebuilt from preferences on every initLoginData
	 * and changed in place by saveSPMember.
	 */
	private List<UserInfo> memberBaseInfos;

	/**
	 * Parses the string written by saveSPMember into a new list. A piece with two parts gets no
	 * contact; three parts set it. Example: "a/p1/x,b/p2" gives a with contact x and b without
	 * one.
	 */
	private List<UserInfo> getSPMembers() {
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		List<UserInfo> memberBaseInfos = new ArrayList<UserInfo>();
		String userinfos = sp.getString("members", "");
		if (userinfos != "") {
			if (userinfos.contains(",")) {
				String[] users = userinfos.split(",");// 账号/密码/联系方式,账号/密码/联系方式
				for (String s : users) {
					UserInfo user = new UserInfo();
					String[] userinfo = s.split("/");
					user.setCode(userinfo[0]);
					user.setPassword(userinfo[1]);
					if (userinfo.length == 3) {
						user.setContact(userinfo[2]);
					}
					memberBaseInfos.add(user);
				}
			} else {
				UserInfo user = new UserInfo();
				String[] userinfo = userinfos.split("/");
				user.setCode(userinfo[0]);
				user.setPassword(userinfo[1]);
				if (userinfo.length == 3) {
					user.setContact(userinfo[2]);
				}
				memberBaseInfos.add(user);
			}
		}
		return memberBaseInfos;
	}

	/**
	 * The reminder cannot be cancelled. The positive button opens the safety screen. The negative
	 * one returns to login and stores the current date as time, which case 26 compares against
	 * seven days.
	 */
	private void showNoBindPhoneDialog() {
		int recId = FileUtil.getResIdFromFileName(this, "string", "lw_safe_nobind_phone_tip");
		int btnId1 = FileUtil.getResIdFromFileName(this, "string", "lw_no_bind_btn1");
		int btnId2 = FileUtil.getResIdFromFileName(this, "string", "lw_no_bind_btn2");

		AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false)
				.setMessage(getResources().getString(recId, mAccount))
				.setPositiveButton(getResources().getString(btnId1), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setContentView(FileUtil.getResIdFromFileName(LoginActivity.this, "layout", "lewan_safe_layout"));
						initSafeView();
					}
				}).setNegativeButton(getResources().getString(btnId2), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setContentView(FileUtil.getResIdFromFileName(LoginActivity.this, "layout", "lewan_login_layout"));
						initLoginView();
						onLoginViewclick();
						SharedPreferences sp2 = getSharedPreferences("olduserInfo", Context.MODE_PRIVATE);
						android.content.SharedPreferences.Editor editor2 = sp2.edit();
						editor2.putString("time", DateUtil.datetostring(new Date()));
						editor2.commit();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Shows the bound account and phone; its only button returns to the login screen.
	 */
	private void showBindSuccessDialog() {
		int titleId = FileUtil.getResIdFromFileName(this, "string", "lw_bind_succ_tip");
		int contId1 = FileUtil.getResIdFromFileName(this, "string", "lw_bind_succ_acc");
		int contId2 = FileUtil.getResIdFromFileName(this, "string", "lw_bind_succ_phone");

		int btnId = FileUtil.getResIdFromFileName(this, "string", "lw_bind_succ_btn");
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getResources().getString(titleId)).setCancelable(false)
				.setMessage(getResources().getString(contId1) + mBindTempAccount + "\n" + getResources().getString(contId2) + mPhone)
				.setPositiveButton(getResources().getString(btnId), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setContentView(FileUtil.getResIdFromFileName(LoginActivity.this, "layout", "lewan_login_layout"));
						initLoginView();
						onLoginViewclick();
					}
				}).create();
		dialog.show();
	}

	/**
	 * The server's msg becomes the title. Cancel only closes the dialog, and confirm runs
	 * doContinueBind.
	 */
	private void showGetVerifyDialog(String msgStr) {
		int contId1 = FileUtil.getResIdFromFileName(this, "string", "lw_safe_submit_tip2");
		int btnId1 = FileUtil.getResIdFromFileName(this, "string", "lw_safe_submit_tip_btncancel");
		int btnId2 = FileUtil.getResIdFromFileName(this, "string", "lw_safe_submit_tip_btn");
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(msgStr).setCancelable(false)
				.setMessage(getResources().getString(contId1))
				.setNegativeButton(btnId1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(getResources().getString(btnId2), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						doContinueBind();
					}
				}).create();
		dialog.show();
	}

	private void showUnbindDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setCancelable(false).setMessage("确定解绑该手机号码？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The bind layout is shown while the unbind request runs; on success, case
						// 22 replaces it with the safety screen.
						setContentView(FileUtil.getResIdFromFileName(LoginActivity.this, "layout", "lewan_safe_bind_layout"));
						initBindView();
						unbindPhone();
					}
				}).create();
		dialog.show();
	}

	private void closeDialog() {
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
		}
	}

	/**
	 * Creates the progress dialog once and reuses it on later calls.
	 */
	private void showDialog() {
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(this);
		}
		myProgressDialog.show();
	}

	/**
	 * Listview中内部类，定制listview布局及内容
	 *
	 */
	private class LoginAccountAdapter extends BaseListAdapter {
		/**
		 * Inflates a row only when no recycled view is given and caches its two views in a
		 * ViewHolder tag. Recycled rows reuse that holder and refresh only the text and the check
		 * image.
		 */
		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;// view的外观布局及数据记录
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(LoginActivity.this);
				convertView = inflater.inflate(FileUtil.getResIdFromFileName(LoginActivity.this, "layout", "lewan_login_acount_list_item"),
						null);
				holder.account = (TextView) convertView.findViewById(FileUtil.getResIdFromFileName(LoginActivity.this, "id", "lewan_quick_acount"));
				holder.chooseImg = (ImageView) convertView
						.findViewById(FileUtil.getResIdFromFileName(LoginActivity.this, "id", "login_quick_select_img"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// account
			holder.account.setText(mListAdapterData.get(position).get("user_code"));
			// Hiding the image on every other row also clears it from recycled rows that showed it
			// before.
			if (position == cur_pos) {
				holder.chooseImg.setVisibility(View.VISIBLE);
			} else {
				holder.chooseImg.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	/**
	 * Caches a row's views so findViewById runs only once per inflated row.
	 */
	private final class ViewHolder {
		private TextView account;// 账号
		private ImageView chooseImg; // 选择图片
	}

}
