/*
 * Stand-in for XCL-Charts' PlotGrid (a chart library no registry serves; SplineChart01View names it
 * unqualified, so it sits in that package): the background grid lines.
 */
package com.rentezo.chartutil;

import android.graphics.Color;
import android.graphics.Paint;

public class PlotGrid {

	private final Paint horizontalLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean horizontalLinesVisible;
	private XEnum.LineStyle horizontalLineStyle = XEnum.LineStyle.SOLID;

	PlotGrid() {
		horizontalLinePaint.setColor(Color.LTGRAY);
		horizontalLinePaint.setStyle(Paint.Style.STROKE);
	}

	public void showHorizontalLines() {
		horizontalLinesVisible = true;
	}

	boolean isShowHorizontalLines() {
		return horizontalLinesVisible;
	}

	public Paint getHorizontalLinePaint() {
		return horizontalLinePaint;
	}

	public void setHorizontalLineStyle(XEnum.LineStyle style) {
		horizontalLineStyle = style;
	}

	XEnum.LineStyle getHorizontalLineStyle() {
		return horizontalLineStyle;
	}
}
