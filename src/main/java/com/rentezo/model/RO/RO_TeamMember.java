/*
 * Turns JSON text into doctor team member records. parser reads one object's eleven string keys
 * into a new instance through its setters. parserList walks a top-level JSON array, hands each
 * element's string form back to parser and collects the results. Both print and swallow
 * JSONException, so callers always get a non-null result, though it may be partly filled or
 * shorter than the input.
 */
package com.rentezo.model.RO;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RO_TeamMember {
	/**
	 * Every field starts as the empty string, so any key that parser never reaches stays "" rather
	 * than null.
	 */
	private String doctorid = "";
	private String doctorname = "";
	private String gender = "";
	private String hospital = "";
	private String dept = "";
	private String position = "";
	private String speiality = "";
	private String imageid = "";
	private String imagepath = "";
	private String membertype = "";
	private String jobTitle = "";

	public static RO_TeamMember parser(String strResponse) {
		RO_TeamMember item = new RO_TeamMember();
		try {
			// Text that is not a JSON object fails here, and the returned instance keeps all of
			// its "" defaults.
			JSONObject jo = NBSJSONObjectInstrumentation.init(strResponse);
			// Keys are read in this order and getString throws on the first missing one; for
			// example, if "position" is absent, doctorid through dept are set and position onward
			// stay "".
			item.setDoctorid(jo.getString("doctorid"));
			item.setDoctorname(jo.getString("doctorname"));
			item.setGender(jo.getString("gender"));
			item.setHospital(jo.getString("hospital"));
			item.setDept(jo.getString("dept"));
			item.setPosition(jo.getString("position"));
			item.setSpeiality(jo.getString("speiality"));
			item.setImageid(jo.getString("imageid"));
			item.setImagepath(jo.getString("imagepath"));
			item.setMembertype(jo.getString("membertype"));
			// The JSON key is all lower case, "jobtitle", unlike the field name.
			item.setJobTitle(jo.getString("jobtitle"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	public static List<RO_TeamMember> parserList(String strResponse) {
		List<RO_TeamMember> lists = new ArrayList<RO_TeamMember>();
		try {
			JSONArray arr = NBSJSONArrayInstrumentation.init(strResponse);
			for (int i = 0; i < arr.length(); i++) {
				// Errors inside parser are caught there, so a malformed element still adds a
				// default-filled item. An exception from the array itself ends the loop and keeps
				// the items added so far.
				RO_TeamMember item = parser(arr.getString(i));
				lists.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getSpeiality() {
		return speiality;
	}

	public void setSpeiality(String speiality) {
		this.speiality = speiality;
	}

	public String getDoctorid() {
		return doctorid;
	}

	public void setDoctorid(String doctorid) {
		this.doctorid = doctorid;
	}

	public String getDoctorname() {
		return doctorname;
	}

	public void setDoctorname(String doctorname) {
		this.doctorname = doctorname;
	}

	public String getImageid() {
		return imageid;
	}

	public void setImageid(String imageid) {
		this.imageid = imageid;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public String getMembertype() {
		return membertype;
	}

	public void setMembertype(String membertype) {
		this.membertype = membertype;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}
}
