/*
 * Shows the current user's service notices from roughly the last seven days in a list. onCreate
 * binds an adapter to the mData list once, and every onResume calls getSysMsg, which asks the
 * server for messages starting at a cutoff date. On success the callback swaps the contents of
 * mData and notifies the adapter. On failure it only shows the server's error text, leaving the
 * list as it was.
 */
package com.rentezo.aikangdoctor.activity.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ab.activity.AbActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.adapter.SysMsgListInfo;
import com.rentezo.aikangdoctor.adapter.SysMsgListInfoAdapter;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//服务通知
@SuppressLint("SimpleDateFormat")
public class DoctorReceiveSysMsgListActivity extends AbActivity{

	private MyApplication myApp;
	private ImageView back;
	private ListView msgList;
	private SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Holds the rows the adapter displays; it is filled only from the getSysMsg success callback.
	 */
	private List<SysMsgListInfo> mData=new ArrayList<SysMsgListInfo>();
	private SysMsgListInfoAdapter sysAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.doctor_receive_sys_msg_list);
		myApp= (MyApplication) this.getApplication();
		initView();
	}
	private void initView()
	{
		back=(ImageView) findViewById(R.id.sys_msg_list_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				finish();
				// Slides this screen out to the right after finishing, instead of the default
				// transition.
				overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			}
		});
		msgList=(ListView) findViewById(R.id.sys_msg_list_listview);
		sysAdapter=new SysMsgListInfoAdapter(DoctorReceiveSysMsgListActivity.this, R.layout.doctor_listviewitem_msg, mData);
		msgList.setAdapter(sysAdapter);
		// At this point mData is still empty, so the list shows nothing until the first fetch in
		// onResume returns.
		sysAdapter.notifyDataSetChanged();
	}
	/**
	 * 获取服务通知
	 */
	private void getSysMsg()
	{
		// 7*24*60*60*1000 is 604,800,000 ms, which still fits in an int before it is subtracted
		// from the long clock value; 30 days would overflow int.
		Date curDate = new Date(System.currentTimeMillis()-7*24*60*60*1000);
		// The cutoff keeps only the day, in yyyy-MM-dd form, so the time of day is dropped.
		String str = df.format(curDate);
		MyApi.api_getServiceMessageList(DoctorReceiveSysMsgListActivity.this,
				myApp.getUserId_2(),
				"", 
				str,
				new MyApi.APICallBack() {
			
					@Override
					public void OnSuccess(int statusCode, String content) {
						List<SysMsgListInfo> lists=SysMsgListInfo.parserList(content);
						// Clearing before adding makes each fetch replace the earlier results
						// rather than append to them.
						mData.clear();
						mData.addAll(lists);
						sysAdapter.notifyDataSetChanged();
					}
					
					@Override
					public void OnFailure(int statusCode, String errorMsg) {
						Parseutil.showToast(DoctorReceiveSysMsgListActivity.this, errorMsg);
						
					}
				});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the onPause call so the analytics session brackets the time this screen is
		// visible.
		MobclickAgent.onResume(this);
		// Refetching on every resume reloads the notices whenever the user returns to this screen.
		getSysMsg();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
