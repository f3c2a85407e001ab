package backend;

import static backend.Backend.fail;
import static backend.Backend.find;
import static backend.Backend.ok;
import static backend.Backend.on;
import static backend.Backend.page;
import static backend.Backend.rows;
import static backend.Backend.table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Routes of the backend stand-in for contacts, profiles, friends, invitations.
 * Tables: friends {a, b} (doctor pairs, read by AccountRoutes' getDocData too); friendRequests {id, userId (who asks),
 * friendId, reason, status "0" open / "1" accepted / "2" refused, dateTime}; patientFriends {doctorId, patientId} (the
 * doctor's patients; the services each used come from caseRecords); fans {doctorId, patientId, dateTime}. People come from
 * doctors and patients.
 * A doctor's relation to another, as the screens read it: "1" friends, "D" I asked and wait, "2" the other asked me,
 * "0" none.
 */
class ContactRoutes {

	private static final int PAGE = 15;

	static void register() {
		// type D: the doctor's doctor friends; P: the doctor's patients; keyWord narrows by name
		on("api/Doctors/myFriendList", q -> {
			String me = q.p("userId").isEmpty() ? q.myId() : q.p("userId");
			List<JSONObject> list = new ArrayList<JSONObject>();
			if ("P".equals(q.p("type"))) {
				for (JSONObject f : rows("patientFriends")) {
					JSONObject p = find("patients", "userId", f.optString("patientId"));
					if (f.optString("doctorId").equals(me) && p != null) {
						list.add(patientItem(p, me));
					}
				}
			} else {
				for (JSONObject d : rows("doctors")) {
					if (AccountRoutes.areFriends(me, d.optString("userId")) && !d.optString("userId").equals(me)) {
						list.add(doctorItem(d, me));
					}
				}
			}
			List<JSONObject> named = new ArrayList<JSONObject>();
			for (JSONObject o : list) {
				if (o.optString("userName").contains(q.p("keyWord"))) {
					named.add(o);
				}
			}
			return ok(new JSONArray(named));
		});

		// the doctor with this mobile (never the one who asks)
		on("api/Doctors/findFriend", q -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject d : rows("doctors")) {
				if (d.optString("mobile").equals(q.p("keyWord").trim()) && !d.optString("userId").equals(q.myId())) {
					list.add(doctorItem(d, q.myId()));
				}
			}
			return ok(page(list, q.i("recordIndex", 0), PAGE));
		});

		// doctors who are not yet friends: those of the same hospital first
		on("api/Doctors/findPossibleFriend", q -> {
			String me = q.p("userid");
			JSONObject mine = find("doctors", "userId", me);
			String hospital = mine == null ? "" : mine.optString("hospitalid");
			List<JSONObject> same = new ArrayList<JSONObject>();
			List<JSONObject> other = new ArrayList<JSONObject>();
			for (JSONObject d : rows("doctors")) {
				String id = d.optString("userId");
				if (!id.equals(me) && !AccountRoutes.areFriends(me, id)) {
					(!hospital.isEmpty() && hospital.equals(d.optString("hospitalid")) ? same : other).add(doctorItem(d, me));
				}
			}
			same.addAll(other);
			return ok(page(same, q.i("recordIndex", 0), PAGE));
		});

		// type "1": a request that waits for the other doctor; "" (a scanned code): friends at once
		on("api/Doctors/Addfriend", q -> {
			String me = q.p("userId");
			String friend = q.p("friendId").trim();
			if (find("doctors", "userId", me) == null || find("doctors", "userId", friend) == null) {
				return fail("医生不存在");
			}
			if (me.equals(friend)) {
				return fail("不可以添加自己为好友");
			}
			String relation = relation(me, friend);
			if ("1".equals(relation)) {
				return fail("你们已经是好友了");
			}
			if (!"1".equals(q.p("type"))) {
				befriend(me, friend);
				return ok("");
			}
			if ("D".equals(relation)) {
				return fail("您之前已发送过，请等待对方确认");
			}
			table("friendRequests").put(new JSONObject().put("id", Backend.nextId()).put("userId", me).put("friendId", friend)
					.put("reason", q.p("reason")).put("status", "0").put("dateTime", now()));
			return ok("");
		});

		// recordId: the request, or the doctor who asked (as the new-friend screen sends it); type "1" accepts
		on("api/Doctors/handleFriendRequest", q -> {
			String me = q.myId();
			JSONObject request = null;
			for (JSONObject r : rows("friendRequests")) {
				boolean named = r.optString("id").equals(q.p("recordId")) || r.optString("userId").equals(q.p("recordId"));
				if (named && r.optString("friendId").equals(me) && "0".equals(r.optString("status"))) {
					request = r;
				}
			}
			if (request == null) {
				return fail("好友申请不存在");
			}
			if ("1".equals(q.p("type"))) {
				befriend(request.optString("userId"), me);
			} else {
				request.put("status", "2");
			}
			return ok("");
		});

		on("api/Doctors/getDocInfo", q -> {
			JSONObject d = find("doctors", "userId", q.p("doctorId"));
			if (d == null) {
				return fail("医生不存在");
			}
			return ok(Backend.pick(d, "userId", "userName", "headImg").put("phone", d.optString("mobile")));
		});

		// which of the mobiles belong to registered users (as sent), with the doctor's relation to each
		on("api/Doctors/getContactList", q -> {
			String me = q.p("userId");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (String mobile : new LinkedHashSet<String>(Arrays.asList(q.p("mobiles").split(",")))) {
				JSONObject d = find("doctors", "mobile", mobile.trim());
				JSONObject p = find("patients", "mobile", mobile.trim());
				if (d != null && !d.optString("userId").equals(me)) {
					list.add(new JSONObject().put("mobile", mobile).put("userType", "D").put("status", relation(me, d.optString("userId")))
							.put("userId", d.optString("userId")).put("userName", d.optString("userName"))
							.put("headImage", d.optString("headImg")).put("jobTitle", d.optString("jobTitle"))
							.put("hospital", d.optString("hospitalName")));
				} else if (p != null) {
					list.add(new JSONObject().put("mobile", mobile).put("userType", "P").put("status", "0")
							.put("userId", p.optString("userId")).put("userName", p.optString("userName"))
							.put("headImage", p.optString("headImg")).put("jobTitle", "").put("hospital", ""));
				}
			}
			return ok(new JSONArray(list));
		});

		// the patients who follow the doctor, newest first
		on("api/Doctors/getMyFans", q -> {
			List<JSONObject> fans = new ArrayList<JSONObject>();
			for (JSONObject f : rows("fans")) {
				if (f.optString("doctorId").equals(q.p("userId")) && find("patients", "userId", f.optString("patientId")) != null) {
					fans.add(f);
				}
			}
			Collections.sort(fans, (a, b) -> b.optString("dateTime").compareTo(a.optString("dateTime")));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject f : fans) {
				JSONObject p = find("patients", "userId", f.optString("patientId"));
				list.add(new JSONObject().put("userid", p.optString("userId")).put("userName", p.optString("userName"))
						.put("headImage", p.optString("headImg")).put("gender", p.optString("gender")).put("age", age(p))
						.put("deseaseName", diseases(p)));
			}
			return ok(page(list, q.i("recordIndex", 0), PAGE));
		});

		// the user id of a patient or doctor by mobile
		on("api/Patients/getOtherInformation", q -> {
			JSONObject p = find("patients", "mobile", q.p("mobile").trim());
			JSONObject d = find("doctors", "mobile", q.p("mobile").trim());
			if (p == null && d == null) {
				return fail("用户不存在");
			}
			return ok((p != null ? p : d).optString("userId"));
		});
	}

	/** The relation of doctor me to doctor other: "1" friends, "D" me asked, "2" other asked, "0" none. */
	static String relation(String me, String other) {
		if (AccountRoutes.areFriends(me, other)) {
			return "1";
		}
		for (JSONObject r : rows("friendRequests")) {
			if ("0".equals(r.optString("status")) && r.optString("userId").equals(me) && r.optString("friendId").equals(other)) {
				return "D";
			}
		}
		for (JSONObject r : rows("friendRequests")) {
			if ("0".equals(r.optString("status")) && r.optString("userId").equals(other) && r.optString("friendId").equals(me)) {
				return "2";
			}
		}
		return "0";
	}

	/** Makes the two doctors friends; open requests between them count as accepted. */
	private static void befriend(String a, String b) throws JSONException {
		for (JSONObject r : rows("friendRequests")) {
			boolean between = r.optString("userId").equals(a) && r.optString("friendId").equals(b)
					|| r.optString("userId").equals(b) && r.optString("friendId").equals(a);
			if (between && "0".equals(r.optString("status"))) {
				r.put("status", "1");
			}
		}
		table("friends").put(new JSONObject().put("a", a).put("b", b));
	}

	/** A doctor as RO_MyFriend and the contact lists read one. */
	private static JSONObject doctorItem(JSONObject d, String me) throws JSONException {
		return new JSONObject().put("userid", d.optString("userId")).put("userName", d.optString("userName"))
				.put("headImage", d.optString("headImg")).put("gender", d.optString("gender"))
				.put("hospitalName", d.optString("hospitalName")).put("adminisName", d.optString("adminis"))
				.put("jobTitle", d.optString("jobTitle")).put("type", "D").put("status", relation(me, d.optString("userId")))
				.put("imusername", d.optString("imusername")).put("age", age(d)).put("deseaseName", d.optString("speciality"))
				.put("servertypelist", "");
	}

	/** A patient of the doctor, with the services the patient has had from the doctor. */
	private static JSONObject patientItem(JSONObject p, String doctorId) throws JSONException {
		Set<String> services = new LinkedHashSet<String>();
		for (JSONObject r : rows("caseRecords")) {
			if (r.optString("doctorId").equals(doctorId) && r.optString("patientId").equals(p.optString("userId"))
					&& !r.optString("serviceType").isEmpty()) {
				services.add(r.optString("serviceType"));
			}
		}
		return new JSONObject().put("userid", p.optString("userId")).put("userName", p.optString("userName"))
				.put("headImage", p.optString("headImg")).put("gender", p.optString("gender")).put("hospitalName", "")
				.put("adminisName", "").put("jobTitle", "").put("type", "P").put("status", "1")
				.put("imusername", p.optString("imusername")).put("age", age(p)).put("deseaseName", diseases(p))
				.put("servertypelist", String.join(",", services));
	}

	/** The stored age, else the years since the birthday ("yyyy-…"), else 0. */
	private static int age(JSONObject person) {
		try {
			if (!person.optString("age").isEmpty()) {
				return Integer.parseInt(person.optString("age"));
			}
			return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(person.optString("birthday").substring(0, 4));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String diseases(JSONObject patient) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; patient.optJSONArray("diseaseList") != null && i < patient.optJSONArray("diseaseList").length(); i++) {
			names.add(patient.optJSONArray("diseaseList").optJSONObject(i).optString("deseasename"));
		}
		return String.join(",", names);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}
}
