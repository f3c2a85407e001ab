package com.rentezo.model;

/**
 * The patient handed between screens through MyApplication's "Patient" parameter. Every field
 * starts empty, so a patient with only some fields set has no null Strings.
 */
public class Patient {
	private String id = "";
	private String name = "";
	private String gender = "";
	private String age = "";
	private String avator = "";
	private String disease = "";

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

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public String getDisease() {
		return disease;
	}

	public void setDisease(String disease) {
		this.disease = disease;
	}
}
