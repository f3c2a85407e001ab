/*
 * Holds a patient's profile: account and nick name, avatar, ID card number, birthday, gender,
 * email and mobile, an emergency contact (person, relation, phone), and the list of that patient's
 * diseases. Each text field is a String with no default, so anything not set stays null.
 */
package com.rentezo.model;

import java.util.ArrayList;

/**
 * A patient's profile (getPatentDetail), filled by Parseutil.ParseMine.
 */
public class Mine {
	private String userName;
	private String headImg;
	private String nickName;
	/**
	 * Kept as raw text; no format check happens here.
	 */
	private String idCard;
	/**
	 * The birthday stays text, so any age must be worked out by the caller.
	 */
	private String birthday;
	private String gender;
	private String email;
	private String mobile;
	/**
	 * This field, relation and emergencyTel together describe one emergency contact.
	 */
	private String emergencyPerson;
	private String relation;
	private String emergencyTel;
	/**
	 * Null until set, not an empty list.
	 */
	private ArrayList<Disease> diseaseList;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmergencyPerson() {
		return emergencyPerson;
	}

	public void setEmergencyPerson(String emergencyPerson) {
		this.emergencyPerson = emergencyPerson;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getEmergencyTel() {
		return emergencyTel;
	}

	public void setEmergencyTel(String emergencyTel) {
		this.emergencyTel = emergencyTel;
	}

	public ArrayList<Disease> getDiseaseList() {
		return diseaseList;
	}

	public void setDiseaseList(ArrayList<Disease> diseaseList) {
		this.diseaseList = diseaseList;
	}
}
