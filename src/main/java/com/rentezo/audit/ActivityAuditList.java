/*
 * Shows a list of patient applications fetched from the server. onCreate inflates the layout,
 * initView binds an adapter to the shared mData list, and initData requests the list through
 * MyApi. On success the parsed items replace mData's contents and the adapter is told to redraw.
 * Because the adapter holds the same list object as the activity, the list is cleared and refilled
 * in place rather than reassigned. Tapping a row shows a toast with that item's apply id, and the
 * back image finishes the screen with a slide animation.
 */
package com.rentezo.audit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;

import java.util.ArrayList;
import java.util.List;

public class ActivityAuditList extends AbActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Shared by reference with AuditAdapter, so it must be changed in place; assigning a new list
	 * here would leave the adapter showing the old one.
	 */
	private List<RO_AuditListItem> mData = new ArrayList<RO_AuditListItem>();
	private AuditAdapter mAdapter;
	private ListView lv_audit;
	private LinearLayout ll_no_audit, ll_audited;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_audit_list);
		// initView must run first so mAdapter exists when the success callback calls
		// notifyDataSetChanged.
		initView();
		initData();
	}

	private void initView() {
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);

		lv_audit = (ListView) findViewById(R.id.lv_audit);
		mAdapter = new AuditAdapter(ActivityAuditList.this, mData);
		lv_audit.setAdapter(mAdapter);
		lv_audit.setOnItemClickListener(this);
	}

	private void initData() {
		MyApi.api_getApplyList(ActivityAuditList.this, new MyApi.APICallBack() {
			@Override
			public void OnSuccess(int statusCode, String content) {
				List<RO_AuditListItem> lists = RO_AuditListItem.parserList(content);
				// Clearing first means a repeated load replaces rows instead of appending
				// duplicates.
				mData.clear();
				mData.addAll(lists);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void OnFailure(int statusCode, String error) {
			}
		});
	}

	private class AuditAdapter extends BaseAdapter {
		private Context mContext;
		private List<RO_AuditListItem> _data;

		public AuditAdapter(Context mContext, List<RO_AuditListItem> data) {
			super();
			this.mContext = mContext;
			this._data = data;
		}

		@Override
		public int getCount() {
			return _data.size();
		}

		@Override
		public Object getItem(int position) {
			return _data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position itself, so an id names a slot rather than a particular
			// application.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			RO_AuditListItem item = (RO_AuditListItem) getItem(position);
			// A recycled row carries its ViewHolder in its tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_audit, null);
				viewHolder = new ViewHolder();
				viewHolder.img_avator = (ImageView) convertView
						.findViewById(R.id.img_avator);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_gender = (TextView) convertView
						.findViewById(R.id.tv_gender);
				viewHolder.tv_age = (TextView) convertView
						.findViewById(R.id.tv_age);
				viewHolder.tv_desease = (TextView) convertView
						.findViewById(R.id.tv_desease);
				viewHolder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Every view is set on each call, so a recycled row never shows values left over from
			// its previous item.
			ImgUtils.loadPatientAvator(item.getHeadImage(),
					viewHolder.img_avator);
			viewHolder.tv_name.setText(item.getPatientName());
			// The match is exact and case-sensitive: only "M" gives 男, and any other value gives
			// 女.
			viewHolder.tv_gender.setText(item.getGender().equals("M") ? "男"
					: "女");
			// Appends the 岁 suffix, so an age of 35 shows as 35岁.
			viewHolder.tv_age.setText(item.getAge() + "岁");
			viewHolder.tv_desease.setText(item.getDeseaseName());
			viewHolder.tv_status.setText(item.getApplyStatus());
			return convertView;
		}

		// 视图元素
		private class ViewHolder {
			public ImageView img_avator;
			public TextView tv_name, tv_gender, tv_age;
			public TextView tv_desease, tv_status;
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mData directly, which works because the adapter draws its rows from
		// the same list.
		RO_AuditListItem item = mData.get(position);
		Parseutil.showToast(ActivityAuditList.this,
				"显示详情：" + item.getApplyId());
	}

}
