/*
 * Shows a three-tab order screen in which each tab label and a swipeable page hold one kind of
 * consultation order, with a coloured bar under the active label. onCreate sizes the bar, binds
 * the labels and builds the pager in that order, since the pager setup and the page listener read
 * the bar positions computed first. The "tab_control" intent extra picks the starting page.
 * MyOnPageChangeListener keeps currIndex as the last selected page and slides the bar from that
 * page's x position to the new one while recolouring the labels.
 */
package com.rentezo.aikangdoctor.activity.pagemain;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.rentezo.adapter.MyFragmentPagerAdapter;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 订单页面
 */
public class Activity_Order extends AbActivity implements View.OnClickListener {
	private ImageView img_order_back;

	private View ivBottomLine;

	private TextView tvTab_1;
	private TextView tvTab_2;
	private TextView tvTab_3;
	private MyApplication myApp;

	private ViewPager mPager;
	private Fragment fragment_tuwen, fragment_dianhua, fragment_jiahao;
	/**
	 * Index of the page selected last; onPageSelected reads it as the start of the bar's slide
	 * before overwriting it.
	 */
	private int currIndex = 0;
	private int bottomLineWidth;
	/**
	 * Gap, in pixels, between a tab cell's left edge and the bar; it is the bar's x position for
	 * tab 0.
	 */
	private int offset = 0;
	/**
	 * X position of the bar under tab 1; tab 2 uses twice this value.
	 */
	private int position_one;
	/**
	 * Number of tabs, also used as the divisor for the bar width and the offset.
	 */
	public static final int num = 3;
	/**
	 * Holds the "tab_control" extra, which is null when the extra is absent.
	 */
	private String tab_control = "";
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.doctor_home_page_service_order);
		preferences = getSharedPreferences("first_pref", MODE_PRIVATE);
		this.img_order_back = (ImageView) findViewById(R.id.img_nav_orderback);
		img_order_back.setOnClickListener(this);
		tab_control = getIntent().getStringExtra("tab_control");

		InitWidth();
		InitTextView();
		InitViewPager();

		// Fragment页面
		if ("".equals(tab_control)) {
			Animation animation = new TranslateAnimation(position_one, offset,
					0, 0);
			tvTab_1.setTextColor(Color.parseColor("#4eb3e1"));
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
		}

		initData();// 初始化数据
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** 初始化数据 */
	private void initData() {
		myApp = (MyApplication) getApplication();
		this.img_order_back = (ImageView) findViewById(R.id.img_nav_orderback);
		img_order_back.setOnClickListener(this);
	}

	/** 初始化滚动条宽度 */
	private void InitWidth() {
		ivBottomLine = findViewById(R.id.iv_bottom_line);
		// 动态设置滚动条长度
		WindowManager manager = getWindowManager();
		ViewGroup.LayoutParams params = ivBottomLine.getLayoutParams();
		// The bar spans a third of the display width, so one bar fills one tab cell.
		params.width = manager.getDefaultDisplay().getWidth() / num;
		ivBottomLine.setLayoutParams(params);
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Whatever the bar leaves free in one cell, divided by 3. When both width readings agree,
		// as on a 1080-px screen (bar 360, (360 - 360) / 3 = 0), offset is 0.
		offset = ((screenW / num) - bottomLineWidth) / num;
		int marginLeft = screenW / num;

		// With the 1080-px example, position_one = 360 + 0 = 360 and tab 2 sits at 720.
		position_one = marginLeft + offset;
		Log.d("tag1", "offset:" + offset + "position:" + position_one + "crr"
				+ currIndex);
	}

	/** 初始化底部的按钮项 */
	private void InitTextView() {
		tvTab_1 = (TextView) findViewById(R.id.tuwen_zixun);
		tvTab_2 = (TextView) findViewById(R.id.dianhua_zixun);
		tvTab_3 = (TextView) findViewById(R.id.jiahao_zixun);

		// Each label switches the pager to its own index, and the page listener then moves the
		// bar.
		tvTab_1.setOnClickListener(new MyOnClickListener(0));
		tvTab_2.setOnClickListener(new MyOnClickListener(1));
		tvTab_3.setOnClickListener(new MyOnClickListener(2));

	}

	/** 页面选项卡 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.zixun_viewpager_order);
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		fragment_tuwen = new Fragment_order_tuwen();
		fragment_dianhua = new Fragment_order_dianhua();
		fragment_jiahao = new Fragment_order_jiahao();
		fragmentList.add(fragment_tuwen);
		fragmentList.add(fragment_dianhua);
		fragmentList.add(fragment_jiahao);

		mPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		// The listener is registered before setCurrentItem below, so a start on page 1 or 2 also
		// slides the bar and recolours the labels.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// 获取首页tab选项情况，进入订单界面，如果tab_control没有做任何处理，则显示图文咨询
		// tab-control=0，显示图文咨询；
		// tab-control=1，显示电话咨询
		// tab-control=2，显示加号
		if ("".equals(tab_control) || tab_control == null) {
			mPager.setCurrentItem(0);
		} else {
			if (tab_control.equals("0")) {
				mPager.setCurrentItem(0);
			} else if (tab_control.equals("1")) {
				mPager.setCurrentItem(1);
			} else if (tab_control.equals("2")) {
				mPager.setCurrentItem(2);
			}
		}

	}

	/**
	 * Click handler bound to one fixed page index given at construction.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			// 点击第一项的时候
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, offset, 0,
							0);
					tvTab_2.setTextColor(Color.parseColor("#848484"));
					tvTab_3.setTextColor(Color.parseColor("#848484"));
				}
				if (currIndex == 2) {
					animation = new TranslateAnimation(position_one
							+ position_one, offset, 0, 0);
					tvTab_2.setTextColor(Color.parseColor("#848484"));
					tvTab_3.setTextColor(Color.parseColor("#848484"));
				}
				tvTab_1.setTextColor(Color.parseColor("#4eb3e1"));
				break;
			// 点击第二项的时候
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, position_one, 0,
							0);
					tvTab_1.setTextColor(Color.parseColor("#848484"));
					tvTab_3.setTextColor(Color.parseColor("#848484"));
				}
				if (currIndex == 2) {
					animation = new TranslateAnimation(position_one
							+ position_one, position_one, 0, 0);
					tvTab_1.setTextColor(Color.parseColor("#848484"));
					tvTab_3.setTextColor(Color.parseColor("#848484"));
				}
				tvTab_2.setTextColor(Color.parseColor("#4eb3e1"));
				break;
			// 点击第三项的时候
			case 2:
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one,
							position_one + position_one, 0, 0);
					tvTab_1.setTextColor(Color.parseColor("#848484"));
					tvTab_2.setTextColor(Color.parseColor("#848484"));
				}
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, position_one
							+ position_one, 0, 0);
					tvTab_1.setTextColor(Color.parseColor("#848484"));
					tvTab_2.setTextColor(Color.parseColor("#848484"));
				}
				tvTab_3.setTextColor(Color.parseColor("#4eb3e1"));
				break;
			}
			// Must come after the switch, because every case reads the previous index.
			currIndex = position;
			if (animation != null) {
				// Keeps the bar at its end position; without fill-after it would snap back to its
				// layout position.
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

	}

	// 所有响应事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 返回上一页
		case R.id.img_nav_orderback:
			this.finish();
			break;

		}
	}
}
