/*
 * Opens the patient detail screen when a row of FragmentContactPatientList's list is tapped,
 * passing that row's id under the key "doctor_id".
 */
package com.rentezo.aikangdoctor.activity.pagecontact;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rentezo.aikangdoctor.adapter.ContactPersonPatientListInfo;

class PatientListItemClickListener implements AdapterView.OnItemClickListener {
    final FragmentContactPatientList fragment;

    PatientListItemClickListener(FragmentContactPatientList list) {
        fragment = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is fetched through the fragment's listview adapter rather than the parent
        // argument, so that listview must be the one this listener is set on.
        ContactPersonPatientListInfo info = (ContactPersonPatientListInfo) fragment.listview
                .getAdapter().getItem(position);
        String d_id = info.getId();
        Intent intent = new Intent(fragment.getActivity(),
                ActivityContactPatientInfo.class);
        intent.putExtra("doctor_id", d_id);
        fragment.getActivity().startActivity(intent);

    }
}
