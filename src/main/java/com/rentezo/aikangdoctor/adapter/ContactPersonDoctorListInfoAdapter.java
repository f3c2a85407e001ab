/*
 * Fills doctor contact rows from ContactPersonDoctorListInfo items held by the ArrayAdapter base.
 * Each row is inflated once from the layout id given to the constructor and then reused through a
 * view holder, and every text field is written on each bind, so a recycled row shows no leftover
 * text from the previous doctor.
 */
package com.rentezo.aikangdoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.ImgUtils;

import java.util.List;

public class ContactPersonDoctorListInfoAdapter extends ArrayAdapter<ContactPersonDoctorListInfo> {
	private int resourceId;

	public ContactPersonDoctorListInfoAdapter(Context context, int textViewResourceId, List<ContactPersonDoctorListInfo> objects) {
		super(context, textViewResourceId, objects);
		// The same layout id goes to the base class and is used for inflation here, so that layout
		// must contain the six view ids looked up below.
		resourceId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactPersonDoctorListInfo contactinfo = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means the layout's root layout parameters are not
			// applied.
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.contact_person_doctor_name);
			holder.headpic = (ImageView) convertView.findViewById(R.id.contact_person_doctor_img);
			holder.xuewei = (TextView) convertView.findViewById(R.id.contact_person_doctor_xuewei);
			holder.yiyuan = (TextView) convertView.findViewById(R.id.contact_person_doctor_hosptial);
			holder.keshi = (TextView) convertView.findViewById(R.id.contact_person_doctor_keshi);
			holder.zhicheng = (TextView) convertView.findViewById(R.id.contact_person_doctor_jibie);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//设置正常数据
		String head_url = contactinfo.getHeadpic();
		ImgUtils.loadDocAvator(head_url, holder.headpic);
		// Fields that are null or the literal "null" are shown empty.
		if(contactinfo.getName()!=null && !contactinfo.getName().equals("null")){
			holder.name.setText(contactinfo.getName());
		}else{
			holder.name.setText("");
		}
		if(contactinfo.getXuewei()!=null && !contactinfo.getXuewei().equals("null")){
			// Only F shows 女; any other non-null value, including M or an empty string, shows 男.
			if(contactinfo.getXuewei().equals("F")){
				holder.xuewei.setText("女");
			}else{
				holder.xuewei.setText("男");
			}
		}else{
			holder.xuewei.setText("");
		}
		if(contactinfo.getHospitalName()!=null && !contactinfo.getHospitalName().equals("null")){
			String n=contactinfo.getHospitalName();
			// Names over 10 characters become the first 10 plus "...", so a 14-character name
			// shows 10 characters and the ellipsis.
			if(n.length()>10){
				n=n.substring(0, 10)+"...";
			}
			holder.yiyuan.setText(n);

		}else{
			holder.yiyuan.setText("");
		}
		if(contactinfo.getAdminisName()!=null && !contactinfo.getAdminisName().equals("null")){
			holder.keshi.setText(contactinfo.getAdminisName());

		}else{
			holder.keshi.setText("");
		}
		if(contactinfo.getJobTitle()!=null && !contactinfo.getJobTitle().equals("null")){
			holder.zhicheng.setText(contactinfo.getJobTitle());

		}else{
			holder.zhicheng.setText("");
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

	}
}
