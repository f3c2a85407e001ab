/*
 * Holds one quick-answer question row and parses a server reply into a list of them. parser reads
 * the JSON object's "result" array and maps each element's fields onto a new instance. The status
 * key is optional and keeps its empty default when absent. QuestionListInfoAdapter treats only "1"
 * as grabbable.
 */
package com.rentezo.aikangdoctor.adapter;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionListInfo {
	private String headpicAddress;// 用户头像
	private String patientsname;// 患者姓名
	private String sex;// 性別
	private String age;// 年齡
	private String conditionInfo;// 提問大致內容
	private String recordId;// 病案Id
	private String userId;// 患者Id
	private String hxName;// 患者环信号
	private String sickchecked;//症状
	/**
	 * Defaults to the empty string, so getStatus does not return null for instances made by either
	 * constructor, or by parser when the status key is absent.
	 */
	private String status="";//是否可以抢单
	
	public QuestionListInfo() {
		super();
	}
	/**
	 * The record id comes first, before the avatar. This constructor does not set sickchecked or
	 * status.
	 */
	public QuestionListInfo(String recordId,String headpicAddress, String patientsname, String sex, String age,
			String conditionInfo, String userId, String hxName) {
		this.headpicAddress = headpicAddress;
		this.patientsname = patientsname;
		this.sex = sex;
		this.age = age;
		this.conditionInfo = conditionInfo;
		this.recordId = recordId;
		this.userId = userId;
		this.hxName = hxName;
	}
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setHeadpicAddress(String headpicAddress) {
		this.headpicAddress = headpicAddress;
	}
	public void setPatientsname(String patientsname) {
		this.patientsname = patientsname;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public void setConditionInfo(String conditionInfo) {
		this.conditionInfo = conditionInfo;
	}
	public void setHxName(String hxName) {
		this.hxName = hxName;
	}
	public String getHeadpicAddress() {
		return headpicAddress;
	}
	public String getConditionInfo() {
		return conditionInfo;
	}
	public String getPatientsname() {
		return patientsname;
	}
	public String getSex() {
		return sex;
	}
	public String getAge() {
		return age;
	}
	public String getRecordId() {
		return recordId;
	}
	public String getUserId() {
		return userId;
	}
	public String getHxName(){
		return hxName;
	}
	public String getSickchecked() {
		return sickchecked;
	}
	public void setSickchecked(String sickchecked) {
		this.sickchecked = sickchecked;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * The server keys differ from the field names: headImg, userName, gender, needHelp and
	 * imusername fill the avatar, name, sex, condition and chat name. Every key except status is
	 * required. A JSONException stops parsing, and the items parsed so far are returned. Example:
	 * if the second of three elements lacks "age", the list holds only the first. Invalid JSON, or
	 * a missing "result" array, gives an empty list.
	 */
	public static ArrayList<QuestionListInfo> parser(String content){
		ArrayList<QuestionListInfo> lists = new ArrayList<QuestionListInfo>();
		try{
			JSONArray result = NBSJSONObjectInstrumentation.init(content).getJSONArray("result");
			for(int i=0;i<result.length();i++){
				JSONObject jsonItem = result.getJSONObject(i);
				QuestionListInfo item = new QuestionListInfo();
				item.recordId = jsonItem.getString("recordId");
				item.userId = jsonItem.getString("userId");
				item.headpicAddress = jsonItem.getString("headImg");
				item.patientsname = jsonItem.getString("userName");
				item.sex = jsonItem.getString("gender");
				item.age = jsonItem.getString("age");
				item.conditionInfo = jsonItem.getString("needHelp");
				item.hxName = jsonItem.getString("imusername");
				item.sickchecked=jsonItem.getString("sickchecked");
				if(jsonItem.has("status")){
					item.status = jsonItem.getString("status");
				
				}
				lists.add(item);
				
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return lists;
	}
	
}
