/*
 * Binds friend records to contact rows and filters them by user name in place. getView fills a
 * recycled row through a holder and maps the record's status to a label or, for other statuses, a
 * check box. The list passed to the constructor is the one the adapter edits: the first filter or
 * clear call snapshots it into mCopy, and later calls rebuild it from that snapshot.
 */
package com.rentezo.aikangdoctor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.RO.RO_MyFriend;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表适配器
 * 
 */
public class AdapterMyFriend extends BaseAdapter {
	private Context mContext;
	private List<RO_MyFriend> mData;
	/**
	 * Snapshot of all records taken on the first filter or clear call; later changes to the
	 * caller's list are not added to it.
	 */
	private List<RO_MyFriend>mCopy;
	public AdapterMyFriend(Context context, List<RO_MyFriend> arr) {
		mContext = context;
		mData = arr;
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

	@SuppressLint({ "InflateParams", "DefaultLocale" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RO_MyFriend item = (RO_MyFriend) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_doctor, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.contact_person_doctor_name);
			holder.headpic = (ImageView) convertView.findViewById(R.id.contact_person_doctor_img);
			holder.xuewei = (TextView) convertView.findViewById(R.id.contact_person_doctor_xuewei);
			holder.yiyuan = (TextView) convertView.findViewById(R.id.contact_person_doctor_hosptial);
			holder.keshi = (TextView) convertView.findViewById(R.id.contact_person_doctor_keshi);
			holder.zhicheng = (TextView) convertView.findViewById(R.id.contact_person_doctor_jibie);
			holder.tv_status=(TextView)convertView.findViewById(R.id.tv_status);
			holder.tb_check=(ToggleButton)convertView.findViewById(R.id.tb_check);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//设置正常数据
		String head_url = item.getHeadImage();
		ImgUtils.loadDocAvator(head_url, holder.headpic);
		holder.name.setText(StringUtil.getString(item.getUserName()));
		String gender = StringUtil.getString(item.getGender());
		// Gender M in any case shows 男, any other non-empty value shows 女, and an empty value
		// shows nothing.
		holder.xuewei
				.setText(gender.equals("") ? "" : (gender.toUpperCase()
						.equals("M") ? "男" : "女"));
		if (item.getHospitalName() != null
				&& !item.getHospitalName().equals("null")) {
			String n = item.getHospitalName();
			// Names over 10 characters are cut to 10 plus an ellipsis, so a 12-character name
			// shows its first 10 characters then "...".
			if (n.length() > 10) {
				n = n.substring(0, 10) + "...";
			}
			holder.yiyuan.setText(n);

		}
		if (item.getAdminisName() != null
				&& !item.getAdminisName().equals("null")) {
			holder.keshi.setText(item.getAdminisName());

		}
		if (item.getJobTitle() != null
				&& !item.getJobTitle().equals("null")) {
			holder.zhicheng.setText(item.getJobTitle());

		}
		//设置添加选择框
		holder.tb_check.setVisibility(View.GONE);
		if(item.getStatus().equals("0")){
			holder.tv_status.setVisibility(View.VISIBLE);
			holder.tv_status.setText("已添加");
		}else if(item.getStatus().equals("1")){
			holder.tv_status.setVisibility(View.VISIBLE);
			holder.tv_status.setText("好友");
		}else if(item.getStatus().equals("D")){
			holder.tv_status.setVisibility(View.VISIBLE);
			holder.tv_status.setText("已拒绝");
		}else{
			holder.tv_status.setVisibility(View.GONE);
			holder.tb_check.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	private class ViewHolder {
		public TextView name;
		public ImageView headpic;
		public TextView xuewei;
		public TextView yiyuan;
		public TextView keshi;
		public TextView zhicheng;
		public TextView tv_status;
		public ToggleButton tb_check;
	}

	/**
	 * Restores every record from the snapshot; called before any filter, it snapshots the current
	 * list and puts the same contents back.
	 */
	public void clearTextFilter() {
		// 备份全部数据
		if (mCopy == null) {
			mCopy = new ArrayList<RO_MyFriend>();
			mCopy.addAll(mData);
		}
		mData.clear();
		mData.addAll(mCopy);
		notifyDataSetChanged();
	}

	public void setTextFilter(String sFilter) {
		// 备份全部数据
		if (mCopy == null) {
			mCopy = new ArrayList<RO_MyFriend>();
			mCopy.addAll(mData);
		}
		mData.clear();
		// Matching is a case-sensitive substring test on the user name, so an empty filter keeps
		// every record.
		for (RO_MyFriend item : mCopy) {
			if (item.getUserName().contains(sFilter)
					) {
				mData.add(item);
			}
		}
		notifyDataSetChanged();
	}
}
