/*
 * Holds the fields of one doctor contact for ContactPersonDoctorListInfoAdapter; eight are fixed
 * by the constructor and only the IM user name can be set later.
 */
package com.rentezo.aikangdoctor.adapter;

public class ContactPersonDoctorListInfo {
	
	public ContactPersonDoctorListInfo(String id,String name,String headpic,String hospitalName,String adminisName,String jobTitle,String type,String xuewei) {
		this.id = id;
		this.name = name;
		this.headpic = headpic;
		this.hospitalName=hospitalName;
		this.adminisName=adminisName;
		this.jobTitle=jobTitle;
		this.type=type;
		this.xuewei=xuewei;
	}
	private String id;
	private String name;
	private String headpic;
	private String hospitalName;
	private String adminisName;
	private String jobTitle;
	private String type;
	private String xuewei;
	/**
	 * Not a constructor argument, so it stays null until setIMUserName is called.
	 */
	private String IMUserName;
	public String getIMUserName() {
		return IMUserName;
	}

	public void setIMUserName(String iMUserName) {
		IMUserName = iMUserName;
	}
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHeadpic() {
		return headpic;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public String getAdminisName() {
		return adminisName;
	}

	public String getJobTitle() {
		return jobTitle;
	}
	
	public String getType() {
		return type;
	}
	
	/**
	 * The adapter reads this as a gender code: F shows as 女 and any other value as 男.
	 */
	public String getXuewei() {
		return xuewei;
	}
	
}
