/*
 * Shows who claimed one red packet and how much. It reads the packet id and a status from the
 * launching intent, posts a request with the access token, and fills the header texts and a list
 * from the JSON reply. onCreate binds the layout and the HTTP helper before init, which looks up
 * every view before starting the request, so the callback always has views to write to. The
 * success callback turns each listItem entry into a row and picks the header text from the status
 * extra or from whether a row belongs to the current user. A reply whose status is not "1" closes
 * the screen.
 */
package com.rentezo.aikangdoctor.activity.main;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.adapter.HongbaoListInfo;
import com.rentezo.aikangdoctor.adapter.HongbaoListInfoAdapter;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorGetHongbaoDetialActivity extends AbActivity {


	private AbHttpUtil abHttp;
	private MyApplication myApp;



	/**
	 * Rows built in the success callback and passed to the adapter; the callback only appends to
	 * this list.
	 */
	private List<HongbaoListInfo> hongbaoList = new ArrayList<HongbaoListInfo>();
	
	
	// 控件
	private ImageView back;// 返回
	private ListView list;// 列表
	private ProgressDialog mProgressDlg;
	private HongbaoListInfoAdapter hongbaoAdapter;
	private TextView sy_msg;// 标题信息
	private TextView sy_hongbao_jine;
	private TextView sy_remark;
	private TextView hongbao_lingqu_info;
	/**
	 * Both ids come from getStringExtra, which gives null when the extra is absent, so every
	 * comparison checks for null first.
	 */
	private String hongbaoId = "";
	private String hongbao_status = "";
	/**
	 * Set true only when a row's userid equals the current user's id; after the loop it decides
	 * whether the sold-out message is shown.
	 */
	private boolean isgetHongbao = false;
	/**
	 * Two decimals with at least one integer digit, e.g. 5 gives "5.00" and 0.5 gives "0.50".
	 */
	private DecimalFormat df = new DecimalFormat("##0.00");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setAbContentView(R.layout.doctor_hongbao_detial_list);
		myApp = (MyApplication) this.getApplication();
		abHttp = AbHttpUtil.getInstance(this);

		init();
	}


	private void init() {
		hongbaoId = getIntent().getStringExtra("hongbaoid");
		hongbao_status = getIntent().getStringExtra("status");

		// 返回
		back = (ImageView) findViewById(R.id.hongbao_back_detial);
		// Closes the screen with a left-to-right slide instead of the default transition.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				finish();
				overridePendingTransition(R.anim.slide_in_from_left,
						R.anim.slide_out_to_right);
			}
		});
		// 1. 加载列表
		list = (ListView) findViewById(R.id.hongbao_qitaren_info_detial);
		sy_msg = (TextView) findViewById(R.id.hongbao_gongxi_info);
		sy_hongbao_jine = (TextView) findViewById(R.id.hongbao_jine);
		sy_remark = (TextView) findViewById(R.id.hongbao_remark);
		hongbao_lingqu_info = (TextView) findViewById(R.id.hongbao_lingqu_info);
		
		// Runs after all findViewById calls, since the callback writes to those views.
		findHongbaoRecord(hongbaoId);

	}
	
	
	
	//查看红包领取详情
	private void findHongbaoRecord(String s) {

		String url = MyApi.URL_BASE + "api/Doctors/redPackRecListWithTotal?recordId="
				+ s;
		// No form parameters are sent; the record id travels in the query string and the access
		// token is the last argument.
		abHttp.headpost(url, null, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {

				// The response body is shown as the toast text.
				Parseutil.showToast(DoctorGetHongbaoDetialActivity.this, content);

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					// Malformed content throws JSONException, which the catch at the end handles.
					JSONObject result = NBSJSONObjectInstrumentation.init(content);
					String status = result.getString("status");

					if (status.equals("1")) {

						JSONArray json = result.getJSONObject("result")
								.getJSONArray("listItem");
						
						String hongbao_count = result.getJSONObject("result").getString("packCount");
						String hongbao_count_lingqu = result.getJSONObject("result").getString("sendCount");
	
						// The count is shown only when both values are present and not the literal
						// "null", e.g. sendCount 3 and packCount 10 give "3/10 个".
						if(hongbao_count!=null && !"null".equals(hongbao_count)
								& hongbao_count_lingqu!=null &&!"null".equals(hongbao_count_lingqu)){
						
							hongbao_lingqu_info.setText(hongbao_count_lingqu+"/"+hongbao_count+" 个");
					
						}

						// With an empty listItem no adapter is set and only the status "3" check
						// below changes the header.
						if (json.length() > 0) {
							for (int i = 0; i < json.length(); i++) {
								JSONObject resultJson = json.getJSONObject(i);
								String u_headimage = resultJson
										.getString("headImg");
								String nickName = resultJson
										.getString("nickName");
								String money = resultJson.getString("money");
								String best = resultJson.getString("best");
								String u_userid = resultJson.getString("userid");
								
								// Status "3" wins over a user match, so the amount stays hidden
								// even if one row is the current user's.
								if(hongbao_status!=null&&!"".equals(hongbao_status)&&"3".equals(hongbao_status)){
									
									sy_msg.setText("此红包您已经抢过，不用再抢");
									sy_hongbao_jine.setVisibility(View.GONE);
									sy_remark.setText("恭喜发财,大吉大利");
									
							
								}else if(u_userid.equals(myApp.getUserId_2())){
									
									sy_msg.setText("康爱医生的红包");
									sy_hongbao_jine.setVisibility(View.VISIBLE);
									sy_hongbao_jine.setText(df.format(Double.parseDouble(money))+ " 元");
									sy_remark.setText("恭喜发财,大吉大利");
									isgetHongbao = true;

								}
								
								String dataTime = resultJson
										.getString("dataTime");

								hongbaoList.add(new HongbaoListInfo(
										u_headimage, nickName, dataTime, money,best,u_userid));

								
							}
							
							// Applied again after the loop so the final header depends on the
							// whole list, not only the last row.
							if(hongbao_status!=null&&!"".equals(hongbao_status)&&"3".equals(hongbao_status)){
								
								sy_msg.setText("此红包您已经抢过，不用再抢");
								sy_hongbao_jine.setVisibility(View.GONE);
								sy_remark.setText("恭喜发财,大吉大利");
								
						
							}else if(!isgetHongbao){
								sy_msg.setText("很遗憾，红包已经被抢完~~~");
								sy_hongbao_jine.setVisibility(View.GONE);
								sy_remark.setText("恭喜发财,大吉大利");
								
							}

							// A new adapter is built on each success, over the accumulated list.
							hongbaoAdapter = new HongbaoListInfoAdapter(
									DoctorGetHongbaoDetialActivity.this,
									R.layout.doctor_listviewitem_my_hongbao,
									hongbaoList);
							list.setAdapter(hongbaoAdapter);
							hongbaoAdapter.notifyDataSetChanged();
						}
						
						// Repeats the status "3" header so it also appears when listItem is empty.
						if(hongbao_status!=null&&!"".equals(hongbao_status)&&"3".equals(hongbao_status)){
							
							sy_msg.setText("此红包您已经抢过，不用再抢");
							sy_hongbao_jine.setVisibility(View.GONE);
							sy_remark.setText("恭喜发财,大吉大利");
							
					
						}
					} else{
						
						// Any status other than "1" leaves the screen without a message.
						finish();
						

					}

				} catch (JSONException e) {
					// On a parse error the views keep whatever was set before the exception.
					e.printStackTrace();
				}
			}
		}, myApp.getAccess_token());

	}
	
	



}
