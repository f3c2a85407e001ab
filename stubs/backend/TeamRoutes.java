package backend;

import static backend.Backend.fail;
import static backend.Backend.find;
import static backend.Backend.nextId;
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
import java.util.Date;
import java.util.List;

/**
 * Routes of the backend stand-in for expert teams and the audit list.
 * Tables: teams {teamid, teamname, teamimgid, teamContent, teamExpertise, teamtype, teamRule, ordercount,
 * members [{doctorid, membertype "1" chief | "2" assistant | "3" member}]}, teamInvitations {recordId, teamid,
 * fromid, doctorid, status "0" pending | "1" joined | "D" declined, content, dateTime}, teamSettings [{teamRule}]
 * (the default rule), applications {applyId, doctorId, patientId, deseaseName, applyStatus}. A sent invitation
 * also becomes a service message (type 11, linkedSrcId = the invitation's recordId) of the invited doctor.
 */
class TeamRoutes {

	static void register() {
		// newest team first, 10 a page
		on("api/Doctors/getMyTeamList", q -> {
			String me = q.p("userId").isEmpty() ? q.myId() : q.p("userId");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject team : rows("teams")) {
				if (rank(team, me) > 0 && team.optString("teamname").contains(q.p("keyWord"))) {
					list.add(team);
				}
			}
			list.sort((a, b) -> Long.compare(Long.parseLong(b.optString("teamid")), Long.parseLong(a.optString("teamid"))));
			JSONArray r = new JSONArray();
			JSONArray teams = page(list, q.i("recordIndex", 0), 10);
			for (int i = 0; i < teams.length(); i++) {
				JSONObject team = teams.getJSONObject(i);
				JSONObject item = head(team).put("ordercount", team.optInt("ordercount"));
				JSONArray members = new JSONArray();
				for (JSONObject m : members(team)) {
					JSONObject doc = find("doctors", "userId", m.optString("doctorid"));
					members.put(new JSONObject().put("doctorid", m.optString("doctorid")).put("doctorname", doc.optString("userName"))
							.put("imageid", doc.optString("headImgId")).put("imagepath", doc.optString("headImg"))
							.put("membertype", m.optString("membertype")));
				}
				r.put(item.put("memberList", members));
			}
			return ok(r);
		});

		// type "T": teamId is a team; "I": teamId is the recordId of an invitation, whose sender is fromname
		on("api/Doctors/getTeamDetail", q -> {
			JSONObject invitation = "I".equals(q.p("type")) ? find("teamInvitations", "recordId", q.p("teamId")) : null;
			JSONObject team = find("teams", "teamid", invitation != null ? invitation.optString("teamid") : q.p("teamId"));
			if (team == null || "I".equals(q.p("type")) && invitation == null) {
				return fail("团队不存在或已解散");
			}
			JSONObject from = invitation == null ? null : find("doctors", "userId", invitation.optString("fromid"));
			JSONObject r = head(team).put("teamRule", team.optString("teamRule")).put("fromname", from == null ? "" : from.optString("userName"));
			JSONArray members = new JSONArray();
			for (JSONObject m : members(team)) {
				JSONObject doc = find("doctors", "userId", m.optString("doctorid"));
				members.put(new JSONObject().put("doctorid", m.optString("doctorid")).put("doctorname", doc.optString("userName"))
						.put("gender", doc.optString("gender")).put("hospital", doc.optString("hospitalName"))
						.put("dept", doc.optString("adminis")).put("position", doc.optString("jobTitle"))
						.put("speiality", doc.optString("speciality")).put("imageid", doc.optString("headImgId"))
						.put("imagepath", doc.optString("headImg")).put("membertype", m.optString("membertype"))
						.put("jobtitle", doc.optString("jobTitle")));
			}
			return ok(r.put("member", members));
		});

		on("api/Doctors/getTeamDefaultSettings", q -> ok(rows("teamSettings").isEmpty() ? "" : rows("teamSettings").get(0).optString("teamRule")));

		// the token's doctor founds the team and is its chief
		on("api/Doctors/createExpertTeam", q -> {
			if (q.me() == null) {
				return fail("请先登录");
			}
			if (q.p("teamname").trim().isEmpty()) {
				return fail("请输入团队名称");
			}
			String id = nextId();
			JSONObject team = new JSONObject().put("teamid", id).put("teamtype", "1").put("ordercount", 0)
					.put("members", new JSONArray().put(new JSONObject().put("doctorid", q.myId()).put("membertype", "1")));
			table("teams").put(fill(team, q));
			return ok(id);
		});

		// chief and assistants edit (the menu hides edit from plain members)
		on("api/Doctors/updateExpertTeam", q -> {
			JSONObject team = find("teams", "teamid", q.p("teamId"));
			if (team == null) {
				return fail("团队不存在或已解散");
			}
			int r = rank(team, q.myId());
			if (r < 1 || r > 2) {
				return fail("只有团队首席和助理可以修改团队资料");
			}
			if (q.p("teamname").trim().isEmpty()) {
				return fail("请输入团队名称");
			}
			fill(team, q);
			return ok("");
		});

		on("api/Doctors/dissolutionTeam", q -> {
			JSONObject team = find("teams", "teamid", q.p("teamId"));
			if (team == null) {
				return fail("团队不存在或已解散");
			}
			int r = rank(team, q.myId());
			if (r < 1 || r > 2) {
				return fail("只有团队首席和助理可以解散团队");
			}
			Backend.remove("teams", team);
			return ok("");
		});

		// answering an invitation (recordId = the invitation), or a member adding a scanned doctor (recordId = that member)
		on("api/Doctors/doctorAddToTeam", q -> {
			JSONObject team = find("teams", "teamid", q.p("teamId"));
			String userId = q.p("userId");
			if (team == null) {
				return fail("团队不存在或已解散");
			}
			JSONObject invitation = find("teamInvitations", "recordId", q.p("recordId"));
			boolean answer = invitation != null && invitation.optString("doctorid").equals(userId) && invitation.optString("teamid").equals(q.p("teamId"));
			boolean join = "1".equals(q.p("status"));
			if (answer && !"0".equals(invitation.optString("status"))) {
				return fail("该邀请已处理");
			}
			if (!answer && (rank(team, q.p("recordId")) < 1 || !q.p("recordId").equals(q.myId()) || !join)) {
				return fail("邀请已失效");
			}
			if (find("doctors", "userId", userId) == null) {
				return fail("该用户不是医生");
			}
			if (join && rank(team, userId) > 0) {
				return fail("已经是团队成员");
			}
			if (answer) {
				invitation.put("status", join ? "1" : "D");
			}
			if (!join) {
				return ok("");
			}
			team.getJSONArray("members").put(new JSONObject().put("doctorid", userId).put("membertype", "3"));
			return ok("");
		});

		// doctorIds = the acting doctor alone: leaving (not the chief); else the chief removes anyone, an assistant plain members
		on("api/Doctors/deleteTeamMember", q -> {
			JSONObject team = find("teams", "teamid", q.p("teamId"));
			String actor = q.p("userId");
			List<String> ids = ids(q.p("doctorIds"));
			if (team == null) {
				return fail("团队不存在或已解散");
			}
			int r = rank(team, actor);
			if (ids.isEmpty()) {
				return fail("请选择要移出的成员");
			}
			if (ids.equals(Arrays.asList(actor))) {
				if (r == 1) {
					return fail("团队首席不能退出团队");
				}
			} else {
				for (String id : ids) {
					int t = rank(team, id);
					if (t < 1 || id.equals(actor) || r != 1 && !(r == 2 && t == 3)) {
						return fail("没有权限移出该成员");
					}
				}
			}
			JSONArray a = team.getJSONArray("members");
			for (int i = a.length() - 1; i >= 0; i--) {
				if (ids.contains(a.getJSONObject(i).optString("doctorid"))) {
					a.remove(i);
				}
			}
			return ok("");
		});

		// the chief names the assistants: members in doctorIds become "2", the others "3"
		on("api/Doctors/setTeamManager", q -> {
			JSONObject team = find("teams", "teamid", q.p("teamId"));
			if (team == null) {
				return fail("团队不存在或已解散");
			}
			if (rank(team, q.myId()) != 1) {
				return fail("只有团队首席可以设置助理");
			}
			List<String> ids = ids(q.p("doctorIds"));
			for (JSONObject m : members(team)) {
				if (!"1".equals(m.optString("membertype"))) {
					m.put("membertype", ids.contains(m.optString("doctorid")) ? "2" : "3");
				}
			}
			return ok("");
		});

		on("api/Doctors/teamInvitation", q -> {
			JSONObject team = find("teams", "teamid", q.p("teamId"));
			String from = q.p("userId");
			List<String> ids = ids(q.p("doctorIds"));
			if (team == null) {
				return fail("团队不存在或已解散");
			}
			if (rank(team, from) < 1) {
				return fail("您不是该团队成员");
			}
			for (String id : ids) {
				if (find("doctors", "userId", id) == null) {
					return fail("医生不存在");
				}
				if (rank(team, id) > 0) {
					return fail("该医生已经是团队成员");
				}
				if (pending(team.optString("teamid"), id) != null) {
					return fail("已经邀请过该医生，请等待回复");
				}
			}
			if (ids.isEmpty()) {
				return fail("请选择要邀请的医生");
			}
			for (String id : ids) {
				String recordId = nextId();
				table("teamInvitations").put(new JSONObject().put("recordId", recordId).put("teamid", team.optString("teamid"))
						.put("fromid", from).put("doctorid", id).put("status", "0").put("content", q.p("content")).put("dateTime", now()));
				table("serviceMessages").put(new JSONObject().put("messageId", nextId()).put("userId", id).put("messageType", 11)
						.put("messageTitle", "团队邀请").put("messageBody", q.p("content")).put("dateTime", now()).put("linkedSrcId", recordId));
			}
			return ok("");
		});

		// invitations to the teams the token's doctor belongs to
		on("api/Doctors/getTeamInvitationList", q -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject o : rows("teamInvitations")) {
				JSONObject team = find("teams", "teamid", o.optString("teamid"));
				if (team != null && rank(team, q.myId()) > 0) {
					list.add(new JSONObject().put("teamid", o.optString("teamid")).put("doctorid", o.optString("doctorid"))
							.put("status", o.optString("status")));
				}
			}
			return ok(page(list, q.i("recordIndex", 0), 100));
		});

		on("api/Doctors/getApplyList", q -> {
			JSONArray r = new JSONArray();
			for (JSONObject o : rows("applications")) {
				JSONObject p = find("patients", "userId", o.optString("patientId"));
				if (o.optString("doctorId").equals(q.myId()) && p != null) {
					r.put(new JSONObject().put("applyId", o.optString("applyId")).put("headImage", p.optString("headImg"))
							.put("patientName", p.optString("userName")).put("gender", p.optString("gender").toUpperCase())
							.put("age", p.optString("age")).put("deseaseName", o.optString("deseaseName"))
							.put("applyStatus", o.optString("applyStatus")));
				}
			}
			return ok(r);
		});
	}

	/** The doctor's member type in the team (1 chief, 2 assistant, 3 member), 0 when not a member. */
	static int rank(JSONObject team, String doctorId) {
		for (JSONObject m : members(team)) {
			if (m.optString("doctorid").equals(doctorId)) {
				return m.optInt("membertype");
			}
		}
		return 0;
	}

	private static List<JSONObject> members(JSONObject team) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray a = team.optJSONArray("members");
		for (int i = 0; a != null && i < a.length(); i++) {
			list.add(a.optJSONObject(i));
		}
		return list;
	}

	private static JSONObject pending(String teamId, String doctorId) {
		for (JSONObject o : rows("teamInvitations")) {
			if (o.optString("teamid").equals(teamId) && o.optString("doctorid").equals(doctorId) && "0".equals(o.optString("status"))) {
				return o;
			}
		}
		return null;
	}

	/** The fields both team replies share; the picture's url comes from the upload. */
	private static JSONObject head(JSONObject team) throws JSONException {
		JSONObject img = find("uploads", "fileid", team.optString("teamimgid"));
		return new JSONObject().put("teamid", team.optString("teamid")).put("teamname", team.optString("teamname"))
				.put("teamimgid", team.optString("teamimgid")).put("teamimgidpath", img == null ? "" : img.optString("fileurl"))
				.put("teamContent", team.optString("teamContent")).put("teamExpertise", team.optString("teamExpertise"))
				.put("teamtype", team.optString("teamtype"));
	}

	private static JSONObject fill(JSONObject team, Backend.Req q) throws JSONException {
		for (String f : new String[] { "teamname", "teamimgid", "teamContent", "teamExpertise", "teamRule" }) {
			team.put(f, q.p(f));
		}
		return team;
	}

	private static List<String> ids(String csv) {
		List<String> list = new ArrayList<String>();
		for (String id : csv.split(",")) {
			if (!id.trim().isEmpty()) {
				list.add(id.trim());
			}
		}
		return list;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}
}
