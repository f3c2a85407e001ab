/*
 * Shows one patient's profile for a contact and fetches it from the server when the screen is
 * created. onCreate binds the views, then getDoctorInfo picks a path. With a non-empty "doctor_id"
 * extra it requests the detail by user id at once; otherwise it sends the "patient_name" extra as
 * a mobile number to a lookup request and, on success, requests the detail with the user id that
 * comes back. Both paths parse the detail reply the same way, fill the shared patient field
 * through fillPatient and set only the views whose value is present. The symptom-timeline button
 * hands doctor_id and patient on to DailyTimeLineInfoActivity.
 */
package com.rentezo.aikangdoctor.activity.pagecontact;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.DailyTimeLineInfoActivity;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.Patient;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.rentezo.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与好友相关的患者个人信息
 */
public class ActivityContactPatientInfo extends AbActivity {
	private TextView d_daily_timeline;
	private TextView d_name;
	private TextView d_sex;
	private TextView d_brithday;
	private TextView d_mobile;
	private TextView d_jibing;
	private TextView d_lianxiren;
	private TextView d_lianxiren_mobile;
	private TextView d_guanxi;
	private ImageView d_headpic;
	private ImageView back;
	private AbHttpUtil abHttp;
	/**
	 * Filled when the detail response arrives, on either path. It is handed to
	 * DailyTimeLineInfoActivity through the application params, so until the detail response
	 * arrives it holds only its defaults.
	 */
	private Patient patient = new Patient();
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	private ProgressDialog mProgressDlg;
	/**
	 * Id of the patient whose detail is shown: read from the intent in onCreate, replaced by the
	 * id from the mobile lookup on that path, and passed to the timeline as "p_id".
	 */
	private String doctor_id = "";
	private MyApplication myApp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.doctor_my_friend_patient_personinfo);
		myApp = (MyApplication) getApplication();
		abHttp = AbHttpUtil.getInstance(this);
		initView();
		// getStringExtra gives null when the extra is absent, and getDoctorInfo treats null like
		// "" by falling back to the mobile lookup.
		doctor_id = getIntent().getStringExtra("doctor_id");
		// Runs after initView because the response callbacks write into the views that initView
		// binds.
		getDoctorInfo(doctor_id);
	}

	/**
	 * 初始化组件
	 */

	private void initView() {
		d_headpic = (ImageView) findViewById(R.id.my_friend_patient_user_photo);
		d_name = (TextView) findViewById(R.id.my_friend_patient_user_username);
		d_brithday = (TextView) findViewById(R.id.my_friend_patient_user_brithday);
		d_sex = (TextView) findViewById(R.id.my_friend_patient_user_sex);
		d_mobile = (TextView) findViewById(R.id.my_friend_patient_user_mobilenum);
		d_jibing = (TextView) findViewById(R.id.my_friend_patient_user_suozai_jibing_info);
		d_lianxiren = (TextView) findViewById(R.id.my_friend_patient_user_suozai_jijin_lianxiren);
		d_lianxiren_mobile = (TextView) findViewById(R.id.my_friend_patient_user_suozai_lianxifangshi);
		d_guanxi = (TextView) findViewById(R.id.my_friend_patient_user_suozai_guanxi_info);


		/**
		 * 查看症状日志的操作
		 */
		d_daily_timeline = (TextView) findViewById(R.id.rl_user_chakan_daily_timeline);
		d_daily_timeline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				Intent intent = new Intent(ActivityContactPatientInfo.this, DailyTimeLineInfoActivity.class);
				intent.putExtra("p_id", doctor_id);
				// The patient is stored in the application params on each click rather than at
				// load, so a click after the detail reply carries the parsed values and an earlier
				// click carries defaults; on the mobile path doctor_id also stays unresolved until
				// the lookup succeeds.
				myApp.setParam("Patient", patient);
				startActivity(intent);
			}
		});
		back = (ImageView) findViewById(R.id.my_friend_patient_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NBSEventTrace.onClickEvent(arg0);
				ActivityContactPatientInfo.this.finish();
			}
		});
	}

	/**
	 * Requests the patient detail and shows it; an id that is null or empty switches to resolving
	 * the patient from the mobile number in the intent first.
	 */
	private void getDoctorInfo(String id) {
		if(id!=null && !id.equals("")){
			final String url = MyApi.URL_BASE + "api/Patients/getPatentDetail?userId="
					+ id;
			// The access token is passed as the last argument, and the reply is handled in the
			// listener callbacks rather than returned.
			abHttp.headget(url,null, new AbStringHttpResponseListener() {
				@Override
				public void onStart() {
				}
				@Override
				public void onFinish() {
				}
				@Override
				public void onFailure(int statusCode, String content,
										Throwable error) {
					// On failure the response body itself is shown as the toast text.
					Parseutil.showToast(ActivityContactPatientInfo.this, content);
				}
				@SuppressLint("DefaultLocale")
				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						JSONObject obj = NBSJSONObjectInstrumentation.init(content);
						// A missing status or result key throws JSONException, which is only
						// printed, so nothing on screen changes.
						String status=obj.getString("status");
						if(status.equals("1")){
							// org.json's getString returns the text "null" for a JSON null, which
							// is why each value below is also compared with "null"; an absent key
							// instead throws and skips the whole fill.
							String headpic = obj.getJSONObject("result").getString("headImg");
							String name = obj.getJSONObject("result").getString("userName");
							String sex	= obj.getJSONObject("result").getString("gender");
							String bri = obj.getJSONObject("result").getString("birthday");
							String mobile = obj.getJSONObject("result").getString("mobile");
							String lxr = obj.getJSONObject("result").getString("emergencyPerson");
							String lxrM = obj.getJSONObject("result").getString("emergencyTel");
							String gx = obj.getJSONObject("result").getString("relation");
							String jb="";
							JSONArray json = obj.getJSONObject("result").getJSONArray("diseaseList");
							// Joins the disease names with commas: entries A and B give "A,B". An
							// empty list leaves jb empty, so the disease view keeps its layout
							// text.
							for(int i=0;i<json.length();i++){
								JSONObject job= json.getJSONObject(i);
								if(!jb.equals("")){
									jb=jb+",";
								}
								jb=jb+job.getString("deseasename");
							}

							fillPatient(headpic, name, sex, bri, jb);

							ImgUtils.loadPatientAvator(headpic,d_headpic);
							if(name!=null&&!"".equals(name)&&!"null".equals(name)){
								d_name.setText(name);
							}
							if(sex!=null&&!"".equals(sex)&&!"null".equals(sex)){
								// Gender "M" in either case shows 男; any other non-empty value,
								// not only "F", shows 女. The upper-casing uses the default locale,
								// hence the lint suppression above.
								if(sex.toUpperCase().equals("M")){
									d_sex.setText("男");
								}else{
									d_sex.setText("女");
								}
							}
							if(bri!=null&&!"".equals(bri)&&!"null".equals(bri)){
								// Shows only the first ten characters, the yyyy-MM-dd part; for
								// example "1980-05-12T00:00:00" shows "1980-05-12". The value must
								// be at least ten characters long.
								d_brithday.setText(bri.substring(0,10));
							}
							if(mobile!=null&&!"".equals(mobile)&&!"null".equals(mobile)){
								d_mobile.setText(mobile);
							}
							// jb is never null here; the null check only keeps the pattern of the
							// other fields.
							if(jb!=null&&!"".equals(jb)&&!"null".equals(jb)){
								d_jibing.setText(jb);
							}
							if(lxr!=null&&!"".equals(lxr)&&!"null".equals(lxr)){
								d_lianxiren.setText(lxr);
							}
							if(lxrM!=null&&!"".equals(lxrM)&&!"null".equals(lxrM)){
								d_lianxiren_mobile.setText(lxrM);
							}
							if(gx!=null&&!"".equals(gx)&&!"null".equals(gx)){
								d_guanxi.setText(gx);
							}
						}else{
							Parseutil.showToast(ActivityContactPatientInfo.this,
									obj.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, myApp.getAccess_token());
		}else{
			// Without an id, the "patient_name" extra is used as the mobile number for the lookup
			// request.
			String mobile = getIntent().getStringExtra("patient_name"); //手机号码
			String url = MyApi.URL_BASE + "api/Patients/getOtherInformation?mobile="+mobile;
			abHttp.headget(url,null, new AbStringHttpResponseListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onFailure(int statusCode, String content,
									  Throwable error) {
					Parseutil.showToast(ActivityContactPatientInfo.this, content);
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						JSONObject obj = NBSJSONObjectInstrumentation.init(content);
						String status=obj.getString("status");
						// A status other than "1" from the lookup shows the server message, as the
						// other path does.
						if(status.equals("1")){
							// On success, result holds the patient's user id as plain text.
							String userid = obj.getString("result");
							String url = MyApi.URL_BASE + "api/Patients/getPatentDetail?userId="
									+ userid;
							// Storing the id in doctor_id lets a later timeline click pass the
							// resolved id.
							doctor_id = obj.getString("result");
							// The detail request is nested so that it is only sent after the
							// lookup succeeds. Its failure and parse handling mirror the direct
							// path.
							abHttp.headget(url,null, new AbStringHttpResponseListener() {
								@Override
								public void onStart() {
								}
								@Override
								public void onFinish() {
								}
								@Override
								public void onFailure(int statusCode, String content,
													  Throwable error) {
									Parseutil.showToast(ActivityContactPatientInfo.this, content);
								}
								@SuppressLint("DefaultLocale")
								@Override
								public void onSuccess(int statusCode, String content) {
									try {
										// These locals shadow the lookup reply's obj and status,
										// so from here on they refer to the detail reply.
										JSONObject obj = NBSJSONObjectInstrumentation.init(content);
										String status=obj.getString("status");
										if(status.equals("1")){
											String headpic = obj.getJSONObject("result").getString("headImg");
											String name = obj.getJSONObject("result").getString("userName");
											String sex	= obj.getJSONObject("result").getString("gender");
											String bri = obj.getJSONObject("result").getString("birthday");
											String mobile = obj.getJSONObject("result").getString("mobile");
											String lxr = obj.getJSONObject("result").getString("emergencyPerson");
											String lxrM = obj.getJSONObject("result").getString("emergencyTel");
											String gx = obj.getJSONObject("result").getString("relation");
											String jb="";
											JSONArray json = obj.getJSONObject("result").getJSONArray("diseaseList");
											for(int i=0;i<json.length();i++){
												JSONObject job= json.getJSONObject(i);
												if(!jb.equals("")){
													jb=jb+",";
												}
												jb=jb+job.getString("deseasename");
											}

											// This branch fills the patient field and the views in
											// the same way as the path with a user id.
											fillPatient(headpic, name, sex, bri, jb);
											ImgUtils.loadPatientAvator(headpic,d_headpic);
											if(name!=null&&!"".equals(name)&&!"null".equals(name)){
												d_name.setText(name);
											}
											if(sex!=null&&!"".equals(sex)&&!"null".equals(sex)){
												if(sex.toUpperCase().equals("M")){
													d_sex.setText("男");
												}else{
													d_sex.setText("女");
												}
											}
											if(bri!=null&&!"".equals(bri)&&!"null".equals(bri)){
												d_brithday.setText(bri.substring(0,10));
											}
											if(mobile!=null&&!"".equals(mobile)&&!"null".equals(mobile)){
												d_mobile.setText(mobile);
											}
											if(jb!=null&&!"".equals(jb)&&!"null".equals(jb)){
												d_jibing.setText(jb);
											}
											if(lxr!=null&&!"".equals(lxr)&&!"null".equals(lxr)){
												d_lianxiren.setText(lxr);
											}
											if(lxrM!=null&&!"".equals(lxrM)&&!"null".equals(lxrM)){
												d_lianxiren_mobile.setText(lxrM);
											}
											if(gx!=null&&!"".equals(gx)&&!"null".equals(gx)){
												d_guanxi.setText(gx);
											}
										}else{
											Parseutil.showToast(ActivityContactPatientInfo.this,
													obj.getString("message"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}, myApp.getAccess_token());
						}else{
							Parseutil.showToast(ActivityContactPatientInfo.this,
									obj.getString("message"));
						}
					} catch (JSONException e) {
						// A malformed lookup reply is only printed, and no detail request is made.
						e.printStackTrace();
					}
				}
			}, myApp.getAccess_token());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** Fills the patient handed to the timeline from the detail reply. */
	private void fillPatient(String headpic, String name, String sex, String bri, String jb) {
		// Avatar, name and gender go through StringUtil.getString, while the disease list below is
		// stored as built.
		patient.setAvator(StringUtil.getString(headpic));
		patient.setName(StringUtil.getString(name));
		patient.setGender(StringUtil.getString(sex));

		// Age stays 0, stored as "0", when the birthday is empty.
		int year = 0;
		if(!StringUtil.isEmpty(bri)){
			Calendar calendar = Calendar.getInstance();
			// Age is the current calendar year minus the first four characters of the birthday, so
			// month and day are ignored. A birthday in 1985 gives the current year minus 1985,
			// even before the birthday has passed that year.
			year = calendar.get(Calendar.YEAR)-Integer.parseInt(bri.substring(0,4));
		}

		patient.setAge(year+"");
		patient.setDisease(jb);
	}
}
