/*
 * Lets a doctor view and edit clinic service settings: the free count (freeNum), the
 * picture-and-text price (ptPrice), and on/off switches for phone and add-on services. onCreate
 * looks up the views, then fetches the service info and the price list. onResume fetches the
 * service info again, so returning from a sub-screen reloads it. updateUI copies fetched info into
 * the checkboxes and fields, and the check listener keeps the fields and rows in step. Sub-screens
 * receive the current info and price list through the application's parameter store, and save
 * posts the form and closes the screen on a good result.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbRequestParams;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.RO.RO_ClinicServiceInfo;
import com.rentezo.model.RO.RO_ClinicServicePriceList;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.rentezo.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

public class ActivityMineClinicServiceSet extends AbActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Application object, used both to hand service data to sub-screens via setParam and to read
	 * and refresh the cached doctor info after saving.
	 */
	private MyApplication myApp;

	/**
	 * Read from the "yiyuan_id" and "keshi_id" extras and forwarded only to the clinic-time
	 * screen; both are null if the caller did not supply them.
	 */
	private String m_hospital_id;
	private String m_department_id;

	private CheckBox cb_free;
	private CheckBox cb_msg;
	private CheckBox cb_phone;
	private CheckBox cb_plus;

	private EditText ed_free_times;
	private EditText ed_msg_price;

	private LinearLayout ll_phone;
	private LinearLayout ll_plus;

	/**
	 * Null until getServiceInfo succeeds; save returns early and the check listener falls back to
	 * "0" while it is null.
	 */
	private RO_ClinicServiceInfo mServiceInfo;
	/**
	 * Null until getPriceList succeeds; setMsgPrice does nothing while it is null.
	 */
	private RO_ClinicServicePriceList mPriceList;

	private ProgressDialog mProgressDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.doctor_mine_clinic_service_set);

		// initView must run first, because the fetch callbacks started by initData write into the
		// views it looks up.
		initView();
		initData();
	}

	private void initView() {
		myApp = (MyApplication) this.getApplication();

		m_hospital_id = getIntent().getStringExtra("yiyuan_id");
		m_department_id = getIntent().getStringExtra("keshi_id");

		ImageView ll_back = (ImageView) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		TextView tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);

		cb_free = (CheckBox) findViewById(R.id.cb_free);
		cb_free.setOnCheckedChangeListener(this);
		cb_msg = (CheckBox) findViewById(R.id.cb_msg);
		cb_msg.setOnCheckedChangeListener(this);
		cb_phone = (CheckBox) findViewById(R.id.cb_phone);
		cb_phone.setOnCheckedChangeListener(this);
		cb_plus = (CheckBox) findViewById(R.id.cb_plus);
		cb_plus.setOnCheckedChangeListener(this);

		ed_free_times = (EditText) findViewById(R.id.ed_free_times);
		ed_msg_price = (EditText) findViewById(R.id.ed_msg_price);
		// Tapping these fields opens a dialog (a number entry for the free count, a list picker
		// for the price) that fills them in.
		ed_free_times.setOnClickListener(this);
		ed_msg_price.setOnClickListener(this);

		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		ll_phone.setOnClickListener(this);

		ll_plus = (LinearLayout) findViewById(R.id.ll_plus);
		ll_plus.setOnClickListener(this);

		LinearLayout ll_question = (LinearLayout) findViewById(R.id.ll_question);
		ll_question.setOnClickListener(this);

		LinearLayout ll_time = (LinearLayout) findViewById(R.id.ll_time);
		ll_time.setOnClickListener(this);

		LinearLayout ll_stop = (LinearLayout) findViewById(R.id.ll_stop);
		ll_stop.setOnClickListener(this);
	}

	private void initData() {
		getServiceInfo();
		getPriceList();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {

		// The checked branch reads mServiceInfo, so before getServiceInfo has succeeded these
		// boxes only show 0. Unchecking only shows 0.
		case R.id.cb_free:
			if (isChecked && mServiceInfo != null) {
				ed_free_times.setTextColor(getResources().getColor(
						R.color.txt_blue));
				ed_free_times.setText(mServiceInfo.getFreeNum() + "");
			} else {
				ed_free_times.setTextColor(getResources().getColor(
						R.color.txt_normal));
				ed_free_times.setText("0");
			}
			break;
		case R.id.cb_msg:
			if (isChecked && mServiceInfo != null) {
				ed_msg_price.setTextColor(getResources().getColor(
						R.color.txt_blue));
				// "%.0f" prints the price as a whole number, e.g. 19.99 becomes "20".
				ed_msg_price.setText(String.format("%.0f",
						mServiceInfo.getPtPrice()));
			} else {
				ed_msg_price.setTextColor(getResources().getColor(
						R.color.txt_normal));
				ed_msg_price.setText("0");
			}
			break;
		case R.id.cb_phone:
			// A phone or add-on row is visible only while its box is checked, so its sub-screen
			// can only be opened while that service is on.
			ll_phone.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			break;
		case R.id.cb_plus:
			ll_plus.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			break;
		}
	}

	@Override
	public void onClick(View v) {

		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {

		case R.id.tv_save:
			save();
			break;
		case R.id.ll_back:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			break;
		case R.id.ll_plus:
			setPlus();
			break;
		case R.id.ed_free_times:
			setClinicTimes();
			break;
		case R.id.ed_msg_price:
			setMsgPrice();
			break;
		case R.id.ll_phone:
			setPhone();
			break;
		case R.id.ll_time:
			setClinicTime();
			break;
		case R.id.ll_question:
			setQuestion();
			break;
		case R.id.ll_stop:
			setClinicStop();
			break;
		}
	}

	/**
	 * The dialog only rewrites ed_free_times; nothing is sent until save. An empty entry becomes
	 * 5, and a non-integer such as "abc" (or one out of int range) leaves the field unchanged.
	 * Parsing also normalises input, so "007" is shown as "7".
	 */
	@SuppressLint("InflateParams")
	private void setClinicTimes() {
		View setTimes = LayoutInflater.from(this).inflate(
				R.layout.dialog_input_num, null);

		final EditText ed = (EditText) setTimes.findViewById(R.id.ed_input);
		new AlertDialog.Builder(this).setTitle("设置今日义诊次数")
				.setView(setTimes).setCancelable(false)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						String sCount = ed.getText().toString();
						if (sCount.equals("")) {
							sCount = "5";
						}

						int count;
						try {
							count = Integer.parseInt(sCount);
						} catch (NumberFormatException e) {
							return;
						}

						ed_free_times.setText(count + "");
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}

	private void setClinicStop() {
		// Stores the current info and price list under fixed keys before the next screen starts;
		// the values are whatever has loaded so far, possibly null.
		myApp.setParam("ServiceInfo", mServiceInfo);
		myApp.setParam("ServicePriceList", mPriceList);

		Intent intent_stop_service = new Intent(this,
				ActivityMineClinicStopServiceSet.class);

		startActivity(intent_stop_service);

		overridePendingTransition(R.anim.slide_in_from_right,
				R.anim.slide_out_to_left);
	}

	private void setClinicTime() {

		myApp.setParam("ServiceInfo", mServiceInfo);
		myApp.setParam("ServicePriceList", mPriceList);

		Intent intent_clinic_time = new Intent(this,
				ActivityMineClinicServiceSetClinicTime.class);
		// This is the only sub-screen that is given the hospital and department ids.
		intent_clinic_time.putExtra("yiyuan_id", m_hospital_id);
		intent_clinic_time.putExtra("keshi_id", m_department_id);
		startActivity(intent_clinic_time);

		overridePendingTransition(R.anim.slide_in_from_right,
				R.anim.slide_out_to_left);
	}

	private void setQuestion() {

		Intent intent_question_answer = new Intent(this,
				ActivityMineClinicQuestionAnswer.class);

		startActivity(intent_question_answer);

		overridePendingTransition(R.anim.slide_in_from_right,
				R.anim.slide_out_to_left);
	}

	private void setPlus() {
		myApp.setParam("ServiceInfo", mServiceInfo);
		myApp.setParam("ServicePriceList", mPriceList);

		Intent intent_plus_count = new Intent(this,
				ActivityMineClinicServiceSetPlusSet.class);

		startActivity(intent_plus_count);

		overridePendingTransition(R.anim.slide_in_from_right,
				R.anim.slide_out_to_left);
	}

	private void setPhone() {

		myApp.setParam("ServiceInfo", mServiceInfo);
		myApp.setParam("ServicePriceList", mPriceList);

		Intent intent_phone_consult = new Intent(this,
				ActivityMineClinicServiceSetPhoneConsult.class);

		startActivity(intent_phone_consult);

		overridePendingTransition(R.anim.slide_in_from_right,
				R.anim.slide_out_to_left);
	}

	private void setMsgPrice() {

		if (mPriceList == null) {
			return;
		}

		new AlertDialog.Builder(this)
				.setTitle("选择图文服务价格")
				.setItems(mPriceList.getPtPriceList(),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Parseutil.showToast(
										ActivityMineClinicServiceSet.this,
										mPriceList.getPtPriceList()[which]);

								// The field shows the chosen entry exactly as the price list
								// returned it, with no reformatting.
								ed_msg_price.setText(mPriceList
										.getPtPriceList()[which]);
							}
						}).create().show();
	}

	private void setMaxPrice() {

	}

	/**
	 * Builds the request from the current widget state rather than from mServiceInfo, so edits
	 * made in the dialogs are what get sent.
	 */
	private void save() {
		if (mServiceInfo == null) {
			return;
		}

		AbRequestParams params = new AbRequestParams();

		// freeOn and ptOn are always sent; their number or price is added only when the service is
		// on.
		if (cb_free.isChecked()) {
			params.put("freeOn", "1");
			params.put("freeNum", ed_free_times.getText().toString());
		} else {
			params.put("freeOn", "0");
		}

		if (cb_msg.isChecked()) {
			params.put("ptOn", "1");
			params.put("ptPrice", ed_msg_price.getText().toString());
		} else {
			params.put("ptOn", "0");
		}

		// phoneOn and addOn are sent only when the box differs from the fetched value: with
		// phoneOn true on the server and the box checked, true ^ true is false, so the key is left
		// out.
		if (cb_phone.isChecked() ^ mServiceInfo.getPhoneOn()) {
			params.put("phoneOn", cb_phone.isChecked() ? "1" : "0");
		}

		if (cb_plus.isChecked() ^ mServiceInfo.getAddOn()) {
			params.put("addOn", cb_plus.isChecked() ? "1" : "0");
		}

		// The progress dialog is dismissed in both callbacks, so a request that ends either way
		// unblocks the screen.
		mProgressDlg = ProgressDialog.show(this, "", "提交服务设置详情...");

		MyApi.api_headpost(this, MyApi.ADDR_updateClinicServiceInfo, params,
				new MyApi.APICallBack() {

					@Override
					public void OnSuccess(int statusCode, String content) {

						mProgressDlg.dismiss();

						// 判断服务状态是否改变
						if (cb_free.isChecked() ^ myApp.getDoctorInfo()
								.hasFreeService()) {
							myApp.updateDoctorInfo();
						}

						// If the response does not parse as a success, the screen stays open with
						// the user's edits intact.
						if (Parseutil.parserResult(content)) {
							stop();
						}
					}

					@Override
					public void OnFailure(int statusCode, String message) {

						mProgressDlg.dismiss();
						Parseutil.showToast(ActivityMineClinicServiceSet.this,
								message);
					}
				});
	}

	private void stop() {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	private void getPriceList() {
		MyApi.api_getClinicServicePriceList(this, new MyApi.APICallBack() {

			@Override
			public void OnSuccess(int statusCode, String content) {

				// Only stored, with no UI change; it is read later by the price picker.
				mPriceList = RO_ClinicServicePriceList.parser(content);
			}

			@Override
			public void OnFailure(int statusCode, String message) {
				Parseutil.showToast(ActivityMineClinicServiceSet.this, message);
			}
		});
	}

	private void getServiceInfo() {
		MyApi.api_getClinicServiceInfo(this, new MyApi.APICallBack() {

			@Override
			public void OnSuccess(int statusCode, String content) {

				mServiceInfo = RO_ClinicServiceInfo.parser(content);

				// Runs on every successful fetch, including each one from onResume, so the widgets
				// are reset to the server state each time.
				updateUI(mServiceInfo);
			}

			@Override
			public void OnFailure(int statusCode, String message) {
				Parseutil.showToast(ActivityMineClinicServiceSet.this, message);
			}
		});
	}

	private void updateUI(RO_ClinicServiceInfo info) {

		// setChecked fires onCheckedChanged only when the state actually changes, which may
		// rewrite the fields. The explicit setText calls below then set both fields from info in
		// every case.
		cb_free.setChecked(info.getFreeOn());
		cb_msg.setChecked(info.getPtOn());
		cb_phone.setChecked(info.getPhoneOn());
		cb_plus.setChecked(info.getAddOn());

		ed_free_times.setText(info.getFreeNum() + "");
		// Passes the range 0 to getPtMaxPrice for the price field; this is repeated on every
		// updateUI.
		StringUtil.setRegion(this, ed_msg_price, 0, mServiceInfo
				.getPtMaxPrice(), "图文价格");
		ed_msg_price.setText(String.format("%.0f", info.getPtPrice()));

		ll_phone.setVisibility(cb_phone.isChecked() ? View.VISIBLE : View.GONE);
		ll_plus.setVisibility(cb_plus.isChecked() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Together with the fetch in onCreate, this makes the first display request the service
		// info twice.
		getServiceInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@SuppressLint("DefaultLocale")
	private void setRegion(final EditText et, final double min,
			final double max, final String name) {

		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (start > 1) {

					if (min == -1 || max == -1) {

						return;
					}

					double num = Double.parseDouble(s.toString());

					if (num > max) {

						String s1 = String.format("%.0f", max);
						et.setText(s1);

					} else if (num < min) {
						String.format("%.0f", min);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (s == null || s.equals("")) {

					return;
				}

				if (min == -1 || max == -1) {
					return;
				}

				double markVal = 0;
				try {
					markVal = Double.parseDouble(s.toString());
				} catch (NumberFormatException e) {
				}

				if (markVal > max) {

					Toast.makeText(getBaseContext(),
							name + "不能超过" + String.format("%.0f", max),
							Toast.LENGTH_SHORT).show();

					et.setText(String.format("%.0f", max));
				}
			}
		});
	}
}
