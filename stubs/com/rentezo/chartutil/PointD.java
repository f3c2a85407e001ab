/*
 * Stand-in for XCL-Charts' PointD (a chart library no registry serves; SplineChart01View names it
 * unqualified, so it sits in that package): a data point (x, y).
 */
package com.rentezo.chartutil;

public class PointD {

	public double x;
	public double y;

	public PointD(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
