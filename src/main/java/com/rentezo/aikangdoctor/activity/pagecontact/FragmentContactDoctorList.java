/*
 * Takes the view inflated by the parent doctor-list fragment and only attaches an item click
 * listener to its list. This fragment is passed to DoctorListItemClickListener.
 */
package com.rentezo.aikangdoctor.activity.pagecontact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rentezo.aikkangdoctor.activity.R;

/**
 * 联系人医生 of Activity_Contact: the list of Fragment_contactperson_doctor, whose rows open
 * ActivityContactDoctorInfo through DoctorListItemClickListener.
 */
public class FragmentContactDoctorList extends Fragment_contactperson_doctor {
	ListView listview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run first, because listView_02 exists only in the view that the parent inflates.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		listview = (ListView) view.findViewById(R.id.listView_02);
		listview.setOnItemClickListener(new DoctorListItemClickListener(this));
		return view;
	}
}
