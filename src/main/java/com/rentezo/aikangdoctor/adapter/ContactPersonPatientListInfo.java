/*
 * Holds the seven string fields of one patient contact, all set by the constructor; with no
 * setters, an instance's values never change after construction.
 */
package com.rentezo.aikangdoctor.adapter;

public class ContactPersonPatientListInfo {

	/**
	 * Values are stored as given, with no checks, so any getter can return null.
	 */
	public ContactPersonPatientListInfo(String id, String name, String headpic, String sex, String type, String age, String jibing) {
		this.id = id;
		this.name = name;
		this.headpic = headpic;
		this.sex = sex;
		this.type = type;
		this.age = age;
		this.jibing = jibing;
	}

	private String id;
	private String name;
	private String headpic;
	private String sex;
	private String type;
	private String age;
	private String jibing;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHeadpic() {
		return headpic;
	}

	public String getType() {
		return type;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getJibing() {
		return jibing;
	}


}
