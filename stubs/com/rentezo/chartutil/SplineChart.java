/*
 * Stand-in for XCL-Charts' SplineChart (a chart library no registry serves; SplineChart01View names
 * it unqualified, so it sits in that package): it keeps the categories, lines and settings it is
 * given and draws plain lines: grid, axes, labels, the lines with their dots, the focus ring and
 * the tool tip. It remembers where each point was drawn, so a touch finds its point.
 */
package com.rentezo.chartutil;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class SplineChart {

	private static final float DOT_RADIUS = 6;

	private final DataAxis dataAxis = new DataAxis();
	private final Axis categoryAxis = new Axis();
	private final PlotGrid plotGrid = new PlotGrid();
	private final PlotArea plotArea = new PlotArea();
	private final DyLine dyLine = new DyLine();
	private final ToolTip toolTip = new ToolTip();
	private final Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<PointPosition> positions = new ArrayList<PointPosition>();

	private float paddingLeft, paddingTop, paddingRight, paddingBottom;
	private float width, height;
	private List<String> categories = new ArrayList<String>();
	private List<SplineData> dataSource = new ArrayList<SplineData>();
	private double categoryAxisMax = 1;
	private double categoryAxisMin = 0;
	private boolean listenItemClick;
	private float pointClickRange;
	private boolean clickedFocus;
	private PointF focusPoint;
	private float focusRadius;
	private boolean axesClosed = true;
	private XEnum.PanMode panMode;
	private float panOffset;

	public void setPadding(float left, float top, float right, float bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
	}

	public void setChartRange(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public DataAxis getDataAxis() {
		return dataAxis;
	}

	public Axis getCategoryAxis() {
		return categoryAxis;
	}

	public PlotGrid getPlotGrid() {
		return plotGrid;
	}

	public PlotArea getPlotArea() {
		return plotArea;
	}

	public DyLine getDyLine() {
		return dyLine;
	}

	/** No call shows the cross line, so it is never drawn. */
	public boolean getDyLineVisible() {
		return false;
	}

	public ToolTip getToolTip() {
		return toolTip;
	}

	public Paint getFocusPaint() {
		return focusPaint;
	}

	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

	public void setDataSource(List<SplineData> dataSource) {
		this.dataSource = dataSource;
	}

	public void setCategoryAxisMax(double max) {
		categoryAxisMax = max;
	}

	public void setCategoryAxisMin(double min) {
		categoryAxisMin = min;
	}

	/** The plain drawing shows no point labels, so the formatter is not needed. */
	public void setDotLabelFormatter(IFormatterTextCallBack callBack) {
	}

	public void ActiveListenItemClick() {
		listenItemClick = true;
	}

	public boolean getListenItemClickStatus() {
		return listenItemClick;
	}

	public void extPointClickRange(float range) {
		pointClickRange = range;
	}

	public void showClikedFocus() {
		clickedFocus = true;
	}

	public void showFocusPointF(PointF point, float radius) {
		focusPoint = point;
		focusRadius = radius;
	}

	public void setAxesClosed(boolean closed) {
		axesClosed = closed;
	}

	/** Points are always joined by straight lines. */
	public void setCrurveLineStyle(XEnum.CrurveLineStyle style) {
	}

	/** The plain drawing has one precision. */
	public void disableHighPrecision() {
	}

	public void setPlotPanMode(XEnum.PanMode mode) {
		panMode = mode;
	}

	/** Moves a plot area wider than the view sideways by dx pixels, when panning is on. */
	void pan(float dx) {
		if (panMode == null) {
			return;
		}
		float hidden = Math.max(0, plotWidth() - visibleWidth());
		panOffset = Math.max(-hidden, Math.min(0, panOffset + dx));
	}

	/** The point drawn within reach of (x, y), or null. */
	public PointPosition getPositionRecord(float x, float y) {
		if (!listenItemClick) {
			return null;
		}
		for (PointPosition p : positions) {
			float reach = p.getRadius() + pointClickRange;
			if (Math.abs(p.getPosition().x - x) <= reach && Math.abs(p.getPosition().y - y) <= reach) {
				return p;
			}
		}
		return null;
	}

	public void render(Canvas canvas) {
		if (width <= 0 || height <= 0) {
			setChartRange(canvas.getWidth(), canvas.getHeight());
		}
		float left = paddingLeft;
		float top = paddingTop;
		float bottom = height - paddingBottom;
		float plotWidth = plotWidth();
		double min = dataAxis.getAxisMin();
		double max = dataAxis.getAxisMax();

		// grid lines and value labels
		Paint gridPaint = new Paint(plotGrid.getHorizontalLinePaint());
		if (plotGrid.getHorizontalLineStyle() == XEnum.LineStyle.DASH) {
			gridPaint.setPathEffect(new DashPathEffect(new float[] { 10, 6 }, 0));
		}
		Paint valueLabelPaint = new Paint(dataAxis.getTickLabelPaint());
		valueLabelPaint.setTextAlign(Paint.Align.RIGHT);
		double steps = dataAxis.getAxisSteps() > 0 ? dataAxis.getAxisSteps() : 1;
		for (double v = min; v <= max + 1e-9; v += steps) {
			float y = yOf(v, min, max, top, bottom);
			if (plotGrid.isShowHorizontalLines()) {
				canvas.drawLine(left, y, left + visibleWidth(), y, gridPaint);
			}
			canvas.drawLine(left - 8, y, left, y, dataAxis.getTickMarksPaint());
			canvas.drawText(format(v), left - 10, y + valueLabelPaint.getTextSize() / 3, valueLabelPaint);
		}

		// axes
		canvas.drawLine(left, top, left, bottom, dataAxis.getAxisPaint());
		canvas.drawLine(left, bottom, left + visibleWidth(), bottom, categoryAxis.getAxisPaint());
		if (axesClosed) {
			canvas.drawLine(left, top, left + visibleWidth(), top, categoryAxis.getAxisPaint());
			canvas.drawLine(left + visibleWidth(), top, left + visibleWidth(), bottom, dataAxis.getAxisPaint());
		}

		canvas.save();
		canvas.clipRect(left, 0, left + visibleWidth(), height);
		canvas.translate(panOffset, 0);

		// category labels, spread evenly over the category range
		Paint labelPaint = new Paint(categoryAxis.getTickLabelPaint());
		labelPaint.setTextAlign(Paint.Align.CENTER);
		int n = categories.size();
		for (int i = 0; i < n; i++) {
			double c = n == 1 ? categoryAxisMin : categoryAxisMin + i * (categoryAxisMax - categoryAxisMin) / (n - 1);
			float x = xOf(c, left, plotWidth);
			canvas.drawLine(x, bottom, x, bottom + 8, categoryAxis.getTickMarksPaint());
			canvas.drawText(categories.get(i), x, bottom + categoryAxis.getTickLabelMargin(), labelPaint);
		}

		// lines and dots
		positions.clear();
		for (int s = 0; s < dataSource.size(); s++) {
			SplineData data = dataSource.get(s);
			Paint linePaint = data.getLinePaint();
			Paint dotPaint = new Paint(linePaint);
			dotPaint.setStyle(Paint.Style.FILL);
			PointF last = null;
			List<PointD> points = data.getLineDataSet();
			for (int i = 0; i < points.size(); i++) {
				PointD p = points.get(i);
				PointF point = new PointF(xOf(p.x, left, plotWidth), yOf(p.y, min, max, top, bottom));
				if (last != null) {
					canvas.drawLine(last.x, last.y, point.x, point.y, linePaint);
				}
				if (data.getDotStyle() == XEnum.DotStyle.DOT) {
					canvas.drawCircle(point.x, point.y, DOT_RADIUS, dotPaint);
				}
				positions.add(new PointPosition(s, i, new PointF(point.x + panOffset, point.y), DOT_RADIUS));
				last = point;
			}
		}
		canvas.restore();

		if (clickedFocus && focusPoint != null) {
			canvas.drawCircle(focusPoint.x, focusPoint.y, focusRadius, focusPaint);
		}
		toolTip.render(canvas);
	}

	private float visibleWidth() {
		return Math.max(0, width - paddingLeft - paddingRight);
	}

	private float plotWidth() {
		return Math.max(visibleWidth(), plotArea.getExtWidth());
	}

	private float xOf(double c, float left, float plotWidth) {
		double span = categoryAxisMax - categoryAxisMin;
		return (float) (left + (span == 0 ? 0 : (c - categoryAxisMin) / span) * plotWidth);
	}

	private static float yOf(double v, double min, double max, float top, float bottom) {
		double span = max - min;
		return (float) (bottom - (span == 0 ? 0 : (v - min) / span) * (bottom - top));
	}

	private static String format(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
	}
}
