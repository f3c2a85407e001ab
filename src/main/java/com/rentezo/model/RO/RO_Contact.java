package com.rentezo.model.RO;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A registered user found among the phone numbers sent to api_getContactList. userType "D" is a
 * doctor; status "0" can be added, "1" is a friend, "2" asked me, "A" already asked, "D" declined.
 */
public class RO_Contact {
	private String mobile = "";
	private String userType = "";
	private String status = "";
	private String userId = "";
	private String userName = "";
	private String headImage = "";
	private String jobTitle = "";
	private String hospital = "";

	/**
	 * Reads the keys mobile, userType, status, userId, userName, headImage, jobTitle, hospital in
	 * this order. A missing key stops the parse and the fields after it keep their defaults.
	 */
	public static RO_Contact parser(String content) {
		RO_Contact item = new RO_Contact();
		try {
			JSONObject jItem = NBSJSONObjectInstrumentation.init(content);
			item.mobile = jItem.getString("mobile");
			item.userType = jItem.getString("userType");
			item.status = jItem.getString("status");
			item.userId = jItem.getString("userId");
			item.userName = jItem.getString("userName");
			item.headImage = jItem.getString("headImage");
			item.jobTitle = jItem.getString("jobTitle");
			item.hospital = jItem.getString("hospital");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Expects the whole reply; items are read only when "status" is "1", else the list is empty.
	 */
	public static List<RO_Contact> parserList(String content) {
		List<RO_Contact> lists = new ArrayList<RO_Contact>();
		try {
			JSONObject response = NBSJSONObjectInstrumentation.init(content);
			if (response.getString("status").equals("1")) {
				JSONArray result = response.getJSONArray("result");
				for (int i = 0; i < result.length(); i++) {
					lists.add(parser(result.getString(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	public String getMobile() {
		return mobile;
	}

	public String getUserType() {
		return userType;
	}

	public String getStatus() {
		return status;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getHeadImage() {
		return headImage;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public String getHospital() {
		return hospital;
	}
}
