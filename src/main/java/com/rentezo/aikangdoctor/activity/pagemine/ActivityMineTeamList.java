/*
 * Shows the teams returned for myApp.getUserId_2() in a pull-to-refresh list, and opens either a
 * team's detail screen or the team creation screen. initData fetches from offset 0 and replaces
 * the list, while loadMore fetches from offset m_Data.size() and appends. Both call
 * MyApi.api_getMyTeamList with callbacks that show and hide the ll_progress overlay. m_Data is the
 * same object the adapter reads, so every change to it is followed by notifyDataSetChanged. The
 * list is fetched in onCreate and again in every onResume, and the tapped team's id is handed on
 * through the application's parameter store.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.pullview.AbPullToRefreshView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.RO.RO_TeamListItem;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.rentezo.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的专家团队列表
 */
public class ActivityMineTeamList extends AbActivity implements View.OnClickListener,
	AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener,
	AdapterView.OnItemClickListener {

	private LinearLayout ll_progress;
	private ListView lv_list;
	private AbPullToRefreshView rv_pull;
	
	private TeamsAdapter m_Adapter;
	/**
	 * Backing list shared by reference with m_Adapter; it only changes inside the API success
	 * callbacks, each of which then calls notifyDataSetChanged.
	 */
	private ArrayList<RO_TeamListItem> m_Data = new ArrayList<RO_TeamListItem>();
	/**
	 * Offset sent with each list request: 0 for a fresh load, or the current item count when
	 * loading more.
	 */
	private int index = 0;
	
	private MyApplication myApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setAbContentView(R.layout.act_mine_team_list);
		myApp = (MyApplication) getApplication();
		initView();
		initData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);	//umeng
		// Refetches from offset 0 on every resume, so coming back from the create or detail screen
		// rebuilds the list; on first launch this follows the fetch already made in onCreate.
		initData();
	}
	
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);	//umeng
	}
	
	private void initView(){
		ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
		((ImageView) findViewById(R.id.img_back)).setOnClickListener(this);
		((ImageView) findViewById(R.id.img_add)).setOnClickListener(this);
		lv_list = (ListView) findViewById(R.id.lv_teams);
		((TextView) findViewById(R.id.tv_empty)).setText("还没有专家团队");
		// The ListView shows ll_empty, with the text set above, whenever the adapter reports zero
		// rows.
		lv_list.setEmptyView((LinearLayout) findViewById(R.id.ll_empty));
		m_Adapter = new TeamsAdapter(this, m_Data);
		lv_list.setAdapter(m_Adapter);
		lv_list.setOnItemClickListener(this);
		rv_pull = (AbPullToRefreshView) findViewById(R.id.rv_pull);
		rv_pull.setOnHeaderRefreshListener(this);
		rv_pull.setOnFooterLoadListener(this);
		rv_pull.onFooterLoadFinish();
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.img_back:
			this.finish();
			this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			break;
		case R.id.img_add:
			addTeam();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The Intent carries no extras; the tapped team's id is put under "TeamId" in the
		// application's parameter store before the detail activity starts.
		Intent intent = new Intent(ActivityMineTeamList.this, ActivityMineTeam.class);
		myApp.setParam("TeamId", m_Data.get(position).getId());
		startActivity(intent);
		this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}
	
	/**
	 * 初始化数据列表
	 */
	private void initData() {
		// Resetting the offset to 0, then clearing m_Data in OnSuccess, makes this a full reload;
		// on failure the old rows stay and a toast shows the message.
		index = 0;
		MyApi.api_getMyTeamList(this, index, myApp.getUserId_2(), "", new MyApi.APICallBack1() {
			@Override
			public void OnSuccess(int statusCode, String content) {
				List<RO_TeamListItem> lists = RO_TeamListItem.parserList(content);
				m_Data.clear();
				m_Data.addAll(lists);
				m_Adapter.notifyDataSetChanged();
			}
			
			@Override
			public void OnFailure(int statusCode, String message) {
				Parseutil.showToast(ActivityMineTeamList.this, message);
			}

			@Override
			public void OnStart() {
				startProgressDialog();
			}

			@Override
			public void OnFinish() {
				stopProgressDialog();
			}
		});
	}
	
	/**
	 * 无限加载
	 */
	private void loadMore() {
		// Offset equals the number of rows already held: with 10 teams loaded the request asks
		// from index 10, and OnSuccess appends whatever comes back, so an empty reply leaves the
		// list as it was.
		index = m_Data.size();
		MyApi.api_getMyTeamList(this, index, myApp.getUserId_2(), "", new MyApi.APICallBack1() {
			@Override
			public void OnSuccess(int statusCode, String content) {
				List<RO_TeamListItem> lists = RO_TeamListItem.parserList(content);
				m_Data.addAll(lists);
				m_Adapter.notifyDataSetChanged();
			}
			
			@Override
			public void OnFailure(int statusCode, String message) {
				Parseutil.showToast(ActivityMineTeamList.this, message);
			}

			@Override
			public void OnStart() {
				startProgressDialog();
			}

			@Override
			public void OnFinish() {
				stopProgressDialog();
			}
		});
	}
	
	/**
	 * 添加新团队
	 */
	private void addTeam() {
		Intent intent = new Intent(ActivityMineTeamList.this, ActivityMineTeamCreate.class);
		startActivity(intent);
		this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}
	
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The footer is reset right after loadMore returns rather than in OnFinish, so the footer
		// state does not wait for the request's outcome.
		loadMore();
		rv_pull.onFooterLoadFinish();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		initData();
		// Header refresh reloads from offset 0 and ends both the header and footer states at once.
		rv_pull.onHeaderRefreshFinish();
		rv_pull.onFooterLoadFinish();
	}
	
	/**
	 * ll_progress serves as the progress indicator for both requests: OnStart shows it and
	 * OnFinish hides it.
	 */
	private void startProgressDialog() {
		ll_progress.setVisibility(View.VISIBLE);
	}
	private void stopProgressDialog() {
		ll_progress.setVisibility(View.GONE);
	}
	
	private class TeamsAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * Same list object as the activity's m_Data, not a copy, so the activity's clear and
		 * addAll calls show up here.
		 */
		private ArrayList<RO_TeamListItem> mData;
		
		public TeamsAdapter(Context context, ArrayList<RO_TeamListItem> data) {
			mContext = context;
			mData = data;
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
			// Row id is only the position; the team's own id is not used.
			return position;
		}
		
		private class ViewHolder {
			public TextView tv_name;
			public TextView tv_expertise;
			public TextView tv_content;
			public ImageView img_1;
			public ImageView img_2;
			public ImageView img_3;
			public TextView tv_precount;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RO_TeamListItem item = (RO_TeamListItem) getItem(position);
			ViewHolder holder;
			if(convertView == null) {
				// Each new row is inflated once and its children cached in a ViewHolder tag, so
				// recycled rows skip the findViewById calls.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_team, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_expertise = (TextView) convertView.findViewById(R.id.tv_expertise);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_precount = (TextView) convertView.findViewById(R.id.tv_precount);
				holder.img_1 = (ImageView) convertView.findViewById(R.id.img_1);
				holder.img_2 = (ImageView) convertView.findViewById(R.id.img_2);
				holder.img_3 = (ImageView) convertView.findViewById(R.id.img_3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(item.getName());		//团队名称
			// Comma-separated specialties are shown with bars: "A,B" becomes "A | B".
			holder.tv_expertise.setText(item.getExpertise().replaceAll(",", " | "));	//所属专业
			String content = item.getContent();	//内容
			// Content that StringUtil.getLength measures as longer than 80 is cut with
			// StringUtil.subString and given "..."; only the displayed text changes, not the item.
			if(StringUtil.getLength(content)>80)
				content = StringUtil.subString(content, 1, 80)+"...";
			holder.tv_content.setText(content);
			//先隐藏全部头像
			holder.img_1.setVisibility(View.GONE);
			holder.img_2.setVisibility(View.GONE);
			holder.img_3.setVisibility(View.GONE);
			//第一个头像 - 主任
			if(item.getManager()!=null) {
				// Slot one holds only the manager's avatar and stays hidden when getManager() is
				// null.
				ImgUtils.loadDocAvator(item.getManager().getImgUrl(), holder.img_1);
				holder.img_1.setVisibility(View.VISIBLE);
				holder.img_1.setBackgroundResource(R.drawable.a_bg_round_gray);
				holder.img_1.setPadding(4, 4, 4, 4);
			}
			//第二个头像 - 副主任|第一个成员
			String img1 = "";
			String img2 = "";
			if(item.getAssises().size()>0) {	//有副主任
				img1 = item.getAssises().get(0).getImgUrl();
				if(item.getAssises().size()>1) {	//多个副主任
					img2 = item.getAssises().get(1).getImgUrl();
				} else if(item.getMembers().size()>0) {	//有个成员
					img2 = item.getMembers().get(0).getImgUrl();
				}
			} else {
				//没有副主任
				if(item.getMembers().size()>0) img1 = item.getMembers().get(0).getImgUrl();
				if(item.getMembers().size()>1) img2 = item.getMembers().get(1).getImgUrl();
			}
			if(!img1.equals("")) {
				ImgUtils.loadDocAvator(img1, holder.img_2);
				holder.img_2.setVisibility(View.VISIBLE);
				holder.img_2.setBackgroundResource(R.drawable.a_bg_round_gray);
				holder.img_2.setPadding(4, 4, 4, 4);
			}
			if(!img2.equals("")) {
				ImgUtils.loadDocAvator(img2, holder.img_3);
				holder.img_3.setVisibility(View.VISIBLE);
				holder.img_3.setBackgroundResource(R.drawable.a_bg_round_gray);
				holder.img_3.setPadding(4, 4, 4, 4);
			}
			holder.tv_precount.setText("预约量："+item.getPreCount()+"人");
			return convertView;
		}
		
	}
	
}
