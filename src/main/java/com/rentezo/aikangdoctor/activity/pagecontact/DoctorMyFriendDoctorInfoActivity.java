/*
 * Shows the profile of one doctor, identified by the doctor_id string extra of the starting
 * intent. initView binds the views, then getDoctorInfo requests that doctor's data with the
 * session token. It copies each non-blank field into its TextView and loads the head image into a
 * rounded ImageView. A missing or empty id shows an error toast and closes the screen without any
 * request. The back button finishes the screen with a slide-out animation.
 */
package com.rentezo.aikangdoctor.activity.pagecontact;

import android.app.ProgressDialog;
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
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.Parseutil;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorMyFriendDoctorInfoActivity extends AbActivity {

	private AbHttpUtil abHttp;
	private ImageView back,d_headpic;
	private TextView d_name,d_speciality,d_keshi,d_yiyuan,d_zhicheng,d_brithday,d_sex,d_mobile,d_introduce;
	private ProgressDialog mProgressDlg;
	private MyApplication myApp;
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Holds the id read from the intent; it becomes null if the extra is absent, a case that
	 * getDoctorInfo checks.
	 */
	private String doctor_id="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_my_friend_doctor_personinfo);
		initView();
	}

	private void initView() {
		myApp = (MyApplication)getApplication();
		abHttp = AbHttpUtil.getInstance(this);
		d_headpic=(ImageView)findViewById(R.id.my_friend_user_photo);
		d_name=(TextView)findViewById(R.id.my_friend_user_username);
		d_speciality=(TextView)findViewById(R.id.my_friend_user_shangchang);
		d_brithday=(TextView)findViewById(R.id.my_friend_user_brithday);
		d_sex=(TextView)findViewById(R.id.my_friend_user_sex);
		d_mobile=(TextView)findViewById(R.id.my_friend_user_mobilenum);
		d_yiyuan=(TextView)findViewById(R.id.my_friend_user_suozai_yiyuan_info);
		d_keshi=(TextView)findViewById(R.id.my_friend_user_suozai_keshi_info);
		d_zhicheng=(TextView)findViewById(R.id.my_friend_user_suozai_zhicheng_info);
		d_introduce=(TextView)findViewById(R.id.my_friend_user_jianjie);
		
		// If getDoctorInfo calls finish here, the rest of initView still runs, but the screen then
		// closes.
		doctor_id=getIntent().getStringExtra("doctor_id");
		getDoctorInfo(doctor_id);
		
		back = (ImageView) findViewById(R.id.my_friend_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DoctorMyFriendDoctorInfoActivity.this.finish();
				// Calling overridePendingTransition right after finish replaces the default exit
				// animation with a slide to the right.
				overridePendingTransition(R.anim.slide_in_from_left,
						R.anim.slide_out_to_right);
			}
		});
	}

	private void getDoctorInfo(String id) {
		// A null id and an empty id both skip the request entirely.
		if(id!= null && !id.equals("")){
		String url = "http://www.clinic-app.example:81/api/Doctors/getDocData?doctorId="+id;
		
		abHttp.headget(url, null,  new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(int arg0, String arg1, Throwable arg2) {
				Parseutil.showToast(DoctorMyFriendDoctorInfoActivity.this, arg1);
			}
			
			@Override
			public void onSuccess(int arg0, String arg1) {
				try {
					JSONObject result = new JSONObject(arg1);
					String status = result.getString("status");
					// 如果获取到的status不为1,显示服务器返回的message
					if(status.equals("1")){
						// Each field is read with getString from the nested result object; any
						// missing key throws and jumps to the catch, so no view is filled.
						String headpic = result.getJSONObject("result").getString("headImg");
						String name = result.getJSONObject("result").getString("userName");
						String sex = result.getJSONObject("result").getString("gender");
						String bri = result.getJSONObject("result").getString("birthday");
						String mobile = result.getJSONObject("result").getString("mobile");
						String yy = result.getJSONObject("result").getString("hospitalName");
						String ks = result.getJSONObject("result").getString("adminis");
						String zhc = result.getJSONObject("result").getString("jobTitle");
						String spec = result.getJSONObject("result").getString("speciality");
						String intro = result.getJSONObject("result").getString("skillInfo");
						
						// The default drawable is shown while loading, for an empty URL and on
						// failure; loaded bitmaps are cached in memory and drawn with rounded
						// corners of radius 100.
						DisplayImageOptions options = new DisplayImageOptions.Builder()
						.imageScaleType(ImageScaleType.EXACTLY)
						.showImageForEmptyUri(R.drawable.doctor_moren)
						.showImageOnLoading(R.drawable.doctor_moren)
						.showImageOnFail(R.drawable.doctor_moren)
						.cacheInMemory(true)
						.displayer(new RoundedBitmapDisplayer(100)).build();

						ImageLoader.getInstance().displayImage(headpic, d_headpic, options);
						
						// The same guard repeats for each field: a null, empty or literal "null"
						// value leaves the layout's existing text in place.
						if(name!=null && !"".equals(name) && !"null".equals(name) ){
							d_name.setText(name);
						}
						if(sex!=null && !"".equals(sex) && !"null".equals(sex) ){
							// Only "M" maps to the male label; any other non-blank value, such as
							// "F", shows the female label.
							if(sex.equals("M")){
								d_sex.setText("男");
							}else{
								d_sex.setText("女");
							}
						}
						if(bri!=null && !"".equals(bri) && !"null".equals(bri) ){
							// Keeps only the first ten characters of the birthday string.
							d_brithday.setText(bri.substring(0, 10));
						}
						if(mobile!=null && !"".equals(mobile) && !"null".equals(mobile) ){
							d_mobile.setText(mobile);
						}
						if(yy!=null && !"".equals(yy) && !"null".equals(yy) ){
							d_yiyuan.setText(yy);
						}
						if(ks!=null && !"".equals(ks) && !"null".equals(ks) ){
							d_keshi.setText(ks);
						}
						if(zhc!=null && !"".equals(zhc) && !"null".equals(zhc) ){
							d_zhicheng.setText(zhc);
						}
						if(spec!=null && !"".equals(spec) && !"null".equals(spec) ){
							d_speciality.setText(spec);
						}
						if(intro!=null && !"".equals(intro) && !"null".equals(intro) ){
							d_introduce.setText(intro);
						}
						
					}else{
						Parseutil.showToast(DoctorMyFriendDoctorInfoActivity.this, result.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not JSON, or that lacks one of the fields read above, ends
					// here with a generic failure toast.
					Parseutil.showToast(DoctorMyFriendDoctorInfoActivity.this, "获取医生信息失败");
				}
			}
		}, myApp.getAccess_token());
		}else{
			Parseutil.showToast(this, "获取医生信息失败");
			this.finish();
		}
	}

	/**
	 * These lifecycle overrides only call super; there is no extra state to save or release.
	 */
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

}
