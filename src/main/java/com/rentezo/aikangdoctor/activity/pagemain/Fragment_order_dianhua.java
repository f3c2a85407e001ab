/*
 * Lists the user's phone consultation orders, fetched in pages from the server through
 * AbHttpUtil.headpost with the app's access token. onResume and pull-down refresh both call
 * getDianhuaServiceInfo, which resets the record offset to 0, empties the shared list and reloads
 * it. Pull-up calls LoadMore, which advances the offset by 15 and appends to the list. Both
 * responses are parsed the same way into DianhuaListInfo rows, and each rebuilds the adapter over
 * the shared dianhuaInfoList.
 */
package com.rentezo.aikangdoctor.activity.pagemain;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.adapter.DianhuaListInfo;
import com.rentezo.aikangdoctor.adapter.DianhuaListInfoAdapter;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.Parseutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电话咨询订单界面
 * 
 */
public class Fragment_order_dianhua extends Fragment implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	private ListView listView;
	private SimpleAdapter adapter;
	private DianhuaListInfoAdapter dianhuaAdaper;
	
	private AbHttpUtil abHttp;
	private com.rentezo.aikangdoctor.activity.MyApplication myApp;
	
	/**
	 * Rows for the SimpleAdapter that loadata binds; from and to pair its single title key with
	 * the row's title view.
	 */
	private List<Map<String, Object>> data = new ArrayList();
	public static final String KEY_ORDERTITLE = "key_ordertitle_dianhua";

	private String[] from = new String[] { KEY_ORDERTITLE };
	private int[] to = new int[] { R.id.dianhua_order_itemtitle };
	
	/**
	 * Shared by both request paths: refresh empties it, load-more appends to it, and every adapter
	 * built here wraps it.
	 */
	private List<DianhuaListInfo> dianhuaInfoList = new ArrayList();
	
	/**
	 * Maps each status code to its display label. It is filled in onCreateView, so it is ready
	 * before onResume sends the first request; a code missing from it yields a null label.
	 */
	private HashMap<String, String> map_order_status = new HashMap<String, String>();
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private TextView  noData;
	/**
	 * Offset of the first record requested; it moves in steps of 15, the page size LoadMore
	 * assumes.
	 */
	private int index = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listview, null);
		listView = (ListView) view.findViewById(R.id.listView);
		abHttp = AbHttpUtil.getInstance(getActivity());
		myApp = (com.rentezo.aikangdoctor.activity.MyApplication)this.getActivity().getApplication();
		
		map_order_status.put("2", "待上传材料");
		map_order_status.put("5", "待服务");
		map_order_status.put("8", "服务中");
		map_order_status.put("H", "已结诊");
		map_order_status.put("S", "已取消");
		map_order_status.put("K", "已过期");
		
		noData = (TextView) view.findViewById(R.id.zixun_no_data);
		mAbPullToRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.abPullToRefreshView_order_service);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);

		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.onFooterLoadFinish();

		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads from offset 0 every time the fragment resumes, not only the first time.
		getDianhuaServiceInfo();
	}

	/**
	 * 生产用于测试的数据
	 */
	private void loadata() {
		// Adds rows titled "0", "1" and "2" without clearing data, so each call appends three
		// more.
		for (int i = 0; i < 3; ++i) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put(KEY_ORDERTITLE, ("" + i));
			data.add(item);
		}
		adapter = new SimpleAdapter(getActivity(), data,
				R.layout.doctor_order_service_dianhua_listitem_order, from, to);
		listView.setAdapter(adapter);
		listView.setDividerHeight(3); // 设置行间距
	}
	
	/**
	 * 获取用户中的电话咨询列表
	 */
	private void getDianhuaServiceInfo(){
		// The adapter is reset to the emptied list before the request, so old rows disappear at
		// once rather than when the response arrives.
		index = 0;
		dianhuaInfoList.clear();
		dianhuaAdaper = new DianhuaListInfoAdapter(getActivity(), R.layout.doctor_order_service_dianhua_listitem_order, dianhuaInfoList);
		listView.setAdapter(dianhuaAdaper);
		
		String userid = myApp.getUserId_2();
		String url = "http://api.clinic.example:81/api/Doctors/getInteractionTreatmentList";
		
		AbRequestParams params = new AbRequestParams();
		params.put("userId", userid);
		// These are fixed query fields; recordIndex carries the paging offset as text, and on this
		// path it is always "0".
		params.put("userType", "0");
		params.put("type", "PHONE");
		params.put("recordIndex", index+"");
		abHttp.headpost(url, params, new AbStringHttpResponseListener(){

			@Override
			public void onStart() {
				
			}

		

			@Override
			public void onFinish(){
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// Shows the response body as a toast and only closes the header; the list stays
				// empty.
				Parseutil.showToast(getActivity(), content);
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json2 = new JSONObject(content);
					JSONArray json = json2.getJSONArray("result");
					// An empty first page swaps the list for the noData message; a later non-empty
					// refresh swaps them back.
					if(json.length()==0){							
						noData.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						noData.setText("现在还没有电话咨询订单哦~");
						mAbPullToRefreshView.onHeaderRefreshFinish();
					}else{
						listView.setVisibility(View.VISIBLE);
						noData.setVisibility(View.GONE);	

					for (int i = 0; i < json.length(); i++) {
							
						JSONObject resultJson = json.getJSONObject(i);
						String orderId = resultJson.getString("recordId");
						String orderNo = resultJson.getString("orderNo");
						String serverTime = resultJson.getString("serverTime");
						// serverTime must have at least 12 characters, read as characters 0-3
						// year, 4-5 month, 6-7 day, 8-9 hour and 10-11 minute; a shorter value
						// throws StringIndexOutOfBoundsException.
						serverTime = "服务时间：" + serverTime.substring(0, 4) + "-"
								+ serverTime.substring(4, 6) + "-"
								+ serverTime.substring(6, 8) + " "
								+ serverTime.substring(8, 10) + ":"
								+ serverTime.substring(10, 12);

						String headImg = resultJson.getString("headImg");
						String userName = resultJson.getString("userName")+" 的电话咨询";
						String status = resultJson.getString("status");
						
						String status1 = map_order_status.get(status);
						
							
						// A commentStatus of "1" replaces the label with the reviewed text,
						// whatever the status code was.
						String server_status = resultJson.getString("commentStatus");//1已评价
						if(server_status.equals("1")){
							status1 = "已评价";
						}
						dianhuaInfoList.add(new DianhuaListInfo(orderId, orderNo, status1, userName, serverTime ,headImg,server_status));
						}							

					// Binding a new adapter puts the list back at its top, which suits a full
					// refresh; LoadMore restores the scroll position instead.
					dianhuaAdaper = new DianhuaListInfoAdapter(getActivity(),R.layout.doctor_order_service_dianhua_listitem_order, dianhuaInfoList);
					listView.setAdapter(dianhuaAdaper);
					dianhuaAdaper.notifyDataSetChanged();

					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}
			}
			
		},myApp.getAccess_token());
	
	}

	/** 加载更多 */
	private void LoadMore() {
		// The offset moves before the request is sent. Both failure paths below subtract 15 again,
		// so a retry asks for the same page. Example: after one load-more the offset is 15; a
		// failed second attempt goes 15, then 30, then back to 15.
		index = index +15;
		String userid = myApp.getUserId_2();
		String url = "http://api.clinic.example:81/api/Doctors/getInteractionTreatmentList";
		
		AbRequestParams params = new AbRequestParams();
		params.put("userId", userid);
		params.put("userType", "0");
		params.put("type", "PHONE");
		params.put("recordIndex", index+"");
		abHttp.headpost(url, params, new AbStringHttpResponseListener(){

			@Override
			public void onStart() {
				
			}

		

			@Override
			public void onFinish(){
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Parseutil.showToast(getActivity(), content);
				index = index - 15;
				mAbPullToRefreshView.onFooterLoadFinish();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json2 = new JSONObject(content);
					JSONArray json = json2.getJSONArray("result");
					// An empty page only closes the footer; the offset stays at its advanced value
					// and no rows are added.
					if(json.length()==0){							
						mAbPullToRefreshView.onFooterLoadFinish();
					}else{

					for (int i = 0; i < json.length(); i++) {
							
						JSONObject resultJson = json.getJSONObject(i);
						String orderId = resultJson.getString("recordId");
						String orderNo = resultJson.getString("orderNo");
						String serverTime = resultJson.getString("serverTime");
						serverTime = "服务时间：" + serverTime.substring(0, 4) + "-"
								+ serverTime.substring(4, 6) + "-"
								+ serverTime.substring(6, 8) + " "
								+ serverTime.substring(8, 10) + ":"
								+ serverTime.substring(10, 12);

						String headImg = resultJson.getString("headImg");
						String userName = resultJson.getString("userName")+" 的电话咨询";
						String status = resultJson.getString("status");
						
						String status1 = map_order_status.get(status);
						
							
						String server_status = resultJson.getString("commentStatus");//1已评价
						if(server_status.equals("1")){
							status1 = "已评价";
						}
						dianhuaInfoList.add(new DianhuaListInfo(orderId, orderNo, status1, userName, serverTime, headImg,server_status));
						}							

					// Captures the first visible row and its pixel offset before setAdapter resets
					// the scroll, then restores them afterwards. New rows go at the end of the
					// list, so the positions of existing rows don't shift.
					int firstPos = listView.getFirstVisiblePosition();
					int top = listView.getChildCount() > 0 ? listView.getChildAt(0).getTop() : 0;
					dianhuaAdaper = new DianhuaListInfoAdapter(getActivity(),R.layout.doctor_order_service_dianhua_listitem_order, dianhuaInfoList);
					listView.setAdapter(dianhuaAdaper);
					dianhuaAdaper.notifyDataSetChanged();
					listView.setSelectionFromTop(firstPos, top);

					mAbPullToRefreshView.onFooterLoadFinish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					index = index - 15;
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			}
			
		},myApp.getAccess_token());
	
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Pull-up at the end of the list fetches the next page of 15.
		LoadMore();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Pull-down takes the same full reload path as onResume.
		getDianhuaServiceInfo();
	}
}
