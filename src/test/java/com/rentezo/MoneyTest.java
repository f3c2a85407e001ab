/*
 * Drives the money screens of the doctor app through the shared test helpers and checks them
 * against the Backend tables. It covers service messages and the screens their rows open, red
 * packets, the earnings page and its three lists, withdrawal with its amount and password rules,
 * the withdrawal password and the bank card. Each test logs in, reaches a screen by clicks or by
 * opening it with an intent, and waits for replies to land. It then compares the text on screen
 * and, where an action writes data, the matching Backend rows. Several tests also edit Backend
 * rows partway through to force a server-side outcome.
 */
package com.rentezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentezo.aikangdoctor.activity.main.DoctorGetHongbaoDetialActivity;
import com.rentezo.aikangdoctor.activity.main.DoctorOpenRedpackActivity;
import com.rentezo.aikangdoctor.activity.main.DoctorReceiveSysMsgListActivity;
import com.rentezo.aikangdoctor.activity.main.DoctorSysMsgInfoActivity;
import com.rentezo.aikangdoctor.activity.main.MainActivity;
import com.rentezo.aikangdoctor.activity.pagecontact.Activity_Contact_NewFriend;
import com.rentezo.aikangdoctor.activity.pagemain.Activity_Order;
import com.rentezo.aikangdoctor.activity.pagemain.HomePageMyHarvestActivity;
import com.rentezo.aikangdoctor.activity.pagemain.HomePageMyHarvestTiXianActivity;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineBankCardInfo;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineSafe;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineSafeChangeTiXianPwd;
import com.rentezo.aikangdoctor.adapter.SysMsgListInfo;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.Parseutil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import backend.Backend;

/** Money: service messages, red packets, earnings, withdrawal, withdrawal password, bank card. */
public class MoneyTest extends AppTest {

	/**
	 * Reads a TextView's current text; the cast fails if the id belongs to some other kind of view
	 * on that screen.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The home page's message button opens the list; waits for its messages. */
	private static DoctorReceiveSysMsgListActivity messages(MainActivity main) {
		click(main, R.id.home_page_nav_remind);
		DoctorReceiveSysMsgListActivity list = next(main, DoctorReceiveSysMsgListActivity.class);
		// A non-empty adapter is the sign that the message request has answered, so callers can
		// read counts and rows without waiting again.
		waitFor(() -> ((ListView) list.findViewById(R.id.sys_msg_list_listview)).getAdapter().getCount() > 0);
		return list;
	}

	/** Taps the first message of the type (and linked id, when given). */
	private static void tap(DoctorReceiveSysMsgListActivity screen, int type, String linkedSrcId) {
		ListView list = screen.findViewById(R.id.sys_msg_list_listview);
		// Rows are scanned in adapter order, and the first match wins when several messages share
		// a type.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			SysMsgListInfo m = (SysMsgListInfo) list.getAdapter().getItem(i);
			// A null linkedSrcId matches any message of the type; otherwise both must match, so
			// type 7 with "501" selects that one red packet.
			if (m.getMsg_type() == type && (linkedSrcId == null || linkedSrcId.equals(m.getMsg_linkedSrcId()))) {
				// The row view is built fresh by getView and clicked at its inner layout, which is
				// the view whose click starts the next screen in these tests.
				list.getAdapter().getView(i, null, list).findViewById(R.id.sys_msg_relativelayout).performClick();
				return;
			}
		}
		// Failing here keeps a missing message from surfacing later as a confusing navigation
		// failure.
		throw new AssertionError("no message of type " + type);
	}

	private static HomePageMyHarvestActivity harvest(MainActivity main) {
		click(main, R.id.home_page_my_harvest);
		HomePageMyHarvestActivity harvest = next(main, HomePageMyHarvestActivity.class);
		// Any text other than 0.00 is taken as the earnings reply having arrived; for a doctor
		// whose total really is 0.00 this condition never turns true.
		waitFor(() -> !text(harvest, R.id.home_page_my_harvest_month_harvest).equals("0.00"));
		return harvest;
	}

	/** The rows of a list as its adapter shows them, one text block a row. */
	private static String rows(Activity a, int id) {
		ListView list = a.findViewById(id);
		StringBuilder sb = new StringBuilder();
		// The adapter is checked for null on every pass, so a list with no adapter yet gives an
		// empty string, which is what the length-greater-than-zero waits poll on.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Each row ends with a bar, so two rows give "a|b|", and split on the bar yields 2
			// because String.split drops the empty tail.
			sb.append(texts(list.getAdapter().getView(i, null, list))).append("|");
		}
		return sb.toString();
	}

	/** The message of the latest DialogUtils.showMsg box, or of the latest AlertDialog. */
	private static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d == null ? null : d.findViewById(R.id.tv_message);
		// A custom DialogUtils box with tv_message wins; otherwise an AlertDialog's own message is
		// used; with no dialog, or one of neither kind, the result is an empty string, so
		// equals-based waits keep polling.
		return v != null ? ((TextView) v).getText().toString() : d instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : "";
	}

	private static int received(String packId, String userId) {
		JSONArray a = Backend.find("redPacks", "recordId", packId).optJSONArray("received");
		int n = 0;
		// Counts the entries whose userid matches, so one successful snatch gives 1 and a second
		// recorded receipt would give 2.
		for (int i = 0; i < a.length(); i++) {
			n += a.optJSONObject(i).optString("userid").equals(userId) ? 1 : 0;
		}
		return n;
	}

	private static int shares(String packId) {
		// Length of the shares array still held by the pack, read straight from the Backend row.
		return Backend.find("redPacks", "recordId", packId).optJSONArray("shares").length();
	}

	@Test
	public void serviceMessagesListAndOpenTheirScreens() {
		DoctorReceiveSysMsgListActivity screen = messages(login());
		ListView list = screen.findViewById(R.id.sys_msg_list_listview);
		// the doctor's messages of the last seven days, newest first; a system notice shows its title
		assertEquals(13, list.getAdapter().getCount());
		assertEquals("501", ((SysMsgListInfo) list.getAdapter().getItem(0)).getMsg_linkedSrcId());
		assertTrue(rows(screen, R.id.sys_msg_list_listview).contains("系统维护通知"));
		assertTrue(!rows(screen, R.id.sys_msg_list_listview).contains("新版本上线"));

		// Type 0 is the system notice; it opens DoctorSysMsgInfoActivity, whose title and body are
		// checked before the route table is walked.
		tap(screen, 0, null);
		DoctorSysMsgInfoActivity info = next(screen, DoctorSysMsgInfoActivity.class);
		assertEquals("系统维护通知", text(info, R.id.sys_msg_sysinfo_title_));
		assertEquals("本周六凌晨2:00至4:00系统升级维护，期间暂停在线服务。", text(info, R.id.sys_msg_sysinfo_body));

		// Each entry holds a message type, the activity it must start, the extra key to read and
		// the value that extra must carry; types 1, 3 and 10 all land on tab 0, while 4 and 5 pick
		// tabs 1 and 2.
		Object[][] routes = { { 1, Activity_Order.class, "tab_control", "0" }, { 3, Activity_Order.class, "tab_control", "0" },
				{ 4, Activity_Order.class, "tab_control", "1" }, { 5, Activity_Order.class, "tab_control", "2" },
				{ 10, Activity_Order.class, "tab_control", "0" }, { 6, Activity_Contact_NewFriend.class, "u_id", doctorId(2) },
				{ 9, DoctorSysMsgInfoActivity.class, "sys_title", "提现通知" } };
		for (Object[] r : routes) {
			tap(screen, (Integer) r[0], null);
			// getNextStartedActivity removes the intent it returns, so each pass sees only what
			// its own tap started; Robolectric only records the start, so the same list screen
			// takes the next tap.
			Intent started = shadowOf(screen).getNextStartedActivity();
			assertEquals(((Class<?>) r[1]).getName(), started.getComponent().getClassName());
			assertEquals(r[3], started.getStringExtra((String) r[2]));
		}
	}

	@Test
	public void redPacketIsSnatchedOpenedAndItsReceiversListed() {
		DoctorReceiveSysMsgListActivity screen = messages(login());
		// Pack 501 has not yet been opened by doctor 1, so the tap leads to the open screen rather
		// than the detail screen.
		tap(screen, 7, "501");
		DoctorOpenRedpackActivity open = next(screen, DoctorOpenRedpackActivity.class);
		assertEquals("发了一个红包，金额随机", text(open, R.id.tv_message));
		click(open, R.id.hongbao_chai);
		DoctorGetHongbaoDetialActivity detail = next(open, DoctorGetHongbaoDetialActivity.class);
		// "3/5" means three shares taken of five, which leaves the 5 - 3 = 2 shares asserted
		// below.
		waitFor(() -> text(detail, R.id.hongbao_lingqu_info).equals("3/5 个"));
		assertEquals("康爱医生的红包", text(detail, R.id.hongbao_gongxi_info));
		assertEquals("6.66 元", text(detail, R.id.hongbao_jine));
		String rows = rows(detail, R.id.hongbao_qitaren_info_detial);
		assertTrue(rows.contains("李医生") && rows.contains("5.18 元") && rows.contains("张医生") && rows.contains("6.66 元"));
		// Exactly one receipt for doctor 1 shows that the snatch was recorded once.
		assertEquals(1, received("501", doctorId(1)));
		assertEquals(2, shares("501"));
	}

	@Test
	public void openedAndEmptiedRedPackets() throws Exception {
		DoctorReceiveSysMsgListActivity screen = messages(login());
		// one the doctor opened already goes straight to the receivers, his share shown
		tap(screen, 7, "503");
		DoctorGetHongbaoDetialActivity detail = next(screen, DoctorGetHongbaoDetialActivity.class);
		waitFor(() -> text(detail, R.id.hongbao_jine).equals("8.88 元"));

		// and opening it again gives nothing more
		Intent again = new Intent().putExtra("redpackid", "503").putExtra("redpackStatus", "1");
		DoctorOpenRedpackActivity open = open(DoctorOpenRedpackActivity.class, again);
		click(open, R.id.hongbao_chai);
		waitFor(() -> "您已经领取过这个红包了".equals(toast()));
		// One receipt and one share, as before, so the refused repeat took nothing.
		assertEquals(1, received("503", doctorId(1)));
		assertEquals(1, shares("503"));

		// one whose shares are all taken says it is gone
		tap(screen, 7, "502");
		DoctorOpenRedpackActivity gone = next(screen, DoctorOpenRedpackActivity.class);
		assertEquals("红包派完了，下次手要快点哦!", text(gone, R.id.tv_message));
		// With no shares left, the open button is hidden and a snatch cannot even be tried.
		assertEquals(View.GONE, gone.findViewById(R.id.hongbao_chai).getVisibility());

		// and one emptied between snatching and opening shows the server's message
		tap(screen, 7, "501");
		DoctorOpenRedpackActivity late = next(screen, DoctorOpenRedpackActivity.class);
		// Emptying shares after the screen opens but before the tap makes the server refuse; the
		// screen then shows the same gone text as pack 502, and no receipt is written.
		Backend.find("redPacks", "recordId", "501").put("shares", new JSONArray());
		click(late, R.id.hongbao_chai);
		waitFor(() -> "红包已被抢光了".equals(toast()));
		assertEquals("红包派完了，下次手要快点哦!", text(late, R.id.tv_message));
		assertEquals(0, received("501", doctorId(1)));
	}

	@Test
	public void earningsShowTheMonthAndTheThreeLists() {
		HomePageMyHarvestActivity harvest = harvest(login());
		// balance: 1000.50 service income + 31.48 red packets - 500 withdrawn; this month: today's income and share
		assertEquals("531.98", text(harvest, R.id.home_page_my_harvest_month_harvest));
		assertEquals("128.88", text(harvest, R.id.tv_money_in));
		assertEquals("0.00", text(harvest, R.id.tv_money_out));

		// %td is the zero-padded day of the month, so the expected first row is keyed by today's
		// day.
		String day = String.format("%td日", Calendar.getInstance());
		waitFor(() -> rows(harvest, R.id.lv_harvest).length() > 0);
		// A single row: the day, then 120.00 over 2 orders and 60.00 over 1 order, closed by the
		// bar that rows adds.
		assertEquals(day + "\n120.00元/2单\n60.00元/1单\n|", rows(harvest, R.id.lv_harvest));
		assertEquals("本月服务收入：120.00元", text(harvest, R.id.tv_total_display));

		click(harvest, R.id.home_page_my_harvest_hongbao);
		// Switching tabs loads the red-packet list; the count text shows the reply arrived, and
		// 31.48 matches the red-packet part of the balance.
		waitFor(() -> text(harvest, R.id.tv_redpack_count).equals("共3个红包"));
		assertEquals("31.48元", text(harvest, R.id.tv_total));
		assertTrue(rows(harvest, R.id.lv_redpack).startsWith("拼手气红包\n"));
		assertTrue(rows(harvest, R.id.lv_redpack).contains("普通红包\n"));

		click(harvest, R.id.home_page_my_harvest_withdraw);
		waitFor(() -> rows(harvest, R.id.lv_withdraw).length() > 0);
		String withdrawals = rows(harvest, R.id.lv_withdraw);
		// The first withdrawal row must begin with characters 5 to 9 of record 801's createdtime,
		// then its amount and paid status, so the check follows the stored record instead of a
		// fixed text.
		assertTrue(withdrawals.startsWith(Backend.find("cashOuts", "recordid", "801").optString("createdtime").substring(5, 10) + "\n300.00 元\n已到账\n"));
		// The two existing withdrawals give two bar-separated rows.
		assertEquals(2, withdrawals.split("\\|").length);

		// with a card on file, 提现 opens the withdrawal screen
		click(harvest, R.id.tv_withdraw);
		next(harvest, HomePageMyHarvestTiXianActivity.class);

		// a screen closed before its withdrawals arrive takes the reply without crashing
		ActivityController<HomePageMyHarvestActivity> closed = Robolectric.buildActivity(HomePageMyHarvestActivity.class).setup();
		click(closed.get(), R.id.home_page_my_harvest_withdraw);
		closed.pause().stop().destroy();
		settle();
	}

	/** Types the amount, taps 提现 and answers the password box; returns the dialog's message. */
	private static void withdraw(HomePageMyHarvestTiXianActivity screen, String money, String password) {
		type(screen, R.id.home_page_my_harvest_tixian_input_num, money);
		click(screen, R.id.home_page_my_harvest_tixian_submit);
		// Waits for an AlertDialog whose custom view is an EditText, which tells the password box
		// apart from the message boxes that dialog() reads.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView() instanceof EditText);
		AlertDialog box = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(box).getView()).setText(password);
		// The positive button submits the password; the outcome appears as a dialog that callers
		// read through dialog().
		box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static HomePageMyHarvestTiXianActivity tixian() {
		HomePageMyHarvestTiXianActivity screen = open(HomePageMyHarvestTiXianActivity.class);
		// 531 is the whole-yuan part of the 531.98 balance, so seeing it means the balance reply
		// has arrived.
		waitFor(() -> text(screen, R.id.home_page_my_harvest_tixian_num_zuida).equals("(最大可提现金额: 531 元)"));
		return screen;
	}

	@Test
	public void withdrawalLowersTheBalanceAndIsListed() {
		HomePageMyHarvestActivity harvest = harvest(login());
		click(harvest, R.id.tv_withdraw);
		HomePageMyHarvestTiXianActivity screen = next(harvest, HomePageMyHarvestTiXianActivity.class);
		waitFor(() -> text(screen, R.id.home_page_my_harvest_tixian_num_zuida).equals("(最大可提现金额: 531 元)"));
		waitFor(() -> text(screen, R.id.home_page_my_harvest_tixian_kahao).equals("6222021001122334455"));
		withdraw(screen, "200", "666888");
		waitFor(() -> "您已成功申请提现：200 元".equals(dialog()));
		// Index 2 is the third cashOuts row, the one added after the two existing withdrawals.
		assertEquals(200, Backend.table("cashOuts").optJSONObject(2).optInt("money"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(screen, R.id.home_page_my_harvest_tixian_num_zuida).equals("(最大可提现金额: 331 元)"));

		HomePageMyHarvestActivity after = open(HomePageMyHarvestActivity.class);
		// The reopened earnings page shows the same drop, 531.98 to 331.98, and counts the 200.00
		// as money out.
		waitFor(() -> text(after, R.id.home_page_my_harvest_month_harvest).equals("331.98"));
		assertEquals("200.00", text(after, R.id.tv_money_out));
		click(after, R.id.home_page_my_harvest_withdraw);
		// Three rows now: the two earlier withdrawals plus the new one, which is still processing.
		waitFor(() -> rows(after, R.id.lv_withdraw).split("\\|").length == 3);
		assertTrue(rows(after, R.id.lv_withdraw).contains("200.00 元\n处理中\n"));
	}

	@Test
	public void withdrawalRules() {
		login();
		HomePageMyHarvestTiXianActivity screen = tixian();
		// amounts the code refuses before asking for the password
		type(screen, R.id.home_page_my_harvest_tixian_input_num, "532");
		click(screen, R.id.home_page_my_harvest_tixian_submit);
		waitFor(() -> "提现金额不能超过最大可提现金额".equals(toast()));
		type(screen, R.id.home_page_my_harvest_tixian_input_num, "99");
		click(screen, R.id.home_page_my_harvest_tixian_submit);
		waitFor(() -> "提现金额不得低于100元".equals(toast()));

		// a wrong password is refused with the server's message
		withdraw(screen, "100", "123456");
		waitFor(() -> "提现密码错误".equals(dialog()));
		// Still only the two earlier rows, so the refused request wrote nothing.
		assertEquals(2, Backend.table("cashOuts").length());
	}

	@Test
	public void withdrawalPasswordIsSetAndThenChanged() {
		// Doctor 2 has no withdrawal password yet, so the security menu opens the screen in set
		// mode.
		MainActivity main = login("13800000002", "123456");
		click(main, R.id.BTN_mine);
		click(main, R.id.mine_user_safe);
		ActivityMineSafe safe = next(main, ActivityMineSafe.class);
		click(safe, R.id.mine_safe_change_ti_pw);
		ActivityMineSafeChangeTiXianPwd set = next(safe, ActivityMineSafeChangeTiXianPwd.class);
		assertEquals("设置提现密码", text(set, R.id.mine_safe_change_tixian_pwd_title));
		click(set, R.id.mine_safe_change_tixian_pwd_get_yanzhengma);
		waitFor(() -> "短信已发至手机，请查收".equals(toast()));
		// The code is taken from the verifyCodes row that the SMS request created for this mobile.
		type(set, R.id.mine_safe_change_tixian_pwd_yanzheng, Backend.find("verifyCodes", "mobile", "13800000002").optString("code"));
		type(set, R.id.mine_safe_change_tixian_pwd_input_newpwd, "135790");
		type(set, R.id.mine_safe_change_tixian_pwd_input_newpwd_check, "135790");
		click(set, R.id.mine_safe_change_tixian_pwd_save);
		waitFor(set::isFinishing);
		// payPwd holds the upper-case MD5 hex of the password, so the expected value is hashed the
		// same way.
		assertEquals(Parseutil.md5("135790").toUpperCase(), Backend.find("doctors", "userId", doctorId(2)).optString("payPwd"));

		// now the security menu opens it to change the password
		click(safe, R.id.mine_safe_change_ti_pw);
		ActivityMineSafeChangeTiXianPwd change = next(safe, ActivityMineSafeChangeTiXianPwd.class);
		// The second opening carries isSetTiXianPwd "1", which switches the screen to change mode
		// with old and new password fields.
		assertEquals("1", change.getIntent().getStringExtra("isSetTiXianPwd"));
		assertEquals("修改提现密码", text(change, R.id.mine_safe_change_tixian_pwd_title));
		type(change, R.id.mine_safe_change_tixian_pwd_old, "135790");
		type(change, R.id.mine_safe_change_tixian_pwd_new, "246802");
		type(change, R.id.mine_safe_change_tixian_pwd_new_check, "246802");
		click(change, R.id.mine_safe_change_tixian_pwd_save);
		waitFor(change::isFinishing);
		assertEquals(Parseutil.md5("246802").toUpperCase(), Backend.find("doctors", "userId", doctorId(2)).optString("payPwd"));
	}

	@Test
	public void wrongOldWithdrawalPasswordIsRefused() {
		login();
		// Opened with isSetTiXianPwd "1" to reach change mode directly for doctor 1, whose stored
		// password is 666888.
		ActivityMineSafeChangeTiXianPwd change = open(ActivityMineSafeChangeTiXianPwd.class, new Intent().putExtra("isSetTiXianPwd", "1"));
		type(change, R.id.mine_safe_change_tixian_pwd_old, "111111");
		type(change, R.id.mine_safe_change_tixian_pwd_new, "246802");
		type(change, R.id.mine_safe_change_tixian_pwd_new_check, "246802");
		click(change, R.id.mine_safe_change_tixian_pwd_save);
		waitFor(() -> "旧密码错误".equals(toast()));
		// The stored hash is still that of 666888, so the refused change left it untouched.
		assertEquals(Parseutil.md5("666888").toUpperCase(), Backend.find("doctors", "userId", doctorId(1)).optString("payPwd"));
	}

	@Test
	public void bankCardIsSavedAndShownAgain() {
		// a doctor without a card is sent from 提现 to the card screen
		MainActivity main = login("13800000002", "123456");
		HomePageMyHarvestActivity harvest = harvest(main);
		click(harvest, R.id.tv_withdraw);
		// Doctor 2 has no card, so 提现 shows a prompt dialog instead of the withdrawal screen; its
		// OK view leads to the card screen.
		waitFor(() -> dialog().startsWith("该把钱转到哪里去呢？"));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_OK).performClick();
		ActivityMineBankCardInfo card = next(harvest, ActivityMineBankCardInfo.class);
		// The holder name is already filled in when the screen opens, not typed by the test.
		assertEquals("李华", text(card, R.id.mine_bankcard_name));
		type(card, R.id.mine_bankcard_kahao, "6217 0000 1001 2345 678");
		type(card, R.id.mine_bankcard_kaihuhang, "中国建设银行上海分行徐汇支行");
		click(card, R.id.mine_bankcard_save);
		waitFor(card::isFinishing);
		JSONObject saved = Backend.find("bankCards", "userId", doctorId(2));
		// Spaces typed in the card number are removed before saving: 23 typed characters become 19
		// digits.
		assertEquals("6217000010012345678", saved.optString("cardNumber"));
		assertEquals("李华", saved.optString("holderName"));

		click(main, R.id.BTN_mine);
		click(main, R.id.mine_user_bankcard);
		ActivityMineBankCardInfo again = next(main, ActivityMineBankCardInfo.class);
		// Reopening the screen from the Mine tab loads the saved card back into its fields.
		waitFor(() -> text(again, R.id.mine_bankcard_kahao).equals("6217000010012345678"));
		assertEquals("中国建设银行上海分行徐汇支行", text(again, R.id.mine_bankcard_kaihuhang));
	}
}
