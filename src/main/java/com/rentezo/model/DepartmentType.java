/*
 * Holds a named group of departments with an id.
 */
package com.rentezo.model;

import java.util.List;

/**
 * A group of departments, filled by Parseutil.ParseDepartmentType.
 */
public class DepartmentType {
	private String id;
	private String name;
	/**
	 * Null until set; the group does not create the list itself.
	 */
	private List<Department> departments;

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

	public List<Department> getDepartments() {
		return departments;
	}

	public void setDepartments(List<Department> departments) {
		this.departments = departments;
	}
}
