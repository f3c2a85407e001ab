/*
 * Shows the signed-in doctor's patient contacts. When the view is built it requests the list with
 * type "P", keeps rows of type "P" in contactInfoList and binds them to the ListView.
 * setFilterText and clearTextFilter switch the list between an adapter over the name matches in
 * searchList and one over the full list. Item taps read from whichever adapter is current. There
 * is no onResume reload here, so the list is fetched only when the view is created.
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
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.adapter.ContactPersonPatientListInfo;
import com.rentezo.aikangdoctor.adapter.ContactPersonPatientListInfoAdapter;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.Parseutil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人患者
 */
public class Fragment_contactperson_patient extends Fragment {
    private  ListView listview;
	private ProgressDialog mProgressDlg;
	private TextView noData;
	private ContactPersonPatientListInfoAdapter contactAdaper,searchAdaper;
	private List<ContactPersonPatientListInfo> contactInfoList = new ArrayList<ContactPersonPatientListInfo>();
    private List<ContactPersonPatientListInfo> searchList=new ArrayList<ContactPersonPatientListInfo>();
	private AbHttpUtil abHttp; 
	private MyApplication myApp; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 将布局文件解析成View 并返回
		View view = inflater.inflate(R.layout.listview_02, null);
		noData=(TextView) view.findViewById(R.id.zixun_no_data_02);
		listview=(ListView) view.findViewById(R.id.listView_02);
		myApp = (MyApplication) getActivity().getApplication();
		abHttp = AbHttpUtil.getInstance(view.getContext());

		getUserInfo("P");//获取网络数据
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {//列表点击事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Going through the current adapter makes the tap resolve to the filtered row when a
			// filter is active.
			ContactPersonPatientListInfo info=(ContactPersonPatientListInfo)listview.getAdapter().getItem(position);
				String d_id=info.getId();
				Intent intent=new Intent(getActivity(), DoctorMyFriendPatientInfoActivity.class);
				// The patient's id is sent under the extra key "doctor_id", the same key the
				// doctor list uses.
				intent.putExtra("doctor_id", d_id);
				getActivity().startActivity(intent);
			}

		});
		listview.setTextFilterEnabled(true);//启用文本过滤
		return view;
	}

	/**
	 * 获取联系人患者列表并设置adapter
	 */
	private void getUserInfo(String type){
		// Clearing and binding an empty adapter blanks the list until the response fills it again.
		contactInfoList.clear();
		contactAdaper=new ContactPersonPatientListInfoAdapter(getActivity(), R.layout.doctor_listviewitem_contact_person_patients, contactInfoList);
		listview.setAdapter(contactAdaper);
		String userId=myApp.getUserId_2();
		// Without a user id no request is made, so the list stays empty and noData keeps whatever
		// state the layout gives it.
		if(userId != null && !"".equals(userId)){

			String url = "http://www.doctor-service.example:81/api/Doctors/myFriendList";
			final AbRequestParams params = new AbRequestParams();
			params.put("userId", userId);
			params.put("type", type);
		
			abHttp.headpost(url, params, new AbStringHttpResponseListener() {
				@Override
				public void onStart() {

				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					// On a transport failure, the response body is used as the toast text.
					Parseutil.showToast(getActivity(), content);
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						JSONObject result = new JSONObject(content);
						String status = result.getString("status");
						if (status.equals("1")) {
							JSONArray jsonArray = result.getJSONArray("result");
							// An empty result hides the list and shows a hint in noData instead.
							if (jsonArray.length() == 0) {
								noData.setVisibility(View.VISIBLE);
								noData.setText("没有人找你咨询，开通服务和患者互动吧~");
								listview.setVisibility(View.GONE);
							} else {
								noData.setVisibility(View.GONE);
								listview.setVisibility(View.VISIBLE);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject resultJson = jsonArray.getJSONObject(i);
									// getString throws for any missing key, which ends the loop at
									// that entry and shows the generic error toast.
									String id = resultJson.getString("userid");
									String name = resultJson.getString("userName");
									String head_pic = resultJson.getString("headImage");
									String type = resultJson.getString("type");
									String sex = resultJson.getString("gender");
									String age = resultJson.getString("age");
									String jibing = resultJson.getString("deseaseName");
									// Only "P" rows are kept. Each kept row binds a fresh adapter
									// over the whole list, so after 3 matching rows three adapters
									// have been set and the last one shows all three.
									if (type.equals("P")) {
										contactInfoList.add(new ContactPersonPatientListInfo(id, name, head_pic, sex, type, age, jibing));
										contactAdaper = new ContactPersonPatientListInfoAdapter(getActivity(), R.layout.doctor_listviewitem_contact_person_patients, contactInfoList);
										listview.setAdapter(contactAdaper);
										contactAdaper.notifyDataSetChanged();
									}
								}
							}
						} else {
							// Any status other than "1" shows the server's message field. If that
							// field is missing, control goes to the JSONException branch.
							Parseutil.showToast(getActivity(), result.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Parseutil.showToast(getActivity(), "获取我的联系人异常");
					}
				}
			}, myApp.getAccess_token());

		}
			
		}
	
	/**
	 * 清除过滤，显示全部联系人
	 */
	public void clearTextFilter(){
		// Restores the full list by binding a new adapter over contactInfoList. searchList keeps
		// its last contents.
		contactAdaper = new ContactPersonPatientListInfoAdapter(getActivity(), R.layout.doctor_listviewitem_contact_person_patients, contactInfoList);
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
			// patient, and "ab" keeps "xaby" but not "AB".
			if(contactInfoList.get(i).getName().contains(filterText)){
				searchList.add(contactInfoList.get(i));
			}
		}
		searchAdaper=new ContactPersonPatientListInfoAdapter(getActivity(), R.layout.doctor_listviewitem_contact_person_patients, searchList);
		listview.setAdapter(searchAdaper);
		listview.invalidate();
	}
}
