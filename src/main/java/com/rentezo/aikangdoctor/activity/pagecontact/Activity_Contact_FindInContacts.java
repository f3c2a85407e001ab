/*
 * Lists the phone's address-book contacts that have a valid mobile number and checks them against
 * the server to show which ones are registered doctors and what their friend status is. onCreate
 * builds the list and its adapter first. getPhoneContacts then reads the contacts provider into
 * m_OrignData and passes the joined numbers to getFriendList, whose server callback rebuilds
 * m_data, the same list object the adapter renders. The status set on each entry during that merge
 * decides in getView whether a row offers an invite, an add-friend button, a verification link or
 * only a label. The search box filters rows by name through the adapter, which keeps a snapshot of
 * the loaded list in mCopy that each reload resets.
 */
package com.rentezo.aikangdoctor.activity.pagecontact;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ab.activity.AbActivity;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.RO.RO_Contact;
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

public class Activity_Contact_FindInContacts extends AbActivity implements
		View.OnClickListener {

	private MyApplication myApp;

	/**
	 * Rows currently shown; the adapter holds this same list object as mData, so clearing or
	 * filling it here changes what the list displays after notifyDataSetChanged.
	 */
	private ArrayList<MyContact> m_data = new ArrayList<MyContact>();
	/**
	 * Every contact with a valid mobile number except the doctor's own, rebuilt on each load;
	 * getFriendList merges it with the server reply to produce m_data.
	 */
	private ArrayList<MyContact> m_OrignData = new ArrayList<MyContact>();

    private LinearLayout ll_progress;
    private RelativeLayout layout_search;
    private HeBoSearch sv_find;

	// 联系人显示名称
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	// 电话号码
	private static final int PHONES_NUMBER_INDEX = 1;
	// 头像ID
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	// 联系人的ID
	private static final int PHONES_CONTACT_ID_INDEX = 3;

	// 得到手机通讯录联系人信息
	private static final String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID, "sort_key" };
	
	private ListView mListView = null;
	private MyListAdapter myAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.act_contact_find_in_contacts);

		myApp = (MyApplication) getApplication();

		// initView must run before initData, because the load path calls
		// myAdapter.notifyDataSetChanged and would hit a null adapter otherwise.
		initView();
		initData();
	}

	private void initData() {
		getPhoneContacts();
	}

	private void initView() {
        ll_progress = (LinearLayout) findViewById(R.id.ll_progress);

        ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		ImageView img_search = (ImageView) findViewById(R.id.img_search);
		img_search.setOnClickListener(this);

        TextView tv_empty = (TextView) findViewById(R.id.tv_empty);
		tv_empty.setText("手机通讯录没有记录");
		
		// 列表相关的代码 begin
		mListView = (ListView)findViewById(R.id.lv_friends);
		myAdapter = new MyListAdapter(this, m_data);
		mListView.setAdapter(myAdapter);
        LinearLayout ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        mListView.setEmptyView(ll_empty);
		//列表相关的代码 end

		layout_search = (RelativeLayout) findViewById(R.id.layout_search);
		sv_find = (HeBoSearch) findViewById(R.id.heBoSearch1);
		// Typing filters the list on each keystroke; an empty query restores the full snapshot
		// instead of matching every name against "".
		sv_find.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView, since filtering
                // already happened on text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText.equals("")) {
                    myAdapter.clearTextFilter();
                } else {
                    myAdapter.setTextFilter(newText);
                }
                return true;
            }
		});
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
			// The search bar toggles; hiding it also clears the query so the list does not stay
			// filtered while the bar is gone.
			if (layout_search.getVisibility()==View.VISIBLE) {
				layout_search.setVisibility(View.GONE);
				sv_find.clearSearch();
			}else{
				layout_search.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * position indexes m_data, which is also the adapter's list, so the row clicked and the entry
	 * read here are the same even while a filter is applied.
	 */
	private void AddFriends(int position) {
		Intent intent = new Intent(this,
				Activity_Contact_AddFriend.class);
		intent.putExtra("friend_id", m_data.get(position).userId);
		intent.putExtra("imUserName", m_data.get(position).phoneNumber);
		// Request code 100 is matched in onActivityResult, where a result of 1 reloads the
		// contacts so the new request shows up in the row statuses.
		startActivityForResult(intent, 100);
		overridePendingTransition(R.anim.slide_in_from_right,
				R.anim.slide_out_to_left);
	}

	/**
	 * 跳转页面后返回的方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// When resultCode is not 1, the break inside the if is skipped and control falls through
		// to default, so the result still reaches the superclass.
		case 100:
			if (resultCode == 1) {
				initData();
				break;
			}
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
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

	/**
	 * 得到手机通讯录联系人信息
	 */
	private void getPhoneContacts() {
		
		// Shows the inline loading layout; it is hidden again only from the server callbacks in
		// getFriendList.
		startProgressDialog();
		
		m_OrignData.clear();
		// Collects every valid number, including the doctor's own, as a comma-separated list such
		// as "13800000000,13900000000" for the server lookup.
		String mobiles = "";
		ContentResolver resolver = getContentResolver();
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, "sort_key");
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				if(phoneNumber != null && !phoneNumber.equals("")){
					// Drops a leading country code, then spaces and dashes are removed below; for
					// example "86 138-0000-0000" becomes " 138-0000-0000" and then "13800000000"
					// before the mobile check.
					if(phoneNumber.startsWith("86")){
						phoneNumber = phoneNumber.substring(2, phoneNumber.length());
					}
				}
				phoneNumber = phoneNumber.replace(" ", "").replace("-", "");
				
				// Landlines and other numbers that fail the mobile check are skipped entirely and
				// never reach the server or the list.
				if(Parseutil.isMobileNO(phoneNumber)){
					String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
					Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
					Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
					Bitmap contactPhoto = null;
					if(photoid > 0) {
						Uri uri =ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,contactid);
						InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
						contactPhoto = NBSBitmapFactoryInstrumentation.decodeStream(input);
					} else {
						contactPhoto = NBSBitmapFactoryInstrumentation.decodeResource(this.getResources(), R.drawable.doctor_moren);
					}
					MyContact item = new MyContact();
					item.displayName = contactName;
					item.phoneNumber = phoneNumber;
					if(!mobiles.equals("")){
						mobiles += ",";
					}
					mobiles += phoneNumber;
					// The doctor's own number is kept out of the local list, though it is still
					// sent to the server in mobiles.
					if(!phoneNumber.equals(myApp.getDoctorInfo().getMobile())){
						m_OrignData.add(item);//获取所有手机联系人,先保存本地数据然后在与服务器进行交互
					}
					
				}
			}

			phoneCursor.close();
			// The server call is made only when the cursor is non-null; it runs once after all
			// rows are read.
			getFriendList(mobiles);
		}
	}
	
	/**
	 * 查询好友的方法
	 * @param mobiles
	 */
	private void getFriendList(String mobiles) {
		m_data.clear();
		// Resetting the snapshot makes the next filter call copy the freshly loaded list instead
		// of the previous one.
		myAdapter.mCopy = null;
		myAdapter.notifyDataSetChanged();
		MyApi.api_getContactList(this, myApp.getUserId_2(), mobiles, new MyApi.APICallBack() {
			
			@SuppressLint("DefaultLocale")
			@Override
			public void OnSuccess(int statusCode, String content) {
				Log.i("Contact", content);
				// The reply is merged in four passes over the same lists, and the resulting row
				// order is: doctors who can be added, doctors with another status, then contacts
				// the server did not match.
				List<RO_Contact> lists = RO_Contact.parserList(content);
				List<Integer> deletes = new ArrayList<Integer>();
				// First pass records the m_OrignData indexes whose number the server returned, or
				// that equal the own number; these are left out of the final invite pass. A
				// matched number whose user type is not "D" is therefore dropped from the list
				// completely.
				for (int i = 0; i < lists.size(); i++) {
					for (int k = m_OrignData.size() - 1; k >= 0; k--) {
						// 去除服务器已返回的号码和自己
						if (m_OrignData.get(k).phoneNumber.equals(lists.get(i).getMobile())
								|| m_OrignData.get(k).phoneNumber.equals(myApp.getDoctorInfo().getMobile())) {
							deletes.add(k);
						}
					}
				}
				// Second pass adds doctors with status "0" as status 0, copying the local display
				// name and number and taking id, name, avatar, title and hospital from the server
				// record.
				for (int i = 0; i < lists.size(); i++) {
					for (int k = m_OrignData.size() - 1; k >= 0; k--) {
						if (m_OrignData.get(k).phoneNumber.equals(lists.get(i).getMobile())
								&& lists.get(i).getUserType().toUpperCase().equals("D")
								&& lists.get(i).getStatus().equals("0")) {
							if(!lists.get(i).getMobile().equals(myApp.getDoctorInfo().getMobile())){
								MyContact item = new MyContact();
								item.displayName = m_OrignData.get(k).displayName;
								item.phoneNumber = m_OrignData.get(k).phoneNumber;
								item.photo = m_OrignData.get(k).photo;
								item.userId = lists.get(i).getUserId();
								item.kaName = lists.get(i).getUserName();
								item.photourl = lists.get(i).getHeadImage();
								item.status = 0;// 好友列表中没有，服务器都查到了，表明用户是医生，需要添加好友进行互动
								item.jobTitle = lists.get(i).getJobTitle();
								item.hospital = lists.get(i).getHospital();
								m_data.add(item);
							}
						}
					}
				}
				// Third pass adds doctors with any other status; "1", "2", "A" and "D" map to 1,
				// 2, 3 and 4, and any other value keeps the default -1, which getView treats as an
				// invite row.
				for (int i = 0; i < lists.size(); i++) {
					for (int k = m_OrignData.size() - 1; k >= 0; k--) {
						if (m_OrignData.get(k).phoneNumber.equals(lists.get(i).getMobile())
								&& lists.get(i).getUserType().toUpperCase().equals("D")
								&& !lists.get(i).getStatus().equals("0")) {
							if(!lists.get(i).getMobile().equals(myApp.getDoctorInfo().getMobile())){
								MyContact item = new MyContact();
								item.displayName = m_OrignData.get(k).displayName;
								item.phoneNumber = m_OrignData.get(k).phoneNumber;
								item.photo = m_OrignData.get(k).photo;
								
								item.userId = lists.get(i).getUserId();
								item.kaName = lists.get(i).getUserName();
								item.photourl = lists.get(i).getHeadImage();
								if(lists.get(i).getStatus().equals("1")){
									item.status = 1;
								} else if(lists.get(i).getStatus().equals("2")){
									item.status = 2;
								} else if(lists.get(i).getStatus().equals("A")){
									item.status = 3;
								} else if(lists.get(i).getStatus().equals("D")){
									item.status = 4;
								}
								item.jobTitle = lists.get(i).getJobTitle();
								item.hospital = lists.get(i).getHospital();
								m_data.add(item);
							}
						}
					}
				}
				// Last pass appends the unmatched contacts with their default status -1;
				// contains(k) boxes k to Integer, so it searches the list by value rather than
				// treating k as an index.
				for (int k = 0; k < m_OrignData.size(); k++) {
					if(!deletes.contains(k)){
						m_data.add(m_OrignData.get(k));
					}
				}
				// Cleared again so a filter applied while loading does not keep an outdated
				// snapshot.
				myAdapter.mCopy = null;
				// 更新通讯录列表数据
				myAdapter.notifyDataSetChanged(); 
				stopProgressDialog();
			}
			
			@Override
			public void OnFailure(int statusCode, String message) {
				// On failure m_data stays empty after the clear above, so the empty view is shown.
				Log.e("Contact", message);
				stopProgressDialog();
			}
		});
	}
	
	private void inviteRegister(String phone) {
		
		// The number is normalised the same way as during loading: leading "86" removed, then
		// spaces and dashes stripped.
		String mobile = StringUtil.getString(phone);
		if("".equals(mobile)){
			Parseutil.showToast(Activity_Contact_FindInContacts.this, "手机号码不正确");
			return;
		} else {
			if(mobile.startsWith("86")){
				mobile = mobile.substring(2, mobile.length());
			}
			mobile = mobile.replaceAll(" ", "");
			mobile = mobile.replaceAll("-", "");
			// The dialog shows the normalised number so the user can see what was checked.
			if (!Parseutil.isMobileNO(mobile)) {
				ContextThemeWrapper ctw = new ContextThemeWrapper(this,
						R.style.builder_textsize);// android:style="@style/builder_textsize"
				AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
				builder.setTitle("请检查手机号是否正确");
				builder.setMessage(mobile);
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
			
			// The server call runs after the check above; success shows a fixed toast, and an
			// unsuccessful reply shows the server's "message" field when the JSON parses.
			MyApi.api_sendMyInvitation(this, myApp.getUserId_2(), mobile, new MyApi.APICallBack() {
				
				@Override
				public void OnSuccess(int statusCode, String content) {
					if (Parseutil.parserResult(content)) {
						Parseutil.showToast(Activity_Contact_FindInContacts.this, "邀请成功");
					} else {
						try {
							JSONObject json = NBSJSONObjectInstrumentation.init(content);
							Parseutil.showToast(Activity_Contact_FindInContacts.this, json.getString("message"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void OnFailure(int statusCode, String message) {
					Parseutil.showToast(Activity_Contact_FindInContacts.this, message);
				}
			});
		}
	}
	
	/**
	 * Renders m_data by reference; mCopy holds the full list while a name filter is active and is
	 * null right after each load.
	 */
	class MyListAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * lineVisiable and _lock are only declared in this adapter.
		 */
		private int lineVisiable = -1;
		private List<MyContact> mCopy;
		private ArrayList<MyContact> mData;
		private final Object _lock = new Object();
		
		public MyListAdapter(Context context, ArrayList<MyContact> data) {
			mContext = context;
			mData = data;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		/**
		 * 设置某些item不与点击匹配
		 */
		@Override
		public boolean areAllItemsEnabled() {
			return false;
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
		 * Views are recycled, so every branch below resets visibility and listeners; otherwise a
		 * reused row would keep the buttons and click handler of the entry it last showed.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Captured as final so the add-friend listener can pass this row's index to
			// AddFriends.
			final int location = position;
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_from_contacts, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.img_head);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_hospital = (TextView) convertView.findViewById(R.id.tv_ka_name);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder.tv_jobTitle = (TextView) convertView.findViewById(R.id.tv_jobTitle);
				holder.tb_check = (ToggleButton) convertView.findViewById(R.id.tb_check);
				holder.tv_reg = (TextView) convertView.findViewById(R.id.tv_reg);
				holder.line = (TextView) convertView.findViewById(R.id.tv_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final MyContact item = mData.get(position);
			ImgUtils.loadDocAvator(item.photourl, holder.image);
			holder.tv_name.setText(item.displayName);//通讯录用户名
			int mystatus = item.status; 
			// Only the status-2 branch sets a click listener on the status text, so it is cleared
			// first for all other rows.
			holder.tv_status.setOnClickListener(null);
			holder.tv_status.setClickable(false);
			switch(mystatus){
			// Status -1 is a contact the server did not report: only the invite control is shown,
			// and it sends the raw phone number to inviteRegister.
			case -1 : // not registered, invite
				holder.tv_jobTitle.setText("");
				holder.tv_hospital.setVisibility(View.GONE);
				holder.tv_reg.setVisibility(View.VISIBLE);
				holder.tv_status.setVisibility(View.GONE);
				holder.tb_check.setVisibility(View.GONE);
				final String phone = item.phoneNumber;
				holder.tv_reg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						inviteRegister(phone);
					}
				});
				break;
			case 0 : // doctor, not yet a friend
				holder.tv_jobTitle.setText(item.jobTitle);
				holder.tv_hospital.setText(item.hospital);
				holder.tv_hospital.setVisibility(View.VISIBLE);
				holder.tv_reg.setVisibility(View.GONE);
				holder.tv_status.setVisibility(View.GONE);
				holder.tb_check.setVisibility(View.VISIBLE);
				holder.tb_check.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						AddFriends(location);						
					}
				});
				break;
			case 1 : // friend status
				holder.tv_jobTitle.setText(item.jobTitle);
				holder.tv_hospital.setText(item.hospital);
				holder.tv_status.setText("好友");
				holder.tv_hospital.setVisibility(View.VISIBLE);
				holder.tv_reg.setVisibility(View.GONE);
				holder.tv_status.setVisibility(View.VISIBLE);
				holder.tb_check.setVisibility(View.GONE);
				break;
			// Status 2 makes the status label clickable and opens the verification screen with
			// this user's id.
			case 2 : // permission require
				holder.tv_jobTitle.setText(item.jobTitle);
				holder.tv_hospital.setText(item.hospital);
				holder.tv_status.setText("验证申请");
				holder.tv_hospital.setVisibility(View.VISIBLE);
				holder.tv_reg.setVisibility(View.GONE);
				holder.tv_status.setVisibility(View.VISIBLE);
				holder.tb_check.setVisibility(View.GONE);
				holder.tv_status.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						Intent intent = new Intent(mContext, Activity_Contact_NewFriend.class);
						intent.putExtra("u_id",item.userId);
						mContext.startActivity(intent);
						overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
					}
				});
				break;
			case 3 : // already added
				holder.tv_jobTitle.setText(item.jobTitle);
				holder.tv_hospital.setText(item.hospital);
				holder.tv_status.setText("已添加");
				holder.tv_hospital.setVisibility(View.VISIBLE);
				holder.tv_reg.setVisibility(View.GONE);
				holder.tv_status.setVisibility(View.VISIBLE);
				holder.tb_check.setVisibility(View.GONE);
				break;
			// Status 4 keeps the add button visible, but pressing it only shows a toast instead of
			// sending another request.
			case 4 : // request already sent, waiting for confirmation
				holder.tv_jobTitle.setText(item.jobTitle);
				holder.tv_hospital.setText(item.hospital);
				holder.tv_hospital.setVisibility(View.VISIBLE);
				holder.tv_reg.setVisibility(View.GONE);
				holder.tv_status.setVisibility(View.GONE);
				holder.tb_check.setVisibility(View.VISIBLE);
				holder.tb_check.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						Parseutil.showToast(Activity_Contact_FindInContacts.this, "您之前已发送过，请等待对方确认");						
					}
				});
				break;
			default :
				break;
			}
			// Any row with a server account opens the doctor profile by userId; invite rows get a
			// null listener so a recycled row cannot keep a previous profile link.
			if (mystatus != -1) {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						Intent intent = new Intent(Activity_Contact_FindInContacts.this, ActivityContactDoctorInfo.class);
						intent.putExtra("doctor_id", item.userId);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
					}
				});
			} else {
				convertView.setOnClickListener(null);
			}

			return convertView;
		}

		private class ViewHolder {
			public ImageView image;
			public TextView line;
			public TextView tv_name;
			public TextView tv_status;
			public TextView tv_hospital;
			public TextView tv_reg;
            public TextView tv_jobTitle;
			public ToggleButton tb_check;
		}

		/**
		 * Restores the full list from the snapshot; if no filter ran since the last load, the
		 * snapshot is first taken from the current list, so the restore leaves the rows unchanged.
		 */
		public void clearTextFilter() {
            if (mCopy == null) {
                mCopy = new ArrayList<>();
                mCopy.addAll(mData);
            }
            mData.clear();
            mData.addAll(mCopy);
            notifyDataSetChanged();
            LinearLayout lv_empty = (LinearLayout) findViewById(R.id.ll_empty);
            // Puts back the "no contacts" empty view, because setTextFilter may have swapped in
            // the no-match view.
            mListView.setEmptyView(lv_empty);
        }

        public void setTextFilter(String sFilter) {
            // The snapshot is taken on the first filter call after each load. Later filter and clear calls
            // rebuild mData from that snapshot.
            if (mCopy == null) {
                mCopy = new ArrayList<>();
                mCopy.addAll(mData);
            }
            mData.clear();
            for (MyContact item : mCopy) {
                // Case-sensitive substring match on the contact's display name: "Li" matches "Li
                // Wei" but not "li wei".
                if (item.displayName.contains(sFilter)) {
                    mData.add(item);
                }
            }
            // With no matches the empty view switches to the no-data view, so the user sees a
            // no-result message rather than "no contacts".
            if (mData.size() < 1) {
                TextView tv_empty = (TextView) findViewById(R.id.tv_nodata);
                mListView.setEmptyView(tv_empty);
            }
            notifyDataSetChanged();
        }
	}
	
	/**
	 * One row's data: the local name and number always, and the server fields only once the number
	 * matched a doctor.
	 */
	private class MyContact{
		public String displayName = "";//通讯录显示名
		public String phoneNumber = "";//手机号码
		public Bitmap photo = null;
		
		public String photourl = "";//医生头像url
		public String kaName = "";
		public String userId = "";
		public String jobTitle = "";//职称
		public String hospital = "";//所在医院
		/**
		 * Row state used by getView: -1 invite, 0 can add, 1 friend, 2 needs verification, 3
		 * already added, 4 request pending.
		 */
		public int status = -1; //接口返回的用户状态信息
	} 
	
	
    /**
     * Toggles an inline layout rather than a dialog, so the list stays in the view hierarchy while
     * loading.
     */
    private void startProgressDialog() {
        ll_progress.setVisibility(View.VISIBLE);
    }
    private void stopProgressDialog() {
        ll_progress.setVisibility(View.GONE);
    }

}
