/*
 * Parses server JSON into service-order records. parser copies a fixed set of keys into fields and
 * hands the nested fileList value to _ImageItem.parser, and parserList unwraps a status "1"
 * response and calls parser for each element of its result array. Parse errors are printed and
 * swallowed, so a partly filled order or a shorter list is returned instead of an exception.
 */
package com.rentezo.model.RO;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RO_ServiceOrder {
	/**
	 * Public static service-type names that can be compared with serverType; they are not final,
	 * so assigning to one changes it for every caller.
	 */
	public static String FREEASK = "FREEASK";
	public static String FREE = "FREE";
	public static String TEXT = "TEXT";
	
	/**
	 * These fields have no initializer, so after a parse failure any field not yet reached stays
	 * null, while price and paystatus stay 0.
	 */
	private String recordId;
	private String orderNo;
	private String serverTime;
	private String serverCycle;
	private String serverType;
	private String userId;
	private String headImg;
	private String userName;
	private String imusername;
	private double price;
	private String status;
	private String fileStatus;
	private String commentStatus;
	private List<_ImageItem> fileList;
	private String verifyCode;
	private String orderTime;//预约时间
	private String needHelp;//患者是否需要帮助
	private String gender;
	private int paystatus;
	
	public static RO_ServiceOrder parser(String content)
	{
		RO_ServiceOrder item = new RO_ServiceOrder();
		try {
			JSONObject jItem = NBSJSONObjectInstrumentation.init(content);
			// The keys are read in this order and the first missing one stops the rest, so
			// recordId is filled even when the parse breaks on a later key such as fileList.
			item.recordId = StringUtil.getString(jItem.getString("recordId"));
			item.orderNo = StringUtil.getString(jItem.getString("orderNo"));
			item.serverTime = StringUtil.getString(jItem.getString("serverTime"));
			item.serverCycle = StringUtil.getString(jItem.getString("serverCycle"));
			item.serverType = StringUtil.getString(jItem.getString("serverType"));
			item.userId = StringUtil.getString(jItem.getString("userId"));
			item.headImg = StringUtil.getString(jItem.getString("headImg"));
			item.userName = StringUtil.getString(jItem.getString("userName"));
			item.imusername = StringUtil.getString(jItem.getString("imusername"));
			// org.json's getDouble also accepts a numeric string such as "12.5"; a missing or
			// non-numeric value throws and leaves price and the fields after it unset.
			item.price = jItem.getDouble("price");
			item.status = StringUtil.getString(jItem.getString("status"));
			item.fileStatus = StringUtil.getString(jItem.getString("fileStatus"));
			item.commentStatus = StringUtil.getString(jItem.getString("commentStatus"));
			item.verifyCode = StringUtil.getString(jItem.getString("verifyCode"));
			item.orderTime = StringUtil.getString(jItem.getString("orderTime"));
			item.needHelp = StringUtil.getString(jItem.getString("needHelp"));
			item.gender = StringUtil.getString(jItem.getString("gender"));
			item.paystatus = jItem.getInt("paystatus");
			// getString returns the nested value as JSON text, which _ImageItem.parser parses
			// again; this is the last step, so a failure here leaves all the other fields filled
			// and fileList null.
			item.fileList = _ImageItem.parser(jItem.getString("fileList"));
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		return item;
	}
	
	
	/**
	 * The list is empty when status is not "1" or the envelope cannot be parsed; an element that
	 * throws keeps the orders added before it.
	 */
	public static List<RO_ServiceOrder> parserList(String content)
	{
		List<RO_ServiceOrder> list = new ArrayList<RO_ServiceOrder>();
		try {
			JSONObject response = NBSJSONObjectInstrumentation.init(content);
			if (response.getString("status").equals("1")) {
				JSONArray result = response.getJSONArray("result");
				for (int i=0;i<result.length();i++) {
					RO_ServiceOrder item = parser(result.getString(i));
					list.add(item);
				}
			}	
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		return list;
	}
	
	
	public String getRecordId() {
		return recordId;
	}
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getServerTime() {
		return serverTime;
	}
	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}
	public String getServerCycle() {
		return serverCycle;
	}
	public void setServerCycle(String serverCycle) {
		this.serverCycle = serverCycle;
	}
	public String getServerType() {
		return serverType;
	}
	public void setServerType(String serverType) {
		this.serverType = serverType;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getImusername() {
		return imusername;
	}
	public void setImusername(String imusername) {
		this.imusername = imusername;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getFileStatus() {
		return fileStatus;
	}
	public void setFileStatus(String fileStatus) {
		this.fileStatus = fileStatus;
	}
	public String getCommentStatus() {
		return commentStatus;
	}
	public void setCommentStatus(String commentStatus) {
		this.commentStatus = commentStatus;
	}
	public List<_ImageItem> getFileList() {
		return fileList;
	}
	public void setFileList(List<_ImageItem> fileList) {
		this.fileList = fileList;
	}
	public String getVerifyCode() {
		return verifyCode;
	}
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getNeedHelp() {
		return needHelp;
	}
	public void setNeedHelp(String needHelp) {
		this.needHelp = needHelp;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public int getPaystatus() {
		return paystatus;
	}
	public void setPaystatus(int paystatus) {
		this.paystatus = paystatus;
	}

	

}
