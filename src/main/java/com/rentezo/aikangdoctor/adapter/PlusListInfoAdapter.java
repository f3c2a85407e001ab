/*
 * Binds a list of order rows to an Android list, one recycled row view per PlushuaListInfo.
 * getView fills the avatar, order number, user name, time and a status label. It shows the comment
 * button only for rows whose server status is "1", and it wires a detail button on every row. Both
 * buttons start other activities from the adapter's context. The detail button first stores a
 * Patient in the application object under the key "Patient".
 */
package com.rentezo.aikangdoctor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.aikangdoctor.activity.DoctorReadTuWenPatientCommentActivity;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.PatientsCaseDetailActivity;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.Patient;
import com.rentezo.util.ImgUtils;

import java.util.List;

public class PlusListInfoAdapter extends BaseAdapter{
	
	private List<PlushuaListInfo> mData;
	private Context mContext;
	private int resourceId;
	private MyApplication myApp;

	/**
	 * The context must be an Activity, because it is cast to reach the application object; any
	 * other Context throws ClassCastException here. The list is kept by reference, and getCount
	 * reads its size on each call.
	 */
	public PlusListInfoAdapter(Context context, int textViewResourceId,
			List<PlushuaListInfo> objects) {
		resourceId = textViewResourceId;
		mContext = context;
		myApp = (MyApplication) ((Activity) mContext).getApplication();
		mData = objects;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PlushuaListInfo info = (PlushuaListInfo) getItem(position);
		ViewHolder holder;
		// A view is inflated only when no recycled row is offered. The holder caches the child
		// lookups on the view's tag, so later binds skip findViewById.
		if (convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(resourceId,
							null);
			holder = new ViewHolder();
			holder.img_avator = (ImageView) convertView.findViewById(R.id.jiahao_order);
			holder.tv_user = (TextView) convertView
					.findViewById(R.id.jiahao_order_itemtitle);
			holder.tv_orderNum = (TextView) convertView
					.findViewById(R.id.jiahao_ordernumber);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.jiahao_orderstate);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.jiahao_order_itemtime);
			holder.btn_status = (Button) convertView
					.findViewById(R.id.jiahao_order_pinglun);
			holder.btn_detail = (Button) convertView
					.findViewById(R.id.jiahao_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String head_url = info.getJiahao_user_headpic();
		ImgUtils.loadPatientAvator(head_url, holder.img_avator);
		
		holder.tv_orderNum.setText("订单号："+info.getJiahao_oder_num());
		holder.tv_user.setText(info.getJiahao_user());
		holder.tv_time.setText(info.getJiahao_time());

		String sStatus ;
		// Pay status 1 replaces the stored label with "待付款" (awaiting payment), unless the order
		// is already "已取消" (cancelled) or "已失效" (expired), which are kept. Example: payStatus 1
		// with status "已完成" shows "待付款", while payStatus 0 shows the stored status as is. The
		// stored status is dereferenced for pay status 1, so it needs to be non-null there.
		switch(info.getPayStatus()){
		case 1:
			if(info.getJiahao_order_status().equals("已取消")|| info.getJiahao_order_status().equals("已失效")){
				sStatus = info.getJiahao_order_status();
			}else{
				sStatus = "待付款";
			}
			break;
		default:
			sStatus = info.getJiahao_order_status();
		}
		holder.tv_status.setText(sStatus);
		
		// The button is hidden first because a recycled view may still carry a visible button from
		// an earlier row. Its old listener may remain, but the button stays hidden.
		holder.btn_status.setVisibility(View.GONE);
		if (info.getJiahao_order_server_status().equals("1")) {// 是否可以评论
				holder.btn_status.setVisibility(View.VISIBLE);
				holder.btn_status.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						Intent intent = new Intent(mContext,
								DoctorReadTuWenPatientCommentActivity.class);
						intent.putExtra("orderNum", info.getJiahao_oder_num());
						mContext.startActivity(intent);
					}
				});
		}
		// The listener is set on every bind, so it captures this row's info and not that of the
		// row the view was recycled from.
		holder.btn_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Log.e("1", "123456");
				Intent intent = new Intent(mContext, PatientsCaseDetailActivity.class);
				intent.putExtra("recordId",info.getJiahao_order_id()   );
				intent.putExtra("docId", myApp.getUserId_2());
				// The patient id is whatever setJiahao_userId stored. The constructors never set
				// it, so it is null unless the caller set it.
				Patient patient = new Patient();
				patient.setId(info.getJiahao_userId());
				patient.setAvator(info.getJiahao_user_headpic());
				patient.setName(info.getJiahao_user());
				myApp.setParam("Patient", patient);
				mContext.startActivity(intent);
			}
		});
		
		
		return convertView;
	}

	public int getCount() {
		return mData.size();
	}
	
	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever rows before this one are added or
		// removed.
		return position;
	}

	private class ViewHolder {

		public ImageView img_avator;
		
		public TextView tv_user;
		public TextView tv_orderNum;
		public TextView tv_status;
		public TextView tv_time;
		public Button btn_status;
		public Button btn_detail;

	}
}
