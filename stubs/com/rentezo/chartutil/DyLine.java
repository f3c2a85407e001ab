/*
 * Stand-in for XCL-Charts' DyLine (a chart library no registry serves; SplineChart01View names it
 * unqualified, so it sits in that package): the cross line that follows a touch.
 */
package com.rentezo.chartutil;

public class DyLine {

	private float currentX;
	private float currentY;
	private boolean invalidate;

	/** The plain drawing has one style. */
	public void setDyLineStyle(XEnum.DyLineStyle style) {
	}

	public void setCurrentXY(float x, float y) {
		invalidate = x != currentX || y != currentY;
		currentX = x;
		currentY = y;
	}

	/** Whether the last setCurrentXY moved the line, so the view must be redrawn. */
	public boolean isInvalidate() {
		return invalidate;
	}
}
