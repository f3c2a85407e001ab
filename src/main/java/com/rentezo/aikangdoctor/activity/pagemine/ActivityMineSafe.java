/*
 * Security settings menu. Two rows open their screens directly. The withdrawal-password row first
 * asks the server whether a pay password exists, then opens the password screen with the extra
 * isSetTiXianPwd set to "1" or "0". Unlike the other screens here, it extends plain Activity and
 * uses setContentView.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：安全设置（修改登录密码、提现密码、手机号）
 */
public class ActivityMineSafe extends Activity implements OnClickListener {

	private ImageView back;
	private RelativeLayout change_pw, change_ti_pw, change_phone_num;
	private MyApplication myApp;
	/**
	 * Used only by openTiXianPwd.
	 */
	private AbHttpUtil abHttp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_mine_safe);
		myApp = (MyApplication) getApplication();
		abHttp = AbHttpUtil.getInstance(this);
		back = (ImageView) findViewById(R.id.mine_safe_back);
		change_pw = (RelativeLayout) findViewById(R.id.mine_safe_change_pw);
		change_ti_pw = (RelativeLayout) findViewById(R.id.mine_safe_change_ti_pw);
		change_phone_num = (RelativeLayout) findViewById(R.id.mine_safe_change_phone_num);
		back.setOnClickListener(this);
		change_pw.setOnClickListener(this);
		change_ti_pw.setOnClickListener(this);
		change_phone_num.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_safe_back:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			break;
		case R.id.mine_safe_change_pw:
			startActivity(new Intent(this, ActivityMineSafeChangeLoginPwd.class));
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			break;
		case R.id.mine_safe_change_ti_pw:
			openTiXianPwd();
			break;
		case R.id.mine_safe_change_phone_num:
			startActivity(new Intent(this, ActivityMineSafeChangeMobile.class));
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			break;
		default:
			break;
		}
	}

	/**
	 * 先查是否已设置提现密码，再进入设置或修改提现密码
	 */
	private void openTiXianPwd() {
		String url = MyApi.URL_BASE + "api/Patients/hasPayPwd?userid=" + myApp.getUserId_2();
		abHttp.headget(url, null, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// On failure the server content is toasted and the password screen is not opened.
				Parseutil.showToast(ActivityMineSafe.this, content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// Defaults to "0", so a parse error or any other reply opens the screen as not
				// set.
				String isSet = "0"; // 0: 表示没有设置提现密码
				try {
					JSONObject json = NBSJSONObjectInstrumentation.init(content);
					// Both checks are needed; e.g. status "1" with result "false" keeps "0".
					if (json.getString("status").equals("1") && "true".equals(json.getString("result"))) {
						isSet = "1"; // 1: 已设置提现密码
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Opens even when parsing failed, using the default value.
				Intent intent = new Intent(ActivityMineSafe.this, ActivityMineSafeChangeTiXianPwd.class);
				intent.putExtra("isSetTiXianPwd", isSet);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			}
		}, myApp.getAccess_token());
	}
}
