/*
 * Holds one disease's id and name, both Strings null until set.
 */
package com.rentezo.model;

/**
 * A disease (id, name).
 */
public class Disease {
	private String diseaseId;
	private String diseaseName;

	public String getDiseaseId() {
		return diseaseId;
	}

	public void setDiseaseId(String diseaseId) {
		this.diseaseId = diseaseId;
	}

	public String getDiseaseName() {
		return diseaseName;
	}

	public void setDiseaseName(String diseaseName) {
		this.diseaseName = diseaseName;
	}
}
