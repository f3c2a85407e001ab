/*
 * Lists incoming friend requests for the logged-in doctor, or shows a single doctor when a "u_id"
 * extra is given. When the user is logged in, getFriend first loads the ids of existing doctor
 * friends into map. Whether that call succeeds or fails, it then loads the list: newFriend fetches
 * one doctor's profile, or getHuanxinFriend parses locally stored invite messages. Both loaders
 * clear the shared contactInfoList and bind a new adapter, so a later call replaces the earlier
 * result instead of appending to it.
 */
package com.rentezo.aikangdoctor.activity.pagecontact;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.main.DoctorLoginActivity;
import com.rentezo.aikangdoctor.activity.main.MainActivity;
import com.rentezo.aikangdoctor.adapter.ContactPersonNewFriendListInfo;
import com.rentezo.aikangdoctor.adapter.ContactPersonNewFriendListInfoAdapter;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.im.db.InviteMessgeDao;
import com.rentezo.im.modle.InviteMessage;
import com.rentezo.util.Parseutil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新朋友
 */
public class Activity_Contact_NewFriend extends Activity {
	private ListView list;
	private ImageView back;
	/**
	 * Backing list for every adapter set in this activity. Each loader clears it and refills it.
	 */
	private List<ContactPersonNewFriendListInfo> contactInfoList = new ArrayList<ContactPersonNewFriendListInfo>();
	private ContactPersonNewFriendListInfoAdapter contactAdaper;
	private InviteMessgeDao inviteMessgeDao;
	private MyApplication myApp;
	private ProgressDialog mProgressDlg;
	private AbHttpUtil abHttp;
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Maps the user ids of existing doctor friends to "D". It is filled by getFriend and read to
	 * skip or mark those doctors.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	/**
	 * Collects the linked source ids that getSysMsg gathers.
	 */
	private List<String> new_list = new ArrayList<String>();
	/**
	 * Doctor id from the "u_id" extra. A non-empty value selects the single-doctor view.
	 */
	private String id = "";
	/**
	 * Sent as the recordIndex parameter by getSysMsg.
	 */
	private int index = 0;//记录查到第几条系统消息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_contact_persion_new_friend);
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		inviteMessgeDao = new InviteMessgeDao(this);
		myApp = (MyApplication) getApplication();
		abHttp = AbHttpUtil.getInstance(this);
		list = (ListView) findViewById(R.id.contact_find_friend_new_friend_list);
		back = (ImageView) findViewById(R.id.contact_find_friend_new_friend_back);
		// The no_data view appears whenever the list is empty, such as before a response arrives
		// or after a failed request.
		list.setEmptyView((TextView) findViewById(R.id.no_data));
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		id = getIntent().getStringExtra("u_id");
		//未登录则跳转登录页
		if(!myApp.getUserId_2().equals("")){
			// The callbacks of getFriend then load the list, so map is filled before any filtering
			// happens.
			getFriend();
		}else{
			Intent intent_quit = new Intent(this, DoctorLoginActivity.class);
			startActivity(intent_quit);
		} 
		//有指定ID时,根据ID获取头像等信息
		if(id!=null&&!"".equals(id))
		{
			if(myApp.getUserId_2().equals("")){
				// Without login no friend map exists, so the entry is never marked as an existing
				// friend.
				newFriend(id);
			}
		}else{
			if(MainActivity.getAdd_friend_tongzhi()!=0){
				// When logged in, getFriend's callback calls getHuanxinFriend again once map is
				// filled. Because each call clears the list first, the final list is built once,
				// with existing friends skipped.
				getHuanxinFriend();
			}
		}
		//返回
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity_Contact_NewFriend.this.finish();
			}
		});
	}

	/**
	 * 读取本地保存的好友申请消息
	 */
	private void getHuanxinFriend() {
		// 清空数据
		contactInfoList.clear();
		// 设置适配器
		contactAdaper = new ContactPersonNewFriendListInfoAdapter(
				Activity_Contact_NewFriend.this,
				R.layout.doctor_listviewitem_contact_person_new_friend,
				contactInfoList);
		// Shows an empty list while the stored messages are parsed.
		list.setAdapter(contactAdaper);

		// 获取好友申请
		List<InviteMessage> msg = inviteMessgeDao.getMessagesList();
		for (int i = 0; i < msg.size(); i++) {
			String r = msg.get(i).getReason();
			// Reasons of 36 characters or fewer cannot hold a recipient id plus any data, so they
			// are skipped.
			if(r!=null&&r.length()>36){
				String own_id = r.substring(0, 36);
				//判断为自己的
				if(own_id.equals(myApp.getUserId_2())){
					// After this cut, r begins with the sender's 36-character id.
					r = r.substring(36, r.length());
					// Skips messages with no digit at position 36, where the name length is
					// expected.
					if(r.length() < 37 || r.charAt(36) < '0' || r.charAt(36) > '9'){
						continue;
					}
					// Only one digit is read, so the name length can range from 0 to 9.
					int nameLen = Integer.parseInt(r.substring(36, 37));
					// Skips messages whose name would run past the end of the string.
					if(37 + nameLen > r.length()){
						continue;
					}
					String u_id = r.substring(0,36);
					// Example: if r is the sender id followed by "2Lihello", nameLen is 2, u_name
					// is "Li" and reason is "hello".
					String u_name = r.substring(37, 37+nameLen);
					String reason = r.substring(37+nameLen, r.length());
					//跳过已是好友的
					if(!map.containsKey(u_id)){
						// The message's sender (getFrom) is stored in the phone slot, with an
						// empty avatar and status.
						ContactPersonNewFriendListInfo item = new ContactPersonNewFriendListInfo(u_id, msg.get(i).getFrom(),u_name,"", "");
						item.setReason(reason);
						contactInfoList.add(item);
					}
				}
			}
		}
		// Binds a fresh adapter over the now-filled list.
		contactAdaper = new ContactPersonNewFriendListInfoAdapter(
				Activity_Contact_NewFriend.this,
				R.layout.doctor_listviewitem_contact_person_new_friend,
				contactInfoList);
		list.setAdapter(contactAdaper);
		contactAdaper.notifyDataSetChanged();
	}

	/**
	 * 获取已是好友的医生
	 */
	private void getFriend() {
		String userId = myApp.getUserId_2();
		AbRequestParams params = new AbRequestParams();
		params.put("userId", userId);
		// Only entries of type "D" are kept, matching the "D" filter below.
		params.put("type", "D");
		String url = "http://www.doctor-app.example:81/api/Doctors/myFriendList";
		abHttp.headpost(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject result = new JSONObject(content);
					if (result.getString("status").equals("1")) {
						JSONArray jsonArray = result.getJSONArray("result");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject resultJson = jsonArray.getJSONObject(i);
							// This local id hides the field only inside the loop. The check after
							// the loop reads the field.
							String id = resultJson.getString("userid");
							String type = resultJson.getString("type");
							if (type.equals("D")) {
								map.put(id, type);
							}
						}
					} 
					// Both success and failure go on to load the list; after a failure, map stays
					// empty.
					if(id!=null&&!"".equals(id))
					{
						newFriend(id);
					}else{
						getHuanxinFriend();
					}
				} catch (JSONException e) {
					// A malformed body skips the loading step, so the list keeps whatever it held
					// before.
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content,Throwable error) {
				if(id!=null&&!"".equals(id))
				{
					newFriend(id);
				}else{
					getHuanxinFriend();
				}
			}
		}, myApp.getAccess_token());
	}

	/**
	 * 新朋友请求
	 */
	private void newFriend(String u_id) {
		// 清空数据
		contactInfoList.clear();
		// 设置适配器
		contactAdaper = new ContactPersonNewFriendListInfoAdapter(
				Activity_Contact_NewFriend.this,
				R.layout.doctor_listviewitem_contact_person_new_friend,
				contactInfoList);
		// Clears the display, so the empty view shows until the profile arrives.
		list.setAdapter(contactAdaper);
		
		String url2 = "http://www.doctor-app.example:81/api/"
				+ "Doctors/getDocInfo?doctorId=" + u_id;
		abHttp.headget(url2, null, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			// On failure the list stays empty and the no_data view remains.
			@Override
			public void onFailure(int statusCode, String content,Throwable error) {

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject result = new JSONObject(content);
					if (result.getString("status").equals("1")) {
						String headpic = result.getJSONObject("result")
								.getString("headImg");
						String name = result.getJSONObject("result").getString(
								"userName");
						// The id from the response hides the parameter and is what gets checked
						// against map.
						String u_id = result.getJSONObject("result").getString("userId");
						String phone = result.getJSONObject("result").optString("phone");
						// The last argument "1" marks a doctor who is already a friend; "" marks
						// one who is not.
						if(map.containsKey(u_id)){
							contactInfoList.add(new ContactPersonNewFriendListInfo(u_id, phone, name, headpic, "1"));
						}else{
							contactInfoList.add(new ContactPersonNewFriendListInfo(u_id, phone, name, headpic, ""));
						}
					}
					// The adapter is rebound even when status is not "1", so the empty view shows
					// in that case.
					contactAdaper = new ContactPersonNewFriendListInfoAdapter(Activity_Contact_NewFriend.this,R.layout.doctor_listviewitem_contact_person_new_friend,contactInfoList);
					list.setAdapter(contactAdaper);
					list.setEmptyView((TextView) findViewById(R.id.no_data));
					contactAdaper.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, myApp.getAccess_token());
	}

	/**
	 * 请求单个医生信息
	 * 
	 * @param id
	 */
	private void getDoctorInfo(final String id) {
		// A null or empty id closes the activity instead of sending a request.
		if (id != null && !id.equals("")) {
			String url = "http://www.doctor-app.example:81/api/Doctors/getDocInfo?doctorId="
					+ id;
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
						JSONObject result = new JSONObject(content);
						if (result.getString("status").equals("1")) {
							String headpic = result.getJSONObject("result")
									.getString("headImg");
							String name = result.getJSONObject("result")
									.getString("userName");
							if (headpic != null && !"".equals(headpic)) {
								"null".equals(headpic);
							}
							if (name != null && !"".equals(name)) {
								"null".equals(name);
							}
							// Appends the doctor with an empty phone.
							contactInfoList.add(new ContactPersonNewFriendListInfo(id, "",name,"headpic", ""));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, myApp.getAccess_token());
		} else {
			finish();
		}
	}

	/**
	 * 获取系统消息
	 */
	private void getSysMsg(){
		String userId = myApp.getUserId_2();
		String url = "http://www.doctor-app.example:81/api/"
				+ "Doctors/newFriendApplyList";
		AbRequestParams params = new AbRequestParams();
		params.put("userId", userId);
		// index is sent as a string, e.g. "0".
		params.put("recordIndex", index+"");
		abHttp.headpost(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// On failure the raw response body is shown as the toast text.
				Parseutil.showToast(Activity_Contact_NewFriend.this, content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject result = new JSONObject(content);
					if (result.getString("status").equals("1")) {
						JSONArray jsonArray = result.getJSONArray("result");
						// 系统消息
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject resultJson = jsonArray.getJSONObject(i);
							String msg_type = resultJson.getString("messageType");// 消息类型(数字)
							// Only entries with messageType "6" are kept. Each call adds their
							// linkedSrcId values to new_list without clearing it first.
							if (msg_type.equals("6")) {
								String msg_link = resultJson.getString("linkedSrcId");//别人ID
								/* 将消息放进去 */
								new_list.add(msg_link);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, myApp.getAccess_token());
	}
}
