/*
 * Builds a team-invitation screen from the phone's address book. Mobile numbers read from the
 * contacts provider are sent to the server, which returns the registered users among them. Doctors
 * among those users go into one list, where they can be invited to the team. Contacts with no
 * matching account go into a second list, where they can be sent a registration invitation. Each
 * doctor's state combines the team's member list with the server's invitation records, and one
 * search box filters both lists through their adapters.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ab.activity.AbActivity;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.pagecontact.ActivityContactDoctorInfo;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.RO.RO_Contact;
import com.rentezo.model.RO.RO_TeamInfo;
import com.rentezo.model.RO.RO_TeamInvitation;
import com.rentezo.model.RO.RO_TeamMember;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.rentezo.util.StringUtil;
import com.rentezo.view.HeBoSearch;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives its own click events and search-text changes, so onClick and onQueryTextChange are the
 * entry points for user input besides the per-row listeners set inside the adapters.
 */
public class ActivityMineTeamInviteContact extends AbActivity implements
		View.OnClickListener, SearchView.OnQueryTextListener {

	// 联系人名称
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	// 联系人的电话号码
	private static final int PHONES_NUMBER_INDEX = 1;
	// 联系人的头像ID
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	// 联系人的ID
	private static final int PHONES_CONTACT_ID_INDEX = 3;
	// 查询联系人时读取的列
	private static final String[] PHONES_PROJECTION = new String[] {
			Phone.DISPLAY_NAME, Phone.NUMBER,
			Phone.PHOTO_ID, Phone.CONTACT_ID, "sort_key" };

	/**
	 * Shows registered doctors, the mFriend entries, through MyAdapter.
	 */
	private ListView lv_friends;
	/**
	 * Shows address-book contacts without a matching account, the m_data entries, through
	 * MyListAdapter.
	 */
	private ListView lv_member;

	private LinearLayout ll_progress;
	private LinearLayout ll_search;
	private HeBoSearch sv_search;

	/**
	 * Each adapter holds the same list object, so adding to, removing from or filtering these
	 * lists changes what the ListViews show once notifyDataSetChanged is called.
	 */
	private List<_Contact> mFriend = new ArrayList<ActivityMineTeamInviteContact._Contact>();
	private List<MyContact> m_data = new ArrayList<ActivityMineTeamInviteContact.MyContact>();

	private MyApplication myApp;

	/**
	 * Read from the application's parameter map under the key "TeamInfo"; its id and name are used
	 * in every invitation request.
	 */
	private RO_TeamInfo teamInfo;

	private MyListAdapter m_adapter;
	private MyAdapter m_Adapter;

	/**
	 * The team's current members; any doctor whose id appears here is marked as already joined.
	 */
	private List<RO_TeamMember> m_member;

	/**
	 * The views and adapters must exist before initData runs, because the contact query and its
	 * server callbacks fill the adapters' lists and notify them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.act_mine_team_invite_contact);
		myApp = (MyApplication) getApplication();
		initView();
		initData();
	}

	private void initView() {
		ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
		// The progress panel stays visible until getInvite finishes, or until either server
		// request fails.
		startProgressDialog();
		((TextView) findViewById(R.id.tv_title)).setText("通讯录邀请");
		((ImageView) findViewById(R.id.img_back)).setOnClickListener(this);
		lv_member = (ListView) findViewById(R.id.lv_members);
		m_adapter = new MyListAdapter(this, m_data);
		lv_member.setAdapter(m_adapter);
		lv_friends = (ListView) findViewById(R.id.lv_friends);
		m_Adapter = new MyAdapter(this, mFriend);
		lv_friends.setAdapter(m_Adapter);
		((ImageView) findViewById(R.id.img_search)).setOnClickListener(this);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		sv_search = (HeBoSearch) findViewById(R.id.heBoSearch1);
		sv_search.setOnQueryTextListener(this);
	}

	private void initData() {
		// Assumes an earlier screen stored a team object under this key; a missing entry would
		// make the next line throw.
		teamInfo = (RO_TeamInfo) myApp.getParam("TeamInfo");
		m_member = teamInfo.getMember();
		getPhoneContacts();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			break;
		case R.id.img_search:
			// Hiding the search bar also clears the query, so neither list stays filtered while
			// the bar is hidden.
			if (ll_search.getVisibility() == View.VISIBLE) {
				ll_search.setVisibility(View.GONE);
				sv_search.clearSearch();
			} else {
				ll_search.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends one team invitation to every doctor whose type is 1 (selected), passing their ids as a
	 * comma-joined string. For example, selected ids 12 and 34 give "12,34". With nothing selected
	 * it only shows a toast. On success the screen closes.
	 */
	private void inviteFriend() {
		String content = myApp.getUserName() + "请您加入" + teamInfo.getName();
		String doctorIds = "";
		for (int i = 0; i < mFriend.size(); i++) {
			if (mFriend.get(i).type == 1) {
				doctorIds = doctorIds
						+ (doctorIds.equals("") ? "" : ",")
						+ mFriend.get(i).Friend.getUserId();
			}
		}
		if (StringUtil.isEmpty(doctorIds)) {
			Parseutil.showToast(this, "请选择要邀请的医生");
		} else {
			MyApi.api_teamInvitation(this, teamInfo.getId(),
					myApp.getUserId_2(), doctorIds, content,
					new MyApi.APICallBack() {
						@Override
						public void OnSuccess(int statusCode, String content) {
							boolean success = Parseutil.parserResult(content);
							if (success) {
								Parseutil.showToast(
										ActivityMineTeamInviteContact.this,
										"邀请已发出");
								finish();
								overridePendingTransition(
										R.anim.slide_in_from_right,
										R.anim.slide_out_to_left);
							}
						}

						@Override
						public void OnFailure(int statusCode, String message) {
							Parseutil.showToast(
									ActivityMineTeamInviteContact.this, message);
						}
					});
		}
	}

	/**
	 * Invites the single doctor at this position in mFriend. On a successful result it marks that
	 * row as "inviting" (type 2) and redraws, which replaces the row's toggle button with a status
	 * label.
	 */
	private void inviteFriend(final int position) {
		final _Contact contact = mFriend.get(position);
		RO_Contact item = contact.Friend;
		String content = myApp.getUserName() + "请您加入" + teamInfo.getName();
		MyApi.api_teamInvitation(this, teamInfo.getId(), myApp.getUserId_2(),
				item.getUserId(), content, new MyApi.APICallBack() {
					@Override
					public void OnSuccess(int statusCode, String content) {
						boolean success = Parseutil.parserResult(content);
						if (success) {
							Parseutil.showToast(
									ActivityMineTeamInviteContact.this, "邀请已发出");
							contact.type = 2;
							m_Adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void OnFailure(int statusCode, String message) {
						Parseutil
								.showToast(ActivityMineTeamInviteContact.this,
										message);
					}
				});
	}

	/**
	 * Reads every phone entry in sort_key order and keeps only the entries whose cleaned number
	 * passes Parseutil.isMobileNO. It fills m_data with name, number and photo, and builds a
	 * comma-separated list of all kept numbers. It then asks the server which of those numbers
	 * belong to registered users. If the query returns no cursor, nothing is loaded and the
	 * progress panel stays up.
	 */
	private void getPhoneContacts() {
		String mobiles = "";
		ContentResolver resolver = getContentResolver();
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
				PHONES_PROJECTION, null, null, "sort_key");
		if (phoneCursor != null) {
			// A contact with several numbers produces one row per number, so one person can appear
			// more than once.
			while (phoneCursor.moveToNext()) {
				// 得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				// 对country code 进行处理
				if (phoneNumber != null && !phoneNumber.equals("")
						&& phoneNumber.startsWith("86"))
					phoneNumber = phoneNumber.substring(2, phoneNumber.length());
				// Example: "86 138-0000-0000" loses the leading "86" to become " 138-0000-0000",
				// then loses spaces and dashes to become "13800000000".
				phoneNumber = phoneNumber.replace(" ", "").replace("-", "");
				// 判断是否是手机号
				if (!Parseutil.isMobileNO(phoneNumber))
					continue;

				// 得到联系人名称
				String contactName = phoneCursor
						.getString(PHONES_DISPLAY_NAME_INDEX);

				// 得到联系人ID
				Long contactid = phoneCursor
						.getLong(PHONES_CONTACT_ID_INDEX);
				// 得到联系人头像ID
				Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
				// 得到联系人头像Bitamp
				Bitmap contactPhoto;
				// photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
				if (photoid > 0) {
					// A positive photo id means the contact has its own picture, loaded through
					// the contact's URI. Otherwise a bundled default icon is decoded. Either way,
					// one bitmap is decoded for each kept row.
					Uri uri = ContentUris.withAppendedId(
							ContactsContract.Contacts.CONTENT_URI, contactid);
					InputStream input = ContactsContract.Contacts
							.openContactPhotoInputStream(resolver, uri);
					contactPhoto = NBSBitmapFactoryInstrumentation.decodeStream(input);
				} else {
					contactPhoto = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
							R.drawable.icon_contact);
				}
				MyContact item = new MyContact();
				item.displayName = contactName;
				item.phoneNumber = phoneNumber;
				item.photo = contactPhoto;
				// The user's own number is still sent to the server, even though the next check
				// keeps it out of the unregistered list.
				mobiles = mobiles + (mobiles.equals("") ? "" : ",")
						+ phoneNumber;

				if (!phoneNumber.equals(myApp.getDoctorInfo().getMobile()))
					m_data.add(item);
			}
			phoneCursor.close();
			// Called only after the cursor is closed, so the request carries the complete number
			// list.
			getFriendList(mobiles);
		}
	}

	/**
	 * Reconciles the local contacts with the server's answer, in a fixed order. First it removes
	 * from m_data every number that has an account. Then it adds users of type "D" to mFriend with
	 * type 0. Then it marks team members as type 3. Finally getInvite overlays pending and
	 * declined invitations.
	 */
	private void getFriendList(String mobiles) {
		MyApi.api_getContactList(this, myApp.getUserId_2(), mobiles,
				new MyApi.APICallBack() {
					@Override
					public void OnSuccess(int statusCode, String content) {
						Log.i("Contact", content);
						List<RO_Contact> lists = RO_Contact.parserList(content);
						for (int j = 0; j < lists.size(); j++) {
							// Walks backwards so that removing an index does not shift the entries
							// still to be checked. Every duplicate row of the same number is
							// removed.
							for (int i = m_data.size() - 1; i >= 0; i--) {
								if (m_data.get(i).phoneNumber.equals(lists
										.get(j).getMobile()))
									m_data.remove(i);
							}
						}
						for (int j = 0; j < lists.size(); j++) {
							if (lists.get(j).getUserType().equals("D")) {
								_Contact item = new _Contact();
								item.Friend = lists.get(j);
								mFriend.add(item);
							}
						}
						// Drops the doctor adapter's filter snapshot, so the next search copies
						// the newly filled list rather than an older one.
						m_Adapter.mCopy = null;
						for (int i = 0; i < m_member.size(); i++) {
							RO_TeamMember item = m_member.get(i);
							// Marks a match as type 3 (joined) instead of removing it, so members
							// still appear with an "已加入" label.
							for (int j = mFriend.size() - 1; j >= 0; j--) {
								if (item.getDoctorid().equals(
										mFriend.get(j).Friend.getUserId())) {
									mFriend.get(j).type = 3;
								}
							}
						}
						// Runs after the member marking, so a matching invitation record for this
						// team overwrites type 3 with 2 or 4. The progress panel is hidden only
						// when this request completes.
						getInvite();
						m_Adapter.notifyDataSetChanged();
						m_adapter.notifyDataSetChanged();
					}

					@Override
					public void OnFailure(int statusCode, String message) {
						stopProgressDialog();
						Log.e("Contact", message);
					}
				});
	}

	/**
	 * Removes team members from mFriend entirely, rather than marking them, iterating backwards so
	 * removals keep the remaining indices valid.
	 */
	private void deleteMember() {
		for (int i = 0; i < m_member.size(); i++) {
			RO_TeamMember item = m_member.get(i);
			for (int j = mFriend.size() - 1; j >= 0; j--) {
				if (item.getDoctorid().equals(mFriend.get(j).Friend.getUserId())) {
					mFriend.remove(j);
				}
			}
		}
		m_Adapter.notifyDataSetChanged();
		m_adapter.notifyDataSetChanged();
	}

	/**
	 * Matches each invitation record to a doctor by both doctor id and this team's id. Status "0"
	 * becomes type 2 (inviting) and status "D" becomes type 4 (declined). Other statuses leave the
	 * type unchanged.
	 */
	private void getInvite() {
		MyApi.api_getTeamInvitationList(this, 0, new MyApi.APICallBack() {
			@Override
			public void OnSuccess(int statusCode, String content) {
				List<RO_TeamInvitation> lists = RO_TeamInvitation
						.parserList(content);
				for (int i = 0; i < lists.size(); i++) {
					for (int j = 0; j < mFriend.size(); j++) {
						if (lists.get(i).getDoctorId()
								.equals(mFriend.get(j).Friend.getUserId())
								&& lists.get(i).getTeamid()
										.equals(teamInfo.getId())) {
							if (lists.get(i).getStatus().equals("0")) {
								mFriend.get(j).type = 2;
							} else if (lists.get(i).getStatus().equals("D")) {
								mFriend.get(j).type = 4;
							}
						}
					}
				}
				m_Adapter.notifyDataSetChanged();
				stopProgressDialog();
			}

			@Override
			public void OnFailure(int statusCode, String message) {
				stopProgressDialog();
				Parseutil.showToast(ActivityMineTeamInviteContact.this, message);
			}
		});
	}

	/**
	 * A row in the address-book list. Rows are created only in getPhoneContacts, which never sets
	 * status, so each starts in state 0 and shows the register-invitation button.
	 */
	private class MyContact {
		public String displayName = "";
		public String phoneNumber = "";
		public Bitmap photo = null;
		public String photourl = "";
		public String userId = "";
		public String kaName = "";
		public int status = 0; // 0:邀请注册 1:添加 2:已添加
	}

	/**
	 * Pairs a server contact with its state on this screen. The type codes drive both getView's
	 * display and the batch invite selection.
	 */
	private class _Contact {
		public RO_Contact Friend;
		public int type = 0; // 0:不选择 1:选择 2:邀请中 3:已加入 4:已拒绝
	}

	private class MyAdapter extends BaseAdapter {
		private Context mContext;
		private List<_Contact> mData;
		/**
		 * A snapshot of the full list, taken on the first filter call. Filtering then rebuilds
		 * mData from it, so the shared list itself shrinks and grows.
		 */
		private List<_Contact> mCopy;

		public MyAdapter(Context context, List<_Contact> data) {
			this.mContext = context;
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
			// Rows are recycled: the holder cached in the view's tag avoids repeated findViewById
			// calls. Because of this, every field that differs between rows must be set again on
			// each bind.
			final _Contact item = (_Contact) getItem(position);
			ViewHolder holder;
			final int location = position;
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
				holder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ImgUtils.loadDocAvator(item.Friend.getHeadImage(),
					holder.img_avator);
			holder.tv_name.setText(item.Friend.getUserName());
			holder.tv_the_title
					.setText(item.Friend.getJobTitle().equals("null") ? ""
							: item.Friend.getJobTitle());
			holder.tv_type.setVisibility(View.GONE);
			holder.tv_hospital.setText(item.Friend.getHospital());

			// Types 2, 3 and 4 show a fixed status label. Types 0 and 1 show the add toggle
			// instead.
			if (item.type == 2) {
				holder.tv_status.setVisibility(View.VISIBLE);
				holder.tb_select.setVisibility(View.GONE);
				holder.tv_status.setText("邀请中");
			} else if (item.type == 3) {
				holder.tv_status.setVisibility(View.VISIBLE);
				holder.tb_select.setVisibility(View.GONE);
				holder.tv_status.setText("已加入");
			} else if (item.type == 4) {
				holder.tv_status.setVisibility(View.VISIBLE);
				holder.tb_select.setVisibility(View.GONE);
				holder.tv_status.setText("已拒绝");
			} else {
				holder.tv_status.setVisibility(View.GONE);
				holder.tb_select.setVisibility(View.VISIBLE);
				holder.tb_select.setBackgroundResource(R.drawable.icon_team_add);
				// The listener is replaced on every bind so that a recycled toggle invites the
				// doctor at this row's current position. Any change of checked state sends a
				// single invitation.
				holder.tb_select
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								inviteFriend(location);
							}
						});
			}

			// Tapping anywhere on the row opens the doctor's profile, passing the user id as
			// "doctor_id".
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent intent = new Intent(
							ActivityMineTeamInviteContact.this,
							ActivityContactDoctorInfo.class);
					intent.putExtra("doctor_id", item.Friend.getUserId());
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_right,
							R.anim.slide_out_to_left);
				}
			});

			return convertView;
		}

		/**
		 * Restores the full list from the snapshot. The first call takes the snapshot from the
		 * current, unfiltered data.
		 */
		public void clearTextFilter() {
			if (mCopy == null) {
				mCopy = new ArrayList<ActivityMineTeamInviteContact._Contact>();
				mCopy.addAll(mData);
			}

			mData.clear();
			mData.addAll(mCopy);

			notifyDataSetChanged();
		}

		/**
		 * Keeps the items whose user name or mobile contains the query as a case-sensitive
		 * substring. For example, "138" keeps every doctor whose mobile contains those digits.
		 */
		public void setTextFilter(String sFilter) {
			if (mCopy == null) {
				mCopy = new ArrayList<ActivityMineTeamInviteContact._Contact>();
				mCopy.addAll(mData);
			}

			mData.clear();
			for (_Contact item : mCopy) {
				if (item.Friend.getUserName().contains(sFilter)
						|| item.Friend.getMobile().contains(sFilter))
					mData.add(item);
			}
			notifyDataSetChanged();
		}

		private class ViewHolder {
			public ImageView img_avator;
			public TextView tv_name;
			public TextView tv_the_title;
			public TextView tv_type;
			public TextView tv_hospital;
			public LinearLayout ll_select;
			public ToggleButton tb_select;
			public TextView tv_status;
		}
	}

	/**
	 * Lists the address-book contacts with no account, each with a button whose action depends on
	 * the row's status.
	 */
	class MyListAdapter extends BaseAdapter {

		private Context mContext;
		private List<MyContact> mData;
		private List<MyContact> mCopy;

		public MyListAdapter(Context context, List<MyContact> data) {
			this.mContext = context;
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

		/**
		 * Returning false tells the ListView that some rows may be disabled, which also suppresses
		 * the dividers Android draws between disabled items.
		 */
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		private class ViewHolder {
			public ImageView image;
			public TextView name;
			public TextView kaName;
			public TextView status;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_contact_from_contacts, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.img_head);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.kaName = (TextView) convertView
						.findViewById(R.id.tv_ka_name);
				holder.status = (TextView) convertView
						.findViewById(R.id.tv_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MyContact item = mData.get(position);
			holder.image.setImageBitmap(item.photo);
			holder.name.setText(item.displayName);
			// The "康爱" name line is filled but always hidden.
			holder.kaName.setText("康爱：" + item.kaName);
			holder.kaName.setVisibility(View.GONE);
			// Status 0 sets a tap handler that sends a registration invitation to this row's
			// number. Status 1 sets a tap handler that only records the click event. Status 2 sets
			// no new handler and only restyles the button as done.
			if (item.status == 0) {
				holder.status.setText("邀请注册");
				holder.status.setTextColor(getResources().getColor(
						R.color.txt_blue));
				final String phone = item.phoneNumber;
				holder.status
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								NBSEventTrace.onClickEvent(v);
								inviteRegister(phone);
							}
						});
			} else if (item.status == 1) {
				holder.status.setText("添加");
				holder.status.setBackgroundResource(R.drawable.a_selector_green);
				holder.status
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								NBSEventTrace.onClickEvent(v);
							}
						});
			} else if (item.status == 2) {
				holder.status.setText("已添加");
				holder.status
						.setBackgroundResource(R.drawable.a_bg_frame_gray_round_corner);
				// Padding is given in pixels, so its on-screen width varies with screen density.
				holder.status.setPadding(20, 0, 20, 0);
				holder.status.setTextColor(Color.parseColor("#808080"));
			}
			return convertView;
		}

		public void clearTextFilter() {
			if (mCopy == null) {
				mCopy = new ArrayList<ActivityMineTeamInviteContact.MyContact>();
				mCopy.addAll(mData);
			}

			mData.clear();
			mData.addAll(mCopy);

			notifyDataSetChanged();
		}

		public void setTextFilter(String sFilter) {
			if (mCopy == null) {
				mCopy = new ArrayList<ActivityMineTeamInviteContact.MyContact>();
				mCopy.addAll(mData);
			}

			mData.clear();
			for (MyContact item : mCopy) {
				if (item.displayName.contains(sFilter)
						|| item.phoneNumber.contains(sFilter))
					mData.add(item);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Sends an SMS-style registration invitation to one number. The number is cleaned the same way
	 * as in getPhoneContacts: a leading "86" is dropped, then spaces and dashes are removed. An
	 * empty number only shows a toast.
	 */
	private void inviteRegister(String mobile) {
		String phone = StringUtil.getString(mobile);
		if ("".equals(phone)) {
			Parseutil.showToast(this, "手机号码不正确");
		} else {
			// Numbers reaching here from the list were already cleaned during loading, so on those
			// this step normally changes nothing.
			if (phone.startsWith("86"))
				phone = phone.substring(2, phone.length());
			phone = phone.replaceAll(" ", "").replaceAll("-", "");
			// The dialog only shows the cleaned number to the user. The request below is made
			// whether or not the check passes.
			if (!Parseutil.isMobileNO(phone)) {
				ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(
						this, R.style.builder_textsize);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						contextThemeWrapper);
				builder.setTitle("请检查手机号是否正确");
				builder.setMessage(phone);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			MyApi.api_sendMyInvitation(this, myApp.getUserId_2(), phone,
					new MyApi.APICallBack() {
						@Override
						public void OnSuccess(int statusCode, String content) {
							boolean success = Parseutil.parserResult(content);
							if (success) {
								Parseutil.showToast(
										ActivityMineTeamInviteContact.this,
										"邀请成功");
							} else {
								// When the server reports failure, its "message" field is shown.
								// If the body is not a JSON object containing "message", the
								// exception is only printed.
								try {
									JSONObject json = NBSJSONObjectInstrumentation.init(content);
									Parseutil.showToast(
											ActivityMineTeamInviteContact.this,
											json.getString("message"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void OnFailure(int statusCode, String message) {
							Parseutil.showToast(
									ActivityMineTeamInviteContact.this, message);
						}
					});
		}
	}

	/**
	 * Applies the same query to both adapters, and an empty query restores both full lists. The
	 * no-data view for the unregistered list is chosen by the combined size of m_data and the team
	 * member list.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		if (newText.equals("")) {
			m_Adapter.clearTextFilter();
			m_adapter.clearTextFilter();
			if ((m_data.size() + m_member.size()) < 1)
				lv_member.setEmptyView((TextView) findViewById(R.id.tv_nodata));
			else
				lv_member.setEmptyView(null);
		} else {
			m_Adapter.setTextFilter(newText);
			m_adapter.setTextFilter(newText);
			if ((m_data.size() + m_member.size()) < 1)
				lv_member.setEmptyView((TextView) findViewById(R.id.tv_nodata));
			else
				lv_member.setEmptyView(null);
		}
		// Returning false leaves the search view's default handling in place.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	/**
	 * Progress is shown by toggling an in-layout panel rather than by opening a dialog.
	 */
	private void startProgressDialog() {
		ll_progress.setVisibility(View.VISIBLE);
	}

	private void stopProgressDialog() {
		ll_progress.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so that the analytics library can measure time spent on this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
