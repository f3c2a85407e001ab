/*
 * Shows a patient's profile: it takes an id from the launching intent, fetches the patient detail
 * record over HTTP, and fills the name, birthday, sex, mobile, disease, emergency contact and
 * relation views from the JSON result. When the intent carries no id, it first asks the server to
 * resolve one from the intent's patient_name extra, stores that id in doctor_id, and only then
 * requests the detail. Tapping the timeline view opens the daily timeline for whatever doctor_id
 * holds at tap time, and the back image closes the screen. Every request goes through the
 * AbHttpUtil instance set in initView, with the access token from the application object.
 */
package com.rentezo.aikangdoctor.activity.pagecontact;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.rentezo.aikangdoctor.activity.DailyTimeLineInfoActivity;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.Parseutil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorMyFriendPatientInfoActivity extends AbActivity{
	private ImageView back;
	private TextView d_daily_timeline;
	private ImageView d_headpic;
	private TextView d_name;
	private TextView d_brithday;
	private TextView d_sex;
	private TextView d_mobile;
	private TextView d_jibing;
	private TextView d_lianxiren;
	private TextView d_lianxiren_mobile;
	private TextView d_guanxi;
	private SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
	private AbHttpUtil abHttp;
	private MyApplication myApp;
	/**
	 * Patient id shared by the detail request and the timeline tap. It starts empty, is
	 * overwritten in onCreate with the intent extra (which may be null), and is overwritten again
	 * by the lookup branch of getDoctorInfo.
	 */
	private String doctor_id="";
	private ProgressDialog mProgressDlg;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_my_friend_patient_personinfo);
		// initView must run before getDoctorInfo, because the request callbacks write into the
		// views and use abHttp, and both are assigned there.
		initView();
		doctor_id=getIntent().getStringExtra("doctor_id");
		getDoctorInfo(doctor_id);
		
	}
	private void initView(){
		myApp =(MyApplication)getApplication();
		abHttp = AbHttpUtil.getInstance(this);
		d_headpic=(ImageView)findViewById(R.id.my_friend_patient_user_photo);
		d_name=(TextView)findViewById(R.id.my_friend_patient_user_username);
		d_brithday=(TextView)findViewById(R.id.my_friend_patient_user_brithday);
		d_sex=(TextView)findViewById(R.id.my_friend_patient_user_sex);
		d_mobile=(TextView)findViewById(R.id.my_friend_patient_user_mobilenum);
		d_jibing=(TextView)findViewById(R.id.my_friend_patient_user_suozai_jibing_info);
		d_lianxiren=(TextView)findViewById(R.id.my_friend_patient_user_suozai_jijin_lianxiren);
		d_lianxiren_mobile=(TextView)findViewById(R.id.my_friend_patient_user_suozai_lianxifangshi);
		d_guanxi=(TextView)findViewById(R.id.my_friend_patient_user_suozai_guanxi_info);
		d_daily_timeline=(TextView)findViewById(R.id.rl_user_chakan_daily_timeline);
		d_daily_timeline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(DoctorMyFriendPatientInfoActivity.this,DailyTimeLineInfoActivity.class);
				// Passes doctor_id as it is at tap time, so after a lookup this is the resolved id
				// rather than the missing intent extra.
				intent.putExtra("p_id",doctor_id);
				startActivity(intent);
			}
		});
		back=(ImageView)findViewById(R.id.my_friend_patient_back);
		back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
					finish();
			}
			
		});
		
	}
	private void getDoctorInfo(String id){
		// A null id and an empty id both take the lookup branch; any other value goes straight to
		// the detail request.
		if(id==null || id.equals("")){
			// no user id given: look it up by the patient's mobile first, then load the details
			String name = getIntent().getStringExtra("patient_name");
			// The patient_name extra is sent as the mobile query parameter, URL-encoded by
			// encodeParam.
			String url = "http://www.doctor-app.example:81/api/Patients/getOtherInformation?mobile="+encodeParam(name);
			abHttp.headget(url, null, new AbStringHttpResponseListener() {
				@Override
				public void onStart() {
				   
				}
				@Override
				public void onFinish() {
				}
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					// A failed request only shows the response content as a toast, and the views
					// keep their layout defaults.
					Parseutil.showToast(DoctorMyFriendPatientInfoActivity.this, content);
				}
				@Override
				public void onSuccess(int statusCode, String content) {
					JSONObject json=null;
					try {
						
						json = new JSONObject(content);
						// Status "1" means the lookup found an id in result; any other status
						// shows the server's message instead.
						if(json.getString("status").equals("1")){
							String url = "http://www.doctor-app.example:81/api/Patients/getPatentDetail?userId="+encodeParam(json.getString("result"));
							// Stored before the second request, so the timeline tap uses the
							// resolved id even if the detail request then fails.
							doctor_id=json.getString("result");
								abHttp.headget(url, null, new AbStringHttpResponseListener() {
									@Override
									public void onStart() {
									   
									}
									@Override
									public void onFinish() {
									}
									@Override
									public void onFailure(int statusCode, String content, Throwable error) {
										Parseutil.showToast(DoctorMyFriendPatientInfoActivity.this, content);
									}
									@Override
									public void onSuccess(int statusCode, String content) {
										JSONObject json=null;
										try {
											
											json = new JSONObject(content);
											if(json.getString("status").equals("1")){
												// Every field is read with getString before any view
												// is touched, so one missing key throws
												// JSONException and leaves all views unchanged.
												String headpic=json.getJSONObject("result").getString("headImg");
												String name=json.getJSONObject("result").getString("userName");
												String sex=json.getJSONObject("result").getString("gender");
												String bri = json.getJSONObject("result").getString("birthday");
												String mobile = json.getJSONObject("result").getString("mobile");
												String lxr = json.getJSONObject("result").getString("emergencyPerson");
												String lxrM = json.getJSONObject("result").getString("emergencyTel");
												String gx = json.getJSONObject("result").getString("relation");
												String jb ="";
												JSONArray json1 =json.getJSONObject("result").getJSONArray("diseaseList");
												// Joins the disease names with commas and no spaces,
												// so a list of A then B gives "A,B". An empty list
												// leaves jb empty, and the disease view is then not
												// set.
												for(int i=0;i<json1.length();i++){
													JSONObject ss=json1.getJSONObject(i);
													if(!jb.equals("")){
														jb+=",";
													}
													jb+=ss.getString("deseasename");
												}
												// Shows the patient_moren drawable while loading,
												// for an empty URI and on failure, and
												// RoundedBitmapDisplayer(100) rounds the corners
												// with a 100 pixel radius.
												DisplayImageOptions options = new DisplayImageOptions.Builder()
														.imageScaleType(ImageScaleType.EXACTLY) 
														.showImageForEmptyUri(R.drawable.patient_moren) // 设置图片Uri为空或是错误的时候显示的图片  
														.showImageOnLoading(R.drawable.patient_moren) // 设置图片加载或解码过程中的图片  
														.showImageOnFail(R.drawable.patient_moren) // 设置图片加载或解码过程中发生错误显示的图片   
														.cacheInMemory(true)  
														.displayer(new RoundedBitmapDisplayer(100)) 
														.build();
												ImageLoader.getInstance().displayImage(headpic, d_headpic,options);
												
												// Each view is set only when its value is non-null,
												// non-empty and not the text null, so absent fields
												// keep whatever the layout shows.
												if(name!=null && !"".equals(name) && !"null".equals(name)){
													d_name.setText(name);
												}
												if(sex!=null && !"".equals(sex) && !"null".equals(sex)){
													// Any gender other than M, in either case, is shown
													// as female, including unexpected codes.
													if(sex.toUpperCase().equals("M")){
														d_sex.setText("男");
													}else{
														d_sex.setText("女");
													}
												}
												if(bri!=null && !"".equals(bri) && !"null".equals(bri)){
													// Keeps the first ten characters, the length of a
													// yyyy-MM-dd date, and drops any time part that
													// follows.
													d_brithday.setText(bri.substring(0,10));
												}
												if(mobile!=null && !"".equals(mobile) && !"null".equals(mobile)){
													d_mobile.setText(mobile);
												}
												if(jb!=null && !"".equals(jb) && !"null".equals(jb)){
													d_jibing.setText(jb);
												}
												if(lxr!=null && !"".equals(lxr) && !"null".equals(lxr)){
													d_lianxiren.setText(lxr);
												}
												if(lxrM!=null && !"".equals(lxrM) && !"null".equals(lxrM)){
													d_lianxiren_mobile.setText(lxrM);
												}
												
												if(gx!=null && !"".equals(gx) && !"null".equals(gx)){
													d_guanxi.setText(gx);
												}
												
											}else{
												Parseutil.showToast(DoctorMyFriendPatientInfoActivity.this, json.getString("message"));
										    }
										} catch (JSONException e) {
											// Parse errors are only printed to the log; nothing is
											// shown to the user.
											e.printStackTrace();
										}
						                
								    }
		                    },myApp.getAccess_token());
							
							
								
						}else{
							Parseutil.showToast(DoctorMyFriendPatientInfoActivity.this, json.getString("message"));
						}
						
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				   
			     }
	        },myApp.getAccess_token());
			
			
			
		}else{
			// Direct branch: the same detail request and view filling as the nested one above,
			// without the id lookup.
			String url = "http://www.doctor-app.example:81/api/Patients/getPatentDetail?userId="+encodeParam(doctor_id);
			abHttp.headget(url, null, new AbStringHttpResponseListener() {
				@Override
				public void onStart() {
				   
				}
				@Override
				public void onFinish() {
				}
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					Parseutil.showToast(DoctorMyFriendPatientInfoActivity.this, content);
				}
				@Override
				public void onSuccess(int statusCode, String content) {
					JSONObject json=null;
					try {
						
						json = new JSONObject(content);
						if(json.getString("status").equals("1")){
							String headpic=json.getJSONObject("result").getString("headImg");
							String name=json.getJSONObject("result").getString("userName");
							String sex=json.getJSONObject("result").getString("gender");
							String bri = json.getJSONObject("result").getString("birthday");
							String mobile = json.getJSONObject("result").getString("mobile");
							String lxr = json.getJSONObject("result").getString("emergencyPerson");
							String lxrM = json.getJSONObject("result").getString("emergencyTel");
							String gx = json.getJSONObject("result").getString("relation");
							String jb ="";
							JSONArray json1 =json.getJSONObject("result").getJSONArray("diseaseList");
							for(int i=0;i<json1.length();i++){
								JSONObject ss=json1.getJSONObject(i);
								if(!jb.equals("")){
									jb+=",";
								}
								jb+=ss.getString("deseasename");
							}
							DisplayImageOptions options = new DisplayImageOptions.Builder()
							.imageScaleType(ImageScaleType.EXACTLY) 
				            .showImageForEmptyUri(R.drawable.patient_moren) // 设置图片Uri为空或是错误的时候显示的图片  
				            .showImageOnLoading(R.drawable.patient_moren) // 设置图片加载或解码过程中的图片  
				            .showImageOnFail(R.drawable.patient_moren) // 设置图片加载或解码过程中发生错误显示的图片   
				            .cacheInMemory(true)  
				            .displayer(new RoundedBitmapDisplayer(100)) 
				            .build();
							ImageLoader.getInstance().displayImage(headpic, d_headpic,options);
							
							if(name!=null && !"".equals(name) && !"null".equals(name)){
								d_name.setText(name);
							}
							if(sex!=null && !"".equals(sex) && !"null".equals(sex)){
								if(sex.toUpperCase().equals("M")){
									d_sex.setText("男");
								}else{
									d_sex.setText("女");
								}
							}
							if(bri!=null && !"".equals(bri) && !"null".equals(bri)){
								d_brithday.setText(bri.substring(0,10));
							}
							if(mobile!=null && !"".equals(mobile) && !"null".equals(mobile)){
								d_mobile.setText(mobile);
							}
							if(jb!=null && !"".equals(jb) && !"null".equals(jb)){
								d_jibing.setText(jb);
							}
							if(lxr!=null && !"".equals(lxr) && !"null".equals(lxr)){
								d_lianxiren.setText(lxr);
							}
							if(lxrM!=null && !"".equals(lxrM) && !"null".equals(lxrM)){
								d_lianxiren_mobile.setText(lxrM);
							}
							
							if(gx!=null && !"".equals(gx) && !"null".equals(gx)){
								d_guanxi.setText(gx);
							}
							
							
						}else{
							Parseutil.showToast(DoctorMyFriendPatientInfoActivity.this, json.getString("message"));
				     }
			} catch (JSONException e) {
				e.printStackTrace();
			}
	     }
},myApp.getAccess_token());
		}
	
	
	}
	private static String encodeParam(String value){
		// String.valueOf turns a null value into the text null, so a missing extra is still sent
		// as a parameter instead of throwing.
		String s=String.valueOf(value);
		try {
			// Java guarantees UTF-8 support, so the unencoded fallback below is not expected to
			// run.
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
	/**
	 * These lifecycle overrides only delegate to the superclass.
	 */
	protected void onResume() {
		
		super.onResume();
	}
	protected void onPause() {
		
		super.onPause();
	}
	protected void onDestroy() {
		
		super.onDestroy();
	}

}
