/*
 * Covers expert teams and the audit list through the app's screens, checking results in the
 * Backend teams, teamInvitations, invitations, uploads and serviceMessages tables. Tests log in as
 * doctor 1 or doctor 2, open the team list directly, pick a team by name, and use the team
 * screen's popup menu to reach the dissolve, leave, invite, edit, remove, assistant and settings
 * screens. Confirmations go through the team screens' own dialog layout, and membership is checked
 * through the member type that rank reads from the server's team record. Invitations are followed
 * from the inviting side to the invited doctor's message list.
 */
package com.rentezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.main.DoctorReceiveSysMsgListActivity;
import com.rentezo.aikangdoctor.activity.main.MainActivity;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineTeam;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineTeamCreate;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineTeamDeleteMember;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineTeamInvite;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineTeamInviteContact;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineTeamInviteFriend;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineTeamList;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineTeamSetManager;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineTeamSetting;
import com.rentezo.aikangdoctor.activity.pagemine.Activity_Diseases;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.audit.ActivityAuditList;
import com.rentezo.util.MyApi;
import com.rentezo.zxing.activity.CaptureActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;


import backend.Backend;
import contacts.PhoneContactsProvider;

/** Expert teams and the audit list. */
public class TeamTest extends AppTest {

	/** Opens the team list (nothing in the app opens it) and waits until the first page has settled. */
	private static ActivityMineTeamList teamList(int rows) {
		ActivityMineTeamList screen = open(ActivityMineTeamList.class);
		ListView list = screen.findViewById(R.id.lv_teams);
		// rows is the count the first page must reach: doctor 1 sees a full page of 10, doctor 2
		// only 4.
		waitFor(() -> list.getAdapter().getCount() == rows);
		settle(); // onCreate and onResume both load the first page
		return screen;
	}

	/** Taps the team's row in the list and waits for the team screen to show it. */
	private static ActivityMineTeam openTeam(ActivityMineTeamList screen, String name) {
		ListView list = screen.findViewById(R.id.lv_teams);
		int row = 0;
		// Rows are searched in adapter order, so the team must be on the page already loaded.
		while (!texts(list.getAdapter().getView(row, null, list)).contains(name)) {
			row++;
		}
		// performItemClick goes through the list's item listener, with the row index as both
		// position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		ActivityMineTeam team = next(screen, ActivityMineTeam.class);
		// Waiting for the progress bar to hide as well as the title ensures the member views are
		// filled before they are read.
		waitFor(() -> text(team, R.id.tv_title).equals(name) && team.findViewById(R.id.ll_progress).getVisibility() == View.GONE);
		return team;
	}

	/** Opens the team screen's menu and taps one of its entries. */
	private static void menu(ActivityMineTeam team, int button) {
		click(team, R.id.img_menu);
		// The menu is the latest PopupWindow the application shadow recorded, so it must have been
		// opened just before.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(button).performClick();
		// Idling the main looper runs the work the entry posted, such as starting an activity or
		// showing a dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean inMenu(ActivityMineTeam team, int button) {
		// Opens the menu without pressing anything and reports whether the entry is visible, which
		// is how role-specific entries are checked.
		click(team, R.id.img_menu);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return pop.getContentView().findViewById(button).getVisibility() == View.VISIBLE;
	}

	/** Taps OK in the latest confirmation dialog (the team screens' own dialog layouts). */
	private static void confirm() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The OK view lives in a custom layout on the dialog's window, so it is found there rather
		// than through the AlertDialog buttons.
		dialog.getWindow().findViewById(R.id.tv_OK).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The row of a list whose texts contain the value. */
	private static View row(ListView list, String value) {
		// Returns the first matching row in adapter order and fails the test when none matches.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (texts(v).contains(value)) {
				return v;
			}
		}
		throw new AssertionError("no row with " + value);
	}

	/** The texts of every row the list's adapter makes. */
	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	/** The doctor's member type in the team as the server holds it, 0 when not a member. */
	private static int rank(String teamId, String doctorId) {
		return rank(Backend.find("teams", "teamid", teamId), doctorId);
	}

	private static int rank(JSONObject team, String doctorId) {
		// In these tests a creator gets type 1, an assistant 2, and a member who joined or was
		// demoted 3.
		for (int i = 0; i < team.optJSONArray("members").length(); i++) {
			JSONObject m = team.optJSONArray("members").optJSONObject(i);
			if (m.optString("doctorid").equals(doctorId)) {
				return m.optInt("membertype");
			}
		}
		return 0;
	}

	private static JSONObject invitation(String teamId, String doctorId) {
		JSONObject found = null;
		// Scanning goes on after a match, so when a pair has several rows the last one wins; the
		// result is null when there is none.
		for (JSONObject o : Backend.rows("teamInvitations")) {
			if (o.optString("teamid").equals(teamId) && o.optString("doctorid").equals(doctorId)) {
				found = o;
			}
		}
		return found;
	}

	@Test
	public void teamListShowsMyTeamsPageByPage() {
		login();
		ActivityMineTeamList screen = teamList(10);
		ListView list = screen.findViewById(R.id.lv_teams);
		String first = texts(list.getAdapter().getView(0, null, list));
		assertTrue(first, first.contains("张明肺癌专家团队") && first.contains("肺癌 | 食管癌") && first.contains("预约量：36人"));
		assertFalse(texts(screen).contains("还没有专家团队"));

		// The footer load is called directly, as the pull view would; with 10 rows per page the
		// next page brings the count to 11, its one team at index 10.
		screen.onFooterLoad(screen.findViewById(R.id.rv_pull));
		waitFor(() -> list.getAdapter().getCount() == 11);
		assertTrue(texts(list.getAdapter().getView(10, null, list)).contains("肿瘤随访门诊团队"));
	}

	@Test
	public void teamScreenShowsMembersAndLetsLeaveAndDissolve() {
		login();
		ActivityMineTeamList screen = teamList(10);
		ActivityMineTeam team = openTeam(screen, "张明肺癌专家团队");
		assertEquals("张明", text(team, R.id.tv_mgr_name));
		assertEquals("团队成员(2人)", text(team, R.id.tv_member_count));
		String members = rows(team.findViewById(R.id.lv_members));
		assertTrue(members, members.contains("李华") && members.contains("团队助理") && members.contains("王强"));

		menu(team, R.id.menu_btn_dissolution);
		confirm();
		waitFor(team::isFinishing);
		assertEquals("团队已解散", toast());
		// After the confirm, team 11 is gone from teams entirely, not merely emptied of members.
		assertNull(Backend.find("teams", "teamid", "11"));

		ActivityMineTeam other = openTeam(screen, "乳腺癌综合诊疗团队");
		menu(other, R.id.menu_btn_exit);
		confirm();
		waitFor(other::isFinishing);
		assertEquals("退出成功", toast());
		// Leaving team 10 removes doctor 1 from its members, so rank falls back to 0.
		assertEquals(0, rank("10", doctorId(1)));
	}

	@Test
	public void invitedDoctorJoinsFromTheInvitation() {
		login("13800000002", "123456");
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.setParam("TeamId", "903"); // as the team-invitation message (type 11) passes them
		app.setParam("ActionType", "I");
		// The team screen reads these application parameters; TeamId carries invitation record
		// 903, while the team actually joined is 5.
		ActivityMineTeam team = open(ActivityMineTeam.class);
		waitFor(() -> text(team, R.id.tv_title).equals("淋巴瘤化疗团队"));
		assertEquals(View.VISIBLE, team.findViewById(R.id.ll_join).getVisibility());
		assertTrue(text(team, R.id.tv_join_title), text(team, R.id.tv_join_title).contains("张明"));

		click(team, R.id.btn_join);
		waitFor(team::isFinishing);
		assertEquals("加入团队成功", toast());
		// Joining adds doctor 2 to team 5 as member type 3 and sets invitation 903 to status 1.
		assertEquals(3, rank("5", doctorId(2)));
		assertEquals("1", Backend.find("teamInvitations", "recordId", "903").optString("status"));
	}

	@Test
	public void createTeamWithPictureAndDiseasesThenEditIt() throws Exception {
		login();
		ActivityMineTeamList screen = teamList(10);
		click(screen, R.id.img_add);
		ActivityMineTeamCreate create = next(screen, ActivityMineTeamCreate.class);
		waitFor(() -> text(create, R.id.ed_rule).startsWith("1. 团队成员应遵守医疗规范"));
		assertEquals("张明专家团队", text(create, R.id.ed_name));

		// Set before the avatar tap so that the code sees mounted external storage while it
		// handles the choice.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(create, R.id.ll_avator);
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		// Position 1 of the chooser is taken, and the next intent started for a result is then the
		// pick.
		choose.getListView().performItemClick(null, 1, 1);
		Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
		// Results are fed in order: first the picked image URI, which makes the screen start a
		// crop request, then a 30 by 30 bitmap as the crop's data extra, which starts the upload.
		shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/3")));
		Intent crop = shadowOf(create).getNextStartedActivityForResult().intent;
		shadowOf(create).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
		Dialog uploading = ShadowDialog.getLatestDialog();
		waitFor(() -> !uploading.isShowing());
		// The first uploads row holds the file id that the new team must reference.
		String fileId = Backend.table("uploads").optJSONObject(0).optString("fileid");

		click(create, R.id.ll_expertise);
		Intent pickDiseases = shadowOf(create).getNextStartedActivityForResult().intent;
		// The disease picker is built from the very intent the create screen started, so its
		// result can later be returned under that same request.
		Activity_Diseases diseases = open(Activity_Diseases.class, pickDiseases);
		ListView right = diseases.findViewById(R.id.lv_right);
		waitFor(() -> right.getAdapter() != null);
		row(right, "肺癌").findViewById(R.id.layout_content).performClick();
		click(diseases, R.id.btn_ok);
		// Passes the picker's result code and intent back under the original request, so the
		// create screen receives a normal return.
		shadowOf(create).receiveResult(pickDiseases, shadowOf(diseases).getResultCode(), shadowOf(diseases).getResultIntent());
		assertEquals("肺癌", text(create, R.id.tv_expertise));

		type(create, R.id.ed_name, "肺结节筛查团队");
		type(create, R.id.ed_content, "低剂量CT筛查与肺结节随访。");
		click(create, R.id.tv_save);
		// The one-element array lets the lambda keep the record it finds.
		JSONObject[] made = new JSONObject[1];
		waitFor(() -> (made[0] = Backend.find("teams", "teamname", "肺结节筛查团队")) != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel) != null);
		assertEquals(fileId, made[0].optString("teamimgid"));
		assertEquals("肺癌", made[0].optString("teamExpertise"));
		assertEquals(1, rank(made[0], doctorId(1)));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick(); // 再想想
		assertTrue(create.isFinishing());

		// Pausing and resuming the list triggers its onResume reload, after which the new team
		// heads the first page, still 10 rows long.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
		ListView list = screen.findViewById(R.id.lv_teams);
		waitFor(() -> list.getAdapter().getCount() == 10 && texts(list.getAdapter().getView(0, null, list)).contains("肺结节筛查团队"));
		ActivityMineTeam team = openTeam(screen, "肺结节筛查团队");
		menu(team, R.id.menu_btn_edit);
		ActivityMineTeamCreate edit = next(team, ActivityMineTeamCreate.class);
		assertEquals("修改团队资料", text(edit, R.id.tv_title));
		type(edit, R.id.ed_name, "肺结节筛查与随访团队");
		click(edit, R.id.tv_save);
		waitFor(edit::isFinishing);
		// The edit renames the same record in place and keeps the uploaded image id.
		assertEquals("肺结节筛查与随访团队", made[0].optString("teamname"));
		assertEquals(fileId, made[0].optString("teamimgid"));
	}

	@Test
	public void inviteByMobileReachesTheInvitedDoctorWhoRefuses() {
		login();
		ActivityMineTeam team = openTeam(teamList(10), "消化道肿瘤MDT团队");
		menu(team, R.id.menu_btn_invite);
		ActivityMineTeamInvite invite = next(team, ActivityMineTeamInvite.class);
		type(invite, R.id.ed_search, "13800000002");
		click(invite, R.id.img_search);
		ListView found = invite.findViewById(R.id.lv_member);
		waitFor(() -> found.getAdapter().getCount() == 1);
		// Settling lets the search's remaining work finish before the row is toggled.
		settle();
		((ToggleButton) found.getAdapter().getView(0, null, found).findViewById(R.id.tb_select)).toggle();
		waitFor(() -> "邀请已发出".equals(toast()));
		assertTrue(texts(found.getAdapter().getView(0, null, found)).contains("邀请中"));
		// Status 0 marks a pending invitation; refusing sets it to D, and accepting sets it to 1,
		// as in the join test.
		assertEquals("0", invitation("9", doctorId(2)).optString("status"));

		MainActivity main = login("13800000002", "123456");
		click(main, R.id.home_page_nav_remind);
		DoctorReceiveSysMsgListActivity messages = next(main, DoctorReceiveSysMsgListActivity.class);
		ListView list = messages.findViewById(R.id.sys_msg_list_listview);
		waitFor(() -> list.getAdapter().getCount() > 0);
		// The invitation reaches doctor 2 as a message row; clicking its inner layout opens the
		// team screen in the invited state, with the join bar showing.
		row(list, "张明请您加入消化道肿瘤MDT团队").findViewById(R.id.sys_msg_relativelayout).performClick();
		ActivityMineTeam invited = next(messages, ActivityMineTeam.class);
		waitFor(() -> text(invited, R.id.tv_title).equals("消化道肿瘤MDT团队"));
		assertEquals(View.VISIBLE, invited.findViewById(R.id.ll_join).getVisibility());
		click(invited, R.id.btn_refuse);
		waitFor(invited::isFinishing);
		assertEquals("您已拒绝了邀请", toast());
		assertEquals("D", invitation("9", doctorId(2)).optString("status"));
		assertEquals(0, rank("9", doctorId(2)));
	}

	@Test
	public void friendsShowSentAndDeclinedInvitationsAndASecondInviteIsRefused() {
		login();
		ActivityMineTeam team = openTeam(teamList(10), "消化道肿瘤MDT团队");
		menu(team, R.id.menu_btn_invite);
		ActivityMineTeamInvite invite = next(team, ActivityMineTeamInvite.class);
		click(invite, R.id.ll_invite_friend);
		ActivityMineTeamInviteFriend friends = next(invite, ActivityMineTeamInviteFriend.class);
		waitFor(() -> friends.findViewById(R.id.ll_progress).getVisibility() == View.GONE);
		ListView list = friends.findViewById(R.id.lv_members);
		assertTrue(texts(row(list, "陈静")).contains("邀请中"));
		assertTrue(texts(row(list, "刘洋")).contains("已拒绝"));

		((ToggleButton) row(list, "杨帆").findViewById(R.id.tb_select)).toggle();
		waitFor(() -> "邀请已发出".equals(toast()));
		assertTrue(texts(row(list, "杨帆")).contains("邀请中"));
		assertEquals("0", invitation("9", doctorId(6)).optString("status"));
		// The invitation also writes a type 11 service message whose linkedSrcId is the
		// invitation's recordId, the message the list opens on the team screen.
		assertEquals(11, Backend.find("serviceMessages", "linkedSrcId", invitation("9", doctorId(6)).optString("recordId")).optInt("messageType"));

		String[] reply = new String[1];
		// Calls the API directly for a doctor who already has an invitation; the reply holder
		// takes whichever callback fires.
		MyApi.api_teamInvitation(friends, "9", doctorId(1), doctorId(4), "张明请您加入消化道肿瘤MDT团队", new MyApi.APICallBack() {
			public void OnSuccess(int code, String content) {
				reply[0] = content;
			}

			public void OnFailure(int code, String message) {
				reply[0] = message;
			}
		});
		waitFor(() -> reply[0] != null);
		assertTrue(reply[0], reply[0].contains("已经邀请过该医生"));
		// Still one invitation row for that doctor, so the refused repeat added none.
		assertEquals(1, Backend.rows("teamInvitations").stream().filter(o -> o.optString("doctorid").equals(doctorId(4))).count());
	}

	@Test
	public void contactsInviteDoctorsAndAskOthersToRegister() {
		// Three contacts: the first two numbers match registered doctors once spaces are dropped,
		// and the third carries an 86 prefix and matches no doctor.
		Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY).add("李华", "138 0000 0002")
				.add("王强", "13800000003").add("张三", "8613912345678");
		login();
		ActivityMineTeam team = openTeam(teamList(10), "消化道肿瘤MDT团队");
		menu(team, R.id.menu_btn_invite);
		ActivityMineTeamInvite invite = next(team, ActivityMineTeamInvite.class);
		click(invite, R.id.ll_invite_contact);
		ActivityMineTeamInviteContact contacts = next(invite, ActivityMineTeamInviteContact.class);
		waitFor(() -> contacts.findViewById(R.id.ll_progress).getVisibility() == View.GONE);
		ListView doctors = contacts.findViewById(R.id.lv_friends);
		ListView others = contacts.findViewById(R.id.lv_members);
		// The two contacts who are doctors go to one list, one of them already shown as joined;
		// the single other contact goes to the second list.
		assertEquals(2, doctors.getAdapter().getCount());
		assertTrue(texts(row(doctors, "王强")).contains("已加入"));
		assertEquals(1, others.getAdapter().getCount());

		((ToggleButton) row(doctors, "李华").findViewById(R.id.tb_select)).toggle();
		waitFor(() -> "邀请已发出".equals(toast()));
		assertEquals("0", invitation("9", doctorId(2)).optString("status"));

		// Tapping a non-doctor's status view sends a registration invitation; the stored tel drops
		// the 86 prefix, so 8613912345678 becomes 13912345678.
		row(others, "张三").findViewById(R.id.tv_status).performClick();
		waitFor(() -> "邀请成功".equals(toast()));
		assertNotNull(Backend.find("invitations", "tel", "13912345678"));
	}

	@Test
	public void scannedDoctorCodeJoinsTheTeam() {
		login();
		ActivityMineTeam team = openTeam(teamList(10), "消化道肿瘤MDT团队");
		menu(team, R.id.menu_btn_invite);
		ActivityMineTeamInvite invite = next(team, ActivityMineTeamInvite.class);
		click(invite, R.id.ll_invite_scan);
		Intent scan = shadowOf(invite).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scan result extra carries a doctor id; the screen adds that doctor straight away as
		// member type 3 and closes.
		shadowOf(invite).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", doctorId(7)));
		waitFor(invite::isFinishing);
		assertEquals("加入团队成功", toast());
		assertEquals(3, rank("9", doctorId(7)));
	}

	@Test
	public void leaderRemovesMembersSetsAssistantsAndOpensSettings() {
		login();
		ActivityMineTeamList screen = teamList(10);
		ActivityMineTeam team = openTeam(screen, "张明肺癌专家团队");
		menu(team, R.id.menu_btn_delete);
		ActivityMineTeamDeleteMember delete = next(team, ActivityMineTeamDeleteMember.class);
		ListView members = delete.findViewById(R.id.lv_members);
		assertEquals(2, members.getAdapter().getCount());
		((ToggleButton) row(members, "王强").findViewById(R.id.tb_select)).setChecked(true);
		click(delete, R.id.tv_save);
		confirm();
		waitFor(delete::isFinishing);
		assertEquals("移出成功", toast());
		assertEquals(0, rank("11", doctorId(3)));
		// Only the marked member is removed, and the assistant keeps type 2.
		assertEquals(2, rank("11", doctorId(2)));

		menu(team, R.id.menu_btn_set_manager);
		ActivityMineTeamSetManager managers = next(team, ActivityMineTeamSetManager.class);
		ListView rows = managers.findViewById(R.id.lv_members);
		((ToggleButton) row(rows, "李华").findViewById(R.id.tb_select)).setChecked(false);
		click(managers, R.id.tv_save);
		waitFor(managers::isFinishing);
		assertEquals("设置成功", toast());
		assertEquals(3, rank("11", doctorId(2)));

		menu(team, R.id.menu_btn_setting);
		ActivityMineTeamSetting setting = next(team, ActivityMineTeamSetting.class);
		// Only checks that the settings screen opened with its percent view.
		assertNotNull(setting.findViewById(R.id.pr_percent));
	}

	@Test
	public void onlyChiefAndAssistantsManageAndAnAssistantRemovesOnlyMembers() {
		login();
		ActivityMineTeamList screen = teamList(10);
		ActivityMineTeam chief = openTeam(screen, "张明肺癌专家团队");
		// The chief has no leave entry in the menu.
		assertFalse(inMenu(chief, R.id.menu_btn_exit));
		ActivityMineTeam member = openTeam(screen, "乳腺癌综合诊疗团队");
		// A plain member sees none of the management entries but can still invite.
		for (int button : new int[] { R.id.menu_btn_set_manager, R.id.menu_btn_delete, R.id.menu_btn_dissolution, R.id.menu_btn_edit }) {
			assertFalse(inMenu(member, button));
		}
		assertTrue(inMenu(member, R.id.menu_btn_invite));

		login("13800000002", "123456");
		// Doctor 2, an assistant in that team, sees 4 teams on the first page.
		ActivityMineTeam assistant = openTeam(teamList(4), "张明肺癌专家团队");
		// An assistant cannot set assistants but can still reach member removal.
		assertFalse(inMenu(assistant, R.id.menu_btn_set_manager));
		menu(assistant, R.id.menu_btn_delete);
		ActivityMineTeamDeleteMember delete = next(assistant, ActivityMineTeamDeleteMember.class);
		ListView members = delete.findViewById(R.id.lv_members);
		// The assistant's removal list holds only the one ordinary member, not the chief or the
		// assistant.
		assertEquals(1, members.getAdapter().getCount());
		assertTrue(texts(members.getAdapter().getView(0, null, members)).contains("王强"));
	}

	@Test
	public void auditListShowsApplications() {
		login();
		ActivityAuditList screen = open(ActivityAuditList.class);
		ListView list = screen.findViewById(R.id.lv_audit);
		// Two applications are listed; the first row shows name, gender, age, disease and pending
		// state.
		waitFor(() -> list.getAdapter().getCount() == 2);
		String first = texts(list.getAdapter().getView(0, null, list));
		assertTrue(first, first.contains("赵敏") && first.contains("女") && first.contains("45岁") && first.contains("乳腺癌") && first.contains("待审核"));
		assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("男"));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Tapping the first row only shows a toast ending in 1.
		assertEquals("显示详情：1", toast());
	}
}
