/*
 * Lets a doctor edit, on a month calendar, which days get extra "plus" appointment slots and how
 * many, which days are stopped, and the plus price, then upload all of it. onCreate reads the
 * service info and price list from the application's parameter store, and initView hands m_add,
 * m_stop, mSelected and mClinicDays to the calendar and list adapter. initData then fills those
 * lists and starts two async fetches, one for stop dates and one for clinic weekdays. Tapping a
 * future clinic day sets mCurSelected and opens a popup menu whose buttons toggle a stop or open
 * the plus-count dialog. Saving uploads the stop dates first and uploads the plus list and price
 * only after that succeeds.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbRequestParams;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.RO.RO_ClinicServiceInfo;
import com.rentezo.model.RO.RO_ClinicServicePriceList;
import com.rentezo.model.RO._AddListItem;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.rentezo.util.StringUtil;
import com.rentezo.view.CalendarView;
import com.rentezo.view.CalendarView.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views and for the popup menu's buttons, and as the
 * calendar's day-tap listener.
 */
@SuppressLint("InflateParams")
public class ActivityMineClinicServiceSetPlusSet extends AbActivity implements
		OnClickListener, OnItemClickListener {

	/**
	 * Application object, used as the parameter store and as the source of the user id sent with
	 * every request.
	 */
	private MyApplication myApp;
	/**
	 * Supplies the current plus price, the maximum price and the existing plus entries; initView
	 * and initData dereference it, so it must be present in the parameter store.
	 */
	private RO_ClinicServiceInfo mServiceInfo;

	/**
	 * Plus entries, each a date string in yyyy-MM-dd form and a count; they are the source for
	 * both the list rows and the upload.
	 */
	private List<_AddListItem> m_add = new ArrayList<_AddListItem>();
	/**
	 * Stop dates as Date objects; stopClinic toggles entries, deleteStop removes them and
	 * saveStopTime uploads them.
	 */
	private List<Date> m_stop = new ArrayList<Date>();

	/**
	 * Date copy of m_add's dates for the calendar; setPlus and deletePlus update it together with
	 * m_add.
	 */
	private List<Date> mSelected = new ArrayList<Date>();
	/**
	 * Weekdays on which the doctor holds clinic, numbered 1 for Monday through 7 for Sunday; only
	 * these days accept a stop or a plus.
	 */
	private List<Integer> mClinicDays = new ArrayList<Integer>();

	private ListView lv_plus;
	private CalendarView dateView;
	private EditText ed_price;
	private PlusAdapter m_adapter;

	private TextView tv_month;

	/**
	 * Used only by the tv_money case, which offers its price strings as choices.
	 */
	private RO_ClinicServicePriceList mPriceList;

	private String plus_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The parameters must be read before initView and initData, because both use mServiceInfo.
		setAbContentView(R.layout.doctor_mine_clinic_service_set_plus_set);
		myApp = (MyApplication) getApplication();
		mServiceInfo = (RO_ClinicServiceInfo) myApp.getParam("ServiceInfo");
		mPriceList = (RO_ClinicServicePriceList) myApp.getParam("ServicePriceList");
		initView();
		initData();
	}

	//控件初始化
	private void initView() {
		tv_month = (TextView) findViewById(R.id.tv_month);
		tv_month.setOnClickListener(this);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);

		TextView tv_add_time = (TextView) findViewById(R.id.tv_save);
		tv_add_time.setOnClickListener(this);

		// The calendar gets the lists while they are still empty; later code only calls
		// dateView.refresh() after changing them and never passes the lists again.
		dateView = (CalendarView) findViewById(R.id.cv_calendar);
		dateView.setOnItemClickListener(this);
		dateView.setDateSelected(mSelected);
		dateView.setStopDate(m_stop);
		dateView.setClinicDays(mClinicDays);

		// The dash in the calendar's year-month string becomes 年, and 月 is appended, so a
		// "year-month" string reads as "year年month月".
		tv_month.setText(dateView.getYearAndmonth().replace("-", "年") + "月");

		ed_price = (EditText) findViewById(R.id.ed_price);
		StringUtil.setRegion(this, ed_price, 0, mServiceInfo.getAddMaxPrice(),"加号服务价格");
		lv_plus = (ListView) findViewById(R.id.lv_plus);
		// The adapter keeps the same m_add and m_stop lists and rebuilds its rows from them on
		// every notifyDataSetChanged.
		m_adapter = new PlusAdapter(this, m_add, m_stop);
		lv_plus.setAdapter(m_adapter);
	}

	//初始化数据
	private void initData() {
		
		// %.0f rounds to a whole number, so a stored price of 35.6 shows as "36".
		plus_price = String.format("%.0f",mServiceInfo.getAddPrice());
		ed_price.setText(plus_price);
		
		// Each date string is cut at fixed offsets: 0–4 is the year, 5–7 is the month minus one
		// (Calendar months start at 0), and 8–10 is the day.
		m_add.addAll(mServiceInfo.getAddList());
		for (int i = 0; i < m_add.size(); i++) {
			String tm = m_add.get(i).getDate();
			Calendar c = Calendar.getInstance();
			// Calendar.set leaves the milliseconds from getInstance, so these Dates are not
			// exactly midnight; matching elsewhere compares %tF strings, which ignores that.
			c.set(Integer.parseInt(tm.substring(0, 4)),
					Integer.parseInt(tm.substring(5, 7)) - 1,
					Integer.parseInt(tm.substring(8, 10)), 0, 0, 0);
			mSelected.add(c.getTime());
		}

		// Both fetches are asynchronous, so the refresh below shows only m_add; each callback
		// refreshes again when its data arrives.
		getStopTimeList();
		getClinicTimes();
		m_adapter.notifyDataSetChanged();
		dateView.refresh();
		// Gives mCurSelected a non-null placeholder from Calendar.set(0, 0, 0, ...); OnItemClick
		// overwrites it in place with the tapped day.
		mCurSelected = new Date();
		Calendar c = Calendar.getInstance();
		c.set(0, 0, 0, 0, 0, 0);
		mCurSelected.setTime(c.getTimeInMillis());
	}

	//获取已设置停诊列表
	private void getStopTimeList() {
		String userId = myApp.getUserId_2();
		// With no user id, no request is made and m_stop stays empty.
		if (userId == null || "".equals(userId)) {
			return;
		}
		// Stored in the shared mProgressDlg field, which every callback dismisses.
		mProgressDlg = ProgressDialog.show(this, "", "获取停诊时间列表...");
		MyApi.api_getServiceStopTimeList(this, userId,
				new MyApi.APICallBack() {

					@Override
					public void OnSuccess(int statusCode, String content) {
						mProgressDlg.dismiss();
						try {
							// Expects a "result" array of date strings; only the first ten
							// characters of each are parsed.
							JSONArray tm_list = new JSONObject(content)
									.getJSONArray("result");
							for (int i = 0; i < tm_list.length(); i++) {
								String tm = tm_list.getString(i);
								Calendar c = Calendar.getInstance();
								c.set(Integer.parseInt(tm.substring(0, 4)),
										Integer.parseInt(tm.substring(5, 7)) - 1,
										Integer.parseInt(tm.substring(8, 10)), 0,
										0, 0);
								// Appended without a duplicate check.
								m_stop.add(c.getTime());
							}

							m_adapter.notifyDataSetChanged();
							dateView.refresh();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void OnFailure(int statusCode, String message) {
						mProgressDlg.dismiss();
						Parseutil.showToast(ActivityMineClinicServiceSetPlusSet.this,
								message);
					}
				});
	}

	//获取门诊时间
	private void getClinicTimes() {
		// This fetch shows no progress dialog and does not check the user id.
		MyApi.api_getPracticePlaceDetail(this, myApp.getUserId_2(),
				new MyApi.APICallBack() {

					@Override
					public void OnSuccess(int statusCode, String content) {

						JSONObject resultJson;
						try {
							resultJson = new JSONObject(content);
							resultJson = resultJson.getJSONObject("result");
							String json = resultJson.getString("times");
							// getString yields the text "null" for a JSON null, hence the literal
							// check. Each comma-separated entry adds the weekday its leading digit
							// names, and only once: "3a,5b,3c" gives [3, 5], and an entry that
							// starts with 0, 8 or 9 adds nothing.
							if (!json.equals("null") && json.length() > 0) {
								String[] s = json.split(",");
								for (int i = 0; i < s.length; i++) {
									for (int day = 1; day <= 7; day++) {
										if (s[i].startsWith(String
												.valueOf(day))
												&& !mClinicDays.contains(day)) {
											mClinicDays.add(day);
											break;
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						// Also reached when parsing failed. With no clinic weekday nothing can be
						// set here, so the dialog sends the doctor to the clinic-time screen and
						// closes this one.
						if(mClinicDays.size() <= 0)
						{
							View view = LayoutInflater.from(ActivityMineClinicServiceSetPlusSet.this).inflate(R.layout.dialog_alert, null);
							
							((TextView)view.findViewById(R.id.tv_title)).setVisibility(View.GONE);
							((TextView)view.findViewById(R.id.tv_message)).setText("您还没设置门诊时间呐~\n为了方便您的进一步操作\n请先去设置一下吧");
							((TextView)view.findViewById(R.id.tv_cancel)).setVisibility(View.GONE);
							((TextView)view.findViewById(R.id.tv_OK)).setText("设置门诊时间");
							
							dialog = new AlertDialog.Builder(ActivityMineClinicServiceSetPlusSet.this).create();
							dialog.show();
							// Done after show() so the custom layout replaces the dialog's own
							// content.
							dialog.getWindow().setContentView(view);
							dialog.getWindow().findViewById(R.id.tv_OK).setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									Intent intent = new Intent(ActivityMineClinicServiceSetPlusSet.this,ActivityMineClinicServiceSetClinicTime.class);
									startActivity(intent);
									finish();
									overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);
								}
							});
						}
						// Refreshes in every case so the calendar picks up the clinic weekdays.
						m_adapter.notifyDataSetChanged();
						dateView.refresh();
					}

					@Override
					public void OnFailure(int statusCode, String message) {
						Parseutil.showToast(
								ActivityMineClinicServiceSetPlusSet.this, message);
					}
				});
	}

	/**
	 * Field rather than local so the OK-button listener can dismiss it.
	 */
	private AlertDialog dialog; 
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_back:
			goBack();
			break;
		case R.id.tv_save:
			save();
			break;
		// Shows the price list and copies the chosen string into ed_price.
		case R.id.tv_money:
			new AlertDialog.Builder(this)
					.setTitle("选择加号服务价格")
					.setItems(
							mPriceList.getPlusPriceList(),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									Parseutil
											.showToast(
													ActivityMineClinicServiceSetPlusSet.this,
													mPriceList.getPlusPriceList()[which]);
									ed_price.setText(mPriceList.getPlusPriceList()[which]);
								}
							}).create().show();
			break;
		case R.id.tv_month:
			// Starts five months back and adds one month before each label, so the ten items run
			// from four months ago to five months ahead, and index 4 is the current month.
			Calendar cDate = Calendar.getInstance();
			cDate.add(Calendar.MONTH, -5);
			String[] items = new String[10];
			for (int i = 0; i < items.length; i++) {
				cDate.add(Calendar.MONTH, 1);
				int y = cDate.get(Calendar.YEAR);
				int m = cDate.get(Calendar.MONTH) + 1;
				items[i] = y + "年" + m + "月";
			}
			new AlertDialog.Builder(this)
					.setTitle("选择日期")
					.setItems(items, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Calendar c = Calendar.getInstance();
							// Inverts that layout: which 0 gives four months back and which 4
							// gives the current month.
							c.add(Calendar.MONTH, which - 4);
							dateView.showMonth(c.getTime());
							tv_month.setText(dateView.getYearAndmonth()
									.replace("-", "年") + "月");
						}
					}).create().show();
			break;
		// The menu is open when its buttons are clicked, so showSetting here closes it before the
		// action runs.
		case R.id.menu_btn_stop:
			showSetting();
			stopClinic();
			break;

		case R.id.menu_btn_plus:
			showSetting();
			// %tF formats the tapped day as yyyy-MM-dd, the form that setPlus parses and stores.
			setPlus(String.format("%tF", mCurSelected));
			break;

		case R.id.menu_btn_cancel:
			showSetting();
			break;
		default:
			break;
		}
	}

	//设置并修改加号时间
	private void setPlus(final String date) {
		// The date is parsed again to check its weekday, because the edit icon in the list also
		// calls this method with a stored date string.
		Calendar cDown = Calendar.getInstance();
		cDown.set(Integer.parseInt(date.substring(0, 4)),
				Integer.parseInt(date.substring(5, 7)) - 1,
				Integer.parseInt(date.substring(8, 10)), 0, 0, 0);
		if (!isClinicTime(cDown.getTime())) {
			Parseutil.showToast(ActivityMineClinicServiceSetPlusSet.this,
					"非门诊时间不能设置加号");
			return;
		} else {
			// A stopped day cannot take a plus.
			int stopIndex = indexOfDateList(date, m_stop);
			if (stopIndex < 0) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.dialog_input_num, null);
				final EditText ed = (EditText) view.findViewById(R.id.ed_input);

				new AlertDialog.Builder(ActivityMineClinicServiceSetPlusSet.this)
						.setTitle("设置加号次数").setView(view).setCancelable(false)
						.setPositiveButton("是", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);

								// A blank entry counts as 5 slots.
								String sCount = ed.getText().toString();
								if (sCount.equals(""))
									sCount = "5";
								int count = Integer.parseInt(sCount);

								// A date that already has a plus only gets its count updated in
								// every m_add entry for that date. A new date is appended to both
								// mSelected and m_add so the two lists stay in step.
								int selectIdx = indexOfDateList(date, mSelected);
								if (selectIdx >= 0) {
									for (int i = 0; i < m_add.size(); i++) {
										if (date.equals(m_add.get(i).getDate())) {
											m_add.get(i).setNum(count);
										}
									}
								} else {
									Calendar dt = Calendar.getInstance();
									dt.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1, Integer.parseInt(date.substring(8, 10)), 0, 0, 0);
									mSelected.add(dt.getTime());
									_AddListItem item = new _AddListItem();
									item.setDate(date);
									item.setNum(count);
									m_add.add(item);
								}

								m_adapter.notifyDataSetChanged();
								dateView.refresh();
							}
						})
						.setNegativeButton("否", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(ed.getWindowToken(),
										0);
							}
						}).create()
						.show();
			} else {
				Parseutil.showToast(ActivityMineClinicServiceSetPlusSet.this,
						"已停诊，不能设置加号");
			}
		}
	}

	//停诊
	private void stopClinic() {
		// Copies mCurSelected because OnItemClick changes that object in place; storing it
		// directly would make the stop date move with the next tap.
		Date date = new Date();
		date.setTime(mCurSelected.getTime());
		if (!isClinicTime(date)) {
			Parseutil.showToast(ActivityMineClinicServiceSetPlusSet.this,
					"非门诊时间不能设置加号");
			return;
		} else {
			// Toggles the day: an existing stop (first match by yyyy-MM-dd) is removed, otherwise
			// the day is added.
			int stopIdx = indexOfDateList(String.format("%tF", date), m_stop);
			if (stopIdx >= 0) {
				m_stop.remove(stopIdx);
			} else {
				m_stop.add(date);
			}
			m_adapter.notifyDataSetChanged();
			dateView.refresh();
		}
	}

	//判断是否是门诊时间
	private boolean isClinicTime(Date date) {
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Subtracting one gives Monday = 1 …
		// Saturday = 6 and Sunday = 0, which is moved to 7, so Wednesday (4) becomes 3 and matches
		// mClinicDays' numbering.
		Calendar cDown = Calendar.getInstance();
		cDown.setTime(date);
		int day = cDown.get(Calendar.DAY_OF_WEEK) - 1;
		if (day == 0) {
			day = 7;
		}
		return mClinicDays.contains(day);
	}

	/**
	 * Last tapped day at midnight, read by the popup and by the stop and plus actions.
	 */
	private Date mCurSelected;

	@Override
	public void OnItemClick(Date selectedStartDate, Date selectedEndDate,
			Date downDate) {

		// Both dates are cut to midnight, milliseconds included, so the comparison ignores the
		// time of day and today itself is still allowed.
		Calendar cDown = Calendar.getInstance();
		cDown.setTime(downDate);
		cDown.set(cDown.get(Calendar.YEAR), cDown.get(Calendar.MONTH),
				cDown.get(Calendar.DATE), 0, 0, 0);
		cDown.set(Calendar.MILLISECOND, 0);

		Calendar today = Calendar.getInstance();
		today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DATE), 0, 0, 0);
		today.set(Calendar.MILLISECOND, 0);
		if (cDown.getTimeInMillis() < today.getTimeInMillis()) {
			Parseutil.showToast(ActivityMineClinicServiceSetPlusSet.this,
					"不可设置已过去时间段");
			return;
		} else {

			// Changes the existing object, which stopClinic copies before storing.
			mCurSelected.setTime(cDown.getTimeInMillis());
			if (!isClinicTime(mCurSelected)) {
				Parseutil.showToast(ActivityMineClinicServiceSetPlusSet.this,
						"非门诊时间不能设置停诊或加号");
			} else {
				showSetting();
			}
		}
	}

	private PopupWindow popMenu;

	@SuppressLint("RtlHardcoded")
	private void showSetting() {
		// Acts as a toggle: an open menu is closed and dropped; otherwise a new one is built and
		// shown.
		if (popMenu != null && popMenu.isShowing()) {
			popMenu.dismiss();
			popMenu = null;
		} else {
			initPopMenu();
			popMenu.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM
					| Gravity.LEFT, 0, 10);
		}
	}

	@SuppressLint("InflateParams")
	private void initPopMenu() {
		View customView = LayoutInflater.from(this).inflate(R.layout.menu_service_plus, null,false);
		popMenu = new PopupWindow(customView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);
		// Fires only for touches that no button takes, so a tap on the menu's background closes
		// it; returning false lets the event carry on.
		customView.setOnTouchListener(new OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				if (popMenu != null && popMenu.isShowing()) {
					popMenu.dismiss();
					popMenu = null;
				}
				return false;
			}
		});

		Button btn_stop = (Button) customView.findViewById(R.id.menu_btn_stop);
		btn_stop.setOnClickListener(this);
		Button btn_plus = (Button) customView.findViewById(R.id.menu_btn_plus);
		btn_plus.setOnClickListener(this);
		Button btn_cancel = (Button) customView.findViewById(R.id.menu_btn_cancel);
		btn_cancel.setOnClickListener(this);
		// A stopped day shows "cancel stop" and a greyed, disabled plus button; the else branch
		// does not reset the colour because each menu is freshly inflated.
		String date = String.format("%tF", mCurSelected);
		if (indexOfDateList(date, m_stop) >= 0) {
			btn_stop.setText("取消停诊");
			btn_plus.setEnabled(false);
			btn_plus.setTextColor(Color.parseColor("#CCCCCC"));
		} else {
			btn_stop.setText("停诊");
			btn_plus.setEnabled(true);
		}

		customView.invalidate();
	}

	//保存停诊时间列表
	private void save() {
		// Only the stop upload starts here; savePlusSettings runs from its success callback.
		saveStopTime();
	}

	//上传加号服务设置
	private void savePlusSettings() {
		
		// A blank price is sent as "0".
		String price = ed_price.getText().toString();
		if(StringUtil.isEmpty(price))
		{
			price = "0";
		}
		
		// Entries are joined as date$count separated by "|", so two entries give "d1$5|d2$3", and
		// an empty list sends "".
		String tmList = "";
		if (m_add.size() > 0) {
			for (int i = 0; i < m_add.size(); i++) {
				String str = m_add.get(i).getDate() + "$" + m_add.get(i).getNum();
				tmList = tmList + (tmList.equals("") ? "" : "|") + str;
			}
		}

		String userid = myApp.getUserId_2();
		String url = MyApi.URL_BASE + "api/Doctors/updateClinicServiceInfo";
		AbRequestParams params = new AbRequestParams();
		params.put("userId", userid);
		params.put("addList", tmList);
		// Always sends the plus service as switched on.
		params.put("addOn", "1");
		params.put("addPrice", price);

		mProgressDlg = ProgressDialog.show(ActivityMineClinicServiceSetPlusSet.this, "", "设置加号时间...");
		MyApi.api_headpost(ActivityMineClinicServiceSetPlusSet.this, url, params,
				new MyApi.APICallBack() {

					@Override
					public void OnSuccess(int statusCode, String content) {
						mProgressDlg.dismiss();
						if (Parseutil.parserResult(content)) {
							goBack();
						}
						JSONObject resultJson;
						try {
							resultJson = new JSONObject(content);
							if (resultJson.getString("status").equals("1")) {
								goBack();
							} else {
								Parseutil.showToast(
										ActivityMineClinicServiceSetPlusSet.this,
										resultJson.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void OnFailure(int statusCode, String message) {
						mProgressDlg.dismiss();
						Parseutil
								.showToast(
										ActivityMineClinicServiceSetPlusSet.this,
										message);
					}
				});
	}

	//上传停诊设置
	private void saveStopTime() {
		// Stop dates are joined with commas in yyyy-MM-dd form; an empty list sends an empty
		// string.
		String tmList = "";
		for (int i = 0; i < m_stop.size(); i++) {
			tmList = tmList
					+ (tmList.equals("") ? "" : ",")
					+ String.format("%tF", m_stop.get(i));
		}

		mProgressDlg = ProgressDialog.show(this, "", "设置停诊时间...");
		MyApi.api_updateServiceStopTime(ActivityMineClinicServiceSetPlusSet.this,
				myApp.getUserId_2(), tmList, new MyApi.APICallBack() {

					@Override
					public void OnSuccess(int statusCode, String content) {
						mProgressDlg.dismiss();
						try {
							JSONObject resultJson = new JSONObject(content);
							if (resultJson.getString("status").equals("1")) {
								// The plus settings upload only after the stop upload reports
								// status "1", so a rejected stop list leaves the plus settings
								// unsent.
								savePlusSettings();

							} else {
								Parseutil.showToast(
										ActivityMineClinicServiceSetPlusSet.this,
										resultJson.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void OnFailure(int statusCode, String message) {
						mProgressDlg.dismiss();
						Parseutil
								.showToast(
										ActivityMineClinicServiceSetPlusSet.this,
										message);
					}
				});
	}

	/**
	 * Shared by the three requests that show progress; each callback dismisses whichever dialog
	 * the field holds.
	 */
	private ProgressDialog mProgressDlg;

	private void goBack() {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause report the screen's session to Umeng analytics in pairs.
		MobclickAgent.onResume(ActivityMineClinicServiceSetPlusSet.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(ActivityMineClinicServiceSetPlusSet.this);
	}

	/**
	 * Asks the server whether the date can lose its plus; status "1" allows it. Only the local
	 * lists change here, and the server gets the new list on the next save.
	 */
	private void deletePlus(final String date) {
		String url = MyApi.URL_BASE
				+ "api/Doctors/getPlusInformation?userId="
				+ myApp.getUserId_2() + "&dataTime=" + date;
		MyApi.api_headget(ActivityMineClinicServiceSetPlusSet.this, url, null,
				new MyApi.APICallBack() {

					@Override
					public void OnSuccess(int statusCode, String content) {
						try {
							JSONObject resultJson = new JSONObject(content);
							if (resultJson.getString("status").equals("1")) {
								// Removes the first match from both m_add and mSelected to keep
								// them in step.
								int idx = indexOfAddList(date, m_add);
								if (idx >= 0)
									m_add.remove(idx);

								idx = indexOfDateList(date, mSelected);
								if (idx >= 0)
									mSelected.remove(idx);

								m_adapter.notifyDataSetChanged();
								dateView.refresh();
							} else {
								Parseutil
										.showToast(
												ActivityMineClinicServiceSetPlusSet.this,
												"此日期已有患者购买服务不能删了，如果有事请设置停诊");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void OnFailure(int statusCode, String message) {
						Parseutil
								.showToast(
										ActivityMineClinicServiceSetPlusSet.this,
										message);
					}
				});
	}

	/**
	 * Runs the same server check as deletePlus, then removes every stop entry for the date,
	 * walking backwards so that removals do not shift indices still to be checked.
	 */
	private void deleteStop(final String date) {
		String url = MyApi.URL_BASE
				+ "api/Doctors/getPlusInformation?userId="
				+ myApp.getUserId_2() + "&dataTime=" + date;
		MyApi.api_headget(ActivityMineClinicServiceSetPlusSet.this, url, null,
				new MyApi.APICallBack() {

					@Override
					public void OnSuccess(int statusCode, String content) {
						try {
							JSONObject resultJson = new JSONObject(content);
							if (resultJson.getString("status").equals("1")) {
								for (int i = m_stop.size() - 1; i >= 0; i--) {
									if (date.equals(String.format("%tF",
											m_stop.get(i)))) {
										m_stop.remove(i);
									}
								}
								m_adapter.notifyDataSetChanged();
								dateView.refresh();
							} else {
								Parseutil
										.showToast(
												ActivityMineClinicServiceSetPlusSet.this,
												"此日期已有患者购买服务不能删了，如果有事请设置停诊");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void OnFailure(int statusCode, String message) {
						Parseutil
								.showToast(
										ActivityMineClinicServiceSetPlusSet.this,
										message);
					}
				});
	}

	/**
	 * Matches by the yyyy-MM-dd string, so Dates with different times on the same day match;
	 * returns the first index, or -1.
	 */
	private int indexOfDateList(String date, List<Date> list) {
		for (int i = 0; i < list.size(); i++) {
			if (date.equals(String.format("%tF", list.get(i))))
				return i;
		}
		return -1;
	}

	private int indexOfAddList(String date, List<_AddListItem> list) {
		for (int i = 0; i < list.size(); i++) {
			if (date.equals(list.get(i).getDate()))
				return i;
		}
		return -1;
	}

	/**
	 * Shows m_add and m_stop as one list of rows sorted by date.
	 */
	private class PlusAdapter extends BaseAdapter {
		private Context mContext;
		private List<_AddListItem> mAdd;
		private List<Date> mStop;

		private List<_StopAddListItem> mData = new ArrayList<_StopAddListItem>();

		public PlusAdapter(Context context, List<_AddListItem> data,
				List<Date> stop) {
			mContext = context;
			mAdd = data;
			mStop = stop;
		}

		@Override
		public void notifyDataSetChanged() {
			// Rows are rebuilt from both lists on every call. Plus rows are added before stop
			// rows, and Collections.sort is stable, so rows with equal dates keep that order.
			mData.clear();
			int i;
			for (i = 0; i < mAdd.size(); i++) {
				_StopAddListItem item = new _StopAddListItem();
				item.type = 0;
				item.date = mAdd.get(i).getDate();
				item.num = mAdd.get(i).getNum();
				mData.add(item);
			}
			for (i = 0; i < mStop.size(); i++) {
				_StopAddListItem item = new _StopAddListItem();
				item.type = 1;
				item.date = String.format("%tF", mStop.get(i));
				mData.add(item);
			}
			SortComparator comp = new SortComparator();
			Collections.sort(mData, comp);
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final _StopAddListItem item = (_StopAddListItem) getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_mine_service_plus, null);
				holder = new ViewHolder();
				holder.ll_set = (LinearLayout) convertView
						.findViewById(R.id.ll_plus_set);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_count = (TextView) convertView
						.findViewById(R.id.tv_count);
				holder.img_edit = (ImageView) convertView
						.findViewById(R.id.img_edit);
				holder.img_delete = (ImageView) convertView
						.findViewById(R.id.img_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_time.setText(item.date);
			// Plus rows are blue and show the count and an edit icon; stop rows are dark grey with
			// the edit icon hidden.
			if (item.type == 0) {
				holder.ll_set.setBackgroundColor(Color.parseColor("#4EB4E1"));
				holder.tv_count.setText("可加号" + item.num + "个");
				holder.img_edit.setVisibility(View.VISIBLE);
				// Listeners are set again on every bind because recycled views would otherwise
				// keep the previous row's item.
				holder.img_edit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						setPlus(item.date);
					}
				});
			} else {
				holder.ll_set.setBackgroundColor(Color.parseColor("#4D4D4D"));
				holder.img_edit.setVisibility(View.GONE);
				holder.tv_count.setText("停诊");
			}
			// Delete goes through the server check matching the row's type.
			holder.img_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (item.type == 0)
						deletePlus(item.date);
					else
						deleteStop(item.date);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			public LinearLayout ll_set;
			public TextView tv_time, tv_count;
			public ImageView img_edit, img_delete;
		}
	}

	/**
	 * @function 日期升序排序
	 */
	public class SortComparator implements Comparator {
		/**
		 * Orders rows by the year, month and day parsed from their yyyy-MM-dd strings, earliest
		 * first.
		 */
		public int compare(Object lhs, Object rhs) {
			_StopAddListItem itemA = (_StopAddListItem) lhs;
			_StopAddListItem itemB = (_StopAddListItem) rhs;

			Calendar ca = Calendar.getInstance();
			ca.set(Integer.parseInt(itemA.date.substring(0, 4)),
					Integer.parseInt(itemA.date.substring(5, 7)) - 1,
					Integer.parseInt(itemA.date.substring(8, 10)), 0, 0, 0);

			Calendar cb = Calendar.getInstance();
			cb.set(Integer.parseInt(itemB.date.substring(0, 4)),
					Integer.parseInt(itemB.date.substring(5, 7)) - 1,
					Integer.parseInt(itemB.date.substring(8, 10)), 0, 0, 0);

			return ca.compareTo(cb);
		}
	}

	private class _StopAddListItem {
		public int type; // 0:plus 1:stop
		/**
		 * yyyy-MM-dd string, also the key passed to setPlus and the delete calls.
		 */
		public String date;
		/**
		 * Slot count; stop rows leave it at 0 and do not show it.
		 */
		public int num;
	}

}
