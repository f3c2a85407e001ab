/*
 * Binds question entries to item views that show a patient's picture, name, age, sex and condition
 * text. Each text field is written only when its value is non-null and not the literal text
 * "null"; otherwise that field is skipped.
 */
package com.rentezo.aikangdoctor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentezo.aikkangdoctor.activity.R;

import java.util.List;

public class PatientsCaseDetailInfoAdapter extends ArrayAdapter<QuestionListInfo> {

    private int resourceId;
    private Context caseContext;

    public PatientsCaseDetailInfoAdapter(Context context, int textViewResourceId, List<QuestionListInfo> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        caseContext = context;
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionListInfo questioninfo = getItem(position);

        View view;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
        } else {
            view = convertView;
        }

        // The five views are looked up on every call, because no holder is cached in the view's
        // tag.
        ImageView headpic = (ImageView) view.findViewById(R.id.responder_headpic);
        TextView patientsname = (TextView) view.findViewById(R.id.responder_patientsname);
        TextView parentsage = (TextView) view.findViewById(R.id.responder_patients_age);
        TextView parentssex = (TextView) view.findViewById(R.id.responder_patients_sex);
        TextView parentinfo = (TextView) view.findViewById(R.id.responder_patients_info);

        // The picture is always set to the default patient drawable; no address from the entry is
        // loaded.
        headpic.setImageResource(R.drawable.icon_def_patient);
        if (questioninfo.getPatientsname() != null && !questioninfo.getPatientsname().equals("null")) {
            // Prefixing "" converts the value to a string through concatenation, so whatever type
            // the getter returns is shown in its string form.
            patientsname.setText("" + questioninfo.getPatientsname());

        }

        if (questioninfo.getAge() != null && !questioninfo.getAge().equals("null")) {
            parentsage.setText("" + questioninfo.getAge());
        }

        if (questioninfo.getSex() != null && !questioninfo.getSex().equals("null")) {
            parentssex.setText("" + questioninfo.getSex());
        }

        if (questioninfo.getConditionInfo() != null && !questioninfo.getConditionInfo().equals("null")) {
            parentinfo.setText("" + questioninfo.getConditionInfo());
        }

        return view;
    }
}
