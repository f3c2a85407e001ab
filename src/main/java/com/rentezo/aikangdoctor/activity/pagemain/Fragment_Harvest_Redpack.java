/*
 * Lists the red packets received, with their summed amount and count. onCreateView binds the views
 * and an adapter over the field list data. Each onResume fetches the current user's list with the
 * access token, refills data in place and updates the two summary labels. A failure only shows the
 * server content as a toast, so earlier rows stay.
 */
package com.rentezo.aikangdoctor.activity.pagemain;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.adapter.MyHarvestHongbaoListInfo;
import com.rentezo.aikangdoctor.adapter.MyHarvestHongbaoListInfoAdapter;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 我的收获：现金红包, the red packets the doctor received.
 */
public class Fragment_Harvest_Redpack extends Fragment {

	private TextView tv_total;
	private TextView tv_count;
	private ListView listView;
	private MyHarvestHongbaoListInfoAdapter adapter;
	/**
	 * The adapter holds this same list object, so responses clear and refill it; assigning a new
	 * list would not reach the adapter.
	 */
	private ArrayList<MyHarvestHongbaoListInfo> data = new ArrayList<MyHarvestHongbaoListInfo>();
	private MyApplication myApp;
	private AbHttpUtil abHttp;
	/**
	 * Two decimals with at least one integer digit: 0.5 gives "0.50" and 1234.5 gives "1234.50".
	 */
	private DecimalFormat df = new DecimalFormat("##0.00");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_redpack_havest, null);
		myApp = (MyApplication) getActivity().getApplication();
		abHttp = AbHttpUtil.getInstance(getActivity());
		tv_total = (TextView) view.findViewById(R.id.tv_total);
		tv_count = (TextView) view.findViewById(R.id.tv_redpack_count);
		listView = (ListView) view.findViewById(R.id.lv_redpack);
		// The no_data view shows whenever the list has no rows, including before the first
		// response arrives.
		listView.setEmptyView(view.findViewById(R.id.no_data));
		adapter = new MyHarvestHongbaoListInfoAdapter(getActivity(), data);
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every resume, so returning to this page reloads from the server.
		getData();
	}

	private void getData() {
		String url = MyApi.URL_BASE + "api/Doctors/myBonusList?userId=" + myApp.getUserId_2();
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
				// Clearing first keeps repeated resumes from stacking duplicate rows.
				data.clear();
				data.addAll(MyHarvestHongbaoListInfo.parser(content));
				// Example: harvests 5.2 and 10 give "15.20元" and "共2个红包"; if the parser returns no
				// items, the labels read "0.00元" and "共0个红包".
				double total = 0;
				for (MyHarvestHongbaoListInfo item : data) {
					total += item.getHarvest();
				}
				tv_total.setText(df.format(total) + "元");
				tv_count.setText("共" + data.size() + "个红包");
				adapter.notifyDataSetChanged();
			}
		}, myApp.getAccess_token());
	}
}
