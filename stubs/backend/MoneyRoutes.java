package backend;

import static backend.Backend.fail;
import static backend.Backend.find;
import static backend.Backend.nextId;
import static backend.Backend.ok;
import static backend.Backend.rows;
import static backend.Backend.table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes of the backend stand-in for service messages, red packets, earnings, withdrawal, bank card.
 * Tables: serviceMessages {messageId, userId, messageType (int), messageTitle, messageBody, dateTime, linkedSrcId},
 * redPacks {recordId, type "0" lucky | "1" plain, packCount, shares [amounts still to take, in order],
 * received [{userid, money, dataTime}]}, serviceIncome {userId, ondate, income, incount, prerevenue, precount} (one
 * row a day), cashOuts {recordid, userId, money, createdtime, status, paytime}, bankCards {userId, cardNumber,
 * bankDeposit, holderName}, and doctors.payPwd (upper-case MD5 hex, "" = none).
 * A doctor's balance is his service income and red-packet shares less his withdrawals.
 * The seed gives its dates as "today-N" (N days before the day it is loaded), so it stays recent whenever it runs:
 * each route first turns them into dates.
 */
class MoneyRoutes {

	private static final Pattern TODAY = Pattern.compile("today-(\\d+)");
	/** The state whose seed dates have been turned into dates already. */
	private static JSONObject dated;

	static void register() {
		// the doctor's messages since startDate (yyyy-MM-dd), newest first; messageType "" = all
		on("api/Doctors/getServiceMessageList", q -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject m : rows("serviceMessages")) {
				if (m.optString("userId").equals(q.p("userId")) && m.optString("dateTime").compareTo(q.p("startDate")) >= 0
						&& (q.p("messageType").isEmpty() || m.optString("messageType").equals(q.p("messageType")))) {
					list.add(m);
				}
			}
			list.sort((a, b) -> b.optString("dateTime").compareTo(a.optString("dateTime")));
			JSONArray r = new JSONArray();
			for (JSONObject m : list) {
				r.put(Backend.pick(m, "messageId", "messageType", "messageTitle", "messageBody", "dateTime", "linkedSrcId"));
			}
			return ok(r);
		});

		// "1" a share is left for the doctor, "2" all shares are taken, "3" the doctor has his share already
		on("api/Doctors/snatchRedPack", q -> {
			JSONObject pack = find("redPacks", "recordId", q.p("recordId"));
			if (pack == null) {
				return fail("红包不存在");
			}
			String status = share(pack, q.p("userid")) != null ? "3" : pack.getJSONArray("shares").length() == 0 ? "2" : "1";
			return new JSONObject().put("status", status).put("message", "").put("result", "");
		});

		// gives the doctor the next share, once
		on("api/Doctors/openRedPack", q -> {
			JSONObject pack = find("redPacks", "recordId", q.p("recordId"));
			if (pack == null) {
				return fail("红包不存在");
			}
			if (share(pack, q.p("userid")) != null) {
				return fail("您已经领取过这个红包了");
			}
			JSONArray shares = pack.getJSONArray("shares");
			if (shares.length() == 0) {
				return fail("红包已被抢光了");
			}
			double money = shares.getDouble(0);
			shares.remove(0);
			pack.getJSONArray("received").put(new JSONObject().put("userid", q.p("userid")).put("money", money).put("dataTime", now("'T'")));
			return ok(new JSONObject().put("msg", "").put("money", amount(money)));
		});

		// who received what; the largest share of a finished lucky packet is the best ("Y")
		on("api/Doctors/redPackRecListWithTotal", q -> {
			JSONObject pack = find("redPacks", "recordId", q.p("recordId"));
			if (pack == null) {
				return fail("红包不存在");
			}
			JSONArray received = pack.getJSONArray("received");
			double best = -1;
			if ("0".equals(pack.optString("type")) && pack.getJSONArray("shares").length() == 0) {
				for (int i = 0; i < received.length(); i++) {
					best = Math.max(best, received.getJSONObject(i).getDouble("money"));
				}
			}
			JSONArray items = new JSONArray();
			for (int i = 0; i < received.length(); i++) {
				JSONObject s = received.getJSONObject(i);
				JSONObject doc = find("doctors", "userId", s.optString("userid"));
				String name = doc == null ? "" : doc.optString("nickName").isEmpty() ? doc.optString("userName") : doc.optString("nickName");
				items.put(new JSONObject().put("userid", s.optString("userid")).put("nickName", name)
						.put("headImg", doc == null ? "" : doc.optString("headImg")).put("money", amount(s.getDouble("money")))
						.put("best", s.getDouble("money") == best ? "Y" : "N").put("dataTime", s.optString("dataTime")));
			}
			return ok(new JSONObject().put("packCount", pack.optString("packCount")).put("sendCount", String.valueOf(received.length()))
					.put("listItem", items));
		});

		on("api/Doctors/remainMoneyOfCurrentMonth", q -> {
			String id = q.p("userId");
			String month = now("").substring(0, 7);
			return ok(new JSONObject().put("balance", round(balance(id))).put("in", round(income(id, month)))
					.put("out", round(withdrawn(id, month))));
		});

		// what may be withdrawn
		on("api/Doctors/remainMoney", q -> ok(amount(balance(q.p("doctorId")))));

		// the doctor's service income of a month (yyyy-MM), day by day, newest first
		on("api/Doctors/myIncome4Month", q -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject d : rows("serviceIncome")) {
				if (d.optString("userId").equals(q.p("userId")) && d.optString("ondate").startsWith(q.p("month"))) {
					list.add(d);
				}
			}
			list.sort((a, b) -> b.optString("ondate").compareTo(a.optString("ondate")));
			JSONArray r = new JSONArray();
			for (JSONObject d : list) {
				r.put(new JSONObject().put("ondate", d.optString("ondate")).put("income", d.getDouble("income"))
						.put("ordercount", String.valueOf(d.getInt("incount") + d.getInt("precount"))).put("prerevenue", d.getDouble("prerevenue"))
						.put("precount", d.getInt("precount")).put("incount", d.getInt("incount")));
			}
			return ok(new JSONObject().put("myIncome4MonthList", r));
		});

		// the red-packet shares the doctor received, newest first
		on("api/Doctors/myBonusList", q -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject pack : rows("redPacks")) {
				JSONObject s = share(pack, q.p("userId"));
				if (s != null) {
					list.add(new JSONObject().put("date", s.optString("dataTime").replace('T', ' ')).put("type", pack.optString("type"))
							.put("amounts", s.getDouble("money")));
				}
			}
			list.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
			return ok(new JSONObject().put("BonusListItem", new JSONArray(list)));
		});

		// the doctor's withdrawals, newest first; amount and status as the list shows them
		on("api/Doctors/myCashOutList", q -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : rows("cashOuts")) {
				if (c.optString("userId").equals(q.p("userId"))) {
					list.add(c);
				}
			}
			list.sort((a, b) -> b.optString("createdtime").compareTo(a.optString("createdtime")));
			JSONArray r = new JSONArray();
			for (JSONObject c : list) {
				r.put(new JSONObject().put("recordid", c.optString("recordid")).put("createdtime", c.optString("createdtime"))
						.put("cashamount", amount(c.getDouble("money")) + " 元").put("status", c.optString("status"))
						.put("paytime", c.optString("paytime")));
			}
			return ok(r);
		});

		on("api/Doctors/cashOut", q -> {
			JSONObject doc = find("doctors", "userId", q.p("userId"));
			if (doc == null) {
				return fail("用户不存在");
			}
			if (doc.optString("payPwd").isEmpty()) {
				return fail("请先设置提现密码");
			}
			if (!doc.optString("payPwd").equalsIgnoreCase(q.p("payPwd"))) {
				return fail("提现密码错误");
			}
			if (find("bankCards", "userId", doc.optString("userId")) == null) {
				return fail("请先绑定银行卡");
			}
			int money = q.i("money", 0);
			if (money < 100) {
				return fail("提现金额不得低于100元");
			}
			if (money > balance(doc.optString("userId"))) {
				return fail("余额不足");
			}
			table("cashOuts").put(new JSONObject().put("recordid", nextId()).put("userId", doc.optString("userId")).put("money", money)
					.put("createdtime", now(" ")).put("status", "处理中").put("paytime", ""));
			return ok("");
		});

		on("api/Patients/hasPayPwd", q -> {
			JSONObject doc = find("doctors", "userId", q.p("userid"));
			return ok(String.valueOf(doc != null && !doc.optString("payPwd").isEmpty()));
		});

		// needs the code sent for a withdrawal password (getVerifyCode type 2) to the doctor's mobile
		on("api/Patients/setPayPwd", q -> {
			JSONObject doc = find("doctors", "userId", q.p("userId"));
			if (doc == null) {
				return fail("用户不存在");
			}
			JSONObject code = find("verifyCodes", "mobile", doc.optString("mobile"));
			if (code == null || !"2".equals(code.optString("type")) || !code.optString("code").equals(q.p("verifyCode"))) {
				return fail("验证码错误");
			}
			if (q.p("payPwd").isEmpty()) {
				return fail("提现密码不能为空");
			}
			Backend.remove("verifyCodes", code);
			doc.put("payPwd", q.p("payPwd"));
			return ok("");
		});

		on("api/Patients/changePayPwd", q -> {
			JSONObject doc = find("doctors", "userId", q.p("userId"));
			if (doc == null) {
				return fail("用户不存在");
			}
			if (doc.optString("payPwd").isEmpty() || !doc.optString("payPwd").equalsIgnoreCase(q.p("oldPassword"))) {
				return fail("原提现密码错误");
			}
			if (q.p("newPassword").isEmpty()) {
				return fail("提现密码不能为空");
			}
			doc.put("payPwd", q.p("newPassword"));
			return ok("");
		});

		on("api/Doctors/getMyBankCard", q -> {
			JSONObject card = find("bankCards", "userId", q.p("userid"));
			return card == null ? fail("未绑定银行卡") : ok(Backend.pick(card, "cardNumber", "bankDeposit", "holderName"));
		});

		// saves (or replaces) the doctor's card
		on("api/Doctors/myBankCard", q -> {
			if (find("doctors", "userId", q.p("userId")) == null) {
				return fail("用户不存在");
			}
			if (q.p("cardNumber").isEmpty() || q.p("bankDeposit").isEmpty()) {
				return fail("请填写开户行与卡号");
			}
			JSONObject card = find("bankCards", "userId", q.p("userId"));
			if (card == null) {
				card = new JSONObject().put("userId", q.p("userId"));
				table("bankCards").put(card);
			}
			card.put("cardNumber", q.p("cardNumber")).put("bankDeposit", q.p("bankDeposit")).put("holderName", q.p("holderName"));
			return ok("");
		});
	}

	/** Registers a route that first turns the seed's "today-N" into dates. */
	private static void on(String path, Backend.Route route) {
		Backend.on(path, q -> {
			if (dated != Backend.db) {
				for (String t : new String[] { "serviceMessages", "redPacks", "serviceIncome", "cashOuts" }) {
					date(table(t));
				}
				dated = Backend.db;
			}
			return route.handle(q);
		});
	}

	private static void date(Object o) throws JSONException {
		if (o instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) o).length(); i++) {
				date(((JSONArray) o).get(i));
			}
		} else if (o instanceof JSONObject) {
			JSONObject r = (JSONObject) o;
			List<String> keys = new ArrayList<String>();
			for (Iterator<String> it = r.keys(); it.hasNext();) {
				keys.add(it.next());
			}
			for (String key : keys) {
				Matcher m = r.get(key) instanceof String ? TODAY.matcher(r.getString(key)) : null;
				if (m != null && m.find()) {
					Calendar day = Calendar.getInstance();
					day.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(m.group(1)));
					r.put(key, m.replaceFirst(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())));
				} else {
					date(r.get(key));
				}
			}
		}
	}

	/** The doctor's share of the packet, or null. */
	private static JSONObject share(JSONObject pack, String userId) throws JSONException {
		JSONArray received = pack.getJSONArray("received");
		for (int i = 0; i < received.length(); i++) {
			if (received.getJSONObject(i).optString("userid").equals(userId)) {
				return received.getJSONObject(i);
			}
		}
		return null;
	}

	/** Service income and red-packet shares of the month (yyyy-MM; "" = ever). */
	private static double income(String userId, String month) throws JSONException {
		double sum = 0;
		for (JSONObject d : rows("serviceIncome")) {
			if (d.optString("userId").equals(userId) && d.optString("ondate").startsWith(month)) {
				sum += d.getDouble("income");
			}
		}
		for (JSONObject pack : rows("redPacks")) {
			JSONObject s = share(pack, userId);
			if (s != null && s.optString("dataTime").startsWith(month)) {
				sum += s.getDouble("money");
			}
		}
		return sum;
	}

	/** Withdrawals of the month (yyyy-MM; "" = ever). */
	private static double withdrawn(String userId, String month) throws JSONException {
		double sum = 0;
		for (JSONObject c : rows("cashOuts")) {
			if (c.optString("userId").equals(userId) && c.optString("createdtime").startsWith(month)) {
				sum += c.getDouble("money");
			}
		}
		return sum;
	}

	private static double balance(String userId) throws JSONException {
		return income(userId, "") - withdrawn(userId, "");
	}

	private static double round(double money) {
		return Math.round(money * 100) / 100.0;
	}

	private static String amount(double money) {
		return String.format(Locale.US, "%.2f", money);
	}

	/** Now as yyyy-MM-dd?HH:mm:ss, with the separator given ("'T'" or " "). */
	private static String now(String separator) {
		return new SimpleDateFormat("yyyy-MM-dd" + separator + "HH:mm:ss").format(new Date());
	}
}
