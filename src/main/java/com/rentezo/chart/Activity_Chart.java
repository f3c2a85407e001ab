/*
 * Shows one patient's indicator history as a chart. onCreate reads the patient from
 * MyApplication's parameter store and a ChartModel from the intent extra "chart". In that model,
 * the title list and the per-title point lists line up by index. initView fills the patient
 * header, builds a grid legend with one colored dot and title per indicator, and adds a
 * SplineChart01View drawn from the same ChartModel to the top layout. Tapping a legend entry
 * passes its position to that chart view. The change-target button stores the patient back into
 * MyApplication before opening Activity_updatechoose.
 */
package com.rentezo.chart;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.chartutil.SplineChart01View;
import com.rentezo.model.ChartModel;
import com.rentezo.model.Patient;
import com.rentezo.model.Point;
import com.rentezo.util.DialogUtils;
import com.rentezo.util.ImgUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * DefaultLocale is suppressed because the gender string is uppercased with the default locale.
 */
@SuppressLint("DefaultLocale")
public class Activity_Chart extends AbActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Patient mPatient;
	private ImageView img_avator;
	private TextView tv_name;
	private TextView tv_gender;
	private TextView tv_age;
	private TextView tv_disease;
	private android.widget.RelativeLayout RelativeLayout;
	private LineChartView chart;
	private SplineChart01View chartview;
	private LineChartData data;
	/**
	 * Legend dot drawables, chosen by indicator position in the same order as colors.
	 */
	private int[] point_colors = { R.drawable.color_point_green,
			R.drawable.color_point_blue, R.drawable.color_point_blue2,
			R.drawable.color_point_red, R.drawable.color_point_pink,
			R.drawable.color_point_yellow };
	/**
	 * Line colors that pair with point_colors by index, so an indicator's legend dot and its line
	 * share a hue.
	 */
	private int[] colors = { Color.parseColor("#59c8c8"),
			Color.parseColor("#4891bd"), Color.parseColor("#1753a8"),
			Color.parseColor("#9e1520"), Color.parseColor("#f3403c"),
			Color.parseColor("#ffaf50") };
	/** 显示坐标轴 */
	private boolean hasAxes = true;
	/** 有坐标轴名 */
	private boolean hasAxesNames = true;
	/**
	 * Holds one float array per indicator; onCreate sizes the outer array and generateValues fills
	 * in one slot per point.
	 */
	private float[][] randomNumbersTab;
	private List<List<Point>> pointlist;
	private ChartModel chartdata;
	private ArrayList<String> titlelist;
	private ArrayList<Line> lines;
	private GridView gv_point;
	private SimpleAdapter adapter;
	private MyApplication myApp;
	/**
	 * Maps each legend row's KEY_POINT value to the dot image and its KEY_TITLE value to the name
	 * text.
	 */
	private String[] from = { KEY_POINT, KEY_TITLE };
	private int[] to = { R.id.img_point, R.id.tv_pointname };

	private ArrayList<Map<String, Object>> data_chart = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart);
		myApp = (MyApplication) getApplication();
		// A null patient is allowed here; initView then skips the header.
		mPatient = (Patient) myApp.getParam("Patient");
		Log.i("Patient", String.valueOf(mPatient));
		// chartdata is used on the next line, so the intent must carry a ChartModel under "chart".
		chartdata = (ChartModel) getIntent().getSerializableExtra("chart");
		titlelist = chartdata.getLists();
		pointlist = chartdata.getList_point();
		// If the title list is null, randomNumbersTab stays null and generateValues shows a
		// no-indicator message instead of the legend.
		if (titlelist != null)
			randomNumbersTab = new float[titlelist.size()][];// 每个指标一组浮点数值
		initView();
	}

	public void nav_finish(View v) {
		finish();
		this.overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	private void initView() {
		RelativeLayout = (android.widget.RelativeLayout) findViewById(R.id.RelativeLayout_chart_top);
		// ll_changetarget
		LinearLayout ll_changetarget = (LinearLayout) findViewById(R.id.ll_changetarget);
		ll_changetarget.setOnClickListener(this);
		gv_point = (GridView) findViewById(R.id.gv_point);
		gv_point.setOnItemClickListener(this);
		if (mPatient != null) {
			img_avator = (ImageView) findViewById(R.id.img_avator);
			ImgUtils.loadPatientAvator(mPatient.getAvator(), img_avator);

			tv_name = (TextView) findViewById(R.id.tv_name);
			tv_name.setText(mPatient.getName());
			tv_gender = (TextView) findViewById(R.id.tv_gender);
			// An empty gender shows nothing. Otherwise "m" or "M" gives 男, and anything else gives
			// 女.
			tv_gender.setText(mPatient.getGender().equals("") ? "" : mPatient
					.getGender().toUpperCase().equals("M") ? "男" : "女");
			tv_age = (TextView) findViewById(R.id.tv_age);
			// An empty age shows nothing; otherwise 42 shows as 42岁.
			tv_age.setText(mPatient.getAge().equals("") ? "" : mPatient.getAge()
					+ "岁");
			tv_disease = (TextView) findViewById(R.id.tv_disease);
			tv_disease.setText(mPatient.getDisease());
		}

		// 图形
		generateValues();
		// The chart view is created even when titlelist is null, and it reads the same ChartModel
		// as the legend.
		chartview = new SplineChart01View(this, chartdata);
		RelativeLayout.addView(chartview, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

	}

	private static final String KEY_POINT = "key_point";
	private static final String KEY_TITLE = "key_title";

	private void generateValues() {
		if (titlelist != null) {
			for (int i = 0; i < titlelist.size(); ++i) {
				// pointlist is indexed by title position, so it needs at least as many entries as
				// titlelist.
				List<Point> points = pointlist.get(i);
				float[] numbers = new float[points.size()];
				for (int j = 0; j < points.size(); ++j) {
				}
				// Each indicator's array has one slot per point, which is the length generateData
				// and changeline index with j.
				randomNumbersTab[i] = numbers;
			}
			ArrayList<String> titlelist = chartdata.getLists();
			data_chart = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < titlelist.size(); i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				// Row i pairs the drawable at index i with title i, so the first indicator gets
				// color_point_green.
				item.put(KEY_POINT, point_colors[i]);
				item.put(KEY_TITLE, titlelist.get(i));
				data_chart.add(item);
			}
			// Each map becomes one grid cell through listitem_color, using the from/to mapping.
			adapter = new SimpleAdapter(this, data_chart,
					R.layout.listitem_color, from, to);
			gv_point.setAdapter(adapter);
		} else {
			DialogUtils.showMsg(Activity_Chart.this, "该患者目前还没有填写任何指标哦",
					"知道了", null);
		}

	}

	/**
	 * Builds one Line per indicator, with the point index as x and the randomNumbersTab entry as
	 * y. Each label is the target value, its unit, a comma and the date, in that order.
	 */
	private void generateData() {
		lines = new ArrayList<Line>();
		for (int i = 0; i < titlelist.size(); ++i) {
			List<PointValue> values = new ArrayList<PointValue>();
			for (int j = 0; j < pointlist.get(i).size(); ++j) {
				PointValue pointValue = new PointValue();
				pointValue.set(j, randomNumbersTab[i][j]);
				Point point = pointlist.get(i).get(j);
				pointValue.setLabel(point.getTargetnum() + point.getUnit() + ","
						+ point.getDate());
				values.add(pointValue);
			}
			Line line = new Line(values);
			// A label appears only for the point the user selects.
			line.setHasLabelsOnlyForSelected(true);
			line.setHasLines(true);
			line.setColor(colors[i]);
			line.setHasPoints(true);
			lines.add(line);
		}

		data = new LineChartData(lines);

		if (hasAxes) {
			Axis axisX = new Axis();
			Axis axisY = new Axis().setHasLines(true);
			data.setAxisXBottom(axisX);
			data.setAxisYLeft(axisY);
		} else {
			data.setAxisXBottom(null);
			data.setAxisYLeft(null);
		}

		data.setBaseValue(Float.NEGATIVE_INFINITY);
		chart.setLineChartData(data);

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ll_changetarget:
			// Stores the patient again so Activity_updatechoose can read it from the same
			// parameter store.
			myApp.setParam("Patient", mPatient);
			startActivity(new Intent(Activity_Chart.this,
					Activity_updatechoose.class));
			// Finishing here removes the chart from the back stack, so returning from the chooser
			// does not land on a stale chart.
			finish();
			overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The legend position equals the indicator index, and the chart view uses it to pick the
		// line.
		chartview.onclickitem(position);
	}

	/**
	 * Rebuilds the lines with only indicator num shown. That line keeps its color, points, lines
	 * and selected-only labels, while every other line has its points, lines, labels and area
	 * hidden.
	 */
	private void changeline(int num) {
		lines = new ArrayList<Line>();
		for (int i = 0; i < titlelist.size(); ++i) {
			List<PointValue> values = new ArrayList<PointValue>();
			for (int j = 0; j < pointlist.get(i).size(); ++j) {
				PointValue pointValue = new PointValue();
				pointValue.set(j, randomNumbersTab[i][j]);
				Point point = pointlist.get(i).get(j);
				pointValue.setLabel(point.getTargetnum() + point.getUnit() + ","
						+ point.getDate());
				values.add(pointValue);
			}
			Line line = new Line(values);
			if (i == num) {
				line.setColor(colors[i]);
				line.setHasLabelsOnlyForSelected(true);
				line.setHasPoints(true);
				line.setHasLines(true);
			} else {
				// A transparency of zero keeps the hidden lines' filled area from being drawn.
				line.setAreaTransparency(0);// 设置区域颜色透明度
				line.setHasLabelsOnlyForSelected(false);
				line.setHasPoints(false);
				line.setHasLines(false);
			}
			lines.add(line);
		}

		data = new LineChartData(lines);

		if (hasAxes) {
			Axis axisX = new Axis();
			Axis axisY = new Axis().setHasLines(true);
			data.setAxisXBottom(axisX);
			data.setAxisYLeft(axisY);
		} else {
			data.setAxisXBottom(null);
			data.setAxisYLeft(null);
		}

		data.setBaseValue(Float.NEGATIVE_INFINITY);
		chart.setLineChartData(data);
	}
}
