/*
 * Stand-in for XCL-Charts' PlotArea (a chart library no registry serves; SplineChart01View names it
 * unqualified, so it sits in that package): the plot area, which may be made wider than the view to be panned.
 */
package com.rentezo.chartutil;

public class PlotArea {

	private float extWidth;

	public void extWidth(float width) {
		extWidth = width;
	}

	float getExtWidth() {
		return extWidth;
	}
}
