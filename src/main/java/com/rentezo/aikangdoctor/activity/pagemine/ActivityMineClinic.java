/*
 * Shows a doctor's clinic summary screen and links to its settings screens. The header holds the
 * avatar, name, title, hospital and three rating figures; five rows open the basic info, service
 * settings, rest settings, Q&A settings and QR code screens. onCreate reads the login state from
 * MyApplication. An empty user id opens the login screen; otherwise initData binds the views and
 * starts getUserInfo, and initListen wires the rows. The getUserInfo response fills the header and
 * stores the hospital and department ids that the service-settings row forwards, and onResume
 * repeats the fetch whenever the screen returns.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.main.DoctorLoginActivity;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *    开店
 *
 */

public class ActivityMineClinic extends AbActivity {
	private MyApplication myApp;
	private AbHttpUtil abHttp;
	
	private ImageView back;
	private LinearLayout basicInfo;
	private LinearLayout serviceSet;
	private RelativeLayout stopset;
	private RelativeLayout questionAnswer;
	private RelativeLayout myCode;
	private ImageView headpic;
	private TextView userName;
	private TextView zhicheng;
	private TextView hospital;
	private TextView attitude;
	private TextView medical_skill;
	private TextView responseTime;
	
	/**
	 * Filled from hospitalId and adminisId in getUserInfo's success callback. They stay null until
	 * the first response arrives, so a service-settings tap before then sends null extras.
	 */
	private String yiyuan_id;
	private String keshi_id;
	
	private DecimalFormat df = new DecimalFormat("##0.00");
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        this.setAbContentView(R.layout.doctor_mine_clinic);
	        
	        myApp = (MyApplication) getApplication();
	        // An empty user id means no one is logged in. The login screen is started and view
	        // setup is skipped, but this activity is not finished, so it stays beneath the login
	        // screen.
	        if (myApp.getUserId_2().equals("")) {
				Intent intent_quit = new Intent(this, DoctorLoginActivity.class);
				startActivity(intent_quit);
			}else{
				initData();
				initListen();
			}
	        
	 }
	 
	 private void initData() {
	    	abHttp = AbHttpUtil.getInstance(this);
	    	// The request is started before the views are looked up. Its callback writes into the
	    	// view fields assigned below, so those fields must be set before the response is
	    	// handled.
	    	getUserInfo();
	        back = (ImageView) findViewById(R.id.mine_clinic_back);  
	        basicInfo = (LinearLayout) findViewById(R.id.mine_clinic_relativelayout_02_01);
	        serviceSet = (LinearLayout) findViewById(R.id.mine_clinic_relativelayout_02_02);
	        stopset = (RelativeLayout) findViewById(R.id.mine_clinic_relativelayout_04);
	        questionAnswer = (RelativeLayout) findViewById(R.id.mine_clinic_relativelayout_05);
	        myCode = (RelativeLayout) findViewById(R.id.mine_clinic_relativelayout_06);
	        headpic = (ImageView) findViewById(R.id.mine_clinic_doctor_image);
	        
	         // Shows the avatar cached in MyApplication straight away; the headImg from the server
	         // response replaces it when getUserInfo succeeds.
	         ImgUtils.loadDocAvator(myApp.getHeadImg(),headpic);
	        userName = (TextView) findViewById(R.id.mine_clinic_doctor_name);
	        zhicheng = (TextView) findViewById(R.id.mine_clinic_doctor_zhicheng);
	        hospital = (TextView) findViewById(R.id.mine_clinic_doctor_hospital);
	        attitude = (TextView) findViewById(R.id.mine_clinic_attitude_info);
	        medical_skill = (TextView) findViewById(R.id.mine_clinic_medical_skill_info);
	        responseTime = (TextView) findViewById(R.id.mine_clinic_response_time_info);
	}
	 
	 private void initListen() {
	       //点击返回
	    	back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Each handler reads the login state again at click time, so a user id cleared
					// while this screen is open sends the tap to the login screen instead of the
					// target screen.
					NBSEventTrace.onClickEvent(arg0);
					myApp = (MyApplication) getApplication();
					  if (myApp.getUserId_2().equals("")) {
							Intent intent_quit = new Intent(ActivityMineClinic.this, DoctorLoginActivity.class);
							startActivity(intent_quit);
						}else{
							finish();
						}
				}
			});
	        //点击基本信息
	    	basicInfo.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View arg0) {
						NBSEventTrace.onClickEvent(arg0);
						myApp = (MyApplication) getApplication();
						  if (myApp.getUserId_2().equals("")) {
								Intent intent_quit = new Intent(ActivityMineClinic.this, DoctorLoginActivity.class);
								startActivity(intent_quit);
							}else{
								Intent intent_basic = new Intent(ActivityMineClinic.this, ActivityMineClinicBasicInfo.class);
								startActivity(intent_basic);
							}
					}
				});
	    //点击服务设置
	    	serviceSet.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						NBSEventTrace.onClickEvent(arg0);
						myApp = (MyApplication) getApplication();
						  if (myApp.getUserId_2().equals("")) {
								Intent intent_quit = new Intent(ActivityMineClinic.this, DoctorLoginActivity.class);
								startActivity(intent_quit);
							}else{
								Intent intent_service = new Intent(ActivityMineClinic.this, ActivityMineClinicServiceSet.class);
								// These are the ids stored by the latest getUserInfo response, not
								// values read at click time.
								intent_service.putExtra("yiyuan_id", yiyuan_id);
								intent_service.putExtra("keshi_id", keshi_id);
								startActivity(intent_service);
							}
						
					}
				});
	    //点击设置休息
	    	stopset.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						NBSEventTrace.onClickEvent(arg0);
						myApp = (MyApplication) getApplication();
						  if (myApp.getUserId_2().equals("")) {
								Intent intent_quit = new Intent(ActivityMineClinic.this, DoctorLoginActivity.class);
								startActivity(intent_quit);
							}else{
								Intent intent_stop_service = new Intent(ActivityMineClinic.this, ActivityMineClinicStopServiceSet.class);
								startActivity(intent_stop_service);
							}
					}
				});
	    //点击问答设置
	    	questionAnswer.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						NBSEventTrace.onClickEvent(arg0);
						myApp = (MyApplication) getApplication();
						  if (myApp.getUserId_2().equals("")) {
								Intent intent_quit = new Intent(ActivityMineClinic.this, DoctorLoginActivity.class);
								startActivity(intent_quit);
							}
						  else{
								Intent intent_question_answer = new Intent(ActivityMineClinic.this, ActivityMineClinicQuestionAnswer.class);
								startActivity(intent_question_answer);
							}
						
					}
				});
	    //点击我的二维码
	    	myCode.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						NBSEventTrace.onClickEvent(arg0);
						myApp = (MyApplication) getApplication();
						  if (myApp.getUserId_2().equals("")) {
								Intent intent_quit = new Intent(ActivityMineClinic.this, DoctorLoginActivity.class);
								startActivity(intent_quit);
							}else{
				                Intent intent_quit = new Intent(ActivityMineClinic.this, ActivityMineClinicMyQrcode.class);
				                startActivity(intent_quit);
							}
		                // This toast shows after either branch, including when the tap was
		                // redirected to login.
		                Toast.makeText(ActivityMineClinic.this,"我的二维码", Toast.LENGTH_SHORT).show();
					}
				});
	    
	 }
	 
	/**
	    * 获取用户信息
	    * */
	   private void getUserInfo() {
			// With a null or empty id no request is made, and the views keep whatever they already
			// show.
			String userId = myApp.getUserId_2();	
			if(userId == null || "".equals(userId)){
				return;
			}
			// The user id is appended to the query string as is, without URL encoding.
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
					// On failure the response body itself is shown as the toast text.
					Parseutil.showToast(ActivityMineClinic.this, content);
				}
				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						JSONObject resultJson = NBSJSONObjectInstrumentation.init(content);
						// Every key is read with getString before any view is touched, so a
						// missing key throws and no view changes. The two id fields may already be
						// set if only a later key such as respPre is missing.
						String head_pic = resultJson.getJSONObject("result").getString("headImg");
						String user_name = resultJson.getJSONObject("result").getString("userName");
						String zhi_cheng = resultJson.getJSONObject("result").getString("jobTitle");
						String yiyuan = resultJson.getJSONObject("result").getString("hospitalName");
						String taidu = resultJson.getJSONObject("result").getString("attributePre");
						String yishu = resultJson.getJSONObject("result").getString("skillPre");
						yiyuan_id = resultJson.getJSONObject("result").getString("hospitalId");
						keshi_id = resultJson.getJSONObject("result").getString("adminisId");
						String xiangying = resultJson.getJSONObject("result").getString("respPre");
						
						// The avatar URL is used without the empty and "null" checks that the text
						// fields get below.
						ImgUtils.loadDocAvator(head_pic,headpic);
						// getString returns a JSON null as the text "null", so that text is
						// treated like an empty value. A skipped field keeps its previous text.
						if(user_name != null && !"".equals(user_name) && !"null".equals(user_name)){
							userName.setText(user_name);
						}
						if(zhi_cheng != null && !"".equals(zhi_cheng) && !"null".equals(zhi_cheng)){
							zhicheng.setText(zhi_cheng);
						}
						if(yiyuan != null && !"".equals(yiyuan) && !"null".equals(yiyuan)){
							// Names longer than 12 chars keep the first 12 plus "...". A 15-char
							// name shows as 15 chars, and an exactly 12-char name is shown whole.
							if(yiyuan.length() > 12){
								yiyuan =  yiyuan.substring(0, 12) +"...";
							}
							hospital.setText(yiyuan);
						}
						if(taidu != null && !"".equals(taidu) && !"null".equals(taidu)){
							// Ratings are cut to their first 5 characters, not rounded: "4.8333"
							// shows as "4.833", and "4.8" shows unchanged.
							if(taidu.length() > 5){
								taidu = taidu.substring(0, 5);
							}
							attitude.setText(taidu);
						}
						if(yishu != null && !"".equals(yishu) && !"null".equals(yishu)){
							if(yishu.length() > 5){
								yishu = yishu.substring(0, 5);
							}
							medical_skill.setText(yishu);
						}
						
						// The response-time figure gets the same 5-character cut as the two
						// ratings.
						if(xiangying != null && !"".equals(xiangying) && !"null".equals(xiangying)){
							if(xiangying.length() > 5){
								xiangying = xiangying.substring(0, 5);
							}
							responseTime.setText(xiangying);
						}								
					} catch (JSONException e) {
						// A malformed response is only printed, and the screen keeps its earlier
						// values.
						e.printStackTrace();
					}
				}
			},myApp.getAccess_token());
		}
	 @Override
	 protected void onPause() {
			super.onPause();
			// Pairs with MobclickAgent.onResume so Umeng can measure time spent on this screen.
			MobclickAgent.onPause(this);
			myApp = (MyApplication) getApplication();
			if (myApp.getUserId_2().equals("")) {
				Intent intent_quit = new Intent(this, DoctorLoginActivity.class);
				startActivity(intent_quit);
			}
		}

		@Override
		protected void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
			myApp = (MyApplication) getApplication();
			// There is no return after this redirect, so the avatar load and getUserInfo still
			// run; getUserInfo then returns early on the empty id.
			if (myApp.getUserId_2().equals("")) {
				Intent intent_quit = new Intent(this, DoctorLoginActivity.class);
				startActivity(intent_quit);
			}
			 ImgUtils.loadDocAvator(myApp.getHeadImg(),headpic);
			 // Refetching on every resume means edits made on the settings screens show up on
			 // return. On first launch it also repeats the request started in onCreate, so two
			 // requests are sent.
			 getUserInfo();
		}
		@Override
		protected void onRestart() {
			super.onRestart();
			myApp = (MyApplication) getApplication();
			if (myApp.getUserId_2().equals("")) {
				Intent intent_quit = new Intent(this, DoctorLoginActivity.class);
				startActivity(intent_quit);
			}
		}
}
