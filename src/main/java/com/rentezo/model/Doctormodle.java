/*
 * Holds a doctor's id, name and avatar url as Strings, all null until set.
 */
package com.rentezo.model;

/**
 * A doctor (id, name, avatar url), filled by Parseutil.parsedoctorjson.
 */
public class Doctormodle {
	private String id;
	private String name;
	private String headurl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}
}
