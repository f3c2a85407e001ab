/*
 * Stand-in for XCL-Charts' Axis (category and data axis) (a chart library no registry serves; SplineChart01View names it
 * unqualified, so it sits in that package): the paints and label margin of an axis.
 */
package com.rentezo.chartutil;

import android.graphics.Color;
import android.graphics.Paint;

public class Axis {

	private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint tickMarksPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint tickLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float tickLabelMargin = 10;

	Axis() {
		axisPaint.setColor(Color.BLACK);
		axisPaint.setStrokeWidth(2);
		tickMarksPaint.setColor(Color.BLACK);
		tickLabelPaint.setColor(Color.BLACK);
		tickLabelPaint.setTextAlign(Paint.Align.CENTER);
	}

	public Paint getAxisPaint() {
		return axisPaint;
	}

	public Paint getTickMarksPaint() {
		return tickMarksPaint;
	}

	public Paint getTickLabelPaint() {
		return tickLabelPaint;
	}

	public void setTickLabelMargin(float margin) {
		tickLabelMargin = margin;
	}

	float getTickLabelMargin() {
		return tickLabelMargin;
	}
}
