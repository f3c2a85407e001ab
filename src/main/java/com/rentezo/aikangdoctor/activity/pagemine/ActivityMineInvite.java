/*
 * Lists the people the user has invited and offers two ways to invite more. init looks up the
 * views, makes the no-data text the list's empty view and calls getInviteInfo. That method shows a
 * progress dialog, clears the list, fetches the first page of invitation records and attaches a
 * MineInviteListInfoAdapter over the parsed entries. The add icon toggles a popup whose two
 * buttons start ActivityMineInviteFromBooks or ActivityMineInviteByTell for a result.
 * onActivityResult then reloads the list whatever the outcome.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.adapter.MineInviteListInfo;
import com.rentezo.aikangdoctor.adapter.MineInviteListInfoAdapter;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.Parseutil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMineInvite extends Activity {
	private ImageView back,addFriends;
	private AbHttpUtil abHttp;
	private PopupWindow popupwindow;
	private MineInviteListInfoAdapter inviteAdaper;
	/**
	 * Backing list for MineInviteListInfoAdapter. It is cleared at the start of every reload, so
	 * entries never pile up across refreshes.
	 */
	private List<MineInviteListInfo> inviteInfoList=new ArrayList<MineInviteListInfo>();
	private ArrayList<String> doctorTellNum = new ArrayList<String>();
	private ArrayList<String> invitation = new ArrayList<String>();
	private ArrayList<String> inviteTm = new ArrayList<String>();
	private ArrayList<String> inviteStatus = new ArrayList<String>();
	private ListView listView = null;
	private MyListAdapter adapter = null;
	Context mContext = null;
	private boolean isDataNull = false;
	private MyApplication myApp;
	private ProgressDialog mProgressDlg;
	private TextView nodataInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_mine_invite_list);
		init();
		initListen();
	}

	private void init() {
		abHttp = AbHttpUtil.getInstance(ActivityMineInvite.this);
		myApp = (MyApplication) getApplication();
		nodataInfo=(TextView)findViewById(R.id.mine_invite_list_nodata);
		mContext = ActivityMineInvite.this;
		listView = (ListView)findViewById(R.id.mine_invite_list_listview);
		// The ListView shows nodataInfo whenever its adapter is null or empty. This covers the
		// loading time after getInviteInfo detaches the adapter, and the case of a server that
		// returns no records.
		listView.setEmptyView(nodataInfo);
		back = (ImageView) findViewById(R.id.mine_invite_list_back);
		addFriends = (ImageView) findViewById(R.id.mine_invite_list_image);
		getInviteInfo();
	}

	private void initListen() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityMineInvite.this.finish();
			}
		});
		addFriends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second tap on the icon while the popup is visible closes it instead of opening
				// another.
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				} else {// 显示
					// A fresh popup and fresh listeners are built each time it opens, because the
					// touch handler below sets the field to null after dismissing it.
					initmPopupWindowView();
					// The popup drops below the icon, shifted 5 pixels down.
					popupwindow.showAsDropDown(v, 0, 5);
				}
			}
		});
	}
	/**
	 * 获取邀请列表信息
	 */
	private void getInviteInfo() {
		// The progress dialog is dismissed in both onFailure and onSuccess, so each response path
		// ends the spinner.
		mProgressDlg = ProgressDialog.show(ActivityMineInvite.this, "", "获取邀请列表...");
		// The adapter is detached and the data cleared before the request, so stale rows disappear
		// and the empty view shows while loading.
		listView.setAdapter(null);
		inviteInfoList.clear();
		String userId=myApp.getUserId_2();
		// recordIndex=0 asks for records starting at the first one; no further pages are
		// requested.
		String url="http://www.service-host.example:81/api/Doctors/myInvitationRecList?userid="+userId+"&recordIndex=0";
		abHttp.headget(url, null, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {

			}
			@Override
			public void onFinish() {

			}
			@Override
			public void onFailure(int arg0, String arg1, Throwable arg2) {
				mProgressDlg.dismiss();
				Parseutil.showToast(ActivityMineInvite.this, arg1);
				isDataNull = true;
			}
			@Override
			public void onSuccess(int arg0, String arg1) {
				mProgressDlg.dismiss();
				JSONObject result;
				try {
					result = new JSONObject(arg1);
					JSONArray json = result.getJSONArray("result");
					// An empty result array adds nothing, so the list stays empty and the no-data
					// text remains visible.
					if (json.length() != 0) {
						for(int i=0;i<json.length();i++){
							JSONObject resultJson=json.getJSONObject(i);
							String tel=resultJson.getString("tel");
							String userName=resultJson.getString("userName");
							String dateTime=resultJson.getString("dateTime");
							// Characters 0–9 and 11–15 are kept, so a value shaped like
							// "YYYY-MM-DDTHH:MM:SS" becomes "YYYY-MM-DD HH:MM". The separator
							// between date and time is replaced with a space, and the seconds are
							// dropped.
							dateTime=(dateTime.substring(0, 10))+" "+(dateTime.substring(11, 16));
							String status=resultJson.getString("status");
							// Status "0" becomes the label for invited but not yet logged in, and
							// "1" the label for invited and logged in. Any other value is shown
							// unchanged.
							if(status.equals("0")){
								status="邀请成功未登录";
							}else if(status.equals("1")){
								status="邀请成功登录过";
							}
							
							inviteInfoList.add(new MineInviteListInfo(userName,tel,status,dateTime));
							// A new adapter over the same list is built and attached on every
							// pass, so after the loop the list view shows every parsed entry.
							inviteAdaper=new MineInviteListInfoAdapter(ActivityMineInvite.this,R.layout.doctor_listviewitem_mine_invite_list,inviteInfoList);
							listView.setAdapter(inviteAdaper);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed or missing fields in the reply end up here and show a failure
					// toast. The progress dialog was already dismissed above.
					Parseutil.showToast(ActivityMineInvite.this, "获取邀请列表失败");
					isDataNull = true;
				}
			}
		},myApp.getAccess_token());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The popup is closed when the activity pauses, so it is not left on screen after the user
		// moves to one of the invite screens.
		if (popupwindow != null && popupwindow.isShowing()) {
			popupwindow.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list reloads for both request codes (0 for the address book, 1 for the phone number)
		// and for every result code, including cancellation.
		getInviteInfo();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * popupwindow
	 */
	public void initmPopupWindowView() {
		// 获取自定义布局文件的视图
		View customView = LayoutInflater.from(ActivityMineInvite.this).inflate(R.layout.doctor_contact_persion_add_friends, null, false);
		// 创建PopupWindow实例 ,500,280分别是宽度和高度
		popupwindow = new PopupWindow(customView, 500, 280);
		// 动画效果
		popupwindow.setAnimationStyle(R.style.AnimationFade);
		// A touch that reaches the popup's root view without a button consuming it dismisses the
		// popup and clears the field. Returning false leaves the event unconsumed.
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
		// The address-book invite uses request code 0 and the phone invite below uses 1. Both lead
		// back to onActivityResult, which refreshes the list.
		btton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent_invite = new Intent(ActivityMineInvite.this,ActivityMineInviteFromBooks.class);
				startActivityForResult(intent_invite, 0);
				}
		});
		btton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent_invite = new Intent(ActivityMineInvite.this,ActivityMineInviteByTell.class);
				startActivityForResult(intent_invite, 1);
			}
		});
	}

	/**
	 * Adapter over the four parallel string lists, which it reads by row position. Its count comes
	 * from doctorTellNum, so the other lists it reads must be at least as long.
	 */
	class MyListAdapter extends BaseAdapter {
		public MyListAdapter(Context context) {
			mContext = context;
			// isDataNull is set when doctorTellNum, invitation or inviteTm is empty at
			// construction time.
			if (doctorTellNum.size() == 0 || invitation.size() == 0 || inviteTm.size() == 0 || inviteTm.size() == 0) {
				isDataNull = true;
			}
		}
		@Override
		public int getCount() {
			return doctorTellNum.size();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes ListView ask isEnabled for each row, which BaseAdapter answers
			// with true.
			return false;
		}
		@Override
		public Object getItem(int position) {
			// Both the item and its id are just the row position; no record object is returned.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused, and a new row is inflated only when none is offered.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.doctor_listviewitem_mine_invite_list, null);
			}
			TextView doctor_Num = (TextView) convertView.findViewById(R.id.mine_invite_list_doctor_tellnum_info);
			TextView invite_time = (TextView) convertView.findViewById(R.id.mine_invite_list_doctor_invite_time_info);
			TextView invite_status=(TextView)convertView.findViewById(R.id.mine_invite_list_doctor_invite_status);
			doctor_Num.setText(doctorTellNum.get(position));
			invite_time.setText(inviteTm.get(position));
			invite_status.setText(inviteTm.get(position));
			return convertView;
		}
	}
}
