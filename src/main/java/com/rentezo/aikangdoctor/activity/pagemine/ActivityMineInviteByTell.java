/*
 * Takes a mobile number, strips spaces and hyphens, and checks the format and that it is not the
 * user's own number. It then sends the invitation through MyApi.api_sendMyInvitation. A status of
 * "1" shows success, sets RESULT_OK and finishes; any other status shows the server message. The
 * send button is disabled while the request is pending.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ab.activity.AbActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生：输入手机号邀请. The caller reloads its invitation list whatever this screen returns.
 */
public class ActivityMineInviteByTell extends AbActivity implements View.OnClickListener {
	private ImageView back;
	private EditText inputTellNum;
	private View sendInvite;
	private MyApplication myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.doctor_mine_invite_by_tell_num);
		myApp = (MyApplication) getApplication();
		back = (ImageView) findViewById(R.id.mine_invite_by_tellnum_back);
		inputTellNum = (EditText) findViewById(R.id.mine_invite_by_tellnum_input_tellnum);
		sendInvite = findViewById(R.id.mine_invite_by_tellnum_send_invite);
		back.setOnClickListener(this);
		sendInvite.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.mine_invite_by_tellnum_back:
			finish();
			break;
		case R.id.mine_invite_by_tellnum_send_invite:
			invite();
			break;
		default:
			break;
		}
	}

	private void invite() {
		// 与通讯录邀请相同的号码清理：去掉空格和横线
		String phone = inputTellNum.getText().toString().replaceAll(" ", "").replaceAll("-", "");
		// Format is checked on the cleaned string, so digits typed in groups separated by spaces
		// or hyphens still pass.
		if (!Parseutil.isMobileNO(phone)) {
			Parseutil.showToast(this, "请输入正确的手机号码");
			return;
		}
		// The cleaned number is compared with the mobile number stored in the application.
		if (phone.equals(myApp.getMobile())) {
			Parseutil.showToast(this, "不可以邀请自己");
			return;
		}
		// Blocks a second submission while the request is pending; both callbacks turn it back on.
		sendInvite.setClickable(false);
		MyApi.api_sendMyInvitation(this, myApp.getUserId_2(), phone, new MyApi.APICallBack() {

			@Override
			public void OnSuccess(int statusCode, String content) {
				// Re-enabled first, so a failed status leaves the button usable.
				sendInvite.setClickable(true);
				try {
					JSONObject json = NBSJSONObjectInstrumentation.init(content);
					if (json.getString("status").equals("1")) {
						Parseutil.showToast(ActivityMineInviteByTell.this, "邀请成功");
						setResult(RESULT_OK);
						finish();
					} else {
						Parseutil.showToast(ActivityMineInviteByTell.this, json.getString("message"));
					}
				} catch (JSONException e) {
					// A response that is not valid JSON is only printed; no toast appears and the
					// screen stays open.
					e.printStackTrace();
				}
			}

			@Override
			public void OnFailure(int statusCode, String message) {
				sendInvite.setClickable(true);
				Parseutil.showToast(ActivityMineInviteByTell.this, message);
			}
		});
	}
}
