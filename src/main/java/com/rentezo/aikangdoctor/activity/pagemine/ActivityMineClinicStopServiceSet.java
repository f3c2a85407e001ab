/*
 * Lets a doctor pick clinic stop-service days on a month calendar grid and saves them to the
 * server. On creation it fetches the stored stop days, shows them in a list, then builds a
 * calendar for the current month. Tapping a day that is today or later, and not already listed,
 * appends it in yyyy-MM-dd form. The arrow buttons and the options menu rebuild the calendar
 * adapter from a month offset. Submit posts the whole list as one comma-joined string and closes
 * the screen when the server reports status "1".
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.adapter.CalendarAdapter;
import com.rentezo.aikangdoctor.adapter.MineClinicServiceStopServiceListInfo;
import com.rentezo.aikangdoctor.adapter.MineClinicServiceStopServiceListInfoAdapter;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.RO.RO_ClinicServiceInfo;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMineClinicStopServiceSet extends AbActivity implements
		GestureDetector.OnGestureListener {
	private static final String KEY_STOP_SERVICE_SET_TIME = "stop_service_set_time";
	private static final String KEY_STOP_SERVICE_SET_OPERATION = "stop_service_set_operation";
	private int jumpMonth = 0; // 每次翻页，增加或减去一个月,默认为0（即显示当前月）
	private int jumpYear = 0; // 默认为0（即显示当前年）
	private TextView thisMonth; // 显示当前年月
	private TextView submit; // 提交修改
	private ImageView back; // 返回按钮
	private ImageView lastMonth; // 左翻一月
	private ImageView nextMonth; // 右翻一月
	private ListView listView;
	private AbHttpUtil abHttp = null;
	private MyApplication myApp = null;
	/**
	 * Shared by the server load, the calendar tap handler and submit; it is the only source for
	 * the list view and for the uploaded timeList.
	 */
	private List<MineClinicServiceStopServiceListInfo> stopList = new ArrayList<MineClinicServiceStopServiceListInfo>();
	private MineClinicServiceStopServiceListInfoAdapter stopAdapter;
	private int width = 0;
	private int height = 0;
	private GestureDetector gestureDetector = null;
	private CalendarAdapter calV = null;
	private GridView gridView = null;
	/**
	 * Today's year, month and day, parsed in the constructor; every CalendarAdapter is built from
	 * these plus the jumpMonth/jumpYear offsets.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	private String currentDate = "";
	private Bundle bd = null;
	private Bundle bun = null;
	private String state = "";
	// 入住时间
	private String ruzhuTime;
	// 离店时间
	private String lidianTime;
	// 今天的日期
	private String control_tm = "";
	private boolean isCanLastMonth = false;
	private ProgressDialog mProgressDlg;
	private RO_ClinicServiceInfo mServiceInfo;

	/**
	 * Computes today once at construction. The unpadded yyyy-M-d format keeps split("-") simple,
	 * and control_tm re-pads to yyyyMMdd so dates compare as integers, e.g. month 7 and day 5
	 * become "07" and "05".
	 */
	public ActivityMineClinicStopServiceSet() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date);
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
		control_tm = String.valueOf(year_c) + (month_c < 10?  ("0"+month_c) : month_c) + (day_c < 10?  ("0"+day_c) : day_c);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The screen size is handed to CalendarAdapter's static setters before any adapter is
		// created, so calendar cells can be sized from it.
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.doctor_mine_clinic_stop_clinic_set);
		// 网络工具类
		abHttp = AbHttpUtil.getInstance(this);
		myApp = (MyApplication) getApplication();
		mServiceInfo = (RO_ClinicServiceInfo) myApp.getParam("ServiceInfo");

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		height = metric.heightPixels;
		CalendarAdapter.setHeight(height);
		CalendarAdapter.setWidth(width);
		bd = new Bundle();
		bun = getIntent().getExtras();
		// initData must run before initListen because the listeners are attached to views that
		// initData looks up.
		initData();
		initListen();
		gestureDetector = new GestureDetector(ActivityMineClinicStopServiceSet.this);
		calV = new CalendarAdapter(ActivityMineClinicStopServiceSet.this, getResources(), jumpMonth, jumpYear, year_c,
				month_c, day_c);
			addGridView();
			gridView.setAdapter(calV);
	}

	private void initData() {

		// Shown before the request starts; both the success and the failure callback dismiss it.
		mProgressDlg = ProgressDialog.show(this, "", "获取停诊时间列表...");
		getUserInfo();
		thisMonth = (TextView) findViewById(R.id.mine_clinic_stop_clinic_set_this_month);
		thisMonth.setText(year_c + "年" + month_c + "月");
		thisMonth.setTypeface(Typeface.DEFAULT_BOLD);
		back = (ImageView) findViewById(R.id.mine_clinic_stop_clinic_set_back);
		lastMonth = (ImageView) findViewById(R.id.mine_clinic_stop_clinic_set_last_month);
		nextMonth = (ImageView) findViewById(R.id.mine_clinic_stop_clinic_set_next_month);
		submit = (TextView) findViewById(R.id.mine_clinic_stop_clinic_set_submit);
		listView = (ListView) findViewById(R.id.mine_clinic_stop_clinic_set_listview);

	}

	/**
	 * Loads the stop days already saved for this doctor; with no user id no request is sent and
	 * the list stays empty.
	 */
	private void getUserInfo() {
		String userId = myApp.getUserId_2();
		if (userId != null && !"".equals(userId)) {
			String url = MyApi.URL_BASE + "api/Doctors/getServiceStopTimeList?doctorId=" + userId;
			abHttp.headget(url, null, new AbStringHttpResponseListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					Parseutil.showToast(ActivityMineClinicStopServiceSet.this, content);
					mProgressDlg.dismiss();
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					mProgressDlg.dismiss();
					try {
						JSONObject json = NBSJSONObjectInstrumentation.init(content);
						// The "result" value is read as the raw text of the array rather than as a
						// JSONArray, and the steps below slice that text.
						String tm_list = json.getString("result");

						// An empty array leaves the list and its adapter untouched.
						if (!tm_list.equals("[]")) {
							int t = tm_list.substring(1, tm_list.length() - 1).split(",").length;
							for (int i = 0; i < t; i++) {
								// Strips the enclosing brackets, splits on commas and keeps
								// characters 1 to 10 of each element, that is the ten characters
								// after its opening quote, which must be a yyyy-MM-dd date.
								String tm = tm_list.substring(1, tm_list.length() - 1).split(",")[i].substring(1, 11);
								HashMap<String, Object> item = new HashMap<String, Object>();
								item.put(KEY_STOP_SERVICE_SET_TIME, tm);
								item.put(KEY_STOP_SERVICE_SET_OPERATION, "删除");
								stopList.add(new MineClinicServiceStopServiceListInfo(tm, "删除"));
							}

							// A fresh adapter is bound over the same stopList instance, so later
							// additions to stopList feed the same data.
							stopAdapter = new MineClinicServiceStopServiceListInfoAdapter(
									ActivityMineClinicStopServiceSet.this,
									R.layout.doctor_listviewitem_mine_clinic_stop_service_set, stopList);
							listView.setAdapter(stopAdapter);
							stopAdapter.notifyDataSetChanged();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, myApp.getAccess_token());
		}
	}

	public String getTm(int i) {
		String msg = "";
		if (i % 4 == 0) {
			msg = "2015-7-21";
		} else if (i % 4 == 1) {
			msg = "2015-7-22";
		} else if (i % 4 == 2) {
			msg = "2015-7-23";
		} else if (i % 4 == 3) {
			msg = "2015-7-24";
		}
		return msg;
	}

	/**
	 * Wires the back, submit and month-arrow buttons; each handler first reports the click to
	 * NBSEventTrace.
	 */
	private void initListen() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				finish();
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				mProgressDlg = ProgressDialog.show(ActivityMineClinicStopServiceSet.this, "", "设置停诊时间...");
				// Builds "a,b,c" by prefixing every entry with a comma and then dropping the first
				// one; an empty list sends an empty string.
				String tmList = "";
				if (stopList.size() != 0) {
					for (int i = 0; i < stopList.size(); i++) {
						tmList += "," + stopList.get(i).getPlus_tm();
					}
					if (tmList.startsWith(",")) {
						tmList = tmList.substring(1, tmList.length());
					}
				}

				String userid = myApp.getUserId_2();
				String url = MyApi.URL_BASE + "api/Doctors/updateServiceStopTime";
				AbRequestParams params = new AbRequestParams();
				params.put("userId", userid);
				params.put("timeList", tmList);

				abHttp.headpost(url, params, new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int arg0, String arg1, Throwable arg2) {
						Parseutil.showToast(ActivityMineClinicStopServiceSet.this, arg1);
						mProgressDlg.dismiss();
					}

					@Override
					public void onSuccess(int arg0, String arg1) {
						mProgressDlg.dismiss();
						try {

							JSONObject json = NBSJSONObjectInstrumentation.init(arg1);
							// Only status "1" closes the screen; any other status shows the
							// server's message and keeps the user's edits on screen.
							if (json.getString("status").equals("1")) {
                                    finish();
							} else {
								Parseutil.showToast(ActivityMineClinicStopServiceSet.this, json.getString("message"));
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}

				}, myApp.getAccess_token());

			}
		});

		// Month paging keeps year_c/month_c fixed and moves only the jumpMonth offset; the adapter
		// works out the displayed year and month itself.
		lastMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);

				addGridView(); // 绑定gridView的监听
				jumpMonth--; // 上一个月

				// A new adapter is needed for each month, because the offset is only passed in at
				// construction.
				calV = new CalendarAdapter(ActivityMineClinicStopServiceSet.this, getResources(), jumpMonth, jumpYear,
						year_c, month_c, day_c);
				gridView.setAdapter(calV);
				addTextToTopTextView(thisMonth); // 移动到上一月后，将当月显示在头标题中
			}
		});

		// Mirrors the previous-month handler with the offset raised by one.
		nextMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				addGridView(); // 绑定gridView的监听
				jumpMonth++; // 下一个月

				calV = new CalendarAdapter(ActivityMineClinicStopServiceSet.this, getResources(), jumpMonth, jumpYear,
						year_c, month_c, day_c);
				gridView.setAdapter(calV);
				addTextToTopTextView(thisMonth); // 移动到下一月后，将当月显示在头标题中
			}
		});
	}

	private void save() {
		String tmList = "";
		for (int i = 0; i < stopList.size(); i++) {
			tmList += (tmList.equals("") ? "" : ",") + stopList.get(i).getPlus_tm();
		}

		String userid = myApp.getUserId_2();
		AbRequestParams params = new AbRequestParams();
		params.put("userId", userid);
		params.put("timeList", tmList);
		mProgressDlg = ProgressDialog.show(this, "", "设置停诊时间...");

		MyApi.api_updateServiceStopTime(this, userid, tmList, new MyApi.APICallBack() {
			@Override
			public void OnSuccess(int statusCode, String content) {
				mProgressDlg.dismiss();
				if (Parseutil.parserResult(content)) {
					stop();
				}
			}

			@Override
			public void OnFailure(int statusCode, String message) {
				mProgressDlg.dismiss();
				Parseutil.showToast(ActivityMineClinicStopServiceSet.this, message);
			}
		});
	}

	private void stop() {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	/**
	 * 菜单响应函数
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the id that onMenuItemSelected checks to jump back to today.
		menu.add(0, 1, 1, "今天"); // 添加一个切换到今天的菜单选项
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 菜单项响应函数
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		int gvFlag = 0;
		// Resets both offsets and re-reads today from currentDate, which was fixed at
		// construction, then rebuilds the grid and title.
		switch (item.getItemId()) {
		case 1:
			jumpMonth = 0; // 将月份设置为当前月
			jumpYear = 0; // 将年份设置为当前年

			addGridView(); // 绑定gridView的监听
			year_c = Integer.parseInt(currentDate.split("-")[0]); // 获取当前年份
			month_c = Integer.parseInt(currentDate.split("-")[1]); // 获取当前月份
			day_c = Integer.parseInt(currentDate.split("-")[2]); // 获取当前日期
			calV = new CalendarAdapter(ActivityMineClinicStopServiceSet.this, this.getResources(), jumpMonth, jumpYear,
					year_c, month_c, day_c);
			gridView.setAdapter(calV);
			addTextToTopTextView(thisMonth);
			gvFlag++;

			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Forwards touches to the gesture detector; all listener callbacks in this class return
		// false, so no gesture is consumed.
		return this.gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	/**
	 * The title comes from the adapter's displayed year and month, so it must be called after calV
	 * has been replaced.
	 */
	public void addTextToTopTextView(TextView view) {
		StringBuffer textDate = new StringBuffer();
		textDate.append(calV.getShowYear()).append("年").append(calV.getShowMonth()).append("月").append("\t");
		view.setText(textDate);
		view.setTypeface(Typeface.DEFAULT_BOLD);
	}

	private void addGridView() {
		// Called again on each month change, which re-looks-up the same grid view and replaces its
		// touch and item-click listeners.
		gridView = (GridView) findViewById(R.id.gridview);
		// 设置手势识别
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				NBSEventTrace.onTouchEvent(v, event);
				return gestureDetector.onTouchEvent(event);
			}
		});

		// Turns a tapped grid cell into a stop day, subject to bounds, a not-in-the-past rule and
		// a no-duplicates rule.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				int startPosition = calV.getStartPositon();
				int endPosition = calV.getEndPosition();
				// Only positions within these bounds, measured from the adapter's start and end
				// positions, are handled; other taps do nothing.
				if (startPosition <= position + 7 && position <= endPosition - 7) {
					// The cell text may carry extra parts after a dot; only the part before the
					// first dot is taken as the day number.
					String scheduleDay = calV.getDateByClickItem(position).split("\\.")[0]; // 这一天的阳历
					String scheduleYear = calV.getShowYear();
					String scheduleMonth = calV.getShowMonth();

					// Zero-padded yyyy-MM-dd, the same form as the server-loaded entries, so
					// isStopExits can match the two by plain string equality.
					ruzhuTime = scheduleYear + "-" + (scheduleMonth.length() <= 1 ? "0" + scheduleMonth : scheduleMonth)
							+ "-" + (scheduleDay.length() <= 1 ? "0" + scheduleDay : scheduleDay);

					lidianTime = scheduleYear + "-" + scheduleMonth + "-" + scheduleDay;

					String click_time = scheduleYear
							+ (scheduleMonth.length() <= 1 ? ("0" + scheduleMonth) : scheduleMonth)
							+ (scheduleDay.length() <= 1 ? ("0" + scheduleDay) : scheduleDay);
					// Both sides are yyyyMMdd integers, so today is allowed and any earlier day
					// falls to the "past time" toast.
					if (Integer.parseInt(click_time) >= Integer.parseInt(control_tm)) {
						if (!isStopExits(ruzhuTime)) {

							if (state.equals("ruzhu")) {
								bd.putString("ruzhu", ruzhuTime);
							} else if (state.equals("lidian")) {
								bd.putString("lidian", lidianTime);
							}
							// New days are appended in tap order; the list is not sorted, and
							// submit sends them in this order.
							stopList.add(new MineClinicServiceStopServiceListInfo(ruzhuTime, "删除"));
							stopAdapter = new MineClinicServiceStopServiceListInfoAdapter(
									ActivityMineClinicStopServiceSet.this,
									R.layout.doctor_listviewitem_mine_clinic_stop_service_set, stopList);
							listView.setAdapter(stopAdapter);

						} else {
							Parseutil.showToast(ActivityMineClinicStopServiceSet.this, "该时间段已经存在");
						}
					} else {
						Parseutil.showToast(ActivityMineClinicStopServiceSet.this, "不可设置已过去时间段为停诊时间");
					}

				}
			}
		});

	}

	/**
	 * Linear scan for an exact yyyy-MM-dd match; a duplicate tap shows the "already exists" toast
	 * instead of adding a second copy.
	 */
	private boolean isStopExits(String tm) {
		boolean t = false;
		for (int i = 0; i < stopList.size(); i++) {
			if (stopList.get(i).getPlus_tm().equals(tm))
				t = true;
		}
		return t;
	}

	/**
	 * Paired with MobclickAgent.onPause so the Umeng analytics SDK can time this screen's visible
	 * session.
	 */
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
