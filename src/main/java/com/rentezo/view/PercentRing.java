/*
 * Draws a ring split into coloured arcs sized in proportion to the values in m_data, with two
 * centred lines of text inside. Setters store the new value and request a redraw. onMeasure
 * rebuilds both paints from the current ring width and title colour. onDraw squares the drawing
 * area and sweeps the arcs clockwise, starting from -120 degrees.
 */
package com.rentezo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PercentRing extends View {
	private int mWidth = 200;
	private int mHeight = 200;
	private int m_ring_width = 50;
	private Paint defaultPaint;
	private Paint textPaint;
	private String mTitle1 = "";
	private String mTitle2 = "";
	private int mTitleSize = 25;
	private int mTitleColor = Color.parseColor("#666666");
	/**
	 * Each value is a share of the total rather than a percentage, and m_color needs at least as
	 * many entries as m_data.
	 */
	private int[] m_data = { 55, 5, 80 };
	private String[] m_color = { "#F1962B", "#352A93", "#48A9E0", "#12355D" };

	/**
	 * Paints are not built on this path; they are first created in onMeasure, which runs before
	 * onDraw.
	 */
	public PercentRing(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}
	
	public PercentRing(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public PercentRing(Context context) {
		this(context, null);
	}

	private void initialize() {
		defaultPaint = new Paint();
		defaultPaint.setColor(Color.argb(0xee, 0x8e, 0x8e, 0x8e));
		defaultPaint.setStyle(Paint.Style.STROKE);
		defaultPaint.setStrokeWidth(m_ring_width);
		defaultPaint.setAntiAlias(true);
		
		textPaint = new Paint();
		textPaint.setColor(mTitleColor);
		textPaint.setAntiAlias(true);
	}
	
	/**
	 * Both arrays are stored as given, and m_data[i] is drawn in m_color[i].
	 */
	public void setData(int[] data, String[] color) {
		m_data = data;
		m_color = color;
		postInvalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Recreates the paints from the current ring width and title colour.
		initialize();
	}
	
	@SuppressLint("DrawAllocation") 
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mWidth = getWidth();
		mHeight = getHeight();
		// The shorter side is used for both dimensions so the ring stays circular, anchored at the
		// top-left.
		if (mWidth > mHeight)
			mWidth = mHeight;
		if (mWidth < mHeight)
			mHeight = mWidth;
		// drawArc measures degrees clockwise from 3 o'clock, so -120 starts 30 degrees
		// counter-clockwise from 12 o'clock.
		int angBegin = 0 - 120;
		int total = 0;
		int i = 0;
		for (i = 0; i < m_data.length; i++) {
			total += m_data[i];
		}
		for (i = 0; total != 0 && i < m_data.length; i++) {
			defaultPaint.setColor(Color.parseColor(m_color[i]));
			// Inset by half the stroke width so the whole ring stays inside the square.
			RectF oval1 = new RectF(m_ring_width / 2, m_ring_width / 2, mWidth
					- m_ring_width / 2, mHeight - m_ring_width / 2);
			// Integer division truncates, and no ring is drawn when data sums to zero. With {55, 5, 80} the total
			// is 140, giving 141 and 12 degrees.
			int angle = m_data[i] * 360 / total;
			// the last segment closes the ring so rounding leaves no gap
			if (i == m_data.length - 1) {
				// With the default data, angBegin is 33 after the 141 and 12 degree arcs, so the
				// last sweep is 360 - 33 - 120 = 207 and ends at 240, which is -120 again.
				angle = 360 - angBegin - 120;
			}
			canvas.drawArc(oval1, angBegin, angle, false, defaultPaint);
			angBegin += angle;
		}
		textPaint.setTextSize(mTitleSize);
		float wt = textPaint.measureText(mTitle1);
		float ht = textPaint.getTextSize();
		// The first line's baseline sits half a text height above the centre and the second line's
		// half a text height below, so the two lines straddle the middle.
		canvas.drawText(mTitle1, (mWidth - wt)/2 , (mHeight - ht)/2, textPaint);
		
		wt = textPaint.measureText(mTitle2);
		canvas.drawText(mTitle2, (mWidth - wt)/2 , (mHeight + ht)/2, textPaint);
	}

	public int getRingWidth() {
		return m_ring_width;
	}

	public void setRingWidth(int m_ring_width) {
		// The new width also changes the arc inset in onDraw, so the ring shifts inward as well as
		// thickening.
		this.m_ring_width = m_ring_width;
		if (defaultPaint != null)
			defaultPaint.setStrokeWidth(m_ring_width);
		postInvalidate();
	}

	public String getTitle1() {
		return mTitle1;
	}

	public void setTitle1(String mTitle1) {
		this.mTitle1 = mTitle1;
		postInvalidate();
	}

	public String getTitle2() {
		return mTitle2;
	}

	public void setTitle2(String mTitle2) {
		this.mTitle2 = mTitle2;
		postInvalidate();
	}

	public void setmTitleSize(int mTitleSize) {
		this.mTitleSize = mTitleSize;
		postInvalidate();
	}

	public void setmTitleColor(int mTitleColor) {
		// Applied to the text paint once it exists.
		this.mTitleColor = mTitleColor;
		if (textPaint != null)
			textPaint.setColor(mTitleColor);
		postInvalidate();
	}
}
