/*
 * Fills each row of a patient contact list from ContactPersonPatientListInfo items. getView
 * inflates the row layout only for a new row and caches its views in a ViewHoler kept as the row's
 * tag. A recycled row gets its holder back from that tag. Each field is written on both its
 * present and its absent branch, so a recycled row never keeps the previous patient's values.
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

import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.ImgUtils;

import java.util.List;

//
//列表list 重写  getView方法
//
public class ContactPersonPatientListInfoAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied; getCount and getItem read this same list.
	 */
	private List<ContactPersonPatientListInfo> mData;
	/**
	 * Layout inflated for each new row; it must contain the five view ids looked up in getView.
	 */
	private int resourceId;
	private Context mContext;

	public ContactPersonPatientListInfoAdapter(Context context,
			int textViewResourceId,
			List<ContactPersonPatientListInfo> objects) {
		super();
		resourceId = textViewResourceId;
		mContext = context;
		mData = objects;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactPersonPatientListInfo contactinfo = (ContactPersonPatientListInfo) getItem(position);
		ViewHoler holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(resourceId,
					null);
			holder = new ViewHoler();
			holder.name = (TextView) convertView
					.findViewById(R.id.contact_person_patients_name);
			holder.sex = (TextView) convertView
					.findViewById(R.id.contact_person_patients_sex);
			holder.age = (TextView) convertView
					.findViewById(R.id.contact_person_patients_age);
			holder.jiBing = (TextView) convertView
					.findViewById(R.id.contact_person_patients_jibing);
			holder.headPic = (ImageView) convertView
					.findViewById(R.id.contact_person_patients_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoler) convertView.getTag();
		}
		
		String head_url = contactinfo.getHeadpic();
		
		// Runs on every bind, recycled rows included, so the image view is set again for the
		// current patient.
		ImgUtils.loadPatientAvator(head_url, holder.headPic);
		
		
		// A null name and the literal text "null" both show as blank.
		if (contactinfo.getName()!=null&&(!contactinfo.getName().equals("null"))) {
			holder.name.setText(contactinfo.getName());
		} else {
			holder.name.setText("");
		}
		if (contactinfo.getSex()!=null) {
			// Compared without regard to case: "m" or "M" shows 男, and any other non-null value,
			// such as "F" or "", shows 女.
			holder.sex.setText(contactinfo.getSex().toUpperCase().equals("M")?"男":"女");
		} else {
			holder.sex.setText("");
		}
		
		if (contactinfo.getAge()!=null&&(!contactinfo.getAge().equals("null"))) {
			
			holder.age.setText(contactinfo.getAge());
		} else {
			holder.age.setText("");
		}
		
		if ((contactinfo.getJibing()!=null)&&(!contactinfo.getJibing().equals("null"))) {
			String jb = contactinfo.getJibing();
			// A 20-character disease text shows its first 15 characters plus "...", while a
			// 15-character one is shown unchanged.
			if (jb.length() > 15) {
				jb = jb.substring(0, 15) + "...";
			}
			holder.jiBing.setText(jb);
		} else {
			holder.jiBing.setText("");
		}
		return convertView;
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

	private class ViewHoler {
		public TextView name;
		public TextView sex;
		public TextView age;
		public TextView jiBing;
		public ImageView headPic;
	}

}
