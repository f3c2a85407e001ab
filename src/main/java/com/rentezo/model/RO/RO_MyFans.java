package com.rentezo.model.RO;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fan (a patient who follows the doctor), as api_getMyFans returns it. The keys are those of the
 * patient entries of RO_MyFriend, the disease under "deseaseName".
 */
public class RO_MyFans {
	private String userid = "";
	private String userName = "";
	private String headImage = "";
	private String gender = "";
	private int age = 0;
	private String diseaseName = "";

	/**
	 * Reads the keys userid, userName, headImage, gender, age, deseaseName in this order. A
	 * missing key stops the parse and the fields after it keep their defaults.
	 */
	public static RO_MyFans parser(String content) {
		RO_MyFans item = new RO_MyFans();
		try {
			JSONObject jItem = NBSJSONObjectInstrumentation.init(content);
			item.userid = jItem.getString("userid");
			item.userName = jItem.getString("userName");
			item.headImage = jItem.getString("headImage");
			item.gender = jItem.getString("gender");
			item.age = jItem.getInt("age");
			item.diseaseName = jItem.getString("deseaseName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Expects the whole reply; items are read only when "status" is "1", else the list is empty.
	 */
	public static List<RO_MyFans> parserList(String content) {
		List<RO_MyFans> lists = new ArrayList<RO_MyFans>();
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

	public String getUserid() {
		return userid;
	}

	public String getUserName() {
		return userName;
	}

	public String getHeadImage() {
		return headImage;
	}

	public String getGender() {
		return gender;
	}

	public int getAge() {
		return age;
	}

	public String getDiseaseName() {
		return diseaseName;
	}
}
