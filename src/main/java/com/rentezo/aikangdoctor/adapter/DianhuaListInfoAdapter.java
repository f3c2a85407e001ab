/*
 * Backs a list of phone-consultation orders, binding each DianhuaListInfo into a recycled row
 * through a ViewHolder: avatar, order number, user, time and a status label. Each row can have up
 * to three buttons. One opens the patient-comment screen. One posts a dial request to
 * api/Patients/dailDoctor, with a progress dialog shown until the response finishes. One stores a
 * Patient in the application's parameter map and opens the case detail screen. The constructor
 * needs an Activity context because the application object supplies the access token and the
 * doctor id.
 */
package com.rentezo.aikangdoctor.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.DoctorReadTuWenPatientCommentActivity;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.PatientsCaseDetailActivity;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.Patient;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;

import java.util.List;

import org.json.JSONException;

public class DianhuaListInfoAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Shared by all rows: each dial tap replaces it, and a request's onFinish dismisses whatever
	 * dialog the field holds at that moment.
	 */
	private ProgressDialog mProgressDlg;
	private List<DianhuaListInfo> mData;
	private MyApplication myApp;
	private AbHttpUtil abHttp;
	private int resourceId;

	public DianhuaListInfoAdapter(Context context, int resource,
			List<DianhuaListInfo> objects) {
		this.mContext = context;
		// The context must be an Activity whose Application is MyApplication, or these casts throw
		// ClassCastException.
		myApp = (MyApplication) ((Activity) mContext).getApplication();
		abHttp = AbHttpUtil.getInstance(mContext);
		resourceId = resource;
		mData = objects;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DianhuaListInfo info = (DianhuaListInfo) getItem(position);
		ViewHolder holder;
		// Children are inflated and looked up only for a fresh row; a recycled row brings its
		// ViewHolder back through the tag. Every holder field written below must therefore be set
		// again for each item.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(resourceId,
					null);
			holder = new ViewHolder();
			holder.img_avator = (ImageView) convertView
					.findViewById(R.id.dianhua_order);
			holder.tv_user = (TextView) convertView
					.findViewById(R.id.dianhua_order_itemtitle);
			holder.tv_orderNum = (TextView) convertView
					.findViewById(R.id.dianhua_ordernumber);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.dianhua_orderstate);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.dianhua_order_itemtime);

			holder.btn_status = (Button) convertView
					.findViewById(R.id.dianhua_order_pinglun);
			holder.btn_faqi = (Button) convertView
					.findViewById(R.id.dianhua_order_faqi_dianhua);
			holder.btn_detail = (Button) convertView
					.findViewById(R.id.dianhua_orderinfo);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String head_url = info.getDianhua_user_headpic();
		ImgUtils.loadPatientAvator(head_url, holder.img_avator);

		holder.tv_orderNum.setText("订单号：" + info.getDianhua_oder_num());
		holder.tv_user.setText(info.getDianhua_user());
		holder.tv_time.setText(info.getDianhua_time());
		String sStatus;
		// Pay status 1 replaces the server label with "待付款" unless the order is already "已取消" or
		// "已失效". For example, pay status 1 with status "服务中" shows "待付款", while pay status 2 shows
		// the server label unchanged.
		switch (info.getPayStatus()) {
		case 1:
			if (info.getDianhua_order_status().equals("已取消")
					|| info.getDianhua_order_status().equals("已失效"))
				sStatus = info.getDianhua_order_status();
			else
				sStatus = "待付款";
			break;
		default:
			sStatus = info.getDianhua_order_status();
			break;
		}
		holder.tv_status.setText(sStatus);

		// The button is hidden first so a recycled row never keeps it from the previous item; it
		// reappears only when the server status string is "1". Both this test and the one below
		// call equals on the value, so it must not be null.
		holder.btn_status.setVisibility(View.GONE);
		if (info.getDianhua_order_server_status().equals("1")) {
			holder.btn_status.setVisibility(View.VISIBLE);
			holder.btn_status.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent intent = new Intent(mContext,
							DoctorReadTuWenPatientCommentActivity.class);
					intent.putExtra("orderNum", info.getDianhua_oder_num());
					mContext.startActivity(intent);
				}
			});
		}

		// A final copy so the response callbacks can toggle the very button that was tapped.
		final Button btn = holder.btn_faqi;
		holder.btn_faqi.setVisibility(View.GONE);
		// The dial button appears only while the order status is "服务中"; like the comment button,
		// it is hidden first so recycling cannot leave it visible.
		if (info.getDianhua_order_status().equals("服务中")) {
			holder.btn_faqi.setVisibility(View.VISIBLE);
			holder.btn_faqi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					mProgressDlg = ProgressDialog.show(mContext, "",
							"正在发起电话咨询，请等待来电");
					mProgressDlg.setCancelable(false);
					String url = MyApi.URL_BASE + "api/Patients/dailDoctor";
					AbRequestParams params = new AbRequestParams();
					params.put("orderNo", info.getDianhua_oder_num());
					// userId is sent as an empty string; only orderNo carries a value.
					params.put("userId", "");

					abHttp.headpost(url, params,
							new AbStringHttpResponseListener() {
								@Override
								public void onStart() {
									// The button stays unclickable for the life of the request, so
									// repeated taps start no extra dial requests; onFinish makes
									// it clickable again.
									btn.setClickable(false);
									AlertDialog.Builder alertDialog = new AlertDialog.Builder(
											new ContextThemeWrapper(mContext,
													R.style.builder_textsize));
									alertDialog.setMessage("正在发起电话咨询,请等待来电");
									alertDialog.setPositiveButton("确定", null);
									alertDialog.create().show();
								}

								@Override
								public void onFinish() {
									mProgressDlg.dismiss();
									btn.setClickable(true);
								}

								@Override
								public void onFailure(int statusCode,
										String content, Throwable error) {
									Parseutil.showToast(mContext, content);
								}

								@Override
								public void onSuccess(int statusCode,
										String content) {
									try {
										// Only a JSON reply whose status is "1" shows a success
										// toast. Other statuses show nothing, and a reply that is
										// not JSON or lacks status is only logged.
										if (NBSJSONObjectInstrumentation.init(content)
												.getString("status").equals("1")) {

											Parseutil.showToast(mContext,
													"发起成功，请等待来电");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}, myApp.getAccess_token());

				}
			});
		}

		// This listener is set for every row, replacing any listener left on a recycled view.
		holder.btn_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent(mContext,
						PatientsCaseDetailActivity.class);
				intent.putExtra("recordId", info.getDianhua_order_id());
				intent.putExtra("docId", myApp.getUserId_2());
				Patient patient = new com.rentezo.model.Patient();
				patient.setId(info.getDianhua_userId());
				patient.setAvator(info.getDianhua_user_headpic());
				patient.setName(info.getDianhua_user());
				// The Patient goes through the application's parameter map under the key
				// "Patient", not the Intent, and is stored before startActivity is called.
				myApp.setParam("Patient", patient);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public ImageView img_avator;
		public TextView tv_user;
		public Button btn_status;
		public Button btn_faqi;
		public Button btn_detail;
		public TextView tv_status;
		public TextView tv_orderNum;
		public TextView tv_time;
	}
}
