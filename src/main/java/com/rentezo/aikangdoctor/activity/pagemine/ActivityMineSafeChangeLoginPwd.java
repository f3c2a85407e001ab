/*
 * Lets a signed-in doctor change the login password. The submit handler checks the three fields in
 * order and stops at the first that fails. It then posts the user id, the upper-cased MD5 of the
 * old and new passwords and a user type, sending the app's access token along with the request. On
 * a reply whose status is "1" it rewrites the default shared preferences so the next login uses
 * the new password, then closes; any other reply is shown to the user as a toast.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.Parseutil;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMineSafeChangeLoginPwd extends Activity {

	private ImageView back;
	private EditText old_pwd,new_pwd,check_new_pwd;
	private TextView submit;
	private MyApplication myApp;
	private AbHttpUtil abHttp;
	/**
	 * Created when a request starts and dismissed as the first step of both the success and the
	 * failure callback.
	 */
	private ProgressDialog mProgressDlg;
	private SharedPreferences pref;
	private Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_mine_safe_change_login_pwd);
		init();
		initListen();
	}

	/**
	 * Must run before initListen, because the listeners read these views and helpers.
	 */
	private void init(){
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		myApp = (MyApplication) getApplication();
		abHttp = AbHttpUtil.getInstance(this);
		back = (ImageView) findViewById(R.id.mine_safe_change_login_pwd_back);
		submit = (TextView) findViewById(R.id.mine_safe_change_login_pwd_save);
		old_pwd = (EditText) findViewById(R.id.mine_safe_change_login_pwd_input_oldpwd);
		new_pwd = (EditText) findViewById(R.id.mine_safe_change_login_pwd_input_newpwd);
		check_new_pwd = (EditText) findViewById(R.id.mine_safe_change_login_pwd_input_newpwd_check);
	}
	
	private void initListen(){
		

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		submit.setOnClickListener(new OnClickListener() {
			@SuppressLint("DefaultLocale")
			@Override
			public void onClick(View v) {
				// The values are final so the response callback can still use newpw after the
				// click handler returns.
				final String oldpw = old_pwd.getText().toString();
				final String newpw = new_pwd.getText().toString();
				final String checknewpw = check_new_pwd.getText().toString();
				
				// Checks run in this order: empty old password, empty new password, new equal to
				// old, confirmation not matching. For example, old "a" and new "a" pass both empty
				// checks and stop at the third.
				if("".equals(oldpw)){
					Parseutil.showToast(ActivityMineSafeChangeLoginPwd.this, "请输入原密码");
					return;
				}
				
				if("".equals(newpw)){
					Parseutil.showToast(ActivityMineSafeChangeLoginPwd.this, "密码不能为空");
					return;
				}
				
				if(newpw.equals(oldpw)){
					Parseutil.showToast(ActivityMineSafeChangeLoginPwd.this, "新密码不可与原密码一样，请重新输入");
					return;
				}
				if(!newpw.equals(checknewpw)){
					Parseutil.showToast(ActivityMineSafeChangeLoginPwd.this, "两次输入密码不一致，请重新输入");
					return;
				}

				
				mProgressDlg = ProgressDialog.show(ActivityMineSafeChangeLoginPwd.this, "", "登录密码修改中...");
				String url = "http://www.clinic-api.example:81/api/Patients/changepwd";
				AbRequestParams params = new AbRequestParams();
				params.put("userId",myApp.getUserId_2());
				// Both passwords go through the same MD5-then-uppercase step, so the old and new
				// values reach the server in one form.
				params.put("oldPassword",Parseutil.md5(oldpw).toUpperCase());
				params.put("newPassword", Parseutil.md5(newpw).toUpperCase());
				params.put("userType","D");
				
				abHttp.headpost(url, params, new AbStringHttpResponseListener() {
					
					@Override
					public void onSuccess(int statusCode, String content) {
						mProgressDlg.dismiss();
						JSONObject resultJson;
						try {
							resultJson = new JSONObject(content);
							
							if(resultJson.getString("status").equals("1")){
								//改完自动更新登录账号密码，免于重新登录
								editor = pref.edit();
								// The clear-and-commit removes every key in the default
								// preferences, not only the login ones, before a fresh editor
								// writes the three login values.
								editor.clear();
								editor.commit();
								editor = pref.edit();
								editor.putBoolean("remember_password", true);
								editor.putString("account", myApp.getMobile());
								// This is the plain text typed at click time, so a later automatic
								// login does not need the user to type it again.
								editor.putString("password", newpw);
								editor.commit();
								finish();
							}else{
								Parseutil.showToast(ActivityMineSafeChangeLoginPwd.this, resultJson.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Parseutil.showToast(ActivityMineSafeChangeLoginPwd.this, "登录密码修改失败，请稍后重试");
						}
					}
					
					@Override
					public void onStart() {
					}
					
					@Override
					public void onFinish() {
						
					}
					
					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						mProgressDlg.dismiss();
						// The raw response body is shown to the user as is.
						Parseutil.showToast(ActivityMineSafeChangeLoginPwd.this, content);
					}
				}, myApp.getAccess_token());
				
			}
		});
		
		
	}
	
	
	
	
	
	
	
	
	/**
	 * Both lifecycle overrides only call through to the superclass.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
