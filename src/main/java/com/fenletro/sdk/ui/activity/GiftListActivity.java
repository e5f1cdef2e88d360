/*
 * Shows the gifts for the app id stored in preferences and lets the user open one, choose a gift
 * type and server, and claim it. Each request goes through HttpManagerImpl, whose callback parses
 * the JSON reply and posts a numbered message to mHandler, which then updates views, spinners and
 * dialogs on the main thread. The list and the detail panel share one layout and are swapped by
 * visibility. A claim needs its calls in order: getGiftDetail fills the types, choosing a type
 * calls getServers, and then doGetGift sends the chosen ids. Row images load on a five-thread
 * pool.
 */
package com.fenletro.sdk.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenletro.sdk.common.Common.UserAction;
import com.fenletro.sdk.model.GiftInfo;
import com.fenletro.sdk.model.GiftType;
import com.fenletro.sdk.model.ServerInfo;
import com.fenletro.sdk.net.IHttpListener;
import com.fenletro.sdk.net.Response;
import com.fenletro.sdk.net.Response.ResponseCode;
import com.fenletro.sdk.net.httpImpl.HttpManagerImpl;
import com.fenletro.sdk.ui.base.BaseListAdapter;
import com.fenletro.sdk.ui.base.dialog.MyProgressDialog;
import com.fenletro.sdk.util.DateUtil;
import com.fenletro.sdk.util.FileUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftListActivity extends Activity{
	private static String TAG = GiftListActivity.class.getSimpleName();
	/**
	 * Backing list for the adapter. It is only refilled in place on the main thread, by message
	 * 29, so the adapter keeps the same reference.
	 */
	private List<GiftInfo> mGiftList = new ArrayList<GiftInfo>();
	private String mAppId;
	private GiftListAdapter mListAdapter;
	//界面控件
	private ListView mListView;
	private TextView mDetailTitleView;
	private Spinner mDetailSpinnerType;
	private Spinner mDetailSpinnerServer;
	private MyProgressDialog myProgressDialog;
	private LinearLayout mListLinearLayout;
	private LinearLayout mGiftDetailLinearLayout;
	private Button mDetailGetBtn;
	private Button mDetailBackBtn;
	/**
	 * Each name list feeds a spinner and runs parallel to the object list below it, so the same
	 * position is used to look up both. Position 0 may hold a prompt entry.
	 */
	private ArrayList<String> mDetailTypeNameList=new ArrayList<String>();
	private ArrayList<GiftType> mDetailTypeList=new ArrayList<GiftType>();
	private ArrayList<String> mDetailServerNameList=new ArrayList<String>();
	private ArrayList<ServerInfo>mDetailServerList=new ArrayList<ServerInfo>();
	
	/**
	 * Gift shown in the detail panel, set from the tapped row.
	 */
	private GiftInfo mGiftInfo;
	private String mCode;
	/**
	 * Gift whose detail was last left with the Back button. Reopening that gift reuses the filled
	 * type and server lists instead of requesting them again.
	 */
	private GiftInfo mTempGiftInfo;
	//选中游戏区服和礼包类型的，下标位置
	private int mPositionType,mPositionServer;
	/**
	 * True when the server list marks the gift for all servers, which lets doGetGift skip the
	 * server check. It is reset when the list view is shown and before each server fetch is
	 * parsed.
	 */
	private boolean isAllServer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(FileUtil.getResIdFromFileName(this, "layout", "lewan_giftlist_layout"));
		// The progress dialog opened here stays up until mHandler handles the list result.
		// initView must run before initListData, which attaches the adapter to the list view it
		// finds. initListData must run before getGiftList, which sends the app id it reads.
		showDialog();
		initView();
		initListData();
		getGiftList();
	}
	/**
	 * 初始化游戏礼包列表数据
	 */
	private void getGiftList(){
		((HttpManagerImpl)HttpManagerImpl.getInstance()).getGiftList(UserAction.getGiftList,mAppId,new IHttpListener() {
			
			@Override
			public void onResult(int action, Response response) {
				// Only a Succeed response is parsed, and any other code posts 15. A reply whose
				// success is not "true" posts 30, and a JSON error posts 17.
				if(response.getResponseCode()==ResponseCode.Succeed){
					Message m=new Message();
					try {
						JSONObject dataJson = new JSONObject(response.getData());
						String flag = dataJson.getString("success");
						if ("true".equals(flag)) {
							Log.i(TAG, dataJson.toString());
							JSONArray jsonarray=(JSONArray) dataJson.get("giftList");
							// The list is filled on the HTTP callback thread and handed to the
							// main thread with message 29, which puts it in the adapter's list.
							List<GiftInfo> giftList=new ArrayList<GiftInfo>();
							for(int i=0;i<jsonarray.length();i++){
								Object obj=jsonarray.get(i);
								System.out.println(obj);
								// Each giftList entry is an array: title, id, time, photo. A
								// missing or malformed field throws a JSONException.
								JSONArray strs=jsonarray.getJSONArray(i);
								GiftInfo info=new GiftInfo();
								info.setTitle(strs.getString(0));
								info.setId(strs.getLong(1));
								info.setTime(DateUtil.parseUTCToDate(strs.getString(2)));
								// The server sends a relative path; any backslashes are removed
								// before the host prefix is added.
								info.setPhoto("http://www.sdkportal.example"+strs.getString(3).replace("\\",""));
								giftList.add(info);
							}
							// Sending the list by message keeps every change to mGiftList on the
							// main thread, where the adapter reads it.
							m.what=29;
							m.obj=giftList;
							mHandler.sendMessage(m);
						} else {
							Log.i(TAG, dataJson.toString()+ "getMsg_fail");
							mHandler.sendEmptyMessage(30);
						}
					} catch (JSONException e) {
						Log.i(TAG, "jsonParseError");
						mHandler.sendEmptyMessage(17);
					}
				}else{
					mHandler.sendEmptyMessage(15);
					Log.i(TAG,"connet_fail");
				}
			}

			@Override
			public void onProgress(boolean isInProgress) {
			}
		});
	}
	
	private void initListData(){
		SharedPreferences shared = getSharedPreferences("appInfo", MODE_PRIVATE);
		// mAppId is null when no app_id was saved, and the request is still sent with it.
		mAppId = shared.getString("app_id", null);
		// The adapter is created once and reused when the Back button calls this method again.
		if(mListAdapter==null){
			mListAdapter=new GiftListAdapter();
		}
		mListAdapter.setData(mGiftList);
		mListView.setAdapter(mListAdapter);
	}
	
	/**
	 * Looks up each view by resource name and attaches its listeners. The Back button calls this
	 * again, which re-attaches the same listeners and returns to the list view.
	 */
	private void initView(){
		mListView=(ListView) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_gift_list"));
		mListLinearLayout=(LinearLayout) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_giftlist_lina"));
		mGiftDetailLinearLayout=(LinearLayout) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_giftdetail_lina"));
		mDetailTitleView=(TextView) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_giftdetail_title"));
		mDetailSpinnerType=(Spinner) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_giftdetail_type_spinner"));
		mDetailSpinnerServer=(Spinner) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_giftdetail_server_spinner"));
		mDetailGetBtn=(Button) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_giftdetail_btn"));
		mDetailBackBtn=(Button) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_giftdetail_back_btn"));
		mDetailGetBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				doGetGift();
			}
		});
		mDetailBackBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Back returns to the list and rebinds the adapter. It then empties the spinners
				// while remembering this gift for reuse.
				initView();
				initListData();
				clearDetailData();
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos,long id) {
				getGiftDetail(pos);
			}
		});
		
		showListView();
	}
	/**
	 * 显示列表数据
	 */
	private void showListView(){
		// Leaving the detail panel drops the all-servers flag, so the next gift starts without it.
		isAllServer=false;
		mListLinearLayout.setVisibility(View.VISIBLE);
		mGiftDetailLinearLayout.setVisibility(View.GONE);
	}
	/**
	 * 显示游戏礼包详情页面
	 */
	private void showDetailView(){
		mListLinearLayout.setVisibility(View.GONE);
		mGiftDetailLinearLayout.setVisibility(View.VISIBLE);
	}
	
	private void clearDetailData(){
		// Only the spinners are emptied, through fresh lists. The member type and server lists
		// keep their content, so getGiftDetail can reuse it for the same gift.
		mTempGiftInfo=mGiftInfo;
		initDetailSpinner(mDetailSpinnerType, new ArrayList<String>(), 1);
		initDetailSpinner(mDetailSpinnerServer, new ArrayList<String>(), 2);
	}
	/**
	 * 获取当前选中游戏礼包的类型
	 * @param pos
	 */
	private void getGiftDetail(int pos) {
		showDetailView();
		// pos indexes mGiftList directly, because the adapter shows that list in order.
		mGiftInfo = mGiftList.get(pos);
		int resId = FileUtil.getResIdFromFileName(this, "string", "lw_gift_detail_type2");
		mDetailTitleView.setText(getResources().getString(resId, mGiftInfo.getTitle()));
		// Same gift as the one last left with Back: the spinners are rebuilt from the kept lists
		// and no request is sent.
		if (mGiftInfo == mTempGiftInfo) {
			initDetailSpinner(mDetailSpinnerType, mDetailTypeNameList, 1);
			initDetailSpinner(mDetailSpinnerServer, mDetailServerNameList, 2);
		} else {
			showDialog();
			((HttpManagerImpl)HttpManagerImpl.getInstance()).getGiftDetail(UserAction.getGiftDetail,mGiftInfo.getId(),new IHttpListener() {
				@Override
				public void onResult(int action, Response response) {
					if(response.getResponseCode()==ResponseCode.Succeed){
						try {
							JSONObject dataJson=new JSONObject(response.getData());
							String flag=dataJson.getString("success");
							if("true".equals(flag)){
								Log.i(TAG, dataJson.toString());
								JSONArray giftTypeList=(JSONArray) dataJson.get("giftTypeList");
								System.out.println("giftTypeList="+giftTypeList);
								mDetailTypeList.clear();
								mDetailTypeNameList.clear();
								// A prompt entry goes first only when there is more than one type.
								// With 3 types the lists hold 4 entries and index 0 is the prompt;
								// a single type sits at index 0 and counts as chosen.
								if(giftTypeList.length()>1){
									mDetailTypeList.add(new GiftType());
									mDetailTypeNameList.add("请选择礼包类型");
								}
								for(int i=0;i<giftTypeList.length();i++){
									String str=giftTypeList.get(i).toString();
									JSONObject json1 = new JSONObject(str);
									GiftType type=new  GiftType(json1.getLong("id"), json1.getString("name"));
									mDetailTypeList.add(type);
									mDetailTypeNameList.add(type.getName());
								}
								System.out.println("Common.MessageType.getGiftdetail_success");
								// Message 32 builds the type spinner on the main thread from the
								// lists filled here.
								mHandler.sendEmptyMessage(32);
							} else {
								Log.i(TAG, dataJson.toString()+ "getMsg_fail");
								mHandler.sendEmptyMessage(31);
							}
						} catch (JSONException e) {
							Log.i(TAG, "jsonParseError");
							mHandler.sendEmptyMessage(17);
						}
					}else{
						mHandler.sendEmptyMessage(15);
						Log.i(TAG,"connet_fail");
					}
				}
				@Override
				public void onProgress(boolean isInProgress) {
				}
			});
		}
	}
	/**
	 * 初始化详情页的Spinner类型选择列表、游戏区服列表
	 * @param spinner
	 * @param list
	 * @param type
	 */
	private void initDetailSpinner(Spinner spinner,ArrayList<String> list, final int type) {
		// One method serves both spinners: type 1 is the gift-type spinner, and any other value is
		// the server spinner.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, FileUtil.getResIdFromFileName(this, "layout", "lewan_spinner_item"), list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@SuppressWarnings("rawtypes")
			@Override
			public void onItemSelected(AdapterView parent, View view, int pos,long id) {
				System.out.println("您选择的是："+adapter.getItem(pos));
				// Choosing a type records its position and fetches that type's servers. Setting a
				// non-empty adapter usually makes the Spinner report position 0, so filling the
				// types already requests servers for the first entry. Choosing a server only
				// records its position for doGetGift.
				if(type==1){
					mPositionType=pos;
					getServers(mDetailTypeList.get(pos));
				}else{
					mPositionServer=pos;
				}
			}
			@SuppressWarnings("rawtypes")
			@Override
			public void onNothingSelected(AdapterView parent) {
			}
		});
	}
	/**
	 * 初始化游戏区服列表；
	 * @param giftType
	 */
	protected void getServers(GiftType giftType) {
		showDialog();
		((HttpManagerImpl)HttpManagerImpl.getInstance()).getServers(UserAction.getServers,mGiftInfo.getId(),giftType.getId(), new IHttpListener() {
			
			@Override
			public void onResult(int action, Response response) {
				if(response.getResponseCode()==ResponseCode.Succeed){
					try {
						JSONObject dataJson=new JSONObject(response.getData());
						String flag=dataJson.getString("success");
						if("true".equals(flag)){
							Log.i(TAG, dataJson.toString());
							JSONArray gameServersList=(JSONArray) dataJson.get("gameServers");
							mDetailServerList.clear();
							mDetailServerNameList.clear();
							isAllServer=false;
							// A placeholder always takes index 0 of the server list, and its name
							// is the prompt shown first.
							mDetailServerList.add(new ServerInfo());
							mDetailServerNameList.add("请选择服区");
							for (int i = 0; i <gameServersList.length(); i++) {
								String str=gameServersList.get(i).toString();
								ServerInfo server;
								// A JSON null entry reads as the text "null" and marks an
								// all-servers gift. The name list is cleared at that point,
								// dropping the prompt and any names already added, and isAllServer
								// is set.
								if(str!=null&&str.equals("null")){
									server=new ServerInfo(0, "全服通用", mGiftInfo.getId());
									mDetailServerNameList.clear();
									isAllServer=true;
								}else{
									JSONObject json= new JSONObject(str);
									server=new ServerInfo(json.getLong("id"),json.getString("name"),mGiftInfo.getId());
								}
								mDetailServerList.add(server);
								mDetailServerNameList.add(server.getName());
							}
							System.out.println("Common.MessageType.getGiftdetail_success");
							mHandler.sendEmptyMessage(33);
						} else {
							Log.i(TAG, dataJson.toString()+ "getMsg_fail");
							mHandler.sendEmptyMessage(31);
						}
					} catch (JSONException e) {
						Log.i(TAG, "jsonParseError");
						mHandler.sendEmptyMessage(17);
					}
				}else{
					mHandler.sendEmptyMessage(15);
					Log.i(TAG,"connet_fail");
				}
			}
			
			@Override
			public void onProgress(boolean isInProgress) {
			}
		});
	}
	/**
	 * 领取礼包
	 */
	private void doGetGift(){
		// mPositionType indexes mDetailTypeList, because the type spinner shows the parallel name
		// list. With several types, an id of 0 stops the claim with a prompt; a single type is
		// accepted whatever its id.
		long typeId=mDetailTypeList.get(mPositionType).getId();
		if(mDetailTypeList.size()>1&&typeId==0){
			showToast("请选择礼包类型");
			return;
		}
		long serverId=mDetailServerList.get(mPositionServer).getId();
		// A server id of 0 is refused unless the gift is marked for all servers.
		if(!isAllServer&&serverId==0){
			showToast("请选择服区");
			return;
		}
		
		SharedPreferences shared_currentLogin = getSharedPreferences("currentlogin_file", MODE_PRIVATE);
		// The value saved under current_name is sent with the claim, and it is null if that key is
		// absent.
		mCode=shared_currentLogin.getString("current_name", null);
		showDialog();
		((HttpManagerImpl)HttpManagerImpl.getInstance()).doGetGift(UserAction.doGetGift,mGiftInfo.getId(),typeId,serverId,mCode,new IHttpListener() {
			@Override
			public void onResult(int action, Response response) {
				if(response.getResponseCode()==ResponseCode.Succeed){
					Message m=new Message();
					try {
						JSONObject dataJson=new JSONObject(response.getData());
						String flag=dataJson.getString("success");
						// msg is read before the success check, so a reply without it goes to
						// message 17 even when success is true. Otherwise it travels in m.obj for
						// both outcomes.
						String msgInfo=dataJson.getString("msg");
						m.obj=msgInfo;
						if("true".equals(flag)){
							Log.i(TAG, dataJson.toString());
							System.out.println("Common.MessageType.getGiftdetail_success");
							m.what=34;
							mHandler.sendMessage(m);
						} else {
							m.what=35;
							mHandler.sendMessage(m);
						}
					} catch (JSONException e) {
						Log.i(TAG, "jsonParseError");
						mHandler.sendEmptyMessage(17);
					}
				}else{
					mHandler.sendEmptyMessage(15);
					Log.i(TAG,"connet_fail");
				}
			}
			
			@Override
			public void onProgress(boolean isInProgress) {
			}
		});
		
	}
	
	/**
	 * Runs on the thread that created the activity, so HTTP callbacks reach views only through it.
	 * Each handled code closes the progress dialog. Codes 32 and 33 rebuild the spinners, and 34
	 * and 35 show the server's msg in a dialog.
	 */
	private Handler mHandler = new Handler(){
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
				case 15:
					closeDialog();
					showToast("服务器连接失败");
					break;
				case 17:
					closeDialog();
					showToast("json解析出错");
					break;
				case 29:
					mGiftList.clear();
					// The cast holds because only getGiftList sends 29, and it does so with a
					// List<GiftInfo>.
					mGiftList.addAll((List<GiftInfo>) msg.obj);
					mListAdapter.notifyDataSetChanged();
					closeDialog();
					break;
				case 30:
					closeDialog();
					showToast("暂无礼包，敬请期待。。。");
					break;
				case 31:
					closeDialog();
					break;
				case 32:
					initDetailSpinner(mDetailSpinnerType, mDetailTypeNameList, 1);
					closeDialog();
					break;
				case 33:
					initDetailSpinner(mDetailSpinnerServer, mDetailServerNameList,2);
					closeDialog();
					break;
				case 34:
					showAlertDialog(msg.obj+"");
					closeDialog();
					break;
				case 35:
					showAlertDialog2(msg.obj+"");
					closeDialog();
					break;
			default:
				break;
			}
		};
	};
	
	private class GiftListAdapter extends BaseListAdapter{
		@Override
		protected View getItemView(final int position, View convertView,ViewGroup parent) {
			ViewHolder viewHolder=null;
			// Rows are recycled: a view is inflated only when convertView is null, and its child
			// views are cached in a ViewHolder stored as its tag.
			if(convertView==null){
				viewHolder=new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(GiftListActivity.this);
				convertView = inflater.inflate(FileUtil.getResIdFromFileName(GiftListActivity.this, "layout", "lewan_gift_list_item"), null);
				viewHolder.photoView=(ImageView) convertView.findViewById(FileUtil.getResIdFromFileName(GiftListActivity.this, "id", "lewan_gift_img"));
				viewHolder.getBtn=(Button) convertView.findViewById(FileUtil.getResIdFromFileName(GiftListActivity.this, "id", "lewan_gift_getbtn"));
				viewHolder.titleView=(TextView) convertView.findViewById(FileUtil.getResIdFromFileName(GiftListActivity.this, "id", "lewan_gift_title"));
				viewHolder.timeView=(TextView) convertView.findViewById(FileUtil.getResIdFromFileName(GiftListActivity.this, "id", "lewan_gift_time"));
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			GiftInfo info=mGiftList.get(position);
			viewHolder.titleView.setText(info.getTitle());
			// The position tag lets the image callback check whether this view still shows the
			// row. If the view has been reused for another row, the late image is dropped.
			viewHolder.photoView.setTag(position);
			loadImage(info.getPhoto(),viewHolder.photoView, position);
			int resId = FileUtil.getResIdFromFileName(GiftListActivity.this, "string", "lw_gift_get_time");
			
			viewHolder.timeView.setText(getResources().getString(resId,DateUtil.datetostring(mGiftList.get(position).getTime())));
			// The row's button opens the same detail as tapping the row.
			viewHolder.getBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getGiftDetail(position);
				}
			});
			return convertView;
		}
	}
	
	private static class ViewHolder{
		private ImageView photoView;
		private TextView titleView;
		private TextView timeView;
		private Button getBtn;
	}
	
	/**
	 * Up to five images are downloaded in parallel. The pool is shut down in onDestroy.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	 /**
     * 加载网络图片
     * 
     * @param url
     * @param view
     * @param pos
     */
	private void loadImage(final String url, final ImageView view,final int pos ) {
		// Downloads off the main thread, then posts the drawable to handler so the ImageView is
		// only touched on the main thread.
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try (InputStream in = new URL(url).openStream()) {
					final Drawable drawable = Drawable.createFromStream(in, "image.png");
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Compares the tag as text. If a view is reused for row 7 while row
							// 2's image is loading, its tag is 7, so row 2's drawable is not set.
							if (String.valueOf(view.getTag()).equals(pos+"")) {
								view.setImageDrawable(drawable);
							}
						}
					});
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
	/**
	 * Created with the activity, so posted image updates run on the main thread.
	 */
	private final Handler handler = new Handler(); 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown stops new downloads from being queued, but ones already submitted still run and
		// post their result.
		executorService.shutdown();
	}
	
	private void showDialog(){
		// One dialog is created lazily and reused by every request.
		if(myProgressDialog==null){
			myProgressDialog=new MyProgressDialog(this);
		}
		myProgressDialog.show();
	}
	
	private void closeDialog(){
		// Does nothing if no dialog has been shown yet.
		if(myProgressDialog!=null){
			myProgressDialog.cancel();
		}
	}
	private void showToast(String text){
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	
	private void showAlertDialog(String msg) {
		// The claim message must contain a colon: the part between the first and second colon,
		// trimmed, is copied. For "code: AB12" the Copy button copies "AB12", and a message
		// without a colon makes index 1 throw.
		final String giftcode=msg.split(":")[1].trim();
		AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(msg)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("复制", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE); 
						cmb.setText(giftcode);
					}
				}) .create();
		dialog.show();
	}
	
	private void showAlertDialog2(String msg) {
		// Failure messages get only a Close button, with no copy action.
		AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(msg)
				.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//屏蔽返回键和菜单键
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
