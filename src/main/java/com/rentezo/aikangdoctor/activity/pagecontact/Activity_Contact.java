/*
 * Hosts the contact screen: a two-page ViewPager with a doctor list and a patient list, two tab
 * labels above it, and a bottom line that slides under the selected tab. InitWidth computes the
 * line's two positions, which the opening animation in onCreate and every later page change use.
 * Clicking a tab label selects its page through the pager, and MyOnPageChangeListener then
 * recolours the labels and slides the line. The add-friend button opens
 * Activity_Contact_Find_Friend.
 */
package com.rentezo.aikangdoctor.activity.pagecontact;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.adapter.MyFragmentPagerAdapter;
import com.rentezo.aikkangdoctor.activity.R;

import java.util.ArrayList;

public class Activity_Contact extends AbActivity {
	/**
	 * Number of tabs; the screen width is divided by it to get each tab's slot.
	 */
	public static final int num = 2;  //组件数量
	private static final String TAG = Activity_Contact.class.getSimpleName();
	/**
	 * Last selected page. onPageSelected compares the new page with it to pick the slide
	 * direction, then updates it.
	 */
	private int currIndex = 0;  //当前页卡编号
	private int bottomLineWidth;  //底部横线宽度
	/**
	 * Left x of the line under tab 0; position_one is the x under tab 1. Both are set in
	 * InitWidth.
	 */
	private int offset = 0;    //页卡偏移量
	private int position_one;  //页卡1 -> 页卡2 偏移量
	private View ivBottomLine;
	private TextView tvTab_1;
	private TextView tvTab_2;
	private RelativeLayout contact_add_friend;  //添加好友的按钮
	private SharedPreferences preferences;
	private AbHttpUtil abHttpUtil;
	private ViewPager mPager;//页卡内容

	Fragment fragment_doctor;
	Fragment fragment_patient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.doctor_contact_persion);
		preferences = getSharedPreferences("first_pref", Context.MODE_PRIVATE );
		abHttpUtil = AbHttpUtil.getInstance(this);

		InitWidth();
		InitTextView();
		InitViewPager();
		// Slides the line from the second tab's position to the first, so the screen opens with
		// tab 0 marked and coloured.
		TranslateAnimation animation = new TranslateAnimation(position_one, offset, 0, 0);
		tvTab_1.setTextColor(Color.parseColor("#32ccd2"));
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		ivBottomLine.startAnimation(animation);
	}

	/**
	 * 初始化viewPager
	 */

	private void InitViewPager() {
		contact_add_friend = (RelativeLayout) findViewById(R.id.contact_add_friend_relativelayout);
		contact_add_friend.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				Intent intent = new Intent(Activity_Contact.this, Activity_Contact_Find_Friend.class);
				startActivity(intent);
			}
		});

		mPager = (ViewPager) findViewById(R.id.contact_viewpager);
		ArrayList<Fragment> fragmentsList = new ArrayList<>();

		fragment_doctor = new FragmentContactDoctorList();
		fragment_patient = new FragmentContactPatientList();

		// List order sets the page indices: 0 is the doctor list and 1 the patient list, matching
		// the indices the tab listeners pass.
		fragmentsList.add(fragment_doctor);
		fragmentsList.add(fragment_patient);

		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));

		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setCurrentItem(0);//0号页卡
	}

	private void InitTextView() {
		tvTab_1 = (TextView) findViewById(R.id.tv_tab_1);
		tvTab_2 = (TextView) findViewById(R.id.tv_tab_2);
		tvTab_1.setOnClickListener(new MyOnClickListener(0));
		tvTab_2.setOnClickListener(new MyOnClickListener(1));
	}

	private void InitWidth() {
		ivBottomLine = findViewById(R.id.contact_bottom_line);
		WindowManager wm = getWindowManager();
		ViewGroup.LayoutParams lp = ivBottomLine.getLayoutParams();
		// The line is made half the screen width, one slot per tab.
		lp.width = wm.getDefaultDisplay().getWidth()/2;
		ivBottomLine.setLayoutParams(lp);

		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// On a 1080 px wide screen the slot is 540, the line is 540, offset is (540-540)/2 = 0 and
		// position_one is 540, so the line covers the left or right half. The offset only grows
		// when the line is narrower than a slot.
		offset = (screenW / num - bottomLineWidth) / 2;
		int avg = screenW / num;
		position_one = avg + offset;
	}


	/**
	 * Selecting a page through the pager, instead of moving the line here, lets swipes and clicks
	 * share the animation in onPageSelected.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			mPager.setCurrentItem(index);
		}
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			switch (arg0) {
			case 0:
				// The line slides and the other label is greyed only when the pager comes from the
				// other tab.
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, offset, 0, 0);
					tvTab_2.setTextColor(Color.parseColor("#848484"));
				}
				tvTab_1.setTextColor(Color.parseColor("#32ccd2"));
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, position_one, 0, 0);
					tvTab_1.setTextColor(Color.parseColor("#848484"));
				}

				tvTab_2.setTextColor(Color.parseColor("#32ccd2"));
				break;

			}
			currIndex = arg0;
			// The view's layout position never changes, so each animation starts from explicit
			// coordinates rather than from wherever the last one ended.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
		}

		/**
		 * Nothing follows the finger during a drag; the line only moves once a page is selected.
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
}
