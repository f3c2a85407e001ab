/*
 * Exercises the contacts features: the contacts tab with its doctor and patient lists, doctor and
 * patient profiles, friend requests sent and accepted, finding doctors by mobile, by scan and from
 * the phone's address book, and the patient and fan lists. Helpers read lists by building every
 * adapter row (rows, row, rowOf, tap), find fragments (child, listOf, contacts), drive dialogs and
 * toasts (press, toastOf), and query the Backend store for friendships and requests (friends,
 * requests). sendRequest walks through the add-friend screen and dismisses its success dialog.
 * newFriends logs in as the receiving doctor and opens the new-friend screen, so tests chain one
 * login's write into another login's view. Phone contacts come from a PhoneContactsProvider that
 * Robolectric registers under the contacts authority.
 */
package com.rentezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ab.view.pullview.AbPullToRefreshView;
import com.easemob.chat.EMContactManager;
import com.rentezo.aikangdoctor.activity.Activity_Patient_PeronInfo;
import com.rentezo.aikangdoctor.activity.DailyTimeLineInfoActivity;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.main.Fragment_contactperson;
import com.rentezo.aikangdoctor.activity.main.MainActivity;
import com.rentezo.aikangdoctor.activity.pagecontact.ActivityContactDoctorInfo;
import com.rentezo.aikangdoctor.activity.pagecontact.ActivityContactPatientInfo;
import com.rentezo.aikangdoctor.activity.pagecontact.Activity_Contact;
import com.rentezo.aikangdoctor.activity.pagecontact.Activity_Contact_AddFriend;
import com.rentezo.aikangdoctor.activity.pagecontact.Activity_Contact_FindInContacts;
import com.rentezo.aikangdoctor.activity.pagecontact.Activity_Contact_Find_Friend;
import com.rentezo.aikangdoctor.activity.pagecontact.Activity_Contact_Find_Mobile;
import com.rentezo.aikangdoctor.activity.pagecontact.Activity_Contact_NewFriend;
import com.rentezo.aikangdoctor.activity.pagecontact.Activity_Contact_Renshi;
import com.rentezo.aikangdoctor.activity.pagecontact.DoctorMyFriendDoctorInfoActivity;
import com.rentezo.aikangdoctor.activity.pagecontact.DoctorMyFriendPatientInfoActivity;
import com.rentezo.aikangdoctor.activity.pagecontact.FragmentContactDoctorList;
import com.rentezo.aikangdoctor.activity.pagecontact.FragmentContactPatientList;
import com.rentezo.aikangdoctor.activity.pagecontact.Fragment_Findoctor;
import com.rentezo.aikangdoctor.activity.pagecontact.Fragment_contactperson_doctor;
import com.rentezo.aikangdoctor.activity.pagecontact.Fragment_contactperson_patient;
import com.rentezo.aikangdoctor.activity.pagemain.ActivityPatientList;
import com.rentezo.aikangdoctor.activity.pagemain.Fragment_cilnic;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineFans;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineTeam;
import com.rentezo.aikangdoctor.adapter.NewFriendListItem;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.im.ChatActivity;
import com.rentezo.zxing.activity.CaptureActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import contacts.PhoneContactsProvider;

/** Contacts: the contacts tab, profiles, friend requests, finding friends, patients and fans. */
public class ContactTest extends AppTest {

	/** The texts of each row of the list, as its adapter draws them. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// The null check in the loop condition gives an empty list while no adapter is set, so
		// waitFor conditions built on rowOf can poll before a load has finished.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** Index of the first row that shows the text. */
	private static int rowOf(ListView list, String text) {
		// Matching uses contains, so the first row holding the text anywhere wins; -1 means no
		// match, and callers that pass it to get() fail with an IndexOutOfBoundsException.
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	private static void tap(ListView list, int i) {
		// Passes the index as both position and id, and builds the row through row() because the
		// clicked row may not be laid out.
		list.performItemClick(row(list, i), i, i);
	}

	private static ListView listOf(Fragment f) {
		// getView() is null until the fragment has created its view, so this is only called after
		// the fragment is attached and drawn.
		return f.getView().findViewById(R.id.listView_02);
	}

	private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
		// Returns the first attached child fragment of the type; when there is none, the test
		// fails instead of receiving null.
		for (Fragment f : parent.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Opens the contacts tab and waits for the doctor list. */
	private static Fragment_contactperson contacts(MainActivity main) {
		click(main, R.id.BTN_contact_person);
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof Fragment_contactperson) {
				Fragment_contactperson tab = (Fragment_contactperson) f;
				// The wait needs both child fragments attached and the doctor list loaded, because
				// callers read the doctor and patient lists right away.
				waitFor(() -> tab.getChildFragmentManager().getFragments().size() == 2 && loaded(child(tab, Fragment_contactperson_doctor.class)));
				return tab;
			}
		}
		throw new AssertionError("no contacts tab");
	}

	/** Whether the doctor list has rows, or has said it has none. */
	private static boolean loaded(Fragment doctors) {
		// Accepts either rows or the no-data label showing its prompt, so a doctor with no doctor
		// friends still counts as loaded.
		return listOf(doctors).getAdapter().getCount() > 0
				|| ((TextView) doctors.getView().findViewById(R.id.zixun_no_data_02)).getText().toString().startsWith("试一试");
	}

	/** Does the action and returns the toast it brings (waiting for it). */
	private static String toastOf(Runnable action) {
		// The toast count is recorded before the action, so the wait ends only on a toast this
		// action raised and not on one left over from an earlier step.
		int shown = ShadowToast.shownToastCount();
		action.run();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return toast();
	}

	/** Presses a button of the dialog shown last. */
	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idles the main looper after the click, so the button's handler and anything it posts run
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean friends(String a, String b) {
		for (JSONObject f : Backend.rows("friends")) {
			// A friendship row may store the two ids in either order, so both orders are checked.
			if (f.optString("a").equals(a) && f.optString("b").equals(b) || f.optString("a").equals(b) && f.optString("b").equals(a)) {
				return true;
			}
		}
		return false;
	}

	private static List<JSONObject> requests(String from, String to) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject r : Backend.rows("friendRequests")) {
			// Direction matters: only requests sent by from to to are listed, which lets a
			// duplicate-send check count them.
			if (r.optString("userId").equals(from) && r.optString("friendId").equals(to)) {
				list.add(r);
			}
		}
		return list;
	}

	private static Intent extra(Activity from, Class<?> type, String key, String value) {
		return new Intent(from, type).putExtra(key, value);
	}

	/** Opens the doctor's profile as the lists do and waits for it. */
	private static ActivityContactDoctorInfo profile(Activity from, String doctorId, String name) {
		// Opens the profile by doctor_id and waits until the name field shows the expected name,
		// so the load has finished before any button is clicked.
		ActivityContactDoctorInfo p = open(ActivityContactDoctorInfo.class, extra(from, ActivityContactDoctorInfo.class, "doctor_id", doctorId));
		waitFor(() -> ((TextView) p.findViewById(R.id.my_friend_user_username)).getText().toString().equals(name));
		return p;
	}

	/** Sends a friend request with the note through the add-friend screen, as the profile opens it. */
	private static void sendRequest(Activity from, String doctorId, String name, String note) {
		ActivityContactDoctorInfo p = profile(from, doctorId, name);
		// For a doctor who is not yet a friend, this button starts the add-friend screen, which
		// the overload below then takes over.
		click(p, R.id.btn_msg);
		sendRequest(p, note);
	}

	/** Sends a friend request with the note through the add-friend screen that the activity has opened. */
	private static void sendRequest(Activity from, String note) {
		// Waits for the success dialog and presses its positive button; by then the add screen has
		// set result code 1.
		Activity_Contact_AddFriend add = next(from, Activity_Contact_AddFriend.class);
		type(add, R.id.contact_find_friend_new_friend_shenqing_info, note);
		click(add, R.id.mine_safe_forget_pwd_save);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("邀请成功，待对方确认！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, shadowOf(add).getResultCode());
	}

	/** Logs in as the doctor and opens the new-friend screen from the contacts tab. */
	private static Activity_Contact_NewFriend newFriends(String mobile) {
		MainActivity main = login(mobile, "123456");
		Fragment_contactperson tab = contacts(main);
		// The unread badge must be visible, which shows that the pending request reached this
		// doctor, before the new-friend screen is opened.
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.unread_msg_number).getVisibility());
		tab.getView().findViewById(R.id.contact_new_friend_).performClick();
		return next(main, Activity_Contact_NewFriend.class);
	}

	@Test
	public void contactsTabListsDoctorsAndPatientsFiltersAndOpensThem() {
		MainActivity main = login();
		Fragment_contactperson tab = contacts(main);
		ListView doctors = listOf(child(tab, Fragment_contactperson_doctor.class));
		ListView patients = listOf(child(tab, Fragment_contactperson_patient.class));
		// Doctor 1 has 4 doctor friends and 6 patients; rows are read through the adapter to check
		// each person's hospital, department, title and sex.
		waitFor(() -> patients.getAdapter().getCount() == 6);
		assertEquals(4, doctors.getAdapter().getCount());
		String huang = rows(doctors).get(rowOf(doctors, "黄丽"));
		assertTrue(huang.contains("第六人民医院") && huang.contains("乳腺外科") && huang.contains("副主任医师") && huang.contains("女"));
		assertTrue(rows(patients).get(rowOf(patients, "周强")).contains("男"));
		assertTrue(rows(patients).get(rowOf(patients, "孙丽")).contains("女"));

		click(main, R.id.img_findoctor_search);
		((SearchView) main.findViewById(R.id.sv_find)).setQuery("黄", false);
		click(main, R.id.img_findoctor_search);
		assertEquals(1, doctors.getAdapter().getCount());
		tap(doctors, 0);
		DoctorMyFriendDoctorInfoActivity doctor = next(main, DoctorMyFriendDoctorInfoActivity.class);
		// The trailing newline makes the match end at the name, so a longer text that only starts
		// with it does not count.
		waitFor(() -> texts(doctor).contains("黄丽\n"));
		assertTrue(texts(doctor).contains("13810000007"));

		tap(patients, rowOf(patients, "周强"));
		DoctorMyFriendPatientInfoActivity patient = next(main, DoctorMyFriendPatientInfoActivity.class);
		waitFor(() -> texts(patient).contains("周强\n"));
		assertTrue(texts(patient).contains("男\n") && texts(patient).contains("胃癌"));
	}

	@Test
	public void doctorProfileShowsTheDoctorAndCallsChatsAddsAndOpensTeams() {
		MainActivity main = login();
		// Doctor 4 is already a friend, so the button starts ChatActivity with that doctor's
		// mobile, and the mobile field asks for confirmation before it starts a tel: uri.
		ActivityContactDoctorInfo friend = profile(main, doctorId(4), "陈静");
		assertEquals("发消息", ((TextView) friend.findViewById(R.id.btn_msg)).getText().toString());
		assertTrue(texts(friend).contains("第一人民医院\n"));
		click(friend, R.id.btn_msg);
		Intent chat = shadowOf(friend).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("13810000004", chat.getStringExtra("toUserMobile"));
		click(friend, R.id.tv_mobile);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("tel:13810000004", shadowOf(friend).getNextStartedActivity().getData().toString());

		// Doctor 11 is not a friend, so the button starts the add-friend screen with the friend id
		// and IM user name as extras.
		ActivityContactDoctorInfo other = profile(main, doctorId(11), "徐敏");
		assertEquals("加为好友", ((TextView) other.findViewById(R.id.btn_msg)).getText().toString());
		click(other, R.id.btn_msg);
		Intent add = shadowOf(other).getNextStartedActivity();
		assertEquals(Activity_Contact_AddFriend.class.getName(), add.getComponent().getClassName());
		assertEquals(doctorId(11), add.getStringExtra("friend_id"));
		assertEquals("13810000011", add.getStringExtra("imUserName"));

		// a mobile that no doctor has gives a profile whose button does nothing
		ActivityContactDoctorInfo unknown = open(ActivityContactDoctorInfo.class, extra(main, ActivityContactDoctorInfo.class, "doctor_mobile", "13899999999"));
		click(unknown, R.id.btn_msg);
		assertNull(shadowOf(unknown).getNextStartedActivity());

		// Doctor 2 has already asked to befriend doctor 1, so the button only raises a toast; the
		// team row then opens ActivityMineTeam and stores TeamId 2 in MyApplication's params.
		ActivityContactDoctorInfo asker = profile(main, doctorId(2), "李华");
		click(asker, R.id.btn_msg);
		assertEquals("对方已要求加您为好友，请确认", toast());
		waitFor(() -> asker.findViewById(R.id.ll_item1) != null && asker.findViewById(R.id.ll_item1).isShown());
		click(asker, R.id.ll_item1);
		assertEquals(ActivityMineTeam.class.getName(), shadowOf(asker).getNextStartedActivity().getComponent().getClassName());
		assertEquals("2", ((MyApplication) asker.getApplication()).getParam("TeamId"));

		// accepted on 新的朋友, the profile the doctor comes back to chats
		Activity_Contact_NewFriend accept = open(Activity_Contact_NewFriend.class, extra(main, Activity_Contact_NewFriend.class, "u_id", doctorId(2)));
		// settle() lets pending work finish before the agree button is clicked; accepting writes
		// the 1-2 friendship and adds doctor 2's mobile to the IM contacts.
		ListView requests = accept.findViewById(R.id.contact_find_friend_new_friend_list);
		waitFor(() -> requests.getAdapter().getCount() > 0);
		settle();
		row(requests, 0).findViewById(R.id.contact_person_doctor_new_friend_tongyi).performClick();
		waitFor(() -> friends(doctorId(1), doctorId(2)));
		waitFor(() -> EMContactManager.getInstance().getContactUserNames().contains("13800000002"));
		// Resuming the profile makes it read its state again, after which this test expects the
		// button to become the chat button and open a chat with the new friend.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(asker);
		waitFor(() -> ((TextView) asker.findViewById(R.id.btn_msg)).getText().toString().equals("发消息"));
		click(asker, R.id.btn_msg);
		assertEquals("13800000002", shadowOf(asker).getNextStartedActivity().getStringExtra("toUserMobile"));
	}

	@Test
	public void patientProfilesShowThePatientAndOpenTheTimeline() {
		MainActivity main = login();
		// The doctor_id extra carries patient id 132, and the timeline screen receives the same id
		// as p_id.
		ActivityContactPatientInfo info = open(ActivityContactPatientInfo.class,
				extra(main, ActivityContactPatientInfo.class, "doctor_id", "132"));
		waitFor(() -> texts(info).contains("周强\n"));
		assertTrue(texts(info).contains("男\n") && texts(info).contains("1974-08-20") && texts(info).contains("13900000132"));
		click(info, R.id.rl_user_chakan_daily_timeline);
		DailyTimeLineInfoActivity timeline = next(info, DailyTimeLineInfoActivity.class);
		assertEquals("132", timeline.getIntent().getStringExtra("p_id"));

		// This screen finds the patient by mobile, passed through the patient_name extra.
		Activity_Patient_PeronInfo byMobile = open(Activity_Patient_PeronInfo.class,
				extra(main, Activity_Patient_PeronInfo.class, "patient_name", "13900000101"));
		waitFor(() -> texts(byMobile).contains("赵敏\n"));
		assertTrue(texts(byMobile).contains("乳腺癌"));
	}

	@Test
	public void addFriendSendsTheRequestWithItsNoteAndOnlyTheOtherDoctorSeesIt() {
		sendRequest(login(), doctorId(11), "徐敏", "我们在学术会上见过");
		// The stored request has status 0 until accepted, and its reason joins the target id, the
		// sender id, the digit 2, the sender's name and the note, in that order.
		List<JSONObject> sent = requests(doctorId(1), doctorId(11));
		assertEquals(1, sent.size());
		assertEquals("0", sent.get(0).optString("status"));
		assertEquals(doctorId(11) + doctorId(1) + "2张明我们在学术会上见过", sent.get(0).optString("reason"));

		// Doctor 11 sees the request with its note and an agree button, while a third doctor sees
		// no badge and an empty list.
		Activity_Contact_NewFriend screen = newFriends("13810000011");
		ListView list = screen.findViewById(R.id.contact_find_friend_new_friend_list);
		waitFor(() -> rowOf(list, "张明") >= 0);
		assertTrue(rows(list).get(rowOf(list, "张明")).contains("我们在学术会上见过\n"));
		assertTrue(rows(list).get(rowOf(list, "张明")).contains("同意"));

		MainActivity third = login("13800000002", "123456");
		assertEquals(View.GONE, third.findViewById(R.id.BTN_contact_person_img_count).getVisibility());
		Activity_Contact_NewFriend none = open(Activity_Contact_NewFriend.class, new Intent(third, Activity_Contact_NewFriend.class));
		settle();
		assertEquals(0, ((ListView) none.findViewById(R.id.contact_find_friend_new_friend_list)).getAdapter().getCount());
	}

	@Test
	public void acceptingARequestMakesBothDoctorsFriends() {
		sendRequest(login(), doctorId(12), "孙浩", "孙医生你好");
		Activity_Contact_NewFriend screen = newFriends("13810000012");
		ListView list = screen.findViewById(R.id.contact_find_friend_new_friend_list);
		waitFor(() -> rowOf(list, "孙医生你好") >= 0);
		int i = rowOf(list, "孙医生你好");
		row(list, i).findViewById(R.id.contact_person_doctor_new_friend_tongyi).performClick();
		// Accepting sets the adapter item's status to 1, adds doctor 1's mobile to the IM
		// contacts, writes a friends row, and sets the request's status to 1.
		waitFor(() -> "1".equals(((NewFriendListItem) list.getAdapter().getItem(i)).getStatus()));
		assertTrue(EMContactManager.getInstance().getContactUserNames().contains("13800000001"));
		assertTrue(friends(doctorId(1), doctorId(12)));
		assertEquals("1", requests(doctorId(1), doctorId(12)).get(0).optString("status"));
		assertTrue(rows(list).get(i).contains("已添加"));

		// Each doctor logs in again and must find the other on the contacts tab's doctor list.
		assertTrue(rowOf(listOf(child(contacts(login("13810000012", "123456")), Fragment_contactperson_doctor.class)), "张明") >= 0);
		assertTrue(rowOf(listOf(child(contacts(login()), Fragment_contactperson_doctor.class)), "孙浩") >= 0);
	}

	@Test
	public void renshiListsPeopleYouMayKnowSearchesByMobileAndAddsAScannedDoctor() {
		MainActivity main = login();
		Fragment_contactperson tab = contacts(main);
		tab.getView().findViewById(R.id.contact_add_friend_relativelayout).performClick();
		Activity_Contact_Renshi renshi = next(main, Activity_Contact_Renshi.class);
		ListView list = renshi.findViewById(R.id.contact_person_list);
		// The people-you-may-know list shows 15 rows, and a footer load adds a 16th.
		waitFor(() -> list.getAdapter().getCount() == 15);
		assertTrue(rows(list).get(0).contains("马琳\n"));
		renshi.onFooterLoad(renshi.findViewById(R.id.abPullToRefreshView_person_list));
		waitFor(() -> list.getAdapter().getCount() == 16);

		type(renshi, R.id.contact_find_friend_input_phone_num, "13810000011");
		click(renshi, R.id.contact_find_friend_find);
		// A mobile search replaces the list with the single match, and tapping it starts
		// add-friend with that doctor's id and IM name.
		waitFor(() -> list.getAdapter().getCount() == 1 && rows(list).get(0).contains("徐敏"));
		tap(list, 0);
		Intent add = shadowOf(renshi).getNextStartedActivity();
		assertEquals(doctorId(11), add.getStringExtra("friend_id"));
		assertEquals("13810000011", add.getStringExtra("imUserName"));

		click(renshi, R.id.contact_find_friend_sao_yi_sao);
		ShadowActivity.IntentForResult scan = shadowOf(renshi).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		// The CaptureActivity result is delivered as if a code had been scanned; its result extra
		// is doctor 13's id, which ends in a toast and a stored friendship.
		shadowOf(renshi).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", doctorId(13)));
		waitFor(() -> "成功添加好友".equals(toast()));
		assertTrue(friends(doctorId(1), doctorId(13)));
	}

	@Test
	public void findFriendSearchesByMobileAndMatchesThePhonesContacts() {
		// The numbers come in several forms: with spaces, with an 86 prefix and dashes, plain, an
		// unregistered mobile, and a landline.
		Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY).add("李华", "138 0000 0002")
				.add("陈静", "86138-1000-0004").add("周婷", "13810000009").add("王芳", "13912345678").add("家里", "010-65123456");
		MainActivity main = login();
		Activity_Contact_Find_Friend find = open(Activity_Contact_Find_Friend.class, new Intent(main, Activity_Contact_Find_Friend.class));
		click(find, R.id.ll_mobile);
		Activity_Contact_Find_Mobile mobile = next(find, Activity_Contact_Find_Mobile.class);
		ListView found = mobile.findViewById(R.id.lv_list);
		// Doctor 1 already has a pending request to doctor 10, so the check is refused with a
		// toast; doctor 16 has none, so the check opens add-friend.
		type(mobile, R.id.ed_search, "13810000010");
		click(mobile, R.id.img_search);
		waitFor(() -> found.getAdapter().getCount() == 1);
		row(found, 0).findViewById(R.id.tb_check).performClick();
		assertEquals("您之前已发送过，请等待对方确认", toast());
		type(mobile, R.id.ed_search, "13810000016");
		click(mobile, R.id.img_search);
		waitFor(() -> rows(found).size() == 1 && rows(found).get(0).contains("郭强"));
		row(found, 0).findViewById(R.id.tb_check).performClick();
		Intent add = shadowOf(mobile).getNextStartedActivity();
		assertEquals(doctorId(16), add.getStringExtra("friend_id"));
		assertEquals("13810000016", add.getStringExtra("imUserName"));

		click(find, R.id.ll_contact);
		Activity_Contact_FindInContacts book = next(find, Activity_Contact_FindInContacts.class);
		ListView list = book.findViewById(R.id.lv_friends);
		// The book shows 4 of the 5 contacts, without the landline, each row with its state:
		// request to verify, already a friend, or invite to register.
		waitFor(() -> list.getAdapter().getCount() == 4);
		List<String> rows = rows(list);
		assertTrue(rows.get(0).startsWith("周婷\n"));
		assertTrue(rows.get(1).startsWith("李华\n") && rows.get(1).contains("验证申请"));
		assertTrue(rows.get(2).startsWith("陈静\n") && rows.get(2).contains("好友"));
		assertTrue(rows.get(3).startsWith("王芳\n") && rows.get(3).contains("邀请注册"));
		// Inviting appends an invitations row whose tel is the contact's plain number.
		row(list, 3).findViewById(R.id.tv_reg).performClick();
		waitFor(() -> "邀请成功".equals(toast()));
		assertEquals("13912345678", Backend.rows("invitations").get(Backend.rows("invitations").size() - 1).optString("tel"));

		// Row 0 starts add-friend from the book, and the request reaches doctor 9 with doctor 1's
		// name at the head of the row.
		row(list, 0).findViewById(R.id.tb_check).performClick();
		sendRequest(book, "周医生你好");
		ListView requests = newFriends("13810000009").findViewById(R.id.contact_find_friend_new_friend_list);
		waitFor(() -> rowOf(requests, "周医生你好") >= 0);
		assertTrue(rows(requests).get(rowOf(requests, "周医生你好")).startsWith("张明\n"));
	}

	@Test
	public void contactScreenTabsOpenDoctorAndPatientProfiles() {
		MainActivity main = login();
		Activity_Contact screen = open(Activity_Contact.class, new Intent(main, Activity_Contact.class));
		FragmentContactDoctorList doctors = null;
		FragmentContactPatientList patients = null;
		// Both list fragments are found by type; each conditional keeps the earlier match when the
		// current fragment is of another type.
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			doctors = f instanceof FragmentContactDoctorList ? (FragmentContactDoctorList) f : doctors;
			patients = f instanceof FragmentContactPatientList ? (FragmentContactPatientList) f : patients;
		}
		ListView doctorList = listOf(doctors);
		ListView patientList = listOf(patients);
		waitFor(() -> doctorList.getAdapter().getCount() == 4 && patientList.getAdapter().getCount() == 6);
		// Doctor rows start the doctor profile with CanSendMsg true, patient rows open the patient
		// profile, and the add button opens the find-friend screen.
		tap(doctorList, rowOf(doctorList, "刘洋"));
		Intent doctor = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityContactDoctorInfo.class.getName(), doctor.getComponent().getClassName());
		assertEquals(doctorId(5), doctor.getStringExtra("doctor_id"));
		assertTrue(doctor.getBooleanExtra("CanSendMsg", false));
		tap(patientList, rowOf(patientList, "赵敏"));
		ActivityContactPatientInfo patient = next(screen, ActivityContactPatientInfo.class);
		waitFor(() -> texts(patient).contains("赵敏\n"));

		click(screen, R.id.contact_add_friend_relativelayout);
		assertEquals(Activity_Contact_Find_Friend.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void patientListShowsPatientsWithTheirServicesAndPagesFans() {
		MainActivity main = login();
		ActivityPatientList screen = open(ActivityPatientList.class, new Intent(main, ActivityPatientList.class));
		ListView list = screen.findViewById(R.id.lv_list);
		waitFor(() -> list.getAdapter().getCount() == 6);
		settle();
		// The matched patient's row shows the text, phone and plus service markers and hides the
		// free one.
		View zhao = row(list, rowOf(list, "赵敏"));
		assertEquals(View.VISIBLE, zhao.findViewById(R.id.tv_text).getVisibility());
		assertEquals(View.VISIBLE, zhao.findViewById(R.id.tv_phone).getVisibility());
		assertEquals(View.VISIBLE, zhao.findViewById(R.id.tv_plus).getVisibility());
		assertEquals(View.GONE, zhao.findViewById(R.id.tv_free).getVisibility());
		// The fans tab loads 15 rows, then 17 after paging; switching tabs away and back keeps the
		// 17 rows.
		click(screen, R.id.btn_my_fans);
		waitFor(() -> list.getAdapter().getCount() == 15);
		screen.onFooterLoad((AbPullToRefreshView) screen.findViewById(R.id.rv_pull));
		waitFor(() -> list.getAdapter().getCount() == 17);
		tap(list, 16);
		// The tapped fan's name is the row's first line, and that patient's stored userId must
		// equal the started activity's doctor_id extra.
		assertEquals(Backend.find("patients", "userName", rows(list).get(16).split("\n")[0]).optString("userId"),
				shadowOf(screen).getNextStartedActivity().getStringExtra("doctor_id"));
		click(screen, R.id.btn_my_patient);
		click(screen, R.id.btn_my_fans);
		assertEquals(17, list.getAdapter().getCount());

		// a search, more fans, another search: the second page is searched, and clearing shows every row
		ActivityMineFans fans = open(ActivityMineFans.class, new Intent(main, ActivityMineFans.class));
		ListView fanList = fans.findViewById(R.id.lv_list);
		waitFor(() -> fanList.getAdapter().getCount() == 15);
		settle();
		// A search filters the loaded rows down to the one match, and an empty search brings them
		// all back.
		type(fans, R.id.ed_search, "冯");
		click(fans, R.id.img_search);
		assertEquals(1, fanList.getAdapter().getCount());
		String feng = rows(fanList).get(0);
		assertTrue(feng.contains("冯娟") && feng.contains("女") && feng.contains("50岁") && feng.contains("乳腺癌"));
		type(fans, R.id.ed_search, "");
		click(fans, R.id.img_search);
		fans.onFooterLoad((AbPullToRefreshView) fans.findViewById(R.id.rv_pull));
		waitFor(() -> fanList.getAdapter().getCount() == 17);
		type(fans, R.id.ed_search, "钱");
		click(fans, R.id.img_search);
		assertTrue(rows(fanList).size() == 1 && rows(fanList).get(0).contains("钱伟"));
		type(fans, R.id.ed_search, "");
		click(fans, R.id.img_search);
		assertEquals(17, fanList.getAdapter().getCount());
		// a reload brings back the first page, and paging goes on from there
		fans.onHeaderRefresh((AbPullToRefreshView) fans.findViewById(R.id.rv_pull));
		waitFor(() -> fanList.getAdapter().getCount() == 15);
		fans.onFooterLoad((AbPullToRefreshView) fans.findViewById(R.id.rv_pull));
		waitFor(() -> fanList.getAdapter().getCount() == 17);
	}

	@Test
	public void findDoctorAndClinicFragmentsShowTheirData() {
		MainActivity main = login();
		main.getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, new Fragment_Findoctor()).commitNow();
		waitFor(() -> main.findViewById(R.id.listView) != null);
		ListView doctors = main.findViewById(R.id.listView);
		assertTrue(rows(doctors).get(0).contains("测试0\n") && rows(doctors).get(0).contains("90"));
		tap(doctors, 0);
		waitFor(() -> main.findViewById(R.id.listView_clinicservice) != null);
		ListView services = main.findViewById(R.id.listView_clinicservice);
		assertTrue(rows(services).get(2).contains("预约专家到医院挂号就诊") && rows(services).get(2).contains("3人购买"));
		tap(services, 0);
		waitFor(() -> main.findViewById(R.id.listView_clinicservice) == null);
		String item = texts(main.findViewById(R.id.framelayout));
		assertTrue(item.contains("图文咨询") && item.contains("通过文字、图片、语音、进行咨询") && item.contains("￥18") && item.contains("43人购买"));

		main.getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, new Fragment_cilnic()).commitNow();
		waitFor(() -> main.findViewById(R.id.listview_freedoctor) != null);
		ListView free = main.findViewById(R.id.listview_freedoctor);
		assertEquals(5, free.getAdapter().getCount());
		assertTrue(rows(free).get(2).contains("测试"));
		assertTrue(rows(free).get(2).contains("test2"));
	}

	@Test
	public void searchFilterMatchesPartOfTheNameAndAnEmptySearchShowsAll() {
		MainActivity main = login();
		Fragment_contactperson tab = contacts(main);
		ListView doctors = listOf(child(tab, Fragment_contactperson_doctor.class));
		SearchView search = main.findViewById(R.id.sv_find);
		// A query that matches nothing empties the list, and an empty query restores all 4
		// doctors.
		click(main, R.id.img_findoctor_search);
		search.setQuery("不存在", false);
		click(main, R.id.img_findoctor_search);
		assertEquals(0, doctors.getAdapter().getCount());
		click(main, R.id.img_findoctor_search);
		search.setQuery("", false);
		click(main, R.id.img_findoctor_search);
		assertEquals(4, doctors.getAdapter().getCount());
		// typing filters the list at once
		search.setQuery("陈", false);
		assertEquals(1, doctors.getAdapter().getCount());
	}

	@Test
	public void aRequestAlreadySentOrToAFriendIsRefused() {
		MainActivity main = login();
		// Doctor 10 already has a pending request from doctor 1, so both the profile button and
		// the add screen are refused and the store keeps one request; doctor 4 is a friend, so no
		// request is written for them.
		ActivityContactDoctorInfo waiting = profile(main, doctorId(10), "吴刚");
		assertEquals("您之前已发送过，请等待对方确认", toastOf(() -> click(waiting, R.id.btn_msg)));

		Activity_Contact_AddFriend again = open(Activity_Contact_AddFriend.class,
				extra(main, Activity_Contact_AddFriend.class, "friend_id", doctorId(10)).putExtra("imUserName", "13810000010"));
		type(again, R.id.contact_find_friend_new_friend_shenqing_info, "再发一次");
		assertEquals("您之前已发送过，请等待对方确认", toastOf(() -> click(again, R.id.mine_safe_forget_pwd_save)));
		assertEquals(1, requests(doctorId(1), doctorId(10)).size());

		Activity_Contact_AddFriend toFriend = open(Activity_Contact_AddFriend.class,
				extra(main, Activity_Contact_AddFriend.class, "friend_id", doctorId(4)).putExtra("imUserName", "13810000004"));
		assertEquals("你们已经是好友了", toastOf(() -> click(toFriend, R.id.mine_safe_forget_pwd_save)));
		assertTrue(requests(doctorId(1), doctorId(4)).isEmpty());
	}

	@Test
	public void anEmptyOwnOrInvalidMobileIsRefused() {
		Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY).add("家里", "010-65123456")
				.add("短号", "6688");
		MainActivity main = login();
		Activity_Contact_Renshi renshi = open(Activity_Contact_Renshi.class, new Intent(main, Activity_Contact_Renshi.class));
		// An empty mobile and doctor 1's own mobile each raise a toast, and a 5-digit mobile
		// search ends in a no-results dialog.
		click(renshi, R.id.contact_find_friend_find);
		assertEquals("请输入手机号", toast());
		type(renshi, R.id.contact_find_friend_input_phone_num, "13800000001");
		click(renshi, R.id.contact_find_friend_find);
		assertEquals("不可以添加自己为好友", toast());

		Activity_Contact_Find_Mobile mobile = open(Activity_Contact_Find_Mobile.class, new Intent(main, Activity_Contact_Find_Mobile.class));
		type(mobile, R.id.ed_search, "12345");
		click(mobile, R.id.img_search);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("没有找到结果哦~"));

		int invitations = Backend.rows("invitations").size();
		Activity_Contact_FindInContacts book = open(Activity_Contact_FindInContacts.class,
				new Intent(main, Activity_Contact_FindInContacts.class));
		// The progress view going away marks the end of the load, since an empty list alone cannot
		// tell a finished load from a running one; a book with only a landline and a short number
		// gives no rows and writes no invitation.
		waitFor(() -> book.findViewById(R.id.ll_progress).getVisibility() == View.GONE);
		assertEquals(0, ((ListView) book.findViewById(R.id.lv_friends)).getAdapter().getCount());
		assertEquals(invitations, Backend.rows("invitations").size());
		assertFalse(texts(book).contains("家里"));
	}
}
