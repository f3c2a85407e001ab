/*
 * Lists doctors the signed-in user may know, and lets them add a friend by phone-number search or
 * by scanning a code. On start it checks the stored user id and either opens the login screen or
 * loads the first page of suggestions. getUserInfo, LoadMore and addFriend all write into the one
 * contactInfoList that backs the ListView. A pull-down reloads from offset zero, and a pull-up
 * appends the page at an offset 15 higher. A scan result goes through sendAddInfo, which reloads
 * the suggestions on success, and tapping a row opens the add-friend screen for that person.
 */
package com.rentezo.aikangdoctor.activity.pagecontact;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.main.DoctorLoginActivity;
import com.rentezo.aikangdoctor.adapter.ContactPersonDoctorListInfo;
import com.rentezo.aikangdoctor.adapter.ContactPersonDoctorListInfoAdapter;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.Parseutil;
import com.rentezo.zxing.activity.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 联系人之认识功能
 * 
 */

public class Activity_Contact_Renshi extends Activity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	/**
	 * Application object holding the session: user id, mobile, user name and the access token
	 * passed to every request in this class.
	 */
	private MyApplication myApp;
	private AbHttpUtil abHttp;
	private List<String> friend_num = new ArrayList<String>();
	private ListView list;
	private ImageView back;
	private EditText mobile;
	private TextView search, saomiao;
	private ContactPersonDoctorListInfoAdapter contactAdaper;
	/**
	 * Backing list shared by the suggestion, paging and search loaders; each of them rebuilds the
	 * adapter around this same list instance.
	 */
	private List<ContactPersonDoctorListInfo> contactInfoList = new ArrayList<ContactPersonDoctorListInfo>();
	private AbPullToRefreshView mAbPullToRefreshView = null;
	/**
	 * Record offset of the last requested suggestion page; getUserInfo resets it to 0 and LoadMore
	 * raises it by 15.
	 */
	private int index = 0;

	private ProgressDialog mProgressDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.doctor_contact_persion_add);

		// The pull view drives paging: a header pull calls onHeaderRefresh and a footer pull calls
		// onFooterLoad.
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.abPullToRefreshView_person_list);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// 初始时隐藏底部加载视图
		mAbPullToRefreshView.onFooterLoadFinish();
		
		initData();
	}

	/**
	 * Binds views and listeners and starts the first load; it must run after setContentView, since
	 * every lookup uses findViewById on the inflated layout.
	 */
	private void initData() {
		myApp = (MyApplication) getApplication();
		abHttp = AbHttpUtil.getInstance(this);

		list = (ListView) findViewById(R.id.contact_person_list);
		// The no_data text shows whenever the adapter is empty, e.g. before the first response
		// arrives or after a search with no matches.
		list.setEmptyView((TextView) findViewById(R.id.no_data));
		
		// An empty user id means there is no session, so the login screen is started instead of
		// the first load; the listeners below are still wired either way.
		if (myApp.getUserId_2().equals("")) {
			Intent intent_quit = new Intent(this, DoctorLoginActivity.class);
			startActivity(intent_quit);
		} else {
			getUserInfo("D");
		}

		back = (ImageView) findViewById(R.id.contact_find_friend_image_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 搜索
		mobile = (EditText) findViewById(R.id.contact_find_friend_input_phone_num);
		search = (TextView) findViewById(R.id.contact_find_friend_find);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String num = mobile.getText().toString();
				// Empty input is rejected before any request, and input equal to the user's own
				// mobile is refused so the user cannot look up and add themselves.
				if (num.length() == 0) {
					Parseutil.showToast(Activity_Contact_Renshi.this, "请输入手机号");
				} else {
					if(num.equals(myApp.getMobile())){
						Parseutil.showToast(Activity_Contact_Renshi.this, "不可以添加自己为好友");
					}else{
					// addFriend only searches; the actual add starts from a tapped result row.
					addFriend(num);
					}
				}
			}
		});

		// 扫一扫
		saomiao = (TextView) findViewById(R.id.contact_find_friend_sao_yi_sao);
		saomiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Activity_Contact_Renshi.this,
						CaptureActivity.class);
				// The scanner's answer comes back in onActivityResult under SCAN_CODE.
				startActivityForResult(intent, SCAN_CODE);
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is read from the adapter currently installed, so after a search it is a
				// search hit and after a refresh it is a suggestion.
				ContactPersonDoctorListInfo info = (ContactPersonDoctorListInfo) list.getAdapter().getItem(position);
				String friend_id = info.getId();
				
				Intent intent = new Intent(Activity_Contact_Renshi.this,
						Activity_Contact_AddFriend.class);
				// The next screen receives the row's user id and IM user name under these two
				// keys.
				intent.putExtra("friend_id", friend_id);
				intent.putExtra("imUserName", info.getIMUserName());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Request code that pairs the scan launch with its result.
	 */
	public static final int SCAN_CODE = 1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case SCAN_CODE:
			if (resultCode == Activity.RESULT_OK) {
				// The scanned text is used directly as the friend id, and the request reason is
				// built from the user's own name.
				String result = data.getStringExtra("result");
				String reason = "我是" + myApp.getUserName();
				
				sendAddInfo(result, reason);
			}
			break;
		}
	}
	
	/**
	 * Sends a friend request without a search step; status "1" toasts success and reloads
	 * suggestions through getUserInfo, and any other status shows the server's message.
	 */
	private void sendAddInfo(String id,String reason) {
		String userId = myApp.getUserId_2();
		// friendId and reason pass through encodeParam so spaces or Chinese text stay valid in the
		// query string; type is sent empty.
		String url = "http://www.clinic-app.example:81/api/Doctors/Addfriend?userId="+userId+"&friendId="+encodeParam(id)+"&reason="+encodeParam(reason)+"&type=";
		
		// The access token is passed as the last argument of headget, as it is for every request
		// in this class.
		abHttp.headget(url, null,  new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(int arg0, String arg1, Throwable arg2) {
				// Failures show the message text handed to the listener as-is.
				Parseutil.showToast(Activity_Contact_Renshi.this, arg1);
			}
			
			@Override
			public void onSuccess(int arg0, String arg1) {
				try {
					JSONObject result = new JSONObject(arg1);
					String returnstatus = result.getString("status");
					if (returnstatus.equals("1")) {					
						Parseutil.showToast(Activity_Contact_Renshi.this, "成功添加好友");
						getUserInfo("D");
					} else {
						Parseutil.showToast(Activity_Contact_Renshi.this, result.getString("message"));
					}
				} catch (JSONException e) {
					// A body that is not JSON, or that lacks status or message, ends here with a
					// generic toast.
					e.printStackTrace();
					Parseutil.showToast(Activity_Contact_Renshi.this, "添加好友异常");
				}
			}
		}, myApp.getAccess_token());
	}
	
	/**
	 * Percent-encodes one query value as UTF-8; for example "a b" becomes "a+b", and a null value
	 * becomes the text "null" through String.valueOf. If the encoding were unsupported, the raw
	 * text is returned unencoded.
	 */
	private static String encodeParam(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
	
	/**
	 * Searches by the entered keyword and replaces the list contents with the matches.
	 */
	private void addFriend(String n) {
		// 先清空数据
		contactInfoList.clear();
		// Installing a fresh adapter on the cleared list empties the screen before the request
		// returns.
		contactAdaper = new ContactPersonDoctorListInfoAdapter(
				Activity_Contact_Renshi.this,
				R.layout.doctor_listviewitem_contact_person_doctor,
				contactInfoList);
		list.setAdapter(contactAdaper);
		
		String url = "http://www.clinic-app.example:81/api/Doctors/findFriend";
		
		AbRequestParams params = new AbRequestParams();
		// recordIndex 0 asks for the first page of matches only.
		params.put("recordIndex", "0");
		params.put("keyWord", n);
		
		abHttp.headpost(url, params, new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(int arg0, String arg1, Throwable arg2) {
				Parseutil.showToast(Activity_Contact_Renshi.this, arg1);
			}
			
			@Override
			public void onSuccess(int arg0, String arg1) {
				try {
					JSONObject result = new JSONObject(arg1);
					String status = result.getString("status");
					if (status.equals("1")) {
						// Each hit is appended and the adapter is rebuilt per item; a status of
						// "1" with an empty array leaves the empty view showing.
						JSONArray jsonArray = result.getJSONArray("result");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject resultJson = jsonArray.getJSONObject(i);

							// Every field is read with getString, so a missing key throws
							// JSONException, and the catch stops the loop with the items already
							// added kept.
							String id = resultJson.getString("userid");
							String name = resultJson.getString("userName");
							String head_pic = resultJson.getString("headImage");
							String type = resultJson.getString("type");
							String hospitalName = resultJson.getString("hospitalName");
							String adminisName = resultJson.getString("adminisName");
							String jobTitle = resultJson.getString("jobTitle");
							
							ContactPersonDoctorListInfo item = new ContactPersonDoctorListInfo(id,
									name, head_pic, hospitalName, adminisName, jobTitle, type, "");
							
							String friend_imusername = resultJson.getString("imusername");
							item.setIMUserName(friend_imusername);
							
							contactInfoList.add(item);

							contactAdaper = new ContactPersonDoctorListInfoAdapter(
									Activity_Contact_Renshi.this,
									R.layout.doctor_listviewitem_contact_person_doctor,
									contactInfoList);
							list.setAdapter(contactAdaper);
							contactAdaper.notifyDataSetChanged();
						}
					} else {
						Parseutil.showToast(Activity_Contact_Renshi.this, result.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Parseutil.showToast(Activity_Contact_Renshi.this, "获取我的联系人异常");
				}
			}
		}, myApp.getAccess_token());
	}
	
	/**
	 * Reloads suggestions from the start: resets index, clears the list, shows the empty adapter
	 * and then requests the first page.
	 */
	private void getUserInfo(String type) {
		// 先清空数据
		index = 0;
		contactInfoList.clear();
		contactAdaper = new ContactPersonDoctorListInfoAdapter(
				Activity_Contact_Renshi.this,
				R.layout.doctor_listviewitem_contact_person_doctor,
				contactInfoList);
		list.setAdapter(contactAdaper);
		
		String userId = myApp.getUserId_2();
		
		// recordIndex is 0 here because index was reset just above.
		String url = "http://www.clinic-app.example:81/api/Doctors/findPossibleFriend?userid="+userId+"&recordIndex="+index;
		
		abHttp.headget(url, null,  new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				// Ending the header refresh in onFinish, and not only in onSuccess, lets the error
				// paths stop the spinner too.
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
			
			@Override
			public void onFailure(int arg0, String arg1, Throwable arg2) {
				Parseutil.showToast(Activity_Contact_Renshi.this, arg1);
			}
			
			@Override
			public void onSuccess(int arg0, String arg1) {
				try {
					JSONObject result = new JSONObject(arg1);
					String status = result.getString("status");
					if (status.equals("1")) {
						JSONArray jsonArray = result.getJSONArray("result");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject resultJson = jsonArray.getJSONObject(i);

							String id = resultJson.getString("userid");
							String name = resultJson.getString("userName");
							String head_pic = resultJson.getString("headImage");
							String type = resultJson.getString("type");
							String hospitalName = resultJson.getString("hospitalName");
							String adminisName = resultJson.getString("adminisName");
							String jobTitle = resultJson.getString("jobTitle");
							
							ContactPersonDoctorListInfo item = new ContactPersonDoctorListInfo(id,
									name, head_pic, hospitalName, adminisName, jobTitle, type, "");
							
							String friend_imusername = resultJson.getString("imusername");
							item.setIMUserName(friend_imusername);
							
							contactInfoList.add(item);

							contactAdaper = new ContactPersonDoctorListInfoAdapter(
									Activity_Contact_Renshi.this,
									R.layout.doctor_listviewitem_contact_person_doctor,
									contactInfoList);
							list.setAdapter(contactAdaper);
							contactAdaper.notifyDataSetChanged();

							// Running inside the loop, these calls repeat once per item; once is
							// enough to stop both spinners.
							mAbPullToRefreshView.onHeaderRefreshFinish();
							mAbPullToRefreshView.onFooterLoadFinish();
						}
					} else {
						Parseutil.showToast(Activity_Contact_Renshi.this, result.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Parseutil.showToast(Activity_Contact_Renshi.this, "获取我的联系人异常");
				}
			}
		}, myApp.getAccess_token());
	}

	/**
	 * Fetches the next page and appends it. For example, after a refresh index is 0, so the first
	 * pull-up asks for recordIndex 15 and the second for 30.
	 */
	private void LoadMore() {
		index = index + 15;

		String userId = myApp.getUserId_2();
		
		String url = "http://www.clinic-app.example:81/api/Doctors/findPossibleFriend?userid="+userId+"&recordIndex="+index;
		
		abHttp.headget(url, null,  new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(int arg0, String arg1, Throwable arg2) {
				// Rolls the offset back so the next pull-up retries the same page; a failed
				// request at 30 leaves index at 15.
				index = index - 15;
				mAbPullToRefreshView.onFooterLoadFinish();
				Parseutil.showToast(Activity_Contact_Renshi.this, arg1);
			}
			
			@Override
			public void onSuccess(int arg0, String arg1) {
				try {
					JSONObject result = new JSONObject(arg1);
					String status = result.getString("status");
					if (status.equals("1")) {
						JSONArray jsonArray = result.getJSONArray("result");
						// An empty page marks the end of the suggestions: only the footer spinner
						// is stopped and the list stays as it is.
						if(jsonArray.length() == 0){
							mAbPullToRefreshView.onFooterLoadFinish();
						}else{
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject resultJson = jsonArray.getJSONObject(i);

							String id = resultJson.getString("userid");
							String name = resultJson.getString("userName");
							String head_pic = resultJson.getString("headImage");
							String type = resultJson.getString("type");
							String hospitalName = resultJson.getString("hospitalName");
							String adminisName = resultJson.getString("adminisName");
							String jobTitle = resultJson.getString("jobTitle");
							
							ContactPersonDoctorListInfo item = new ContactPersonDoctorListInfo(id,
									name, head_pic, hospitalName, adminisName, jobTitle, type, "");
							
							String friend_imusername = resultJson.getString("imusername");
							item.setIMUserName(friend_imusername);
							// Appends without clearing, so earlier pages stay above the new rows.
							contactInfoList.add(item);

							contactAdaper = new ContactPersonDoctorListInfoAdapter(
									Activity_Contact_Renshi.this,
									R.layout.doctor_listviewitem_contact_person_doctor,
									contactInfoList);
							list.setAdapter(contactAdaper);
							contactAdaper.notifyDataSetChanged();
							
							mAbPullToRefreshView.onFooterLoadFinish();
						}
						}
					} else {
						Parseutil.showToast(Activity_Contact_Renshi.this, result.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Parseutil.showToast(Activity_Contact_Renshi.this, "获取我的联系人异常");
				}
			}
		}, myApp.getAccess_token());
	}

	/**
	 * A pull-up at the end of the list loads the next page.
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		LoadMore();
	}

	/**
	 * A pull-down discards the loaded pages and starts again from offset 0.
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		getUserInfo("D");
	}
}
