/*
 * Shows the welcome screen. Its button records in the "first_pref" preferences that the first run
 * is over, then opens the login page and closes itself, so back does not return here.
 */
package com.rentezo.aikangdoctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.rentezo.aikangdoctor.activity.main.DoctorLoginActivity;
import com.rentezo.aikkangdoctor.activity.R;

/**
 * 功能：首次运行的欢迎页，进入后不再显示
 */
public class WelccomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_activity_welcome);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goLogin();
			}
		});
	}

	/**
	 * 记录已运行过，进入登录页
	 */
	private void goLogin() {
		SharedPreferences preferences = getSharedPreferences("first_pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstIn", false);
		// commit writes synchronously, so the flag is stored before the login page starts.
		editor.commit();
		Intent intent = new Intent(WelccomeActivity.this, DoctorLoginActivity.class);
		startActivity(intent);
		finish();
	}
}
