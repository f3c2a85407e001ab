package com.rentezo.model;

/**
 * A province or city of the base data (datacode, dataname), filled by Parseutil.ParseCity.
 */
public class City {
	private String datacode;
	private String dataname;

	public String getDatacode() {
		return datacode;
	}

	public void setDatacode(String datacode) {
		this.datacode = datacode;
	}

	public String getDataname() {
		return dataname;
	}

	public void setDataname(String dataname) {
		this.dataname = dataname;
	}
}
