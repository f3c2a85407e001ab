/*
 * Shows the signed-in doctor's doctor contacts. The list is requested from the server with type
 * "D" when the view is built and again on each resume, parsed into contactInfoList and bound to
 * the ListView through a fresh adapter. setFilterText copies name matches into searchList and
 * binds an adapter over it, and clearTextFilter binds one over contactInfoList again. Both lists
 * are shared with the response callback. Item taps read from whichever adapter is current, so the
 * detail screen opens for the tapped doctor in either mode.
 */
package com.rentezo.aikangdoctor.activity.pagecontact;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.adapter.ContactPersonDoctorListInfo;
import com.rentezo.aikangdoctor.adapter.ContactPersonDoctorListInfoAdapter;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.Parseutil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人医生
 */
public class Fragment_contactperson_doctor extends Fragment {
    private  ListView listview;
	private ProgressDialog mProgressDlg;
	private TextView noData;
	private ContactPersonDoctorListInfoAdapter contactAdaper,searchAdaper;
	/**
	 * Full contact list. It is cleared at the start of each request and filled by that request's
	 * success callback, so it is empty while a request is in flight.
	 */
	private List<ContactPersonDoctorListInfo> contactInfoList = new ArrayList<ContactPersonDoctorListInfo>();
	/**
	 * Holds only the matches from the last setFilterText call and is rebuilt from contactInfoList
	 * on each call.
	 */
	private List<ContactPersonDoctorListInfo> searchList = new ArrayList<ContactPersonDoctorListInfo>();
	private AbHttpUtil abHttp; 
	private MyApplication myApp; 
	private AbPullToRefreshView mAbPullToRefreshView = null;

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 将布局文件解析成View 并返回
		View view = inflater.inflate(R.layout.listview_02, null);
		noData=(TextView) view.findViewById(R.id.zixun_no_data_02);
		listview=(ListView) view.findViewById(R.id.listView_02);
		myApp = (MyApplication) getActivity().getApplication();
		abHttp = AbHttpUtil.getInstance(getActivity());
		
		// First load once the views exist. onResume also loads, so the list is fetched at creation
		// and again each time the screen comes back.
		getUserInfo("D");
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {//列表点击事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads through the list's current adapter rather than contactInfoList, so in
				// filtered mode the position resolves to the row of searchList that was tapped.
				ContactPersonDoctorListInfo info=(ContactPersonDoctorListInfo)listview.getAdapter().getItem(position);
				String d_id=info.getId();
				Intent intent=new Intent(getActivity(), DoctorMyFriendDoctorInfoActivity.class);
				intent.putExtra("doctor_id", d_id);
				getActivity().startActivity(intent);
				
			}
		}); 
		listview.setTextFilterEnabled(true);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getUserInfo("D");
	}

	/** 
	    * 获取联系人医生列表并设置adapter 
	    */ 
		private void getUserInfo(String type){
			// Clearing the list and binding an empty adapter first blanks the screen until the
			// response arrives, and stops rows from an earlier request being shown twice.
			contactInfoList.clear();
			contactAdaper=new ContactPersonDoctorListInfoAdapter(getActivity(), R.layout.doctor_listviewitem_contact_person_doctor, contactInfoList);
			listview.setAdapter(contactAdaper);
			String userId=myApp.getUserId_2();
			String url ="http://www.doctor-service.example:81/api/Doctors/myFriendList";
			final AbRequestParams params = new AbRequestParams();
	        params.put("userId", userId);
	        params.put("type", type);
	        // The access token goes as a separate argument to headpost, beside the form fields
	        // userId and type.
	        abHttp.headpost(url, params, new AbStringHttpResponseListener() {
	            @Override
	            public void onSuccess(int statusCode, String content) {
	            	try {
	            		JSONObject result=new JSONObject(content);
	            		String status=result.getString("status");
	            		// Any status other than "1" shows the server's message field as a toast.
	            		// If that field is missing, control goes to the JSONException branch
	            		// instead.
	            		if(status.equals("1")){
							JSONArray jsonArray=result.getJSONArray("result");
							if(jsonArray.length()!=0){
								noData.setVisibility(View.GONE);
								listview.setVisibility(View.VISIBLE);
								for(int i=0;i<jsonArray.length();i++){
									JSONObject resultJson=jsonArray.getJSONObject(i);
									// getString throws for any missing key, which ends the loop at
									// that entry and shows the generic error toast.
									String id=resultJson.getString("userid");
									String name=resultJson.getString("userName");
									String head_pic=resultJson.getString("headImage");
									String type=resultJson.getString("type");
									String xuewei=resultJson.getString("gender");

									String hospitalName=resultJson.getString("hospitalName");
									String adminisName=resultJson.getString("adminisName");
									String jobTitle=resultJson.getString("jobTitle");
									// Rows whose type is not "D" are skipped. The size check caps
									// the list at the array length: if two overlapping requests
									// each return 3 entries, the first adds 3 rows and the second
									// sees size 3, not below 3, and adds none.
									if(type.equals("D") && contactInfoList.size()<jsonArray.length()){
										contactInfoList.add(new ContactPersonDoctorListInfo(id, name, head_pic, hospitalName, adminisName, jobTitle, type, xuewei));
									}
								}
							// A new adapter is bound over the same list so that the rows added
							// above are displayed.
							contactAdaper = new ContactPersonDoctorListInfoAdapter(getActivity(), R.layout.doctor_listviewitem_contact_person_doctor, contactInfoList);
							listview.setAdapter(contactAdaper);
							contactAdaper.notifyDataSetChanged();
							}else{
								// An empty result hides the list and shows a hint in noData
								// instead.
								noData.setVisibility(View.VISIBLE);
								noData.setText("试一试输入同行好友的手机号码，可以增加您的人脉哦~");
								listview.setVisibility(View.GONE);
							}
	            		}else{
	            			Parseutil.showToast(getActivity(), result.getString("message"));
	            		}
					} catch (JSONException e) {
						e.printStackTrace();
						Parseutil.showToast(getActivity(), "获取我的联系人异常");
					}
	            }
	            @Override
	            public void onStart() {
					
				}
	            @Override
	            public void onFailure(int statusCode, String content, Throwable error) {
	            	// On a transport failure, the response body is used as the toast text.
	            	Parseutil.showToast(getActivity(), content);
	            }
	            @Override
	            public void onFinish() {
				}
	        },myApp.getAccess_token());
			
		}
		/**
		 * 清除过滤，显示全部联系人
		 */
	public void clearTextFilter(){
		// Restores the full list by binding a new adapter over contactInfoList. searchList keeps
		// its last contents.
		contactAdaper = new ContactPersonDoctorListInfoAdapter(getActivity(), R.layout.doctor_listviewitem_contact_person_doctor, contactInfoList);
		listview.setAdapter(contactAdaper);
		listview.invalidate();
	}
	/**
	 * 实现该方法，设置过滤的关键字 ， 根据我的联系人名称筛选
	 * @param filterText
	 */
	public void setFilterText(String filterText) {
		searchList.clear();
		for(int i=0;i<contactInfoList.size();i++){
			// Case-sensitive substring match on the name. An empty filterText matches every
			// contact, and "ab" keeps "xaby" but not "AB".
			if(contactInfoList.get(i).getName().contains(filterText)){
				searchList.add(contactInfoList.get(i));
			}
		}
		searchAdaper=new ContactPersonDoctorListInfoAdapter(getActivity(), R.layout.doctor_listviewitem_contact_person_doctor, searchList);
		listview.setAdapter(searchAdaper);
		listview.invalidate();
	}

}
