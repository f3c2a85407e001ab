/*
 * Lets the doctor view and edit the clinic's text profile: specialty and introduction, background,
 * and academic achievements. initData binds the views and calls getUserInfo, which shows a
 * progress dialog, fetches the clinic info and fills the read-only header and the three edit
 * boxes. The submit handler checks login and the required field, strips newlines from the three
 * texts and posts them with the access token. A status of "1" in the reply closes the screen; any
 * other status shows the server's message. Both requests share mProgressDlg, and each callback
 * dismisses the dialog that field currently holds.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *    开店
 *
 */

public class ActivityMineClinicBasicInfo extends AbActivity {
	private MyApplication myApp;
	private AbHttpUtil abHttp;
	private ImageView back;
	private ImageView headpic;
	private TextView userName;
	private TextView zhicheng;
	private TextView hospital;
	private TextView keshi;
	private EditText skillInfo;
	private EditText stuInfo;
	private EditText achievementsInfo;
	private TextView submit;
	
	
	/**
	 * Holds the dialog of the most recent request. Each request's success or failure callback
	 * dismisses it.
	 */
	private ProgressDialog mProgressDlg;
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // This screen does no login check of its own; getUserInfo skips the fetch and submit
	        // refuses to send when the user id is empty.
	        this.setAbContentView(R.layout.doctor_mine_clinic_login_info);
	        
	        initData();
	       	initListen();
	   }
	 
	 
	 private void initData() {
	    	abHttp = AbHttpUtil.getInstance(this);
	    	myApp = (MyApplication) getApplication();
	    	headpic = (ImageView) findViewById(R.id.mine_clinic_login_info_doctor_image); 
	        userName = (TextView) findViewById(R.id.mine_clinic_login_info_doctor_name);
	        zhicheng = (TextView) findViewById(R.id.mine_clinic_login_info_doctor_zhicheng);
	        hospital = (TextView) findViewById(R.id.mine_clinic_login_info_doctor_hospital);
	        keshi = (TextView) findViewById(R.id.mine_clinic_login_info_doctor_keshi);
	        skillInfo = (EditText) findViewById(R.id.mine_clinic_login_info_best_info);
	        stuInfo = (EditText) findViewById(R.id.mine_clinic_login_info_bk_info);
	        achievementsInfo = (EditText) findViewById(R.id.mine_clinic_login_info_result_info);
	        back = (ImageView) findViewById(R.id.mine_clinic_login_info_back);  
	        submit = (TextView) findViewById(R.id.mine_clinic_login_info_submit);
	        // The fetch starts last, after every view it fills has been bound.
	        getUserInfo();
	     }
	 	private void initListen() {
		 	back.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						NBSEventTrace.onClickEvent(arg0);
						// Back closes the screen without saving any edits.
						finish();
					}
				});
	        //点击提交
		 	submit.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View arg0) {
						NBSEventTrace.onClickEvent(arg0);
						String userId = myApp.getUserId_2();	
						// With no user id, nothing is sent and the user is asked to log in again.
						if(userId == null || "".equals(userId)){
							Parseutil.showToast(ActivityMineClinicBasicInfo.this, "提交出错，请重新登录");
							return;
						}
						String url = MyApi.URL_BASE+"api/Doctors/updateClinicInfo";
						String shanchan = skillInfo.getText().toString();
						// The text is trimmed first and then every "\n" is removed, so multi-line
						// input becomes one line: "a\n b\n" becomes "a\n b", then "a b". "\r"
						// characters are kept.
						shanchan = shanchan.trim().replace("\n", "");
						// Only the specialty text is required. Background and achievements may be
						// sent as empty strings.
						if(shanchan == null || "".equals(shanchan)){
							Parseutil.showToast(ActivityMineClinicBasicInfo.this, "请先填写擅长及诊所介绍");
							return;
						}
						String beijing = stuInfo.getText().toString();
						beijing = beijing.trim().replace("\n", "");
						String xueshu =  achievementsInfo.getText().toString();
						xueshu = xueshu.trim().replace("\n", "");
						
						AbRequestParams params = new AbRequestParams();
						params.put("userId", userId);
						params.put("skillInfo", shanchan);
						params.put("stuInfo", beijing);
						params.put("achievementsInfo", xueshu);
						
						// The dialog is shown before the post. Only onSuccess and onFailure
						// dismiss it; onFinish does not.
						mProgressDlg = ProgressDialog.show(ActivityMineClinicBasicInfo.this,"","提交诊所基本信息...");
						abHttp.headpost(url,params, new AbStringHttpResponseListener() {
							@Override
							public void onStart() {
							}
							@Override
							public void onFinish() {
							}
							@Override
							public void onFailure(int statusCode, String content,Throwable error) {
								Parseutil.showToast(ActivityMineClinicBasicInfo.this, content);
								mProgressDlg.dismiss();
							}
							@Override
							public void onSuccess(int statusCode, String content) {
								// The dialog is dismissed before parsing, so a malformed reply
								// cannot leave it on screen.
								mProgressDlg.dismiss();
								try {
									JSONObject resultJson = NBSJSONObjectInstrumentation.init(content);
									if(resultJson.getString("status").equals("1")){
										finish();
									}else{
										// If the reply has no "message" key, getString throws, the
										// catch below prints it, and no toast is shown.
										Parseutil.showToast(ActivityMineClinicBasicInfo.this, resultJson.getString("message"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						},myApp.getAccess_token());
					}
				});
	     }
	  /**
	    * 获取基本信息
	    * */
	   private void getUserInfo() {
			String userId = myApp.getUserId_2();	
			if(userId == null || "".equals(userId)){
				return;
			}
			// Shown for the length of the fetch and dismissed in both the success and failure
			// callbacks.
			mProgressDlg = ProgressDialog.show(this,"","获取诊所基本信息...");
			String url = MyApi.URL_BASE+"api/Doctors/getClinicInfo?userId="+userId;
			abHttp.headget(url, null, new AbStringHttpResponseListener() {
				@Override
				public void onStart() {
				}
				@Override
				public void onFinish() {
				}
				@Override
				public void onFailure(int statusCode, String content,Throwable error) {
					Parseutil.showToast(ActivityMineClinicBasicInfo.this, content);
					mProgressDlg.dismiss();
				}
				@Override
				public void onSuccess(int statusCode, String content) {
					mProgressDlg.dismiss();
					try {
						JSONObject resultJson = NBSJSONObjectInstrumentation.init(content);
						// The value is discarded, but a missing headImg key still throws and skips
						// every update below.
						resultJson.getJSONObject("result").getString("headImg");
						String user_name = resultJson.getJSONObject("result").getString("userName");
						String zhi_cheng = resultJson.getJSONObject("result").getString("jobTitle");
						String yi_yuan = resultJson.getJSONObject("result").getString("hospitalName");
						String ke_shi = resultJson.getJSONObject("result").getString("adminisName");
						String shanchan = resultJson.getJSONObject("result").getString("skillInfo");
						String beijing = resultJson.getJSONObject("result").getString("stuInfo");
						String xueshu = resultJson.getJSONObject("result").getString("achievementsInfo");
						 // The avatar comes from the MyApplication cache, not from the headImg in
						 // this response.
						 ImgUtils.loadDocAvator(myApp.getHeadImg(),headpic);
						if(user_name != null && !"".equals(user_name) && !"null".equals(user_name)){
							userName.setText(user_name);
						}
						if(zhi_cheng != null && !"".equals(zhi_cheng) && !"null".equals(zhi_cheng)){
							zhicheng.setText(zhi_cheng);
						}
						if(yi_yuan != null && !"".equals(yi_yuan) && !"null".equals(yi_yuan)){
							// This uses the same cut as the clinic screen: more than 12 chars keep
							// the first 12 plus "...".
							if(yi_yuan.length() > 12){
								yi_yuan =  yi_yuan.substring(0, 12) +"...";
							}
							hospital.setText(yi_yuan);
						}
						if(ke_shi != null && !"".equals(ke_shi) && !"null".equals(ke_shi)){
							keshi.setText(ke_shi);
						}
						// Server texts fill the edit boxes only when they are non-empty and not
						// "null"; otherwise a box keeps what it already holds, and submit sends
						// that.
						if(shanchan != null && !"".equals(shanchan) && !"null".equals(shanchan)){
							skillInfo.setText(shanchan);
						}
						if(beijing != null && !"".equals(beijing) && !"null".equals(beijing)){
							stuInfo.setText(beijing);
						}
						if(xueshu != null && !"".equals(xueshu) && !"null".equals(xueshu)){
							achievementsInfo.setText(xueshu);
						}									
				
					} catch (JSONException e) {
						// A parse failure is only printed, and the edit boxes stay as they were.
						e.printStackTrace();
					}
				}
			},myApp.getAccess_token());
		}
	 @Override
	 public void onResume() {
			super.onResume();
			// Umeng session tracking, paired with the onPause call below.
			MobclickAgent.onResume(this);
		}

		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}

	
}
