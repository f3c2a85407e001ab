/*
 * Parses a status-wrapped array of team summaries. parserList walks the result array and calls
 * parser for each entry. parser copies the team keys and order count, then passes the same
 * memberList JSON text three times to RO_TeamListItemMember, once each to pick out the manager,
 * the ordinary members and the assistants. Errors are printed and swallowed, leaving defaults or a
 * shorter list.
 */
package com.rentezo.model.RO;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RO_TeamListItem {
	private String id = "";
	private String name = "";
	private String imgId = "";
	private String imgUrl = "";
	private String content = "";
	private String expertise = "";
	private String type = "";
	/**
	 * Filled from the ordercount key, not from a key named after the field.
	 */
	private int preCount = 0;
	/**
	 * Stays null when parsing stops before memberList; otherwise RO_TeamListItemMember.getManager
	 * always returns an object, an empty one if no manager was found.
	 */
	private RO_TeamListItemMember manager = null;//团队管理员
	private List<RO_TeamListItemMember> members = null;//普通成员
	private List<RO_TeamListItemMember> assises = null;//团队助理
	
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getExpertise() {
		return expertise;
	}
	public void setExpertise(String expertise) {
		this.expertise = expertise;
	}
	
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getPreCount() {
		return preCount;
	}
	public void setPreCount(int preCount) {
		this.preCount = preCount;
	}
	
	
	public List<RO_TeamListItemMember> getMembers() {
		return members;
	}
	public void setMembers(List<RO_TeamListItemMember> members) {
		this.members = members;
	}
	public RO_TeamListItemMember getManager() {
		return manager;
	}
	public void setManager(RO_TeamListItemMember manager) {
		this.manager = manager;
	}
	
	public List<RO_TeamListItemMember> getAssises() {
		return assises;
	}
	public void setAssises(List<RO_TeamListItemMember> assises) {
		this.assises = assises;
	}
	public static RO_TeamListItem parser(String content)
	{
		RO_TeamListItem item = new RO_TeamListItem();
		try {
			JSONObject obj = NBSJSONObjectInstrumentation.init(content);
			item.id = StringUtil.getString(obj.getString("teamid"));
			item.name = StringUtil.getString(obj.getString("teamname"));
			item.imgId = StringUtil.getString(obj.getString("teamimgid"));
			item.imgUrl = StringUtil.getString(obj.getString("teamimgidpath"));
			item.content = StringUtil.getString(obj.getString("teamContent"));
			item.expertise = StringUtil.getString(obj.getString("teamExpertise"));
			item.type = StringUtil.getString(obj.getString("teamtype"));
			// getInt throws for a missing or non-numeric ordercount, which also skips the
			// memberList steps, so manager, members and assises stay null.
			item.preCount = obj.getInt("ordercount");
			// memberList is parsed again for each role, and each call filters by membertype; a
			// failure inside one of these calls is handled there and does not stop the other two.
			item.manager = RO_TeamListItemMember.getManager(obj.getString("memberList"));
			item.members = RO_TeamListItemMember.getMembers(obj.getString("memberList"));
			item.assises = RO_TeamListItemMember.getAssises(obj.getString("memberList"));
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		return item;
	}
	
	/**
	 * An empty list means either status was not "1" or the response could not be parsed; an entry
	 * that throws keeps the items added before it.
	 */
	public static List<RO_TeamListItem> parserList(String content)
	{
		List<RO_TeamListItem> lists = new ArrayList<RO_TeamListItem>();
		try {
			JSONObject responed = NBSJSONObjectInstrumentation.init(content);
			if (responed.getString("status").equals("1")) {
				JSONArray result = responed.getJSONArray("result");
				for (int i=0;i<result.length();i++) {
					RO_TeamListItem item = RO_TeamListItem.parser(result.getString(i));
					lists.add(item);
				}
			}	
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		return lists;
	}
	
}
