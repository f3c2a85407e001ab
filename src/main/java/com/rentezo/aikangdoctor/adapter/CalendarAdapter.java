package com.rentezo.aikangdoctor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentezo.aikkangdoctor.activity.R;

import java.util.Calendar;

/**
 * A month of days for a 7-column GridView: 6 weeks of 7 cells, Sunday first, with the tail of the
 * month before and the head of the month after in grey, and today marked.
 * <p>
 * The shown month is the given current month moved by jumpMonth months and jumpYear years.
 * getStartPositon() and getEndPosition() count the cells as if the row of week names stood in
 * front of the days (7 cells), so the days of the shown month are the grid positions from
 * getStartPositon() - 7 to getEndPosition() - 7.
 */
public class CalendarAdapter extends BaseAdapter {
	private static final int CELLS = 42;
	private static final int WEEK_ROW = 7;

	private static int width = 0;
	private static int height = 0;

	private Context context;
	private int showYear;
	private int showMonth;
	private String[] dayNumber = new String[CELLS];
	private int firstPosition; // grid position of the 1st of the shown month
	private int daysOfMonth;
	private int todayPosition = -1;
	private int cellHeight;

	public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int year_c, int month_c,
			int day_c) {
		this.context = context;
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year_c + jumpYear, month_c - 1 + jumpMonth, 1);
		showYear = c.get(Calendar.YEAR);
		showMonth = c.get(Calendar.MONTH) + 1;
		firstPosition = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		daysOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		c.add(Calendar.MONTH, -1);
		int daysOfLastMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);

		for (int i = 0; i < CELLS; i++) {
			int day;
			if (i < firstPosition) {
				day = daysOfLastMonth - firstPosition + 1 + i;
			} else if (i < firstPosition + daysOfMonth) {
				day = i - firstPosition + 1;
			} else {
				day = i - firstPosition - daysOfMonth + 1;
			}
			dayNumber[i] = String.valueOf(day);
		}
		if (showYear == year_c && showMonth == month_c) {
			todayPosition = firstPosition + day_c - 1;
		}
		int w = width > 0 ? width : rs.getDisplayMetrics().widthPixels;
		cellHeight = w / 8;
	}

	public static void setWidth(int w) {
		width = w;
	}

	public static void setHeight(int h) {
		height = h;
	}

	@Override
	public int getCount() {
		return CELLS;
	}

	@Override
	public Object getItem(int position) {
		return dayNumber[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.doctor_mine_clinic_stop_service_set_calendar_item, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.tvtext);
		textView.setText(dayNumber[position]);
		textView.setHeight(cellHeight);
		boolean inMonth = position >= firstPosition && position < firstPosition + daysOfMonth;
		if (position == todayPosition) {
			textView.setTextColor(Color.WHITE);
			textView.setBackgroundColor(Color.parseColor("#3DA8F5"));
		} else {
			textView.setTextColor(inMonth ? Color.parseColor("#333333") : Color.parseColor("#CCCCCC"));
			textView.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}

	/**
	 * Grid position of the first day of the shown month, plus the 7 cells of the week-name row.
	 */
	public int getStartPositon() {
		return firstPosition + WEEK_ROW;
	}

	/**
	 * Grid position of the last day of the shown month, plus the 7 cells of the week-name row.
	 */
	public int getEndPosition() {
		return firstPosition + daysOfMonth - 1 + WEEK_ROW;
	}

	/**
	 * The day number shown at a grid position, e.g. "21".
	 */
	public String getDateByClickItem(int position) {
		return dayNumber[position];
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	public String getShowMonth() {
		return String.valueOf(showMonth);
	}
}
