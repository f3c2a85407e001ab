/*
 * Parses a week entry that holds a list of time strings. parser reads "week" and copies every
 * string of the "timeList" array, and parserList applies parser to each element of a top-level
 * array. Errors are printed and swallowed.
 */
package com.rentezo.model.RO;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class _PhoneTimeListItem {
	private String week;
	/**
	 * Stays null unless parser gets past reading "week", so callers of getTimeList must allow for
	 * null.
	 */
	private List<String> timeList = null;
	public static _PhoneTimeListItem parser(String strResponse) {
		_PhoneTimeListItem item = new _PhoneTimeListItem();
		try {
			JSONObject jo = NBSJSONObjectInstrumentation.init(strResponse);
			item.week = jo.getString("week");
			// The list is created before the array is read. A missing "timeList" key therefore
			// leaves an empty, non-null list, and an error partway through keeps the times already
			// copied.
			item.timeList = new ArrayList<String>();
			JSONArray arr = jo.getJSONArray("timeList");
			for(int i=0;i<arr.length();i++){
				item.timeList.add(arr.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	public static List<_PhoneTimeListItem> parserList(String strResponse){
		List<_PhoneTimeListItem> lists = new ArrayList<_PhoneTimeListItem>();
		try {
			JSONArray arr = NBSJSONArrayInstrumentation.init(strResponse);
			for(int i=0;i<arr.length();i++){
				// Each element is taken as text and parsed again by parser. A failure reading the
				// outer array ends the loop with the items gathered so far.
				_PhoneTimeListItem item = parser(arr.getString(i));
				lists.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}
	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public List<String> getTimeList() {
		return timeList;
	}
	/**
	 * The given list is stored as is, without a copy, so later changes the caller makes show
	 * through.
	 */
	public void setTimeList(List<String> timeList) {
		this.timeList = timeList;
	}
}
