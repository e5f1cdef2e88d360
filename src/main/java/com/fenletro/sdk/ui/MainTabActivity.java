package com.fenletro.sdk.ui;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.fenletro.sdk.common.Common.UserAction;
import com.fenletro.sdk.net.IHttpListener;
import com.fenletro.sdk.net.Response;
import com.fenletro.sdk.net.httpImpl.HttpManagerImpl;
import com.fenletro.sdk.service.Session;
import com.fenletro.sdk.ui.activity.GiftListActivity;
import com.fenletro.sdk.ui.activity.KeFuActivity;
import com.fenletro.sdk.ui.activity.LoginActivity;
import com.fenletro.sdk.ui.activity.MessageListActivity;
import com.fenletro.sdk.util.FileUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab screen that hosts login, gift, service and message activities. Unread message counts come
 * from the server and are compared against a count stored in the userInfo preferences.
 */
public class MainTabActivity  extends TabActivity{
	private static final String TAG = "MainTabActivity";
	
	private TabHost tabHost;
	private LayoutInflater layoutInflater;
	private int localMsgNum;
	private int msgNum;
	private String firstAcount;
	private String mAppId;
	
	//所需要展现切换的Activity
	private Class[] mTabClassArray = {
			LoginActivity.class,  //登录Activity
			GiftListActivity.class,  //游戏礼包Activity
			KeFuActivity.class,  //客服中心Activity
			MessageListActivity.class   //消息资讯Activity
	};
	//每个tab选项卡对应的Activity
	
	private int[] mImageViewArray;   
	//每个Tab上显示的图片
	private String[] mTextviewArray;                            
	//每个Tab上显示的文字
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The full-screen flag and no-title feature are set before setContentView, because window
		// features cannot be requested after content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);    
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//去掉标题栏，实现全屏
		mImageViewArray = new int[]{
				FileUtil.getResIdFromFileName(this, "drawable", "lewan_company_logo"),
				FileUtil.getResIdFromFileName(this, "drawable", "lewan_gift"),
				FileUtil.getResIdFromFileName(this, "drawable", "lewan_usercenter"),
				FileUtil.getResIdFromFileName(this, "drawable", "lewan_message_tab_icon")};
				//TabBar上的图片
		String title_1 = getResources().getString(
				FileUtil.getResIdFromFileName(this, "string", "lw_app_title_1"));
		
		String title_2 = getResources().getString(
				FileUtil.getResIdFromFileName(this, "string", "lw_app_title_2"));
		String title_3 = getResources().getString(
				FileUtil.getResIdFromFileName(this, "string", "lw_app_title_3"));
		String title_4 = getResources().getString(
				FileUtil.getResIdFromFileName(this, "string", "lw_app_title_4"));

		mTextviewArray = new String[] { title_1, title_2, 
				title_3, title_4 };
	    
		mAppId = (String)Session.getSession().get("app_id");
		System.out.println("mAppId===="+mAppId);
		
		setContentView(FileUtil.getResIdFromFileName(this, "layout", 
				"lewan_main_tab_layout"));
		SharedPreferences pre = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// Integer.valueOf throws if the stored text is not numeric. A value of "0" is used on
		// first run.
		localMsgNum = Integer.valueOf(pre.getString("messageNum", "0"));
		SharedPreferences current = getSharedPreferences("currentlogin_file",
				Context.MODE_PRIVATE);
		firstAcount = current.getString("current_name", null);
		// The count request is asynchronous and is issued before the tabs are built. initView
		// usually still sees msgNum as 0, so the badge shown on arrival comes from mHandler.
		getMsgNum();
		initView();
		
		// The device id is fetched once and cached. Later launches reuse the stored value.
		SharedPreferences device = getSharedPreferences("device_id", Context.MODE_PRIVATE);
		String deviceId = device.getString("device_id", null);
		if (deviceId == null) {
			/** 获取设备号 **/
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			Editor edit = device.edit();
			edit.putString("device_id", tm.getDeviceId());
			edit.commit();
		}
	}
	
	/**
	 * getTabItemView reassigns this for every tab. After initView it points at the last tab's
	 * badge, so the handler and tab listener depend on the message tab staying last.
	 */
	private TextView numview;
	
	private void initView() {
		tabHost = getTabHost();
		layoutInflater = LayoutInflater.from(this);
		int count = mTabClassArray.length;
		for (int i = 0; i < count; i++) {
			// mTextviewArray and mImageViewArray are indexed by the same i and must hold one entry
			// per class in mTabClassArray, which has four.
			TabSpec tabSpec = tabHost.newTabSpec(mTextviewArray[i])
					//setIndicator设置TablHost的Tab选项
					.setIndicator(getTabItemView(i))
					//设置Tab按下时，跳转的Activity
					.setContent(getTabItemIntent(i));
			//将TabSpec添加到TabHost中
			tabHost.addTab(tabSpec);
			//设置Tab选项的背景，根据位置的不同（左中右），设置不同的背景
			View view = tabHost.getTabWidget().getChildAt(i);
			// The first and last tabs get edge backgrounds and the rest a middle one. With one tab
			// only the left style applies.
			if (i == 0) {
				view.setBackgroundResource(FileUtil.getResIdFromFileName(
						this, "drawable","lewan_top_left_selector"));
			} else if (i == count - 1) {
				view.setBackgroundResource(FileUtil.getResIdFromFileName(
						this, "drawable","lewan_top_right_selector"));
			} else {
				view.setBackgroundResource(FileUtil.getResIdFromFileName(
						this, "drawable","lewan_selector_tab_background"));
			}
		}
		//用于监听TabHost的Tab选择事件
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				// The tab id is the title from lw_app_title_4, so the badge hides only when that
				// string equals this literal.
				if(numview!=null && tabId.equals("消息资讯")){
					numview.setVisibility(View.GONE);
				}
			}
		});
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// This runs on the thread that created the activity, so the badge view is updated
			// there rather than in the network callback.
			switch (msg.what) {
			case 1:
				numview.setVisibility(View.VISIBLE);
				numview.setText(String.valueOf(msg.obj));
				SharedPreferences pre = getSharedPreferences("userInfo",
						Context.MODE_PRIVATE);
				Log.i(TAG, "  handlerms $" + msgNum);
				Editor edit = pre.edit();
				// The full server total is stored, not the difference. Opening the screen again
				// shows only messages that arrived since the badge was last shown.
				edit.putString("messageNum", msgNum + "");
				edit.commit();
				break;
			}

		}

	};
	
	private void getMsgNum() {
		
		HttpManagerImpl httpManager = (HttpManagerImpl) HttpManagerImpl
				.getInstance(this);
		httpManager.getMsgNum(UserAction.getMsgNum, firstAcount, new IHttpListener() {

			@Override
			public void onResult(int action, final Response results) {

				// Non-success responses and malformed JSON leave msgNum unchanged and show no
				// badge.
				if (results.getResponseCode() == Response.ResponseCode.Succeed) {
					JSONObject json;
					try {
						json = new JSONObject(results.getData());
						msgNum = json.getInt("msgNum");
						// For example, a server total of 12 against a stored 9 gives a badge of 3.
						// A total at or below the stored count shows nothing.
						int num = msgNum - localMsgNum;
						
						Log.i(TAG, "  getMsgNum $ msgNum=" + msgNum);
						Log.i(TAG, "  getMsgNum $ localMsgNum = " + localMsgNum);
						
						if (num > 0) {
							Message msg = new Message();
							msg.what = 1;
							msg.obj = num;
							mHandler.sendMessage(msg);
						}

					} catch (JSONException e) {
					}

				}

			}

			@Override
			public void onProgress(boolean inProgress) {

			}
		});

	}
	
	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(FileUtil.getResIdFromFileName(
				this, "layout", "lewan_tab_item_view"), null);
		ImageView imageView = (ImageView) view.findViewById(FileUtil
				.getResIdFromFileName(this, "id", "imageview"));
		numview = (TextView) view.findViewById(FileUtil.getResIdFromFileName(
				this, "id", "imageview2"));
		numview.setVisibility(View.GONE);
		// Index 3 is the message tab. Only it can show a count when it is built.
		if (index == 3) {
			int num = msgNum - localMsgNum;
			if (num > 0) {
				numview.setText(num + "");
				numview.setVisibility(View.VISIBLE);
				
			} else {
				numview.setVisibility(View.GONE);
			}
		}
		if (imageView != null) {
			imageView.setImageResource(mImageViewArray[index]);
		}

		TextView textView = (TextView) view.findViewById(FileUtil
				.getResIdFromFileName(this, "id", "tabbtn"));
		textView.setText(mTextviewArray[index]);
		return view;
	}
	private Intent getTabItemIntent(int index) {
		return new Intent(this, mTabClassArray[index]);
	}
	
	
	//触屏事件
	/**
	 *解决在对话框之外以及点击对话框之后的触摸事件 
	 */
		public boolean onTouchEvent(MotionEvent event) {
			// Only touch-down events are checked. A press beyond the window edge plus the touch
			// slop is consumed, so it does not dismiss or reach the activity.
			if (event.getAction() == MotionEvent.ACTION_DOWN) { 
				if (isOutOfBounds(this, event))
					return true; //当触屏区域不在activity范围内时，不执行任何操作
			}
			return super.onTouchEvent(event);
		}
	     //判断是否超出范围
		private boolean isOutOfBounds(Activity context, MotionEvent event) {
			final int x = (int) event.getX(); //获取x坐标    
			final int y = (int) event.getY(); //获取y坐标 
			final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();  //获取最小阈值       
			final View decorView = context.getWindow().getDecorView();    //获取Window的DecorView      
			// The slop widens each edge. With a slop of 8 on a 720-wide window, x from -8 to 728
			// still counts as inside.
			return (x < -slop) || (y < -slop)|| (x > (decorView.getWidth() + slop))|| (y > (decorView.getHeight() + slop));
		}
		
		/**
		 * 屏蔽按钮事件
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Menu and back are swallowed, so back never closes this screen. Leaving it must
			// happen through code.
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				return true;
			case KeyEvent.KEYCODE_BACK:
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
}
