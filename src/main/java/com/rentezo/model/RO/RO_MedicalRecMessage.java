package com.rentezo.model.RO;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message of a free-ask case (messageList), in the form of the chat history entries: sender
 * (userId, userName, headImg), time, type ("txt", "img", "audio"), content and fileurl.
 */
public class RO_MedicalRecMessage {
	private String userId = "";
	private String userName = "";
	private String headImg = "";
	private String time = "";
	private String type = "";
	private String content = "";
	private String fileurl = "";

	/**
	 * Parses the messageList array, given as text. A missing key leaves the rest of that message
	 * at its defaults.
	 */
	public static List<RO_MedicalRecMessage> parser(String content) {
		List<RO_MedicalRecMessage> lists = new ArrayList<RO_MedicalRecMessage>();
		try {
			JSONArray arr = NBSJSONArrayInstrumentation.init(content);
			for (int i = 0; i < arr.length(); i++) {
				RO_MedicalRecMessage item = new RO_MedicalRecMessage();
				lists.add(item);
				try {
					JSONObject jItem = NBSJSONObjectInstrumentation.init(arr.getString(i));
					item.userId = jItem.getString("userId");
					item.userName = jItem.getString("userName");
					item.headImg = jItem.getString("headImg");
					item.time = jItem.getString("time");
					item.type = jItem.getString("type");
					item.content = jItem.getString("content");
					item.fileurl = jItem.getString("fileurl");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getFileurl() {
		return fileurl;
	}
}
