/*
 * Shows a two-tab screen: two text labels over a ViewPager that holds two Fragment_Freedoctor
 * pages, with an underline view that slides between the tabs. onCreateView sizes the underline
 * from the screen width, wires up the labels and the pager, then slides the underline onto the
 * first tab. Tapping a tab only changes the pager's page. The pager's listener then recolors the
 * labels and moves the underline, and it uses currIndex to know which way to slide.
 */
package com.rentezo.aikangdoctor.activity.pagemain;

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
import com.rentezo.aikangdoctor.activity.pagecontact.Fragment_Freedoctor;
import com.rentezo.aikkangdoctor.activity.R;

import java.util.ArrayList;

public class Fragment_cilnic extends Fragment {

	/**
	 * Underline under the tabs; InitWidth sets its width to one tab's share of the screen.
	 */
	private View ivBottomLine;
	private int bottomLineWidth;
	private TextView tvTab_1;
	private TextView tvTab_2;
	/**
	 * Page selected last; onPageSelected reads it to choose the slide direction, then overwrites
	 * it.
	 */
	private int currIndex = 0;
	private ViewPager mPager;// 页卡内容
	/**
	 * Left x of the underline under the first tab; position_one is the matching point under the
	 * second tab.
	 */
	private int offset = 0;// 动画图片偏移量
	private int position_one;
	/**
	 * Number of tabs; the screen width is divided by it to get each tab's width.
	 */
	public static final int num = 2;
	Fragment fragment_freedoc,fragment_freedoc_1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_clinic, null);
		// Must run before the animation below, which reads offset and position_one set here.
		// InitTextView must run before tvTab_1 is recolored.
		InitWidth(view);
		InitTextView(view);
		InitViewPager(view);
		// Slides from the second tab's position to the first, so the screen opens with the first
		// tab underlined; fill-after keeps the line where it stops.
		TranslateAnimation animation = new TranslateAnimation(position_one,
				offset, 0, 0);
		tvTab_1.setTextColor(Color.parseColor("#32ccd2"));
		animation.setFillAfter(true);
		animation.setDuration(300);
		ivBottomLine.startAnimation(animation);
		
		return view;
	}
	
	private void InitWidth(View parentView) {
		ivBottomLine = parentView.findViewById(R.id.iv_bottom_line_clinic);

		WindowManager wm = getActivity().getWindowManager();
		ViewGroup.LayoutParams lp = ivBottomLine.getLayoutParams();
		lp.width = wm.getDefaultDisplay().getWidth() / num;
		ivBottomLine.setLayoutParams(lp);

		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centers the line in its tab slot. lp.width was just set to screenW / num, so offset is 0
		// whenever both reads of the display width agree. Example: a 1080-pixel screen gives width
		// 540, offset 0 and position_one 540.
		offset = (screenW / num - bottomLineWidth) / 2;
		position_one = screenW / num + offset;
	}

	/**
	 * 初始化头标
	 * 
	 */
	private void InitTextView(View view) {

		tvTab_1 = (TextView) view.findViewById(R.id.tv_clinic_tab1);
		tvTab_2 = (TextView) view.findViewById(R.id.tv_clinic_tab2);
		
		// Each listener carries its page index. A click only moves the pager, and the pager's
		// listener does the highlighting.
		tvTab_1.setOnClickListener(new MyOnClickListener(0));
		tvTab_2.setOnClickListener(new MyOnClickListener(1));
	
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager(View view) {
		mPager = (ViewPager)view. findViewById(R.id.viewpager_clinic);

		ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
		
		fragment_freedoc = new Fragment_Freedoctor();
		fragment_freedoc_1 = new Fragment_Freedoctor();
		fragmentsList.add(fragment_freedoc);
		fragmentsList.add(fragment_freedoc_1);

		// Uses the child fragment manager because both pages live inside this fragment.
		mPager.setAdapter(new MyFragmentPagerAdapter(
				getChildFragmentManager(), fragmentsList));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		currIndex = 0;
		mPager.setCurrentItem(0);
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			switch (arg0) {
			case 0:
				// Animates only when coming from the other page; the deselected label turns grey
				// and the selected one takes the highlight color.
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, offset, 0,
							0);
					tvTab_2.setTextColor(Color.parseColor("#848484"));
				}

				tvTab_1.setTextColor(Color.parseColor("#32ccd2"));

				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, position_one, 0,
							0);
					tvTab_1.setTextColor(Color.parseColor("#848484"));
				}
				tvTab_2.setTextColor(Color.parseColor("#32ccd2"));
				break;
	
			}
			// Recorded before the animation starts, so the next selection slides from this page.
			currIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
		}

	}
}
