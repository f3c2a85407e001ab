package backend;

import static backend.Backend.fail;
import static backend.Backend.find;
import static backend.Backend.nextId;
import static backend.Backend.ok;
import static backend.Backend.on;
import static backend.Backend.pick;
import static backend.Backend.rows;
import static backend.Backend.table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Routes of the backend stand-in for clinic settings.
 * Tables: doctors (the clinic card and its three intro texts), clinicServices {userId, freeOn, freeNum, freePrice, ptOn,
 * ptNum, ptPrice, ptMaxPrice, phoneOn, phoneMin, phonePrice, phoneMaxPrice, phone, phonetimeList [{week, timeList}],
 * addOn, addPrice, addMaxPrice, addList [{date, num, boughtcount}]}, clinicPriceLists (one row of "a,b,c" lists),
 * practicePlaces {userId, hospitalId, adminisId, times}, serviceStopTimes {userId, date}, answerTemplates {recordId,
 * userId, answercontent}.
 */
class ClinicRoutes {

	private static final String[] SERVICE_FIELDS = { "freeOn", "freeNum", "freePrice", "ptOn", "ptNum", "ptPrice", "ptMaxPrice",
			"phoneOn", "phoneMin", "phonePrice", "phoneMaxPrice", "phone", "phonetimeList", "addOn", "addPrice", "addMaxPrice",
			"addList" };

	static void register() {
		on("api/Doctors/getClinicInfo", q -> {
			JSONObject doc = doctor(q, "userId");
			if (doc == null) {
				return fail("医生不存在");
			}
			JSONObject r = pick(doc, "userId", "headImg", "userName", "jobTitle", "hospitalName", "adminisId", "attributePre",
					"skillPre", "respPre", "skillInfo", "stuInfo", "achievementsInfo");
			r.put("hospitalId", doc.optString("hospitalid"));
			r.put("adminisName", doc.optString("adminis"));
			return ok(r);
		});

		on("api/Doctors/updateClinicInfo", q -> {
			JSONObject doc = doctor(q, "userId");
			if (doc == null) {
				return fail("医生不存在");
			}
			if (q.p("skillInfo").trim().isEmpty()) {
				return fail("请先填写擅长及诊所介绍");
			}
			doc.put("skillInfo", q.p("skillInfo")).put("stuInfo", q.p("stuInfo")).put("achievementsInfo", q.p("achievementsInfo"));
			return ok("");
		});

		on("api/Doctors/getAnswerTemplateList", q -> {
			if (q.me() == null) {
				return fail("请先登录");
			}
			JSONArray a = new JSONArray();
			for (JSONObject t : rows("answerTemplates")) {
				if (t.optString("userId").equals(q.myId())) {
					a.put(pick(t, "recordId", "answercontent", "userId"));
				}
			}
			return ok(a);
		});

		on("api/Doctors/updateAnswerTemplate", q -> {
			JSONObject doc = doctor(q, "userId");
			String text = q.p("answercontent").trim();
			if (doc == null) {
				return fail("请先登录");
			}
			if (text.isEmpty()) {
				return fail("请输入模版信息");
			}
			String userId = doc.optString("userId");
			if (q.p("recordId").isEmpty()) {
				table("answerTemplates").put(new JSONObject().put("recordId", nextId()).put("userId", userId).put("answercontent", text));
				return ok("");
			}
			JSONObject t = find("answerTemplates", "recordId", q.p("recordId"));
			if (t == null || !t.optString("userId").equals(userId)) {
				return fail("模版不存在");
			}
			t.put("answercontent", text);
			return ok("");
		});

		on("api/Doctors/getClinicServicePriceList", q -> {
			List<JSONObject> lists = rows("clinicPriceLists");
			return lists.isEmpty() ? fail("没有价格列表") : ok(lists.get(0));
		});

		on("api/Doctors/getClinicServiceInfo", q -> {
			if (q.me() == null) {
				return fail("请先登录");
			}
			return ok(pick(service(q.myId()), SERVICE_FIELDS));
		});

		on("api/Doctors/updateClinicServiceInfo", q -> {
			JSONObject doc = doctor(q, "userId");
			if (doc == null) {
				return fail("请先登录");
			}
			JSONObject s = service(doc.optString("userId"));
			// checked whole before anything is kept
			for (String[] price : new String[][] { { "ptPrice", "ptMaxPrice", "图文价格" }, { "phonePrice", "phoneMaxPrice", "电话咨询价格" },
					{ "addPrice", "addMaxPrice", "加号服务价格" } }) {
				if (q.params.containsKey(price[0])) {
					double v = number(q.p(price[0]));
					if (v < 0 || v > s.optDouble(price[1])) {
						return fail(price[2] + "应在0到" + s.optInt(price[1]) + "之间");
					}
				}
			}
			if (q.params.containsKey("freeNum") && q.i("freeNum", -1) < 0) {
				return fail("义诊次数不对");
			}
			JSONArray phoneTimes = null;
			if (q.params.containsKey("phonetimeList")) {
				try {
					phoneTimes = new JSONArray(q.p("phonetimeList"));
				} catch (JSONException e) {
					return fail("接听时段格式不对");
				}
			}
			JSONArray addList = null;
			if (q.params.containsKey("addList")) {
				addList = new JSONArray();
				for (String entry : q.p("addList").split("\\|")) {
					if (entry.isEmpty()) {
						continue;
					}
					String[] dn = entry.split("\\$");
					if (dn.length != 2 || !dn[0].matches("\\d{4}-\\d{2}-\\d{2}") || !dn[1].matches("\\d+")) {
						return fail("加号时间格式不对");
					}
					JSONObject old = addEntry(s, dn[0]);
					int bought = old == null ? 0 : old.optInt("boughtcount");
					addList.put(new JSONObject().put("date", dn[0]).put("num", Integer.parseInt(dn[1])).put("boughtcount", bought));
				}
				for (JSONObject old : items(s.optJSONArray("addList"))) {
					if (old.optInt("boughtcount") > 0 && !q.p("addList").contains(old.optString("date") + "$")) {
						return fail(old.optString("date") + "已有患者购买加号，不能删除");
					}
				}
			}
			for (String flag : new String[] { "freeOn", "ptOn", "phoneOn", "addOn" }) {
				if (q.params.containsKey(flag)) {
					s.put(flag, "1".equals(q.p(flag)) ? "1" : "0");
				}
			}
			if (q.params.containsKey("freeOn")) {
				doc.put("hasFreeService", s.optString("freeOn"));
			}
			if (q.params.containsKey("freeNum")) {
				s.put("freeNum", q.i("freeNum", 0));
			}
			for (String price : new String[] { "ptPrice", "phonePrice", "addPrice" }) {
				if (q.params.containsKey(price)) {
					s.put(price, number(q.p(price)));
				}
			}
			if (q.params.containsKey("phone")) {
				s.put("phone", q.p("phone").trim());
			}
			if (phoneTimes != null) {
				s.put("phonetimeList", phoneTimes);
			}
			if (addList != null) {
				s.put("addList", addList);
			}
			return ok("");
		});

		on("api/Doctors/getPracticePlaceDetail", q -> {
			JSONObject doc = doctor(q, "userId");
			if (doc == null) {
				return fail("医生不存在");
			}
			JSONObject place = find("practicePlaces", "userId", doc.optString("userId"));
			if (place == null) {
				return ok(new JSONObject().put("userId", doc.optString("userId")).put("hospitalId", doc.optString("hospitalid"))
						.put("adminisId", doc.optString("adminisId")).put("times", ""));
			}
			return ok(pick(place, "userId", "hospitalId", "adminisId", "times"));
		});

		// times: codes "dp" (weekday 1–7, period 1–3) joined by ","; "0" means none
		on("api/Doctors/sendPracticePlace", q -> {
			JSONObject doc = doctor(q, "userId");
			if (doc == null) {
				return fail("医生不存在");
			}
			String times = "0".equals(q.p("times")) ? "" : q.p("times");
			if (!times.isEmpty() && !times.matches("[1-7][1-3](,[1-7][1-3])*")) {
				return fail("门诊时间格式不对");
			}
			String userId = doc.optString("userId");
			JSONObject place = find("practicePlaces", "userId", userId);
			if (place == null) {
				place = new JSONObject().put("userId", userId);
				table("practicePlaces").put(place);
			}
			place.put("hospitalId", q.p("hospitalId")).put("adminisId", q.p("adminisId")).put("times", times);
			return ok("");
		});

		on("api/Doctors/getServiceStopTimeList", q -> {
			JSONObject doc = doctor(q, "doctorId");
			if (doc == null) {
				return fail("医生不存在");
			}
			List<String> dates = new ArrayList<String>();
			for (JSONObject o : rows("serviceStopTimes")) {
				if (o.optString("userId").equals(doc.optString("userId"))) {
					dates.add(o.optString("date"));
				}
			}
			Collections.sort(dates);
			return ok(new JSONArray(dates));
		});

		// timeList: the whole new list, "yyyy-MM-dd" joined by ","
		on("api/Doctors/updateServiceStopTime", q -> {
			JSONObject doc = doctor(q, "userId");
			if (doc == null) {
				return fail("医生不存在");
			}
			List<String> dates = new ArrayList<String>();
			for (String date : q.p("timeList").split(",")) {
				if (date.trim().isEmpty() || dates.contains(date.trim())) {
					continue;
				}
				if (!date.trim().matches("\\d{4}-\\d{2}-\\d{2}")) {
					return fail("停诊时间格式不对");
				}
				dates.add(date.trim());
			}
			String userId = doc.optString("userId");
			for (JSONObject o : rows("serviceStopTimes")) {
				if (o.optString("userId").equals(userId)) {
					Backend.remove("serviceStopTimes", o);
				}
			}
			for (String date : dates) {
				table("serviceStopTimes").put(new JSONObject().put("userId", userId).put("date", date));
			}
			return ok("");
		});

		// status "1": no patient has bought a plus slot on that date, so the doctor may drop it
		on("api/Doctors/getPlusInformation", q -> {
			JSONObject doc = doctor(q, "userId");
			if (doc == null) {
				return fail("医生不存在");
			}
			JSONObject entry = addEntry(service(doc.optString("userId")), q.p("dataTime"));
			int bought = entry == null ? 0 : entry.optInt("boughtcount");
			if (bought > 0) {
				return fail("此日期已有" + bought + "位患者购买加号服务");
			}
			return ok(new JSONObject().put("date", q.p("dataTime")).put("boughtcount", bought));
		});
	}

	/** The doctor named by the parameter, else the token's doctor. */
	private static JSONObject doctor(Backend.Req q, String param) {
		JSONObject doc = find("doctors", "userId", q.p(param));
		return doc != null ? doc : q.me();
	}

	/** The doctor's service settings; a doctor without any gets them all off. */
	private static JSONObject service(String userId) throws JSONException {
		JSONObject s = find("clinicServices", "userId", userId);
		if (s == null) {
			s = new JSONObject().put("userId", userId).put("freeOn", "0").put("freeNum", 0).put("freePrice", 0).put("ptOn", "0")
					.put("ptNum", 0).put("ptPrice", 0).put("ptMaxPrice", 200).put("phoneOn", "0").put("phoneMin", 15)
					.put("phonePrice", 0).put("phoneMaxPrice", 500).put("phone", "").put("phonetimeList", new JSONArray())
					.put("addOn", "0").put("addPrice", 0).put("addMaxPrice", 300).put("addList", new JSONArray());
			table("clinicServices").put(s);
		}
		return s;
	}

	private static JSONObject addEntry(JSONObject service, String date) {
		for (JSONObject o : items(service.optJSONArray("addList"))) {
			if (o.optString("date").equals(date)) {
				return o;
			}
		}
		return null;
	}

	private static List<JSONObject> items(JSONArray a) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++) {
			list.add(a.optJSONObject(i));
		}
		return list;
	}

	/** A price as sent ("30", "29.5"); -1 when it is no number. */
	private static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
