/*
 * Robolectric tests that drive the doctor app's home area screen by screen. They also read and
 * change the Backend fixture store directly, through find, rows and put. Each test begins with
 * login and then reaches a screen through navigation helpers that build on one another: orders()
 * opens the orders screen, tab() waits for one tab's list, caseOf() opens a case from the text
 * tab, and diagnosis() opens that case's diagnosis screen. Each helper takes the screen the
 * previous step returned. The tests share nothing between them except the Backend records and what
 * AppTest provides.
 */
package com.rentezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rentezo.aikangdoctor.activity.Activity_Diagnosis;
import com.rentezo.aikangdoctor.activity.Activity_kangaiInfo;
import com.rentezo.aikangdoctor.activity.DailyTimeLineInfoActivity;
import com.rentezo.aikangdoctor.activity.DoctorGetHxHistoryListActivity;
import com.rentezo.aikangdoctor.activity.DoctorReadTuWenPatientCommentActivity;
import com.rentezo.aikangdoctor.activity.HomePagePlusCheckActivity;
import com.rentezo.aikangdoctor.activity.PatientsCaseDetailActivity;
import com.rentezo.aikangdoctor.activity.ResponderActivity;
import com.rentezo.aikangdoctor.activity.main.DoctorReceiveSysMsgListActivity;
import com.rentezo.aikangdoctor.activity.main.Fragment_Sysmsg;
import com.rentezo.aikangdoctor.activity.main.ImagePagerActivity;
import com.rentezo.aikangdoctor.activity.main.MainActivity;
import com.rentezo.aikangdoctor.activity.pagemain.Activity_Order;
import com.rentezo.aikangdoctor.activity.pagemain.Fragment_order_dianhua;
import com.rentezo.aikangdoctor.activity.pagemain.Fragment_order_jiahao;
import com.rentezo.aikangdoctor.activity.pagemain.Fragment_order_tuwen;
import com.rentezo.aikangdoctor.activity.pagemain.HomePageMyHarvestActivity;
import com.rentezo.aikangdoctor.adapter.QuestionListInfo;
import com.rentezo.aikangdoctor.adapter.QuestionListInfoAdapter;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.chart.Activity_Chart;
import com.rentezo.chart.Activity_updatechoose;
import com.rentezo.chartutil.SplineChart01View;
import com.rentezo.im.ChatActivity;
import com.rentezo.util.FileUtils;
import com.rentezo.zxing.activity.CaptureActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/** Home: dashboard, orders, per-order actions, free questions, indicator chart, diagnosis, timeline, add-number check, chat. */
public class HomeTest extends AppTest {

	/**
	 * The diagnosis text that record 302 starts with. Tests wait for it in the editor before
	 * editing, and the failed-upload test checks that it is still stored afterwards.
	 */
	private static final String SEEDED = "肺腺癌靶向治疗中，咳嗽加重，建议复查胸部CT。";
	/**
	 * The text typed over SEEDED. After a save, reopening the record waits for exactly this text.
	 */
	private static final String DIAGNOSIS = "咳嗽加重，CT示病灶稳定，继续靶向治疗，一月后复查。";

	// ---- helpers ----

	/** The row at the position, made by the list's adapter. */
	private static View row(ListView list, int position) {
		// Passing a null convertView makes the adapter build a fresh view bound to the item's
		// current data. Two calls give two distinct views of the same item.
		return list.getAdapter().getView(position, null, list);
	}

	/** The first row that shows the text. */
	private static View row(ListView list, String text) {
		// Scans in position order, so when several rows show the text the lowest position wins.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(row(list, i)).contains(text)) {
				// Builds the matching row again instead of reusing the view just tested. Clicks on
				// it act on a new view bound to the same item.
				return row(list, i);
			}
		}
		// Failing with AssertionError turns a missing row into a plain test failure rather than an
		// error.
		throw new AssertionError("no row shows " + text);
	}

	private static ListView loaded(ListView list, int count) {
		// Waits for the exact count, not a minimum. Callers therefore pass the full expected
		// total, e.g. 15 for a first page and 16 after one more question loads.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	private static JSONObject record(String recordId) {
		// Looks a case record up by its recordId field. The tests rely on put() on the returned
		// object changing what the app later sees and what the next lookup returns.
		return Backend.find("caseRecords", "recordId", recordId);
	}

	/** Home → 服务订单. */
	private static Activity_Order orders(MainActivity main) {
		click(main, R.id.home_page_service_order);
		// next() picks up the activity the click started, here the orders screen.
		return next(main, Activity_Order.class);
	}

	/** The list of one tab of the orders screen, once it holds count orders. */
	private static ListView tab(Activity_Order orders, Class<? extends Fragment> type, int count) {
		// Tab fragments are attached asynchronously. Waiting until one of the requested type has a
		// view keeps f.getView() from being null below.
		waitFor(() -> orders.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
		for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				// Takes the first fragment of the type and then also waits for its list to reach
				// the expected number of orders.
				return loaded(f.getView().findViewById(R.id.listView), count);
			}
		}
		// Reached only if the fragment has gone between the wait and this loop.
		throw new AssertionError();
	}

	/** Orders → 详情 of the order shown with the title. */
	private static PatientsCaseDetailActivity caseOf(Activity_Order orders, String title) {
		// The text tab holds four orders in the fixtures. The row's detail button opens the case.
		row(tab(orders, Fragment_order_tuwen.class, 4), title).findViewById(R.id.tuwen_orderinfo).performClick();
		PatientsCaseDetailActivity detail = next(orders, PatientsCaseDetailActivity.class);
		// The detail screen fills in asynchronously. Requiring both the add-diagnosis entry and a
		// non-empty name makes sure the case has loaded. The chart test shows that before loading,
		// a click there opens nothing.
		waitFor(() -> texts(detail).contains("添加诊断记录") && ((TextView) detail.findViewById(R.id.tv_name)).length() > 0);
		return detail;
	}

	private static ListView responderRoom(MainActivity main) {
		click(main, R.id.home_page_responder_room);
		// The responder room's first page holds 15 open questions.
		return loaded(next(main, ResponderActivity.class).findViewById(R.id.responder_listView), 15);
	}

	private static void opens(MainActivity main, int id, Class<? extends Activity> type) {
		click(main, id);
		// Compares only the class name of the next started intent, without creating that activity.
		// Each call consumes one started intent, so successive calls each check their own click.
		assertEquals(type.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private static List<String> legend(Activity_Chart chart) {
		GridView grid = chart.findViewById(R.id.gv_point);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Builds each grid cell through the adapter and reads its indicator title, giving the
			// chart legend in grid order.
			titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_pointname)).getText().toString());
		}
		return titles;
	}

	/** Case detail → 添加诊断记录, once the record with the text has loaded. */
	private static Activity_Diagnosis diagnosis(PatientsCaseDetailActivity detail, String text) {
		// For an order's case this entry opens the diagnosis screen. In the responder flow, the
		// same id claims the question and opens the chat instead.
		click(detail, R.id.layout_lemeanswer);
		Activity_Diagnosis screen = next(detail, Activity_Diagnosis.class);
		EditText content = screen.findViewById(R.id.ed_content);
		// Uses equals rather than contains, so the stored text has fully replaced the editor
		// contents before a test types over it.
		waitFor(() -> content.getText().toString().equals(text));
		return screen;
	}

	/**
	 * The add cell → 拍照: the camera writes its photo where the screen asked, the cropper returns its bitmap; the
	 * screen keeps the crop as a file, which is returned.
	 */
	private static File takePhoto(Activity_Diagnosis screen) throws IOException {
		GridView grid = screen.findViewById(R.id.gv_pic);
		int cells = grid.getAdapter().getCount();
		// The last cell is the add cell. Clicking it shows a popup whose camera item starts the
		// camera for a result.
		grid.performItemClick(null, cells - 1, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_camera).performClick();
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		// EXTRA_OUTPUT is where the screen asked the camera to write. The test plays the camera by
		// writing a 48×48 red JPEG to that path.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap photo = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(shot)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Delivering the camera result makes the screen start the crop request checked below.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries its bitmap in the "data" extra, decoded here from the JPEG just
		// written.
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", BitmapFactory.decodeFile(shot.getPath())));
		File kept = null;
		// Picks the file with the greatest name other than the camera shot. The second takePhoto
		// call therefore returns the newer crop only when file names sort in creation order.
		for (File f : new File(FileUtils.SDPATH1).listFiles()) {
			if (!f.equals(shot) && (kept == null || f.getName().compareTo(kept.getName()) > 0)) {
				kept = f;
			}
		}
		// The grid grows by one cell per photo: the add cell alone gives 1, one photo gives 2, two
		// give 3.
		assertEquals(cells + 1, ((GridView) screen.findViewById(R.id.gv_pic)).getAdapter().getCount());
		return kept;
	}

	private static byte[] fetch(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			// InputStream.readAllBytes needs Java 9 or later. It reads the whole served file so it
			// can be compared byte for byte.
			return in.readAllBytes();
		}
	}

	/** A camera preview frame (NV21) that shows the text as a QR code. */
	private static byte[] qrFrame(String text, int width, int height) throws Exception {
		// Encodes the text into a square module matrix that is drawn into the frame's centre
		// below.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		// An NV21 frame is a full-size luma plane followed by interleaved chroma at a quarter of
		// the size, hence 3/2. For 640×480 that is 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[width * height * 3 / 2];
		// Luma 255 makes the whole frame white before the code is drawn.
		Arrays.fill(frame, (byte) 255);
		// Chroma 128 is neutral, so the frame carries no colour.
		Arrays.fill(frame, width * height, frame.length, (byte) 128);
		// Centres the code. With a 200-wide matrix in a 640×480 frame, left = 220 and top = 140.
		int left = (width - code.getWidth()) / 2;
		int top = (height - code.getHeight()) / 2;
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.get(x, y)) {
					// Each dark module becomes black luma at its shifted position. Only the luma
					// plane is written.
					frame[(top + y) * width + left + x] = 0;
				}
			}
		}
		return frame;
	}

	private static Intent chatWith(String imName, String name, boolean isQuery) {
		// The extras the chat screen reads: the partner's account, type, name and picture, plus a
		// fixed phone order. isQuery true opens the conversation read-only, as the chat test
		// checks.
		return new Intent().putExtra("toUserMobile", imName).putExtra("toUserType", "P").putExtra("toUserName", name)
				.putExtra("toUserHead", "").putExtra("toUserGender", "").putExtra("orderNum", "P2024041001")
				.putExtra("orderType", "PHONE").putExtra("isQuery", isQuery);
	}

	// ---- jobs ----

	/** The banner's ads (a tap opens the ad's page), the reminder dot, each entry, the messages page. */
	@Test
	public void homeShowsAdsAndReminderAndOpensEachEntry() {
		MainActivity main = login();
		// The banner's ViewPager is the first child of the banner container.
		ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.home_page_viewpager_banner)).getChildAt(0);
		View dot = main.findViewById(R.id.home_page_service_tixing);
		// Ads, pages and the reminder dot all load asynchronously, so the test waits for two ads,
		// two page views and the visible dot together.
		waitFor(() -> banner.getAdapter().getCount() == 2 && banner.getChildCount() == 2 && dot.getVisibility() == View.VISIBLE);
		for (int i = 0; i < 2; i++) {
			ImageView image = banner.getChildAt(i).findViewById(R.id.mplayimg);
			// Each ad page loads its image on its own, so every page is awaited separately.
			waitFor(() -> image.getDrawable() != null);
		}
		banner.getChildAt(0).performClick();
		Activity_kangaiInfo ad = next(main, Activity_kangaiInfo.class);
		assertTrue(texts(ad).contains("医生版新功能：免费咨询抢答"));
		// The ad screen gets the first ad's page address as its "URL" extra.
		assertEquals("http://www.app-service.example:81/page/ad/1", ad.getIntent().getStringExtra("URL"));

		opens(main, R.id.home_page_nav_remind, DoctorReceiveSysMsgListActivity.class);
		opens(main, R.id.home_page_responder_room, ResponderActivity.class);
		opens(main, R.id.home_page_service_order, Activity_Order.class);
		opens(main, R.id.home_page_plus_check, HomePagePlusCheckActivity.class);
		opens(main, R.id.home_page_my_harvest, HomePageMyHarvestActivity.class);

		// the messages page in the main frame, as FragmentMain puts it there
		main.getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, new Fragment_Sysmsg()).commitNow();
		// commitNow attaches the messages fragment synchronously, so its list is already in the
		// hierarchy here.
		ListView messages = main.findViewById(R.id.listView_msg);
		waitFor(() -> messages.getAdapter().getCount() > 0);
		// Finds this doctor's newest message by comparing dateTime as strings. That order is
		// chronological only for a fixed-width, most-significant-first format. get() fails the
		// test if the doctor has no messages.
		JSONObject newest = Backend.rows("serviceMessages").stream().filter(m -> m.optString("userId").equals(doctorId(1)))
				.max((a, b) -> a.optString("dateTime").compareTo(b.optString("dateTime"))).get();
		assertTrue(texts(row(messages, 0)).contains(newest.optString("messageBody")));
	}

	/** The three tabs list the doctor's own text, phone and add-number orders, each in its state. */
	@Test
	public void ordersListTheDoctorsTextPhoneAndAddOrdersInTheirStates() {
		Activity_Order orders = orders(login());
		// The text tab is selected on opening, which shows as its highlight colour.
		assertEquals(Color.parseColor("#4eb3e1"), ((TextView) orders.findViewById(R.id.tuwen_zixun)).getCurrentTextColor());
		// The four text orders appear in one of each state: awaiting material, in service, rated,
		// expired.
		ListView text = tab(orders, Fragment_order_tuwen.class, 4);
		assertTrue(texts(row(text, 0)).contains("周强 的图文咨询") && texts(row(text, 0)).contains("订单号：T2024050901"));
		assertTrue(texts(row(text, 0)).contains("待上传材料"));
		assertTrue(texts(row(text, 1)).contains("服务中"));
		assertTrue(texts(row(text, 1)).contains("购买时间：2024-05-08 09:20"));
		assertTrue(texts(row(text, 2)).contains("已评价"));
		assertTrue(texts(row(text, 3)).contains("孙丽 的义诊服务"));
		assertTrue(texts(row(text, 3)).contains("已过期"));

		// Switching tabs attaches the phone fragment, and tab() waits for its two orders.
		click(orders, R.id.dianhua_zixun);
		ListView phone = tab(orders, Fragment_order_dianhua.class, 2);
		assertTrue(texts(row(phone, 0)).contains("赵敏 的电话咨询"));
		assertTrue(texts(row(phone, 0)).contains("服务时间：2024-05-12 14:30"));
		assertTrue(texts(row(phone, 1)).contains("已评价"));

		click(orders, R.id.jiahao_zixun);
		ListView add = tab(orders, Fragment_order_jiahao.class, 2);
		assertTrue(texts(row(add, 0)).contains("赵敏 的加号服务"));
		assertTrue(texts(row(add, 0)).contains("待服务"));
		assertTrue(texts(row(add, 1)).contains("服务时间：2024-04-02"));
	}

	/** From the orders, start the chat, read the rating and the chat history, ask for the call back. */
	@Test
	public void perOrderChatRatingHistoryAndCallBack() throws Exception {
		Activity_Order orders = orders(login());
		ListView text = tab(orders, Fragment_order_tuwen.class, 4);
		// On an order in service, the interaction button opens the chat with that order's patient
		// and order number.
		row(text, "赵敏 的图文咨询").findViewById(R.id.tuwen_hudong).performClick();
		ChatActivity chat = next(orders, ChatActivity.class);
		assertEquals("13900000101", chat.getIntent().getStringExtra("toUserMobile"));
		assertEquals("T2024050801", chat.getIntent().getStringExtra("orderNum"));
		assertTrue(texts(chat).contains("赵敏"));

		row(text, "钱伟 的图文咨询").findViewById(R.id.tuwen_orderinfo_pinglun_info).performClick();
		DoctorReadTuWenPatientCommentActivity rating = next(orders, DoctorReadTuWenPatientCommentActivity.class);
		waitFor(() -> texts(rating).contains("张医生解答很详细，谢谢！"));
		assertTrue(texts(rating).contains("钱伟") && texts(rating).contains("2024-04-20 16:05"));
		// A full five-star skill rating, compared with a small tolerance since ratings are floats.
		assertEquals(5f, ((RatingBar) rating.findViewById(R.id.doctor_tuwen_order_comment_Skill)).getRating(), 0.01f);

		// On a rated order, the same interaction button opens the chat history instead of a live
		// chat.
		row(text, "钱伟 的图文咨询").findViewById(R.id.tuwen_hudong).performClick();
		DoctorGetHxHistoryListActivity history = next(orders, DoctorGetHxHistoryListActivity.class);
		// The history holds four messages: the patient's question comes first and the doctor's
		// reply is at row 3.
		ListView messages = loaded(history.findViewById(R.id.doctor_hx_history_listview), 4);
		assertTrue(texts(row(messages, 0)).contains("张医生，最近咳嗽加重了。"));
		assertTrue(texts(row(messages, 3)).contains("靶向药继续服用，下周复查CT。"));

		click(orders, R.id.dianhua_zixun);
		// The phone order's call button asks the backend to place the call back. The backend then
		// records one call on that order.
		row(tab(orders, Fragment_order_dianhua.class, 2), "赵敏 的电话咨询").findViewById(R.id.dianhua_order_faqi_dianhua).performClick();
		waitFor(() -> "发起成功，请等待来电".equals(toast()));
		assertEquals(1, Backend.find("caseRecords", "orderNo", "P2024050701").getJSONArray("calls").length());
	}

	/** An open question's case → 我来回答 claims it and opens the chat; it has left the open list of the others. */
	@Test
	public void claimingAFreeQuestionOpensTheChatAndTakesItOffTheOpenList() {
		ListView list = responderRoom(login());
		View first = row(list, 0);
		assertTrue(texts(first).contains("赵敏") && texts(first).contains("45岁") && texts(first).contains("化疗后掉头发，还能长出来吗？"));
		first.findViewById(R.id.tv_detail).performClick();
		PatientsCaseDetailActivity detail = next((Activity) list.getContext(), PatientsCaseDetailActivity.class);
		waitFor(() -> texts(detail).contains("化疗后掉头发，还能长出来吗？") && texts(detail).contains("半年内"));
		click(detail, R.id.layout_lemeanswer);
		ChatActivity chat = next(detail, ChatActivity.class);
		assertEquals("13900000101", chat.getIntent().getStringExtra("toUserMobile"));
		// The chat's orderNum is the claimed question's record id.
		assertEquals("401", chat.getIntent().getStringExtra("orderNum"));
		// Claiming writes the logged-in doctor's id into the record.
		assertEquals(doctorId(1), record("401").optString("doctorId"));
		// The claim entry is hidden afterwards, so the same screen cannot claim the question
		// again.
		assertEquals(View.GONE, detail.findViewById(R.id.layout_lemeanswer).getVisibility());

		// A second doctor's room starts with a different question, which shows the claimed one has
		// left the open list.
		ListView others = responderRoom(login("13800000002", "123456"));
		assertTrue(texts(row(others, 0)).contains("靶向药出现皮疹怎么处理？"));

		// claimed from the list while a row above it goes, the chat is that question's and it leaves the list
		QuestionListInfoAdapter open = (QuestionListInfoAdapter) others.getAdapter();
		// Keeps the item itself rather than its position, because positions shift below.
		QuestionListInfo second = open.getItem(1);
		row(others, 1).findViewById(R.id.responder_patients_click_get).performClick();
		// Removing row 0 right after the click moves the clicked item from position 1 to 0. The
		// next assertion holds only if the claim goes by the item rather than by its position when
		// the reply arrives.
		open.remove(open.getItem(0));
		assertEquals(second.getRecordId(), next((Activity) others.getContext(), ChatActivity.class).getIntent().getStringExtra("orderNum"));
		// getPosition returns -1 once the item is no longer in the adapter.
		assertEquals(-1, open.getPosition(second));
	}

	/** Case detail → the chart of the chosen indicators → another choice → the chart of the new choice. */
	@Test
	public void caseChartShowsTheChosenIndicatorsAndTheChoiceChanges() {
		Activity_Order orders = orders(login());
		// before a case has loaded there is no chart to open
		PatientsCaseDetailActivity empty = open(PatientsCaseDetailActivity.class, new Intent());
		click(empty, R.id.ll_indicator);
		// A null next intent means the click started nothing.
		assertNull(shadowOf(empty).getNextStartedActivity());
		PatientsCaseDetailActivity detail = caseOf(orders, "赵敏 的图文咨询");
		click(detail, R.id.ll_indicator);
		Activity_Chart chart = next(detail, Activity_Chart.class);
		// The case starts with two chosen indicators, in this order.
		assertEquals(Arrays.asList("白细胞", "CEA"), legend(chart));
		assertTrue(texts(chart).contains("赵敏") && texts(chart).contains("45岁"));
		assertTrue(((ViewGroup) chart.findViewById(R.id.RelativeLayout_chart_top)).getChildAt(0) instanceof SplineChart01View);

		click(chart, R.id.ll_changetarget);
		Activity_updatechoose choose = next(chart, Activity_updatechoose.class);
		ExpandableListView targets = choose.findViewById(R.id.ExpandableListView_update);
		// The indicator choices load as three groups.
		waitFor(() -> targets.getExpandableListAdapter().getGroupCount() == 3);
		// Converts group 0, child 1 into a flat list position and clicks it, adding that indicator
		// to the choice.
		targets.performItemClick(null, targets.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
		click(choose, R.id.tv_updatetarget_update);
		Activity_Chart changed = next(choose, Activity_Chart.class);
		assertEquals(Arrays.asList("白细胞", "CEA", "血红蛋白"), legend(changed));
		// The stored choice for patient 101 now ends with the added id after the two earlier ones,
		// matching the three-entry legend.
		assertEquals("1,4,2", Backend.find("chartChoices", "userid", "101").optString("targetid"));
	}

	/** Two photos are uploaded with the diagnosis and saved; the reopened record shows them; a photo opens. */
	@Test
	public void diagnosisWithPhotosIsSavedAndShownWhenReopened() throws Exception {
		// The screen keeps photos on external storage only when it is reported mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PatientsCaseDetailActivity detail = caseOf(orders(login()), "钱伟 的图文咨询");
		Activity_Diagnosis screen = diagnosis(detail, SEEDED);
		File photo = takePhoto(screen);
		// A second photo. Only the first crop file is compared later.
		takePhoto(screen);
		type(screen, R.id.ed_content, DIAGNOSIS);
		click(screen, R.id.tv_save);
		// The screen finishes itself once the uploads and the save are done.
		waitFor(screen::isFinishing);
		JSONObject saved = Backend.find("diagnoses", "recordId", "302");
		assertEquals(DIAGNOSIS, saved.optString("pillDetail"));
		assertEquals(2, saved.getJSONArray("fileIds").length());
		String url = Backend.find("uploads", "fileid", saved.getJSONArray("fileIds").getString(0)).optString("fileurl");
		// The bytes served at the first upload's address equal the first kept crop, so what is
		// uploaded is the crop, not the camera shot.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(url));

		Activity_Diagnosis reopened = diagnosis(detail, DIAGNOSIS);
		GridView pictures = reopened.findViewById(R.id.gv_pic);
		// Two saved photos plus the add cell make three cells.
		assertEquals(3, pictures.getAdapter().getCount());
		pictures.performItemClick(null, 0, 0);
		ImagePagerActivity pager = next(reopened, ImagePagerActivity.class);
		assertEquals(url, pager.getIntent().getStringArrayExtra("image_urls")[0]);
		// The pager shows its position, the first of two images.
		assertTrue(texts(pager).contains("1/2"));
	}

	/** The patient's timeline, newest first, in pages; an entry opens its case. */
	@Test
	public void timelineListsThePatientsRecordsInPages() {
		login();
		// Opens the timeline of patient 101.
		DailyTimeLineInfoActivity timeline = open(DailyTimeLineInfoActivity.class, new Intent().putExtra("p_id", "101"));
		ListView list = loaded(timeline.findViewById(R.id.doctor_daily_timeline_list_listview), 15);
		// The newest record comes first.
		assertTrue(texts(row(list, 0)).contains("2024-05-10") && texts(row(list, 0)).contains("待抢答"));
		assertTrue(texts(row(list, "图文咨询服务")).contains("张明"));
		// a second pull while the page is on its way loads it only once
		timeline.onFooterLoad(timeline.findViewById(R.id.abPullToRefreshView_doctor_daily_timeline));
		timeline.onFooterLoad(timeline.findViewById(R.id.abPullToRefreshView_doctor_daily_timeline));
		// 15 + 3 = 18 rows. settle() then lets any late reply land; a duplicated page would leave
		// 21.
		loaded(list, 18);
		settle();
		assertEquals(18, list.getAdapter().getCount());
		assertTrue(texts(row(list, 17)).contains("2023-08-24") && texts(row(list, 17)).contains("乳腺癌"));

		// Row 3 belongs to record 301. The detail screen receives both that record id and the
		// doctor's id.
		list.performItemClick(row(list, 3), 3, 3);
		PatientsCaseDetailActivity detail = next(timeline, PatientsCaseDetailActivity.class);
		assertEquals("301", detail.getIntent().getStringExtra("recordId"));
		assertEquals(doctorId(1), detail.getIntent().getStringExtra("docId"));
	}

	/** A scanned add-number code comes back to the check, is accepted, and is accepted only once. */
	@Test
	public void scannedAddNumberIsAcceptedOnce() throws Exception {
		MainActivity main = login();
		click(main, R.id.home_page_plus_check);
		HomePagePlusCheckActivity check = next(main, HomePagePlusCheckActivity.class);
		click(check, R.id.home_page_plus_check_search);
		CaptureActivity scan = next(check, CaptureActivity.class);
		// Creating the preview surface starts the scanner, so the frame below is decoded.
		scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.preview_view)).getHolder());
		scan.onPreviewFrame(qrFrame("836152", 640, 480), null);
		waitFor(scan::isFinishing);
		// Passes the scanner's result back to the check screen by hand, the same way the platform
		// would deliver it.
		shadowOf(check).receiveResult(scan.getIntent(), shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		assertEquals("836152", ((EditText) check.findViewById(R.id.home_page_plus_check_input_box)).getText().toString());

		// The first check accepts the code, marks record 321 as checked and sets its status to 8.
		click(check, R.id.home_page_plus_check_check);
		waitFor(() -> "验证成功".equals(toast()));
		assertTrue(record("321").optBoolean("addChecked"));
		assertEquals("8", record("321").optString("status"));
		// Checking the same code again is refused with an already-checked message.
		click(check, R.id.home_page_plus_check_check);
		waitFor(() -> "该加号码已验证过".equals(toast()));
	}

	/** The chat shows the conversation with the user of its extras, sends text, and only shows it when queried. */
	@Test
	public void chatSendsTextAndIsReadOnlyWhenQueried() {
		login();
		ChatActivity chat = open(ChatActivity.class, chatWith("13900000133", "吴芳", false));
		assertTrue(texts(chat).contains("吴芳"));
		type(chat, R.id.et_sendmessage, "您好，请把最近一次的甲状腺功能报告发给我。");
		click(chat, R.id.btn_send);
		ListView messages = chat.findViewById(R.id.chat_list);
		// The sent text appears in the last row of the list.
		waitFor(() -> messages.getAdapter().getCount() > 0
				&& texts(row(messages, messages.getAdapter().getCount() - 1)).contains("您好，请把最近一次的甲状腺功能报告发给我。"));
		List<EMMessage> sent = EMChatManager.getInstance().getConversation("13900000133").getAllMessages();
		// The last stored message in the conversation is from the logged-in doctor's account.
		assertEquals("13800000001", sent.get(sent.size() - 1).getFrom());

		ChatActivity query = open(ChatActivity.class, chatWith("13900000133", "吴芳", true));
		ListView shown = query.findViewById(R.id.chat_list);
		// In query mode the send bar is hidden, so the conversation can only be read.
		assertEquals(View.GONE, query.findViewById(R.id.bar_bottom).getVisibility());
		assertTrue(texts(row(shown, shown.getAdapter().getCount() - 1)).contains("您好，请把最近一次的甲状腺功能报告发给我。"));
	}

	// ---- rules and error paths ----

	/** Open questions come 15 a page; pulling up adds the next page. */
	@Test
	public void questionsComeInPagesOf15() {
		ListView list = responderRoom(login());
		ResponderActivity room = (ResponderActivity) list.getContext();
		// A footer load asks for the next page. Exactly one more question arrives, giving 16.
		room.onFooterLoad((AbPullToRefreshView) room.findViewById(R.id.abPullToRefreshView_responder_list));
		loaded(list, 16);
		assertTrue(texts(row(list, 15)).contains("贫血需要输血吗？"));
	}

	/** A question another doctor claimed meanwhile is refused, and no chat opens. */
	@Test
	public void aQuestionClaimedMeanwhileIsRefused() throws Exception {
		ListView list = responderRoom(login());
		// Changes the record behind the list, as if another doctor had claimed it, using the same
		// status 8 that a claim sets.
		record("401").put("doctorId", doctorId(2)).put("status", "8");
		row(list, 0).findViewById(R.id.responder_patients_click_get).performClick();
		waitFor(() -> "该问题已被其他医生抢答".equals(toast()));
		assertNull(shadowOf((Activity) list.getContext()).getNextStartedActivity());
		// The refused claim leaves the other doctor's id in place.
		assertEquals(doctorId(2), record("401").optString("doctorId"));
	}

	/** A code that is not one of the doctor's add numbers is refused; an empty one is not sent. */
	@Test
	public void aWrongAddNumberIsRefused() {
		MainActivity main = login();
		click(main, R.id.home_page_plus_check);
		HomePagePlusCheckActivity check = next(main, HomePagePlusCheckActivity.class);
		// A code that matches none of this doctor's add numbers. Record 352 stays unchecked.
		type(check, R.id.home_page_plus_check_input_box, "640218");
		click(check, R.id.home_page_plus_check_check);
		waitFor(() -> "加号码不正确".equals(toast()));
		assertFalse(record("352").optBoolean("addChecked"));
		type(check, R.id.home_page_plus_check_input_box, "");
		click(check, R.id.home_page_plus_check_check);
		// Read without waiting, so the empty-input message comes straight from the click, before
		// any request.
		assertEquals("请检查验证码是否正确", toast());
	}

	/** When the photo can't be uploaded the screen says why and nothing is saved. */
	@Test
	public void aFailedUploadSavesNothing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity_Diagnosis screen = diagnosis(caseOf(orders(login()), "钱伟 的图文咨询"), SEEDED);
		File photo = takePhoto(screen);
		// Deleting the kept crop before saving makes its upload fail, and the error message names
		// that file.
		assertTrue(photo.delete());
		type(screen, R.id.ed_content, DIAGNOSIS);
		click(screen, R.id.tv_save);
		waitFor(() -> toast() != null && toast().contains(photo.getName()));
		// After the failure the screen stays open, the stored text is still SEEDED and no file ids
		// are saved.
		assertFalse(screen.isFinishing());
		assertEquals(SEEDED, Backend.find("diagnoses", "recordId", "302").optString("pillDetail"));
		assertEquals(0, Backend.find("diagnoses", "recordId", "302").getJSONArray("fileIds").length());
	}
}
