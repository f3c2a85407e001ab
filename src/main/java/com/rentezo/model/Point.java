/*
 * Holds one value of a chart target: date, hospital, value and unit. It is Serializable so it can
 * travel inside ChartModel.
 */
package com.rentezo.model;

import java.io.Serializable;

/**
 * One measured value of a target: date (yyyyMMdd), hospital, value and unit.
 */
public class Point implements Serializable {
	/**
	 * Fixed so serialized points read back as the same class.
	 */
	private static final long serialVersionUID = 1L;
	private String date;
	private String hospital;
	/**
	 * Boxed Double, so a missing value stays null instead of 0.
	 */
	private Double targetnum;
	private String unit;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public Double getTargetnum() {
		return targetnum;
	}

	public void setTargetnum(Double targetnum) {
		this.targetnum = targetnum;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
