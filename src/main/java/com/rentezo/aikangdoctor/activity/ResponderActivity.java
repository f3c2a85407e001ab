/*
 * Shows the user's quick-answer records in a pull-to-refresh list, fifteen records per page. A
 * header pull calls getUserInfo, and so does every return to the foreground through onResume; it
 * clears the list and loads from offset 0. A footer pull calls LoadMore, which advances the offset
 * and appends. Both requests share index, loadGeneration, the backing list and the ll_progress
 * view. The generation counter stops a load-more reply that arrives after a refresh from being
 * appended to the new list.
 */
package com.rentezo.aikangdoctor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.pullview.AbPullToRefreshView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.aikangdoctor.adapter.QuestionListInfo;
import com.rentezo.aikangdoctor.adapter.QuestionListInfoAdapter;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的接单记录
 */
public class ResponderActivity extends AbActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	private LinearLayout ll_progress;
	private QuestionListInfoAdapter questionAdaper;
	/**
	 * Shared with the adapter and changed in place, always followed by notifyDataSetChanged, so
	 * the adapter keeps seeing the same list object.
	 */
	private List<QuestionListInfo> questionInfoList = new ArrayList<QuestionListInfo>();
	private MyApplication myApp;
	private ListView listView;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ImageView back;
	private LinearLayout noData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.doctor_responder_order_list);
		myApp = (MyApplication) this.getApplication();

		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.abPullToRefreshView_responder_list);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.onFooterLoadFinish();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloading here refetches the list each time the screen becomes visible, and the
		// generation bump discards any load-more still in flight.
		getUserInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void initView() {
		ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
		noData =(LinearLayout) findViewById(R.id.ll_no_data);
		TextView tv = (TextView)findViewById(R.id.tv_no_data);
		tv.setText(R.string.msg_question_no_data);
		listView = (ListView) findViewById(R.id.responder_listView);
		// The no-data layout appears whenever the adapter is empty, including the moment
		// getUserInfo clears the list before its reply arrives.
		listView.setEmptyView(noData);
		questionAdaper = new QuestionListInfoAdapter(this,
				R.layout.doctor_responder_order, questionInfoList);
		listView.setAdapter(questionAdaper);
		back = (ImageView) findViewById(R.id.responder_home_page_nav_service);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				finish();
				overridePendingTransition(R.anim.slide_in_from_left,
						R.anim.slide_out_to_right);
			}
		});
	}

	// 列表偏移量，每次加载更多增加15
	private int index = 0;
	// Incremented on every refresh so that replies to older load-more requests are ignored.
	private int loadGeneration = 0;

	private void getUserInfo() {
		index = 0;
		loadGeneration++;
		// Cleared before the request, so the empty view shows until data returns; with no user id
		// the method stops after ending the header animation.
		questionInfoList.clear();
		questionAdaper.notifyDataSetChanged();
		String userId = myApp.getUserId_2();
		if (null == userId || "".equals(userId)) {
			mAbPullToRefreshView.onHeaderRefreshFinish();
			return;
		}
		MyApi.api_getQuickAnswerList(this, userId, String.valueOf(index),true,
				new MyApi.APICallBack1() {
					@Override
					public void OnSuccess(int statusCode, String content) {
						List<QuestionListInfo> list = QuestionListInfo.parser(content);
						questionInfoList.addAll(list);
						questionAdaper.notifyDataSetChanged();
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
					}

					@Override
					public void OnFailure(int statusCode, String message) {
						Parseutil.showToast(ResponderActivity.this, message);
						mAbPullToRefreshView.onHeaderRefreshFinish();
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
	 * Advances the offset before requesting: after a refresh, index goes 0 to 15, then 30 on the
	 * next pull. A missing user id undoes the step so the next attempt asks for the same page.
	 */
	private void LoadMore() {
		index += 15;
		final int generation = loadGeneration;
		String userId = myApp.getUserId_2();
		if (null == userId || "".equals(userId)) {
			index -= 15;
			return;
		}
		MyApi.api_getQuickAnswerList(this, userId, String.valueOf(index),true,
				new MyApi.APICallBack1() {
					@Override
					public void OnSuccess(int statusCode, String content) {
						// A refresh has run since this request started and reset both list and
						// index, so this older page is dropped instead of appended.
						if (generation != loadGeneration) {
							return;
						}
						List<QuestionListInfo> list = QuestionListInfo.parser(content);
						questionInfoList.addAll(list);
						questionAdaper.notifyDataSetChanged();
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
					}

					@Override
					public void OnFailure(int statusCode, String message) {
						Parseutil.showToast(ResponderActivity.this, message);
						// Rolling back only within the same generation matters: if a refresh reset
						// index to 0 meanwhile, subtracting 15 would leave it at -15.
						if (generation == loadGeneration) {
							index -= 15;
						}
						mAbPullToRefreshView.onFooterLoadFinish();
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

	@Override
	public void onFooterLoad(AbPullToRefreshView arg0) {
		LoadMore();

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView arg0) {
		getUserInfo();
	}
	/**
	 * The progress indicator is a layout inside the screen, not a dialog; each request's OnStart
	 * and OnFinish toggle its visibility.
	 */
	private void startProgressDialog(){
		ll_progress.setVisibility(View.VISIBLE);
	}
	private void stopProgressDialog(){
		ll_progress.setVisibility(View.GONE);
	}
}
