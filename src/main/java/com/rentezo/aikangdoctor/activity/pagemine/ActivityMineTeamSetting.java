/*
 * Shows a PercentRing filled with fixed values and colours, and reports resume and pause to umeng
 * analytics.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.os.Bundle;

import com.ab.activity.AbActivity;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.view.PercentRing;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置
 */
public class ActivityMineTeamSetting extends AbActivity {
	
	private PercentRing pr_percent;
	
	private MyApplication myApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setAbContentView(R.layout.act_team_setting);
		myApp = (MyApplication) getApplication();
		pr_percent = (PercentRing) findViewById(R.id.pr_percent);
		// Values and colour strings pair by position: 25 with #00ffff, 5 with #0000ff, 70 with
		// #ff0000. The three values total 100.
		pr_percent.setData(new int[]{25, 5, 70}, new String[]{"#00ffff", "#0000ff", "#ff0000"});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);	//umeng
	}
	
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);	//umeng
	}
	
}
