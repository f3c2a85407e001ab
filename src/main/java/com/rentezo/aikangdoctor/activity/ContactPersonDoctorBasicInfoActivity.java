/*
 * Shows a doctor's basic-info screen, where a back button closes the activity and a TextView gets
 * a fixed Chinese profile text.
 */
package com.rentezo.aikangdoctor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.aikkangdoctor.activity.R;

public class ContactPersonDoctorBasicInfoActivity extends AbActivity {
	
	private ImageView back;
	private TextView contact_person_doctor_basic_info_doctorshowtime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.doctor_contact_person_doctor_basic_info);
		initData();
	}
	
	
	/**
	 * Must run after setAbContentView, because it looks up views in that layout.
	 */
	public void initData(){
		
		back=(ImageView)findViewById(R.id.contact_person_doctor_basic_info_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				finish();
			}
		});
		
		contact_person_doctor_basic_info_doctorshowtime=(TextView)findViewById(R.id.contact_person_doctor_basic_info_doctorshowtime);
		// The profile text is written into the code, not loaded from data.
		contact_person_doctor_basic_info_doctorshowtime.setText("从医三十年，一贯崇尚大医精诚，奉行医德为先，爱岗敬业，廉洁行医。恪守病人至上，人命至重之旨，为病人热情服务，悉心施治。热爱中医事业，坚持继承发展，创新提高。");
		
	}
	 
 
}
