/*
 * Shows service income day by day for the current month, with a monthly total. onCreateView binds
 * the views and an adapter over the field list data. Each onResume works out the current month,
 * labels it, fetches that month's income for the user with the access token, and refills data in
 * place. A failure only toasts the server content.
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
import com.rentezo.aikangdoctor.adapter.MyHarvestListInfo;
import com.rentezo.aikangdoctor.adapter.MyHarvestListInfoAdapter;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 我的收获：服务收入, day by day for the current month.
 */
public class Fragment_Harvest_Service extends Fragment {

	private TextView tv_month;
	private TextView tv_total;
	private ListView listView;
	private MyHarvestListInfoAdapter adapter;
	/**
	 * The adapter holds this same list object, so responses clear and refill it instead of
	 * replacing it.
	 */
	private List<MyHarvestListInfo> data = new ArrayList<MyHarvestListInfo>();
	private MyApplication myApp;
	private AbHttpUtil abHttp;
	/**
	 * Two decimals with at least one integer digit, e.g. 0.5 gives "0.50".
	 */
	private DecimalFormat df = new DecimalFormat("##0.00");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_service_havest, null);
		myApp = (MyApplication) getActivity().getApplication();
		abHttp = AbHttpUtil.getInstance(getActivity());
		tv_month = (TextView) view.findViewById(R.id.tv_date1);
		tv_total = (TextView) view.findViewById(R.id.tv_total_display);
		listView = (ListView) view.findViewById(R.id.lv_harvest);
		listView.setEmptyView(view.findViewById(R.id.harvest_no_data));
		adapter = new MyHarvestListInfoAdapter(getActivity(), data);
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		getData();
	}

	/**
	 * The month is read at each call, so a resume after the month changes queries the new month.
	 */
	private void getData() {
		Calendar c = Calendar.getInstance();
		// The same calendar fills both specifiers, giving a four-digit year and a zero-padded
		// month, e.g. month index 2 gives a "-03" suffix.
		String month = String.format("%tY-%tm", c, c);
		// Calendar.MONTH is zero-based, hence the +1; the label is unpadded ("3月") while the query
		// uses "03".
		tv_month.setText(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月");
		String url = MyApi.URL_BASE + "api/Doctors/myIncome4Month?userId=" + myApp.getUserId_2() + "&month=" + month;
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
				data.addAll(MyHarvestListInfo.parser(content));
				// The total is summed from all parsed rows. For example, 12.5 and 30 give
				// "本月服务收入：42.50元".
				double total = 0;
				for (MyHarvestListInfo item : data) {
					total += item.getHarvest();
				}
				tv_total.setText("本月服务收入：" + df.format(total) + "元");
				adapter.notifyDataSetChanged();
			}
		}, myApp.getAccess_token());
	}
}
