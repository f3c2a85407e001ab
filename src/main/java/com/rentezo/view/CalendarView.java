package com.rentezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A month calendar drawn on a canvas: a row of week names (Sunday first) and 6 weeks of days.
 * Days of the shown month on a clinic weekday are dark, other days grey; selected dates get a blue
 * disc, stop dates an orange disc, and today a ring. A tap on a day reports that date.
 * <p>
 * The lists given to setDateSelected, setStopDate and setClinicDays are kept, not copied: change
 * them and call refresh() to redraw. Clinic days are numbered Monday = 1 to Sunday = 7.
 */
public class CalendarView extends View {
	private static final String[] WEEK_NAMES = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int ROWS = 6;

	public interface OnItemClickListener {
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	private OnItemClickListener onItemClickListener;
	private List<Date> selectedDates = new ArrayList<Date>();
	private List<Date> stopDates = new ArrayList<Date>();
	private List<Integer> clinicDays = new ArrayList<Integer>();
	/** First day of the shown month. */
	private Calendar month = Calendar.getInstance();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CalendarView(Context context) {
		super(context);
		showMonth(new Date());
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		showMonth(new Date());
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public void setDateSelected(List<Date> dates) {
		this.selectedDates = dates;
	}

	public void setStopDate(List<Date> dates) {
		this.stopDates = dates;
	}

	public void setClinicDays(List<Integer> days) {
		this.clinicDays = days;
	}

	/**
	 * The shown month as "yyyy-M", e.g. "2015-7".
	 */
	public String getYearAndmonth() {
		return month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1);
	}

	public void refresh() {
		invalidate();
	}

	/**
	 * Shows the month that holds the given date.
	 */
	public void showMonth(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		month.clear();
		month.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
		invalidate();
	}

	/** The date shown in a cell: 0 is the top left day cell, 41 the bottom right. */
	private Calendar dateOfCell(int cell) {
		Calendar c = (Calendar) month.clone();
		int first = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		c.add(Calendar.DAY_OF_MONTH, cell - first);
		return c;
	}

	private static boolean contains(List<Date> dates, Calendar day) {
		if (dates == null) {
			return false;
		}
		String key = String.format("%tF", day);
		for (Date date : dates) {
			if (key.equals(String.format("%tF", date))) {
				return true;
			}
		}
		return false;
	}

	private float cellWidth() {
		return getWidth() / 7f;
	}

	private float cellHeight() {
		return getWidth() / 8f;
	}

	private float weekRowHeight() {
		return cellHeight() * 0.7f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		float cellHeight = width / 8f;
		int height = (int) (cellHeight * 0.7f + cellHeight * ROWS);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cw = cellWidth();
		float ch = cellHeight();
		float top = weekRowHeight();
		paint.setTextAlign(Paint.Align.CENTER);

		paint.setTextSize(ch * 0.3f);
		paint.setColor(Color.parseColor("#999999"));
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK_NAMES[i], cw * i + cw / 2, top * 0.7f, paint);
		}

		Calendar today = Calendar.getInstance();
		int shownMonth = month.get(Calendar.MONTH);
		float radius = Math.min(cw, ch) * 0.4f;
		for (int cell = 0; cell < ROWS * 7; cell++) {
			Calendar day = dateOfCell(cell);
			float cx = cw * (cell % 7) + cw / 2;
			float cy = top + ch * (cell / 7) + ch / 2;
			boolean inMonth = day.get(Calendar.MONTH) == shownMonth;
			int weekDay = day.get(Calendar.DAY_OF_WEEK) - 1;
			if (weekDay == 0) {
				weekDay = 7;
			}
			boolean clinic = clinicDays != null && clinicDays.contains(weekDay);
			boolean marked = false;

			paint.setStyle(Paint.Style.FILL);
			if (inMonth && contains(stopDates, day)) {
				paint.setColor(Color.parseColor("#FF9933"));
				canvas.drawCircle(cx, cy, radius, paint);
				marked = true;
			} else if (inMonth && contains(selectedDates, day)) {
				paint.setColor(Color.parseColor("#3DA8F5"));
				canvas.drawCircle(cx, cy, radius, paint);
				marked = true;
			}
			if (String.format("%tF", day).equals(String.format("%tF", today))) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(2);
				paint.setColor(Color.parseColor("#3DA8F5"));
				canvas.drawCircle(cx, cy, radius, paint);
				paint.setStyle(Paint.Style.FILL);
			}

			if (marked) {
				paint.setColor(Color.WHITE);
			} else if (!inMonth) {
				paint.setColor(Color.parseColor("#DDDDDD"));
			} else if (clinic) {
				paint.setColor(Color.parseColor("#333333"));
			} else {
				paint.setColor(Color.parseColor("#AAAAAA"));
			}
			paint.setTextSize(ch * 0.35f);
			canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), cx,
					cy - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_UP:
			float y = event.getY() - weekRowHeight();
			if (y < 0 || getWidth() == 0) {
				return true;
			}
			int col = (int) (event.getX() / cellWidth());
			int row = (int) (y / cellHeight());
			if (col < 0 || col > 6 || row >= ROWS) {
				return true;
			}
			Date down = dateOfCell(row * 7 + col).getTime();
			if (onItemClickListener != null) {
				onItemClickListener.OnItemClick(down, down, down);
			}
			performClick();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
