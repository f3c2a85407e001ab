/*
 * Sends a friend request from the current user to another doctor, whose id and IM user name arrive
 * as intent extras "friend_id" and "imUserName". Tapping submit builds one reason string and
 * passes it to sendAddInfo. That method first asks the app server to record the request. Only when
 * the server answers with status "1" does it also send the same string as an Easemob contact
 * request and show a confirmation dialog. Confirming the dialog returns result code 1 to the
 * caller and closes the screen.
 */
package com.rentezo.aikangdoctor.activity.pagecontact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.easemob.chat.EMContactManager;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.Parseutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加好友消息
 */
public class Activity_Contact_AddFriend extends Activity {
	private ImageView back;
	private EditText info;
	private TextView submit;
	private ProgressDialog mProgressDlg;
	/**
	 * Supplies the current user's id, user name and access token for the request.
	 */
	private MyApplication myApp;
	private AbHttpUtil abHttp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_contact_persion_add_friend_shenqing);
		initData();
		initListen();
	}

	private void initData() {
		myApp = (MyApplication) getApplication();
		abHttp = AbHttpUtil.getInstance(this);
		back = (ImageView) findViewById(R.id.contact_find_friend_new_friend_shenqing_back);
		info = (EditText) findViewById(R.id.contact_find_friend_new_friend_shenqing_info);
		submit = (TextView) findViewById(R.id.mine_safe_forget_pwd_save);
	}

	private void initListen() {
		//返回键
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity_Contact_AddFriend.this.finish();
			}
		});
		//提交
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取好友id
				String friendid = getIntent().getStringExtra("friend_id");
				//获取好友的消息名
				String imUserName = getIntent().getStringExtra("imUserName");
				//拼接请求参数: 对方id + 自己的id + 用户名长度 + 用户名 + 验证信息
				String reason = friendid+myApp.getUserId_2()+myApp.getUserName().length()+myApp.getUserName()+info.getText().toString();
				//去除首尾空白和换行
				reason = reason.trim().replaceAll("\n", "");
				// Activity_Contact_NewFriend reads this string back by position: 36 characters of
				// recipient id, then 36 of sender id, then one digit of name length, the name, and
				// the message. For name "Li" and message "hi", the tail is "2Lihi". The replaceAll
				// above drops newlines anywhere in the string, not just at the ends.
				sendAddInfo(friendid, imUserName,reason);
			}
		});
	}

	/**
	 * 发送验证信息
	 * 
	 * @param im_name
	 * @param reason
	 */
	private void sendAddInfo(String id, final String im_name, final String reason) {
		String userId = myApp.getUserId_2();
		// Uri.encode percent-encodes the reason, so spaces, Chinese text or an "&" in the message
		// stay inside the reason parameter.
		String url = "http://www.doctor-app.example:81/api/Doctors/Addfriend?userId=" + userId
				+ "&friendId=" + id + "&reason="+Uri.encode(reason)+"&type=1";
		// The access token passed as the last argument goes out with this GET request.
		abHttp.headget(url, null, new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onFinish() {
			}
			
			@Override
			public void onFailure(int statusCode, String content,Throwable error) {
				// On failure the raw response body is shown as the toast text.
				Parseutil.showToast(Activity_Contact_AddFriend.this, content);
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject result = new JSONObject(content);
					// A server status of "1" means the request was recorded; only then is the IM
					// request sent.
					if (result.getString("status").equals("1")) {
						// addContact runs on a separate thread, and its outcome is reported back
						// on the UI thread through runOnUiThread.
						new Thread(new Runnable() {
							public void run() {
								try {
									// Sends the same reason string, so the receiver can parse it
									// from its locally stored invite message.
									EMContactManager.getInstance().addContact(im_name, reason);
									runOnUiThread(new Runnable() {
										public void run() {
											Log.e("dd","发送请求成功,等待对方验证");
										}
									});
								} catch (final Exception e) {
									runOnUiThread(new Runnable() {
										public void run() {
											Log.e("dd","请求添加好友失败:" + e.getMessage());
											Parseutil.showToast(Activity_Contact_AddFriend.this, "请求添加好友失败:" + e.getMessage());
										}
									});
								}
							}
						}).start();
						
						// The dialog is shown at once and does not wait for the IM thread to
						// finish.
						ContextThemeWrapper context = new ContextThemeWrapper(Activity_Contact_AddFriend.this,R.style.builder_textsize);
						AlertDialog.Builder b = new AlertDialog.Builder(context);
						b.setTitle("温馨提示");
						b.setMessage("邀请成功，待对方确认！");
						b.setPositiveButton("是", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int which) {
								// Result code 1 tells the starting activity that a request was
								// sent.
								setResult(1);
								Activity_Contact_AddFriend.this.finish();
							}
						});
						b.create().show();
					} else {
						// For any other status, the server's "message" field is shown.
						Parseutil.showToast(Activity_Contact_AddFriend.this,result.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Reached when the body is not JSON or lacks "status" or "message".
					Parseutil.showToast(Activity_Contact_AddFriend.this, "请求失败，请稍后重试");
				}
			}
		}, myApp.getAccess_token());
	}

	
}
