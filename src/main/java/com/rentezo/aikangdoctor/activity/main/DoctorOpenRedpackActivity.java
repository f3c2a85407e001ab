/*
 * Shows a red packet identified by the redpackid extra and handles opening it. The redpackStatus
 * extra sets the initial layout in initHongbao and is copied into hongbao_status, which the open
 * button reads later to choose between calling the open endpoint and going straight to the detail
 * screen. Three paths end by starting DoctorGetHongbaoDetialActivity with the packet id and
 * closing this screen: a successful open, the detail button, and status "3". A rejected open
 * switches the layout to the finished state.
 */
package com.rentezo.aikangdoctor.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：红包
 *
 */
public class DoctorOpenRedpackActivity extends AbActivity {
		
	private MyApplication myApp;
	private AbHttpUtil abHttp;
	
	//控件
	private ImageView back;
	private Button chai,chakan_detail;
	private TextView tv_money,tv_message,tv_gongxi;
	private ImageView hongbao_background;
	
	//用data传过来的值
	private String hongbaoid = "";
	/**
	 * Raw status from the launching intent; initHongbao calls equals on it, so the extra is
	 * expected to be present.
	 */
	private String redpackStatus = "";
	
	//红包状态，决定点击拆红包按钮后的操作
	private String hongbao_status = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_doctor_open_redpack);
		
		myApp = (MyApplication) getApplication();
		abHttp = AbHttpUtil.getInstance(this);
		
		hongbaoid = getIntent().getStringExtra("redpackid");
		redpackStatus = getIntent().getStringExtra("redpackStatus");
		
		// Views must be looked up before the listeners attach and before initHongbao sets their
		// visibility.
		initView();
		initListener();
		initHongbao();
	}
	
	private void initView(){
		back = (ImageView) findViewById(R.id.hongbao_back);
		chai = (Button) findViewById(R.id.hongbao_chai);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_message = (TextView) findViewById(R.id.tv_message);
		tv_gongxi = (TextView) findViewById(R.id.tv_gongxi);
		chakan_detail = (Button) findViewById(R.id.hongbao_chakan_detail);
	}
	
	private void initListener(){
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				finish();
				overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
			}
		});
		
		chai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// Status "1" means an unopened packet, so the click calls the open endpoint, and
				// "3" forwards to the detail screen with status 3. Any other value, including the
				// empty default left by status "0", opens the detail screen without a status
				// extra.
				if(hongbao_status!=null && hongbao_status.equals("1")){
					chaiHongbao(hongbaoid);
				}else if(hongbao_status!=null && hongbao_status.equals("3")) {
					Intent intent = new Intent(DoctorOpenRedpackActivity.this,DoctorGetHongbaoDetialActivity.class);
					intent.putExtra("hongbaoid", hongbaoid);
					intent.putExtra("status", "3");
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);
				}
				else{
					Intent intent = new Intent(DoctorOpenRedpackActivity.this,DoctorGetHongbaoDetialActivity.class);
					intent.putExtra("hongbaoid", hongbaoid);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.slide_in_from_right,
							R.anim.slide_out_to_left);
				}
			}
		});
		
		chakan_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent(DoctorOpenRedpackActivity.this,DoctorGetHongbaoDetialActivity.class);
				intent.putExtra("hongbaoid", hongbaoid);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_in_from_right,
				R.anim.slide_out_to_left);
			}
		});
	}
	
	private void initHongbao(){
		// Status "1" shows the unopened layout with the open button, and "2" shows the finished
		// layout with the detail button. "3" leaves this screen at once, while "0" or any other
		// value keeps the layout's default visibility and leaves hongbao_status empty.
		if(redpackStatus.equals("1")){
			hongbao_status = "1";
			tv_message.setText("发了一个红包，金额随机");
			tv_gongxi.setVisibility(View.VISIBLE);
			chai.setVisibility(View.VISIBLE);
			tv_money.setVisibility(View.GONE);
			chakan_detail.setVisibility(View.INVISIBLE);
		}else if(redpackStatus.equals("2")){
			hongbao_status = "2";
			tv_message.setText("红包派完了，下次手要快点哦!");
			tv_gongxi.setVisibility(View.INVISIBLE);
			chai.setVisibility(View.GONE);
			tv_money.setVisibility(View.VISIBLE);
			chakan_detail.setVisibility(View.VISIBLE);
		}else if(redpackStatus.equals("3")){
			hongbao_status = "3";
			Intent intent = new Intent(DoctorOpenRedpackActivity.this,DoctorGetHongbaoDetialActivity.class);
			intent.putExtra("hongbaoid", hongbaoid);
			intent.putExtra("status", "3");
			startActivity(intent);
			// finish runs during onCreate, so for status 3 this screen is never shown.
			finish();
			overridePendingTransition(R.anim.slide_in_from_right,
			R.anim.slide_out_to_left);
		}else if(redpackStatus.equals("0")){
			
		}
	}
	
	//拆红包
	private void chaiHongbao(String id){
		// The query carries the record id, the user id from getUserId_2, the fixed user type D and
		// an empty type; for id 42 it starts recordId=42&userid=.
		String url = MyApi.URL_BASE + "api/Doctors/openRedPack?"
				+ "recordId="
				+ id
				+ "&userid="
				+ myApp.getUserId_2()
				+ "&userType=D" + "&type=" ;
		// The access token is passed as the last argument, after the listener.
		abHttp.headget(url,null, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
					Parseutil.showToast(DoctorOpenRedpackActivity.this, content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				JSONObject resultJson;
				try {
					resultJson = NBSJSONObjectInstrumentation.init(content);
					// On status "1" the detail screen opens with the same id. Both msg and money
					// must be present, because a missing key throws JSONException and ends in the
					// parse-failure toast.
					if (resultJson.getString("status").equals("1")) {
						 String hongbaoMsg = resultJson.getJSONObject("result").getString("msg");
						 String hongbaoMoney = resultJson.getJSONObject("result").getString("money");
						 //拆红包成功，跳转红包详情页面
						 if(hongbaoMsg!=null && !hongbaoMsg.equals("") && !hongbaoMsg.equals("null")){
						 }else if(hongbaoMoney!=null && !hongbaoMoney.equals("") && !hongbaoMoney.equals("null")){
						 }
						Intent intent = new Intent(DoctorOpenRedpackActivity.this,DoctorGetHongbaoDetialActivity.class);
						intent.putExtra("hongbaoid", id);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.slide_in_from_right,
						R.anim.slide_out_to_left);
					}else{
						//拆红包异常 显示结果
						 chakan_detail.setVisibility(View.VISIBLE);
						 chai.setVisibility(View.GONE);
						 tv_money.setVisibility(View.VISIBLE);
						 tv_message.setText("红包派完了，下次手要快点哦!");
						Parseutil.showToast(DoctorOpenRedpackActivity.this,
								resultJson.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Parseutil.showToast(DoctorOpenRedpackActivity.this, "数据解析失败，请稍后重试");
				}
			}
		}, myApp.getAccess_token());
	}
}
