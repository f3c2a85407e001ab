/*
 * Shows the doctor's review status from the "renzhen_status" extra. "-1" means rejected, "0" means
 * not yet approved, and anything else, including a missing extra, means just submitted. The
 * complete-info link opens ActivityMineLogin and passes the status only when it was rejected, and
 * both back paths return to the login page.
 */
package com.rentezo.aikangdoctor.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineLogin;
import com.rentezo.aikkangdoctor.activity.R;

/**
 * 功能：认证审核状态（0 未验证，-1 认证失败，无值为刚提交认证），可去完善认证信息
 */
public class DoctorLoginRegisterShenheActivity extends Activity {

	private ImageView back;
	private TextView status, wanshan;
	private String renzhenStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_mine_login_shenhe);
		renzhenStatus = getIntent().getStringExtra("renzhen_status");
		back = (ImageView) findViewById(R.id.mine_login_shenhe_back);
		status = (TextView) findViewById(R.id.shenhe_status);
		wanshan = (TextView) findViewById(R.id.shenhe_wanshan_info);

		if ("-1".equals(renzhenStatus)) {
			status.setText("认证未通过，请完善认证信息后重新提交");
		} else if ("0".equals(renzhenStatus)) {
			status.setText("您的认证信息尚未通过审核，审核通过后即可登录使用");
		} else {
			status.setText("认证信息已提交，请耐心等待审核");
		}

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backToLogin();
			}
		});
		wanshan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DoctorLoginRegisterShenheActivity.this, ActivityMineLogin.class);
				if ("-1".equals(renzhenStatus)) {
					// 认证审核未通过
					intent.putExtra("update_shenhe", renzhenStatus);
				}
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back is routed to the login page instead of the previous screen.
		backToLogin();
	}

	/**
	 * 返回登录页
	 */
	private void backToLogin() {
		Intent intent = new Intent(this, DoctorLoginActivity.class);
		// With CLEAR_TOP and SINGLE_TOP, a login page already in the task is brought forward with
		// the screens above it removed, rather than a second one being created.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
}
