/*
 * Parses records made of a date string and two integer counts from JSON. parser writes one object
 * straight into the fields, and parserList applies it to each element of a top-level JSON array.
 * JSON errors are printed and swallowed, so partial or empty results come back instead of
 * exceptions.
 */
package com.rentezo.model.RO;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class _AddListItem {
	/**
	 * The int fields default to 0, and date defaults to null, until parser assigns them.
	 */
	private int boughtcount;
	private String date;
	private int num;
	public static _AddListItem parser(String strResponse) {
		_AddListItem item = new _AddListItem();
		try {
			JSONObject jo = NBSJSONObjectInstrumentation.init(strResponse);
			// Order matters: if "num" is missing, date is already set while num and boughtcount
			// stay 0, which looks the same as a real zero.
			item.date = jo.getString("date");
			item.num = jo.getInt("num");
			item.boughtcount = jo.getInt("boughtcount");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	public static List<_AddListItem> parserList(String strResponse){
		List<_AddListItem> lists = new ArrayList<_AddListItem>();
		try {
			JSONArray arr = NBSJSONArrayInstrumentation.init(strResponse);
			for(int i=0;i<arr.length();i++){
				// Failures inside parser are caught there, so each element still adds an item. An
				// error reading the array stops the loop and returns the items gathered so far.
				_AddListItem item = parser(arr.getString(i));
				lists.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	/**
	 * The accessor names spell BoughtCount, while the JSON key and the field use "boughtcount".
	 */
	public int getBoughtCount() {
		return boughtcount;
	}
	public void setBoughtCount(int boughtcount) {
		this.boughtcount = boughtcount;
	}
}
