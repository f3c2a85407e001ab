/*
 * Drives the app's community screens under Robolectric against the in-process Backend store,
 * checking both what the views show and what the store records. Each test logs in, opens the
 * community tab through community(), acts on views, and uses waitFor until the asynchronous loads
 * settle. page() reaches the nested community list fragment so that paging can be triggered
 * directly. praisedBy() and Backend.find read stored rows to confirm writes, and png() supplies
 * image bytes for the publish flow. The expected numbers come from the data the tests start with:
 * 17 topics, 15 of them on the first page, and 3 community members.
 */
package com.rentezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ab.view.pullview.AbPullToRefreshView;
import com.rentezo.aikangdoctor.activity.Acitvity_Publish;
import com.rentezo.aikangdoctor.activity.Activity_Comment;
import com.rentezo.aikangdoctor.activity.ContactPersonDoctorBasicInfoActivity;
import com.rentezo.aikangdoctor.activity.Fragment_kangainfo;
import com.rentezo.aikangdoctor.activity.Fragment_recurediary;
import com.rentezo.aikangdoctor.activity.SystemMessageActivity;
import com.rentezo.aikangdoctor.activity.main.Fragment_kangaiCommunity;
import com.rentezo.aikangdoctor.activity.main.ImagePagerActivity;
import com.rentezo.aikangdoctor.activity.main.MainActivity;
import com.rentezo.aikangdoctor.activity.pagecommunity.Fragment_contactsCircle;
import com.rentezo.aikangdoctor.activity.pagecommunity.Fragment_kangaiCommunity_item;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.Topiclist;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import backend.Backend;

/** Community: the community page, comments, publishing, and the static community pages. */
public class CommunityTest extends AppTest {

	/** Opens the community tab and waits for its first page of topics. */
	private static ListView community(MainActivity main) {
		// The wait checks adapter count and child count separately because an adapter can hold
		// items before layout has built row views, and callers read getChildAt(0) straight away.
		click(main, R.id.BTN_contacts_circle);
		ListView list = main.findViewById(R.id.listview_community);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
		return list;
	}

	/**
	 * Looks through the activity's top-level fragments for the community tab, then asks that tab's
	 * child manager for the fragment in framelayout_community and casts it; it returns null if
	 * that container is empty.
	 */
	private static Fragment_kangaiCommunity_item page(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof Fragment_kangaiCommunity) {
				return (Fragment_kangaiCommunity_item) f.getChildFragmentManager().findFragmentById(R.id.framelayout_community);
			}
		}
		// Reached only when the activity holds no Fragment_kangaiCommunity, so the test fails here
		// instead of receiving null.
		throw new AssertionError("no community tab");
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Matches the id wrapped in quotes against the array's JSON text, so id 1 is not found in
	 * ["12"], while ["1","12"] does contain it.
	 */
	private static boolean praisedBy(String topicId, String userId) {
		JSONArray a = Backend.find("topics", "recordId", topicId).optJSONArray("praisedBy");
		return a.toString().contains("\"" + userId + "\"");
	}

	@Test
	public void communityShowsJoinsPagesAndOpensImages() {
		MainActivity main = login();
		ListView list = community(main);
		// The header title comes in with the load, so it is waited for separately from the list
		// rows.
		waitFor(() -> text(main.getWindow().getDecorView(), R.id.tv_kangaishequ).equals("康爱人脉圈"));
		String shown = texts(main);
		assertTrue(shown, shown.contains("肿瘤患者的营养原则") && shown.contains("病友分享会通知"));
		assertEquals("3", text(main.getWindow().getDecorView(), R.id.tv_community_member_num));
		assertEquals("17", text(main.getWindow().getDecorView(), R.id.tv_topic_num));
		assertEquals(15, list.getAdapter().getCount());
		View first = list.getChildAt(0);
		assertEquals("本周六下午两点在医院三楼会议室举办病友分享会，欢迎患者和家属参加。", text(first, R.id.tv_community_content));
		assertEquals("2016-03-17 09:20", text(first, R.id.tv_item_time));

		// Joining raises the member count from 3 to 4, changes the label, and adds this doctor's
		// id to the members array of community 1 in the store.
		click(main, R.id.tv_join);
		waitFor(() -> text(main.getWindow().getDecorView(), R.id.tv_join).equals("已加入"));
		assertEquals("4", text(main.getWindow().getDecorView(), R.id.tv_community_member_num));
		assertTrue(Backend.find("communities", "communityId", "1").optJSONArray("members").toString().contains(doctorId(1)));

		// onFooterLoad is called directly instead of through a pull gesture; the second page takes
		// the 15 rows to 17, so index 16 is the last topic.
		page(main).onFooterLoad((AbPullToRefreshView) main.findViewById(R.id.abPullToRefreshView_community));
		waitFor(() -> list.getAdapter().getCount() == 17);
		assertEquals("化疗后没有胃口怎么办", ((Topiclist) list.getAdapter().getItem(16)).getTitle());

		// After paging, the first row still holds a topic with two pictures; clicking position 1
		// opens the pager on image 2 of 2.
		GridView grid = list.getChildAt(0).findViewById(R.id.gridView_NoScrollGridView);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		ImagePagerActivity pager = next(main, ImagePagerActivity.class);
		assertEquals("2/2", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
	}

	@Test
	public void praiseTwiceTakesThePraiseBack() {
		MainActivity main = login();
		ListView list = community(main);
		// Topic 217 is the first row; it starts with 2 praises.
		assertEquals("2", text(list.getChildAt(0), R.id.tv_praiseNum));

		// The first click adds this doctor to praisedBy (2 to 3), and the second click removes
		// them (3 to 2), both on screen and in the store.
		list.getChildAt(0).findViewById(R.id.tv_praise_linearlayout).performClick();
		waitFor(() -> praisedBy("217", doctorId(1)) && text(list.getChildAt(0), R.id.tv_praiseNum).equals("3"));
		assertEquals(3, Backend.find("topics", "recordId", "217").optJSONArray("praisedBy").length());

		list.getChildAt(0).findViewById(R.id.tv_praise_linearlayout).performClick();
		waitFor(() -> !praisedBy("217", doctorId(1)) && text(list.getChildAt(0), R.id.tv_praiseNum).equals("2"));
		assertEquals(2, Backend.find("topics", "recordId", "217").optJSONArray("praisedBy").length());
	}

	@Test
	public void commentsShowTheTopicAndItsComments() {
		MainActivity main = login();
		ListView list = community(main);
		// Clicking the first row opens that topic's comment screen; the three comments load
		// asynchronously, and row 1 is built fresh through the adapter to read its author, text
		// and time.
		list.getChildAt(0).performClick();
		Activity_Comment screen = next(main, Activity_Comment.class);
		ListView comments = screen.findViewById(R.id.listView_comment);
		waitFor(() -> comments.getAdapter().getCount() == 3);
		assertEquals("本周六下午两点在医院三楼会议室举办病友分享会，欢迎患者和家属参加。", text(screen.getWindow().getDecorView(), R.id.tv_comment_content));
		String row = texts(comments.getAdapter().getView(1, null, comments));
		assertTrue(row, row.contains("李医生") && row.contains("不用带病历，直接来就可以。") && row.contains("2016-03-17 10:30"));
	}

	@Test
	public void publishedTopicWithAPictureHeadsTheList() throws Exception {
		// Logs in as the second doctor, who publishes without joining first, unlike the default
		// user in publishNeedsMembershipAndText.
		MainActivity main = login("13800000002", "123456");
		community(main);
		click(main, R.id.tv_community_send_new_huati);
		Acitvity_Publish publish = next(main, Acitvity_Publish.class);
		// Pausing the main activity by hand pairs with the callActivityOnResume further down,
		// which this test expects to refresh the list with the new topic at its head.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);

		GridView pictures = publish.findViewById(R.id.noScrollgridview);
		// Position 0 of the picture grid starts the picker; the uri is registered with the shadow
		// content resolver before the result arrives, so the activity can read the PNG bytes
		// through it.
		pictures.performItemClick(null, 0, 0);
		Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(publish.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png()));
		shadowOf(publish).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(2, pictures.getAdapter().getCount());

		type(publish, R.id.comment_content, "今天门诊遇到一位坚持锻炼五年的肺癌患者，分享给大家。");
		click(publish, R.id.img_nav_publish_put);
		// Publishing finishes the activity, and the stored topic carries doctor 2's id and exactly
		// one image.
		waitFor(publish::isFinishing);
		assertEquals("发布成功", toast());
		JSONObject topic = Backend.find("topics", "content", "今天门诊遇到一位坚持锻炼五年的肺癌患者，分享给大家。");
		assertEquals(doctorId(2), topic.optString("userId"));
		assertEquals(1, topic.optJSONArray("imageList").length());

		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		ListView list = main.findViewById(R.id.listview_community);
		waitFor(() -> list.getChildCount() > 0 && text(list.getChildAt(0), R.id.tv_community_content).startsWith("今天门诊"));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.gridView_NoScrollGridView).getVisibility());
		// The new topic takes the topic count from 17 to 18.
		assertEquals("18", text(main.getWindow().getDecorView(), R.id.tv_topic_num));
	}

	@Test
	public void publishNeedsMembershipAndText() {
		MainActivity main = login();
		community(main);
		// Before joining, the send button opens a dialog and starts no activity. After joining,
		// text made only of spaces is refused with a toast, the screen stays open, and the topics
		// table keeps its 17 rows.
		click(main, R.id.tv_community_send_new_huati);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("您未加入人脉圈，请加入人脉圈再发布话题", shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(main).getNextStartedActivity());

		click(main, R.id.tv_join);
		waitFor(() -> text(main.getWindow().getDecorView(), R.id.tv_join).equals("已加入"));
		click(main, R.id.tv_community_send_new_huati);
		Acitvity_Publish publish = next(main, Acitvity_Publish.class);
		type(publish, R.id.comment_content, "   ");
		click(publish, R.id.img_nav_publish_put);
		assertEquals("请输入话题内容", toast());
		assertFalse(publish.isFinishing());
		assertEquals(17, Backend.table("topics").length());
	}

	@Test
	public void staticCommunityPagesShowWhatTheyHold() {
		// These screens show fixed content; the three fragments are added straight into
		// framelayout with commitNow, so their views exist before rows() reads them.
		SystemMessageActivity messages = open(SystemMessageActivity.class);
		ListView list = messages.findViewById(R.id.listView_msg);
		assertEquals(6, list.getAdapter().getCount());
		assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("你收到新的图文咨询请求"));

		ContactPersonDoctorBasicInfoActivity doctor = open(ContactPersonDoctorBasicInfoActivity.class);
		assertTrue(texts(doctor).contains("从医三十年"));

		MainActivity main = login();
		Fragment circle = new Fragment_contactsCircle();
		Fragment info = new Fragment_kangainfo();
		Fragment diary = new Fragment_recurediary();
		main.getSupportFragmentManager().beginTransaction().add(R.id.framelayout, circle).add(R.id.framelayout, info)
				.add(R.id.framelayout, diary).commitNow();
		assertTrue(rows(circle.getView(), R.id.contacts_circle_listView_kangaicommunity).contains("张三"));
		assertTrue(rows(info.getView(), R.id.listview_info).contains("鸡胸"));
		assertTrue(rows(diary.getView(), R.id.listView).contains("这是日志TEST2"));
	}

	/** The texts of every row a list's adapter makes. */
	private static String rows(View root, int listId) {
		// Builds a fresh view for every adapter position instead of reading laid-out children, so
		// rows outside the visible area are included.
		ListView list = root.findViewById(listId);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	private static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes an 8x8 RGB image, black because a new BufferedImage starts zeroed, as PNG
		// through ImageIO, so the content resolver hands the publish screen real image bytes.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}
}
