/*
 * Shows one of four bottom-bar pages at a time in a single frame layout, recolors the tab labels
 * to match, and keeps a badge with the number of locally stored friend invitations. onCreate
 * builds the page array and swaps in any page the fragment manager already holds under the tag
 * "tab" plus its index. It then wires the four tab views and selects page 0. Each tab click maps a
 * view id to an index for selectTab. An IM contact listener saves incoming invitations through
 * InviteMessgeDao, and onResume reads that store back to set the badge.
 */
package com.rentezo.aikangdoctor.activity.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.im.db.InviteMessgeDao;
import com.rentezo.im.modle.InviteMessage;

/**
 * 主界面：底部四个分页（首页、联系人、人脉圈、我的）
 */
public class MainActivity extends AbActivity implements View.OnClickListener {

	// 好友申请通知数
	private static int add_friend_tongzhi = 0;

	/**
	 * Index order is shared with tabs, tabTexts and the indices in onClick: 0 homepage, 1 contact
	 * person, 2 contacts circle, 3 mine.
	 */
	private Fragment[] fragments;
	private LinearLayout[] tabs;
	private TextView[] tabTexts;
	private TextView tv_friend_count;
	/**
	 * Starts at -1 so the first selectTab(0) is never skipped by the same-index check.
	 */
	private int currentTabIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.doctor_activity_frame);
		fragments = new Fragment[] { new FragmentMain(), new Fragment_contactperson(),
				new Fragment_kangaiCommunity(), new Fragment_mine() };
		// After the activity is recreated, the fragment manager may already hold the pages;
		// reusing them under their "tab" tags keeps selectTab from adding a second copy to the
		// frame.
		for (int i = 0; i < fragments.length; i++) {
			Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
			if (restored != null) {
				fragments[i] = restored;
			}
		}
		tabs = new LinearLayout[] { (LinearLayout) findViewById(R.id.BTN_Homepage),
				(LinearLayout) findViewById(R.id.BTN_contact_person),
				(LinearLayout) findViewById(R.id.BTN_contacts_circle),
				(LinearLayout) findViewById(R.id.BTN_mine) };
		tabTexts = new TextView[] { (TextView) findViewById(R.id.tv_homepage),
				(TextView) findViewById(R.id.BTN_contact_person_text),
				(TextView) findViewById(R.id.BTN_contacts_circle_text),
				(TextView) findViewById(R.id.BTN_mine_text) };
		tv_friend_count = (TextView) findViewById(R.id.BTN_contact_person_img_count);
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setOnClickListener(this);
		}
		// Must run after tabs and tabTexts are assigned, because selectTab recolors every entry of
		// tabTexts.
		selectTab(0);
		// 经 IM 收到的好友申请存入本地，新朋友页从中读取
		EMContactManager.getInstance().setContactListener(createInviteListener(getApplicationContext()));
	}

	/**
	 * Uses the application context passed in rather than the activity. Each invitation becomes one
	 * stored InviteMessage with sender, reason and the current time in milliseconds. Only
	 * onContactInvited has a body here.
	 */
	private static EMContactListener createInviteListener(final Context context) {
		return new EMContactListener() {
			@Override
			public void onContactInvited(String username, String reason) {
				InviteMessage msg = new InviteMessage();
				msg.setFrom(username);
				msg.setReason(reason);
				msg.setTime(System.currentTimeMillis());
				new InviteMessgeDao(context).saveMessage(msg);
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 本地保存的好友申请数
		add_friend_tongzhi = new InviteMessgeDao(this).getMessagesList().size();
		// Example: three stored invitations show "3"; zero sets GONE, so the badge takes no space.
		if (add_friend_tongzhi > 0) {
			tv_friend_count.setText(add_friend_tongzhi + "");
			tv_friend_count.setVisibility(View.VISIBLE);
		} else {
			tv_friend_count.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.BTN_Homepage:
			selectTab(0);
			break;
		case R.id.BTN_contact_person:
			selectTab(1);
			break;
		case R.id.BTN_contacts_circle:
			selectTab(2);
			break;
		case R.id.BTN_mine:
			selectTab(3);
			break;
		default:
			break;
		}
	}

	/**
	 * 切换分页：首次显示时添加，其余隐藏
	 */
	private void selectTab(int index) {
		// Reselecting the visible tab returns without starting a transaction.
		if (index == currentTabIndex) {
			return;
		}
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		// Only pages already added are hidden; a page never shown is not in the manager yet.
		for (int i = 0; i < fragments.length; i++) {
			if (i != index && fragments[i].isAdded()) {
				trx.hide(fragments[i]);
			}
		}
		if (!fragments[index].isAdded()) {
			// The "tab" plus index tag is what onCreate looks up to restore this page.
			trx.add(R.id.framelayout, fragments[index], "tab" + index);
		}
		// Show and commit go in one transaction, so hiding the old page and showing the new one
		// apply together.
		trx.show(fragments[index]).commit();
		for (int i = 0; i < tabTexts.length; i++) {
			// The selected label turns blue and the other three turn gray.
			tabTexts[i].setTextColor(i == index ? Color.parseColor("#1E88E5") : Color.parseColor("#666666"));
		}
		currentTabIndex = index;
	}

	public static int getAdd_friend_tongzhi() {
		return add_friend_tongzhi;
	}
}
