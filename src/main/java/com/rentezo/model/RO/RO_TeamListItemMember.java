/*
 * Parses the members of a team summary. parser reads one member object, and getManager, getMembers
 * and getAssises each parse the whole member array and keep the entries whose type is "1", "3" or
 * "2". Errors are printed and swallowed, so callers get empty defaults instead of exceptions.
 */
package com.rentezo.model.RO;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RO_TeamListItemMember {
	private String id = "";
	private String name = ""; 
	private String imgId = ""; 
	private String imgUrl = ""; 
	private String type = "";
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImgId() {
		return imgId;
	}
	public void setImgId(String imgId) {
		this.imgId = imgId;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
	
	/**
	 * Keys are read in order and a missing one stops the rest, so type can stay "" and that member
	 * then matches none of the role filters.
	 */
	public static RO_TeamListItemMember parser(String content){
		RO_TeamListItemMember item = new RO_TeamListItemMember();
		try {
			JSONObject obj = NBSJSONObjectInstrumentation.init(content);
			item.setId(obj.getString("doctorid"));
			item.setName(obj.getString("doctorname"));
			item.setImgId(obj.getString("imageid"));
			item.setImgUrl(obj.getString("imagepath"));
			item.setType(obj.getString("membertype"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	/**
	 * Returns type "3" members in array order; the list is empty for a blank, invalid or unmatched
	 * array, and members before a failing element are kept.
	 */
	public static List<RO_TeamListItemMember> getMembers(String content){
		List<RO_TeamListItemMember> lists = new ArrayList<RO_TeamListItemMember>();
		try {
			JSONArray jList = NBSJSONArrayInstrumentation.init(content);
			for (int i = 0; i < jList.length(); i++) {
				RO_TeamListItemMember item = RO_TeamListItemMember.parser(jList.getString(i));
				if (item.type.equals("3")) {
					lists.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}
	
	/**
	 * Starts from an empty member, so the result is never null. Because the loop does not break,
	 * the last type "1" entry wins when there are several; RO_TeamInfo.getManager keeps the first
	 * instead.
	 */
	public static RO_TeamListItemMember getManager(String content){
		RO_TeamListItemMember manager = new RO_TeamListItemMember();
		try {
			JSONArray jList = NBSJSONArrayInstrumentation.init(content);
			for (int i = 0; i < jList.length(); i++) {
				RO_TeamListItemMember item = RO_TeamListItemMember.parser(jList.getString(i));
				if (item.type.equals("1")) {
					manager = item;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return manager;
	}
	
	/**
	 * Same scan as getMembers, keeping type "2" entries as assistants.
	 */
	public static List<RO_TeamListItemMember> getAssises(String content){
		List<RO_TeamListItemMember> lists = new ArrayList<RO_TeamListItemMember>();
		try {
			JSONArray jList = NBSJSONArrayInstrumentation.init(content);
			for (int i = 0; i < jList.length(); i++) {
				RO_TeamListItemMember item = RO_TeamListItemMember.parser(jList.getString(i));
				if (item.type.equals("2")) {
					lists.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}
	
	
}
