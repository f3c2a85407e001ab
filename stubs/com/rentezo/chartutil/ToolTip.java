/*
 * Stand-in for XCL-Charts' ToolTip (a chart library no registry serves; SplineChart01View names it
 * unqualified, so it sits in that package): a box of text lines shown at a point until the next drawing.
 */
package com.rentezo.chartutil;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class ToolTip {

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<String> texts = new ArrayList<String>();
	private final List<Paint> textPaints = new ArrayList<Paint>();
	private float currentX;
	private float currentY;

	ToolTip() {
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.BLACK);
		backgroundPaint.setColor(Color.WHITE);
	}

	public void setCurrentXY(float x, float y) {
		currentX = x;
		currentY = y;
	}

	public Paint getBorderPaint() {
		return borderPaint;
	}

	public Paint getBackgroundPaint() {
		return backgroundPaint;
	}

	public void addToolTip(String text, Paint paint) {
		texts.add(text);
		textPaints.add(paint);
	}

	/** Draws the box above the point and forgets its lines. */
	void render(Canvas canvas) {
		if (texts.isEmpty()) {
			return;
		}
		float width = 0;
		float height = 0;
		for (int i = 0; i < texts.size(); i++) {
			Paint paint = textPaints.get(i);
			width = Math.max(width, paint.measureText(texts.get(i)));
			height += paint.getTextSize() * 1.3f;
		}
		float pad = 10;
		RectF box = new RectF(currentX, currentY - height - 2 * pad, currentX + width + 2 * pad, currentY);
		canvas.drawRoundRect(box, pad, pad, backgroundPaint);
		canvas.drawRoundRect(box, pad, pad, borderPaint);
		float y = box.top + pad;
		for (int i = 0; i < texts.size(); i++) {
			Paint paint = textPaints.get(i);
			y += paint.getTextSize() * 1.3f;
			canvas.drawText(texts.get(i), box.left + pad, y - paint.getTextSize() * 0.3f, paint);
		}
		texts.clear();
		textPaints.clear();
	}
}
