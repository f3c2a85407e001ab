/*
 * Drives the app's start, login, registration, password-reset and main-window screens through
 * Robolectric against the backend's seed, which is reset before each test. Each test opens a
 * screen and types and clicks through the AppTest helpers. It follows each started activity with
 * next() and checks the screen, a toast, stored preferences or the backend's rows. Replies come
 * back on worker threads, so every check that depends on the server goes through waitFor. A check
 * made right after a click means the app answered without a request.
 */
package com.rentezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.rentezo.aikangdoctor.activity.FistActivity;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.WelccomeActivity;
import com.rentezo.aikangdoctor.activity.main.DoctorLoginActivity;
import com.rentezo.aikangdoctor.activity.main.DoctorLoginRegisterActivity;
import com.rentezo.aikangdoctor.activity.main.DoctorLoginRegisterShenheActivity;
import com.rentezo.aikangdoctor.activity.main.FragmentMain;
import com.rentezo.aikangdoctor.activity.main.Fragment_contactperson;
import com.rentezo.aikangdoctor.activity.main.Fragment_kangaiCommunity;
import com.rentezo.aikangdoctor.activity.main.Fragment_mine;
import com.rentezo.aikangdoctor.activity.main.MainActivity;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineSafeChangeForgetPwd;
import com.rentezo.aikkangdoctor.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import backend.Backend;

/** Start, log in, register, forgotten password, the main window. */
public class AccountTest extends AppTest {

	@Test
	public void firstRunShowsWelcomeThenLogin() {
		FistActivity splash = open(FistActivity.class);
		WelccomeActivity welcome = next(splash, WelccomeActivity.class);
		// The welcome button leads to the login screen, and by then the first-run flag must be
		// stored as false.
		click(welcome, R.id.btn_ok);
		next(welcome, DoctorLoginActivity.class);
		// The default of true makes this check fail if the flag was never written.
		assertFalse(welcome.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));
	}

	@Test
	public void savedLoginLogsInAutomatically() {
		// commit() writes synchronously, so the saved login is already there when the splash reads
		// it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("account", "13800000001").putString("password", "123456").putBoolean("isLogined", true).commit();
		FistActivity splash = open(FistActivity.class);
		next(splash, MainActivity.class);
		MyApplication app = (MyApplication) splash.getApplication();
		// doctorId(1) gives the 36-character id the seed uses for the first doctor.
		assertEquals(doctorId(1), app.getUserId_2());
		assertEquals("张明", app.getDoctorInfo().getUserName());
	}

	@Test
	public void loginRemembersPassword() {
		login();
		DoctorLoginActivity again = open(DoctorLoginActivity.class);
		// After a successful login, a fresh login screen comes up filled with the saved account
		// and password.
		assertEquals("13800000001", ((EditText) again.findViewById(R.id.doctor_login_register_account)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.doctor_login_register_passward)).getText().toString());
		// what the doctor types stays when the screen comes back
		type(again, R.id.doctor_login_register_account, "13800000002");
		// onResume is called again directly. It must not put the saved account back over the one
		// just typed.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(again);
		assertEquals("13800000002", ((EditText) again.findViewById(R.id.doctor_login_register_account)).getText().toString());
	}

	@Test
	public void loginRules() {
		// a wrong password stays on the login screen with the server's message
		DoctorLoginActivity screen = open(DoctorLoginActivity.class);
		type(screen, R.id.doctor_login_register_account, "13800000001");
		type(screen, R.id.doctor_login_register_passward, "654321");
		click(screen, R.id.doctor_login_register_submit);
		// The reply arrives on a worker thread, so the toast is waited for rather than read at
		// once.
		waitFor(() -> "用户名或密码错误".equals(toast()));
		// getNextStartedActivity takes the next started intent off the queue, and null means the
		// wrong password led nowhere.
		assertNull(shadowOf(screen).getNextStartedActivity());

		// an empty field is refused before any request
		type(screen, R.id.doctor_login_register_passward, "");
		click(screen, R.id.doctor_login_register_submit);
		// This is read right after the click without waiting, so the refusal has to come from the
		// app itself.
		assertEquals("请确认用户或密码是否输入正确", toast());

		// an account under review goes to the review page
		type(screen, R.id.doctor_login_register_account, "13800000003");
		type(screen, R.id.doctor_login_register_passward, "123456");
		click(screen, R.id.doctor_login_register_submit);
		DoctorLoginRegisterShenheActivity review = next(screen, DoctorLoginRegisterShenheActivity.class);
		// The review page gets the account's status in the renzhen_status extra, which is "0" for
		// this seeded account.
		assertEquals("0", review.getIntent().getStringExtra("renzhen_status"));
	}

	@Test
	public void registerCreatesAnAccountThatLogsIn() {
		DoctorLoginActivity login = open(DoctorLoginActivity.class);
		click(login, R.id.doctor_login_register_register);
		DoctorLoginRegisterActivity register = next(login, DoctorLoginRegisterActivity.class);
		type(register, R.id.ed_mobile, "13800000009");
		click(register, R.id.tv_getverify);
		// No SMS is sent in tests. The code is read back from the backend's verifyCodes row once
		// the request has reached it.
		waitFor(() -> Backend.find("verifyCodes", "mobile", "13800000009") != null);
		type(register, R.id.ed_verify, Backend.find("verifyCodes", "mobile", "13800000009").optString("code"));
		type(register, R.id.ed_pw, "abc123");
		// Waiting for the send confirmation keeps that reply from landing after the register
		// click.
		waitFor(() -> "短信已发至手机，请查收".equals(toast()));
		click(register, R.id.tv_register);
		// The register screen finishes itself when the backend accepts the account.
		waitFor(register::isFinishing);
		// A new account starts with idcardSta "0", so its first login goes to the review page,
		// just as for the seeded account under review.
		assertEquals("0", Backend.find("doctors", "mobile", "13800000009").optString("idcardSta"));

		DoctorLoginActivity again = open(DoctorLoginActivity.class);
		type(again, R.id.doctor_login_register_account, "13800000009");
		type(again, R.id.doctor_login_register_passward, "abc123");
		click(again, R.id.doctor_login_register_submit);
		next(again, DoctorLoginRegisterShenheActivity.class);
	}

	@Test
	public void forgottenPasswordSetsANewOne() {
		DoctorLoginActivity login = open(DoctorLoginActivity.class);
		click(login, R.id.tv_forgot);
		ActivityMineSafeChangeForgetPwd forgot = next(login, ActivityMineSafeChangeForgetPwd.class);
		type(forgot, R.id.mine_safe_forget_pwd_input_num, "13800000001");
		click(forgot, R.id.mine_safe_forget_pwd_get_checkcode_);
		waitFor(() -> Backend.find("verifyCodes", "mobile", "13800000001") != null);
		// Any toast here is the answer to the code request. Waiting for it keeps it apart from the
		// reply to the save.
		waitFor(() -> toast() != null);
		type(forgot, R.id.mine_safe_forget_pwd_checkcode, Backend.find("verifyCodes", "mobile", "13800000001").optString("code"));
		type(forgot, R.id.mine_safe_forget_pwd_input_pwd, "newpass1");
		type(forgot, R.id.mine_safe_forget_pwd_input_pwd_02, "newpass1");
		click(forgot, R.id.mine_safe_forget_pwd_save);
		waitFor(forgot::isFinishing);

		DoctorLoginActivity old = open(DoctorLoginActivity.class);
		type(old, R.id.doctor_login_register_account, "13800000001");
		type(old, R.id.doctor_login_register_passward, "123456");
		click(old, R.id.doctor_login_register_submit);
		// The old password is refused after the reset, while the new one reaches the main window.
		waitFor(() -> "用户名或密码错误".equals(toast()));
		login("13800000001", "newpass1");
	}

	@Test
	public void mainWindowTabsShowTheirFirstPages() {
		MainActivity main = login();
		// tabs, shown and loaded are parallel arrays: entry i holds the tab, its fragment class
		// and the data that page must show.
		int[] tabs = { R.id.BTN_Homepage, R.id.BTN_contact_person, R.id.BTN_contacts_circle, R.id.BTN_mine };
		Class<?>[] shown = { FragmentMain.class, Fragment_contactperson.class, Fragment_kangaiCommunity.class, Fragment_mine.class };
		// what each first page shows from the server: the home banner's ads, a doctor friend, the community, the doctor
		BooleanSupplier[] loaded = {
				() -> ((ViewPager) ((ViewGroup) main.findViewById(R.id.home_page_viewpager_banner)).getChildAt(0)).getAdapter().getCount() == 2,
				() -> texts(main).contains("陈静"),
				() -> texts(main).contains("康爱人脉圈"),
				() -> texts(main).contains("张明") && texts(main).contains("13800000001") };
		for (int i = 0; i < tabs.length; i++) {
			click(main, tabs[i]);
			// waitFor counts a check that throws, such as one that finds the banner pager not
			// built yet, as not holding yet.
			waitFor(loaded[i]);
			Fragment visible = null;
			// The last visible fragment is kept. If no page is visible, it stays null and the
			// check below fails.
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (f.isVisible()) {
					visible = f;
				}
			}
			assertEquals(shown[i], visible.getClass());
		}
		// a window recreated, as on rotation, shows the one home page it had
		ActivityController<MainActivity> window = Robolectric.buildActivity(MainActivity.class).setup();
		// recreate() destroys the window and builds it again from its saved state, where fragments
		// are restored. Counting home fragments afterwards catches a new home page added on top of
		// the restored one.
		window.recreate();
		int homes = 0;
		for (Fragment f : window.get().getSupportFragmentManager().getFragments()) {
			homes += f instanceof FragmentMain ? 1 : 0;
		}
		assertEquals(1, homes);
	}
}
