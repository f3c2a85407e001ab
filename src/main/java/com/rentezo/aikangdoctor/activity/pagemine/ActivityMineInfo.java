/*
 * Shows the doctor profile held by the application object and lets the user open an editor or one
 * of the doctor's teams. onCreate reads the CanEdit extra, then initView binds the widgets and
 * sets up the team pager, and initData copies the teams into the list the adapter shares, rebuilds
 * the page dots and fills the fields. When the editor returns result 1, the profile is fetched
 * again, stored back on the application object and redrawn. The pager shows two teams per page and
 * recycles its page views through a cache, while a depth transformer animates page changes and
 * dots mark the current page.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.RO.RO_DoctorInfo;
import com.rentezo.model.RO._TeamItem;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;

import java.util.ArrayList;
import java.util.List;

public class ActivityMineInfo extends AbActivity implements View.OnClickListener {

	private ViewPager vp_teams;
	/**
	 * Sized to the adapter's page count by initdots, but its entries are only filled when there is
	 * more than one page.
	 */
	private ImageView[] dots = null;
	/**
	 * Index of the dot drawn as selected; it starts at the first page and only setCurrentDot moves
	 * it.
	 */
	private int currentIndex = 0;

	private ImageView img_avator, img_heart;
	private LinearLayout ll_msg, ll_teams;
	private LinearLayout ll_edit;
	private TextView tv_userName, tv_jobTitle, tv_attributePre, tv_skillPre,
			tv_respPre, tv_hospital, tv_department, tv_gender, tv_mobile,
			tv_expert, tv_intro, tv_expertise, tv_edu;

	private TeamAdapter m_adapter;
	/**
	 * TeamAdapter holds this same list by reference, so initData clears and refills it in place
	 * rather than assigning a new list.
	 */
	private List<_TeamItem> m_data = new ArrayList<_TeamItem>();
	private MyApplication myApp;
	private RO_DoctorInfo mInfo;
	/**
	 * Stays true when the launching intent carries no CanEdit extra.
	 */
	private boolean canEdit = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.act_mine_info);
		myApp = (MyApplication) getApplication();
		mInfo = myApp.getDoctorInfo();

		canEdit = getIntent().getBooleanExtra("CanEdit", true);
		// initView has to run first, because initData uses the adapter and text views it creates.
		initView();
		initData();
	}
 

	private void initView() {
		ImageView backview = (ImageView) this.findViewById(R.id.img_back);
		backview.setOnClickListener(this);
		img_avator = (ImageView) findViewById(R.id.img_avator);
		img_heart = (ImageView) findViewById(R.id.img_heart);
		tv_userName = (TextView) findViewById(R.id.tv_username);
		tv_jobTitle = (TextView) findViewById(R.id.tv_jobtitle);
		tv_attributePre = (TextView) findViewById(R.id.tv_attributePre);
		tv_skillPre = (TextView) findViewById(R.id.tv_skillPre);
		tv_respPre = (TextView) findViewById(R.id.tv_respPre);
		tv_hospital = (TextView) findViewById(R.id.tv_hospital);
		tv_department = (TextView) findViewById(R.id.tv_department);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);

		tv_expert = (TextView) findViewById(R.id.tv_expert);
		tv_intro = (TextView) findViewById(R.id.tv_intro);
		tv_expertise = (TextView) findViewById(R.id.tv_expertise);
		tv_edu = (TextView) findViewById(R.id.tv_edu);

		ll_teams = (LinearLayout) findViewById(R.id.ll_teams);
		ll_edit = (LinearLayout) findViewById(R.id.ll_edit);

		ll_edit.setOnClickListener(this);
		// INVISIBLE hides the edit area but keeps its space in the layout.
		if (!canEdit)
			ll_edit.setVisibility(View.INVISIBLE);

		((LinearLayout) this.findViewById(R.id.ll_teams))
				.setVisibility(View.GONE);
		vp_teams = (ViewPager) findViewById(R.id.vf_teams);
		m_adapter = new TeamAdapter(this, m_data);
		// Passing true draws pages in reverse order, so the page on the left is drawn over the one
		// shrinking on the right.
		vp_teams.setPageTransformer(true, new DepthPageTransformer());
		vp_teams.setAdapter(m_adapter);
		// The team list is still empty here, so the page count is 0 and no dots are set; initData
		// calls this again once teams are loaded.
		initdots();
		vp_teams.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentDot(position);
				Log.i("position", position + "");
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void initData() {
		m_data.clear();
		// getTeams() must return a non-null list, or addAll throws.
		m_data.addAll(mInfo.getTeams());
		m_adapter.notifyDataSetChanged();

		initdots();
		updateUI();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		Intent i;
		switch (v.getId()) {
		case R.id.img_back:
			this.finish();
			this.overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			break;

		case R.id.ll_edit:
			i = new Intent(this, ActivityMinePersonCenter.class);
			// Request code 100 is the value onActivityResult checks for.
			startActivityForResult(i, 100);
			this.overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 from the editor causes a refetch; any other result keeps the shown
		// data.
		if (requestCode == 100 && resultCode == 1) {
			getDoctInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getDoctInfo() {
		MyApi.api_getDocData(this, myApp.getDoctorInfo().getUserId(),
				new MyApi.APICallBack() {
					@Override
					public void OnSuccess(int statusCode, String content) {
						// The parsed profile replaces the one on the application object, so any
						// screen that reads it from there gets the new values.
						myApp.setDoctorInfo(RO_DoctorInfo.parser(content));
						mInfo = myApp.getDoctorInfo();
						updateUI();
					}

					@Override
					public void OnFailure(int statusCode, String message) {
						Parseutil.showToast(ActivityMineInfo.this, message);
					}
				});
	}

	@SuppressLint("DefaultLocale")
	private void updateUI() {
		ImgUtils.loadImage(mInfo.getHeadImg(), img_avator);
		tv_userName.setText(mInfo.getUserName());
		tv_jobTitle.setText(mInfo.getJobTitle());
		// Each score is parsed as a double and shown with two decimals, for example "4.5" becomes
		// "4.50"; a value that is not numeric makes Double.valueOf throw NumberFormatException.
		tv_attributePre.setText("服务态度  " + String.format("%.2f", Double.valueOf(mInfo.getAttributePre())));
		tv_skillPre.setText("医术水平  " + String.format("%.2f", Double.valueOf(mInfo.getSkillPre())));
		tv_respPre.setText("响应时间  " + String.format("%.2f", Double.valueOf(mInfo.getRespPre())));
		tv_hospital.setText(mInfo.getHospitalName());
		tv_department.setText(mInfo.getDepartment());
		String gender = mInfo.getGender();
		// An empty gender shows nothing, "M" shows one label, and any other value shows the other
		// label.
		tv_gender.setText(gender.equals("") ? "" : (gender.equals("M") ? "男"
				: "女"));
		tv_mobile.setText(mInfo.getMobile());

		// Comma-separated specialities are joined with the Chinese enumeration mark, so "a,b" is
		// shown as "a、b".
		tv_expert.setText(mInfo.getSpeciality().replaceAll(",", "、"));
		tv_intro.setText(mInfo.getIntroduce());
		tv_expertise.setText(mInfo.getStuInfo());
		tv_edu.setText(mInfo.getAchievementsInfo());

		ll_teams.setVisibility(m_data.size() > 0 ? View.VISIBLE : View.GONE);

		ll_teams.setVisibility(View.GONE);

		// The heart icon appears only when the doctor offers a free service.
		if (mInfo.hasFreeService())
			img_heart.setVisibility(View.VISIBLE);
		else
			img_heart.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so on first display the fields are filled
		// twice; later it redraws from mInfo when the user returns from another screen.
		updateUI();
	}

	/**
	 * Pages the shared team list two items per page and recycles page views through cacheViews, so
	 * a page removed by destroyItem can be reused by instantiateItem.
	 */
	private class TeamAdapter extends PagerAdapter implements View.OnClickListener {

		private List<_TeamItem> mListData;
		private LayoutInflater mInflater;
		private Context mContext;

		// 缓存View
		private List<View> cacheViews = new ArrayList<View>();

		private class ViewHolder {
			public LinearLayout ll_item1, ll_item2;
			public TextView tv_title1, tv_title2;

			public ViewHolder(View itemView) {
				tv_title1 = (TextView) itemView.findViewById(R.id.tv_name1);
				tv_title2 = (TextView) itemView.findViewById(R.id.tv_name2);
				ll_item1 = (LinearLayout) itemView.findViewById(R.id.ll_item1);
				ll_item2 = (LinearLayout) itemView.findViewById(R.id.ll_item2);
			}
		}

		/**
		 * Kept as a double so the division in getCount is floating point before rounding up.
		 */
		private double itemInCount = 2f;

		public TeamAdapter(Context context, List<_TeamItem> listData) {
			mListData = listData;
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		public void updateData(List<_TeamItem> datas) {
			mListData = datas;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// For example, 5 teams give 5 / 2.0 = 2.5, rounded up to 3 pages; an empty list gives
			// 0 pages.
			return (int) Math.ceil(mListData.size() / itemInCount);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			View view = (View) obj;
			container.removeView(view);
			// Both slots are hidden before the view goes into the cache.
			clearViewContent((ViewHolder) view.getTag());
			cacheViews.add(view);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes each notifyDataSetChanged destroy and rebuild every page, so a
			// refreshed list is fully redrawn.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view;
			ViewHolder viewHodler;
			// A cached view already has its ViewHolder as its tag, so only newly inflated views
			// need one made.
			if (cacheViews.isEmpty()) {
				view = mInflater.inflate(R.layout.item_doctor_team, container,
						false);
				viewHodler = new ViewHolder(view);
				view.setTag(viewHodler);
			} else {
				view = cacheViews.remove(0);
				viewHodler = (ViewHolder) view.getTag();
			}
			initItemData(viewHodler, view, position);
			container.addView(view);
			return view;
		}

		@SuppressLint("RtlHardcoded")
		private void initItemData(ViewHolder viewHodler, View view, int position) {
			int totalInItemCount = mListData.size();
			int tempitemInCount = (int) itemInCount;
			// Clearing first stops a reused page that showed two teams from keeping a stale second
			// slot when its new page holds only one.
			clearViewContent(viewHodler);
			_TeamItem teamInfo;
			for (int i = 0; i < tempitemInCount; i++) {
				// Page 2 holds list items 4 and 5; with 5 teams the loop breaks after item 4, so
				// the last page shows only one slot.
				int inItemPosition = position * tempitemInCount + i;
				if (inItemPosition >= totalInItemCount) {
					break;
				}

				teamInfo = mListData.get(inItemPosition);
				switch (i) {
				case 0:
					viewHodler.tv_title1.setText(teamInfo.getTeamname());
					viewHodler.ll_item1.setVisibility(View.VISIBLE);
					// The tag carries the team so onClick can read it from the clicked view.
					viewHodler.ll_item1.setTag(teamInfo);
					viewHodler.ll_item1.setOnClickListener(this);
					viewHodler.tv_title1.setGravity(Gravity.CENTER);
					break;
				case 1:
					viewHodler.tv_title2.setText(teamInfo.getTeamname());
					viewHodler.ll_item2.setVisibility(View.VISIBLE);
					viewHodler.ll_item2.setTag(teamInfo);
					viewHodler.ll_item2.setOnClickListener(this);
					viewHodler.tv_title1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					break;
				}
			}
		}

		private void clearViewContent(ViewHolder viewHodler) {
			viewHodler.ll_item1.setVisibility(View.GONE);
			viewHodler.ll_item2.setVisibility(View.GONE);
		}

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			_TeamItem teamInfo = (_TeamItem) v.getTag();
			Intent intent = new Intent(mContext, ActivityMineTeam.class);
			// The team id is handed over through the application object, not an intent extra, so
			// ActivityMineTeam has to read it from there.
			myApp.setParam("TeamId", teamInfo.getTeamid());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);
		}
	}

	private class DepthPageTransformer implements ViewPager.PageTransformer {
		/**
		 * The scale a page reaches when it is a full page width to the right.
		 */
		private float MIN_SCALE = 0.5f;

		@Override
		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();
			// position is the page's offset from the centre of the pager, measured in page widths.
			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				view.setAlpha(0);
				view.setTranslationX(0);
			} else if (position <= 0) { // [-1,0]

				// Use the default slide transition when moving to the left page
				view.setAlpha(1);
				view.setTranslationX(0);
				view.setScaleX(1);
				view.setScaleY(1);
			} else if (position <= 1) { // (0,1]
				// Fade the page out.
				view.setAlpha(1 - position);

				// Counteract the default slide transition
				view.setTranslationX(pageWidth * -position);

				// Scale the page down (between MIN_SCALE and 1)
				float scaleFactor = MIN_SCALE + (1 - MIN_SCALE)
						* (1 - Math.abs(position));
				// For example, at position 0.5 the page has alpha 0.5, is shifted left by half its
				// width and is scaled to 0.5 + 0.5 × 0.5 = 0.75.
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);
			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
				view.setAlpha(0);
				view.setScaleX(1);
				view.setScaleY(1);
			}
		}
	}

	private void initdots() {
		LinearLayout ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
		// The array is rebuilt on each call so its length matches the current page count.
		dots = new ImageView[m_adapter.getCount()];
		if (m_adapter.getCount() <= 1)
			return;
		for (int i = 0; i < m_adapter.getCount(); i++) {
			// The dots are the existing children of ll_dots at indices 0 to count−1, so the layout
			// must provide at least as many children as there are pages.
			dots[i] = (ImageView) ll_dots.getChildAt(i);
			dots[i].setVisibility(View.VISIBLE);
			dots[i].setEnabled(true);// 都设为未选中
		}
		dots[currentIndex].setEnabled(false);// 设置为选中状态
	}

	private void setCurrentDot(int position) {
		// Returns early when the position is out of range or is already selected.
		if (position < 0 || position > m_adapter.getCount() - 1
				|| currentIndex == position) {
			return;
		}

		// With one page or none, the dots were never filled, so nothing is toggled and
		// currentIndex stays as it is.
		if (dots.length > 1) {
			dots[position].setEnabled(false);
			dots[currentIndex].setEnabled(true);
			currentIndex = position;
		}
		Log.i("currentIndex", currentIndex + "");
	}

}
