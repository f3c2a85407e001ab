/*
 * Parses team id and name pairs from JSON. parser reads "teamid" and then "teamname" into a new
 * instance, and parserList does this for every element of a top-level array, printing and
 * swallowing any JSONException.
 */
package com.rentezo.model.RO;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class _TeamItem {
	/**
	 * Both fields start null. If "teamid" is missing neither is set; if only "teamname" is
	 * missing, teamid is set and teamname stays null.
	 */
	private String teamid;
	
	private String teamname;
	
	public static _TeamItem parser(String strResponse) {
		_TeamItem item = new _TeamItem();
		try {
			JSONObject jo = NBSJSONObjectInstrumentation.init(strResponse);
			item.setTeamid(jo.getString("teamid"));
			item.setTeamname(jo.getString("teamname"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	public static List<_TeamItem> parserList(String strResponse){
		List<_TeamItem> lists = new ArrayList<_TeamItem>();
		try {
			JSONArray arr = NBSJSONArrayInstrumentation.init(strResponse);
			for(int i=0;i<arr.length();i++){
				// Parse errors for one element are handled inside parser, so that element still
				// adds an item. An error on the array itself stops the loop and returns what was
				// collected.
				_TeamItem item = parser(arr.getString(i));
				lists.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}
	
	public String getTeamid() {
		return teamid;
	}
	public void setTeamid(String teamid) {
		this.teamid = teamid;
	}
	public String getTeamname() {
		return teamname;
	}
	public void setTeamname(String teamname) {
		this.teamname = teamname;
	}
}
