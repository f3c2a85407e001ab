/*
 * Stand-in for XCL-Charts' PointPosition (a chart library no registry serves; SplineChart01View names it
 * unqualified, so it sits in that package): which point of which series a touch hit, and where it is drawn.
 */
package com.rentezo.chartutil;

import android.graphics.PointF;

public class PointPosition {

	private final int dataID;
	private final int dataChildID;
	private final PointF position;
	private final float radius;

	PointPosition(int dataID, int dataChildID, PointF position, float radius) {
		this.dataID = dataID;
		this.dataChildID = dataChildID;
		this.position = position;
		this.radius = radius;
	}

	/** Index of the series. */
	public int getDataID() {
		return dataID;
	}

	/** Index of the point within its series. */
	public int getDataChildID() {
		return dataChildID;
	}

	public PointF getPosition() {
		return position;
	}

	public float getRadius() {
		return radius;
	}
}
