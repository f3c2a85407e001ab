/*
 * Shows the contacts screen as two swipeable pages, doctors at index 0 and patients at index 1,
 * with tab titles, a sliding underline, an unread friend-request count, and a search box.
 * onCreateView runs InitWidth, InitTextView and InitViewPager in that order, because InitViewPager
 * calls btnChange, which needs the underline offsets and the tab TextViews set by the first two.
 * currIndex tracks the selected page and is shared by the page listener, onResume and the search
 * handling. Search text goes through OnSearchText to setFilterText or clearTextFilter on the
 * fragment of the page currently showing.
 */
package com.rentezo.aikangdoctor.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.rentezo.adapter.MyFragmentPagerAdapter;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.pagecontact.Activity_Contact_NewFriend;
import com.rentezo.aikangdoctor.activity.pagecontact.Activity_Contact_Renshi;
import com.rentezo.aikangdoctor.activity.pagecontact.Fragment_contactperson_doctor;
import com.rentezo.aikangdoctor.activity.pagecontact.Fragment_contactperson_patient;
import com.rentezo.aikkangdoctor.activity.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class Fragment_contactperson extends Fragment implements
		SearchView.OnQueryTextListener {
	/**
	 * Number of tabs; the screen width is divided by it to size and place the underline.
	 */
	public static final int num = 2;
	Fragment_contactperson_doctor fragment_doctor;
	Fragment_contactperson_patient fragment_patient;
	private PopupWindow popupwindow;
	// 这个是搜索按钮
	private ImageView img_findoctor_search;
	// 这个是搜索框
	private SearchView searchView;
	// 这个是标题
	private TextView tv_title;
	private TextView tv_unread_message;

	private AbHttpUtil abHttp, abHttpUtil;
	private ViewPager mPager;// 页卡内容
	private View ivBottomLine;
	/**
	 * X translation that puts the underline under the second tab; offset is the matching value for
	 * the first tab.
	 */
	private int position_one;
	// 分割线宽度
	private int bottomLineWidth;
	private int offset = 0;// 动画图片偏移量
	/**
	 * Updated only at the end of onPageSelected, so the listener can still see the page being
	 * left.
	 */
	private int currIndex = 0;// 当前页卡编号
	private MyApplication myApp;

	// 搜索框状态
	private boolean search;

	/* 设置按钮监听器 */
	private RelativeLayout new_friend, add_friend;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/***
		 * if restored after a conflict, show nothing
		 */
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false))
			return null;
		View view = inflater.inflate(R.layout.doctor_contact_persion, null);
		myApp = (MyApplication) getActivity().getApplication();
		// Unlike the home fragment, the screen is still fully built after the login activity is
		// started.
		if (myApp.getUserId_2().equals("")) {
			Intent intent_quit = new Intent(getActivity(), DoctorLoginActivity.class);
			startActivity(intent_quit);
		}
		abHttpUtil = AbHttpUtil.getInstance(getActivity());
		// Order matters: InitViewPager calls btnChange, which reads the offsets from InitWidth and
		// the tabs from InitTextView.
		InitWidth(view);
		InitTextView(view);
		InitViewPager(view);
		return view;
	}
	


	@Override
	public void onResume() {
		super.onResume();
		// Replays the underline slide for currIndex so the line and tab colours match the shown
		// page when the fragment returns.
		btnChange(currIndex);
	}



	// 初始化ViewPager控件
	private void InitViewPager(View view) {
		tv_unread_message = (TextView) view.findViewById(R.id.unread_msg_number);
		// Runs once while the view is built; it is public so the count can be refreshed later from
		// outside.
		refreshUI();
		new_friend = (RelativeLayout) view.findViewById(R.id.contact_new_friend_);
		new_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						Activity_Contact_NewFriend.class);
				startActivity(intent);
			}
		});
		add_friend = (RelativeLayout) view
				.findViewById(R.id.contact_add_friend_relativelayout);

		add_friend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						Activity_Contact_Renshi.class);
				startActivity(intent);
			}
		});

		mPager = (ViewPager) view.findViewById(R.id.contact_viewpager);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		// After the activity is recreated the pager shows the restored pages, so those are kept.
		Fragment restored_doctor = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.contact_viewpager + ":0");
		Fragment restored_patient = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.contact_viewpager + ":1");
		fragment_doctor = restored_doctor != null ? (Fragment_contactperson_doctor) restored_doctor : new Fragment_contactperson_doctor();
		fragment_patient = restored_patient != null ? (Fragment_contactperson_patient) restored_patient : new Fragment_contactperson_patient();
		// List order fixes the page indexes: 0 is doctors and 1 is patients, matching
		// MyOnClickListener(0 or 1) and btnChange.
		fragments.add(fragment_doctor);
		fragments.add(fragment_patient);
		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(),
				fragments));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// Every rebuilt view starts on the doctors page, whatever page was open before.
		currIndex = 0;
		mPager.setCurrentItem(currIndex);
		btnChange(currIndex);
		// 搜索按钮
		img_findoctor_search = (ImageView) view
				.findViewById(R.id.img_findoctor_search);
		tv_title = (TextView) view.findViewById(R.id.contact_person_title);
		searchView = (SearchView) view.findViewById(R.id.sv_find);
		searchView.setOnQueryTextListener(this);
		search();
	}
	
	

	public void refreshUI() {
		// A positive count is shown as its number, so 3 shows "3"; zero or less hides the label
		// with INVISIBLE, which keeps its layout space.
		if (MainActivity.getAdd_friend_tongzhi() > 0){
			tv_unread_message.setVisibility(View.VISIBLE);
			tv_unread_message.setText(MainActivity.getAdd_friend_tongzhi() + "");
		}else {
			tv_unread_message.setVisibility(View.INVISIBLE);
		}
	}

	// 初始化按钮
	private void InitTextView(View view) {
		tvTab_1 = (TextView) view.findViewById(R.id.contact_person_doctor);
		tvTab_2 = (TextView) view.findViewById(R.id.contact_person_patients);

		tvTab_1.setOnClickListener(new MyOnClickListener(0));
		tvTab_2.setOnClickListener(new MyOnClickListener(1));
	}

	// 按钮的焦点
	private TextView tvTab_1, tvTab_2;

	// 初始化图片的位移像素
	private void InitWidth(View view) {
		ivBottomLine = view.findViewById(R.id.contact_bottom_line);
		WindowManager windowManager = getActivity().getWindowManager();
		ViewGroup.LayoutParams params = ivBottomLine.getLayoutParams();
		// Each tab gets an equal share of the screen width; for example, 1080 px gives a 540 px
		// underline.
		params.width = windowManager.getDefaultDisplay().getWidth() / num;// 重点
		ivBottomLine.setLayoutParams(params);

		bottomLineWidth = ivBottomLine.getLayoutParams().width;

		// 获取显示器的尺寸
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 获取显示器的宽度
		int screenW = dm.widthPixels;

		// 计算偏移量
		offset = (screenW / num - bottomLineWidth) / 2;

		// 第二个按钮的位移值
		position_one = screenW / num + offset;
	}

	// 这个是搜索框
	@SuppressLint("NewApi")
	private void search() {
		// 利用反射修改搜索框的内部控件
		try {
			// The lookups use private SearchView field names; if one is missing, the exception
			// skips the rest of this block, but the search button listener below is still
			// installed because it sits after the catch.
			Class<?> argClass = searchView.getClass();

			// 指定某个私有属性,mSearchHintIcon是搜索提示图标的名字
			Field ownField = argClass.getDeclaredField("mSearchHintIcon");
			// 寻求允许
			ownField.setAccessible(true);
			// 获取这个搜索提示图标
			View mView = (View) ownField.get(searchView);
			// 隐藏提示图标
			mView.setVisibility(View.GONE);

			// 指定某个私有属性,mSearchPlate是搜索框父布局的名字
			ownField = argClass.getDeclaredField("mSearchPlate");
			// 寻求允许
			ownField.setAccessible(true);
			// 获取这类，这个搜索框父布局
			mView = (View) ownField.get(searchView);
			// 设置背景
			mView.setBackground(getResources().getDrawable(R.drawable.editext));

			// 下面是光标的属性
			ownField = argClass.getDeclaredField("mQueryTextView");
			// mQueryTextView是SearchAutoComplete类型的，所以我们要用他的父类TextView
			ownField.setAccessible(true);
			Class<?> mTextViewClass = ownField.get(searchView).getClass()
					.getSuperclass().getSuperclass().getSuperclass();
			// 三次getSuperclass之后到达TextView，它有光标属性mCursorDrawableRes
			Field mCursorDrawableRes = mTextViewClass
					.getDeclaredField("mCursorDrawableRes");
			mCursorDrawableRes.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 按钮
		img_findoctor_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the search box: the first tap swaps the title for the box, and the next
				// tap swaps them back and applies the current query once more.
				if (!search) {
					search = true;
					tv_title.setVisibility(View.INVISIBLE);

					// 设置搜索框可见
					searchView.setVisibility(View.VISIBLE);
					searchView.setIconifiedByDefault(true);
					searchView.onActionViewExpanded();// 展开搜索框
					searchView.setFocusable(false);// 默认搜索框不获得焦点
					searchView.clearFocus();// 清除焦点
					searchView.onActionViewExpanded();// 展开搜索框
				} else {
					search = false;
					tv_title.setVisibility(View.VISIBLE);
					// 设置搜索框消失
					searchView.setVisibility(View.INVISIBLE);
					// The query is not cleared on close, so the current page keeps its filter;
					// closing with "li" typed leaves that page filtered by "li".
					OnSearchText(searchView.getQuery().toString());
				}
			}
		});
	}

	// 监听搜索框
	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit handling to the SearchView's default action.
		return false;
	}

	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page position this tab jumps to.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Changing the page triggers onPageSelected, which updates the colours, the filters
			// and currIndex.
			mPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int index) {
			// Reselecting the current page does nothing.
			if (currIndex != index) {
				// 根据当前index变动焦点颜色
				btnChange(index);
				// Here currIndex still holds the page being left, so a non-empty query clears that
				// page's filter; the newly shown page is not filtered until the text changes
				// again.
				if (!searchView.getQuery().toString().equals("")) {
					if (currIndex == 0) {
						fragment_doctor.clearTextFilter();
					} else {
						fragment_patient.clearTextFilter();
					}
				}
				currIndex = index;
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	// 改变tab按钮颜色和下划线位置根据position
	private void btnChange(int index) {
		// Arguments are fromX and toX: tab 0 slides from position_one back to offset, and tab 1
		// slides from offset to position_one, even when the line is already there.
		TranslateAnimation animation = null;
		if (index == 0) {
			animation = new TranslateAnimation(position_one, offset, 0, 0);
			tvTab_1.setTextColor(Color.parseColor("#4eb3e1"));
			tvTab_2.setTextColor(Color.parseColor("#848484"));
		} else {
			animation = new TranslateAnimation(offset, position_one, 0, 0);
			tvTab_1.setTextColor(Color.parseColor("#848484"));
			tvTab_2.setTextColor(Color.parseColor("#4eb3e1"));
		}
		// The line's layout position never changes, so fillAfter keeps it drawn at the end of the
		// slide.
		animation.setFillAfter(true);
		animation.setDuration(300);
		ivBottomLine.startAnimation(animation);
	}

	/**
	 * Sizes are in pixels; a touch on the content dismisses the popup and nulls the field, so this
	 * method must run again before another popup can be shown.
	 */
	public void initmPopupWindowView() {
		// 获取自定义布局文件doctor_contact_persion_add_friends.xml的视图
		View customView = LayoutInflater.from(getActivity()).inflate(
				R.layout.doctor_contact_persion_add_friends, null, false);
		// 创建PopupWindow实例,500,280分别是宽度和高度
		popupwindow = new PopupWindow(customView, 500, 280);
		// 设置动画效果
		popupwindow.setAnimationStyle(R.style.AnimationFade);
		customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});
		Button btton2 = (Button) customView.findViewById(R.id.button2);
		Button btton3 = (Button) customView.findViewById(R.id.button3);
		btton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Toast.makeText(getActivity(), "111", Toast.LENGTH_SHORT).show();
			}
		});
		btton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Toast.makeText(getActivity(), "222", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Filters on every keystroke; returning false lets the SearchView also apply its default
		// handling.
		OnSearchText(newText);
		return false;
	}

	private void OnSearchText(String newText) {
		// 进行过滤
		if (TextUtils.isEmpty(newText)) {
			if (mPager.getCurrentItem() == 0) {
				fragment_doctor.clearTextFilter();
			} else {
				fragment_patient.clearTextFilter();
			}
		} else {
			if (mPager.getCurrentItem() == 0) {
				fragment_doctor.setFilterText(newText.toString());
			} else {
				fragment_patient.setFilterText(newText.toString());
			}
		}
	}

}
