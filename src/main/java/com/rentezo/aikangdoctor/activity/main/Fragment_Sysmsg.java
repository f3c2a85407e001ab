/*
 * Lists the service notices of the last seven days. On view creation it builds the adapter over
 * mData and requests the notices for the current user from the date seven days back. A reply
 * replaces mData and refreshes the list, and a failure shows the error as a toast.
 */
package com.rentezo.aikangdoctor.activity.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.adapter.SysMsgListInfo;
import com.rentezo.aikangdoctor.adapter.SysMsgListInfoAdapter;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 系统消息分页：近七天的服务通知
 */
@SuppressLint("SimpleDateFormat")
public class Fragment_Sysmsg extends Fragment {

	private MyApplication myApp;
	/**
	 * Formats only the date, so the start bound is a calendar day with no time part.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	private List<SysMsgListInfo> mData = new ArrayList<SysMsgListInfo>();
	private SysMsgListInfoAdapter sysAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_msg, null);
		myApp = (MyApplication) getActivity().getApplication();
		ListView msgList = (ListView) view.findViewById(R.id.listView_msg);
		sysAdapter = new SysMsgListInfoAdapter(getActivity(), R.layout.doctor_listviewitem_msg, mData);
		msgList.setAdapter(sysAdapter);
		getSysMsg();
		return view;
	}

	/**
	 * 获取服务通知
	 */
	private void getSysMsg() {
		// 7*24*60*60*1000 is 604,800,000 ms, which is within int range, so the subtraction gives
		// the moment exactly one week before now.
		Date curDate = new Date(System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000);
		MyApi.api_getServiceMessageList(getActivity(), myApp.getUserId_2(), "", df.format(curDate),
				new MyApi.APICallBack() {

					@Override
					public void OnSuccess(int statusCode, String content) {
						mData.clear();
						// Replaces rather than appends, so a repeated request does not duplicate
						// notices.
						mData.addAll(SysMsgListInfo.parserList(content));
						sysAdapter.notifyDataSetChanged();
					}

					@Override
					public void OnFailure(int statusCode, String errorMsg) {
						Parseutil.showToast(getActivity(), errorMsg);
					}
				});
	}
}
