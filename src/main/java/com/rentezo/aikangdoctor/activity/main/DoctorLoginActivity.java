/*
 * Drives the doctor sign-in screen: it restores remembered credentials from the default shared
 * preferences, hashes the typed password and sends it through MyApi.api_Login with user type "D",
 * then branches on the verification status the server returns. A verified doctor's token and
 * profile are copied into MyApplication and the credentials are saved. getDoctorInfoAndStartMain
 * then fetches the doctor record, opens MainActivity and starts the chat login in hxLogin, which
 * also registers the push alias and tags. Doctors who are unverified or still pending are sent to
 * the review screen instead. The isLogined and remember_password flags written here are the ones
 * onCreate reads back on the next launch.
 */
package com.rentezo.aikangdoctor.activity.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineSafeChangeForgetPwd;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.im.modle.User;
import com.rentezo.model.RO.RO_DoctorInfo;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：登录注册
 */
public class DoctorLoginActivity extends AbActivity {
	private EditText account, pwd;
	private TextView register, kefu, login, forgetpwd;

	private MyApplication myApp;
	private AbHttpUtil abHttp;
	private ProgressDialog mProgressDlg;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	/**
	 * Read once in onCreate: isRemember decides whether the account field is prefilled, and
	 * isLogined also allows the saved password to be prefilled.
	 */
	private boolean isRemember, isLogined;
	private ImageView iv_viewPw;
	/**
	 * Toggled by the eye icon; false keeps the password masked when the screen first appears.
	 */
	private boolean mViewPW = false;
	/**
	 * Set from the IsConflict intent extra; when true, the screen opens with the
	 * signed-in-elsewhere dialog.
	 */
	private boolean isConflict=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.doctor_login_register);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        isRemember = pref.getBoolean("remember_password", false);
        isLogined = pref.getBoolean("isLogined", false);
		myApp = (MyApplication) getApplication();
		abHttp = AbHttpUtil.getInstance(this);
		
		isConflict = getIntent().getBooleanExtra("IsConflict", false);
		
		// init must run before initListen, because the listeners and the prefill use the views
		// that init looks up.
		init();
		initListen();
		
		if (isConflict){
			showConflict();
		}
	}
	
	private void init() {
		kefu = (TextView) findViewById(R.id.tv_right);
		login = (TextView) findViewById(R.id.doctor_login_register_submit);
		forgetpwd = (TextView) findViewById(R.id.tv_forgot);
		register = (TextView) findViewById(R.id.doctor_login_register_register);
		account = (EditText) findViewById(R.id.doctor_login_register_account);
		pwd = (EditText) findViewById(R.id.doctor_login_register_passward);
		iv_viewPw=(ImageView) findViewById(R.id.img_viewPw);
		updatePWView(mViewPW);
	}
	
	/**
	 * Switches the password field between visible and masked text, keeps TYPE_CLASS_TEXT, and
	 * swaps the eye icon to match; for example, true shows plain characters with icon_eye_1.
	 */
	private void updatePWView(boolean bViewPW){
		if(bViewPW){
			pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
			iv_viewPw.setImageResource(R.drawable.icon_eye_1);
		}else{
			pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			iv_viewPw.setImageResource(R.drawable.icon_eye);
		}
	}

	private void initListen() {
		
		iv_viewPw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				mViewPW=!mViewPW;
				updatePWView(mViewPW);
			}
		});

		kefu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NBSEventTrace.onClickEvent(arg0);

				ContextThemeWrapper kefutheme = new ContextThemeWrapper(
						DoctorLoginActivity.this, R.style.builder_textsize);
				AlertDialog.Builder kefudialog = new AlertDialog.Builder(
						kefutheme);
				kefudialog.setMessage("400-000-0000");
				kefudialog.setCancelable(false);
				kefudialog.setPositiveButton("呼叫",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Intent phoneintent = new Intent(
										Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
								startActivity(phoneintent);
							}
						});
				kefudialog.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {

							}
						});

				kefudialog.show();
			}
		});
		
		// Prefill happens only after a previous login set remember_password. The password is
		// restored only if that login also set isLogined, which the verified branch sets to true
		// and the review branch sets to false.
		if (isRemember) {
			String u = pref.getString("account", "");
			String s = isLogined ? pref.getString("password", "") : "";
			account.setText(u);
			pwd.setText(s);
		}
		
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View suremoney) {
				NBSEventTrace.onClickEvent(suremoney);
				loginSystem();
			}
		});

		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View register) {
				NBSEventTrace.onClickEvent(register);
				Intent intent_register = new Intent(DoctorLoginActivity.this, DoctorLoginRegisterActivity.class);
				startActivity(intent_register);
			}
		});

		forgetpwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View forget) {
				NBSEventTrace.onClickEvent(forget);
				Intent intent_forget = new Intent(DoctorLoginActivity.this, ActivityMineSafeChangeForgetPwd.class);
				startActivity(intent_forget);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@SuppressLint("DefaultLocale")
	private void loginSystem() {
		String user = account.getText().toString();
		// The password is sent as an uppercase MD5 hex digest, not as typed text.
		String user_pwd = Parseutil.md5((pwd.getText().toString())).toUpperCase();

		// Rejects an empty account or password before any request is made; the length checks are
		// what catch blank fields.
		if (user == null || pwd.getText().toString() == null
				|| user.length() <= 0
				|| pwd.getText().toString().length() <= 0) {

			Parseutil.showToast(this, "请确认用户或密码是否输入正确");

		} else {

			mProgressDlg = ProgressDialog.show(this, "", "登录中...");

			MyApi.api_Login(this, user, user_pwd, "D",
					new MyApi.APICallBack() {

						@Override
						public void OnSuccess(int statusCode, String content) {

							if (mProgressDlg != null) {
								mProgressDlg.dismiss();
							}
							JSONObject resultJson;
							try {
								resultJson = NBSJSONObjectInstrumentation.init(content);
								// Status "1" means the server accepted the credentials; any other
								// status shows the server's message as a toast.
								if (resultJson.getString("status").equals("1")) {
									// Each getString throws JSONException if its key is absent,
									// which skips all remaining handling and only prints the stack
									// trace.
									String access_token = resultJson.getJSONObject("result").getString("access_token");
									String userId = resultJson.getJSONObject("result").getString("userId");
									String userName = resultJson.getJSONObject("result").getString("userName");
									String headImg = resultJson.getJSONObject("result").getString("headImg");
									String mobile = resultJson.getJSONObject("result").getString("mobile");
									String email = resultJson.getJSONObject("result").getString("email");
									String renzhenStatus = resultJson.getJSONObject("result").getString("idcardSta");
									String hxName = resultJson.getJSONObject("result").getString("imusername");

									// idcardSta "1" marks a verified doctor who may enter the app,
									// and "-1" or "0" go to the review screen. Any other value
									// leaves the user on this screen with no message.
									if (renzhenStatus != null && renzhenStatus.equals("1")) {

										// acess_token存储或其他验证
										if (access_token != null && !"".equals(access_token)) {
											myApp.setAccess_token(access_token);
											if (userId != null && !"".equals(userId)) {
												myApp.setUserId(userId);
												myApp.setUserName(userName);
												myApp.setHeadImg(headImg);
												myApp.setMobile(mobile);
												myApp.setEmail(email);
												myApp.setHxName(hxName);
												editor = pref.edit();
												editor.putBoolean("isLogined", true);
												editor.putBoolean("remember_password", true);
												editor.putString("account", account.getText().toString());
												editor.putString("password", pwd.getText().toString());
												editor.commit();
												// Navigation to the main screen waits for the doctor
												// record fetched in this call.
												getDoctorInfoAndStartMain(userId, hxName);
											} else {
												Parseutil.showToast(DoctorLoginActivity.this,"医生信息获取错误，请重新登录");
											}
										} else {
											Parseutil.showToast(DoctorLoginActivity.this, "access_token异常");
										}

									} else if (renzhenStatus != null && (renzhenStatus.equals("-1") || renzhenStatus.equals("0"))) {

										// acess_token存储或其他验证
										if (access_token != null && !"".equals(access_token)) {
											myApp.setAccess_token(access_token);
											if (userId != null && !"".equals(userId)) {
												myApp.setUserId(userId);
												// Stores only the account and sets isLogined to
												// false, so the next launch prefills the account but
												// leaves the password empty.
												editor = pref.edit();
												editor.putBoolean("isLogined", false);
												editor.putBoolean("remember_password", true);
												editor.putString("account", account.getText().toString());
												editor.commit();
											}
										}

										// The review screen opens with the raw status in the
										// renzhen_status extra, even when the token or userId was
										// empty and nothing was stored.
										Intent shenhe_intent = new Intent(DoctorLoginActivity.this, DoctorLoginRegisterShenheActivity.class);
										shenhe_intent.putExtra("renzhen_status", renzhenStatus);
										startActivity(shenhe_intent);

									}
								} else {
									Parseutil.showToast(DoctorLoginActivity.this,resultJson.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void OnFailure(int statusCode, String message) {
							if (mProgressDlg != null) {
								mProgressDlg.dismiss();
							}
							Parseutil.showToast(DoctorLoginActivity.this, message);
						}
					});
		}
	}
	
	/**
	 * Signs in to the chat server using hxName as both the user name and the password. On success
	 * it records those credentials, registers the push alias and tags, seeds the contact list, and
	 * loads local groups and conversations. The failure paths post their toasts through
	 * runOnUiThread.
	 */
	private void hxLogin(final String userId,final String hxName) {
			// call login method
			EMChatManager.getInstance().login(hxName, hxName, new EMCallBack() {
				@Override
				public void onSuccess() {
					MyApplication.getInstance().setHXUserName(hxName);
					MyApplication.getInstance().setHXPassword(hxName);
					Log.d("JPUSH_Set_Tag", "Start");
					Set<String> mTagSet = new HashSet<String>();
					mTagSet.add("P");
					mTagSet.add("Formal");
					Log.i("JPUSH", myApp.getUserId_2()+":"+userId);
					// The alias is userId with each hyphen replaced by an underscore, so
					// "ab-12-cd" becomes "ab_12_cd". The tags are the fixed set P and Formal, and
					// once the result arrives, push is resumed if it had been stopped.
					JPushInterface.setAliasAndTags(getApplicationContext(), userId.replaceAll("-", "_"), mTagSet, new TagAliasCallback() {
						@Override
						public void gotResult(int arg0, String arg1,
								Set<String> arg2) {
							Log.d("JPUSH_Tag", arg0+" : "+arg1);
							if(JPushInterface.isPushStopped(getApplicationContext())){
								JPushInterface.resumePush(getApplicationContext());
							}
						}
					});
					// The contact list is replaced by a map holding only the notice entry under
					// the key item_new_friends.
					Map<String, User> userlist = new HashMap<String, User>();
					// 添加user"申请与通知"
					User newFriends = new User();
					newFriends.setUsername("item_new_friends");
					newFriends.setNick("申请与通知");
					newFriends.setHeader("");
					userlist.put("item_new_friends", newFriends);
					MyApplication.getInstance().setContactList(userlist);
					try {
						// ** 第一次登录或者之前logout后，加载所有本地群和回话
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
					} catch (Exception e) {
						e.printStackTrace();
						// 取好友或者群聊失败，不让进入主页面
						runOnUiThread(new Runnable() {
							public void run() {
								MyApplication.getInstance().logout(null);
								Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_LONG)
										.show();
							}
						});
						return;
					}
					// 更新当前用户的nickname
					boolean updatenick = EMChatManager.getInstance()
							.updateCurrentUserNick(MyApplication.currentUserNick.trim());
					// A failed nickname update is only logged and does not stop the login.
					if (!updatenick) {
						Log.e("LoginActivity", "update current user nick fail");
					}
					finish();
				}

				@Override
				public void onProgress(int progress, String status) {

				}

				@Override
				public void onError(int code, final String message) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "登录失败" + message,
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
	}

	/**
	 * Fetches the doctor record, stores its parsed form on MyApplication, opens MainActivity,
	 * starts the chat login and closes this screen. On failure it only shows a toast, and the user
	 * stays here.
	 */
	private void getDoctorInfoAndStartMain(final String userId,final String hxName){
		MyApi.api_getDocData(this, userId, new MyApi.APICallBack() {

			@Override
			public void OnSuccess(int statusCode, String content) {
				myApp.setDoctorInfo(RO_DoctorInfo.parser(content));
				Intent intent_login_doctor = new Intent(
						DoctorLoginActivity.this, MainActivity.class);
				startActivity(intent_login_doctor);
				// The chat login runs asynchronously after MainActivity has been launched, so the
				// main screen opens without waiting for it.
				hxLogin(userId, hxName);
				finish();

			}

			@Override
			public void OnFailure(int statusCode, String message) {
				Parseutil.showToast(DoctorLoginActivity.this, message);
			}
		});
	}

	/**
	 * Shows a non-cancelable notice that the account was signed in on another device; only the OK
	 * button closes it.
	 */
	private void showConflict() {
		AlertDialog.Builder conflictBuilder = new AlertDialog.Builder(this);
		conflictBuilder.setTitle("下线通知");
		conflictBuilder.setMessage("同一帐号已在其他设备登录");
		conflictBuilder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		conflictBuilder.setCancelable(false);
		conflictBuilder.create().show();
	}
}
