/*
 * Shows one service notice whose title and body arrive as the intent extras "sys_title" and
 * "sys_body". onCreate reads both into fields, then initView writes each into its text view only
 * when it is non-null and non-empty. Otherwise the text from the layout stays in place. The back
 * image closes the screen.
 */
package com.rentezo.aikangdoctor.activity.main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;

import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class DoctorSysMsgInfoActivity extends AbActivity{

	private MyApplication myApp;
	private ImageView back;
	private AbHttpUtil abHttp;
	private ProgressDialog mProgressDlg;
	private SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
	private TextView sys_title;
	private TextView sys_body;
	/**
	 * Starts as an empty string, but onCreate overwrites it with getStringExtra, which yields null
	 * when the extra is absent.
	 */
	private String tt="";
	private String bd="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_receive_sys_msg_sysinfo);
		tt=getIntent().getStringExtra("sys_title");
		bd=getIntent().getStringExtra("sys_body");
		initView();
	}
	private void initView()
	{
		myApp=(MyApplication) DoctorSysMsgInfoActivity.this.getApplication();
		abHttp=AbHttpUtil.getInstance(DoctorSysMsgInfoActivity.this);
		sys_title=(TextView) findViewById(R.id.sys_msg_sysinfo_title_);
		sys_body=(TextView) findViewById(R.id.sys_msg_sysinfo_body);
		// Guards against a missing extra, so a null or empty title never blanks the layout's
		// existing text.
		if(tt!=null&&!"".equals(tt))
		{
			sys_title.setText(tt);
		}
		if(bd!=null&&!"".equals(bd))
		{
			sys_body.setText(bd);
		}
		back=(ImageView) findViewById(R.id.sys_msg_sysinfo_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// Plain finish with the default animation, unlike the list screen's slide-out.
				finish();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
