/*
 * Holds one doctor of the free-doctor list: id, name, position, avatar, profile text, price and
 * discounted price, star count, badge image, skill text and state. Every field is a String with no
 * default, so values the list did not set stay null.
 */
package com.rentezo.model;

/**
 * A doctor of the free-doctor list, filled by Parseutil.parsefreedoctor.
 */
public class FreedDoctorModle {
	private String doctorId;
	private String doctorName;
	private String doctorPosition;
	private String headImg;
	private String doctorInfo;
	/**
	 * Both prices stay text; a caller doing arithmetic or comparing them must parse first, since
	 * "9" sorts after "10" as a string.
	 */
	private String price;
	private String discountPrice;
	/**
	 * The star count is text as well, so showing it as stars needs a conversion.
	 */
	private String starNum;
	private String badgeImg;
	private String skillInfo;
	/**
	 * The state is stored as given; nothing here maps its values.
	 */
	private String doctorState;

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getDoctorPosition() {
		return doctorPosition;
	}

	public void setDoctorPosition(String doctorPosition) {
		this.doctorPosition = doctorPosition;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getDoctorInfo() {
		return doctorInfo;
	}

	public void setDoctorInfo(String doctorInfo) {
		this.doctorInfo = doctorInfo;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}

	public String getStarNum() {
		return starNum;
	}

	public void setStarNum(String starNum) {
		this.starNum = starNum;
	}

	public String getBadgeImg() {
		return badgeImg;
	}

	public void setBadgeImg(String badgeImg) {
		this.badgeImg = badgeImg;
	}

	public String getSkillInfo() {
		return skillInfo;
	}

	public void setSkillInfo(String skillInfo) {
		this.skillInfo = skillInfo;
	}

	public String getDoctorState() {
		return doctorState;
	}

	public void setDoctorState(String doctorState) {
		this.doctorState = doctorState;
	}
}
