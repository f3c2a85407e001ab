package com.rentezo.model;

/**
 * A picked code with its display name (ids and names may be comma-joined lists).
 */
public class CodeName {
	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
