/*
 * Registers a doctor in two phases. Requesting a code checks the phone number, starts a 60-second
 * countdown on the request button and asks the server to send a code, keeping the code the server
 * returns in code_num; any failure stops the countdown and re-enables the button. Submitting
 * checks the number again, compares the typed code with code_num, requires a password, and then
 * sends the MD5 of the password in upper case. The countdown runs on a Handler and is removed on
 * success and in onDestroy.
 */
package com.rentezo.aikangdoctor.activity.main;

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
 * 功能：医生注册（手机号、验证码、密码），成功后返回登录页
 */
public class DoctorLoginRegisterActivity extends Activity {

	private ImageView back;
	private EditText mobile, checkcode, password;
	private TextView getcode, submit;
	private ProgressDialog mProgressDlg;
	/**
	 * Empty until a code request succeeds. Because the submit check also rejects an empty typed
	 * code, registering needs a prior successful request.
	 */
	private String code_num = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_login_register_register);
		init();
		initListen();
	}

	@Override
	protected void onDestroy() {
		// Stops pending countdown ticks so that they do not touch views after the activity is
		// gone.
		myHander.removeCallbacks(run);
		super.onDestroy();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.img_back);
		mobile = (EditText) findViewById(R.id.ed_mobile);
		getcode = (TextView) findViewById(R.id.tv_getverify);
		checkcode = (EditText) findViewById(R.id.ed_verify);
		password = (EditText) findViewById(R.id.ed_pw);
		submit = (TextView) findViewById(R.id.tv_register);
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
					Parseutil.showToast(DoctorLoginRegisterActivity.this, "请检查手机号是否正确");
					return;
				}
				// The first tick runs right away and disables the button, so the countdown starts
				// before the server replies.
				myHander.post(run);
				MyApi.api_getVerifyCode(DoctorLoginRegisterActivity.this, num, "1", new MyApi.APICallBack() {
					@Override
					public void OnSuccess(int statusCode, String content) {
						try {
							JSONObject json = NBSJSONObjectInstrumentation.init(content);
							if (json.getString("status").equals("1")) {
								// The returned "result" field is what submit compares the typed
								// code against.
								code_num = json.getString("result");
								Parseutil.showToast(DoctorLoginRegisterActivity.this, "短信已发至手机，请查收");
							} else {
								Parseutil.showToast(DoctorLoginRegisterActivity.this, json.getString("message"));
								resetGetCode();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Parseutil.showToast(DoctorLoginRegisterActivity.this, "获取验证码失败，请重试");
							resetGetCode();
						}
					}

					@Override
					public void OnFailure(int statusCode, String message) {
						Parseutil.showToast(DoctorLoginRegisterActivity.this, message);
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
				String pwd = password.getText().toString();
				if (num.equals("") || !Parseutil.isMobileNO(num)) {
					Parseutil.showToast(DoctorLoginRegisterActivity.this, "请检查手机号是否正确");
					return;
				}
				// Compares the typed code exactly with the stored one, so extra spaces or a code
				// from an earlier request fail.
				if (code.equals("") || !code.equals(code_num)) {
					Parseutil.showToast(DoctorLoginRegisterActivity.this, "验证码错误");
					return;
				}
				if (pwd.equals("")) {
					Parseutil.showToast(DoctorLoginRegisterActivity.this, "密码不能为空");
					return;
				}
				register(num, code, pwd);
			}
		});
	}

	/**
	 * 注册
	 */
	private void register(String num, String code, String pwd) {
		mProgressDlg = ProgressDialog.show(this, "", "注册中...");
		// The password is sent as the result of Parseutil.md5, upper-cased, never as the typed
		// text.
		MyApi.api_register(this, num, code, Parseutil.md5(pwd).toUpperCase(), new MyApi.APICallBack() {
			@Override
			public void OnSuccess(int statusCode, String content) {
				mProgressDlg.dismiss();
				try {
					JSONObject json = NBSJSONObjectInstrumentation.init(content);
					if (json.getString("status").equals("1")) {
						Parseutil.showToast(DoctorLoginRegisterActivity.this, "注册成功，请登录");
						// Removes the countdown before finishing so no tick is left pending.
						myHander.removeCallbacks(run);
						finish();
					} else {
						Parseutil.showToast(DoctorLoginRegisterActivity.this, json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Parseutil.showToast(DoctorLoginRegisterActivity.this, "注册失败，请重试");
				}
			}

			@Override
			public void OnFailure(int statusCode, String message) {
				mProgressDlg.dismiss();
				Parseutil.showToast(DoctorLoginRegisterActivity.this, message);
			}
		});
	}

	/**
	 * Returns the button to its idle state: the count is restored to 60, the label and red colour
	 * come back, pending ticks are removed and the button is clickable again.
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
	Runnable run = new Runnable() {

		@Override
		public void run() {
			// Each tick shows the remaining seconds and then counts down. The first tick shows 60s
			// and the sixtieth shows 1s; the tick one second later finds 0 and resets, about 60
			// seconds after the tap.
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
