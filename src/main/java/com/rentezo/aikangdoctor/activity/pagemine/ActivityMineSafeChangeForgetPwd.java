/*
 * Resets a forgotten password in two steps. The code button checks the phone number, starts a
 * 60-second countdown on itself and asks the server for a verification code, keeping the code from
 * the reply in code_num. The submit button checks the number, compares the typed code with
 * code_num, checks that the two passwords match and then sends the number, the code and the hashed
 * password. The countdown Runnable, tm_count and the Handler are shared by the button,
 * resetGetCode and onDestroy, and all of them stop the countdown with removeCallbacks.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：忘记密码（手机号、验证码、新密码两次），重置成功后返回登录页
 */
public class ActivityMineSafeChangeForgetPwd extends Activity {

	private ImageView back;
	private TextView submit, getcode;
	private EditText mobile, checkcode, new_pwd, check_new_pwd;
	private ProgressDialog mProgressDlg;
	/**
	 * Empty until a code request succeeds, and submit compares the typed code with it, so no code
	 * passes before then.
	 */
	private String code_num = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_mine_safe_forget_pwd);
		init();
		initListen();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so run does not keep reposting itself after the screen is gone.
		myHander.removeCallbacks(run);
		super.onDestroy();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.mine_safe_forget_pwd_back);
		submit = (TextView) findViewById(R.id.mine_safe_forget_pwd_save);
		getcode = (TextView) findViewById(R.id.mine_safe_forget_pwd_get_checkcode_);
		mobile = (EditText) findViewById(R.id.mine_safe_forget_pwd_input_num);
		checkcode = (EditText) findViewById(R.id.mine_safe_forget_pwd_checkcode);
		new_pwd = (EditText) findViewById(R.id.mine_safe_forget_pwd_input_pwd);
		check_new_pwd = (EditText) findViewById(R.id.mine_safe_forget_pwd_input_pwd_02);
	}

	private void initListen() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String num = mobile.getText().toString();
				if (num.equals("") || !Parseutil.isMobileNO(num)) {
					Parseutil.showToast(ActivityMineSafeChangeForgetPwd.this, "请检查手机号是否正确");
					return;
				}
				// The countdown starts before the request, so the first tick greys the button and
				// blocks clicks while the reply is awaited; a refused or failed request calls
				// resetGetCode to undo it.
				myHander.post(run);
				MyApi.api_getVerifyCode(ActivityMineSafeChangeForgetPwd.this, num, "4", new MyApi.APICallBack() {
					@Override
					public void OnSuccess(int statusCode, String content) {
						try {
							JSONObject json = NBSJSONObjectInstrumentation.init(content);
							if (json.getString("status").equals("1")) {
								// A JSONException stores nothing here, and the countdown runs on
								// until it reaches zero.
								code_num = json.getString("result");
								Parseutil.showToast(ActivityMineSafeChangeForgetPwd.this, "短信已发至手机，请查收");
							} else {
								Parseutil.showToast(ActivityMineSafeChangeForgetPwd.this, json.getString("message"));
								resetGetCode();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void OnFailure(int statusCode, String message) {
						Parseutil.showToast(ActivityMineSafeChangeForgetPwd.this, message);
						resetGetCode();
					}
				});
			}
		});

		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String num = mobile.getText().toString();
				String code = checkcode.getText().toString();
				String newpw = new_pwd.getText().toString();
				String checknewpw = check_new_pwd.getText().toString();
				if (num.equals("") || !Parseutil.isMobileNO(num)) {
					Parseutil.showToast(ActivityMineSafeChangeForgetPwd.this, "请检查手机号是否正确");
					return;
				}
				// Rejects an empty code and any code that differs from the one the server
				// returned, e.g. "4821" typed after a reply of "4812".
				if (code.equals("") || !code.equals(code_num)) {
					Parseutil.showToast(ActivityMineSafeChangeForgetPwd.this, "验证码错误");
					return;
				}
				if (newpw.equals("")) {
					Parseutil.showToast(ActivityMineSafeChangeForgetPwd.this, "密码不能为空");
					return;
				}
				if (!newpw.equals(checknewpw)) {
					Parseutil.showToast(ActivityMineSafeChangeForgetPwd.this, "两次输入密码不一致，请重新输入");
					return;
				}
				resetPwd(num, code, newpw);
			}
		});
	}

	/**
	 * 重置登录密码
	 */
	private void resetPwd(String num, String code, String newpw) {
		mProgressDlg = ProgressDialog.show(this, "", "提交中...");
		// The password is sent as Parseutil.md5 of the typed text in upper case, not as typed.
		MyApi.api_resetPwd(this, num, code, Parseutil.md5(newpw).toUpperCase(), new MyApi.APICallBack() {
			@Override
			public void OnSuccess(int statusCode, String content) {
				mProgressDlg.dismiss();
				try {
					JSONObject json = NBSJSONObjectInstrumentation.init(content);
					if (json.getString("status").equals("1")) {
						Parseutil.showToast(ActivityMineSafeChangeForgetPwd.this, "密码已重置，请重新登录");
						myHander.removeCallbacks(run);
						finish();
					} else {
						Parseutil.showToast(ActivityMineSafeChangeForgetPwd.this, json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnFailure(int statusCode, String message) {
				mProgressDlg.dismiss();
				Parseutil.showToast(ActivityMineSafeChangeForgetPwd.this, message);
			}
		});
	}

	/**
	 * Puts the code button back to idle: the counter returns to 60, the label and red colour come
	 * back, any pending tick is removed and clicks work again. Runs when the countdown ends and
	 * when a code request fails.
	 */
	private void resetGetCode() {
		tm_count = 60;
		getcode.setText("获取验证码");
		getcode.setTextColor(Color.RED);
		myHander.removeCallbacks(run);
		getcode.setClickable(true);
	}

	private int tm_count = 60;
	private Handler myHander = new Handler();
	/**
	 * Each tick shows the seconds left, counts down and reposts itself one second later. Starting
	 * from 60 it shows 60s down to 1s, and the tick that finds 0, about 60 seconds after the
	 * start, calls resetGetCode.
	 */
	Runnable run = new Runnable() {

		@Override
		public void run() {
			if (tm_count > 0) {
				getcode.setText("已发送" + tm_count + "s");
				getcode.setTextColor(Color.LTGRAY);
				tm_count--;
				myHander.postDelayed(run, 1000);
				getcode.setClickable(false);
			} else {
				resetGetCode();
			}
		}
	};
}
