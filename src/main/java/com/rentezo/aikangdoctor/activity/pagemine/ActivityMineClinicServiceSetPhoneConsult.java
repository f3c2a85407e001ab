/*
 * Edits the phone consultation settings: price, answering number and hour slots per weekday.
 * onCreate reads ServiceInfo and ServicePriceList from the application parameters, falling back to
 * an empty ServiceInfo. initView then wires the views, and initData fills the fields and builds
 * m_slots and m_times from the stored phonetimeList. A weekday row opens a multi-choice dialog
 * over m_slots that rewrites that day's list. save turns m_times into a JSON array, posts it with
 * the price and phone, and closes on a success result.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbRequestParams;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.RO.RO_ClinicServiceInfo;
import com.rentezo.model.RO.RO_ClinicServicePriceList;
import com.rentezo.model.RO._PhoneTimeListItem;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.rentezo.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电话咨询设置: price, the number the doctor answers on and the hours per weekday. It gets the
 * loaded ServiceInfo and ServicePriceList from the service-set screen through myApp, saves through
 * updateClinicServiceInfo and closes; the service-set screen reloads in onResume.
 */
public class ActivityMineClinicServiceSetPhoneConsult extends AbActivity implements View.OnClickListener {

	/**
	 * WEEK_NAMES, ROW_IDS, COUNT_IDS, tv_count and m_times share index 0..6 for Monday..Sunday;
	 * the week value sent is index + 1.
	 */
	private static final String[] WEEK_NAMES = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
	private static final int[] ROW_IDS = { R.id.rl_week0, R.id.rl_week1, R.id.rl_week2, R.id.rl_week3,
			R.id.rl_week4, R.id.rl_week5, R.id.rl_week6 };
	private static final int[] COUNT_IDS = { R.id.tv_count0, R.id.tv_count1, R.id.tv_count2, R.id.tv_count3,
			R.id.tv_count4, R.id.tv_count5, R.id.tv_count6 };

	private MyApplication myApp;
	private RO_ClinicServiceInfo mServiceInfo;
	private RO_ClinicServicePriceList mPriceList;
	private ProgressDialog mProgressDlg;

	private EditText ed_price;
	private EditText ed_phone;
	private TextView[] tv_count = new TextView[7];

	/** 可选时段 */
	private List<String> m_slots = new ArrayList<String>();
	/** 每天（星期一到星期日，week "1".."7"）选中的时段 */
	private List<List<String>> m_times = new ArrayList<List<String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.doctor_mine_clinic_service_set_phone_consult);
		myApp = (MyApplication) getApplication();
		mServiceInfo = (RO_ClinicServiceInfo) myApp.getParam("ServiceInfo");
		mPriceList = (RO_ClinicServicePriceList) myApp.getParam("ServicePriceList");
		// Only ServiceInfo gets a fallback; mPriceList may stay null, which choosePrice checks
		// before use.
		if (mServiceInfo == null) {
			mServiceInfo = new RO_ClinicServiceInfo();
		}
		// initView must come first, because initData writes into ed_price, ed_phone and tv_count.
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.tv_save).setOnClickListener(this);
		findViewById(R.id.tv_money).setOnClickListener(this);
		ed_price = (EditText) findViewById(R.id.ed_price);
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		// Passes 0 and the service's maximum phone price to StringUtil.setRegion for ed_price,
		// with the label used in its messages.
		StringUtil.setRegion(this, ed_price, 0, mServiceInfo.getPhoneMaxPrice(), "电话咨询价格");
		for (int i = 0; i < 7; i++) {
			findViewById(ROW_IDS[i]).setOnClickListener(this);
			tv_count[i] = (TextView) findViewById(COUNT_IDS[i]);
		}
	}

	private void initData() {
		// "%.0f" rounds to a whole number, e.g. 18.6 shows as "19".
		ed_price.setText(String.format("%.0f", mServiceInfo.getPhonePrice()));
		ed_phone.setText(StringUtil.getString(mServiceInfo.getPhone()));

		// Builds 13 hourly slots, from "08:00-09:00" through "20:00-21:00".
		for (int h = 8; h < 21; h++) {
			m_slots.add(String.format("%02d:00-%02d:00", h, h + 1));
		}
		// One empty list per weekday is created before parsing, so m_times.get(day) is valid for
		// every day.
		for (int i = 0; i < 7; i++) {
			m_times.add(new ArrayList<String>());
		}
		if (mServiceInfo.getPhonetimeList() != null) {
			for (_PhoneTimeListItem item : mServiceInfo.getPhonetimeList()) {
				int day;
				try {
					// Week "1".."7" maps to index 0..6, e.g. "3" gives 2 (星期三). Non-numeric weeks,
					// out-of-range weeks and items with a null timeList are skipped.
					day = Integer.parseInt(item.getWeek()) - 1;
				} catch (NumberFormatException e) {
					continue;
				}
				if (day < 0 || day > 6 || item.getTimeList() == null) {
					continue;
				}
				for (String tm : item.getTimeList()) {
					// 服务端已有但不在默认列表里的时段也可选，保存时不会丢
					if (!m_slots.contains(tm)) {
						// Extra server slots are appended after the defaults, so they appear last
						// in the dialog.
						m_slots.add(tm);
					}
					m_times.get(day).add(tm);
				}
			}
		}
		// Every weekday label is set, so a day with nothing loaded shows "未设置".
		for (int i = 0; i < 7; i++) {
			showCount(i);
		}
	}

	private void showCount(int day) {
		int n = m_times.get(day).size();
		// Example: two slots show "2个时段".
		tv_count[day].setText(n > 0 ? n + "个时段" : "未设置");
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.img_back:
			goBack();
			return;
		case R.id.tv_save:
			save();
			return;
		case R.id.tv_money:
			choosePrice();
			return;
		default:
			break;
		}
		// Ids not handled by the switch are matched against ROW_IDS to find the weekday row that
		// was tapped.
		for (int i = 0; i < 7; i++) {
			if (v.getId() == ROW_IDS[i]) {
				chooseTimes(i);
			}
		}
	}

	private void choosePrice() {
		// Without a loaded price list, this shows a toast and opens no dialog.
		if (mPriceList == null || mPriceList.getPhonePriceList() == null) {
			Parseutil.showToast(this, "价格列表未加载");
			return;
		}
		new AlertDialog.Builder(this).setTitle("选择电话咨询价格")
				.setItems(mPriceList.getPhonePriceList(), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Copies the chosen string into the price field; the field stays editable
						// afterwards.
						ed_price.setText(mPriceList.getPhonePriceList()[which]);
					}
				}).create().show();
	}

	private void chooseTimes(final int day) {
		// Takes a snapshot of m_slots, and the ticks start from the slots that day already has.
		final String[] items = m_slots.toArray(new String[m_slots.size()]);
		final boolean[] checked = new boolean[items.length];
		for (int i = 0; i < items.length; i++) {
			checked[i] = m_times.get(day).contains(items[i]);
		}
		new AlertDialog.Builder(this).setTitle(WEEK_NAMES[day])
				.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						// Ticks only change checked; m_times is untouched until 确定, so 取消 discards
						// them.
						checked[which] = isChecked;
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Rebuilds the day's list in slot order, so the saved order follows the
						// dialog rather than the order of taps.
						m_times.get(day).clear();
						for (int i = 0; i < items.length; i++) {
							if (checked[i]) {
								m_times.get(day).add(items[i]);
							}
						}
						showCount(day);
					}
				}).setNegativeButton("取消", null).create().show();
	}

	private void save() {
		String price = ed_price.getText().toString();
		// An empty price is sent as "0".
		if (StringUtil.isEmpty(price)) {
			price = "0";
		}
		String phone = ed_phone.getText().toString().trim();
		// The answering number is required; an empty number stops the save before any request is
		// made.
		if (StringUtil.isEmpty(phone)) {
			Parseutil.showToast(this, "请输入接听电话");
			return;
		}

		// 与 getClinicServiceInfo 返回的 phonetimeList 同样格式：[{week, timeList:[…]}]
		JSONArray timeList = new JSONArray();
		try {
			// Days with no slots are left out. Example: only Monday with two slots gives
			// [{"week":"1","timeList":["08:00-09:00","09:00-10:00"]}].
			for (int i = 0; i < 7; i++) {
				if (m_times.get(i).size() > 0) {
					JSONObject item = new JSONObject();
					item.put("week", String.valueOf(i + 1));
					item.put("timeList", new JSONArray(m_times.get(i)));
					timeList.put(item);
				}
			}
		} catch (JSONException e) {
			// On an exception, the array that is sent holds whatever items were added before it.
			e.printStackTrace();
		}

		AbRequestParams params = new AbRequestParams();
		params.put("userId", myApp.getUserId_2());
		// Always "1", so saving here switches the phone service on.
		params.put("phoneOn", "1");
		params.put("phonePrice", price);
		params.put("phone", phone);
		params.put("phonetimeList", timeList.toString());

		// Kept in a field so that both callbacks can dismiss it.
		mProgressDlg = ProgressDialog.show(this, "", "提交电话咨询设置...");
		MyApi.api_headpost(this, MyApi.ADDR_updateClinicServiceInfo, params, new MyApi.APICallBack() {

			@Override
			public void OnSuccess(int statusCode, String content) {
				mProgressDlg.dismiss();
				// On a false result, the server's "message" is shown and the screen stays open for
				// correction.
				if (Parseutil.parserResult(content)) {
					goBack();
				} else {
					try {
						Parseutil.showToast(ActivityMineClinicServiceSetPhoneConsult.this,
								NBSJSONObjectInstrumentation.init(content).getString("message"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void OnFailure(int statusCode, String message) {
				mProgressDlg.dismiss();
				Parseutil.showToast(ActivityMineClinicServiceSetPhoneConsult.this, message);
			}
		});
	}

	/**
	 * Shared by the back button and a successful save; it finishes with a slide to the right.
	 */
	private void goBack() {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
}
