package com.rentezo.audit;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A patient's application waiting for the doctor's audit (api_getApplyList). gender "M" is male.
 */
public class RO_AuditListItem {
	private String applyId = "";
	private String headImage = "";
	private String patientName = "";
	private String gender = "";
	private String age = "";
	private String deseaseName = "";
	private String applyStatus = "";

	/**
	 * Reads the keys applyId, headImage, patientName, gender, age, deseaseName, applyStatus in
	 * this order. A missing key stops the parse and the fields after it keep their defaults.
	 */
	public static RO_AuditListItem parser(String content) {
		RO_AuditListItem item = new RO_AuditListItem();
		try {
			JSONObject jItem = NBSJSONObjectInstrumentation.init(content);
			item.applyId = jItem.getString("applyId");
			item.headImage = jItem.getString("headImage");
			item.patientName = jItem.getString("patientName");
			item.gender = jItem.getString("gender");
			item.age = jItem.getString("age");
			item.deseaseName = jItem.getString("deseaseName");
			item.applyStatus = jItem.getString("applyStatus");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Expects the whole reply; items are read only when "status" is "1", else the list is empty.
	 */
	public static List<RO_AuditListItem> parserList(String content) {
		List<RO_AuditListItem> lists = new ArrayList<RO_AuditListItem>();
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

	public String getApplyId() {
		return applyId;
	}

	public String getHeadImage() {
		return headImage;
	}

	public String getPatientName() {
		return patientName;
	}

	public String getGender() {
		return gender;
	}

	public String getAge() {
		return age;
	}

	public String getDeseaseName() {
		return deseaseName;
	}

	public String getApplyStatus() {
		return applyStatus;
	}
}
