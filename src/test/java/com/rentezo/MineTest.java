/*
 * Robolectric tests drive the doctor app's "mine" screens by clicking views, typing, pressing
 * dialog buttons and tapping list rows, then check what the screens show and what the in-process
 * Backend tables hold afterwards. Most tests first log in, open the mine tab and follow the intent
 * each click starts to the next screen. Picker screens (city, hospital, department, title,
 * diseases) and invite screens finish themselves, and returnTo hands their result back to the form
 * or list that started them. Network-backed steps are awaited with waitFor before anything is
 * asserted, and helper photo goes through the album pick, crop and upload in one call.
 */
package com.rentezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentezo.aikangdoctor.activity.Activity_kangaiInfo;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.main.DoctorLoginActivity;
import com.rentezo.aikangdoctor.activity.main.MainActivity;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineAboutKangai;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineBankCardInfo;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineClinic;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineFeedback;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineInfo;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineInvite;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineInviteByTell;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineInviteFromBooks;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineLogin;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMinePersonCenter;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineSafe;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineSafeChangeLoginPwd;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineSafeChangeMobile;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineSafeChangeTiXianPwd;
import com.rentezo.aikangdoctor.activity.pagemine.Activity_City;
import com.rentezo.aikangdoctor.activity.pagemine.Activity_Department;
import com.rentezo.aikangdoctor.activity.pagemine.Activity_Diseases;
import com.rentezo.aikangdoctor.activity.pagemine.Activity_Hospital;
import com.rentezo.aikangdoctor.activity.pagemine.Activity_ProfesserTitle;
import com.rentezo.aikkangdoctor.activity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import backend.Backend;
import contacts.PhoneContactsProvider;

/** Mine: the mine tab, profile, certification and its pickers, security, about and feedback, invitations. */
public class MineTest extends AppTest {

	/**
	 * Reads the shown text of a view; the id must belong to a TextView in the given screen, or the
	 * cast or the call on a missing view throws.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Looks up the row of the Backend "doctors" table whose userId field matches, so assertions
	 * see what the server side stored, not what the screen shows.
	 */
	private static JSONObject doctor(String userId) {
		return Backend.find("doctors", "userId", userId);
	}

	/** Logs in and opens the mine tab. */
	private static MainActivity mine() {
		// Gives back the main screen itself, not a new one, so later clicks on it record the
		// intents of the mine tab's rows.
		MainActivity main = login();
		click(main, R.id.BTN_mine);
		return main;
	}

	/** Hands a finished screen's result back to the screen that started it for a result. */
	private static void returnTo(Activity caller, Activity screen) {
		// The screen must already have closed itself, so its result code and data are final before
		// they are handed over.
		assertTrue(screen.isFinishing());
		// Passing the screen's own starting intent lets Robolectric match it to the request the
		// caller made, so the caller's result handler runs as on a device.
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** The texts of every row the list's adapter makes. */
	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		// Each row is built fresh with a null convertView, so every position is rendered, not only
		// the ones a real layout would show; the expected strings in the tests follow the format
		// of texts.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	private static void waitForRows(ListView list, int count) {
		// Waits until the adapter is set and holds exactly count rows; a list that ends up with
		// more or fewer rows never satisfies it.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
	}

	/** Presses a button of the dialog shown last. */
	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs the main looper's pending work so the button's handler and anything it posts have
		// finished before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks an album photo through the screen's chooser and the crop step, and waits for its upload. */
	private static void photo(Activity screen, int id) {
		// External storage is reported as mounted for the whole pick, crop and upload flow.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(screen, id);
		// Item 1 of the chooser is the album entry, as the ACTION_PICK check below confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the pick with a media content uri, which makes the screen start the crop step
		// next.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries a 30 by 30 bitmap under the "data" extra, which the screen then
		// uploads.
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
		// Requires exactly one stored upload, so each test may call this only once, and waits for
		// the progress dialog to close so the file id is known to the screen.
		waitFor(() -> Backend.table("uploads").length() == 1 && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void mineTabShowsTheDoctorAndOpensEachEntry() {
		MainActivity main = mine();
		assertEquals("张明", text(main, R.id.mine_user_name));
		assertEquals("13800000001", text(main, R.id.mine_user_mobile));
		// rows and screens are parallel arrays: clicking rows[i] must start screens[i], for
		// example the fifth row opens the bank card screen.
		int[] rows = { R.id.mine_user_frame, R.id.mine_user_login, R.id.mine_user_clinic, R.id.mine_user_invite, R.id.mine_user_bankcard,
				R.id.mine_user_safe, R.id.mine_user_about_kangai };
		Class<?>[] screens = { ActivityMinePersonCenter.class, ActivityMineLogin.class, ActivityMineClinic.class, ActivityMineInvite.class,
				ActivityMineBankCardInfo.class, ActivityMineSafe.class, ActivityMineAboutKangai.class };
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			// getNextStartedActivity removes the intent it returns, so each pass checks only the
			// click just made.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void editedProfileReachesTheServerAndTheProfileCard() {
		MainActivity main = mine();
		click(main, R.id.mine_user_frame);
		ActivityMinePersonCenter center = next(main, ActivityMinePersonCenter.class);
		// These values come from the seeded doctor record, showing the screen loaded it before
		// editing.
		assertEquals("张医生", text(center, R.id.mine_person_center_user_input_nickname));
		assertEquals("1975-05-01", text(center, R.id.mine_person_center_user_input_birthday));
		photo(center, R.id.mine_person_center_headpic_imageview);
		type(center, R.id.mine_person_center_user_input_nickname, "张主任");
		type(center, R.id.ed_introduce, "从事肿瘤内科临床工作二十年，擅长肺癌的综合治疗。");
		click(center, R.id.mine_person_center_save);
		// Saving is done once the "saved" dialog appears; its negative button is what closes the
		// screen.
		waitFor(() -> "保存成功".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(center.isFinishing());

		JSONObject doc = doctor(doctorId(1));
		// The stored head image id must be the id of the single upload made by photo above.
		String fileId = Backend.table("uploads").optJSONObject(0).optString("fileid");
		assertEquals("张主任", doc.optString("nickName"));
		assertEquals(fileId, doc.optString("headImgId"));
		assertEquals("1975-05-01", doc.optString("birthday"));
		// Birthday and gender were not touched, so the save must send them back unchanged rather
		// than blank.
		assertEquals("M", doc.optString("gender"));
		MyApplication app = (MyApplication) main.getApplication();
		assertEquals(doc.optString("headImg"), app.getHeadImg());
		// The cached doctor info is refreshed after the save returns, hence the wait instead of a
		// direct check.
		waitFor(() -> "张主任".equals(app.getDoctorInfo().getNickName()));

		// the profile card as the team screen opens it
		ActivityMineInfo info = open(ActivityMineInfo.class, new Intent().putExtra("CanEdit", false));
		assertEquals("从事肿瘤内科临床工作二十年，擅长肺癌的综合治疗。", text(info, R.id.tv_intro));
		// The real name stays as before while only the nickname changed, so the two fields are
		// kept apart.
		assertEquals("张明", text(info, R.id.tv_username));
	}

	@Test
	public void certificationFormLoadsPicksUploadsAndSends() {
		MainActivity main = mine();
		click(main, R.id.mine_user_login);
		ActivityMineLogin form = next(main, ActivityMineLogin.class);
		// The form loads the current certification from the server; the hospital field filling in
		// marks the load as done.
		waitFor(() -> text(form, R.id.mine_login_input).equals("第一人民医院"));
		assertEquals("修改认证", text(form, R.id.mine_login_title));
		assertEquals("上海市 上海市 黄浦区", text(form, R.id.mine_login_input_shengshi));
		assertEquals("肺癌,乳腺癌", text(form, R.id.mine_login_jibing_input));

		click(form, R.id.mine_login_input_shengshi);
		Activity_City city = next(form, Activity_City.class);
		ListView provinces = city.findViewById(R.id.lv_province);
		ListView cities = city.findViewById(R.id.listview_city);
		waitForRows(provinces, 2);
		// Position 1 picks the second province in the list.
		provinces.performItemClick(null, 1, 1);
		waitForRows(cities, 2);
		cities.performItemClick(null, 1, 1);
		click(city, R.id.tv_ok);
		returnTo(form, city);
		assertEquals("江苏省 苏州市", text(form, R.id.mine_login_input_shengshi));
		// Changing the region empties the hospital field, since the old hospital belongs to the
		// old city.
		assertEquals("", text(form, R.id.mine_login_input));

		click(form, R.id.mine_login_input);
		Activity_Hospital hospital = next(form, Activity_Hospital.class);
		ListView districts = hospital.findViewById(R.id.lv_left);
		ListView hospitals = hospital.findViewById(R.id.lv_right);
		// The hospital picker gets the city chosen just before, showing it as its first tab.
		waitFor(() -> text(hospital, R.id.tv_city_tab1).equals("江苏省 苏州市"));
		waitForRows(districts, 1);
		districts.performItemClick(null, 0, 0);
		waitForRows(hospitals, 1);
		hospitals.performItemClick(null, 0, 0);
		// Tapping a hospital returns at once; no confirm button is needed here.
		returnTo(form, hospital);
		assertEquals("市立医院", text(form, R.id.mine_login_input));

		click(form, R.id.mine_login_keshi_input);
		Activity_Department department = next(form, Activity_Department.class);
		ListView departments = department.findViewById(R.id.lv_listview);
		waitForRows(departments, 1);
		departments.performItemClick(null, 0, 0);
		returnTo(form, department);

		click(form, R.id.mine_login_zhicheng_input);
		Activity_ProfesserTitle title = next(form, Activity_ProfesserTitle.class);
		ListView titles = title.findViewById(R.id.lv_listview);
		waitForRows(titles, 4);
		// Position 2 of the four titles gives 主治医师, as checked below.
		titles.performItemClick(null, 2, 2);
		returnTo(form, title);
		assertEquals("主治医师", text(form, R.id.mine_login_zhicheng_input));

		// the earlier diseases come back checked, so one more tap adds to them
		click(form, R.id.mine_login_jibing_input);
		Activity_Diseases diseases = next(form, Activity_Diseases.class);
		ListView groups = diseases.findViewById(R.id.lv_left);
		ListView right = diseases.findViewById(R.id.lv_right);
		waitForRows(groups, 4);
		groups.performItemClick(null, 1, 1);
		right.getAdapter().getView(0, null, right).findViewById(R.id.layout_content).performClick();
		click(diseases, R.id.btn_ok);
		returnTo(form, diseases);
		// Starting from 肺癌,乳腺癌 and adding the first disease of the second group yields three names
		// in this order.
		assertEquals("乳腺癌,肺癌,肝癌", text(form, R.id.mine_login_jibing_input));

		photo(form, R.id.mine_login_button_add_image);
		click(form, R.id.mine_login_save);
		// A successful save leaves the form for the main screen.
		next(form, MainActivity.class);
		JSONObject doc = doctor(doctorId(1));
		assertEquals("C6", doc.optString("areaId"));
		assertEquals("17", doc.optString("hospitalid"));
		assertEquals("市立医院", doc.optString("hospitalName"));
		assertEquals("47", doc.optString("adminisId"));
		assertEquals("主治医师", doc.optString("jobTitle"));
		// Three chosen diseases are stored as three comma-separated ids.
		assertEquals("1,2,3", doc.optString("diseaseid"));
		assertEquals(Backend.table("uploads").optJSONObject(0).optString("fileid"), doc.optString("authenpicId"));

		ActivityMineLogin again = open(ActivityMineLogin.class);
		// Reopening the form reads the saved values back from the server, now with the hospital's
		// district added to the region.
		waitFor(() -> text(again, R.id.mine_login_input_shengshi).equals("江苏省 苏州市 姑苏区"));
		assertEquals("肿瘤科", text(again, R.id.mine_login_keshi_input));
		assertEquals("乳腺癌,肺癌,肝癌", text(again, R.id.mine_login_jibing_input));
	}

	@Test
	public void certificationAsksForAHospitalBeforeTheDepartmentAndForAPhoto() {
		MainActivity main = mine();
		click(main, R.id.mine_user_login);
		ActivityMineLogin form = next(main, ActivityMineLogin.class);
		waitFor(() -> text(form, R.id.mine_login_input).equals("第一人民医院"));
		// With no photo uploaded, saving stops first with the photo prompt.
		click(form, R.id.mine_login_save);
		assertEquals("请上传图片", toast());

		// another city clears the hospital and the department
		click(form, R.id.mine_login_input_shengshi);
		Activity_City city = next(form, Activity_City.class);
		ListView provinces = city.findViewById(R.id.lv_province);
		waitForRows(provinces, 2);
		provinces.performItemClick(null, 1, 1);
		// The city list is only waited for, never tapped, so the screen falls back to the first
		// city, 南京市, on confirm.
		waitForRows((ListView) city.findViewById(R.id.listview_city), 2);
		click(city, R.id.tv_ok);
		returnTo(form, city);
		assertEquals("江苏省 南京市", text(form, R.id.mine_login_input_shengshi));
		click(form, R.id.mine_login_keshi_input);
		// Opening the department picker without a hospital is refused with a toast and starts no
		// screen.
		assertEquals("请先选择医院", toast());
		click(form, R.id.mine_login_save);
		assertEquals("请选择医院", toast());
		// The refused save leaves the stored hospital id as seeded.
		assertEquals("11", doctor(doctorId(1)).optString("hospitalid"));
	}

	@Test
	public void securityChangesPasswordAndMobileAndOpensTheWithdrawalPassword() {
		MainActivity main = mine();
		click(main, R.id.mine_user_safe);
		ActivityMineSafe safe = next(main, ActivityMineSafe.class);

		click(safe, R.id.mine_safe_change_pw);
		ActivityMineSafeChangeLoginPwd password = next(safe, ActivityMineSafeChangeLoginPwd.class);
		type(password, R.id.mine_safe_change_login_pwd_input_oldpwd, "123456");
		type(password, R.id.mine_safe_change_login_pwd_input_newpwd, "654321");
		type(password, R.id.mine_safe_change_login_pwd_input_newpwd_check, "654321");
		click(password, R.id.mine_safe_change_login_pwd_save);
		// The password screen closes only when the server accepts the change.
		waitFor(password::isFinishing);

		click(safe, R.id.mine_safe_change_phone_num);
		ActivityMineSafeChangeMobile mobile = next(safe, ActivityMineSafeChangeMobile.class);
		type(mobile, R.id.mine_safe_change_mobile_input_num, "13900000011");
		click(mobile, R.id.mine_safe_change_mobile_get_checkcode);
		waitFor(() -> "短信已发至手机，请查收".equals(toast()));
		// Uses the code the Backend stored for the new number, as the text message would carry it.
		type(mobile, R.id.mine_safe_change_mobile_checkcode, Backend.find("verifyCodes", "mobile", "13900000011").optString("code"));
		type(mobile, R.id.mine_safe_change_mobile_input_pwd, "654321");
		click(mobile, R.id.mine_safe_change_mobile_save);
		waitFor(mobile::isFinishing);
		assertEquals("13900000011", doctor(doctorId(1)).optString("mobile"));

		click(safe, R.id.mine_safe_change_ti_pw);
		ActivityMineSafeChangeTiXianPwd withdrawal = next(safe, ActivityMineSafeChangeTiXianPwd.class);
		assertEquals("修改提现密码", text(withdrawal, R.id.mine_safe_change_tixian_pwd_title));
		assertEquals("13900000011", text(withdrawal, R.id.mine_safe_change_tixian_pwd_mobile_in));

		// The new number and new password now log in to the same doctor.
		assertEquals("张明", ((MyApplication) login("13900000011", "654321").getApplication()).getDoctorInfo().getUserName());
		DoctorLoginActivity screen = open(DoctorLoginActivity.class);
		type(screen, R.id.doctor_login_register_account, "13900000011");
		type(screen, R.id.doctor_login_register_passward, "123456");
		// The old password no longer works for the new number.
		click(screen, R.id.doctor_login_register_submit);
		waitFor(() -> "用户名或密码错误".equals(toast()));
	}

	@Test
	public void securityRefusesAWrongOldPasswordATakenMobileAndAWrongCode() {
		login();
		ActivityMineSafeChangeLoginPwd password = open(ActivityMineSafeChangeLoginPwd.class);
		type(password, R.id.mine_safe_change_login_pwd_input_oldpwd, "111111");
		type(password, R.id.mine_safe_change_login_pwd_input_newpwd, "654321");
		type(password, R.id.mine_safe_change_login_pwd_input_newpwd_check, "654321");
		click(password, R.id.mine_safe_change_login_pwd_save);
		waitFor(() -> "原密码错误".equals(toast()));
		assertFalse(password.isFinishing());
		// The stored password value stays exactly as seeded after the refused change.
		assertEquals("E10ADC3949BA59ABBE56E057F20F883E", doctor(doctorId(1)).optString("pwd"));

		ActivityMineSafeChangeMobile mobile = open(ActivityMineSafeChangeMobile.class);
		type(mobile, R.id.mine_safe_change_mobile_input_num, "13800000002");
		click(mobile, R.id.mine_safe_change_mobile_get_checkcode);
		// 13800000002 already belongs to a registered doctor, so no code is sent to it.
		waitFor(() -> "该手机号已注册".equals(toast()));
		type(mobile, R.id.mine_safe_change_mobile_input_num, "13900000011");
		// No code was ever requested for this number, so any code typed is wrong.
		type(mobile, R.id.mine_safe_change_mobile_checkcode, "123456");
		type(mobile, R.id.mine_safe_change_mobile_input_pwd, "123456");
		click(mobile, R.id.mine_safe_change_mobile_save);
		// Checked without waiting, so the code is rejected before the save request would finish.
		assertEquals("验证码错误", toast());
		assertEquals("13800000001", doctor(doctorId(1)).optString("mobile"));
	}

	@Test
	public void aboutOpensPagesAndHotlineAndFeedbackIsKept() {
		MainActivity main = mine();
		click(main, R.id.mine_user_about_kangai);
		ActivityMineAboutKangai about = next(main, ActivityMineAboutKangai.class);
		int[] rows = { R.id.mine_about_kangai_use_info, R.id.mine_about_kangai_about, R.id.mine_about_kangai_help };
		String[] titles = { "用户协议", "关于康爱", "使用帮助" };
		// Only the path ends are checked, so the host part of each page URL may vary.
		String[] pages = { "/Home/Protocol?appType=D", "/Home/AboutUs", "/Home/Helper" };
		for (int i = 0; i < rows.length; i++) {
			click(about, rows[i]);
			Intent page = shadowOf(about).getNextStartedActivity();
			assertEquals(Activity_kangaiInfo.class.getName(), page.getComponent().getClassName());
			assertEquals(titles[i], page.getStringExtra("AdTitle"));
			assertTrue(page.getStringExtra("URL").endsWith(pages[i]));
		}

		assertEquals("400-000-0000", text(about, R.id.mine_about_kefu_dianhua));
		click(about, R.id.mine_about_kangai_kefu);
		// The hotline asks for confirmation in a dialog; the positive button starts the dialer.
		press(AlertDialog.BUTTON_POSITIVE);
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());

		click(about, R.id.mine_about_kangai_feedback);
		ActivityMineFeedback feedback = next(about, ActivityMineFeedback.class);
		type(feedback, R.id.mine_feedback_suggest_input_info, "希望在诊所管理里加上按周复制出诊时间的功能，每周设置太麻烦了。");
		click(feedback, R.id.mine_feedback_sumbit);
		// The feedback screen closes once the server has stored the text.
		waitFor(feedback::isFinishing);
		JSONObject kept = Backend.table("feedback").optJSONObject(0);
		assertEquals(doctorId(1), kept.optString("userid"));
		assertEquals("希望在诊所管理里加上按周复制出诊时间的功能，每周设置太麻烦了。", kept.optString("problemdesc"));
	}

	@Test
	public void feedbackRefusesAnEmptyOrShortText() {
		login();
		ActivityMineFeedback feedback = open(ActivityMineFeedback.class);
		click(feedback, R.id.mine_feedback_sumbit);
		// An empty text is refused with the minimum-length message.
		assertEquals("建议字数不得少于20个字！！！", toast());
		// The padded three-character text is still far below 20 characters and gets the same
		// refusal.
		type(feedback, R.id.mine_feedback_suggest_input_info, "  太慢了  ");
		click(feedback, R.id.mine_feedback_sumbit);
		assertEquals("建议字数不得少于20个字！！！", toast());
		assertFalse(feedback.isFinishing());
		// Neither refused attempt stores any feedback.
		assertEquals(0, Backend.table("feedback").length());
	}

	@Test
	public void invitationsListAndInviteByNumberAndFromContacts() {
		// Two phone contacts with spaced or prefixed numbers; the first matches a registered
		// doctor's mobile, the second does not.
		Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY).add("李华", "138 0000 0002").add("赵敏", "86 139-1234-0001");
		MainActivity main = mine();
		click(main, R.id.mine_user_invite);
		ActivityMineInvite invite = next(main, ActivityMineInvite.class);
		ListView list = invite.findViewById(R.id.mine_invite_list_listview);
		waitForRows(list, 2);
		String shown = rows(list);
		// The seeded invitations are listed newest first, each row giving number, time and status.
		assertTrue(shown, shown.startsWith("13800000009\n2024-03-05 16:12\n邀请成功未登录\n13800000002\n2024-03-01 09:30\n邀请成功登录过"));

		click(invite, R.id.mine_invite_list_image);
		PopupWindow popup = shadowOf(invite.getApplication()).getLatestPopupWindow();
		// In the popup, button3 opens invite-by-number; the same popup is used again below.
		popup.getContentView().findViewById(R.id.button3).performClick();
		ActivityMineInviteByTell byTell = next(invite, ActivityMineInviteByTell.class);
		// The spaces are dropped, so the list later shows 13912345678.
		type(byTell, R.id.mine_invite_by_tellnum_input_tellnum, "139 1234 5678");
		click(byTell, R.id.mine_invite_by_tellnum_send_invite);
		waitFor(byTell::isFinishing);
		returnTo(invite, byTell);
		waitForRows(list, 3);
		// Returning the finished screen's result makes the list reload and show the new invite.
		assertTrue(rows(list).contains("13912345678"));

		popup.getContentView().findViewById(R.id.button2).performClick();
		ActivityMineInviteFromBooks books = next(invite, ActivityMineInviteFromBooks.class);
		ListView contacts = books.findViewById(R.id.mine_invite_from_booksaddress_books);
		waitForRows(contacts, 2);
		// 李华's number is already registered, so only 赵敏 offers an invite button.
		assertTrue(rows(contacts), rows(contacts).startsWith("李华\n已注册\n赵敏\n邀请注册"));
		contacts.getAdapter().getView(1, null, contacts).findViewById(R.id.mine_invite_friends_invite).performClick();
		waitFor(books::isFinishing);
		assertEquals("邀请成功", toast());
		returnTo(invite, books);
		waitForRows(list, 4);
		// 赵敏's "86 139-1234-0001" is stored as 13912340001, without the leading 86 and the dashes.
		assertTrue(rows(list).contains("13912340001"));
	}

	@Test
	public void inviteByNumberRefusesAWrongOrOwnNumber() {
		login();
		ActivityMineInviteByTell byTell = open(ActivityMineInviteByTell.class);
		type(byTell, R.id.mine_invite_by_tellnum_input_tellnum, "1391234");
		click(byTell, R.id.mine_invite_by_tellnum_send_invite);
		// A seven-digit number fails the format check before any request.
		assertEquals("请输入正确的手机号码", toast());
		type(byTell, R.id.mine_invite_by_tellnum_input_tellnum, "13800000001");
		click(byTell, R.id.mine_invite_by_tellnum_send_invite);
		// The doctor's own mobile is refused as well.
		assertEquals("不可以邀请自己", toast());
		assertFalse(byTell.isFinishing());
		// Only the two seeded invitations remain.
		assertEquals(2, Backend.table("invitations").length());
	}
}
