/*
 * Stand-in for XCL-Charts' SplineData (a chart library no registry serves; SplineChart01View names it
 * unqualified, so it sits in that package): one line: its points, colour, dot style and line paint.
 */
package com.rentezo.chartutil;

import android.graphics.Paint;

import java.util.List;

public class SplineData {

	private final List<PointD> lineDataSet;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private XEnum.DotStyle dotStyle = XEnum.DotStyle.DOT;

	public SplineData(String title, List<PointD> dataSet, int color) {
		this.lineDataSet = dataSet;
		linePaint.setColor(color);
		linePaint.setStyle(Paint.Style.STROKE);
	}

	public List<PointD> getLineDataSet() {
		return lineDataSet;
	}

	public Paint getLinePaint() {
		return linePaint;
	}

	public void setDotStyle(XEnum.DotStyle style) {
		dotStyle = style;
	}

	XEnum.DotStyle getDotStyle() {
		return dotStyle;
	}
}
