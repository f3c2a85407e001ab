/*
 * Shows one community's page: it fetches the community's index info, fills the header (image,
 * name, member and topic counts, join state, up to two hot topics), then loads a paged list of top
 * topics into the ListView. Pulling the header calls getdata to reload everything, and pulling the
 * footer calls LoadMore to append the next page of 15. getdata must run first, because it creates
 * abHttpUtil and communityIndexInfo, which jionShequ, initview and LoadMore all use. The static
 * isJoin flag holds the last known join state and is exposed through static accessors.
 */
package com.rentezo.aikangdoctor.activity.pagecommunity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.view.pullview.AbPullToRefreshView;
import com.rentezo.adapter.MyListviewAdapter;
import com.rentezo.aikangdoctor.activity.Activity_Comment;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.main.DoctorLoginActivity;
import com.rentezo.aikangdoctor.activity.main.Fragment_kangaiCommunity;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.CommunityIndexInfo;
import com.rentezo.model.TopTopic;
import com.rentezo.model.Topic;
import com.rentezo.model.Topiclist;
import com.rentezo.util.Parseutil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_kangaiCommunity_item extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	private ListView listView;
	private List<Map<String, Object>> d = new ArrayList<Map<String, Object>>();
	private String[] from = { "tv_topic_title" };
	/**
	 * Record offset sent as recordIndex to getTopTopic. getdata resets it to 0, and each footer
	 * load adds 15, undoing that step if the load fails.
	 */
	private int index = 0;
	private int[] to = { R.id.tv_topic_title };
	private ImageView img_kangaishequ;
	private AbHttpUtil abHttpUtil;
	private AbImageLoader abImageLoader;
	private TextView tv_kangaishequ;
	private TextView tv_community_member_num;
	private TextView tv_topic_num;
	private TextView tv_join;
	/**
	 * Topic list backing the adapter. initview replaces it with the first page, and LoadMore
	 * appends later pages to it.
	 */
	private ArrayList<Topiclist> data;
	/**
	 * Static, so every instance shares it: 1 after a join or when the server reports the user as
	 * joined, 0 otherwise.
	 */
	private static int isJoin=0;
	/** 刷新View */
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private SharedPreferences preferences;
	private MyApplication myApp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		// When the saved state carries isConflict=true, no view is inflated, no listeners or
		// requests are set up, and null is returned.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)){
		}else{
			view = inflater.inflate(R.layout.activity_community_refreshview, null);
			myApp=(MyApplication) getActivity().getApplication();
			listView = (ListView) view.findViewById(R.id.listview_community);
			hotTopic_01 = (LinearLayout) view.findViewById(R.id.tv_topic_hot_topic_01);
			hotTopic_02 = (LinearLayout) view.findViewById(R.id.tv_topic_hot_topic_02);
			hotTopic_line = (TextView) view.findViewById(R.id.tv_topic_hot_topic_line);
			hotTopic_01_tittle = (TextView) view.findViewById(R.id.tv_topic_hot_topic_01_tittle);
			hotTopic_02_tittle = (TextView) view.findViewById(R.id.tv_topic_hot_topic_02_tittle);
			img_kangaishequ = (ImageView) view.findViewById(R.id.img_kangaishequ_img);
			tv_kangaishequ = (TextView) view.findViewById(R.id.tv_kangaishequ);
			tv_community_member_num = (TextView) view.findViewById(R.id.tv_community_member_num);
			tv_topic_num = (TextView) view.findViewById(R.id.tv_topic_num);
			tv_join=(TextView) view.findViewById(R.id.tv_join);
			tv_join.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					myApp=(MyApplication) getActivity().getApplication();
					// An empty user id opens DoctorLoginActivity instead of sending the join
					// request.
					if(myApp.getUserId_2().equals("")){
						Intent intent_quit=new Intent(getActivity(),DoctorLoginActivity.class);
						startActivity(intent_quit); 
					}else{
						jionShequ();
					}
				}
			});
			// 刷新
			mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.abPullToRefreshView_community);
			mAbPullToRefreshView.setOnHeaderRefreshListener(this);
			mAbPullToRefreshView.setOnFooterLoadListener(this);
			mAbPullToRefreshView.onFooterLoadFinish();
			// Besides loading data, this creates abHttpUtil and abImageLoader, which later
			// requests need.
			getdata();
		}

		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads only once after the parent fragment sets its publish flag to 1, then clears the
		// flag so later resumes skip the reload.
		if (Fragment_kangaiCommunity.getPublish_c()==1) {
			getdata();
			Fragment_kangaiCommunity.setPublish_c(0);
		}
	};
	private CommunityIndexInfo communityIndexInfo;
	private TextView hotTopic_02_tittle;
	private TextView hotTopic_line;
	private TextView hotTopic_01_tittle;
	private LinearLayout hotTopic_02;
	private LinearLayout hotTopic_01;
	private MyListviewAdapter adapter;

	private void jionShequ() {
		// Ignores taps until getdata has parsed the community info, since the request needs its
		// community id.
		if (communityIndexInfo == null) {
			return;
		}
		String userId=myApp.getUserId_2();
		String communityId=communityIndexInfo.getCommunityId();
		String url="http://www.clinic.example:81/api/Community/joinCommunity?communityId="+communityId+"&userId="+userId;
		abHttpUtil.headget(url, null, new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					String status = json.getString("status");
					// On status "1" the shown member count is parsed from the TextView and
					// incremented locally, e.g. "12" becomes "13", without refetching from the
					// server.
					if (status.equals("1")) {
						tv_join.setText("已加入");
						isJoin=1;
						tv_community_member_num.setText(String.valueOf(Integer.parseInt(tv_community_member_num.getText().toString())+1));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// The toast shows the raw response content from the failed request.
				Parseutil.showToast(getActivity(),content);
			}
		},myApp.getAccess_token());
	}
	/**
	 * Needs communityIndexInfo to be set; getdata calls it only after parsing succeeds.
	 */
	private void initview() {
		// A community image given as the literal text "null" is skipped, so the ImageView keeps
		// its layout image.
		if (!communityIndexInfo.getCommunityImg().equals("null")) {
			abImageLoader.display(img_kangaishequ, communityIndexInfo.getCommunityImg(), 48, 48);
		}
		tv_kangaishequ.setText(communityIndexInfo.getCommunityName());
		tv_community_member_num.setText(communityIndexInfo.getMemberNum());
		tv_topic_num.setText(communityIndexInfo.getTopicNum());
		// Only the exact string "1" counts as joined; any other value shows the join label and
		// sets isJoin to 0.
		if (communityIndexInfo.getJoined().equals("1")) {
			tv_join.setText("已加入");
			isJoin=1;
		}else {
			tv_join.setText("加入");
			isJoin=0;
		}
		// Requests the first page of top topics. index was reset to 0 by getdata just before, and
		// the result replaces the adapter through loadData. Failures are ignored.
		String url="http://www.clinic.example:81/api/Community/getTopTopic?communityId="+communityIndexInfo.getCommunityId()+"&recordIndex="+index;
		abHttpUtil.headget(url, null, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				TopTopic toplist = Parseutil.ParseTopTopic(content);
				data = toplist.getTopiclist();
				loadData(data);
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				
			}
		}, myApp.getAccess_token());
		
	}

	private void getdata() {
		// Resetting the offset means a refresh starts paging again from the first record.
		index=0;
		abHttpUtil = AbHttpUtil.getInstance(getActivity());
		abImageLoader = new AbImageLoader(getActivity());
		preferences = getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
		String url = "http://www.clinic.example:81/api/Community/getCommunityIndexInfo?userid="+myApp.getUserId_2()+"&client=D";
		abHttpUtil.headget(url, null, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// Clearing d and the hot-topic layout are redone on every reload, so the header
				// always matches the latest response.
				communityIndexInfo = Parseutil.ParseCommunityindexinfo(content);
				d.clear();
				// Captured as final so the click listeners below read the topic ids when tapped.
				final ArrayList<Topic> topList = communityIndexInfo.getTopList();
				// At most two hot topics are shown even when more arrive. With two or more, each
				// title longer than 20 characters is cut to its first 20 and "..." is added, so a
				// 25-character title becomes 23 characters.
				if (topList.size() >= 2) {
					hotTopic_01.setVisibility(View.VISIBLE);
					hotTopic_02.setVisibility(View.VISIBLE);
					hotTopic_line.setVisibility(View.VISIBLE);
					String top_01 = topList.get(0).getTopicTitle();
					String top_02 = topList.get(1).getTopicTitle();
					if (top_01 != null && top_01.length() > 20) {
						top_01 = top_01.substring(0, 20) + "...";
					}
					if (top_02 != null && top_02.length() > 20) {
						top_02 = top_02.substring(0, 20) + "...";
					}
					hotTopic_01_tittle.setText(top_01);
					hotTopic_02_tittle.setText(top_02);
					hotTopic_01.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), Activity_Comment.class);
							intent.putExtra("comment_recordid", topList.get(0).getTopicId());
							startActivity(intent);
						}
					});
					hotTopic_02.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), Activity_Comment.class);
							intent.putExtra("comment_recordid", topList.get(1).getTopicId());
							startActivity(intent);
						}
					});
				} else if (topList.size() == 1) {
					hotTopic_01.setVisibility(View.VISIBLE);
					hotTopic_02.setVisibility(View.GONE);
					hotTopic_line.setVisibility(View.GONE);
					// A single hot topic is shown at full length, without the 20-character cut.
					hotTopic_01_tittle.setText(topList.get(0).getTopicTitle());
					hotTopic_01.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), Activity_Comment.class);
							intent.putExtra("comment_recordid", topList.get(0).getTopicId());
							startActivity(intent);
						}
					});
				} else {
					hotTopic_01.setVisibility(View.GONE);
					hotTopic_02.setVisibility(View.GONE);
					hotTopic_line.setVisibility(View.GONE);
				}
				// Stores the community id under "communityid" in the "first_pref" preferences.
				// commit writes it synchronously.
				preferences.edit().putString("communityid", communityIndexInfo.getCommunityId()).commit();
				initview();
				// Both the header and footer indicators are finished, whichever gesture started
				// this load.
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// On failure only the header indicator is finished, and the error content is shown
				// as a toast.
				mAbPullToRefreshView.onHeaderRefreshFinish();
				Parseutil.showToast(getActivity(),content);
			}

			@Override
			public void onFinish() {

			}
		}, myApp.getAccess_token());

	}

	// 加载Adapter
	private void loadData(ArrayList<Topiclist> toplist) {
		 // A new adapter is made on each call, so pages appended by LoadMore are dropped on
		 // refresh.
		 adapter = new MyListviewAdapter(getActivity(),toplist);
		listView.setAdapter(adapter);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		getdata();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		LoadMore();
	}

	private void LoadMore() {
		// Before the community info is loaded there is no id to page with, so the footer is simply
		// closed.
		if (communityIndexInfo == null) {
			mAbPullToRefreshView.onFooterLoadFinish();
			return;
		}
		// The offset advances before the request, e.g. from 0 to 15 for the second page.
		index+=15;
		String url = "http://www.clinic.example:81/api/Community/getTopTopic?communityId="+communityIndexInfo.getCommunityId()+"&recordIndex="+index;
		abHttpUtil.headget(url, null, new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				// If the first page never arrived there is nothing to append to, so the offset is
				// rolled back for the next attempt.
				if (data==null||adapter==null) {
					index-=15;
					mAbPullToRefreshView.onFooterLoadFinish();
				}else if (content==null||content.equals("null")) {
					mAbPullToRefreshView.onFooterLoadFinish();
				}else {
					TopTopic toplist = Parseutil.ParseTopTopic(content);
					// New topics are appended to the list the adapter already holds, and
					// notifyDataSetChanged redraws it in place.
					data.addAll(toplist.getTopiclist());
					adapter.notifyDataSetChanged();
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Rolling back keeps index pointing at the last page that loaded, so a retry asks
				// for the same offset again.
				index-=15;
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		}, myApp.getAccess_token());
	}

	/**
	 * Returns the shared join flag: 1 for joined, 0 otherwise.
	 */
	public static int getIsJoin() {
		return isJoin;
	}
	/**
	 * Writes the static flag directly, so it changes the value for every instance.
	 */
	public static void setIsJoin(int isJoin) {
		Fragment_kangaiCommunity_item.isJoin = isJoin;
	}

}
