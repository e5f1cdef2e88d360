/*
 * Reads the current account name from the "currentlogin_file" preferences, asks HttpManagerImpl
 * for that account's messages and lists each one's title and time; tapping a row opens a dialog
 * with its title and content. The network callback runs off the main thread, so it only parses
 * JSON and posts a coded Message. mHandler then closes the wait dialog and either replaces
 * mMsgList and refreshes the adapter or shows an error toast.
 */
package com.fenletro.sdk.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenletro.sdk.common.Common.UserAction;
import com.fenletro.sdk.net.IHttpListener;
import com.fenletro.sdk.net.Response;
import com.fenletro.sdk.net.Response.ResponseCode;
import com.fenletro.sdk.net.httpImpl.HttpManagerImpl;
import com.fenletro.sdk.ui.base.BaseListAdapter;
import com.fenletro.sdk.ui.base.dialog.MyProgressDialog;
import com.fenletro.sdk.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息资讯：当前账号的消息列表，点击查看内容
 */
public class MessageListActivity extends Activity {
	/**
	 * Shared by the adapter and the click handler; it is only changed in mHandler on the main
	 * thread, so positions stay in step with what the list shows.
	 */
	private List<JSONObject> mMsgList = new ArrayList<JSONObject>();
	private MsgListAdapter mListAdapter;
	private MyProgressDialog myProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(FileUtil.getResIdFromFileName(this, "layout", "lewan_msglist_layout"));
		ListView listView = (ListView) findViewById(FileUtil.getResIdFromFileName(this, "id", "lewan_msg_list"));
		mListAdapter = new MsgListAdapter();
		mListAdapter.setData(mMsgList);
		listView.setAdapter(mListAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos, long id) {
				// pos indexes mMsgList directly; optString gives an empty string for a missing
				// title or content.
				JSONObject msg = mMsgList.get(pos);
				new AlertDialog.Builder(MessageListActivity.this).setTitle(msg.optString("title"))
						.setMessage(msg.optString("content")).setPositiveButton("关闭", null).create().show();
			}
		});
		SharedPreferences current = getSharedPreferences("currentlogin_file", MODE_PRIVATE);
		// A missing preference passes null as the account.
		getMsgList(current.getString("current_name", null));
	}

	private void getMsgList(String account) {
		// Each outcome of the callback posts exactly one message, and handleMessage closes this
		// dialog for any message it gets.
		showDialog();
		((HttpManagerImpl) HttpManagerImpl.getInstance(this)).getMsgList(UserAction.getMsgList, account, new IHttpListener() {
			@Override
			public void onResult(int action, Response response) {
				if (response.getResponseCode() == ResponseCode.Succeed) {
					Message m = new Message();
					try {
						JSONObject dataJson = new JSONObject(response.getData());
						// getString throws JSONException when the key is absent, which reports
						// code 17.
						if ("true".equals(dataJson.getString("success"))) {
							JSONArray msgList = dataJson.getJSONArray("msgList");
							List<JSONObject> list = new ArrayList<JSONObject>();
							for (int i = 0; i < msgList.length(); i++) {
								list.add(msgList.getJSONObject(i));
							}
							// Codes: 25 is success with the list, 24 a refusal carrying the
							// reply's msg text, 17 bad JSON, 15 a failed connection.
							m.what = 25;
							m.obj = list;
						} else {
							m.what = 24;
							m.obj = dataJson.optString("msg");
						}
						mHandler.sendMessage(m);
					} catch (JSONException e) {
						// Also covers getJSONArray or getJSONObject failing part way, so no
						// partial list is ever shown.
						mHandler.sendEmptyMessage(17);
					}
				} else {
					mHandler.sendEmptyMessage(15);
				}
			}

			@Override
			public void onProgress(boolean inProgress) {
			}
		});
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeDialog();
			switch (msg.what) {
			case 25:// 获取消息成功
				mMsgList.clear();
				// The cast holds because only code 25 carries obj, and that obj is always the
				// List<JSONObject> built in the callback.
				mMsgList.addAll((List<JSONObject>) msg.obj);
				mListAdapter.notifyDataSetChanged();
				if (mMsgList.isEmpty()) {
					showToast("暂无消息");
				}
				break;
			case 24:// 获取消息失败
				showToast("获取消息失败：" + msg.obj);
				break;
			case 15:
				showToast("服务器连接失败");
				break;
			case 17:
				showToast("json解析出错");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reuses convertView when given, but looks both TextViews up again on every call.
	 */
	private class MsgListAdapter extends BaseListAdapter {
		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(MessageListActivity.this).inflate(
						FileUtil.getResIdFromFileName(MessageListActivity.this, "layout", "lewan_msg_list_item"), null);
			}
			TextView title = (TextView) convertView.findViewById(FileUtil.getResIdFromFileName(MessageListActivity.this, "id", "lewan_msg_title"));
			TextView time = (TextView) convertView.findViewById(FileUtil.getResIdFromFileName(MessageListActivity.this, "id", "lewan_msg_time"));
			title.setText(mMsgList.get(position).optString("title"));
			time.setText(mMsgList.get(position).optString("time"));
			return convertView;
		}
	}

	/**
	 * Creates the dialog once and reuses it for later requests.
	 */
	private void showDialog() {
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(this);
		}
		myProgressDialog.show();
	}

	private void closeDialog() {
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
		}
	}

	private void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
