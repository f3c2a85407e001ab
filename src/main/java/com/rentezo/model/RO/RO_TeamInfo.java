/*
 * Parses a single team-detail response, whose status must be "1" and whose result is one object,
 * into a team record with its member list. It also filters that list by membertype: "1" gives the
 * manager, "2" the assistants and "3" the ordinary members. Fields start as "", and member starts
 * as null.
 */
package com.rentezo.model.RO;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RO_TeamInfo {
	private String id = "";
	private String name = "";
	private String imgid = "";
	private String imgidpath = "";
	private String content = "";
	private String expertise = "";
	private String type = "";
	private String rule = "";
	private String fromname = "";
	/**
	 * Stays null unless parser reaches the member key, and getManager, getNormalMember and
	 * getAssistant iterate it directly, so they need a parse that got that far.
	 */
	private List<RO_TeamMember> member = null;
	
	public static RO_TeamInfo parser(String content) {		
		RO_TeamInfo item = new RO_TeamInfo();
		try {
			JSONObject responed = NBSJSONObjectInstrumentation.init(content);
			// Unlike the list parsers, this takes the whole response envelope, and result here is
			// an object, not an array; any other status returns a team with default fields and a
			// null member.
			if (responed.getString("status").equals("1")) {
				JSONObject result = responed.getJSONObject("result");
				item.setId(result.getString("teamid"));
				item.setName(result.getString("teamname"));
				item.setImgid(result.getString("teamimgid"));
				item.setImgidpath(result.getString("teamimgidpath"));
				item.setContent(result.getString("teamContent"));
				item.setExpertise(result.getString("teamExpertise"));
				item.setType(result.getString("teamtype"));
				
				// teamRule is the only key checked with has, so a response without it keeps rule
				// as "" instead of aborting the parse.
				if (result.has("teamRule")) {
					item.setRule(result.getString("teamRule"));
				}
				
				item.setFromname(result.getString("fromname"));
				// The member value is passed as JSON text to RO_TeamMember.parserList.
				item.setMember(RO_TeamMember.parserList(result.getString("member")));
			}	
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		return item;
	}
	
	@Override
	public String toString() {
		// fromname and member are left out of this string.
		return "id:" + id + 
				",name:" + name +
				",imgid:" + imgid +
				",imgidpath:" + imgidpath +
				",content:" + content +
				",expertise:" + expertise + 
				",type:" + type +
				",rule:" + rule;
	}
	
	/**
	 * 查询管理员
	 */
	public RO_TeamMember getManager(){
		// The first member whose type is "1" wins and the loop stops there; the result is null if
		// there is none.
		RO_TeamMember mgr = null;
		for (RO_TeamMember ro_TeamMember : member) {
			if(ro_TeamMember.getMembertype().equals("1")){
				mgr = ro_TeamMember;
				break;
			}
		}
		return mgr;
	}
	
	/**
	 * 查询普通成员
	 */
	public List<RO_TeamMember> getNormalMember(){
		// Keeps every type "3" member in list order and returns an empty list, never null, when
		// none match.
		List<RO_TeamMember> normal = new ArrayList<RO_TeamMember>();
		for (RO_TeamMember ro_TeamMember : member) {
			if(ro_TeamMember.getMembertype().equals("3")){
				normal.add(ro_TeamMember);
			}
		}
		return normal;
	}
	
	/**
	 * 查询助理
	 */
	public List<RO_TeamMember> getAssistant(){
		// Same filter as getNormalMember but for type "2"; the local name normal is reused for the
		// assistant list.
		List<RO_TeamMember> normal = new ArrayList<RO_TeamMember>();
		for (RO_TeamMember ro_TeamMember : member) {
			if(ro_TeamMember.getMembertype().equals("2")){
				normal.add(ro_TeamMember);
			}
		}
		return normal;
	}
	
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

	public String getImgid() {
		return imgid;
	}

	public void setImgid(String imgid) {
		this.imgid = imgid;
	}

	public String getImgidpath() {
		return imgidpath;
	}

	public void setImgidpath(String imgidpath) {
		this.imgidpath = imgidpath;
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

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getFromname() {
		return fromname;
	}

	public void setFromname(String fromname) {
		this.fromname = fromname;
	}
	
	public List<RO_TeamMember> getMember() {
		return member;
	}

	public void setMember(List<RO_TeamMember> member) {
		this.member = member;
	}
}
