/*
 * Lists incoming friend requests and lets the user accept one from its row. getView shows the
 * request's avatar, name and reason, and turns the tongyi label into an accept button when the
 * status is empty or a grey 已添加 tag when it is 1. Accepting posts the record id to the
 * handleFriendRequest endpoint with the user's access token; when the server answers status 1, the
 * chat SDK's acceptInvitation runs on a new thread and the item's status is then set to 1 on the
 * main thread, which redraws the row as added.
 */
package com.rentezo.aikangdoctor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.easemob.chat.EMChatManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.rentezo.util.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactPersonNewFriendListInfoAdapter extends BaseAdapter {

	private MyApplication myApp;
	private int resourceId;
	private Context mContext;
	/**
	 * Held by reference; acceptance updates an item's status in this list rather than replacing
	 * the item.
	 */
	private List<? extends NewFriendListItem> mData;
	private AbHttpUtil abHttp;

	public ContactPersonNewFriendListInfoAdapter(Context context, int textViewResourceId, List<? extends NewFriendListItem> objects) {
		resourceId = textViewResourceId;
		mContext = context;
		mData = objects;
		// The context is cast to Activity here and in the accept flow, so the adapter must be
		// built with an Activity, not an application context.
		myApp = (MyApplication) ((Activity) mContext).getApplication();
		abHttp = AbHttpUtil.getInstance(mContext);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NewFriendListItem item = (NewFriendListItem) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(resourceId, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.contact_person_doctor_new_friend_name);
			holder.headpic = (ImageView) convertView.findViewById(R.id.contact_person_doctor_new_friend_img);
			holder.reson = (TextView) convertView.findViewById(R.id.contact_person_doctor_new_friend_reson);
			holder.tongyi=(TextView)convertView.findViewById(R.id.contact_person_doctor_new_friend_tongyi);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//设置正常数据
		String head_url = item.getHeadpic();
		ImgUtils.loadDocAvator(head_url, holder.headpic);
		// An empty reason falls back to a default request message.
		holder.reson.setText(StringUtil.isEmpty(item.getReason())?"请求添加你为好友":item.getReason());
		holder.name.setText(item.getName());
		//设置同意
		String status=item.getStatus();
		holder.tongyi.setVisibility(View.VISIBLE);
		final TextView tongyi=holder.tongyi; 
		if(status.equals("")){
			holder.tongyi.setVisibility(View.VISIBLE);
			holder.tongyi.setText("同意");
			// An empty status marks a pending request: the label becomes a blue button with white
			// text that starts acceptance for this row's item.
			holder.tongyi.setBackgroundColor(Color.parseColor("#1E88E5"));
			holder.tongyi.setTextColor(Color.parseColor("#FFFFFF"));
			holder.tongyi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					acceptInvation(item);
					
				}
			});
			
		}else if(status.equals("1")){
			// Status 1 marks an accepted request: the listener is removed so a recycled row cannot
			// start acceptance again, and the background is fully transparent.
			tongyi.setVisibility(View.VISIBLE);
			tongyi.setText("已添加");
			tongyi.setOnClickListener(null);
			tongyi.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			tongyi.setTextColor(Color.parseColor("#CCCCCC"));
		} else if(status.equals("2")){

		}
		return convertView;
	}

	/**
	 * Sends recordId and type 1 through headpost with the access token; the status key of the JSON
	 * reply decides between the chat-side accept and a toast of the server's message.
	 */
	private void acceptInvation(final NewFriendListItem item){
		String url = MyApi.URL_BASE + "api/Doctors/handleFriendRequest";
		AbRequestParams params = new AbRequestParams();
		params.put("recordId", item.getId());
		params.put("type", "1");
		abHttp.headpost(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			// A failed request is ignored, so the row keeps its accept button.
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject result = NBSJSONObjectInstrumentation.init(content);
					if (result.getString("status").equals("1")) {
						// acceptInvitation runs on its own thread and the UI work is posted back
						// with runOnUiThread, because adapter data changes and
						// notifyDataSetChanged belong on the main thread.
						Runnable runnable = new Runnable() {	
							@Override
							public void run() {
								try {
									EMChatManager.getInstance().acceptInvitation(item.getMobile());
									// 列表刷新须在主线程执行
									((Activity) mContext).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Setting the status to 1 before refreshing makes
											// getView draw this row as added.
											item.setStatus("1");
											notifyDataSetChanged();
										}
									});
								} catch (Exception e) {
									// If the chat call throws, the status stays empty so the row
									// still offers the accept button, and a retry toast is shown.
									e.printStackTrace();
									((Activity) mContext).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Parseutil.showToast(mContext, "添加失败，请重试");
										}
									});
								}
							}
						};
						new Thread(runnable).start();
					}else{
						Parseutil.showToast(mContext, result.getString("message"));
					}
				} catch (JSONException e) {
					// A reply that is not JSON or lacks status or message is only printed, and the
					// user sees nothing.
					e.printStackTrace();
				}
			}
		}, myApp.getAccess_token());
	}
	private void accessInvation(final String recordId){
		String url = MyApi.URL_BASE + "api/Doctors/handleFriendRequest";
		AbRequestParams params = new AbRequestParams();
		params.put("recordId", recordId);
		params.put("type", "1");
		abHttp.headpost(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject result = NBSJSONObjectInstrumentation.init(content);
					if (result.getString("status").equals("1")) {
						notifyDataSetChanged();
						String url = MyApplication.URL_MAIN + "api/Doctors/getDocInfo?doctorId="+recordId;
						abHttp.headget(url, null, new AbStringHttpResponseListener() {

							@Override
							public void onFinish() {

							}

							@Override
							public void onFailure(int statusCode, String content, Throwable error) {

							}

							@Override
							public void onSuccess(int statusCode, String content) {
								try {
									JSONObject resultx = NBSJSONObjectInstrumentation.init(content);
									if (resultx.getString("status").equals("1")) {
										notifyDataSetChanged();										
										JSONObject rz = resultx.getJSONObject("result");
										final String mobile=rz.getString("phone");
										Runnable runnable = new Runnable() {	
											@Override
											public void run() {
												try {
													EMChatManager.getInstance().acceptInvitation(mobile);
												} catch (Exception e) {
												}
											}
										};
										new Thread(runnable).start();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}			
							}
							@Override
							public void onStart() {

							}

						}, myApp.getAccess_token());
					}else{
						Parseutil.showToast(mContext, result.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, myApp.getAccess_token());
	}
	private class ViewHolder {
		public TextView name;
		public ImageView headpic;
		public TextView reson;
		public TextView tongyi;

	}
}
