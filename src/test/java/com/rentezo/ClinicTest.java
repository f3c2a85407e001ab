/*
 * Exercises the doctor's clinic screens end to end. Every test logs in as seeded doctor 1, walks
 * from the mine tab into the clinic, and changes settings through clicks, list dialogs, a popup
 * menu and calendar taps, then checks what the backend stored. The private helpers build on
 * AppTest: clinic() reaches the clinic card, while serviceSet() and plusSet() go a level deeper
 * and wait for their loads. row(), field(), dialog() and tap() reach into lists, private fields,
 * the latest dialog and the calendar canvas. Dates are computed from today with Calendar, and
 * generated dates avoid the fixed ones the seed uses, listed in SEEDED.
 */
package com.rentezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rentezo.aikangdoctor.activity.main.MainActivity;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineClinic;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineClinicBasicInfo;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineClinicMyQrcode;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineClinicQuestionAnswer;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineClinicQuestionAnswerInfo;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineClinicServiceSet;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineClinicServiceSetClinicTime;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineClinicServiceSetPhoneConsult;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineClinicServiceSetPlusSet;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineClinicStopServiceSet;
import com.rentezo.aikangdoctor.adapter.CalendarAdapter;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.RO.RO_ClinicServiceInfo;
import com.rentezo.view.CalendarView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import backend.Backend;

/** Clinic settings: the clinic card, intro texts, QR card, answer templates, services, hours, plus slots, stop days. */
public class ClinicTest extends AppTest {

	/** Dates the seed already uses for doctor 1's plus slots and stop days. */
	private static final List<String> SEEDED = Arrays.asList("2027-01-04", "2027-01-06", "2027-01-08", "2027-01-15");

	/** Logs in, opens the mine tab and the clinic, and waits for the clinic card. */
	private static ActivityMineClinic clinic() {
		MainActivity main = login();
		click(main, R.id.BTN_mine);
		click(main, R.id.mine_user_clinic);
		ActivityMineClinic hub = next(main, ActivityMineClinic.class);
		// The name appears only after the clinic's data comes back from the backend.
		waitFor(() -> text(hub, R.id.mine_clinic_doctor_name).equals("张明"));
		return hub;
	}

	/** The service settings, opened from the clinic, kept running (sub-screens come back to it), loaded. */
	private static ActivityController<ActivityMineClinicServiceSet> serviceSet() {
		ActivityMineClinic hub = clinic();
		click(hub, R.id.mine_clinic_relativelayout_02_02);
		// Built with a controller from the intent the clinic started, instead of next(), so tests
		// can pause and resume it.
		ActivityController<ActivityMineClinicServiceSet> c = Robolectric.buildActivity(ActivityMineClinicServiceSet.class,
				started(hub, ActivityMineClinicServiceSet.class)).setup();
		// the settings come twice (onCreate and onResume), each load adding its price watcher; wait for both
		TextView price = c.get().findViewById(R.id.ed_msg_price);
		// mPriceList is read by reflection. mListeners is declared on TextView, so the lookup
		// names that class. Waiting for both watchers means both loads are done before a test
		// types into the price.
		waitFor(() -> field(c.get(), "mPriceList") != null && ((List<?>) field(price, TextView.class, "mListeners")).size() == 2);
		return c;
	}

	/** The plus settings, opened from the service settings, with its stop days and clinic days loaded. */
	private static ActivityMineClinicServiceSetPlusSet plusSet() {
		ActivityMineClinicServiceSet set = serviceSet().get();
		click(set, R.id.ll_plus);
		ActivityMineClinicServiceSetPlusSet plus = next(set, ActivityMineClinicServiceSetPlusSet.class);
		ListView list = plus.findViewById(R.id.lv_plus);
		// The four rows are the seeded plus slots and stop days. The clinic days must be loaded
		// too before any test taps the calendar.
		waitFor(() -> list.getAdapter().getCount() == 4 && !((List<?>) field(plus, "mClinicDays")).isEmpty());
		return plus;
	}

	/**
	 * Works like next() but returns the intent without opening it. getNextStartedActivity removes
	 * the intent from the queue, so each click must be matched by exactly one call.
	 */
	private static Intent started(Activity from, Class<?> type) {
		Intent[] intent = new Intent[1];
		waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), intent[0].getComponent().getClassName());
		return intent[0];
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Object field(Object o, String name) {
		// Looks only in the object's own class, not in its superclasses.
		return field(o, o.getClass(), name);
	}

	private static Object field(Object o, Class<?> type, String name) {
		try {
			// getDeclaredField finds private fields, but only those declared on the given class.
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			// Unchecked, so it can be used inside waitFor lambdas. There a missing field counts as
			// not yet holding and ends in a timeout rather than an immediate failure.
			throw new IllegalStateException(e);
		}
	}

	private static AlertDialog dialog() {
		// The most recent AlertDialog shown in this test, whichever screen showed it.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses the latest dialog's positive button (its handler runs on the main looper). */
	private static void confirm() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the click handler now, so its effect can be checked on the next line.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row of a list showing the text, as the list would show it. */
	private static View row(ListView list, int textId, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter with no recycled view, so rows that are off
			// screen or not laid out are found as well.
			View v = list.getAdapter().getView(i, null, list);
			if (((TextView) v.findViewById(textId)).getText().toString().equals(text)) {
				return v;
			}
		}
		// Also serves as the check that a row exists, in the calls whose result is unused.
		throw new AssertionError("no row " + text);
	}

	private static List<String> stopDays(String userId) {
		List<String> dates = new ArrayList<String>();
		// All stop days in the backend, filtered to the one doctor.
		for (JSONObject o : Backend.rows("serviceStopTimes")) {
			if (o.optString("userId").equals(userId)) {
				dates.add(o.optString("date"));
			}
		}
		// Natural order. yyyy-MM-dd strings sort by date, so the lists compare equal however the
		// backend stores them.
		dates.sort(null);
		return dates;
	}

	private static JSONObject services() {
		return Backend.find("clinicServices", "userId", doctorId(1));
	}

	/** The first day of next month on the given weekday that the seed leaves free. */
	private static Calendar nextMonthDay(int weekday) {
		// Example: from the 31st of a month that is followed by a 30-day month, adding a month
		// clamps to the 30th, and setting day 1 then gives the 1st. The loop then steps one day at
		// a time until the weekday matches and the date is not in SEEDED.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, 1);
		c.set(Calendar.DAY_OF_MONTH, 1);
		// SEEDED only matters when next month is the seed's month; otherwise a seeded date could
		// be picked and collide with it.
		while (c.get(Calendar.DAY_OF_WEEK) != weekday || SEEDED.contains(day(c))) {
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return c;
	}

	private static String day(Calendar c) {
		// Same format as the backend's dates and the SEEDED list.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Taps the day's cell on the calendar, which shows the day's month. */
	private static void tap(CalendarView view, Calendar day) {
		// The title has no zero padding, so January shows as 1. A calendar showing another month
		// would make the tap land on the wrong day.
		assertEquals(day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1), view.getYearAndmonth());
		Calendar first = (Calendar) day.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Cells run Sunday first. Example: if a month's 1st is a Wednesday (DAY_OF_WEEK 4), its
		// 10th is at 4 - 1 + 10 - 1 = 12, which is row 1, column 5.
		int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
		float cw = view.getWidth() / 7f;
		// Cell height is taken as width / 8, and the rows start 0.7 of a cell below the top. The
		// tap goes to the center of the cell.
		float ch = view.getWidth() / 8f;
		float x = cw * (cell % 7) + cw / 2;
		float y = ch * 0.7f + ch * (cell / 7) + ch / 2;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, make a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps a day of the plus calendar and a button of the menu it brings up. */
	private static void menu(ActivityMineClinicServiceSetPlusSet plus, Calendar day, int button) {
		tap(plus.findViewById(R.id.cv_calendar), day);
		// The calendar tap brings up a PopupWindow, and the latest one the application showed is
		// taken.
		PopupWindow menu = shadowOf(plus.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(button).performClick();
	}

	@Test
	public void clinicShowsCardAndRatingsAndOpensItsEntries() {
		ActivityMineClinic hub = clinic();
		assertEquals("主任医师", text(hub, R.id.mine_clinic_doctor_zhicheng));
		assertEquals("第一人民医院", text(hub, R.id.mine_clinic_doctor_hospital));
		assertEquals("98", text(hub, R.id.mine_clinic_attitude_info));
		assertEquals("97", text(hub, R.id.mine_clinic_medical_skill_info));
		assertEquals("99", text(hub, R.id.mine_clinic_response_time_info));

		// Each entry click is paired with started(), which consumes that click's intent and checks
		// its target.
		click(hub, R.id.mine_clinic_relativelayout_02_01);
		started(hub, ActivityMineClinicBasicInfo.class);
		click(hub, R.id.mine_clinic_relativelayout_02_02);
		Intent service = started(hub, ActivityMineClinicServiceSet.class);
		// The service-settings intent carries the seeded yiyuan_id and keshi_id extras.
		assertEquals("11", service.getStringExtra("yiyuan_id"));
		assertEquals("21", service.getStringExtra("keshi_id"));
		click(hub, R.id.mine_clinic_relativelayout_04);
		started(hub, ActivityMineClinicStopServiceSet.class);
		click(hub, R.id.mine_clinic_relativelayout_05);
		started(hub, ActivityMineClinicQuestionAnswer.class);
		click(hub, R.id.mine_clinic_relativelayout_06);
		started(hub, ActivityMineClinicMyQrcode.class);
		// The QR entry also shows a toast when clicked.
		assertEquals("我的二维码", toast());
	}

	@Test
	public void introTextsAreSavedAndShownOnReopening() {
		ActivityMineClinic hub = clinic();
		click(hub, R.id.mine_clinic_relativelayout_02_01);
		ActivityMineClinicBasicInfo info = next(hub, ActivityMineClinicBasicInfo.class);
		waitFor(() -> text(info, R.id.mine_clinic_login_info_doctor_keshi).equals("肿瘤科"));
		// With the fields still empty, submit is refused at once with a toast.
		click(info, R.id.mine_clinic_login_info_submit);
		assertEquals("请先填写擅长及诊所介绍", toast());

		// The leading and trailing spaces and the inner line break are dropped before saving, as
		// the stored skillInfo shows.
		type(info, R.id.mine_clinic_login_info_best_info, " 擅长肺癌、乳腺癌的化疗\n及靶向治疗。 ");
		type(info, R.id.mine_clinic_login_info_bk_info, "1998年毕业于北京医科大学。");
		type(info, R.id.mine_clinic_login_info_result_info, "发表论文二十余篇。");
		click(info, R.id.mine_clinic_login_info_submit);
		waitFor(info::isFinishing);
		JSONObject doc = Backend.find("doctors", "userId", doctorId(1));
		assertEquals("擅长肺癌、乳腺癌的化疗及靶向治疗。", doc.optString("skillInfo"));
		assertEquals("1998年毕业于北京医科大学。", doc.optString("stuInfo"));

		click(hub, R.id.mine_clinic_relativelayout_02_01);
		ActivityMineClinicBasicInfo again = next(hub, ActivityMineClinicBasicInfo.class);
		// The reopened screen shows the texts as they were stored.
		waitFor(() -> text(again, R.id.mine_clinic_login_info_best_info).equals("擅长肺癌、乳腺癌的化疗及靶向治疗。"));
		assertEquals("1998年毕业于北京医科大学。", text(again, R.id.mine_clinic_login_info_bk_info));
		assertEquals("发表论文二十余篇。", text(again, R.id.mine_clinic_login_info_result_info));
	}

	@Test
	public void qrCardEncodesTheDoctor() throws Exception {
		ActivityMineClinic hub = clinic();
		click(hub, R.id.mine_clinic_relativelayout_06);
		ActivityMineClinicMyQrcode card = next(hub, ActivityMineClinicMyQrcode.class);
		waitFor(() -> text(card, R.id.mine_clinic_my_qrcode_doctor_name).equals("张明"));
		assertEquals("主任医师", text(card, R.id.mine_clinic_my_qrcode_doctor_zhicheng));

		// The QR image is taken from the ImageView's bitmap.
		Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
		int w = qr.getWidth();
		int h = qr.getHeight();
		assertTrue(w >= 500 && h >= 500);
		int[] pixels = new int[w * h];
		qr.getPixels(pixels, 0, w, 0, 0, w, h);
		// Decoded with ZXing's QR reader, the payload must be exactly the doctor's user id.
		String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
		assertEquals(doctorId(1), decoded);
	}

	@Test
	public void answerTemplatesAreListedEditedAndAdded() {
		ActivityMineClinic hub = clinic();
		click(hub, R.id.mine_clinic_relativelayout_05);
		// Kept as a controller so it can be paused and resumed at the end.
		ActivityController<ActivityMineClinicQuestionAnswer> c = Robolectric.buildActivity(ActivityMineClinicQuestionAnswer.class,
				started(hub, ActivityMineClinicQuestionAnswer.class)).setup();
		ActivityMineClinicQuestionAnswer templates = c.get();
		ListView list = templates.findViewById(R.id.mine_clinic_question_answer_listview);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// This is one of the three seeded templates.
		row(list, R.id.mine_clinic_question_answer_info_aaaaa, "化疗期间注意多休息，饮食清淡，定期复查血常规。");

		// Clicks the second row (position 1). Its editor must show the template found above, and
		// saving it changes template 402.
		list.performItemClick(null, 1, 1);
		ActivityMineClinicQuestionAnswerInfo edit = next(templates, ActivityMineClinicQuestionAnswerInfo.class);
		assertEquals("化疗期间注意多休息，饮食清淡，定期复查血常规。", text(edit, R.id.doctor_mine_clinic_question_answer_info_input_info));
		type(edit, R.id.doctor_mine_clinic_question_answer_info_input_info, "化疗期间注意休息，每周复查一次血常规。");
		click(edit, R.id.doctor_mine_clinic_question_answer_info_sumbit);
		waitFor(edit::isFinishing);
		assertEquals("化疗期间注意休息，每周复查一次血常规。", Backend.find("answerTemplates", "recordId", "402").optString("answercontent"));

		click(templates, R.id.mine_clinic_question_answer_message);
		ActivityMineClinicQuestionAnswerInfo add = next(templates, ActivityMineClinicQuestionAnswerInfo.class);
		type(add, R.id.doctor_mine_clinic_question_answer_info_input_info, "术后一个月请回院复查。");
		click(add, R.id.doctor_mine_clinic_question_answer_info_sumbit);
		waitFor(add::isFinishing);

		// Pausing and resuming runs onResume again. After that, the list must hold both the added
		// template and the edited one.
		c.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 4);
		row(list, R.id.mine_clinic_question_answer_info_aaaaa, "术后一个月请回院复查。");
		row(list, R.id.mine_clinic_question_answer_info_aaaaa, "化疗期间注意休息，每周复查一次血常规。");
		// The new template is stored under the logged-in doctor.
		assertEquals(doctorId(1), Backend.find("answerTemplates", "answercontent", "术后一个月请回院复查。").optString("userId"));
	}

	@Test
	public void servicesAreSwitchedAndPricedFromThePriceList() {
		ActivityMineClinicServiceSet set = serviceSet().get();
		CheckBox free = set.findViewById(R.id.cb_free);
		// From the seed: free service is on with 5 free uses, and the phone and plus entries are
		// shown.
		assertTrue(free.isChecked());
		assertEquals("5", text(set, R.id.ed_free_times));
		assertEquals(View.VISIBLE, set.findViewById(R.id.ll_phone).getVisibility());
		assertEquals(View.VISIBLE, set.findViewById(R.id.ll_plus).getVisibility());

		// Unchecking free service resets the free count to 0 at once.
		free.performClick();
		assertEquals("0", text(set, R.id.ed_free_times));
		click(set, R.id.ed_msg_price);
		assertEquals("[10, 20, 30, 50, 80, 100, 150, 200]", Arrays.toString(shadowOf(dialog()).getItems()));
		// Item 3 of the list checked above is 50.
		shadowOf(dialog()).clickOnItem(3);
		assertEquals("50", text(set, R.id.ed_msg_price));
		((CheckBox) set.findViewById(R.id.cb_plus)).performClick();
		// Switching plus off hides its entry.
		assertEquals(View.GONE, set.findViewById(R.id.ll_plus).getVisibility());

		click(set, R.id.tv_save);
		waitFor(set::isFinishing);
		JSONObject s = services();
		assertEquals("0", s.optString("freeOn"));
		assertEquals(50, s.optInt("ptPrice"));
		assertEquals("0", s.optString("addOn"));
		assertEquals("1", s.optString("phoneOn"));
		// Turning free service off also clears the doctor's hasFreeService flag.
		assertEquals("0", Backend.find("doctors", "userId", doctorId(1)).optString("hasFreeService"));
	}

	@Test
	public void phoneServiceIsSetAndReloaded() {
		ActivityController<ActivityMineClinicServiceSet> c = serviceSet();
		ActivityMineClinicServiceSet set = c.get();
		click(set, R.id.ll_phone);
		ActivityMineClinicServiceSetPhoneConsult phone = next(set, ActivityMineClinicServiceSetPhoneConsult.class);
		// The screen opens with the settings already loaded: the seed's price and phone, two slots
		// in the first day row and none in the second.
		assertEquals("60", text(phone, R.id.ed_price));
		assertEquals("13800000001", text(phone, R.id.ed_phone));
		assertEquals("2个时段", text(phone, R.id.tv_count0));
		assertEquals("未设置", text(phone, R.id.tv_count1));

		click(phone, R.id.tv_money);
		// Item 2 of the phone price list sets 100.
		shadowOf(dialog()).clickOnItem(2);
		assertEquals("100", text(phone, R.id.ed_price));
		type(phone, R.id.ed_phone, "13900000002");
		click(phone, R.id.rl_week1);
		// Picks two slots in the day dialog, then confirms with its positive button.
		shadowOf(dialog()).clickOnItem(0);
		shadowOf(dialog()).clickOnItem(1);
		confirm();
		assertEquals("2个时段", text(phone, R.id.tv_count1));
		click(phone, R.id.tv_save);
		waitFor(phone::isFinishing);
		JSONObject s = services();
		assertEquals(100, s.optInt("phonePrice"));
		assertEquals("13900000002", s.optString("phone"));
		// The whole stored list is compared as text, so the order of entries and fields counts
		// too.
		assertEquals("[{\"week\":\"1\",\"timeList\":[\"09:00-10:00\",\"10:00-11:00\"]},{\"week\":\"2\",\"timeList\":[\"08:00-09:00\",\"09:00-10:00\"]},"
				+ "{\"week\":\"3\",\"timeList\":[\"14:00-15:00\"]}]", s.optJSONArray("phonetimeList").toString());

		// The check below waits until mServiceInfo holds the saved phone. Only then is the phone
		// screen reopened and expected to show the saved values.
		c.pause().resume();
		waitFor(() -> ((RO_ClinicServiceInfo) field(set, "mServiceInfo")).getPhone().equals("13900000002"));
		click(set, R.id.ll_phone);
		ActivityMineClinicServiceSetPhoneConsult again = next(set, ActivityMineClinicServiceSetPhoneConsult.class);
		assertEquals("100", text(again, R.id.ed_price));
		assertEquals("2个时段", text(again, R.id.tv_count1));
	}

	@Test
	public void weeklyClinicHoursAreSavedAndReloaded() {
		ActivityMineClinicServiceSet set = serviceSet().get();
		click(set, R.id.ll_time);
		ActivityMineClinicServiceSetClinicTime hours = next(set, ActivityMineClinicServiceSetClinicTime.class);
		// open cells show their period: Monday, Wednesday and Friday mornings, Monday and Wednesday afternoons
		waitFor(() -> text(hours, R.id.tv_data_2).equals("上午"));
		assertEquals("上午", text(hours, R.id.tv_data_4));
		assertEquals("下午", text(hours, R.id.tv_data_9));
		assertEquals("", text(hours, R.id.tv_data_15));

		// Clicking an open cell clears it, and clicking an empty one opens it and shows its
		// period.
		click(hours, R.id.tv_data_4);
		click(hours, R.id.tv_data_15);
		assertEquals("", text(hours, R.id.tv_data_4));
		assertEquals("晚上", text(hours, R.id.tv_data_15));
		click(hours, R.id.mine_clinic_service_set_clinic_time_submit);
		waitFor(hours::isFinishing);
		// The stored times string is compared exactly, order included.
		assertEquals("11,31,12,32,23", Backend.find("practicePlaces", "userId", doctorId(1)).optString("times"));

		click(set, R.id.ll_time);
		ActivityMineClinicServiceSetClinicTime again = next(set, ActivityMineClinicServiceSetClinicTime.class);
		// Reopened, the screen shows the saved hours.
		waitFor(() -> text(again, R.id.tv_data_15).equals("晚上"));
		assertEquals("", text(again, R.id.tv_data_4));
	}

	@Test
	public void plusSlotsAndStopDaysAreSetOnTheCalendar() {
		ActivityMineClinicServiceSetPlusSet plus = plusSet();
		ListView list = plus.findViewById(R.id.lv_plus);
		// The seeded plus price.
		assertEquals("20", text(plus, R.id.ed_price));
		assertEquals("可加号5个", ((TextView) row(list, R.id.tv_time, "2027-01-04").findViewById(R.id.tv_count)).getText().toString());
		// A stop day is listed among the plus dates, with the stop label in place of a count.
		assertEquals("停诊", ((TextView) row(list, R.id.tv_time, "2027-01-08").findViewById(R.id.tv_count)).getText().toString());

		// to next month through the month list (the current month is item 4)
		click(plus, R.id.tv_month);
		// Item 5, one after the current month, moves the calendar to next month.
		shadowOf(dialog()).clickOnItem(5);
		Calendar monday = nextMonthDay(Calendar.MONDAY);
		// Title format: the year, 年, the month without padding, then 月.
		assertEquals(monday.get(Calendar.YEAR) + "年" + (monday.get(Calendar.MONTH) + 1) + "月", text(plus, R.id.tv_month));
		menu(plus, monday, R.id.menu_btn_plus);
		((EditText) dialog().findViewById(R.id.ed_input)).setText("4");
		// Confirms the count typed into the dialog, and the new date's row then shows 4.
		confirm();
		assertEquals("可加号4个", ((TextView) row(list, R.id.tv_time, day(monday)).findViewById(R.id.tv_count)).getText().toString());

		Calendar wednesday = nextMonthDay(Calendar.WEDNESDAY);
		// Marking the Wednesday stopped adds a row for it.
		menu(plus, wednesday, R.id.menu_btn_stop);
		row(list, R.id.tv_time, day(wednesday));
		Calendar tuesday = nextMonthDay(Calendar.TUESDAY);
		// Tuesday is not a clinic day here, so the tap gives a toast instead of the menu.
		tap(plus.findViewById(R.id.cv_calendar), tuesday);
		assertEquals("非门诊时间不能设置停诊或加号", toast());

		// Removes a date that has no bought slots: 4 seeded rows, plus the Monday and the
		// Wednesday, make 6, and one fewer leaves 5.
		row(list, R.id.tv_time, "2027-01-06").findViewById(R.id.img_delete).performClick();
		waitFor(() -> list.getAdapter().getCount() == 5);
		type(plus, R.id.ed_price, "50");
		click(plus, R.id.tv_save);
		waitFor(plus::isFinishing);
		// The seeded stop days stay, and the new Wednesday joins them.
		List<String> stops = new ArrayList<String>(Arrays.asList("2027-01-08", "2027-01-15", day(wednesday)));
		stops.sort(null);
		assertEquals(stops, stopDays(doctorId(1)));
		JSONObject s = services();
		assertEquals(50, s.optInt("addPrice"));
		assertEquals("1", s.optString("addOn"));
		String addList = s.optJSONArray("addList").toString();
		// The seeded date with bought slots keeps its count of 5 and its 2 bought. The new Monday
		// has 4, with none bought.
		assertTrue(addList, addList.contains("{\"date\":\"2027-01-04\",\"num\":5,\"boughtcount\":2}"));
		assertTrue(addList, addList.contains("{\"date\":\"" + day(monday) + "\",\"num\":4,\"boughtcount\":0}"));
		// The removed date is gone from the plus list altogether.
		assertFalse(addList, addList.contains("2027-01-06"));
	}

	@Test
	public void stopDaysAreAddedAndRemoved() {
		ActivityMineClinic hub = clinic();
		click(hub, R.id.mine_clinic_relativelayout_04);
		ActivityMineClinicStopServiceSet stop = next(hub, ActivityMineClinicStopServiceSet.class);
		ListView list = stop.findViewById(R.id.mine_clinic_stop_clinic_set_listview);
		// The adapter is set only once the list loads, so it is checked for null first. The two
		// rows are the seeded stop days.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		click(stop, R.id.mine_clinic_stop_clinic_set_next_month);
		GridView grid = stop.findViewById(R.id.gridview);
		CalendarAdapter month = (CalendarAdapter) grid.getAdapter();
		// getStartPositon() - 7 + 9 is taken as the cell of the 10th. Another test confirms this
		// with getDateByClickItem.
		int tenth = month.getStartPositon() - 7 + 9;
		grid.performItemClick(null, tenth, tenth);
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		next.set(Calendar.DAY_OF_MONTH, 10);
		row(list, R.id.stop_service_set_time, day(next));
		// Adding one day and removing one seeded day leaves two rows.
		row(list, R.id.stop_service_set_time, "2027-01-15").findViewById(R.id.stop_service_set_operation).performClick();
		assertEquals(2, list.getAdapter().getCount());

		click(stop, R.id.mine_clinic_stop_clinic_set_submit);
		waitFor(stop::isFinishing);
		List<String> expected = new ArrayList<String>(Arrays.asList("2027-01-08", day(next)));
		expected.sort(null);
		// Only the untouched seeded day and the new one remain stored.
		assertEquals(expected, stopDays(doctorId(1)));
	}

	@Test
	public void pricesAreHeldToTheirLimits() {
		ActivityMineClinicServiceSet set = serviceSet().get();
		type(set, R.id.ed_msg_price, "500");
		assertEquals("200", text(set, R.id.ed_msg_price));
		assertEquals("图文价格不能超过200", toast());

		click(set, R.id.ll_phone);
		ActivityMineClinicServiceSetPhoneConsult phone = next(set, ActivityMineClinicServiceSetPhoneConsult.class);
		type(phone, R.id.ed_price, "800");
		assertEquals("500", text(phone, R.id.ed_price));
		assertEquals("电话咨询价格不能超过500", toast());
	}

	@Test
	public void aDateWithBoughtSlotsCannotBeRemoved() {
		ActivityMineClinicServiceSetPlusSet plus = plusSet();
		ListView list = plus.findViewById(R.id.lv_plus);
		row(list, R.id.tv_time, "2027-01-04").findViewById(R.id.img_delete).performClick();
		waitFor(() -> "此日期已有患者购买服务不能删了，如果有事请设置停诊".equals(toast()));
		assertEquals(4, list.getAdapter().getCount());

		row(list, R.id.tv_time, "2027-01-08").findViewById(R.id.img_delete).performClick();
		waitFor(() -> list.getAdapter().getCount() == 3);
		row(list, R.id.tv_time, "2027-01-04");
	}

	@Test
	public void stopCalendarPagesByMonthAndTakesOnlyDaysToCome() {
		ActivityMineClinic hub = clinic();
		click(hub, R.id.mine_clinic_relativelayout_04);
		ActivityMineClinicStopServiceSet stop = next(hub, ActivityMineClinicStopServiceSet.class);
		ListView list = stop.findViewById(R.id.mine_clinic_stop_clinic_set_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		GridView grid = stop.findViewById(R.id.gridview);
		Calendar now = Calendar.getInstance();
		// The first title has no trailing tab.
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(stop, R.id.mine_clinic_stop_clinic_set_this_month));

		click(stop, R.id.mine_clinic_stop_clinic_set_last_month);
		Calendar last = Calendar.getInstance();
		last.add(Calendar.MONTH, -1);
		// After paging, the title ends with a tab, so both forms are pinned here.
		assertEquals(last.get(Calendar.YEAR) + "年" + (last.get(Calendar.MONTH) + 1) + "月\t", text(stop, R.id.mine_clinic_stop_clinic_set_this_month));
		int tenth = ((CalendarAdapter) grid.getAdapter()).getStartPositon() - 7 + 9;
		// A day in last month is refused with a toast.
		grid.performItemClick(null, tenth, tenth);
		assertEquals("不可设置已过去时间段为停诊时间", toast());

		// Back to this month, then on to the next.
		click(stop, R.id.mine_clinic_stop_clinic_set_next_month);
		click(stop, R.id.mine_clinic_stop_clinic_set_next_month);
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		assertEquals(next.get(Calendar.YEAR) + "年" + (next.get(Calendar.MONTH) + 1) + "月\t", text(stop, R.id.mine_clinic_stop_clinic_set_this_month));
		CalendarAdapter month = (CalendarAdapter) grid.getAdapter();
		// the last cell always holds a day of the month after; it takes no click
		grid.performItemClick(null, 41, 41);
		// That click added nothing.
		assertEquals(2, list.getAdapter().getCount());
		tenth = month.getStartPositon() - 7 + 9;
		assertEquals("10", month.getDateByClickItem(tenth));
		// The first click adds the day, giving 3 rows. The second is refused as a duplicate.
		grid.performItemClick(null, tenth, tenth);
		grid.performItemClick(null, tenth, tenth);
		assertEquals("该时间段已经存在", toast());
		assertEquals(3, list.getAdapter().getCount());

		// opened again, it shows this month, in its title and in its days
		stop.finish();
		click(hub, R.id.mine_clinic_relativelayout_04);
		ActivityMineClinicStopServiceSet again = next(hub, ActivityMineClinicStopServiceSet.class);
		CalendarAdapter shown = (CalendarAdapter) ((GridView) again.findViewById(R.id.gridview)).getAdapter();
		// The title and the adapter must agree, and the adapter must be back on this month rather
		// than the month paged to before.
		assertEquals(text(again, R.id.mine_clinic_stop_clinic_set_this_month), shown.getShowYear() + "年" + shown.getShowMonth() + "月");
		assertEquals(String.valueOf(now.get(Calendar.MONTH) + 1), shown.getShowMonth());
	}
}
