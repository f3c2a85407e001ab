/*
 * Keeps no list of its own. Each successful response is parsed with WithdrawInfo.parser, and a new
 * WithdrawAdapter built over the result is set on the list. A failure only toasts the server
 * content and leaves the rows already shown.
 */
package com.rentezo.aikangdoctor.activity.pagemain;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.adapter.WithdrawAdapter;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.WithdrawInfo;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;

/**
 * 我的收获：提现记录. Reloaded on every resume, so a withdrawal just made shows up.
 */
public class Fragment_Harvest_Withdraw extends Fragment {

	private ListView listView;
	private MyApplication myApp;
	private AbHttpUtil abHttp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_withdraw, null);
		myApp = (MyApplication) getActivity().getApplication();
		abHttp = AbHttpUtil.getInstance(getActivity());
		listView = (ListView) view.findViewById(R.id.lv_withdraw);
		// This text shows until an adapter with rows is set, and again if a response parses to no
		// rows.
		listView.setEmptyView(view.findViewById(R.id.tv_withdraw_no_data));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		getData();
	}

	private void getData() {
		String url = MyApi.URL_BASE + "api/Doctors/myCashOutList?userId=" + myApp.getUserId_2();
		abHttp.headget(url, null, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Parseutil.showToast(getActivity(), content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// A new adapter per response replaces the old rows entirely, so there is no field
				// list to clear.
				listView.setAdapter(new WithdrawAdapter(listView.getContext(), WithdrawInfo.parser(content)));
			}
		}, myApp.getAccess_token());
	}
}
