/*
 * Lets a user add people to the team held in the "TeamInfo" app parameter in one of three ways: a
 * phone-number search, the friends or contacts invite screens, or a scanned code. A search clears
 * m_Data, fetches matching users and marks those already in the team. It then fetches the
 * invitation list to mark those with a pending invitation to this team, redrawing the shared
 * adapter after each step. Rows still open show an add toggle, whose change sends an invitation
 * and marks the row as invited on success. A scan result goes straight into an add-to-team
 * request, and success finishes the screen with result 1.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ab.activity.AbActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.pagecontact.ActivityContactDoctorInfo;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.RO.RO_MyFriend;
import com.rentezo.model.RO.RO_TeamInfo;
import com.rentezo.model.RO.RO_TeamInvitation;
import com.rentezo.model.RO.RO_TeamMember;
import com.rentezo.util.DialogUtils;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.rentezo.zxing.activity.CaptureActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的团队添加成员 列表
 * 
 * 
 */
public class ActivityMineTeamInvite extends AbActivity implements View.OnClickListener {


	private MyAdapter m_Adapter;
	private ListView lv_member;

	/**
	 * Search results, each wrapped with a display state. It is the same list object that MyAdapter
	 * reads.
	 */
	private List<_Friend> m_Data = new ArrayList<_Friend>();

	private TextView tv_save;
	private MyApplication myApp;
	/**
	 * Read once in onCreate, and stored back under "TeamInfo" before the friend or contact invite
	 * screens open, so they read the same team.
	 */
	private RO_TeamInfo teamInfo; // 要加入的团队
	/**
	 * Member list taken at each search, used to mark results that are already in the team.
	 */
	private List<RO_TeamMember> m_member;
	private EditText ed_search;
	private ImageView img_search;

	private ProgressDialog mProgressDlg;
	
	/**
	 * Request code for the scanner. onActivityResult acts only on this code.
	 */
	public static final int SCAN_CODE = 100;
	
	private LinearLayout ll_save;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.act_mine_team_invite_list);
		myApp = (MyApplication) getApplication();
		teamInfo = (RO_TeamInfo) myApp.getParam("TeamInfo");
		initView();
		initData();
	}

	private void initView() {
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);

		LinearLayout ll_invite_friend = (LinearLayout) findViewById(R.id.ll_invite_friend);
		LinearLayout ll_invite_contact = (LinearLayout) findViewById(R.id.ll_invite_contact);
		LinearLayout ll_invite_scan = (LinearLayout) findViewById(R.id.ll_invite_scan);
		
		ll_invite_friend.setOnClickListener(this);
		ll_invite_contact.setOnClickListener(this);
		ll_invite_scan.setOnClickListener(this);
		
		ed_search = (EditText) findViewById(R.id.ed_search);
		img_search = (ImageView) findViewById(R.id.img_search);
		img_search.setOnClickListener(this);

		lv_member = (ListView) findViewById(R.id.lv_member);
		m_Adapter = new MyAdapter(this, m_Data);
		lv_member.setAdapter(m_Adapter);

	}

	/**
	 * The list starts blank and fills only through searchFriend.
	 */
	private void initData() {
		
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.img_back:
			
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			break;
		case R.id.img_search:
			// Text equal to the user's own mobile number is refused, empty text clears the list,
			// and anything else starts a search.
			String num = ed_search.getText().toString();
			Log.i("Num", num);
			if (num.length() > 0) {
				if (num.equals(myApp.getMobile())) {
					Parseutil.showToast(this, "不可以邀请自己");
				} else {

					searchFriend(num);
				}

			} else {
				m_Data.clear();
				m_Adapter.notifyDataSetChanged();
			}

			break;
		case R.id.ll_invite_friend:
			//发起邀请  邀请好友
			myApp.setParam("TeamInfo", teamInfo);
			Intent friend = new Intent(this,ActivityMineTeamInviteFriend.class);
			startActivity(friend);
			overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);
			break;
		case R.id.ll_invite_contact:
			//通讯录邀请
			myApp.setParam("TeamInfo", teamInfo);
			Intent contact = new Intent(this,ActivityMineTeamInviteContact.class);
			startActivity(contact);
			overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);
			break;
		case R.id.ll_invite_scan:
			//二维码邀请
			Intent scan = new Intent(this,CaptureActivity.class);
			// The scanned text comes back in onActivityResult under SCAN_CODE.
			startActivityForResult(scan, SCAN_CODE);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SCAN_CODE:
			// Only RESULT_OK reads the "result" extra; a cancelled scan does nothing.
			if(resultCode == RESULT_OK){
				String scanResult = data.getStringExtra("result");
				addUserToTeam(scanResult);
			}
			break;

		default:
			break;
		}
	}

	private void addUserToTeam(String userId) {
		// The scanned text is used as the user id as it is, and the fixed status "1" is sent with
		// every scan add.
		String status = "1";
		
		MyApi.api_doctorAddToTeam(this, userId, teamInfo.getId(),myApp.getUserId_2(), status,new MyApi.APICallBack() {
			
			@Override
			public void OnSuccess(int statusCode, String content) {
				// Only content that parserResult accepts finishes the screen with result 1;
				// otherwise the screen stays open without a message.
				if(Parseutil.parserResult(content)){
					Parseutil.showToast(ActivityMineTeamInvite.this, "加入团队成功");
					setResult(1);
					finish();
					overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);
				}
			}
			
			@Override
			public void OnFailure(int statusCode, String message) {
				Parseutil.showToast(ActivityMineTeamInvite.this, message);
			}
		});
	}
	
	/**
	 * position indexes m_Data at the time of the toggle. The row object is captured, so the
	 * success callback sets type 2 on it directly, and the redraw then hides its toggle and shows
	 * "邀请中". The message is the user's name, then "请您加入", then the team name.
	 */
	private void inviteFriend(final int position) {
		final _Friend item = m_Data.get(position);
		RO_MyFriend friend = item.friend;
		String content = myApp.getUserName() + "请您加入" + teamInfo.getName();
		MyApi.api_teamInvitation(this,teamInfo.getId(),myApp.getUserId_2(),friend.getUserid(),content,new MyApi.APICallBack() {
			@Override
			public void OnSuccess(int statusCode, String content) {
				if (Parseutil.parserResult(content)) {
					Parseutil.showToast(ActivityMineTeamInvite.this, "邀请已发出");
					item.type = 2;
					m_Adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void OnFailure(int statusCode, String message) {
				Parseutil.showToast(ActivityMineTeamInvite.this, message);
			}
		});
	}

	private void searchFriend(String num) {
		Log.i("Num", num);
		// Old results are cleared and redrawn before the request, so they vanish while the
		// progress dialog shows.
		m_Data.clear();
		m_Adapter.notifyDataSetChanged();
		m_member = teamInfo.getMember();

		mProgressDlg = ProgressDialog
				.show(ActivityMineTeamInvite.this, "", "获取朋友基本信息...");

		// The "0" argument is passed to the search call unchanged.
		MyApi.api_findFriend(ActivityMineTeamInvite.this, "0", num,
				new MyApi.APICallBack() {
					@Override
					public void OnSuccess(int statusCode, String content) {
						mProgressDlg.dismiss();
						List<RO_MyFriend> l = RO_MyFriend.parserList(content);

						for (int i = 0; i < l.size(); i++) {
							_Friend item = new _Friend();
							item.friend = l.get(i);
							m_Data.add(item);
						}
						// Example: results A and B, with B already in the team. B gets type 3 and
						// shows "已加入" with no toggle, while A keeps type 0 and shows the add
						// toggle.
						for (int i = 0; i < m_Data.size(); i++) {
							for (int j = 0; j < m_member.size(); j++) {
								if (m_member.get(j).getDoctorid()
										.equals(m_Data.get(i).friend.getUserid())) {
									m_Data.get(i).type = 3;
								}
							}
						}

						m_Adapter.notifyDataSetChanged();
						// Invitations are fetched only when the search found someone; an empty
						// result shows a dialog instead.
						if (m_Data.size() > 0) {
							getInvite();
						} else {
							DialogUtils
									.showMsg(ActivityMineTeamInvite.this,
											"没有找到结果哦~", "知道了", null);
						}
					}

					@Override
					public void OnFailure(int statusCode, String message) {

						mProgressDlg.dismiss();
						Parseutil.showToast(ActivityMineTeamInvite.this,
								message);
					}
				});

	}

	private void getInvite() {
		MyApi.api_getTeamInvitationList(ActivityMineTeamInvite.this, 0,
				new MyApi.APICallBack() {

					@Override
					public void OnSuccess(int statusCode, String content) {
						List<RO_TeamInvitation> l = RO_TeamInvitation
								.parserList(content);
						for (int i = 0; i < l.size(); i++) {
							for (int j = 0; j < m_Data.size(); j++) {
								// A row becomes type 2 only when an invitation has status "0",
								// names that doctor and belongs to this team. This pass runs after
								// the type 3 marking, so a match here replaces type 3.
								if (l.get(i).getStatus().equals("0")
										&& l.get(i)
												.getDoctorId()
												.equals(m_Data.get(j).friend
														.getUserid())) {
									if (l.get(i).getTeamid().equals(teamInfo.getId())) {
										m_Data.get(j).type = 2;
									}
								}
							}
						}
						m_Adapter.notifyDataSetChanged();
					}

					@Override
					public void OnFailure(int statusCode, String message) {
						Parseutil.showToast(ActivityMineTeamInvite.this,
								message);
					}
				});
	}

	private class MyAdapter extends BaseAdapter {
		private Context mContext;
		private List<_Friend> mData;

		public MyAdapter(Context c, List<_Friend> data) {
			this.mContext = c;
			this.mData = data;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final _Friend item = (_Friend) getItem(position);
			final int location = position;
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_team_member_1, null);
				holder = new ViewHolder();
				holder.img_avator = (ImageView) convertView
						.findViewById(R.id.img_avator);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_the_title = (TextView) convertView
						.findViewById(R.id.tv_the_title);
				holder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				holder.tv_hospital = (TextView) convertView
						.findViewById(R.id.tv_hospital);
				holder.ll_select = (LinearLayout) convertView
						.findViewById(R.id.ll_select);
				holder.tb_select = (ToggleButton) convertView
						.findViewById(R.id.tb_select);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ImgUtils.loadDocAvator(item.friend.getHeadImage(),
					holder.img_avator);
			holder.tv_name.setText(item.friend.getUserName());
			holder.tv_the_title.setText(item.friend.getJobTitle().equals(
					"null") ? "" : item.friend.getJobTitle());
			holder.tv_type.setVisibility(View.GONE);
			holder.tv_hospital.setText(item.friend.getHospitalName());

			// type chooses the row layout. Types 2 and 3 show a status text and hide the toggle;
			// any other value shows the add toggle.
			if (item.type == 2) {
				holder.tv_status.setVisibility(View.VISIBLE);
				holder.tb_select.setVisibility(View.GONE);
				holder.tv_status.setText("邀请中");
			} else if (item.type == 3) {
				holder.tv_status.setVisibility(View.VISIBLE);
				holder.tb_select.setVisibility(View.GONE);
				holder.tv_status.setText("已加入");
			} else {
				holder.tv_status.setVisibility(View.GONE);
				holder.tb_select.setVisibility(View.VISIBLE);
				holder.tb_select
						.setBackgroundResource(R.drawable.icon_team_add);

				// Any checked change, on or off, sends an invitation for this row.
				holder.tb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								inviteFriend(location);
							}
						});
			}

			// Tapping the row itself opens the doctor profile, passing the friend's user id as
			// "doctor_id".
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent intent = new Intent(ActivityMineTeamInvite.this,
							ActivityContactDoctorInfo.class);
					intent.putExtra("doctor_id", item.friend.getUserid());
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_right,
							R.anim.slide_out_to_left);
				}
			});
			return convertView;
		}

		private class ViewHolder {

			public ImageView img_avator;
			public TextView tv_name;
			public TextView tv_the_title;
			public TextView tv_type;
			public TextView tv_hospital;
			public TextView tv_status;
			public LinearLayout ll_select;
			public ToggleButton tb_select;
		}
	}

	private class _Friend {
		public RO_MyFriend friend;
		public int type = 0;// 0 默认，2 邀请中，3 已经加入
	}

	/**
	 * Analytics session tracking, paired with onPause.
	 */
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
}
