package backend;

import static backend.Backend.fail;
import static backend.Backend.find;
import static backend.Backend.ok;
import static backend.Backend.on;
import static backend.Backend.pick;
import static backend.Backend.rows;
import static backend.Backend.table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes of the backend stand-in for home, orders, questions, case detail, chart, diagnosis, timeline, add-number check.
 * Tables: ads {adId, adType, adTitle, url, imgUrl, adBody}; caseRecords, one per patient record: a diary entry (serviceType "",
 * no orderNo) or a service {recordId, orderNo, patientId, serviceType FREEASK|FREE|TEXT|PHONE|ADD, doctorId ("" = a free
 * question nobody has claimed), status (2 待上传材料, 5 待服务, 8 服务中, H 已结诊, S 已取消, K 已过期), dateTime, serverTime,
 * commentStatus, evaluation {evaluateTime, skill, responseTime, attitude, evaluateBody}, messages [{userId, time, type,
 * content, fileurl}], calls [time], addCode, addChecked} with its case (needHelp, sickchecked, sicklong, disease,
 * hospitalName, adminisName, diseaseFileList); diagnoses {recordId, doctorId, pillDetail, fileIds [id]}; targets {targetID,
 * parentcode, parentname, targetName, unit, referencevalue, maxnumber, minnumber, type}; indicatorValues {userid, targetid,
 * date, hospital, targetnum}; chartChoices {userid, targetid "id,id"}. People come from doctors and patients, uploaded
 * pictures from uploads (CommunityRoutes' upload).
 */
class HomeRoutes {

	private static final int PAGE = 15;
	private static final int MAX_CHART_LINES = 6;

	static void register() {
		on("api/Page/getAdList", q -> {
			JSONArray result = new JSONArray();
			for (JSONObject ad : rows("ads")) {
				if (ad.optString("adType").equals(q.p("adType"))) {
					result.put(pick(ad, "adType", "adTitle", "adId", "url", "imgUrl", "adBody"));
				}
			}
			return ok(result);
		});

		// "1" while a booking of a patient waits for the doctor (an order 待服务)
		on("api/Doctors/getPatientPreStatus", q -> {
			for (JSONObject r : rows("caseRecords")) {
				if (r.optString("doctorId").equals(q.p("userid")) && "5".equals(r.optString("status"))) {
					return ok("");
				}
			}
			return fail("暂无新的预约");
		});

		// type TEXT also lists the free questions and free clinics the doctor took
		on("api/Doctors/getInteractionTreatmentList", q -> {
			String type = q.p("type");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject r : rows("caseRecords")) {
				String st = r.optString("serviceType");
				boolean ofType = "TEXT".equals(type) ? Arrays.asList("TEXT", "FREE", "FREEASK").contains(st) : st.equals(type);
				if (ofType && !st.isEmpty() && r.optString("doctorId").equals(q.p("userId"))) {
					list.add(r);
				}
			}
			JSONArray result = new JSONArray();
			for (JSONObject r : slice(newestFirst(list), q.i("recordIndex", 0))) {
				JSONObject p = patient(r);
				result.put(pick(r, "recordId", "orderNo", "serverTime", "status").put("orderTime", r.optString("dateTime"))
						.put("serverType", r.optString("serviceType")).put("commentStatus", r.optString("commentStatus", "0"))
						.put("userId", p.optString("userId")).put("userName", p.optString("userName"))
						.put("headImg", p.optString("headImg")).put("imusername", p.optString("imusername")));
			}
			return ok(result);
		});

		// result: the record of the doctor's running service for the patient, or null
		on("api/Doctors/isTreatPatient", q -> {
			for (JSONObject r : rows("caseRecords")) {
				if (r.optString("doctorId").equals(q.p("doctorId")) && r.optString("patientId").equals(q.p("patientId"))
						&& Arrays.asList("5", "8").contains(r.optString("status"))) {
					return ok(r.optString("recordId"));
				}
			}
			return ok(JSONObject.NULL);
		});

		on("api/Patients/getPatentDetail", q -> {
			JSONObject p = find("patients", "userId", q.p("userId"));
			if (p == null) {
				return fail("患者不存在");
			}
			return ok(pick(p, "userName", "headImg", "nickName", "idCard", "birthday", "gender", "email", "mobile", "emergencyPerson",
					"relation", "emergencyTel", "diseaseList"));
		});

		// the doctor asks for the call of a phone order that is in service
		on("api/Patients/dailDoctor", q -> {
			JSONObject r = find("caseRecords", "orderNo", q.p("orderNo"));
			if (r == null || !"PHONE".equals(r.optString("serviceType")) || !r.optString("doctorId").equals(q.myId())) {
				return fail("订单不存在");
			}
			if (!"8".equals(r.optString("status"))) {
				return fail("该订单不在服务中");
			}
			if (r.optJSONArray("calls") == null) {
				r.put("calls", new JSONArray());
			}
			r.getJSONArray("calls").put(now());
			return ok("");
		});

		on("api/Patients/doctorEvaluate", q -> {
			JSONObject r = find("caseRecords", "orderNo", q.p("orderno"));
			if (r == null) {
				return fail("订单不存在");
			}
			JSONObject e = r.optJSONObject("evaluation");
			if (e == null) {
				return fail("该订单还没有评价");
			}
			JSONObject item = pick(e, "evaluateTime", "skill", "responseTime", "attitude", "evaluateBody");
			return ok(new JSONArray().put(item.put("userName", patient(r).optString("userName"))));
		});

		on("api/Patients/getIMHistoryList", q -> {
			JSONObject r = find("caseRecords", "orderNo", q.p("orderno"));
			if (r == null) {
				return fail("订单不存在");
			}
			List<JSONObject> messages = new ArrayList<JSONObject>();
			JSONArray all = r.optJSONArray("messages");
			for (int i = 0; all != null && i < all.length(); i++) {
				messages.add(all.getJSONObject(i));
			}
			JSONArray result = new JSONArray();
			for (JSONObject m : slice(messages, q.i("recordindex", 0))) {
				JSONObject who = person(m.optString("userId"));
				result.put(pick(m, "userId", "time", "type", "content", "fileurl").put("userName", who.optString("userName"))
						.put("headImg", who.optString("headImg")));
			}
			return ok(result);
		});

		// waiting=true: only the questions nobody has claimed
		on("api/Doctors/getQuickAnswerList", q -> {
			boolean waiting = !"false".equalsIgnoreCase(q.p("waiting"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject r : rows("caseRecords")) {
				if ("FREEASK".equals(r.optString("serviceType")) && (!waiting || r.optString("doctorId").isEmpty())) {
					list.add(r);
				}
			}
			JSONArray result = new JSONArray();
			for (JSONObject r : slice(newestFirst(list), q.i("recordIndex", 0))) {
				JSONObject p = patient(r);
				result.put(pick(r, "recordId", "needHelp", "sickchecked").put("userId", p.optString("userId"))
						.put("headImg", p.optString("headImg")).put("userName", p.optString("userName"))
						.put("gender", p.optString("gender").toUpperCase()).put("age", p.optString("age"))
						.put("imusername", p.optString("imusername")).put("status", r.optString("doctorId").isEmpty() ? "1" : "0"));
			}
			return ok(result);
		});

		// the logged-in doctor claims a free question; it leaves the open list
		on("api/Doctors/sendQuickAnswer", q -> {
			JSONObject me = q.me();
			JSONObject r = find("caseRecords", "recordId", q.p("recordId"));
			if (me == null) {
				return fail("请先登录");
			}
			if (r == null || !"FREEASK".equals(r.optString("serviceType"))) {
				return fail("问题不存在");
			}
			if (!r.optString("doctorId").isEmpty()) {
				return fail("该问题已被其他医生抢答");
			}
			r.put("doctorId", me.optString("userId")).put("status", "8");
			return ok("");
		});

		on("api/Doctors/getFreeAskDetail", q -> {
			JSONObject r = find("caseRecords", "recordId", q.p("recordid"));
			if (r == null) {
				return fail("病例不存在");
			}
			JSONObject p = patient(r);
			JSONArray files = r.optJSONArray("diseaseFileList");
			JSONObject result = pick(r, "sicklong", "disease", "hospitalName", "adminisName")
					.put("sickchecked", r.optString("sickchecked", "True")).put("askedQuestion", r.optString("needHelp"))
					.put("diseaseFileList", files == null ? new JSONArray() : files).put("patientid", p.optString("userId"))
					.put("headImg", p.optString("headImg")).put("name", p.optString("userName"))
					.put("gender", p.optString("gender")).put("age", p.optString("age"));
			return ok(result);
		});

		// the patient's numeric and other indicators that have values, by group; ischoose from the chart choice
		on("api-2/Patients/getTargetinfo", q -> {
			String userId = q.p("userId");
			List<String> chosen = chosenTargets(userId);
			Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
			for (JSONObject t : rows("targets")) {
				if (values(userId, t.optString("targetID")).isEmpty()) {
					continue;
				}
				JSONObject group = groups.get(t.optString("parentcode"));
				if (group == null) {
					group = pick(t, "parentname", "parentcode").put("list", new JSONArray());
					groups.put(t.optString("parentcode"), group);
				}
				group.getJSONArray("list").put(pick(t, "targetID", "targetName", "unit", "referencevalue", "maxnumber", "minnumber", "type")
						.put("ischoose", chosen.contains(t.optString("targetID")) ? "1" : "0"));
			}
			return ok(new JSONArray(groups.values()));
		});

		// JSON body {userid, targetid "id,id[,]"}: keeps the choice, answers the values of each chosen target
		on("api-2/Patients/updatechartchoose", q -> {
			JSONObject body = jsonBody(q);
			String userId = body.optString("userid");
			if (find("patients", "userId", userId) == null) {
				return fail("患者不存在");
			}
			List<String> ids = new ArrayList<String>();
			for (String id : body.optString("targetid").split(",")) {
				if (!id.trim().isEmpty() && ids.size() < MAX_CHART_LINES && find("targets", "targetID", id.trim()) != null) {
					ids.add(id.trim());
				}
			}
			JSONObject choice = find("chartChoices", "userid", userId);
			if (choice == null) {
				choice = new JSONObject().put("userid", userId);
				table("chartChoices").put(choice);
			}
			choice.put("targetid", String.join(",", ids));
			JSONArray result = new JSONArray();
			for (String id : ids) {
				JSONObject t = find("targets", "targetID", id);
				JSONArray data = new JSONArray();
				for (JSONObject v : values(userId, id)) {
					data.put(pick(v, "date", "hospital", "targetnum").put("unit", t.optString("unit")));
				}
				result.put(new JSONObject().put("target", t.optString("targetName")).put("data", data));
			}
			return ok(result);
		});

		// the diagnosis the doctor (userId) wrote for the record, with its pictures
		on("api/Doctors/getDiagnoseResult", q -> {
			if (find("caseRecords", "recordId", q.p("recordId")) == null) {
				return fail("病例不存在");
			}
			JSONObject d = diagnosis(q.p("recordId"), q.p("userId"));
			JSONArray pictures = new JSONArray();
			JSONArray ids = d == null ? new JSONArray() : d.getJSONArray("fileIds");
			for (int i = 0; i < ids.length(); i++) {
				JSONObject f = find("uploads", "fileid", ids.getString(i));
				pictures.put(new JSONObject().put("imageid", ids.getString(i)).put("imageUrl", f == null ? "" : f.optString("fileurl")));
			}
			return ok(new JSONObject().put("pillDetail", d == null ? "" : d.optString("pillDetail")).put("pillDetailFileList", pictures));
		});

		// fileIds: uploaded pictures ("id,id" or "")
		on("api/Doctors/saveDiagnoseResult", q -> {
			JSONObject me = q.me();
			if (me == null) {
				return fail("请先登录");
			}
			if (find("caseRecords", "recordId", q.p("recordId")) == null) {
				return fail("病例不存在");
			}
			JSONArray ids = new JSONArray();
			for (String id : q.p("fileIds").split(",")) {
				if (id.trim().isEmpty()) {
					continue;
				}
				if (find("uploads", "fileid", id.trim()) == null) {
					return fail("图片不存在");
				}
				ids.put(id.trim());
			}
			JSONObject d = diagnosis(q.p("recordId"), me.optString("userId"));
			if (d == null) {
				d = new JSONObject().put("recordId", q.p("recordId")).put("doctorId", me.optString("userId"));
				table("diagnoses").put(d);
			}
			d.put("pillDetail", q.p("pillDetail")).put("fileIds", ids);
			return ok("");
		});

		// the patient's records, newest first: services with their doctor, and diary entries
		on("api/Patients/getDiseaseDiaryList", q -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject r : rows("caseRecords")) {
				if (r.optString("patientId").equals(q.p("userId"))) {
					list.add(r);
				}
			}
			JSONArray result = new JSONArray();
			for (JSONObject r : slice(newestFirst(list), q.i("recordIndex", 0))) {
				String dateTime = r.optString("dateTime");
				result.put(pick(r, "serviceType", "doctorId", "orderNo", "disease", "hospitalName", "recordId")
						.put("dateTime", dateTime.length() > 10 ? dateTime.substring(0, 10) : dateTime)
						.put("serviceName", serviceName(r.optString("serviceType")))
						.put("doctorName", person(r.optString("doctorId")).optString("userName"))
						.put("orderStatus", r.optString("status")));
			}
			return ok(result);
		});

		// an add-number code of one of the doctor's add orders is accepted once; the patient is then in service
		on("api/Doctors/checkAddNum", q -> {
			for (JSONObject r : rows("caseRecords")) {
				if ("ADD".equals(r.optString("serviceType")) && r.optString("doctorId").equals(q.p("userId"))
						&& r.optString("addCode").equals(q.p("code").trim())) {
					if (r.optBoolean("addChecked")) {
						return fail("该加号码已验证过");
					}
					r.put("addChecked", true).put("status", "8");
					return ok("");
				}
			}
			return fail("加号码不正确");
		});
	}

	private static List<JSONObject> newestFirst(List<JSONObject> list) {
		list.sort((a, b) -> b.optString("dateTime").compareTo(a.optString("dateTime")));
		return list;
	}

	/** One page of a list, from the index on. */
	private static List<JSONObject> slice(List<JSONObject> list, int from) {
		int start = Math.min(Math.max(0, from), list.size());
		return list.subList(start, Math.min(list.size(), start + PAGE));
	}

	private static JSONObject patient(JSONObject record) {
		JSONObject p = find("patients", "userId", record.optString("patientId"));
		return p == null ? new JSONObject() : p;
	}

	/** A doctor or a patient by user id; empty when there is none. */
	private static JSONObject person(String userId) {
		JSONObject who = find("doctors", "userId", userId);
		if (who == null) {
			who = find("patients", "userId", userId);
		}
		return who == null ? new JSONObject() : who;
	}

	private static String serviceName(String serviceType) {
		switch (serviceType) {
		case "FREEASK":
			return "免费咨询";
		case "FREE":
			return "义诊";
		case "TEXT":
			return "图文咨询";
		case "PHONE":
			return "电话咨询";
		case "ADD":
			return "加号预约";
		default:
			return "";
		}
	}

	private static List<String> chosenTargets(String userId) {
		JSONObject choice = find("chartChoices", "userid", userId);
		return choice == null ? new ArrayList<String>() : Arrays.asList(choice.optString("targetid").split(","));
	}

	/** The patient's values of one target, oldest first. */
	private static List<JSONObject> values(String userId, String targetId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject v : rows("indicatorValues")) {
			if (v.optString("userid").equals(userId) && v.optString("targetid").equals(targetId)) {
				list.add(v);
			}
		}
		list.sort((a, b) -> a.optString("date").compareTo(b.optString("date")));
		return list;
	}

	private static JSONObject diagnosis(String recordId, String doctorId) {
		for (JSONObject d : rows("diagnoses")) {
			if (d.optString("recordId").equals(recordId) && d.optString("doctorId").equals(doctorId)) {
				return d;
			}
		}
		return null;
	}

	/** A JSON request body: the form parser takes the whole body for one parameter name. */
	private static JSONObject jsonBody(Backend.Req q) throws JSONException {
		for (String key : q.params.keySet()) {
			if (key.trim().startsWith("{")) {
				return new JSONObject(key);
			}
		}
		return new JSONObject();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}
}
