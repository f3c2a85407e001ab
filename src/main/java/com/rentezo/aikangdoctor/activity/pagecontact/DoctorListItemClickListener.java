/*
 * Opens the doctor detail screen when a row of FragmentContactDoctorList's list is tapped, passing
 * that row's id under "doctor_id" and setting CanSendMsg to true.
 */
package com.rentezo.aikangdoctor.activity.pagecontact;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rentezo.aikangdoctor.adapter.ContactPersonDoctorListInfo;

class DoctorListItemClickListener implements AdapterView.OnItemClickListener {
    final FragmentContactDoctorList fragment;

    DoctorListItemClickListener(FragmentContactDoctorList list) {
        fragment = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is fetched through the fragment's listview adapter rather than the parent
        // argument, so that listview must be the one this listener is attached to.
        ContactPersonDoctorListInfo info = (ContactPersonDoctorListInfo) fragment.listview
                .getAdapter().getItem(position);
        String d_id = info.getId();
        Intent intent = new Intent(fragment.getActivity(),
                ActivityContactDoctorInfo.class);
        intent.putExtra("doctor_id", d_id);
        intent.putExtra("CanSendMsg", true);
        fragment.getActivity().startActivity(intent);

    }
}
