package com.rentezo.model.RO;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An invitation of a doctor to a team (api_getTeamInvitationList). status "0" is pending, "D" declined.
 */
public class RO_TeamInvitation {
	private String teamid = "";
	private String doctorId = "";
	private String status = "";

	/**
	 * Reads the keys teamid, doctorid, status in this order. A missing key stops the parse and the
	 * fields after it keep their defaults.
	 */
	public static RO_TeamInvitation parser(String content) {
		RO_TeamInvitation item = new RO_TeamInvitation();
		try {
			JSONObject jItem = NBSJSONObjectInstrumentation.init(content);
			item.teamid = jItem.getString("teamid");
			item.doctorId = jItem.getString("doctorid");
			item.status = jItem.getString("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Expects the whole reply; items are read only when "status" is "1", else the list is empty.
	 */
	public static List<RO_TeamInvitation> parserList(String content) {
		List<RO_TeamInvitation> lists = new ArrayList<RO_TeamInvitation>();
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

	public String getTeamid() {
		return teamid;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public String getStatus() {
		return status;
	}
}
