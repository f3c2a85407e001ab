/*
 * Holds a disease group (its master id and name) and the diseases in it.
 */
package com.rentezo.model;

import java.util.List;

/**
 * A disease group with its diseases, filled by Parseutil.ParseDiseaseType.
 */
public class DiseaseType {
	private String masterId;
	private String masterName;
	/**
	 * Starts null, not empty, until a list is set.
	 */
	private List<Disease> diseases;

	public String getMasterId() {
		return masterId;
	}

	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}

	public String getMasterName() {
		return masterName;
	}

	public void setMasterName(String masterName) {
		this.masterName = masterName;
	}

	public List<Disease> getDiseases() {
		return diseases;
	}

	public void setDiseases(List<Disease> diseases) {
		this.diseases = diseases;
	}
}
