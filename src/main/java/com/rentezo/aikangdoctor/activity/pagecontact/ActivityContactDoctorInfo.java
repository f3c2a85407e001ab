/*
 * Shows a doctor's profile with a call, chat or add-friend action and a paged strip of the
 * doctor's teams. Each onResume runs getDoctorInfo. It uses the "doctor_id" extra directly, or
 * first resolves an id from the "doctor_mobile" extra, then getDoctorInformation fetches the
 * profile. That fetch stores docInfo and the chat fields, fills the views through updateUI and
 * refills m_data, which TeamAdapter pages two teams at a time. initdots and setCurrentDot share
 * the dots array and currentIndex so the disabled dot follows the selected page. Clicks go through
 * onClick to a dial dialog, the chat screen or the add-friend screen.
 */
package com.rentezo.aikangdoctor.activity.pagecontact;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineTeam;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.im.ChatActivity;
import com.rentezo.model.RO.RO_DoctorInfo;
import com.rentezo.model.RO._TeamItem;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.rentezo.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the shared click listener for the back image, the phone number and the message button,
 * which onClick tells apart by view id.
 */
public class ActivityContactDoctorInfo extends AbActivity implements View.OnClickListener {

	private ImageView img_headpic;
	private ImageView img_heart;
	private TextView tv_name, tv_gender, tv_jobTitle, tv_hospital, tv_department, tv_mobile;
	private TextView tv_introduce, tv_expert, tv_achievements, tv_edu;
	private LinearLayout ll_msg;
	private Button btn_msg;
	private ImageView back;
	private MyApplication myApp;
	private RO_DoctorInfo docInfo;
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	private ProgressDialog mProgressDlg;
	/**
	 * Filled from the intent, or later from the mobile lookup, after which later resumes fetch
	 * directly by id.
	 */
	private String doctor_id = "";
	private String m_doctor_mobile = "";

	private TeamAdapter m_adapter;
	private ViewPager vp_teams;
	private List<_TeamItem> m_data = new ArrayList<_TeamItem>();

	/**
	 * One entry per team page; currentIndex is the page whose dot is disabled to mark it as
	 * selected.
	 */
	private ImageView[] dots = null;
	private int currentIndex = 0;
	/**
	 * m_hxid is set from the doctor's mobile number and is passed as both the chat target id and
	 * mobile.
	 */
	private String m_hxid, m_name, m_head, m_gender, m_age;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_doctor_info);
		myApp = (MyApplication) ActivityContactDoctorInfo.this.getApplication();
		doctor_id = getIntent().getStringExtra("doctor_id");
		m_doctor_mobile = getIntent().getStringExtra("doctor_mobile");
		initView();

	}

	private void initView() {
		
		img_headpic = (ImageView) findViewById(R.id.my_friend_user_photo);
		img_heart = (ImageView) findViewById(R.id.img_heart);
		tv_name = (TextView) findViewById(R.id.my_friend_user_username);
		tv_jobTitle = (TextView) findViewById(R.id.my_friend_user_suozai_zhicheng_info);
		tv_hospital = (TextView) findViewById(R.id.my_friend_user_suozai_yiyuan_info);
		tv_department = (TextView) findViewById(R.id.my_friend_user_suozai_keshi_info);
		tv_gender = (TextView) findViewById(R.id.my_friend_user_sex);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_expert = (TextView) findViewById(R.id.tv_expert);
		tv_introduce = (TextView) findViewById(R.id.tv_intro);
		tv_edu = (TextView) findViewById(R.id.tv_edu);
		tv_achievements = (TextView) findViewById(R.id.tv_achievements);
		ll_msg = (LinearLayout) findViewById(R.id.ll_msg);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		btn_msg = (Button) findViewById(R.id.btn_msg);
		btn_msg.setOnClickListener(this);

		vp_teams = (ViewPager) findViewById(R.id.vf_teams);
		m_adapter = new TeamAdapter(ActivityContactDoctorInfo.this, m_data);
		// Passing true draws pages in reverse order, which lets the page on the left stay on top
		// while the right page shrinks beneath it.
		vp_teams.setPageTransformer(true, new DepthPageTransformer());
		vp_teams.setAdapter(m_adapter);
		// m_data is still empty here, so getCount is 0 and dots becomes a zero-length array until
		// the profile loads.
		initdots();
		vp_teams.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				setCurrentDot(position);
				Log.i("position", String.valueOf(position));
			}

		});

		tv_mobile.setOnClickListener(this);
	}

	/**
	 * 通过好友id获取好友详细信息
	 */
	private void getDoctorInfo() {
		// The id takes priority over the mobile number; with neither present the screen shows an
		// error toast and closes.
		if (doctor_id != null && !doctor_id.equals("")) {
			getDoctorInformation(doctor_id);
		} else {
			if (m_doctor_mobile == null || m_doctor_mobile.equals("")) {
				Parseutil.showToast(ActivityContactDoctorInfo.this, "获取医生信息失败");
				finish();
				return;
			}
			MyApi.api_getOtherInformation(ActivityContactDoctorInfo.this,
					m_doctor_mobile, new MyApi.APICallBack() {

						@Override
						public void OnSuccess(int statusCode, String content) {
							try {
								JSONObject result = NBSJSONObjectInstrumentation.init(content);
								// Only status "1" carries the id in "result"; any other status, or
								// unparsable JSON, ends here with no message and no profile load.
								if (result.getString("status").equals("1")) {
									// Storing the resolved id means the next onResume skips the
									// mobile lookup.
									doctor_id = result.getString("result");
									getDoctorInformation(doctor_id);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void OnFailure(int statusCode, String error) {
							Parseutil.showToast(
									ActivityContactDoctorInfo.this, error);
						}
					});
		}

	}

	private void getDoctorInformation(String id) {
		MyApi.api_getDocData(ActivityContactDoctorInfo.this, id,
				new MyApi.APICallBack() {
					@Override
					public void OnSuccess(int statusCode, String content) {
						// docInfo stays null until this first success, which onClick relies on to
						// ignore message taps before then.
						docInfo = RO_DoctorInfo.parser(content);
						m_hxid = docInfo.getMobile();
						m_name = docInfo.getUserName();
						m_head = docInfo.getHeadImg();
						updateUI(docInfo);
						// The list is refilled in place because the adapter was built around
						// m_data.
						m_data.clear();
						m_data.addAll(docInfo.getTeams());
						m_adapter.notifyDataSetChanged();
						// Rebuilds the dots after the page count changes; for example, three teams
						// make two pages, which gives two dots.
						initdots();
					}

					@Override
					public void OnFailure(int statusCode, String errorMsg) {
						Parseutil.showToast(ActivityContactDoctorInfo.this,
								errorMsg);
					}
				});
	}

	/**
	 * 更新ui
	 * 
	 * @param doc
	 */
	@SuppressLint("DefaultLocale")
	private void updateUI(RO_DoctorInfo doc) {
		Log.i("UserId", doc.getUserId());
		// An empty user id skips every view update, leaving the layout's placeholders.
		if (!doc.getUserId().equals("")) {
			ImgUtils.loadImage(doc.getHeadImg(), img_headpic);
			tv_name.setText(doc.getUserName());
			tv_jobTitle.setText(doc.getJobTitle());
			tv_hospital.setText(doc.getHospitalName());
			tv_department.setText(doc.getDepartment());
			// Gender is upper-cased first, so "m" and "M" both show 男, while any other non-empty
			// value shows 女.
			String gender = StringUtil.getString(doc.getGender().toUpperCase());
			tv_gender.setText(gender.equals("") ? "" : (gender.equals("M") ? "男"
					: "女"));
			tv_mobile.setText(doc.getMobile());
			// A comma-separated list such as "a,b" is shown as "a、b".
			tv_expert.setText(doc.getSpeciality().replaceAll(",", "、"));
			tv_introduce.setText(doc.getIntroduce());
			tv_edu.setText(doc.getStuInfo());
			tv_achievements.setText(doc.getAchievementsInfo());

			// When the profile is the signed-in user's own, the message bar is hidden, so there is
			// no chatting with oneself.
			if (doc.getUserId().equals(myApp.getUserId_2()))
				ll_msg.setVisibility(View.GONE);

			// isFriend "1" chats and "0" adds a friend, both through onClick. For "2" and for
			// "D"/"A" the button gets its own listener that only shows a toast.
			if (doc.getIsFriend().equals("1")) {
				btn_msg.setText("发消息");
				btn_msg.setOnClickListener(this);
			} else if (doc.getIsFriend().equals("0")) {
				btn_msg.setText("加为好友");
				btn_msg.setOnClickListener(this);
			} else if (doc.getIsFriend().equals("2")) {
				btn_msg.setText("加为好友");
				btn_msg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						Parseutil.showToast(ActivityContactDoctorInfo.this,
								"对方已要求加您为好友，请确认");
					}
				});
			} else if (doc.getIsFriend().equals("D")
					|| doc.getIsFriend().equals("A")) {
				btn_msg.setText("加为好友");
				btn_msg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						Parseutil.showToast(ActivityContactDoctorInfo.this,
								"您之前已发送过，请等待对方确认");
					}
				});
			}
			// The heart icon is shown or hidden on each load according to hasFreeService.
			if (doc.hasFreeService())
				img_heart.setVisibility(View.VISIBLE);
			else
				img_heart.setVisibility(View.GONE);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Fetching on every resume reloads the friend state, for example after returning from the
		// add-friend screen.
		getDoctorInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.img_back:
			// 返回
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			break;
		case R.id.tv_mobile:
			// 电话
			callPhone(tv_mobile.getText().toString());
			break;
		case R.id.btn_msg:
			// Taps before the first successful profile fetch are ignored.
			if (docInfo == null)
				break;
			// Any status other than "1" that still routes here, such as "0", opens the add-friend
			// screen.
			if (docInfo.getIsFriend().equals("1")) {
				// 发消息
				chatWith();
			} else {
				addFriend();
			}
			break;
		default:
			break;
		}
	}

	private void callPhone(final String phone) {
		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this,
				R.style.builder_textsize);
		AlertDialog.Builder dialog = new AlertDialog.Builder(contextThemeWrapper);
		dialog.setMessage("确认呼叫电话：" + phone + "?");
		// Back presses and outside taps cannot dismiss the dialog; only its two buttons close it.
		dialog.setCancelable(false);
		dialog.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				/* 启动拨号程序 */
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + phone));
				startActivity(intent);
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});
		dialog.show();
	}

	private void chatWith() {
		Intent intent = new Intent(this, ChatActivity.class);
		// The same mobile value goes into both toUserId and toUserMobile.
		intent.putExtra("toUserId", m_hxid);
		intent.putExtra("toUserMobile", m_hxid);
		intent.putExtra("toUserType", "D");
		intent.putExtra("toUserName", m_name);
		intent.putExtra("toUserHead", m_head);
		intent.putExtra("toUserGender", "");
		intent.putExtra("orderNum", "");
		intent.putExtra("orderType", "");
		intent.putExtra("isQuery", false);
		startActivity(intent);
	}

	private void addFriend() {
		Intent intent = new Intent(ActivityContactDoctorInfo.this,
				Activity_Contact_AddFriend.class);
		// The add-friend screen receives the doctor's user id and, as imUserName, the mobile
		// number.
		intent.putExtra("friend_id", docInfo.getUserId());
		intent.putExtra("imUserName", docInfo.getMobile());
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_from_right,
				R.anim.slide_out_to_left);
	}

	private void initdots() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_dots);
		// The array length equals the page count; dots are then taken by index from ll_dots'
		// children, so the layout needs at least that many children.
		dots = new ImageView[m_adapter.getCount()];

		// With one page or none, no dot is touched, so the dots keep their state from the layout.
		if (m_adapter.getCount() > 1) {
			for (int i = 0; i < m_adapter.getCount(); i++) {
				dots[i] = (ImageView) ll.getChildAt(i);
				dots[i].setVisibility(View.VISIBLE); // 全部显示
				dots[i].setEnabled(true);
			}
			// The disabled dot marks the current page; all others are enabled.
			dots[currentIndex].setEnabled(false);
		}
	}

	// 设置当前小点的位置
	private void setCurrentDot(int position) {
		// Out-of-range positions and reselecting the current page change nothing.
		if (position < 0 || position > m_adapter.getCount() - 1
				|| currentIndex == position) {
			return;
		}
		// With a single page there are no active dots, so only currentIndex is guarded from
		// changing.
		if (dots.length > 1) {
			dots[position].setEnabled(false);
			dots[currentIndex].setEnabled(true);
			currentIndex = position;
		}
		Log.i("currentIndex", String.valueOf(currentIndex));
	}

	/**
	 * 自定义ViewPager子View切换动画
	 */
	private class DepthPageTransformer implements ViewPager.PageTransformer {
		/**
		 * The smallest scale a page reaches, at a full page width to the right.
		 */
		private float MIN_SCALE = 0.50f;

		@Override
		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();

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
				// For example, position 0.5 gives alpha 0.5, a shift of half the width back to the
				// left, and a scale of 0.5 + 0.5 × 0.5 = 0.75.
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

	/**
	 * 适配器
	 */
	private class TeamAdapter extends PagerAdapter implements View.OnClickListener {

		/**
		 * Page views taken off by destroyItem wait here to be reused by instantiateItem instead of
		 * being inflated again.
		 */
		private List<View> cacheViews = new ArrayList<View>();
		/**
		 * Kept as a double so the division in getCount keeps its fraction; five teams give
		 * ceil(2.5) = 3 pages, whereas integer division would give 2 and drop the last team.
		 */
		private double itemInCount = 2;
		private List<_TeamItem> mListData;
		private Context mContext;
		private LayoutInflater mInflater;

		public TeamAdapter(Context context, List<_TeamItem> listData) {
			mListData = listData;
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		/**
		 * Swaps in a new list reference, whereas the activity refills its shared list in place.
		 */
		public void updateData(List<_TeamItem> listData) {

			this.mListData = listData;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return (int) Math.ceil(mListData.size() / itemInCount);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
			// The recycled view is cleared before caching, so both slots start hidden when it is
			// reused.
			clearViewContent((ViewHolder) view.getTag());
			cacheViews.add(view);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page,
			// so updated team data appears.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			ViewHolder viewHolder = null;

			// Reuses the oldest cached view with its holder tag when available; otherwise it
			// inflates a new one and attaches a fresh holder.
			if (cacheViews.isEmpty()) {
				view = mInflater.inflate(R.layout.item_doctor_team, container,
						false);
				viewHolder = new ViewHolder(view);
				view.setTag(viewHolder);
			} else {
				view = cacheViews.remove(0);
				viewHolder = (ViewHolder) view.getTag();
			}

			initItemData(viewHolder, view, position);

			container.addView(view);
			return view;
		}

		@SuppressLint("RtlHardcoded")
		private void initItemData(ViewHolder viewHolder, View view,
				int position) {
			int totalInItemCount = mListData.size();
			int tempitemInCount = (int) itemInCount;
			clearViewContent(viewHolder);
			for (int i = 0; i < tempitemInCount; i++) {
				// Slot i on page p shows item p*2+i; for example, page 1, slot 0 shows item 2.
				int inItemPosition = position * tempitemInCount + i;
				// Past the end of the list the loop stops, so with an odd team count the last
				// page's second slot stays hidden.
				if (inItemPosition < totalInItemCount) {
					_TeamItem teamItem = mListData.get(inItemPosition);
					switch (i) {
					case 0:
						viewHolder.tv_title1.setText(teamItem.getTeamname());
						viewHolder.ll_item1.setVisibility(View.VISIBLE);
						viewHolder.ll_item1.setTag(teamItem);
						viewHolder.ll_item1.setOnClickListener(this);
						viewHolder.tv_title1.setGravity(Gravity.CENTER);
						break;
					case 1:
						viewHolder.tv_title2.setText(teamItem.getTeamname());
						viewHolder.ll_item2.setVisibility(View.VISIBLE);
						viewHolder.ll_item2.setTag(teamItem);
						viewHolder.ll_item2.setOnClickListener(this);
						// When a second team fills the page, the first title changes from centered
						// to right-aligned, vertically centered; a lone team stays centered.
						viewHolder.tv_title1.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
						break;
					}
				} else {
					break;
				}
			}
		}

		private void clearViewContent(ViewHolder viewHolder) {
			viewHolder.ll_item1.setVisibility(View.GONE);
			viewHolder.ll_item2.setVisibility(View.GONE);
		}

		@Override
		public void onClick(View view) {
			NBSEventTrace.onClickEvent(view);
			// The tag is the _TeamItem attached to the slot in initItemData.
			_TeamItem item = (_TeamItem) view.getTag();
			Intent intent = new Intent(ActivityContactDoctorInfo.this,
					ActivityMineTeam.class);
			// The team id is handed over through the application's parameter store rather than an
			// intent extra, so it must be set before the team screen starts.
			myApp.setParam("TeamId", item.getTeamid());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);
		}

		/**
		 * Holds the two title views and their containers, looked up once per inflated page and
		 * reused on recycling.
		 */
		private class ViewHolder {
			public TextView tv_title1, tv_title2;
			public LinearLayout ll_item1, ll_item2;

			public ViewHolder(View itemView) {
				tv_title1 = (TextView) itemView.findViewById(R.id.tv_name1);
				tv_title2 = (TextView) itemView.findViewById(R.id.tv_name2);
				ll_item1 = (LinearLayout) itemView.findViewById(R.id.ll_item1);
				ll_item2 = (LinearLayout) itemView.findViewById(R.id.ll_item2);
			}
		}
	}
}
