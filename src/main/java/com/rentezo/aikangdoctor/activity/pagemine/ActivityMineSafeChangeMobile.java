/*
 * Lets the doctor move the account to a new mobile number, confirmed by an SMS code and the login
 * password. The get-code button checks the number, starts a 60-second countdown and requests a
 * code; a successful reply stores the returned code in code_num. Submit compares the typed code
 * with code_num on the device, then posts the new and old numbers, the upper-cased MD5 password
 * and the code. On success it saves the new number and password in preferences and in
 * MyApplication, then closes. tm_count, myHander and run make up the countdown, and several reply
 * paths reset it so a new code can be requested.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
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

public class ActivityMineSafeChangeMobile extends Activity {

	private ImageView back;
	private TextView submit,getcode;
	private MyApplication myApp;
	private EditText mobile,checkcode,login_pwd;
	private AbHttpUtil abHttp;
	private ProgressDialog mProgressDlg;
	/**
	 * Holds the code from the last successful get-code reply; submit requires the typed code to
	 * equal it exactly.
	 */
	private String code_num = "";
	private SharedPreferences pref;
	private Editor editor;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_mine_safe_change_mobile);
		init();
		initListen();
	}

	
	private void init() {
		myApp = ((MyApplication) getApplication());
		abHttp = AbHttpUtil.getInstance(this);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		back = (ImageView) findViewById(R.id.mine_safe_change_mobile_back);
		submit = (TextView) findViewById(R.id.mine_safe_change_mobile_save);
		getcode = (TextView) findViewById(R.id.mine_safe_change_mobile_get_checkcode);
		mobile = (EditText) findViewById(R.id.mine_safe_change_mobile_input_num);
		checkcode = (EditText) findViewById(R.id.mine_safe_change_mobile_checkcode);
		login_pwd = (EditText) findViewById(R.id.mine_safe_change_mobile_input_pwd);
	}
	
	private void initListen(){
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		submit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				final String num = mobile.getText().toString();
				final String code = checkcode.getText().toString();
				final String pwd = login_pwd.getText().toString();
				// Submit checks only that the number is not empty; the format check with
				// isMobileNO runs on the get-code button.
				if(num == null || num.equals("")){
					Parseutil.showToast(ActivityMineSafeChangeMobile.this, "请检查手机号是否正确");
					return;
				}
				if(code == null || !code.equals(code_num)){
					Parseutil.showToast(ActivityMineSafeChangeMobile.this, "验证码错误");
					return;
				}

				if(pwd == null || pwd.equals("")){
					Parseutil.showToast(ActivityMineSafeChangeMobile.this, "密码不能为空");
					return;
				}
							
				// Every path of the listener below dismisses this dialog.
				mProgressDlg = ProgressDialog.show(ActivityMineSafeChangeMobile.this, "", "提交中。。。。");
				String url = "http://www.clinic-api.example:81/api/Patients/updateMobile";
				AbRequestParams params = new AbRequestParams();
				params.put("newMobile",num);
				params.put("oldMobile",myApp.getMobile());
				params.put("password",Parseutil.md5(pwd).toUpperCase());
				params.put("verifyCode",code);
				// The "D" that the password page sends as userType travels here under the key
				// "version".
				params.put("version","D");
				
				abHttp.headpost(url, params, new AbStringHttpResponseListener() {
					
					@Override
					public void onSuccess(int statusCode, String content) {
						mProgressDlg.dismiss();
						JSONObject resultJson;
						try {
							resultJson = new JSONObject(content);
							if(resultJson.getString("status").equals("1")){
								editor = pref.edit();
								editor.putBoolean("remember_password", true);
								// Values are read from the fields again when the reply arrives,
								// rather than from the finals captured at click time.
								editor.putString("account", mobile.getText().toString());
								editor.putString("password", login_pwd.getText().toString());
								// Keeps the in-memory mobile in step with the saved account, so
								// later requests that send getMobile use the new number.
								myApp.setMobile(mobile.getText().toString());
								editor.commit();
								finish();
							}else{
								Parseutil.showToast(ActivityMineSafeChangeMobile.this, resultJson.getString("message"));
								// These four steps reset the countdown and re-enable the button,
								// matching the else branch of run.
								tm_count =60;
								getcode.setText("获取验证码");
								getcode.setTextColor(Color.RED);
								myHander.removeCallbacks(run);
								getcode.setClickable(true);
							}
						} catch (JSONException e) {
							// A reply that cannot be parsed leaves the dialog dismissed and the
							// countdown running.
							e.printStackTrace();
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
						Parseutil.showToast(ActivityMineSafeChangeMobile.this, content);
						mProgressDlg.dismiss();
						tm_count =60;
						getcode.setText("获取验证码");
						getcode.setTextColor(Color.RED);
						myHander.removeCallbacks(run);
						getcode.setClickable(true);
					}
				}, myApp.getAccess_token());

			}
		});

		
		getcode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				final String num = mobile.getText().toString();
				if(num == null || num.equals("") || !Parseutil.isMobileNO(num)){
					Parseutil.showToast(ActivityMineSafeChangeMobile.this, "请检查手机号是否正确");
					return;
				}
				// The countdown starts before the request is sent, so the button is disabled at
				// once even if the request later fails.
				myHander.post(run);
				String url = "http://www.clinic-api.example:81/api/Patients/getVerifyCode?phoneoremail="+num+"&type=3&userType=D";
				abHttp.headget(url, null, new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
						
					}
					@Override
					public void onFinish() {
						
					}
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject json = new JSONObject(content);
							if(json.getString("status").equals("1")){
								// The server's "result" field is taken as the code that submit
								// will compare against.
								code_num = json.getString("result");
								Parseutil.showToast(ActivityMineSafeChangeMobile.this, "短信已发至手机，请查收");
							}else{
								Parseutil.showToast(ActivityMineSafeChangeMobile.this,json.getString("message"));
								tm_count =60;
								getcode.setText("获取验证码");
								getcode.setTextColor(Color.RED);
								myHander.removeCallbacks(run);
								getcode.setClickable(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// the response carries the verification code, so it is not logged
						Log.e("", "getVerifyCode response status " + statusCode);
					}
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// Unlike the submit failure, this path leaves the countdown running until
						// it runs out.
						Parseutil.showToast(ActivityMineSafeChangeMobile.this, content);
						Log.e("", content);
					}
				}, myApp.getAccess_token());
			}
		});
	}
	
	/**
	 * Seconds left on the countdown; it is shared by run and by every reset path.
	 */
	private int tm_count = 60;
	private Handler myHander = new Handler();
	/**
	 * Trace: the first call shows 60s and sets tm_count to 59, then it reposts itself every 1000
	 * ms. The call that shows 1s leaves 0, so the next call resets to 60 and re-enables the button
	 * after about 61 seconds.
	 */
	Runnable run = new Runnable() {
		
		@Override
		public void run() {
			if(tm_count > 0){
				getcode.setText("已发送"+tm_count+"s");
				getcode.setTextColor(Color.LTGRAY);
				tm_count--;
				myHander.postDelayed(run, 1000);
				// Disabling on every tick also undoes any click that a reset path allowed while a
				// tick was still pending.
				getcode.setClickable(false);
			}else{
				tm_count = 60;
				getcode.setText("获取验证码");
				getcode.setTextColor(Color.RED);
				myHander.removeCallbacks(run);
				getcode.setClickable(true);
			}
		}
	};
	
	

	/**
	 * Pausing does not stop the countdown; only onDestroy removes it.
	 */
	@Override
	protected void onPause() {
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Removes the pending tick so the countdown stops posting updates to views after the
		// activity is destroyed.
		myHander.removeCallbacks(run);
		super.onDestroy();
	}
}
