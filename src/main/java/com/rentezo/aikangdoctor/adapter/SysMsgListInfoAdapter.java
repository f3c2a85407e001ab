/*
 * Feeds system messages to a list view, where each row shows an icon chosen by type, a shortened
 * timestamp, and either the title or the body. Tapping a row opens the screen that matches the
 * message type. Rows are recycled through a ViewHolder stored as the view tag, and the click
 * listener is rebound on every getView so it acts on the row's current message. Type 7 goes
 * through qiangHongbao, which asks the server to claim a red packet and picks the next screen from
 * the reply status.
 */
package com.rentezo.aikangdoctor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.main.DoctorGetHongbaoDetialActivity;
import com.rentezo.aikangdoctor.activity.main.DoctorOpenRedpackActivity;
import com.rentezo.aikangdoctor.activity.main.DoctorSysMsgInfoActivity;
import com.rentezo.aikangdoctor.activity.pagecontact.Activity_Contact_NewFriend;
import com.rentezo.aikangdoctor.activity.pagemain.Activity_Order;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineTeam;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SysMsgListInfoAdapter extends BaseAdapter {

	private List<SysMsgListInfo> m_data;
	/**
	 * Layout inflated for each new row; it must contain the four view ids looked up in getView.
	 */
	private int resourceId;
	private Context mContext;

	private MyApplication myApp;
	private AbHttpUtil abHttp;

	public SysMsgListInfoAdapter(Context context, int textViewResourceId,
			List<SysMsgListInfo> objects) {
		resourceId = textViewResourceId;
		mContext = context;
		// The context must be an Activity, since it is cast to reach MyApplication, which supplies
		// the user id, access token and shared parameters used later.
		myApp = (MyApplication) ((Activity) mContext).getApplication();
		abHttp = AbHttpUtil.getInstance(mContext);
		m_data = objects;
	}

	@Override
	public int getCount() {

		return m_data.size();
	}

	@Override
	public Object getItem(int position) {

		return m_data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SysMsgListInfo info = (SysMsgListInfo) getItem(position);
		ViewHolder viewholder;
		if (convertView == null) {
			// Inflated without a parent, so no layout parameters come from the list view; the
			// holder caches the lookups so recycled rows skip findViewById.
			convertView = LayoutInflater.from(mContext).inflate(resourceId,
					null);
			viewholder = new ViewHolder();
			viewholder.msg_image = (ImageView) convertView
					.findViewById(R.id.img_listitem_msg);
			viewholder.msg_body = (TextView) convertView
					.findViewById(R.id.tv_msg_body);
			viewholder.msg_time = (TextView) convertView
					.findViewById(R.id.tv_msg_time);
			viewholder.msg_relative = (LinearLayout) convertView
					.findViewById(R.id.sys_msg_relativelayout);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// The icon index is the type plus one, so type 0 uses the second entry, and only types -1
		// through 12 fall within the 14-entry table.
		viewholder.msg_image.setImageResource(imgLists[info.getMsg_type() + 1]);
		// Keeps characters 0 to 9 and 11 to 15 with a space between, so a value shaped like
		// "YYYY-MM-DDThh:mm:ss" shows as "YYYY-MM-DD hh:mm"; the string needs at least 16
		// characters.
		viewholder.msg_time
				.setText(info.getMsg_time().substring(0, 10)
						+ " "
						+ info.getMsg_time().substring(11, 16));
		String msgbody = info.getMsg_body();
		// Type 0 rows show the title instead of the body; every other type shows the body.
		switch (info.getMsg_type()) {
		case 0:
			msgbody = info.getMsg_title();
			break;
		}

		viewholder.msg_body.setText(msgbody);

		// Set on the row layout each time, replacing the listener from the row's previous use;
		// info is final, so the click sees the message bound here.
		viewholder.msg_relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// Types 0, 8 and 9 open the same detail screen with title and body; 1, 2, 3 and 10
				// open the order screen on tab "0", 4 on tab "1" and 5 on tab "2"; types not
				// listed do nothing.
				switch (info.getMsg_type()) {
				case 0:
					Intent intent = new Intent(mContext,
							DoctorSysMsgInfoActivity.class);
					intent.putExtra("sys_title", info.getMsg_title());
					intent.putExtra("sys_body", info.getMsg_body());
					mContext.startActivity(intent);
					break;
				case 1:
				case 2:
				case 3:
					Intent intent2 = new Intent(mContext, Activity_Order.class);
					intent2.putExtra("tab_control", "0");
					mContext.startActivity(intent2);
					break;
				case 4:
					Intent intent3 = new Intent(mContext, Activity_Order.class);
					intent3.putExtra("tab_control", "1");
					mContext.startActivity(intent3);
					break;
				case 5:
					Intent intent5 = new Intent(mContext, Activity_Order.class);
					intent5.putExtra("tab_control", "2");
					mContext.startActivity(intent5);
					break;
				case 6:
					// 新的朋友
					Intent intent7 = new Intent(mContext, Activity_Contact_NewFriend.class);
					// The linked source id is passed as the user id and the body as the reason.
					intent7.putExtra("u_id", info.getMsg_linkedSrcId());
					intent7.putExtra("reason", info.getMsg_body());
					mContext.startActivity(intent7);
					break;
				case 7:
					// 抢红包
					qiangHongbao(info.getMsg_linkedSrcId());
					break;
				case 8:
					Intent intent8 = new Intent(mContext,DoctorSysMsgInfoActivity.class);
					intent8.putExtra("sys_title", info.getMsg_title());
					intent8.putExtra("sys_body", info.getMsg_body());
					mContext.startActivity(intent8);
					break;
				case 9:
					Intent intent9 = new Intent(mContext,DoctorSysMsgInfoActivity.class);
					intent9.putExtra("sys_title", info.getMsg_title());
					intent9.putExtra("sys_body", info.getMsg_body());
					mContext.startActivity(intent9);
					break;
				case 10:
					Intent intent11 = new Intent(mContext,Activity_Order.class);
					intent11.putExtra("tab_control","0");
					mContext.startActivity(intent11);
					break;
				case 11:
					Intent intent12 = new Intent(mContext,ActivityMineTeam.class);
					// This screen gets its team id and action through shared MyApplication
					// parameters rather than intent extras, so they are set before the start call.
					myApp.setParam("TeamId", info.getMsg_linkedSrcId());
					myApp.setParam("ActionType", "I");
					mContext.startActivity(intent12);
					break;
				}
			}

		});
		return convertView;
	}

	private int[] imgLists = { R.drawable.icon_msg_team,
			R.drawable.icon_msg_default, R.drawable.icon_msg_freeask,
			R.drawable.icon_msg_free, R.drawable.icon_msg_text,
			R.drawable.icon_msg_phone, R.drawable.icon_msg_plus,
			R.drawable.icon_msg_invate,R.drawable.icon_msg_redpack,
			R.drawable.icon_msg_default,R.drawable.icon_msg_withdraw_ok,
			R.drawable.icon_msg_cancel,R.drawable.icon_msg_team,R.drawable.icon_msg_default };

	private class ViewHolder {

		public LinearLayout msg_relative;
		public ImageView msg_image;

		public TextView msg_body;
		public TextView msg_time;

	}
	
	// 抢红包
	private void qiangHongbao(final String id) {

		// The record id is the message's linked source id, appended as is; userType is fixed to
		// "D".
		String url = MyApi.URL_BASE + "api/Doctors/snatchRedPack?recordId=" + id
				+ "&userid=" + myApp.getUserId_2() + "&userType=D";
		// The start, finish and failure callbacks are empty, so only a successful response leads
		// to a new screen or a message.
		abHttp.headget(url, null, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {

			}

			@Override
			public void onSuccess(int statusCode, String content) {

				try {
					JSONObject respjson = NBSJSONObjectInstrumentation
							.init(content);
					// Statuses "1" and "2" both open the open-packet screen and pass the status
					// on; "3" opens the packet detail screen; any other status shows the server's
					// "message" as a toast.
					String status = respjson.getString("status");
					if (status.equals("1")) {
						Intent intent = new Intent(mContext,
								DoctorOpenRedpackActivity.class);
						intent.putExtra("redpackid", id);
						intent.putExtra("redpackStatus", "1");
						mContext.startActivity(intent);
					} else if (status.equals("2")) {
						Intent intent = new Intent(mContext,
								DoctorOpenRedpackActivity.class);
						intent.putExtra("redpackid", id);
						intent.putExtra("redpackStatus", "2");
						mContext.startActivity(intent);
					} else if (status.equals("3")) {
						Intent intent = new Intent(mContext,
								DoctorGetHongbaoDetialActivity.class);
						intent.putExtra("hongbaoid", id);
						mContext.startActivity(intent);
					} else {
						Parseutil.showToast(mContext,
								respjson.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, myApp.getAccess_token());
	}

}
