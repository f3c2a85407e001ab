/*
 * Shows the details of one patient's consultation record and lets the doctor act on it. onCreate
 * reads the record and doctor ids from the intent and takes the Patient and Question objects from
 * the application's parameter store. It then binds the views, and getUserInfo fetches the record
 * detail to fill either the unread layout or the read layout. The bottom button does one of two
 * things: it starts a quick answer (QuickAnswer, then getPatentInfoAndChat, then the chat screen),
 * or it opens the diagnosis screen. The indicator row fetches target info, posts the chosen chart
 * and opens the chart screen. mPatient is built from the detail response, and the chart path does
 * nothing until it exists.
 */
package com.rentezo.aikangdoctor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.rentezo.adapter.MyGridAdapter;
import com.rentezo.aikangdoctor.activity.main.ImagePagerActivity;
import com.rentezo.aikangdoctor.adapter.QuestionDetailListInfo;
import com.rentezo.aikangdoctor.adapter.QuestionDetailListInfoAdapter;
import com.rentezo.aikangdoctor.adapter.QuestionListInfo;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.chart.Activity_Chart;
import com.rentezo.im.ChatActivity;
import com.rentezo.model.ChartModel;
import com.rentezo.model.Mine;
import com.rentezo.model.Patient;
import com.rentezo.model.TargetList;
import com.rentezo.util.ImageList;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.rentezo.view.NoScrollGridView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 病情详情查看
 */
public class PatientsCaseDetailActivity extends AbActivity implements View.OnClickListener {

	//声明JAVA控件
	private TextView	 tv_name //姓名
					   , tv_sex_age;//性别 年龄
	private ImageView img_headPic;//头像
	private ImageView back;
	private ListView listview;
	/**
	 * Filled only in the read branch of getUserInfo. It is never cleared, so each further
	 * successful load would append rows.
	 */
	private List<QuestionDetailListInfo> infoList = new ArrayList<QuestionDetailListInfo>();
	private QuestionDetailListInfoAdapter adaper;
	private TextView  w_q 		 //未阅患者提问
					 ,w_l  		 //未阅患者问时长
					 ,w_d		 //未阅患者问病情
					 ,visit_situation //就诊情况
					 ,long_time    //病程时长
					 ,case01       //症状诊断
					 ,yiyuan       //所在医院
					 ,keshi        //所在科室
					 ,tv_answer;   //是否继续回答
	private LinearLayout kanguo       //已阅
						,weikanguo    //未阅
						,ll_letMeAnswer;
	
	/**
	 * Request helper for the record, answer and patient calls; the access token is passed on each
	 * call rather than set as a header.
	 */
	private AbHttpUtil abHttp;
	
	private NoScrollGridView gridView;
	
	/**
	 * Result of the last target-info request. Only its chooseNum is used, which is passed on to
	 * auto.
	 */
	private TargetList targetinfos;
	private LinearLayout ll_indicator;
	
	
	//加载Dialog
	private ProgressDialog mProgressDlg;
	/**
	 * mPatientId starts empty and is overwritten from the record detail's patientid. mRecordId
	 * comes from the intent and may be null.
	 */
	private String
					mPatientId = ""  //患者Id
					,mRecordId = "";
	
	/**
	 * Question passed in by the previous screen through the application store. When it is null,
	 * the screen treats the record as a diagnosis record rather than an open question.
	 */
	private QuestionListInfo mQuestion;
	
	private MyApplication myApp;
	
	/**
	 * Maps the course-length code from the server (6, 12, 24 or 36, read as months) to a display
	 * label. Any other code looks up as null.
	 */
	private HashMap<String,String> map_order_status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setAbContentView(R.layout.doctor_responder_order_patients_detail_info_list);
		abHttp = AbHttpUtil.getInstance(this);
		myApp = (MyApplication) getApplication();
		
		// Must be found before initData, because getUserInfo's onStart callback shows this layout.
		ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
		
		// Client used only by the chart calls. Its token goes in a request header, unlike abHttp,
		// which takes the token per call.
		client = new AsyncHttpClient();
		client.setTimeout(AsyncHttpClient.DEFAULT_SOCKET_TIMEOUT);
		client.addHeader("access_token", MyApi.getToken(this));//将token添加到头部
		
		map_order_status = new HashMap<String, String>();
		Intent intent = getIntent();
		// A missing recordId makes getUserInfo skip the request, so the detail area stays empty.
		mRecordId = intent.getStringExtra("recordId");
		mDocId = intent.getStringExtra("docId");
		map_order_status.put("6", "半年内");
		map_order_status.put("12", "一年内");
		map_order_status.put("24", "两年内");
		map_order_status.put("36", "三年或以上");
		
		// Must run before initData, which reads mQuestion to configure the answer button.
		getData();
		
		initData();
	}
	
	
	private void getData(){
		patient = (Patient) myApp.getParam("Patient");
		mQuestion = (QuestionListInfo) myApp.getParam("Question");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking; onResume and onPause must stay paired for session times to be
		// counted.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 
	 * 初始化数据
	 */
	public void initData(){
		//findViewById
		kanguo 			   = (LinearLayout) findViewById(R.id.responder_yiyuan_kanguo);//已阅
		weikanguo 		   =(LinearLayout) findViewById(R.id.responder_yiyuan_weikanguo);//未阅
		w_q 			   = (TextView) findViewById(R.id.responder_ask_question);//未阅患者提问
		w_l     		   = (TextView) findViewById(R.id.responder_ask_question_duojiu);//未阅患者问时长
		w_d 			   = (TextView) findViewById(R.id.responder_ask_question_bingqing);//未阅患者问病情
		visit_situation    = (TextView) findViewById(R.id.patients_detail_info_visit_situation_info);//就诊情况
		long_time          = (TextView) findViewById(R.id.patients_detail_info_long_info);//病程时长
		case01			   = (TextView) findViewById(R.id.patients_detail_info_case_info);//症状诊断
		yiyuan 			   = (TextView) findViewById(R.id.patients_detail_info_hospital_info);//所在医院
		keshi 			   = (TextView) findViewById(R.id.patients_detail_info_department_info);//所在科室
		listview           =(ListView) findViewById(R.id.responder_listView_patients_detail_info);
		gridView		   = (NoScrollGridView) findViewById(R.id.responder_room_reseach_gridview_02);//病人影像pg
		
		img_headPic        = (ImageView) findViewById(R.id.img_head);//头像
		tv_name = (TextView) findViewById(R.id.tv_name);     //姓名
		tv_sex_age = (TextView) findViewById(R.id.tv_sex_age);//性别 年龄
		
		// Only starts the asynchronous request. Its callbacks fill the views bound above, and they
		// run after initData has finished.
		getUserInfo();
		
		back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(this);
		
		ll_letMeAnswer = (LinearLayout) findViewById(R.id.layout_lemeanswer);
		tv_answer = (TextView) findViewById(R.id.tv_lemeanswer);
		// Sets the button text and click action: status 1 answers the question, and no question
		// means adding a diagnosis. updateUI below may then hide the button while its listener
		// stays attached.
		if(mQuestion != null){
			if(mQuestion.getStatus().equals("1")){
				tv_answer.setText("我来回答");
				ll_letMeAnswer.setVisibility(View.VISIBLE); 
				ll_letMeAnswer.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						QuickAnswer(mQuestion);
					}
				});
			}else{
				ll_letMeAnswer.setVisibility(View.GONE);
			}	
		}else{
			tv_answer.setText("添加诊断记录");
			ll_letMeAnswer.setVisibility(View.VISIBLE);
			ll_letMeAnswer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					diagnosis();
				}
			});
		}
		ll_indicator = (LinearLayout) findViewById(R.id.ll_indicator);
		ll_indicator.setOnClickListener(this);
		
		updateUI();
		
	}
	
	/**
	 * Decides the bottom button's visibility. Example: with no question, docId "42" and a
	 * logged-in user id of "42", it shows the add-diagnosis button; with user "7", or with a null
	 * docId, it hides it. QuickAnswer calls this again after setting the status to 0, which hides
	 * the answer button.
	 */
	private void updateUI(){
		if(mQuestion != null){
			if(mQuestion.getStatus().equals("1")){
				tv_answer.setText("我来回答");
				ll_letMeAnswer.setVisibility(View.VISIBLE);
			}else{
				ll_letMeAnswer.setVisibility(View.GONE);
			}
		}else if(mDocId == null){
			ll_letMeAnswer.setVisibility(View.GONE);
		}else{
			if(mDocId.equals(myApp.getUserId_2())){
				tv_answer.setText("添加诊断记录");
				ll_letMeAnswer.setVisibility(View.VISIBLE);
			}else{
				ll_letMeAnswer.setVisibility(View.GONE);
			}
		}
				
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				finish();
				overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
				break;
			case R.id.ll_indicator:
				getChartData();
				break;
		}
		
	}
	/**
	 * Returns silently until getUserInfo has built mPatient. Clicks on the row are disabled during
	 * the request so a second tap cannot start a duplicate, and both callbacks re-enable them.
	 */
	private void getChartData(){
		if(mPatient == null){
			return;
		}
		ll_indicator.setClickable(false);
		String url = MyApi.URL_BASE2 + "api-2/Patients/getTargetinfo?userId=" + mPatient.getId();
			mProgressDlg = ProgressDialog.show(this, "", "获取数据中...");
			client.get(url, new TextHttpResponseHandler() {
				
				@Override
				public void onFailure(int code, Header[] headers, String response,
						Throwable throwable) {
					mProgressDlg.dismiss();
					ll_indicator.setClickable(true);
				}

				@Override
				public void onSuccess(int code, Header[] headers, String response) {
					mProgressDlg.dismiss();
					ll_indicator.setClickable(true);
					// Only the chosen chart number is kept from the parsed response, and it is
					// forwarded to auto to open that chart.
					targetinfos = Parseutil.ParseTargetinfos_onlyfornum(response);//获取所有表格
					Log.i("ChooseNum", targetinfos.getChooseNum());
					auto(targetinfos.getChooseNum());
				}
			});
	}
	/**
	 * Posts a JSON body {userid, targetid} to record the chart choice. On success it parses the
	 * returned chart and opens the chart screen. The failure callback is empty, so a failed post
	 * simply opens nothing.
	 */
	protected void auto( String id){
		String url;
		try {
			url = MyApi.URL_BASE2 + "api-2/Patients/updatechartchoose";
			JSONObject para = new JSONObject();
			para.put("userid", mPatient.getId());
			para.put("targetid",id.toString() );
			// The StringEntity constructor can throw UnsupportedEncodingException, hence the
			// second catch below.
			final StringEntity entity = new StringEntity(para.toString());
			client.post(this, url, entity, "application/json", new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
				}
				//成功后调用
				@Override
				public void onSuccess(int resultCode, Header[] header, String result) {
					ChartModel data = Parseutil.ParseChartinfos(result);
					Intent intent = new Intent(PatientsCaseDetailActivity.this,
							Activity_Chart.class);
					intent.putExtra("chart", data);
					// Stores the current patient under the "Patient" key so the chart screen can
					// read it from the application store.
					myApp.setParam("Patient", mPatient);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_right,
							R.anim.slide_out_to_left);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Hands the record id to the diagnosis screen under the key "RecordId". The intent's key for
	 * this value here was "recordId", so the case differs.
	 */
	private void diagnosis(){
		Intent intent = new Intent(PatientsCaseDetailActivity.this,
				Activity_Diagnosis.class);
		intent.putExtra("RecordId", mRecordId);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_from_right,
				R.anim.slide_out_to_left);
	}

	private AsyncHttpClient client;

	//进度条dialog
	private LinearLayout ll_progress;
	
	/**
	 * Built from the first successful detail response and never replaced afterwards. The chart
	 * requests use its id.
	 */
	private Patient mPatient;
	
	private Patient patient;
	
	/**
	 * Overwritten in onCreate by the intent extra, which may be null; updateUI treats null as not
	 * this doctor's record.
	 */
	private String mDocId = "";
	/**
	 * Loads the record detail only when mRecordId is non-empty. onStart and onFinish show and hide
	 * the inline progress layout around the request.
	 */
	private void getUserInfo(){
		if(mRecordId != null && !"".equals(mRecordId)){
			String url = MyApi.URL_BASE + "api/Doctors/getFreeAskDetail?recordid=" + mRecordId;
			abHttp.headget(url, null, new AbStringHttpResponseListener() {

				@Override
				public void onStart() {
					startProgressDialog();
				}

				@Override
				public void onFinish() {
					stopProgressDialog();
				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					Parseutil.showToast(PatientsCaseDetailActivity.this, content);
				}

				@Override
				@SuppressLint("DefaultLocale")
				public void onSuccess(int statusCode, String content) {
					try {
						JSONObject json = new JSONObject(content);
						//判断是否已阅
						String ischeck = json.getJSONObject("result").getString("sickchecked");
						
						String longTm = json.getJSONObject("result").getString("sicklong");
						//所患疾病
						String disease = json.getJSONObject("result").getString("disease");
						//现所在医院
						String hospitalName = json.getJSONObject("result").getString("hospitalName");
						//所在科室
						String adminisName = json.getJSONObject("result").getString("adminisName");
						//病情列表
						String diseaseList = json.getJSONObject("result").getString("diseaseFileList");
						
						String ask = json.getJSONObject("result").getString("askedQuestion");
						// Assigned before mPatient is built below, because the new Patient takes
						// this id.
						mPatientId = json.getJSONObject("result").getString("patientid");
						String headurl = json.getJSONObject("result").getString("headImg");
						String name = json.getJSONObject("result").getString("name");
						String gender = json.getJSONObject("result").getString("gender");
						String age = json.getJSONObject("result").getString("age");
						
						if(mPatient == null){
							mPatient = new Patient();
							mPatient.setId(mPatientId);
							mPatient.setName(name);
							mPatient.setGender(gender);
							mPatient.setAge(age);
							mPatient.setAvator(headurl);
							mPatient.setDisease(disease);
						}
						
						ImgUtils.loadPatientAvator(headurl, img_headPic);
						tv_name.setText(name);
						// Gender "m" or "M" shows as male and anything else as female. For
						// example, "m" and "30" give the male label, two spaces, then 30 followed
						// by the age suffix.
						tv_sex_age.setText((gender.toUpperCase().equals("M")? "男" : "女") + "  "+ age + "岁");
						// An empty or "null" flag changes no layout. "False" shows the unread
						// layout; any other value, such as "True", shows the read layout.
						if (ischeck == null || "".equals(ischeck) || "null".equals(ischeck)) {
						}else if(ischeck.equals("False")){//未阅
							visit_situation.setText(ask);
							kanguo.setVisibility(View.GONE);
							weikanguo.setVisibility(View.VISIBLE);
							
							// The server may send the literal text "null", so it is filtered along
							// with empty values.
							if(ask != null && !"".equals(ask) && !"null".equals(ask)){
								w_q.setText(ask);  //患者提问
							}
							if(longTm != null && !"".equals(longTm) && !"null".equals(longTm)){
								w_l.setText(map_order_status.get(longTm));   //提问时长
							}
							
							// Each entry overwrites w_d, so the last entry with a non-empty detail
							// wins. The grid likewise ends up showing the images of the last entry
							// whose file list parses to a non-empty array.
							try {
								JSONArray diseaseListItems = new JSONArray(diseaseList);
								for(int i = 0; i < diseaseListItems.length(); i++){
									JSONObject obj = diseaseListItems.getJSONObject(i);
									String detail = obj.getString("detail");//就诊情况
									String image_url = obj.getString("detailFileList");
									if(detail != null && !"".equals(detail) && !"null".equals(detail)){
										w_d.setText(detail);
									}
									// Only the exact text "[]" is skipped here. Any other value
									// that is not a JSON array throws, and the inner catch skips
									// that entry's images.
									if(image_url != null && !"[]".equals(image_url)){
										gridView.setVisibility(View.VISIBLE);
										try {
											JSONArray jsonArray = new JSONArray(image_url);
											// Declared final because the item-click listener
											// captures it to look up the tapped image.
											final ArrayList<ImageList> imageLists = new ArrayList<ImageList>();
											for(int j = 0; j < jsonArray.length(); j++){
												ImageList imageList = new ImageList();
												JSONObject json01 = jsonArray.getJSONObject(j);
												imageList.setImageid(json01.getString("imageid"));
												imageList.setImageUrl(json01.getString("imageUrl"));
												imageList.setThumbnailUrl(json01.getString("thumbnailUrl"));
												imageLists.add(imageList);
											}
											if (imageLists != null && imageLists.size() > 0) {
												gridView.setVisibility(View.VISIBLE);
												gridView.setAdapter(new MyGridAdapter(
														imageLists, PatientsCaseDetailActivity.this));

												gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

													@Override
													public void onItemClick(
															AdapterView<?> parent,
															View view, int position,
															long id) {
														imageBrower(position, imageLists);
													}
												});
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}else{
							// Read layout: each disease entry becomes one row of the list. The
							// entry titled condition description is relabelled as description and
							// treatment, and the entry titled treatment status is dropped, so the
							// two show as a single row.
							kanguo.setVisibility(View.VISIBLE);
							weikanguo.setVisibility(View.GONE);
							visit_situation.setText(ask);
							try {
								JSONArray diseaseListItems = new JSONArray(diseaseList);
								for (int i = 0; i < diseaseListItems.length(); i++) {
									JSONObject obj = diseaseListItems.getJSONObject(i);
									String title = obj.getString("title");
									String image_url = obj.getString("detailFileList");
									String detail = obj.getString("detail");
									
									
									if(title.equals("病情描述")){
										title = "病情描述及治疗情况";
									}
									if(title.equals("治疗情况")){
										continue;
									}
									QuestionDetailListInfo listInfo = new QuestionDetailListInfo(title, image_url,detail);
									infoList.add(listInfo);
								}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							// The adapter is set even after a parse error, showing whatever rows
							// were added before the exception.
							adaper = new QuestionDetailListInfoAdapter(PatientsCaseDetailActivity.this, 
									R.layout.doctor_responder_order_patients_detail_info, infoList);
							listview.setAdapter(adaper);
							
							if(longTm != null && !"".equals(longTm) && !"null".equals(longTm)){
								long_time.setText(map_order_status.get(longTm));   //病程时长
							}
							if(disease != null && !"".equals(disease) && !"null".equals(disease)){
								case01.setText(disease);//症状诊断
							}
							if(hospitalName != null && !"".equals(hospitalName) && !"null".equals(hospitalName)){
								yiyuan.setText(hospitalName);//所在医院
							}
							if(adminisName != null && !"".equals(adminisName) && !"null".equals(adminisName)){
								keshi.setText(adminisName);  //所在科室
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, myApp.getAccess_token());
		}
	}
	
	/**
	 * Passes the full-size URLs in grid order, so the tapped position indexes the same image in
	 * the pager.
	 */
	private void imageBrower(int position, ArrayList<ImageList> urls) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		List<String> data = new ArrayList<String>();
		for (int i = 0; i < urls.size(); i++) {
			data.add(urls.get(i).getImageUrl());
		}
		String[] image_urls = (String[]) data.toArray(new String[data.size()]);
		intent.putExtra("image_urls", image_urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
	
	/**
	 * 判断是否可以回复此问题
	 */
	private void canAnswerQuestion(final QuestionListInfo questionInfo){
		String userId = myApp.getUserId_2();
		String url = MyApi.URL_BASE + "api/Doctors/isTreatPatient?doctorId=" 
				+ userId + "&patientId=" + questionInfo.getUserId();
		abHttp.headget(url, null, new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Parseutil.showToast(PatientsCaseDetailActivity.this, content);
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					if(json.getString("status").equals("1")){
						String msg = json.getString("result");
						//返回有值，为已经开始回复了，可以继续回复-当前的表示
						//为空，正常回复
						//不相等，是正在进行的。不允许回复，要求医生到已结
						if(msg != null && !msg.equals("null") && !msg.equals(questionInfo.getRecordId())){
							AlertDialog.Builder b = new AlertDialog.Builder(new ContextThemeWrapper(PatientsCaseDetailActivity.this, R.style.builder_textsize));
							b.setTitle("温馨提示：");
							b.setMessage("该患者已经有一个订单在处理，请先结诊，谢谢！");
							b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
							b.create().show();
						}else{
							QuickAnswer(questionInfo);
						}
					}else{
						Parseutil.showToast(PatientsCaseDetailActivity.this, "请求失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, myApp.getAccess_token());
	}
	
	/**
	 * 快速聊天。调用此功能，是响应患者的提问。需要先请求的是快速聊天的接口，
	 * 也就是看看此医生有没有快速聊天的权限
	 */
	private void QuickAnswer(final QuestionListInfo questionInfo) {
		String userId = myApp.getUserId_2();
		String url = MyApi.URL_BASE + "api/Doctors/sendQuickAnswer";
		AbRequestParams requestParams = new AbRequestParams();
		requestParams.put("doctorId", userId);
		requestParams.put("recordId", questionInfo.getRecordId());
		requestParams.put("status", "0");
		abHttp.headpost(url, requestParams, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Parseutil.showToast(PatientsCaseDetailActivity.this, content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					if (json.getString("status").equals("1")) {
						getPatentInfoAndChat(questionInfo);
						questionInfo.setStatus("0");
						updateUI();
					} else {
						Parseutil.showToast(PatientsCaseDetailActivity.this,
								json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, myApp.getAccess_token());

	}
	
	/**
	 * 根据提问获取对应患者的信息，然后与之聊天
	 */
	private void getPatentInfoAndChat(QuestionListInfo questionInfo){
		// Uses a different base URL from the other Doctors calls. The chat opens only when the
		// reply parses to a non-null Mine.
		String url = MyApplication.URL_MAIN + "api/Patients/getPatentDetail?userId="
				+ questionInfo.getUserId();
		abHttp.headget(url, null, new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {}
			
			@Override
			public void onFinish() {}
			
			@Override
			public void onFailure(int code, String content, Throwable error) {
				Parseutil.showToast(PatientsCaseDetailActivity.this, content);
			}
			
			@Override
			public void onSuccess(int code, String content) {
				
				Mine mine = Parseutil.ParseMine(content);
				if(mine != null){
					if(mQuestion != null){
						// mQuestion is the same object passed to QuickAnswer from the button, so
						// this repeats the status change made there.
						mQuestion.setStatus("0");
					}
					
					Intent intent = new Intent(PatientsCaseDetailActivity.this, ChatActivity.class);
					// Passes the patient's mobile as toUserId and the question's hxName as
					// toUserMobile, matching the extras ChatActivity reads.
					intent.putExtra("toUserId", mine.getMobile());
					intent.putExtra("toUserMobile", questionInfo.getHxName());
					intent.putExtra("toUserType", "P");
					intent.putExtra("toUserName", questionInfo.getPatientsname());
					intent.putExtra("toUserHead", questionInfo.getHeadpicAddress());
					intent.putExtra("toUserGender", questionInfo.getSex());
					intent.putExtra("orderNum", questionInfo.getRecordId());
					intent.putExtra("orderType", "FREEASK");
					intent.putExtra("isQuery", false);
					startActivity(intent);
				}
			}
		}, myApp.getAccess_token());
	}
	
	/**
	 * 显示加载对话框
	 */
	private void startProgressDialog(){
		// Shows the inline progress layout, not the ProgressDialog field, which only the chart
		// request uses.
		ll_progress.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏加载对话框
	 */
	private void stopProgressDialog(){
		ll_progress.setVisibility(View.GONE);
	}
	
	
	
	
	
}
