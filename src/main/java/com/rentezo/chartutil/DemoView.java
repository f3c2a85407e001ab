package com.rentezo.chartutil;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base view of the charts: draws through render(Canvas), gives the default padding around the plot
 * area and pans a bound chart sideways while a finger drags.
 */
public abstract class DemoView extends View {

	private SplineChart chart;
	private float lastX;

	public DemoView(Context context) {
		super(context);
	}

	public DemoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DemoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Left, top, right and bottom padding of the plot area in pixels. */
	protected int[] getBarLnDefaultSpadding() {
		float density = getResources().getDisplayMetrics().density;
		return new int[] { (int) (60 * density), (int) (30 * density), (int) (20 * density), (int) (60 * density) };
	}

	/** Touches on the view pan the chart. */
	public void bindTouch(View view, SplineChart chart) {
		this.chart = chart;
	}

	public abstract void render(Canvas canvas);

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		render(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (chart == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			chart.pan(event.getX() - lastX);
			lastX = event.getX();
			invalidate();
			break;
		}
		return true;
	}
}
