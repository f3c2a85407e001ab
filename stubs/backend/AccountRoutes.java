package backend;

import static backend.Backend.fail;
import static backend.Backend.find;
import static backend.Backend.ok;
import static backend.Backend.on;
import static backend.Backend.page;
import static backend.Backend.pick;
import static backend.Backend.rows;
import static backend.Backend.table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Routes of the backend stand-in for log in, register, passwords, mobile, doctor data, base data.
 * Tables: doctors (userId 36 characters long, imusername the mobile), verifyCodes {mobile, type, code}, friends {a, b},
 * teams (read only), feedback, invitations, and the base data provinces, cities {province}, districts {city},
 * hospitals {district}, departments {hospitalId}, jobTitles, diseaseGroups.
 */
class AccountRoutes {

	private static final Random RANDOM = new Random();

	static void register() {
		on("api/Account/login", q -> {
			JSONObject doc = find("doctors", "mobile", q.p("userName").trim());
			if (doc == null || !"D".equalsIgnoreCase(q.p("userType")) || !doc.optString("pwd").equalsIgnoreCase(q.p("password"))) {
				return fail("用户名或密码错误");
			}
			doc.put("lastLogin", now());
			JSONObject r = pick(doc, "userId", "userName", "headImg", "mobile", "email", "idcardSta", "imusername");
			r.put("access_token", Backend.login(doc.optString("userId")));
			return ok(r);
		});

		on("api/Doctors/getDocData", q -> {
			JSONObject doc = find("doctors", "userId", q.p("doctorId"));
			if (doc == null) {
				return fail("医生不存在");
			}
			String id = doc.optString("userId");
			JSONObject r = pick(doc, "userId", "userName", "nickName", "headImg", "headImgId", "speciality", "introduce", "gender",
					"birthday", "idCard", "email", "hospitalName", "hospitalid", "adminis", "adminisId", "jobTitle", "jobTitleId",
					"authenPic", "authenpicId");
			r.put("diseaseList", diseaseNames(doc.optString("diseaseid")));
			r.put("skillInfo", doc.optString("skillInfo"));
			r.put("stuInfo", doc.optString("stuInfo"));
			r.put("achievementsInfo", doc.optString("achievementsInfo"));
			r.put("mobile", doc.optString("mobile"));
			JSONArray teams = new JSONArray();
			for (JSONObject team : rows("teams")) {
				if (isMember(team, id)) {
					teams.put(new JSONObject().put("teamid", team.optString("teamid")).put("teamname", team.optString("teamname")));
				}
			}
			r.put("team", teams);
			r.put("imusername", doc.optString("imusername"));
			r.put("isFriend", ContactRoutes.relation(q.myId(), id));
			r.put("attributePre", doc.optDouble("attributePre", 0));
			r.put("skillPre", doc.optDouble("skillPre", 0));
			r.put("respPre", doc.optDouble("respPre", 0));
			r.put("hasFreeService", doc.optString("hasFreeService", "0"));
			return ok(r);
		});

		// type 1 register, 2 withdrawal password, 3 new mobile, 4 forgotten password; no SMS here, the code is the result
		on("api/Patients/getVerifyCode", q -> {
			String mobile = q.p("phoneoremail").trim();
			String type = q.p("type");
			boolean taken = find("doctors", "mobile", mobile) != null;
			if (mobile.isEmpty()) {
				return fail("请输入手机号");
			}
			if (("1".equals(type) || "3".equals(type)) && taken) {
				return fail("该手机号已注册");
			}
			if (("2".equals(type) || "4".equals(type)) && !taken) {
				return fail("该手机号未注册");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			JSONObject row = find("verifyCodes", "mobile", mobile);
			if (row == null) {
				row = new JSONObject().put("mobile", mobile);
				table("verifyCodes").put(row);
			}
			row.put("type", type).put("code", code);
			return ok(code);
		});

		on("api/Doctors/register", q -> {
			String mobile = q.p("mobile").trim();
			if (find("doctors", "mobile", mobile) != null) {
				return fail("该手机号已注册");
			}
			if (!useCode(mobile, q.p("code"))) {
				return fail("验证码错误");
			}
			if (q.p("pwd").isEmpty()) {
				return fail("密码不能为空");
			}
			String id = UUID.randomUUID().toString();
			JSONObject doc = new JSONObject();
			for (String f : new String[] { "payPwd", "userName", "nickName", "headImg", "headImgId", "gender", "birthday", "idCard",
					"email", "hospitalName", "hospitalid", "adminis", "adminisId", "jobTitle", "jobTitleId", "authenPic", "authenpicId",
					"speciality", "introduce", "skillInfo", "stuInfo", "achievementsInfo", "areaId", "diseaseid" }) {
				doc.put(f, "");
			}
			doc.put("userId", id).put("mobile", mobile).put("pwd", q.p("pwd")).put("idcardSta", "0").put("imusername", mobile)
					.put("attributePre", 0).put("skillPre", 0).put("respPre", 0).put("hasFreeService", "0");
			table("doctors").put(doc);
			return ok(id);
		});

		on("api/Doctors/resetPwd", q -> {
			JSONObject doc = find("doctors", "mobile", q.p("mobile").trim());
			if (doc == null) {
				return fail("该手机号未注册");
			}
			if (!useCode(doc.optString("mobile"), q.p("code"))) {
				return fail("验证码错误");
			}
			if (q.p("pwd").isEmpty()) {
				return fail("密码不能为空");
			}
			doc.put("pwd", q.p("pwd"));
			return ok("");
		});

		on("api/Patients/changepwd", q -> {
			JSONObject doc = doctor(q, "userId");
			if (doc == null) {
				return fail("用户不存在");
			}
			if (!doc.optString("pwd").equalsIgnoreCase(q.p("oldPassword"))) {
				return fail("原密码错误");
			}
			if (q.p("newPassword").isEmpty()) {
				return fail("密码不能为空");
			}
			doc.put("pwd", q.p("newPassword"));
			return ok("");
		});

		on("api/Patients/updateMobile", q -> {
			JSONObject doc = q.me() != null ? q.me() : find("doctors", "mobile", q.p("oldMobile"));
			String mobile = q.p("newMobile").trim();
			if (doc == null) {
				return fail("用户不存在");
			}
			if (!doc.optString("pwd").equalsIgnoreCase(q.p("password"))) {
				return fail("登录密码错误");
			}
			JSONObject other = find("doctors", "mobile", mobile);
			if (other != null && other != doc) {
				return fail("该手机号已注册");
			}
			if (!useCode(mobile, q.p("verifyCode"))) {
				return fail("验证码错误");
			}
			doc.put("mobile", mobile);
			return ok("");
		});

		// profile edits: only the fields sent change
		on("api/Doctors/sendDocInfo", q -> {
			JSONObject doc = doctor(q, "userId");
			if (doc == null) {
				return fail("用户不存在");
			}
			for (String f : new String[] { "userName", "headImgId", "headImg", "nickName", "birthday", "gender", "introduce", "stuInfo",
					"achievementsInfo" }) {
				if (q.params.containsKey(f)) {
					doc.put(f, q.p(f));
				}
			}
			return ok("");
		});

		on("api/Doctors/getDocIdentifyInfo", q -> {
			JSONObject doc = doctor(q, "userId");
			if (doc == null) {
				return fail("用户不存在");
			}
			JSONObject r = new JSONObject();
			r.put("areaId", doc.optString("areaId"));
			r.put("areaName", areaName(doc.optString("areaId")));
			r.put("userName", doc.optString("userName"));
			r.put("hospitalId", doc.optString("hospitalid"));
			r.put("hospitalName", doc.optString("hospitalName"));
			r.put("adminisId", doc.optString("adminisId"));
			r.put("adminis", doc.optString("adminis"));
			r.put("jobTitleId", doc.optString("jobTitleId"));
			r.put("jobTitle", doc.optString("jobTitle"));
			r.put("diseaseid", doc.optString("diseaseid"));
			r.put("desease", diseaseNames(doc.optString("diseaseid")));
			JSONArray pics = new JSONArray();
			if (!doc.optString("authenpicId").isEmpty()) {
				pics.put(new JSONObject().put("imageid", doc.optString("authenpicId")).put("imageUrl", doc.optString("authenPic")));
			}
			r.put("authenPic", pics);
			return ok(r);
		});

		// the certification form; a certified doctor stays certified, any other goes to review ("0")
		on("api/Doctors/sendDocIdentifyInfo", q -> {
			JSONObject doc = doctor(q, "userId");
			if (doc == null) {
				return fail("用户不存在");
			}
			JSONObject title = find("jobTitles", "dataid", q.p("jobTitleId"));
			if (q.params.containsKey("userName")) {
				doc.put("userName", q.p("userName"));
			}
			String names = diseaseNames(q.p("diseaseid"));
			doc.put("areaId", q.p("areaId"));
			doc.put("hospitalid", q.p("hospitalId")).put("hospitalName", q.p("hospitalName"));
			doc.put("adminisId", q.p("adminisId")).put("adminis", q.p("adminis"));
			doc.put("jobTitleId", q.p("jobTitleId")).put("jobTitle", title == null ? "" : title.optString("dataname"));
			doc.put("authenpicId", q.p("authenPic")).put("authenPic", "http://www.app-service.example:81/files/" + q.p("authenPic"));
			doc.put("diseaseid", q.p("diseaseid")).put("speciality", names);
			if (!"1".equals(doc.optString("idcardSta"))) {
				doc.put("idcardSta", "0");
			}
			return ok("");
		});

		on("api/Patients/problemfeedback", q -> {
			if (q.p("problemdesc").trim().isEmpty()) {
				return fail("请输入反馈内容");
			}
			table("feedback").put(new JSONObject().put("id", Backend.nextId()).put("userid", q.p("userid"))
					.put("problemdesc", q.p("problemdesc")).put("dateTime", now()));
			return ok("");
		});

		on("api/Doctors/sendMyInvitation", q -> {
			String phone = q.p("phone").trim();
			if (phone.isEmpty()) {
				return fail("请检查手机号是否正确");
			}
			JSONObject row = null;
			for (JSONObject o : rows("invitations")) {
				if (o.optString("userid").equals(q.p("userid")) && o.optString("tel").equals(phone)) {
					row = o;
				}
			}
			if (row == null) {
				row = new JSONObject().put("id", Backend.nextId()).put("userid", q.p("userid")).put("tel", phone);
				table("invitations").put(row);
			}
			row.put("dateTime", now());
			return ok("");
		});

		// newest first; status "1" once the invited mobile has logged in as a doctor
		on("api/Doctors/myInvitationRecList", q -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject o : rows("invitations")) {
				if (o.optString("userid").equals(q.p("userid"))) {
					JSONObject doc = find("doctors", "mobile", o.optString("tel"));
					list.add(new JSONObject().put("tel", o.optString("tel")).put("userName", doc == null ? "" : doc.optString("userName"))
							.put("dateTime", o.optString("dateTime"))
							.put("status", doc != null && !doc.optString("lastLogin").isEmpty() ? "1" : "0"));
				}
			}
			Collections.sort(list, (a, b) -> b.optString("dateTime").compareTo(a.optString("dateTime")));
			return ok(page(list, q.i("recordIndex", 0), 20));
		});

		// ---- base data ----

		on("api/BaseDataQuery/GetAllProvince", q -> ok(select("provinces", null, null, "datacode", "dataname")));
		on("api/BaseDataQuery/GetCityByProvince/", q -> ok(select("cities", "province", q.rest, "datacode", "dataname")));
		on("api/BaseDataQuery/GetDistrictByCity/", q -> ok(select("districts", "city", q.rest, "datacode", "dataname")));
		on("api/BaseDataQuery/GetHospitals/", q -> ok(select("hospitals", "district", q.rest, "hospitalId", "hospitalName")));
		on("api/BaseDataQuery/GetDepartments/", q -> ok(select("departments", "hospitalId", q.rest, "adminisId", "adminisName")));
		on("api/BaseDataQuery/GetDoctorLevel", q -> ok(select("jobTitles", null, null, "dataid", "dataname")));
		on("api/BaseDataQuery/GetDeseaseGroupAndList", q -> ok(table("diseaseGroups")));
		// no screen calls these two (MyApplication only names them); shapes of Parseutil.ParseDepartmentType / ParseDisease
		on("api/BaseDataQuery/GetAdminisList", q -> {
			JSONArray r = new JSONArray();
			for (JSONObject h : rows("hospitals")) {
				r.put(new JSONObject().put("masterId", h.optString("hospitalId")).put("masterName", h.optString("hospitalName"))
						.put("departmentList", select("departments", "hospitalId", h.optString("hospitalId"), "adminisId", "adminisName")));
			}
			return ok(r);
		});
		on("api/BaseDataQuery/GetDiseaseList", q -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject g : rows("diseaseGroups")) {
				JSONArray a = g.optJSONArray("diseaseList");
				for (int i = 0; a != null && i < a.length(); i++) {
					list.add(a.optJSONObject(i));
				}
			}
			return ok(page(list, q.i("recordIndex", 0), 20));
		});
	}

	/** The doctor named by the parameter, else the token's doctor. */
	private static JSONObject doctor(Backend.Req q, String param) {
		JSONObject doc = find("doctors", "userId", q.p(param));
		return doc != null ? doc : q.me();
	}

	/** Takes the code sent to the mobile; true when it matches (a code serves once). */
	private static boolean useCode(String mobile, String code) {
		JSONObject row = find("verifyCodes", "mobile", mobile);
		if (row == null || code.isEmpty() || !row.optString("code").equals(code)) {
			return false;
		}
		Backend.remove("verifyCodes", row);
		return true;
	}

	static boolean areFriends(String a, String b) {
		for (JSONObject f : rows("friends")) {
			if (f.optString("a").equals(a) && f.optString("b").equals(b) || f.optString("a").equals(b) && f.optString("b").equals(a)) {
				return true;
			}
		}
		return false;
	}

	/** Whether any list of the team names the doctor (as an id, or an entry with doctorid / userId). */
	private static boolean isMember(JSONObject team, String id) {
		for (java.util.Iterator<String> keys = team.keys(); keys.hasNext();) {
			JSONArray a = team.optJSONArray(keys.next());
			for (int i = 0; a != null && i < a.length(); i++) {
				JSONObject m = a.optJSONObject(i);
				String v = m == null ? a.optString(i) : m.has("doctorid") ? m.optString("doctorid") : m.optString("userId");
				if (id.equals(v)) {
					return true;
				}
			}
		}
		return false;
	}

	/** "2,1" gives "肺癌,乳腺癌" (names in the order of the ids). */
	static String diseaseNames(String ids) {
		StringBuilder names = new StringBuilder();
		for (String id : ids.split(",")) {
			for (JSONObject g : rows("diseaseGroups")) {
				JSONArray a = g.optJSONArray("diseaseList");
				String name = null;
				for (int i = 0; a != null && i < a.length() && name == null; i++) {
					if (a.optJSONObject(i).optString("diseaseId").equals(id.trim())) {
						name = a.optJSONObject(i).optString("diseaseName");
					}
				}
				if (name != null) {
					names.append(names.length() > 0 ? "," : "").append(name);
					break;
				}
			}
		}
		return names.toString();
	}

	/** A district, city or province code as "省 市 区" names ("" when unknown). */
	private static String areaName(String code) {
		JSONObject d = find("districts", "datacode", code);
		JSONObject c = find("cities", "datacode", d != null ? d.optString("city") : code);
		JSONObject p = find("provinces", "datacode", c != null ? c.optString("province") : code);
		StringBuilder s = new StringBuilder();
		for (JSONObject o : new JSONObject[] { p, c, d }) {
			if (o != null) {
				s.append(s.length() > 0 ? " " : "").append(o.optString("dataname"));
			}
		}
		return s.toString();
	}

	/** The rows whose field equals the value (all rows when field is null), with only the named fields. */
	private static JSONArray select(String table, String field, String value, String... fields) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject o : rows(table)) {
			if (field == null || o.optString(field).equals(value)) {
				a.put(pick(o, fields));
			}
		}
		return a;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}
}
