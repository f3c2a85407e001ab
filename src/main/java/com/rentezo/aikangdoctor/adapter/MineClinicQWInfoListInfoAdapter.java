/*
 * Shows each MineClinicQWInfoListInfo as a single text row. It reuses convertView when the list
 * offers one and otherwise inflates the layout resource given to the constructor.
 */
package com.rentezo.aikangdoctor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;

import java.util.List;

public class MineClinicQWInfoListInfoAdapter extends ArrayAdapter<MineClinicQWInfoListInfo> {
	private int resourceId;
	private Context caseContext;
	private MyApplication myApp;

	public MineClinicQWInfoListInfoAdapter(Context context, int resource,
			List<MineClinicQWInfoListInfo> objects) {
		super(context, resource, objects);
		resourceId = resource;
		caseContext = context;
		// The context must be an Activity whose Application is MyApplication, or this cast throws
		// ClassCastException.
		myApp = (MyApplication) ((Activity) caseContext).getApplication();
	}

	@Override
	@SuppressLint("ViewHolder") public View getView(int position, View convertView, ViewGroup parent) {
		MineClinicQWInfoListInfo mineClinicQWInfolistInfo = getItem(position);
		View view;
		if (convertView == null) {
			view = LayoutInflater.from(getContext()).inflate(resourceId, null);
		} else {
			view = convertView;
		}
		// The layout passed in must contain this TextView id; otherwise findViewById returns null
		// and setText throws.
		TextView str = (TextView) view.findViewById(R.id.mine_clinic_question_answer_info_aaaaa);
		str.setText(mineClinicQWInfolistInfo.getWenda_repordinfo());
		return view;
	}

}
