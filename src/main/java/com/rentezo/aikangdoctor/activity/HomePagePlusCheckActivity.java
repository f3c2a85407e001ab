/*
 * Screen for checking an add-number verification code. The user types the code or fills it by
 * scanning with CaptureActivity, then the check button sends it with the doctor's userId to
 * checkAddNum and toasts the outcome. The back button hides the soft keyboard before finishing
 * with a slide animation.
 */
package com.rentezo.aikangdoctor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.rentezo.zxing.activity.CaptureActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePagePlusCheckActivity extends AbActivity {

	/**
	 * Shown on each check tap and dismissed on every outcome: empty input, request failure and
	 * response handling.
	 */
	private ProgressDialog mProgressDlg;
	private ImageView back;
	private MyApplication myApp;
	private TextView check,search;
	private AbHttpUtil abHttp;
	private EditText inputcheckNo;
	/**
	 * Request code that matches the scanner result in onActivityResult.
	 */
	public static final int SCAN_CODE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.doctor_home_page_plus_check);
		// initData must run first, because initListener attaches listeners to the views it looks
		// up.
		initData();
		initListener();
	}
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	public void initData() {
		myApp=(MyApplication) getApplication();
		abHttp=AbHttpUtil.getInstance(this);
		back=(ImageView) findViewById(R.id.home_page_plus_check_nav_service);
		inputcheckNo=(EditText) findViewById(R.id.home_page_plus_check_input_box);
		check=(TextView) findViewById(R.id.home_page_plus_check_check);
		search=(TextView) findViewById(R.id.home_page_plus_check_search);
	}

	public void initListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before finish so it does not stay up during the slide-out
				// transition.
				boolean isOpen = imm.isActive();
				if(isOpen){
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				HomePagePlusCheckActivity.this.finish();
				HomePagePlusCheckActivity.this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			}
			
		});
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// The dialog is shown before the input is checked, so the empty-input branch must
				// also dismiss it.
				mProgressDlg = ProgressDialog.show(HomePagePlusCheckActivity.this, "",
						"验证中...");
				String user_id=myApp.getUserId_2();
				String check_code=inputcheckNo.getText().toString();
				// Both values must be non-empty; for example, an empty code shows the check-code
				// toast without sending a request.
				if (!user_id.equals("")&&!check_code.equals("")){
					// Builds URL_BASE + "api/Doctors/checkAddNum?userId=<id>&code=<code>"; for
					// example, code 1234 ends the URL with "&code=1234".
					String url = new StringBuilder(MyApi.URL_BASE)
					.append("api/Doctors/checkAddNum?").append("userId=").
					append(user_id).append("&").append("code=").append(check_code).toString();
					// headget receives the access token as its last argument, alongside the
					// listener.
					abHttp.headget(url, null,
							new AbStringHttpResponseListener() {
								@Override
								public void onStart() {
								}
								@Override
								public void onFinish() {
								}
								@Override
								public void onFailure(int statusCode,
										String content, Throwable error) {
									mProgressDlg.dismiss(); 
									Parseutil.showToast(HomePagePlusCheckActivity.this, content);
								}
								@Override
								public void onSuccess(int statusCode, String content) {
									try {
										mProgressDlg.dismiss(); 
										JSONObject resultJson = NBSJSONObjectInstrumentation.init(content);
										String status=resultJson.getString("status");
										// Status "1" means the code was accepted; any other status
										// shows the server's message.
										if (status.equals("1")) {
											Parseutil.showToast(HomePagePlusCheckActivity.this, "验证成功");
										} else{
											Parseutil.showToast(HomePagePlusCheckActivity.this, resultJson.getString("message"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
										Parseutil.showToast(HomePagePlusCheckActivity.this, "验证异常");
									}
								}
							}, myApp.getAccess_token());
				}else{
					Parseutil.showToast(HomePagePlusCheckActivity.this, "请检查验证码是否正确");
					mProgressDlg.dismiss(); 
				}
			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				//跳至扫描界面
				Intent intent = new Intent(HomePagePlusCheckActivity.this,
						CaptureActivity.class);
				// The scanner receives the same userId that the check request uses.
				intent.putExtra("userId",myApp.getUserId_2());
				startActivityForResult(intent, SCAN_CODE);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case SCAN_CODE:
				// On RESULT_OK the scanned text fills the input box, and the user still taps check
				// to verify it; a cancelled scan leaves the box unchanged.
				if (resultCode == RESULT_OK) {
					String result = data.getStringExtra("result");
					inputcheckNo.setText(result);
				}
				break;
			default:
				break;
		}
	}
}
