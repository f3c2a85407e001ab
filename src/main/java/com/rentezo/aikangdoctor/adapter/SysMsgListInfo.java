/*
 * Holds one system message and builds instances from JSON text. parserList reads an envelope whose
 * "status" must equal "1" and passes each element of its "result" array to parser, which copies
 * six keys into the fields. Instances expose getters only, so they do not change after
 * construction, and the adapter reads them to draw and route each row.
 */
package com.rentezo.aikangdoctor.adapter;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SysMsgListInfo {
	
	private String msg_id ;
	private int msg_type;
	private String msg_title;
	private String msg_body;
	private String msg_time;
	private String msg_linkedSrcId;
	
	
	public static List<SysMsgListInfo> parserList(String jsonString)
	{
		// Created before parsing, so an unreadable envelope, a status other than "1" or a missing
		// "result" returns an empty list rather than null.
		List<SysMsgListInfo> list =new ArrayList<SysMsgListInfo>();
		try {
			JSONObject json = NBSJSONObjectInstrumentation.init(jsonString);
			// getString throws when "status" is absent, and the catch below then returns the empty
			// list; an exception part way through the array returns the items already added.
			if(json.getString("status").equals("1"))
			{
				JSONArray array = json.getJSONArray("result");
				for (int i = 0; i < array.length(); i++) {
					SysMsgListInfo info=parser(array.getString(i));
					list.add(info);

				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * A missing key leaves its field empty ("" or 0); the other fields are still read.
	 */
	public static SysMsgListInfo parser(String jsonString)
	{
		// If the text itself fails to parse, the catch returns this object with null strings and a
		// type of 0, unlike the empty strings left by missing keys.
		SysMsgListInfo info=new SysMsgListInfo();
		try {
			JSONObject json = NBSJSONObjectInstrumentation.init(jsonString);
			info.msg_id=json.optString("messageId");
			info.msg_type=json.optInt("messageType");
			info.msg_body=json.optString("messageBody");
			info.msg_time=json.optString("dateTime");
			info.msg_title=json.optString("messageTitle");
			info.msg_linkedSrcId=json.optString("linkedSrcId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
	
	public SysMsgListInfo(){
		
	}

	public SysMsgListInfo(String msg_id,int msg_type,String msg_title,String msg_body,String msg_time,String msg_linkedSrcId)
	{
		this.msg_id=msg_id;
		this.msg_type=msg_type;
		this.msg_title=msg_title;
		this.msg_body=msg_body;
		this.msg_time=msg_time;
		this.msg_linkedSrcId=msg_linkedSrcId;
	}
	
	public String getMsg_id() {
		return msg_id;
	}

	public int getMsg_type() {
		return msg_type;
	}

	public String getMsg_title() {
		return msg_title;
	}
	
	public String getMsg_body() {
		return msg_body;
	}

	public String getMsg_time() {
		return msg_time;
	}
	
	public String getMsg_linkedSrcId() {
		return msg_linkedSrcId;
	}
	
	

}
