/*
 * Turns server JSON text into friend records: parser reads one object's fixed keys into fields and
 * turns the comma-separated servertypelist value into five service flags, and parserList unwraps a
 * response whose status is "1" and passes each element of its result array to parser. A
 * JSONException is printed and swallowed in both methods, so callers always get an object or list
 * back. Fields start as "", 0 or false, so anything not reached before a failure keeps that
 * default.
 */
package com.rentezo.model.RO;

import android.annotation.SuppressLint;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RO_MyFriend {
	private String userid="";
	private String userName="";
	private String headImage="";
	private String gender="";
	private String hospitalName="";
	private String adminisName="";
	private String jobTitle="";
	private String type="";
	private String status="";
	private String imusername="";
	private int age=0;
	private String diseaseName="";
	
	/**
	 * These flags are only ever set to true by parser, so a service name absent from
	 * servertypelist leaves its flag false.
	 */
	private Boolean hasPhoneService = false;
	private Boolean hasTextService = false;
	private Boolean hasFreeAskService = false;//have free ask service
	private Boolean hasFreeService = false;//have free service
	private Boolean hasPlusService = false;//have plus service of sale
	
	
	@SuppressLint("DefaultLocale")
	public static RO_MyFriend parser(String content)
	{
		RO_MyFriend item = new RO_MyFriend();
		try {
			// getString and getInt throw when a key is missing, which abandons every later key:
			// fields set before the failing key keep their parsed values, and later ones keep
			// their defaults.
			JSONObject jItem = NBSJSONObjectInstrumentation.init(content);
			item.setUserid(jItem.getString("userid"));
			item.setUserName(jItem.getString("userName"));
			item.setHeadImage(jItem.getString("headImage"));
			item.setGender(jItem.getString("gender"));
			item.setHospitalName(jItem.getString("hospitalName"));
			item.setAdminisName(jItem.getString("adminisName"));
			item.setJobTitle(jItem.getString("jobTitle"));
			// Only type is passed through StringUtil.getString; the other string fields are stored
			// exactly as getString returns them.
			item.setType(StringUtil.getString(jItem.getString("type")));
			item.setStatus(jItem.getString("status"));
			//set imuseraname
			item.setImusername(jItem.getString("imusername"));
			//age
			item.setAge(jItem.getInt("age"));
			//diseaseName
			item.setDiseaseName(jItem.getString("deseaseName"));
			// The match is exact and case-sensitive with no trimming, so "PHONE,ADD" sets
			// hasPhoneService and hasPlusService, while "PHONE, TEXT" misses TEXT because of the
			// leading space. An empty value splits into one empty token that matches nothing, and
			// unknown tokens are ignored.
			String[] list= jItem.getString("servertypelist").split(",");
			String type = "";
			for (int i=0;i<list.length;i++) {
				 type = list[i];				
				if(type.equals("PHONE"))
				{
					item.hasPhoneService = true;
				}
				if(type.equals("TEXT"))
				{
					item.hasTextService = true;
				}
				if(type.equals("FREE"))
				{
					item.hasFreeService = true;
				}
				if(type.equals("FREEASK"))
				{
					item.hasFreeAskService = true;
				}
				
				//有增值服务
				if (type.equals("ADD")) {
					item.hasPlusService = true;
				}
			}
		} catch (JSONException e) {			
			// The partly filled item is still returned, so callers cannot tell a failed parse from
			// a record with empty values.
			e.printStackTrace();
		}
		return item;
	}
	
	/**
	 * Returns an empty list when status is not "1". If an element throws part way through, the
	 * items added so far are kept. result.getString(i) returns each element as JSON text, which
	 * parser then parses again.
	 */
	public static List<RO_MyFriend> parserList(String content)
	{
		List<RO_MyFriend> lists = new ArrayList<RO_MyFriend>();
		try {
			JSONObject responed = NBSJSONObjectInstrumentation.init(content);
			if (responed.getString("status").equals("1")) {
				JSONArray result = responed.getJSONArray("result");
				for (int i=0;i<result.length();i++) {
					RO_MyFriend item = RO_MyFriend.parser(result.getString(i));
					lists.add(item);
				}
			}	
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		return lists;
	}
	
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getHeadImage() {
		return headImage;
	}
	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getHospitalName() {
		return hospitalName;
	}
	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}
	public String getAdminisName() {
		return adminisName;
	}
	public void setAdminisName(String adminisName) {
		this.adminisName = adminisName;
	}
	public String getJobTitle() {
		return jobTitle;
	}
	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getImusername() {
		return imusername;
	}
	public void setImusername(String imusername) {
		this.imusername = imusername;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public String getDiseaseName() {
		return diseaseName;
	}
	public void setDiseaseName(String diseaseName) {
		this.diseaseName = diseaseName;
	}
	public Boolean getHasPhoneService() {
		return hasPhoneService;
	}
	public void setHasPhoneService(Boolean hasPhoneService) {
		this.hasPhoneService = hasPhoneService;
	}
	public Boolean getHasTextService() {
		return hasTextService;
	}
	public void setHasTextService(Boolean hasTextService) {
		this.hasTextService = hasTextService;
	}
	public Boolean getHasFreeAskService() {
		return hasFreeAskService;
	}
	public void setHasFreeAskService(Boolean hasFreeAskService) {
		this.hasFreeAskService = hasFreeAskService;
	}
	public Boolean getHasFreeService() {
		return hasFreeService;
	}
	public void setHasFreeService(Boolean hasFreeService) {
		this.hasFreeService = hasFreeService;
	}
	public Boolean getHasPlusService() {
		return hasPlusService;
	}
	public void setHasPlusService(Boolean hasPlusService) {
		this.hasPlusService = hasPlusService;
	}
}
