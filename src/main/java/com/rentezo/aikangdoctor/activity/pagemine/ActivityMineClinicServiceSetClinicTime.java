/*
 * Shows a 3-row by 7-column grid of clinic time slots that the doctor toggles on and off, then
 * submits as a comma-separated code list. onCreate builds the 21 cells and an all-false selection
 * map, then fetches the saved slots and marks the matching cells. Each click flips one entry in
 * the map and redraws the whole grid from it. Submit turns the map into codes through the
 * clinic_time1 table and closes the screen on a good result.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;

@SuppressLint("UseSparseArrays")
public class ActivityMineClinicServiceSetClinicTime extends AbActivity implements View.OnClickListener {
	private MyApplication myApp;
	private ImageView back;
	private TextView[] times;
	private TextView submit;
	/**
	 * Keys 0 to 20 are filled with false in initView. get() is unboxed in timeClick, updateUI and
	 * getTimeInfo, so a missing key would throw.
	 */
	private HashMap<Integer, Boolean> m_open_times = new HashMap<Integer, Boolean>();
	private ProgressDialog mProgressDlg;

	/**
	 * The entry at index i is made of (i % 7 + 1) followed by (i / 7 + 1). For example, index 8
	 * gives "22" and index 14 gives "13".
	 */
	private String clinic_time1[] = new String[] { "11", "21", "31", "41", "51", "61", "71", "12", "22", "32", "42",
			"52", "62", "72", "13", "23", "33", "43", "53", "63", "73" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.doctor_mine_clinic_service_set_clinic_time);
		myApp = (MyApplication) this.getApplication();
		initView();
		initData();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.mine_clinic_service_set_clinic_time_back);
		back.setOnClickListener(this);

		submit = (TextView) findViewById(R.id.mine_clinic_service_set_clinic_time_submit);
		submit.setOnClickListener(this);

		times = new TextView[21];

		for (int i = 0; i < 21; i++) {

			// Resolves the ids by name in a fixed package, so the layout must define tv_data_0
			// through tv_data_20.
			int resId = getResources().getIdentifier("tv_data_" + i, "id", "com.rentezo.aikkangdoctor.activity");

			times[i] = (TextView) findViewById(resId);
			times[i].setOnClickListener(new OnTimeClickListener(i));
			m_open_times.put(i, false);
		}
	}

	private class OnTimeClickListener implements View.OnClickListener {
		private int index = 0;

		public OnTimeClickListener(int i) {
			index = i;
		};

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			timeClick(index);
		}
	}

	private void timeClick(int index) {

		m_open_times.put(index, !m_open_times.get(index));

		updateUI();
	}

	private void updateUI() {
		for (int index = 0; index < 21; index++) {

			if (m_open_times.get(index)) {
				times[index].setBackgroundColor(Color.parseColor("#E6E6E6"));
				times[index].setTextColor(Color.parseColor("#4EB4E1"));

				// The row is chosen by index / 7: 0 to 6 give the first label, 7 to 13 the second,
				// and 14 to 20 the third.
				times[index].setText(index / 7 < 1 ? "上午" : (index / 7 < 2 ? "下午" : "晚上"));
			} else {
				times[index].setBackgroundColor(Color.parseColor("#FFFFFF"));
				times[index].setTextColor(Color.parseColor("#CCCCCC"));

				// An unselected cell is blank, except the first cell of each row (0, 7 and 14),
				// which keeps its row label.
				if (index == 0) {

					times[index].setText("上午");

				} else if (index == 7) {

					times[index].setText("下午");

				} else if (index == 14) {

					times[index].setText("晚上");

				} else {

					times[index].setText("");
				}
			}
		}
	}

	private void initData() {

		mProgressDlg = ProgressDialog.show(this, "", "获取门诊时间详情...");

		MyApi.api_getPracticePlaceDetail(this, myApp.getUserId_2(), new MyApi.APICallBack() {

			@Override
			public void OnSuccess(int statusCode, String content) {

				mProgressDlg.dismiss();

				try {
					// "times" holds the saved codes as one comma-separated string.
					String json = NBSJSONObjectInstrumentation.init(content).getJSONObject("result").getString("times");

					// A literal "null" string or an empty string marks nothing.
					if (!json.equals("null") && json.length() > 0) {

						String s[] = json.split(",");

						for (int i = 0; i < s.length; i++) {
							for (int j = 0; j < 21; j++) {

								// Codes that are not in clinic_time1 are ignored, and a repeated
								// code just sets the same entry to true again.
								if (s[i].equals(clinic_time1[j])) {
									m_open_times.put(j, true);
									break;
								}
							}
						}
					}

				} catch (JSONException e) {
					// On a parse error nothing is marked, but updateUI still runs and draws the
					// grid as all-closed.
					e.printStackTrace();
				}

				updateUI();
			}

			@Override
			public void OnFailure(int statusCode, String message) {
				mProgressDlg.dismiss();
				Parseutil.showToast(ActivityMineClinicServiceSetClinicTime.this, message);
			}
		});
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.mine_clinic_service_set_clinic_time_submit:

			String str = getTimeInfo(m_open_times);
			// With no slots selected, "0" is sent instead of an empty list.
			if (str.equals("")) {
				str = "0";
			}

			submitInfo(str);

			break;
		case R.id.mine_clinic_service_set_clinic_time_back:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			break;
		}
	}

	private String getTimeInfo(HashMap<Integer, Boolean> map) {

		String str = "";
		// Assumes the keys run from 0 to size-1 and joins the codes in index order. For example,
		// with indices 0 and 8 selected the result is "11,22".
		for (int i = 0; i < map.size(); i++) {
			if (map.get(i)) {
				str += (str.equals("") ? "" : ",") + clinic_time1[i];
			}
		}

		return str;

	}

	private void submitInfo(String str) {
		// The ids come from the cached doctor info, not from the intent extras the caller passed
		// in.
		String userId = myApp.getDoctorInfo().getUserId();
		String hospitalId = myApp.getDoctorInfo().getHospitalid();
		String deparmentId = myApp.getDoctorInfo().getDepartmentId();
		String updateType = "1";

		mProgressDlg = ProgressDialog.show(this, "", "更新门诊时间详情...");

		MyApi.api_sendPracticePlace(this, userId, hospitalId, deparmentId, str, updateType, new MyApi.APICallBack() {

			@Override
			public void OnSuccess(int statusCode, String content) {
				mProgressDlg.dismiss();

				// On a non-success result the screen stays open and keeps the selection.
				if (Parseutil.parserResult(content)) {

					finish();
					overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
				}
			}

			@Override
			public void OnFailure(int statusCode, String message) {
				mProgressDlg.dismiss();

				Parseutil.showToast(ActivityMineClinicServiceSetClinicTime.this, message);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
