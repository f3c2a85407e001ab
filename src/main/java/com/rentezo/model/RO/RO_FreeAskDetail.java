/*
 * Parses a free-question detail response into patient facts (name, photo, gender, age, checked
 * state, illness length, disease, hospital, department name, question text) plus a disease file
 * list and a message list. Unlike the status-checked parsers, it reads the result object directly
 * and looks at no status key. Values are stored as read, with no StringUtil pass. A JSONException
 * at any step is caught and printed, and the partly filled object is returned.
 */
package com.rentezo.model.RO;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RO_FreeAskDetail {
	private String name = "";
	private String headImg = "";
	private String gender = "";
	private int age=0;
	private String sickchecked = "";
	private int sicklong = 0;
	private String disease = "";
	private String hospitalName = "";
	private String askedQuestion = "";
	private String adminisName = "";
	/**
	 * Both lists are null by default and are set by the last two parsing steps, so any earlier
	 * failure leaves them null.
	 */
	private List<RO_DiseaseDetail> diseaseFileList = null;
	private List<RO_MedicalRecMessage> messageList = null;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public String getSickchecked() {
		return sickchecked;
	}
	public void setSickchecked(String sickchecked) {
		this.sickchecked = sickchecked;
	}
	public int getSicklong() {
		return sicklong;
	}
	public void setSicklong(int sicklong) {
		this.sicklong = sicklong;
	}
	public String getDisease() {
		return disease;
	}
	public void setDisease(String disease) {
		this.disease = disease;
	}
	public String getHospitalName() {
		return hospitalName;
	}
	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}
	public String getAskedQuestion() {
		return askedQuestion;
	}
	public void setAskedQuestion(String askedQuestion) {
		this.askedQuestion = askedQuestion;
	}
	public String getAdminisName() {
		return adminisName;
	}
	public void setAdminisName(String adminisName) {
		this.adminisName = adminisName;
	}
	public List<RO_DiseaseDetail> getDiseaseFileList() {
		return diseaseFileList;
	}
	public void setDiseaseFileList(List<RO_DiseaseDetail> diseaseFileList) {
		this.diseaseFileList = diseaseFileList;
	}
	public List<RO_MedicalRecMessage> getMessageList() {
		return messageList;
	}
	public void setMessageList(List<RO_MedicalRecMessage> messageList) {
		this.messageList = messageList;
	}
	
	public static RO_FreeAskDetail parser(String content)
	{		
		RO_FreeAskDetail item = new RO_FreeAskDetail();	    		
	    try {			
			JSONObject json_Content = NBSJSONObjectInstrumentation.init(content);			
			// If result is absent or not an object, getJSONObject throws and every field keeps its
			// default.
			JSONObject jResult = json_Content.getJSONObject("result");
			item.setName(jResult.getString("name"));
			item.setHeadImg(jResult.getString("headImg"));
			item.setGender(jResult.getString("gender"));
			// getInt fails for a missing or non-numeric age, which stops parsing before
			// sickchecked and leaves all later fields at their defaults.
			item.setAge(jResult.getInt("age"));			
			item.setSickchecked(jResult.getString("sickchecked"));
			item.setSicklong(jResult.getInt("sicklong"));
			item.setDisease(jResult.getString("disease"));
			item.setHospitalName(jResult.getString("hospitalName"));
			// adminisName is read before askedQuestion, so a missing adminisName also leaves
			// askedQuestion empty.
			item.setAdminisName(jResult.getString("adminisName"));
			item.setAskedQuestion(jResult.getString("askedQuestion"));
			
			// Each list is passed on in its string form and parsed by its item class.
			// RO_DiseaseDetail.parser and RO_MedicalRecMessage.parser decide what an empty or
			// malformed list yields.
			item.setDiseaseFileList(RO_DiseaseDetail.parser(jResult.getString("diseaseFileList")));
			item.setMessageList(RO_MedicalRecMessage.parser(jResult.getString("messageList")));
	    } 
	    catch (JSONException e1) 
		{			
			e1.printStackTrace();
		}	
	    return item;
	}
}
