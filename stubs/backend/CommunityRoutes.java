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
import java.util.Date;
import java.util.List;

/**
 * Routes of the backend stand-in for community topics, comments, praise, publishing.
 * Tables: communities {communityId, communityName, communityImg, members [userId]}, topics {recordId,
 * communityId, userId, title, content, dateTime, imageList [{imageid, imageUrl, thumbnailUrl}], praisedBy [userId]},
 * topicComments {recordId, topicId, userId, commentfloor, dateTime, content, parentId, replyto},
 * uploads {fileid, fileurl}. Authors are looked up among doctors and patients.
 */
class CommunityRoutes {

	static void register() {
		on("api/Community/getCommunityIndexInfo", q -> {
			List<JSONObject> all = rows("communities");
			if (all.isEmpty()) {
				return fail("没有社区");
			}
			JSONObject c = all.get(0);
			String id = c.optString("communityId");
			List<JSONObject> topics = topics(id);
			// 热门话题: the two most praised
			List<JSONObject> hot = new ArrayList<JSONObject>(topics);
			hot.sort((a, b) -> praisers(b).length() - praisers(a).length());
			JSONArray topList = new JSONArray();
			for (JSONObject t : hot.subList(0, Math.min(2, hot.size()))) {
				String title = t.optString("title");
				topList.put(new JSONObject().put("topicId", t.optString("recordId")).put("topicTitle", title.isEmpty() ? t.optString("content") : title));
			}
			JSONObject r = new JSONObject();
			r.put("communityId", id);
			r.put("communityName", c.optString("communityName"));
			r.put("communityImg", c.opt("communityImg") == null ? JSONObject.NULL : c.opt("communityImg"));
			r.put("memberNum", String.valueOf(members(c).length()));
			r.put("topicNum", String.valueOf(topics.size()));
			r.put("joined", contains(members(c), q.p("userid")) ? "1" : "0");
			r.put("signedToday", "0");
			r.put("topList", topList);
			return ok(r);
		});
		on("api/Community/joinCommunity", q -> {
			JSONObject c = find("communities", "communityId", q.p("communityId"));
			String userId = q.p("userId");
			if (c == null) {
				return fail("社区不存在");
			}
			if (person(userId) == null) {
				return fail("用户不存在");
			}
			if (contains(members(c), userId)) {
				return fail("您已加入该社区");
			}
			members(c).put(userId);
			return ok("");
		});
		on("api/Community/getTopTopic", q -> {
			if (find("communities", "communityId", q.p("communityId")) == null) {
				return fail("社区不存在");
			}
			String me = q.myId();
			JSONArray result = new JSONArray();
			JSONArray shown = page(topics(q.p("communityId")), q.i("recordIndex", 0), 15);
			for (int i = 0; i < shown.length(); i++) {
				JSONObject t = shown.getJSONObject(i);
				JSONObject author = person(t.optString("userId"));
				JSONObject r = new JSONObject();
				r.put("hasPraise", contains(praisers(t), me) ? "1" : "0");
				r.put("recordId", t.optString("recordId"));
				r.put("headImg", author == null ? "" : author.optString("headImg"));
				r.put("userId", t.optString("userId"));
				r.put("userName", author == null ? "" : author.optString("userName"));
				r.put("nickName", author == null ? "" : author.optString("nickName"));
				r.put("title", t.optString("title"));
				r.put("content", t.optString("content"));
				r.put("dateTime", t.optString("dateTime"));
				r.put("commentNum", String.valueOf(comments(t.optString("recordId")).size()));
				r.put("praiseNum", String.valueOf(praisers(t).length()));
				r.put("imageList", t.optJSONArray("imageList") == null ? new JSONArray() : t.optJSONArray("imageList"));
				result.put(r);
			}
			return ok(result);
		});
		// type "0" praises, "1" takes the praise back
		on("api/Community/praiseTopic", q -> {
			JSONObject t = find("topics", "recordId", q.p("recordId"));
			String userId = q.p("userId");
			if (t == null) {
				return fail("话题不存在");
			}
			if (person(userId) == null) {
				return fail("用户不存在");
			}
			JSONArray praisers = praisers(t);
			int at = -1;
			for (int i = 0; i < praisers.length(); i++) {
				if (praisers.optString(i).equals(userId)) {
					at = i;
				}
			}
			if ("0".equals(q.p("type"))) {
				if (at >= 0) {
					return fail("已经点过赞，不能重复点赞");
				}
				praisers.put(userId);
			} else if ("1".equals(q.p("type"))) {
				if (at < 0) {
					return fail("还没有点过赞");
				}
				praisers.remove(at);
			} else {
				return fail("参数错误");
			}
			return ok(String.valueOf(praisers.length()));
		});
		on("api/Community/getTopicCommentList", q -> {
			if (find("topics", "recordId", q.p("recordId")) == null) {
				return fail("话题不存在");
			}
			JSONArray result = new JSONArray();
			for (JSONObject c : comments(q.p("recordId"))) {
				JSONObject author = person(c.optString("userId"));
				JSONObject r = new JSONObject();
				r.put("recordId", c.optString("recordId"));
				r.put("headImg", author == null ? "" : author.optString("headImg"));
				r.put("userId", c.optString("userId"));
				r.put("userName", author == null ? "" : author.optString("userName"));
				r.put("nickName", author == null ? "" : author.optString("nickName"));
				r.put("commentfloor", c.optString("commentfloor"));
				r.put("dateTime", c.optString("dateTime"));
				r.put("content", c.optString("content"));
				r.put("parentId", c.optString("parentId"));
				r.put("replyto", c.optString("replyto"));
				result.put(r);
			}
			return ok(result);
		});
		// files image1, image2, … (or image) in the order sent; one {fileid, fileurl} each
		on("api/Community/upload", q -> {
			if (q.files.isEmpty()) {
				return fail("请选择图片");
			}
			JSONArray result = new JSONArray();
			for (byte[] data : q.files.values()) {
				JSONObject f = Backend.store(data);
				table("uploads").put(f);
				result.put(f);
			}
			return ok(result);
		});
		on("api/Community/newTopic", q -> {
			JSONObject c = find("communities", "communityId", q.p("communityId"));
			String userId = q.p("userId");
			String content = q.p("content").trim();
			if (c == null) {
				return fail("社区不存在");
			}
			if (!contains(members(c), userId)) {
				return fail("您未加入人脉圈，请加入人脉圈再发布话题");
			}
			if (content.isEmpty()) {
				return fail("请输入话题内容");
			}
			JSONArray images = new JSONArray();
			for (String id : q.p("imageIds").split(",")) {
				if (id.trim().isEmpty()) {
					continue;
				}
				JSONObject f = find("uploads", "fileid", id.trim());
				if (f == null) {
					return fail("图片不存在");
				}
				images.put(new JSONObject().put("imageid", id.trim()).put("imageUrl", f.optString("fileurl")).put("thumbnailUrl", f.optString("fileurl")));
			}
			String recordId = nextId();
			table("topics").put(new JSONObject().put("recordId", recordId).put("communityId", c.optString("communityId"))
					.put("userId", userId).put("title", q.p("title")).put("content", content)
					.put("dateTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()))
					.put("imageList", images).put("praisedBy", new JSONArray()));
			return ok(recordId);
		});
	}

	/** A community's topics, newest first. */
	private static List<JSONObject> topics(String communityId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject t : rows("topics")) {
			if (t.optString("communityId").equals(communityId)) {
				list.add(t);
			}
		}
		list.sort((a, b) -> b.optString("dateTime").compareTo(a.optString("dateTime")));
		return list;
	}

	/** A topic's comments by floor. */
	private static List<JSONObject> comments(String topicId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : rows("topicComments")) {
			if (c.optString("topicId").equals(topicId)) {
				list.add(c);
			}
		}
		list.sort((a, b) -> a.optInt("commentfloor") - b.optInt("commentfloor"));
		return list;
	}

	/** A doctor or a patient by user id, or null. */
	private static JSONObject person(String userId) {
		JSONObject p = find("doctors", "userId", userId);
		return p != null ? p : find("patients", "userId", userId);
	}

	private static JSONArray members(JSONObject community) throws JSONException {
		if (community.optJSONArray("members") == null) {
			community.put("members", new JSONArray());
		}
		return community.optJSONArray("members");
	}

	private static JSONArray praisers(JSONObject topic) {
		if (topic.optJSONArray("praisedBy") == null) {
			try {
				topic.put("praisedBy", new JSONArray());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return topic.optJSONArray("praisedBy");
	}

	private static boolean contains(JSONArray ids, String id) {
		for (int i = 0; i < ids.length(); i++) {
			if (ids.optString(i).equals(id)) {
				return true;
			}
		}
		return false;
	}
}
