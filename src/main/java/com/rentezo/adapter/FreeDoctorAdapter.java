/*
 * Binds a list of doctor records to rows built from the clinic item layout, each showing a head
 * image, name, position, info text, state and star rating. A row is inflated only when no recycled
 * view is offered, and its child views are cached in a ViewHolder kept as the view's tag so later
 * bindings skip the lookups. One image loader, made in the constructor, loads the head images for
 * all rows.
 */
package com.rentezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.FreedDoctorModle;

import java.util.List;

public class FreeDoctorAdapter extends BaseAdapter {

	private Context context;
	private List<FreedDoctorModle> lists;
	private AbImageLoader abImageLoader;

	public FreeDoctorAdapter(Context context, List<FreedDoctorModle> lists) {
		this.context = context;
		this.lists = lists;
		// A single loader is created per adapter and shared by every row this adapter binds.
		this.abImageLoader = new AbImageLoader(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing on size().
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_clinic, null);
			holder.img_headImg = (ImageView) convertView
					.findViewById(R.id.img_clinic_item);
			holder.tv_doctorName = (TextView) convertView
					.findViewById(R.id.tv_doctorname);
			holder.tv_doctorPosition = (TextView) convertView
					.findViewById(R.id.tv_doctorposition);
			holder.tv_doctorInfo = (TextView) convertView
					.findViewById(R.id.tv_doctorinfo);
			holder.tv_skillInfo = (TextView) convertView
					.findViewById(R.id.tv_skillinfo);
			holder.tv_doctorState = (TextView) convertView
					.findViewById(R.id.tv_doctor_state);
			holder.starNum = (RatingBar) convertView
					.findViewById(R.id.ratingBar_starnub);
			// Storing the holder as the tag is what lets the else branch recover this row's cached
			// views when the view is recycled.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The list must be non-null here, and position must be within its size.
		FreedDoctorModle modle = lists.get(position);
		holder.tv_doctorName.setText(modle.getDoctorName());
		holder.tv_doctorInfo.setText(modle.getDoctorInfo());
		holder.tv_doctorPosition.setText(modle.getDoctorPosition());
		holder.tv_doctorState.setText(modle.getDoctorState());
		this.abImageLoader.display(holder.img_headImg, modle.getHeadImg());
		// The star count arrives as text and must parse as a float, for example "4.5" gives four
		// and a half stars; text that does not parse throws NumberFormatException while the row is
		// being bound.
		holder.starNum.setRating(Float.parseFloat(modle.getStarNum()));
		return convertView;
	}

	static class ViewHolder {
		RatingBar starNum;
		TextView tv_doctorName;
		TextView tv_doctorPosition;
		TextView tv_skillInfo;
		TextView tv_doctorInfo;
		ImageView img_headImg;
		TextView tv_doctorState;

	}
}
