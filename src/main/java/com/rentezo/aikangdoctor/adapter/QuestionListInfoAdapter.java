/*
 * Lists quick-answer questions and lets the doctor grab one. getView fills each recycled row. For
 * grabbable rows it wires a detail link that stores a Patient and the question in the application
 * object before opening the case detail screen. It also wires an answer link that starts a
 * two-step request chain. QuickAnswer posts the grab to the server, and only a reply with status
 * "1" leads to getPatentInfoAndChat. That method fetches the patient, opens the chat screen and
 * removes the question from the shared list. Both requests send the application's access token.
 */
package com.rentezo.aikangdoctor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.PatientsCaseDetailActivity;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.im.ChatActivity;
import com.rentezo.model.Mine;
import com.rentezo.model.Patient;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.rentezo.util.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quick-answer list. Rows with status "1" can be grabbed; other rows are greyed out and lose their
 * click handlers.
 */
public class QuestionListInfoAdapter extends ArrayAdapter<QuestionListInfo> {
	private int resourceId;
	private Context caseContext;
	private AbHttpUtil abHttp;
	private MyApplication myApp;
	
	/**
	 * This is the same list given to the superclass, which ArrayAdapter uses as its backing data.
	 * Removing an item from it and calling notifyDataSetChanged therefore drops that row.
	 */
	private List<QuestionListInfo> objects;
	
	private class ViewHolder {

		public ImageView headpic;// 患者头像
		public TextView patientsname;// 患者姓名
		public TextView parentssex;// 患者性別
		public TextView parentsage;// 患者年齡
		public TextView parentinfo;// 大致病情
		public LinearLayout responder;
		public TextView tv_detail;
		public TextView letMeAnswer;
	}

	/**
	 * The context must be an Activity, since it is cast to reach the application object.
	 */
	public QuestionListInfoAdapter(Context context, int textViewResourceId,
			List<QuestionListInfo> objects) {
		super(context, textViewResourceId, objects);
		resourceId = textViewResourceId;
		caseContext = context;
		this.objects = objects;
		this.myApp = (MyApplication) ((Activity) caseContext)
				.getApplication();
		abHttp = AbHttpUtil.getInstance(caseContext);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final QuestionListInfo questioninfo = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resourceId,
					null);
			holder = new ViewHolder();
			holder.headpic = (ImageView) convertView
					.findViewById(R.id.responder_headpic);
			holder.patientsname = (TextView) convertView
					.findViewById(R.id.responder_patientsname);
			holder.parentsage = (TextView) convertView
					.findViewById(R.id.responder_patients_age);
			holder.parentssex = (TextView) convertView
					.findViewById(R.id.responder_patients_sex);
			holder.parentinfo = (TextView) convertView
					.findViewById(R.id.responder_patients_info);
			holder.responder = (LinearLayout) convertView
					.findViewById(R.id.responder);
			holder.tv_detail = (TextView) convertView
					.findViewById(R.id.tv_detail);
			holder.letMeAnswer = (TextView) convertView
					.findViewById(R.id.responder_patients_click_get);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The avatar is reset to the default drawable first, so a recycled row does not show the
		// previous patient's avatar while the new one loads.
		holder.headpic.setImageResource(R.drawable.icon_def_patient);
		ImgUtils.loadPatientAvator(questioninfo.getHeadpicAddress(), holder.headpic);

		// 姓名
		if (!StringUtil.isEmpty(questioninfo.getPatientsname())) {
			holder.patientsname.setText("" + questioninfo.getPatientsname());
		} else {
			holder.patientsname.setText("");
		}
		// 年齡
		if (questioninfo.getAge() != null
				&& !questioninfo.getAge().equals("null")) {
			holder.parentsage.setText(questioninfo.getAge() + "岁");
		} else {
			holder.parentsage.setText("");
		}
		// 性別
		if (questioninfo.getSex() != null
				&& !questioninfo.getSex().equals("null")) {
			// Only "M" maps to male. Any other value, such as "F" or an unexpected code, shows
			// female.
			String s = questioninfo.getSex().equals("M") ? "男" : "女" ;
			holder.parentssex.setText(s);
		} else {
			holder.parentssex.setText("");
		}

		// 大致病情
		if (questioninfo.getConditionInfo() != null
				&& !questioninfo.getConditionInfo().equals("null")) {
			String in = questioninfo.getConditionInfo();
			// Texts over 50 characters are cut to 48 and get six dots. Example: a 60-character
			// text shows as 54 characters, while one of exactly 50 stays whole.
			if (in.length() > 50) {
				in = in.substring(0, 48) + "......";
			}
			holder.parentinfo.setText(in);
		} else {
			holder.parentinfo.setText("");
		}

		// getStatus is dereferenced, so status must be non-null, and its empty default counts as
		// not grabbable. Both branches set the background, colours and listeners, because the view
		// may come from a row in the other state.
		if (!questioninfo.getStatus().equals("1")) {// 已经有人抢单
			holder.tv_detail.setTextColor(Color.parseColor("#B3B3B3"));
			holder.letMeAnswer.setTextColor(Color.parseColor("#B3B3B3"));
			convertView.setBackgroundResource(R.drawable.a_bg_bottom_line_2);
			holder.letMeAnswer.setOnClickListener(null);
			holder.tv_detail.setOnClickListener(null);
		} else {
			convertView.setBackgroundResource(R.drawable.a_bg_bottom_line_1);
			holder.tv_detail.setTextColor(Color.parseColor("#53B4DF"));
			holder.letMeAnswer.setTextColor(Color.parseColor("#53B4DF"));

			holder.letMeAnswer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					canAnswerQuestion(position);
				}
			});

			holder.tv_detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent intent = new Intent(caseContext,
							PatientsCaseDetailActivity.class);
					// 病案Id
					intent.putExtra("recordId", questioninfo.getRecordId());
					// The detail screen receives "from" = "Responder" along with the record id.
					// The patient and the full question item are stored under the application keys
					// "Patient" and "Question".
					intent.putExtra("from", "Responder");
					
					Patient pat = new Patient();
					pat.setId(questioninfo.getUserId());
					pat.setAvator(questioninfo.getHeadpicAddress());
					pat.setName(questioninfo.getPatientsname());
					pat.setGender(questioninfo.getSex());
					pat.setAge(questioninfo.getAge());
					myApp.setParam("Patient",pat);
					myApp.setParam("Question",questioninfo);
					caseContext.startActivity(intent);
				}
			});
		}
		
		return convertView;
	}

	private void canAnswerQuestion(int position) {
		// 执行快速抢答
		QuickAnswer(position);
	}

	private void QuickAnswer(final int position) {
		// The item is read when the request is sent and carried into the callbacks.
		final QuestionListInfo questionInfo = getItem(position);
		
		String userId = myApp.getUserId_2();
		// Posts the doctor id, the record id and a fixed status "0". The reply's own status field
		// decides the next step.
		String url = MyApi.URL_BASE + "api/Doctors/sendQuickAnswer";
		AbRequestParams params = new AbRequestParams();
		params.put("doctorId", userId);
		params.put("recordId", questionInfo.getRecordId());
		params.put("status", "0");
		abHttp.headpost(url, params, new AbStringHttpResponseListener(){


			@Override
			public void onStart() {
				
			}

			@Override
			public void onFinish() {
				
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// On a transport failure, the raw response content is shown as a toast.
				Parseutil.showToast(caseContext,content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject result = NBSJSONObjectInstrumentation.init(content);
					// Only a reply status of "1" continues to the patient lookup; any other value
					// shows the server message. A reply that is not JSON, or that lacks these
					// keys, is only printed, with no toast.
					if(result.getString("status").equals("1")){
						getPatentInfoAndChat(questionInfo);
					}else{
						Parseutil.showToast(caseContext,result.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}}, myApp.getAccess_token());
		
	}

	private void getPatentInfoAndChat(final QuestionListInfo questionInfo) {
		// The patient detail URL is built on MyApplication.URL_MAIN, not on MyApi.URL_BASE, with
		// the user id appended to the query string.
		String url = MyApplication.URL_MAIN
				+ "api/Patients/getPatentDetail?userId="
				+ questionInfo.getUserId();
		abHttp.headget(url, null, new AbStringHttpResponseListener(){

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFinish() {
				
			}

			// A failed lookup does nothing: no chat opens and the row stays in the list.
			@Override
			public void onFailure(int arg0, String arg1, Throwable arg2) {
				
			}

			@Override
			public void onSuccess(int code, String content) {
				// The parsed patient only gates the chat, and every extra below comes from the
				// list item. A null parse leaves the row in place.
				Mine mine = Parseutil.ParseMine(content);
				if (mine != null) {
					Intent intent = new Intent(caseContext, ChatActivity.class);
					// 患者环信号
					intent.putExtra("toUserId", questionInfo.getHxName());
					// The chat name is sent both as the target id and as the mobile extra.
					intent.putExtra("toUserMobile", questionInfo.getHxName());
					intent.putExtra("toUserType", "P");
					intent.putExtra("toUserName", questionInfo.getPatientsname());
					intent.putExtra("toUserHead",
							questionInfo.getHeadpicAddress());
					intent.putExtra("toUserGender", questionInfo.getSex());

					// 病案Id
					intent.putExtra("orderNum", questionInfo.getRecordId());
					intent.putExtra("orderType", "FREEASK");

					intent.putExtra("isQuery", false);
					// The chat starts before the row is removed. Removal goes by object rather
					// than position because rows may have moved while the two requests ran.
					// QuestionListInfo does not override equals, so only this exact instance is
					// removed.
					caseContext.startActivity(intent);
					// 从列表中删除
					objects.remove(questionInfo);
					notifyDataSetChanged();
				}
			}}, myApp.getAccess_token());
		
	}

}
