/*
 * Stand-in for XCL-Charts' DataAxis (a chart library no registry serves; SplineChart01View names it
 * unqualified, so it sits in that package): the value axis with its range and step.
 */
package com.rentezo.chartutil;

import android.graphics.Paint;

public class DataAxis extends Axis {

	private double axisMax = 100;
	private double axisMin = 0;
	private double axisSteps = 10;

	public void setAxisMax(double max) {
		axisMax = max;
	}

	public void setAxisMin(double min) {
		axisMin = min;
	}

	public void setAxisSteps(double steps) {
		axisSteps = steps;
	}

	double getAxisMax() {
		return axisMax;
	}

	double getAxisMin() {
		return axisMin;
	}

	double getAxisSteps() {
		return axisSteps;
	}

	/** The plain drawing puts the value labels left of the axis in any case. */
	public void setHorizontalTickAlign(Paint.Align align) {
	}
}
