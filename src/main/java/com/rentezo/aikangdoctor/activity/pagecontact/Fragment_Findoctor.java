/*
 * Builds a two-tab screen: a ViewPager holding two child fragments, two tab labels that switch
 * pages when tapped, and an underline view that slides beneath the selected tab. InitWidth
 * computes the underline's width and its two resting x positions. onCreateView and the page
 * listener use those positions as the start and end points of 300 ms translate animations.
 * currIndex keeps the last selected page, so the listener knows which way to slide and which label
 * to grey out.
 */
package com.rentezo.aikangdoctor.activity.pagecontact;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.rentezo.adapter.MyFragmentPagerAdapter;
import com.rentezo.aikkangdoctor.activity.R;

import java.util.ArrayList;

public class Fragment_Findoctor extends Fragment {

	private TextView tvTab_1;
	private TextView tvTab_2;
	private View ivBottomLine;
	/**
	 * Number of tabs, used to split the screen width in InitWidth.
	 */
	public static final int num = 2;
	private int bottomLineWidth;
	private int offset = 0;// 指示条起始偏移量
	private int currIndex = 0;// 当前页下标
	/**
	 * X position of the underline under the second tab; offset is its position under the first
	 * tab.
	 */
	private int position_one=0;
	Fragment fragment_findoctor_1,fragment_findoctor_2;
	private ViewPager mPager;// 页卡内容
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View view = inflater.inflate(R.layout.activity_findoctor, null);
		 InitWidth(view);
		 InitTextView(view);
		 InitViewPager(view);
		// 移动动画
		 TranslateAnimation animation = new TranslateAnimation(position_one, this.offset, 0, 0);
		 tvTab_1.setTextColor(Color.parseColor("#32ccd2"));
		 animation.setFillAfter(true);// 动画终止时停留在最后一帧~不然会回到没有执行前的状态
		 animation.setDuration(300);// 动画持续时间0.3秒
		 ivBottomLine.startAnimation(animation);
		return view;
	}
	private void InitWidth(View parentView) {
		ivBottomLine = parentView.findViewById(R.id.iv_bottom_line_findoctor);
		WindowManager wm = getActivity().getWindowManager();
		int screenW = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams ll = ivBottomLine.getLayoutParams();
		// The underline spans half the screen, the width of one tab.
		ll.width = screenW / 2;
		ivBottomLine.setLayoutParams(ll);
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW_ = dm.widthPixels;// 获取分辨率宽度
		// Because the width is exactly half the screen, offset comes out as zero. On a 1080 pixel
		// screen the line is 540 wide, offset is (540 - 540) / 2 = 0 and position_one becomes 540.
		offset = (screenW_ / num - bottomLineWidth) / 2;// 计算偏移量
		position_one = screenW_ / num;
		position_one = offset + position_one;
	}
	private void InitTextView(View view) {
		tvTab_1 = (TextView) view.findViewById(R.id.tv_findoctor_tab1);
		tvTab_2 = (TextView) view.findViewById(R.id.tv_findoctor_tab2);
		tvTab_1.setOnClickListener(new MyOnClickListener(0));
		tvTab_2.setOnClickListener(new MyOnClickListener(1));
	}
	private void InitViewPager(View view) {
		mPager = (ViewPager) view.findViewById(R.id.viewpager_findoctor);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragment_findoctor_1 = new Fragment_findoctor_find();
		// Both pages are separate instances of the same fragment class.
		fragment_findoctor_2 = new Fragment_findoctor_find();
		fragments.add(fragment_findoctor_1);
		fragments.add(fragment_findoctor_2);  
		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragments));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setCurrentItem(0);
	}
	
	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Only changes the page; MyOnPageChangeListener updates the label colours and the
			// underline.
			mPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			switch (arg0) {
			case 0:
				// Slides the underline and greys the other label only when arriving from the other
				// page; the selected label is coloured either way.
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
			// Recorded after the animation is chosen, so the next selection compares against this
			// page.
			currIndex = arg0;
			animation.setFillAfter(true);// 动画终止时停留在最后一帧~不然会回到没有执行前的状态
			animation.setDuration(300);// 动画持续时间0.3秒
			ivBottomLine.startAnimation(animation);
		   
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	}

}
