/*
 * Presents a back button and two rows, each of which opens another friend-search screen with a
 * slide-in from the right. The back button finishes with the reverse slide.
 */
package com.rentezo.aikangdoctor.activity.pagecontact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ab.activity.AbActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.aikkangdoctor.activity.R;

/**
 * 添加好友: finds doctors by mobile number or among the phone's contacts.
 */
public class Activity_Contact_Find_Friend extends AbActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.act_contact_find_friend);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.ll_mobile).setOnClickListener(this);
		findViewById(R.id.ll_contact).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Reports the click to the NBS event tracer before it is handled.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			// Runs after finish so that the exit plays as a slide to the right.
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			break;
		case R.id.ll_mobile:
			startActivity(new Intent(this, Activity_Contact_Find_Mobile.class));
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			break;
		case R.id.ll_contact:
			startActivity(new Intent(this, Activity_Contact_FindInContacts.class));
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			break;
		default:
			break;
		}
	}
}
