/*
 * Holds one indicator's eight text values, each with a getter and setter. Nothing is parsed or
 * checked here, so every field stays null until its setter runs.
 */
package com.rentezo.model;

/**
 * One indicator (指标) of a patient, filled by Parseutil.ParseTargetinfos. type "0" is numeric.
 */
public class TargetInfo {
	/**
	 * Key of the indicator; the class does not check that it is set or unique.
	 */
	private String targetID;
	private String targetName;
	private String unit;
	private String referencevalue;
	private String ischoose;
	/**
	 * The bounds are kept as text, so a caller that compares readings must convert them itself and
	 * handle null or non-numeric values.
	 */
	private String maxnumber;
	private String minnumber;
	private String type;

	public String getTargetID() {
		return targetID;
	}

	public void setTargetID(String targetID) {
		this.targetID = targetID;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getReferencevalue() {
		return referencevalue;
	}

	public void setReferencevalue(String referencevalue) {
		this.referencevalue = referencevalue;
	}

	public String getIschoose() {
		return ischoose;
	}

	public void setIschoose(String ischoose) {
		this.ischoose = ischoose;
	}

	public String getMaxnumber() {
		return maxnumber;
	}

	public void setMaxnumber(String maxnumber) {
		this.maxnumber = maxnumber;
	}

	public String getMinnumber() {
		return minnumber;
	}

	public void setMinnumber(String minnumber) {
		this.minnumber = minnumber;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
