/*
 * Turns a JSON response into the settings for four service kinds (free, pt, phone and add), each
 * with an on flag plus counts, prices or lists. The static parser is the only code here that fills
 * the object from text. It reads the top-level status, and only when that is the string "1" does
 * it copy values from the nested result object. Every field starts at false, zero, an empty string
 * or null, so an object returned after a non-"1" status or a parse failure carries those defaults.
 */
package com.rentezo.model.RO;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RO_ClinicServiceInfo {
	private boolean freeOn = false;
	private int freeNum = 0;
	private double freePrice = 0;
	
	private boolean ptOn = false;
	private int ptNum = 0;
	private double ptPrice = 0;
	private double ptMaxPrice = 0;
	
	private boolean phoneOn = false;
	private double phonePrice = 0;
	private double phoneMaxPrice = 0;
	private int phoneMin = 0;
	private String phone = "";
	/**
	 * Stays null unless the parser reaches the phonetimeList step, so callers that read it need a
	 * null check.
	 */
	private List<_PhoneTimeListItem> phonetimeList = null;
	
	private boolean addOn = false;
	private double addPrice = 0;
	private double addMaxPrice = 0;
	/**
	 * Null by default like phonetimeList and set only at the very last parsing step, so any
	 * earlier failure leaves it null.
	 */
	private List<_AddListItem> addList = null;
	public int getFreeNum() {
		return freeNum;
	}
	public void setFreeNum(int freeNum) {
		this.freeNum = freeNum;
	}
	public boolean getFreeOn() {
		return freeOn;
	}
	public void setFreeOn(boolean freeOn) {
		this.freeOn = freeOn;
	}
	public double getFreePrice() {
		return freePrice;
	}
	public void setFreePrice(double freePrice) {
		this.freePrice = freePrice;
	}
	public int getPtNum() {
		return ptNum;
	}
	public void setPtNum(int ptNum) {
		this.ptNum = ptNum;
	}
	public boolean getPtOn() {
		return ptOn;
	}
	public void setPtOn(boolean ptOn) {
		this.ptOn = ptOn;
	}
	public double getPtPrice() {
		return ptPrice;
	}
	public void setPtPrice(double ptPrice) {
		this.ptPrice = ptPrice;
	}
	public double getPtMaxPrice() {
		return ptMaxPrice;
	}
	public void setPtMaxPrice(double ptMaxPrice) {
		this.ptMaxPrice = ptMaxPrice;
	}
	public boolean getPhoneOn() {
		return phoneOn;
	}
	public void setPhoneOn(boolean phoneOn) {
		this.phoneOn = phoneOn;
	}
	public double getPhonePrice() {
		return phonePrice;
	}
	public void setPhonePrice(double phonePrice) {
		this.phonePrice = phonePrice;
	}
	public double getPhoneMaxPrice() {
		return phoneMaxPrice;
	}
	public void setPhoneMaxPrice(double phoneMaxPrice) {
		this.phoneMaxPrice = phoneMaxPrice;
	}
	public int getPhoneMin() {
		return phoneMin;
	}
	public void setPhoneMin(int phoneMin) {
		this.phoneMin = phoneMin;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public boolean getAddOn() {
		return addOn;
	}
	public void setAddOn(boolean addOn) {
		this.addOn = addOn;
	}
	public double getAddPrice() {
		return addPrice;
	}
	public void setAddPrice(double addPrice) {
		this.addPrice = addPrice;
	}
	public double getAddMaxPrice() {
		return addMaxPrice;
	}
	public void setAddMaxPrice(double addMaxPrice) {
		this.addMaxPrice = addMaxPrice;
	}
	public List<_PhoneTimeListItem> getPhonetimeList() {
		return phonetimeList;
	}
	public void setPhonetimeList(List<_PhoneTimeListItem> phonetimeList) {
		this.phonetimeList = phonetimeList;
	}
	public List<_AddListItem> getAddList() {
		return addList;
	}
	public void setAddList(List<_AddListItem> addList) {
		this.addList = addList;
	}
	
	/**
	 * A JSONException from any step is caught and printed, and the object is returned as filled so
	 * far, so a caller always gets an instance back rather than that exception.
	 */
	public static RO_ClinicServiceInfo parser(String content){            		
		RO_ClinicServiceInfo ret = new RO_ClinicServiceInfo();
	    try {			
			JSONObject responed = NBSJSONObjectInstrumentation.init(content);	
			// A status other than "1" skips all reads and yields the default object.
			if(responed.getString("status").equals("1")){
				JSONObject result = responed.getJSONObject("result");
				// Flags arrive as strings, and only exactly "1" turns a service on, so "0", "true"
				// or "yes" all give false.
				ret.freeOn = result.getString("freeOn").equals("1");
				ret.freeNum = result.getInt("freeNum");
				ret.freePrice = result.getDouble("freePrice");			
				
				ret.ptOn = result.getString("ptOn").equals("1");
				ret.ptNum = result.getInt("ptNum");
				ret.ptPrice = result.getDouble("ptPrice");
				ret.ptMaxPrice = result.getDouble("ptMaxPrice");
				
				ret.phoneOn = result.getString("phoneOn").equals("1");
				// Steps run top to bottom and each field is set as soon as it is read. If phoneMin
				// is missing, the free and pt fields and phoneOn are already set, while phoneMin
				// and everything after it keep their defaults.
				ret.phoneMin = result.getInt("phoneMin");
				ret.phonePrice = result.getDouble("phonePrice");
				ret.phoneMaxPrice = result.getDouble("phoneMaxPrice");		
				ret.phone = result.getString("phone");
				// The nested list is handed over in its string form and parsed by the item class,
				// so its shape is defined there.
				ret.phonetimeList = _PhoneTimeListItem.parserList(result.getString("phonetimeList"));
				
				ret.addOn = result.getString("addOn").equals("1");
				ret.addPrice = result.getDouble("addPrice");
				ret.addMaxPrice = result.getDouble("addMaxPrice");
				ret.addList = _AddListItem.parserList(result.getString("addList"));						
			}
	    } 
	    catch (JSONException e) 
		{			
			e.printStackTrace();
		}	
	    return ret;
	}
}
