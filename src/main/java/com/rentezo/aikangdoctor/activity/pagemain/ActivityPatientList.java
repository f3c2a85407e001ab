/*
 * Shows a doctor's patients and fans in one list, with two tab buttons that switch which adapter
 * the ListView uses, and mIndex recording the active tab. Both lists are fetched through MyApi
 * when the screen is created and again on every resume. Each adapter wraps the activity's own data
 * list, so the network callbacks refill those lists in place and then notify. The search box
 * filters only the active tab's adapter. Pull-down refreshes the active tab, while pull-up pages
 * only the fans list, using the current row count as the offset.
 */
package com.rentezo.aikangdoctor.activity.pagemain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.pullview.AbPullToRefreshView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.pagecontact.ActivityContactPatientInfo;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.RO.RO_MyFans;
import com.rentezo.model.RO.RO_MyFriend;
import com.rentezo.util.ActivityUtils;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.rentezo.view.HeBoSearch;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivityPatientList extends AbActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {

	private ListView lv_list;
	private Button btn_patient, btn_fans;
	private LinearLayout ll_progress, ll_search;
	private HeBoSearch mSearch;
	/**
	 * These list objects are handed to the adapters by reference, so they must be cleared and
	 * refilled rather than reassigned, or the adapters would keep showing the old lists.
	 */
	private List<RO_MyFriend> m_patient_data = new ArrayList<RO_MyFriend>();
	private List<RO_MyFans> m_fans_data = new ArrayList<RO_MyFans>();
	/**
	 * 0 selects the patient tab and 1 the fans tab; search, item clicks, refresh and load-more all
	 * branch on it.
	 */
	private int mIndex = 0;
	private AbPullToRefreshView pv_pull = null;// 上下拉控件
	private MyAdapter m_patient_adapter;
	private MyFansAdapter m_fans_adapter;
	/**
	 * Offset sent to the fans request: 0 for a refresh, or the current row count for load-more,
	 * e.g. 20 loaded rows make the next request ask from "20".
	 */
	private int fansIndex = 0; 
	private MyApplication myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.act_patient_list);
		myApp = (MyApplication) getApplication();
		ActivityUtils.setupUI(this, findViewById(R.id.root_layout));
		initView();
		// initView must run first, because the request callbacks use the adapters and the search
		// view it creates.
		getListData(); 
		initData();
	}

	private void initData() {
	}

	private void initView() {
		ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		ImageView img_search = (ImageView) findViewById(R.id.img_search);
		img_search.setOnClickListener(this);
		mSearch = (HeBoSearch) findViewById(R.id.heBoSearch1);
		mSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				String sFilter = newText.toString();
				// A non-empty query filters the active tab's adapter, while an empty query
				// restores that adapter's full list.
				if (sFilter != null && !"".equals(sFilter)) {
					if (mIndex == 0)
						m_patient_adapter.setTextFilter(sFilter);
					else
						m_fans_adapter.setTextFilter(sFilter);
				} else {
					if (mIndex == 0)
						m_patient_adapter.clearTextFilter();
					else
						m_fans_adapter.clearTextFilter();
				}
				return false;
			}
		});
		lv_list = (ListView) findViewById(R.id.lv_list);
		TextView tv_empty = (TextView) findViewById(R.id.tv_empty);
		tv_empty.setText("没有人找你咨询，开通服务和患者互动吧~");
		// Makes the loading layout the list's empty view, so it shows until pageChange swaps in
		// the normal empty view.
		startProgressDialog();
		m_patient_adapter = new MyAdapter(this, m_patient_data);
		m_fans_adapter = new MyFansAdapter(this, m_fans_data);
		lv_list.setOnItemClickListener(this);
		// The patient adapter is attached first, matching the initial mIndex of 0.
		lv_list.setAdapter(m_patient_adapter);
		btn_patient = (Button) findViewById(R.id.btn_my_patient);
		btn_fans = (Button) findViewById(R.id.btn_my_fans);
		btn_patient.setOnClickListener(this);
		btn_fans.setOnClickListener(this);
		// 初始化下拉刷新
		pv_pull = (AbPullToRefreshView) findViewById(R.id.rv_pull);
		pv_pull.setOnHeaderRefreshListener(this);
		pv_pull.setOnFooterLoadListener(this);
		pv_pull.onFooterLoadFinish();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			break;
		case R.id.img_search:
			// Toggles the search bar; hiding it also clears the query.
			if (ll_search.getVisibility() == View.GONE) {
				ll_search.setVisibility(View.VISIBLE);
			} else {
				ll_search.setVisibility(View.GONE);
				mSearch.clearSearch();
			}
			break;
		case R.id.btn_my_patient:
			// The query is cleared before switching tabs, because a filter only applies to the
			// adapter of the tab it was typed on.
			mSearch.clearSearch();
			mIndex = 0;
			pageChange(mIndex);
			break;
		case R.id.btn_my_fans:
			mSearch.clearSearch();
			mIndex = 1;
			pageChange(mIndex);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String d_id;
		// The row's user id is read from the active tab's list and passed to
		// ActivityContactPatientInfo as the "doctor_id" extra.
		if (mIndex == 0)
			d_id = m_patient_data.get(position).getUserid();
		else
			d_id = m_fans_data.get(position).getUserid();
		Intent toWriting = new Intent(this, ActivityContactPatientInfo.class);
		toWriting.putExtra("doctor_id", d_id);
		startActivity(toWriting);
		overridePendingTransition(R.anim.slide_in_from_right,
				R.anim.slide_out_to_left);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView pull) {
		// The fans tab reloads from offset 0 and the patient tab reloads its whole list; both
		// finish calls run right after the request is issued, not in its callbacks.
		if (mIndex == 1) {
			getFansListData(false);
		} else {
			getPatientListData();
		}
		pull.onHeaderRefreshFinish();
		pull.onFooterLoadFinish();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView pull) {
		// Only the fans list is paged, so on the patient tab this just ends the footer animation.
		if (mIndex == 1) {
			getFansListData(true);
		}
		pull.onFooterLoadFinish();
	}

	/**
	 * Binds RO_MyFriend rows into item_patient, including one badge for each service the patient
	 * has.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<RO_MyFriend> mData;
		private List<RO_MyFriend> mCopy;
		private Context mContext;

		public MyAdapter(Context context, List<RO_MyFriend> data) {
			mContext = context;
			this.mData = data;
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
		@SuppressLint({ "InflateParams", "DefaultLocale" })
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// View-holder pattern: child views are looked up only when a row is first inflated and
			// are reused from the tag afterwards.
			RO_MyFriend item = (RO_MyFriend) getItem(position);

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_patient, null);
				holder = new ViewHolder();

				holder.name = (TextView) convertView
						.findViewById(R.id.contact_person_patients_name);
				holder.sex = (TextView) convertView
						.findViewById(R.id.contact_person_patients_sex);
				holder.age = (TextView) convertView
						.findViewById(R.id.contact_person_patients_age);
				holder.jiBing = (TextView) convertView
						.findViewById(R.id.contact_person_patients_jibing);
				holder.headPic = (ImageView) convertView
						.findViewById(R.id.contact_person_patients_img);
				// Hidden only at inflation, which is enough because recycled rows keep that state.
				ImageView img_right = (ImageView) convertView.findViewById(R.id.img_right);
				img_right.setVisibility(View.GONE);
				holder.tv_freeask = (TextView) convertView.findViewById(R.id.tv_freeask);
				holder.tv_free = (TextView) convertView.findViewById(R.id.tv_free);
				holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
				holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
				holder.tv_plus = (TextView) convertView.findViewById(R.id.tv_plus);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String head_url = item.getHeadImage();
			ImgUtils.loadPatientAvator(head_url, holder.headPic);
			// The literal text "null" is treated the same as a missing name.
			if (item.getUserName() != null
					&& !item.getUserName().equals("null"))
				holder.name.setText(item.getUserName());
			else
				holder.name.setText("");
			if (item.getGender() != null) {
				String sex = item.getGender();
				// Gender is compared case-insensitively: "m" or "M" gives 男, and any other
				// non-null value, such as "F" or "", gives 女.
				holder.sex.setText(sex.toUpperCase().equals("M") ? "男" : "女");
			} else {
				holder.sex.setText("");
			}
			// The age is shown with the 岁 suffix and no null check, e.g. 35 becomes "35岁".
			holder.age.setText(item.getAge() + "岁");
			if (item.getDiseaseName() != null
					&& !item.getDiseaseName().equals("null")) {
				String jb = item.getDiseaseName();
				// Disease names longer than 15 characters keep their first 15 and gain "...", so a
				// 20-character name is shown as 18 characters.
				if (jb.length() > 15) {
					jb = jb.substring(0, 15) + "...";
				}
				holder.jiBing.setText(jb);
			} else {
				holder.jiBing.setText("");
			}
			
			// Visibility is set on every bind, because a recycled row would otherwise keep the
			// badges of the patient it last showed.
			holder.tv_freeask.setVisibility(item.getHasFreeAskService()?View.VISIBLE:View.GONE);
			holder.tv_free.setVisibility(item.getHasFreeService()?View.VISIBLE:View.GONE);
			holder.tv_text.setVisibility(item.getHasTextService()?View.VISIBLE:View.GONE);
			holder.tv_phone.setVisibility(item.getHasPhoneService()?View.VISIBLE:View.GONE);
			holder.tv_plus.setVisibility(item.getHasPlusService()?View.VISIBLE:View.GONE);
			
			return convertView;
		}

		/**
		 * A search's first filter call snapshots the loaded rows into mCopy, later calls rebuild
		 * mData from that snapshot, and clearing gives them back. mData is the activity's own list
		 * object, so onItemClick positions always refer to the rows currently shown.
		 */
		public void clearTextFilter() {
			// With no search in progress, this snapshots the current rows and copies them straight
			// back, so nothing changes except that the normal empty view is restored.
			if (mCopy == null) {
				mCopy = new ArrayList<RO_MyFriend>();
				mCopy.addAll(mData);
			}
			mData.clear();
			mData.addAll(mCopy);
			mCopy = null;
			notifyDataSetChanged();
			lv_list.setEmptyView((LinearLayout) findViewById(R.id.ll_empty));
		}

		/**
		 * Matching uses a case-sensitive String.contains on the name or the disease name. Because
		 * the snapshot is taken only once, typing "张" and then "张三" filters the full list both
		 * times rather than the previous result.
		 */
		public void setTextFilter(String sFilter) {
			if (mCopy == null) {
				mCopy = new ArrayList<RO_MyFriend>();
				mCopy.addAll(mData);
			}
			mData.clear();
			for (RO_MyFriend item : mCopy) {
				if ((item.getUserName() != null && item.getUserName().contains(sFilter))
						|| (item.getDiseaseName() != null && item.getDiseaseName().contains(sFilter))) {
					mData.add(item);
				}
			}
			if (mData.size() < 1) {
				// Once no row matches, the list's empty view becomes the no-result text;
				// clearTextFilter switches it back.
				lv_list.setEmptyView((TextView) findViewById(R.id.tv_nodata));
			}
			notifyDataSetChanged();
		}

		private class ViewHolder {
			public TextView age;
			public TextView sex;
			public TextView name;
			public ImageView headPic;
			public TextView jiBing;
			public TextView tv_freeask,tv_free,tv_text;
			public TextView tv_phone,tv_plus;
		}
	}

	/**
	 * Works like MyAdapter for RO_MyFans rows, but without the service badges and with filtering
	 * by name only.
	 */
	private class MyFansAdapter extends BaseAdapter {
		private List<RO_MyFans> mData;
		private List<RO_MyFans> mCopy;
		private Context mContext;

		public MyFansAdapter(Context context, List<RO_MyFans> data) {
			mContext = context;
			this.mData = data;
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
		@SuppressLint({ "InflateParams", "DefaultLocale" })
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			RO_MyFans item = (RO_MyFans) getItem(position);

			// The same item_patient layout is used, but img_right and the badges are never
			// touched, so they keep the layout's own visibility.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_patient, null);
				holder = new ViewHolder();

				holder.name = (TextView) convertView
						.findViewById(R.id.contact_person_patients_name);
				holder.sex = (TextView) convertView
						.findViewById(R.id.contact_person_patients_sex);
				holder.age = (TextView) convertView
						.findViewById(R.id.contact_person_patients_age);
				holder.jiBing = (TextView) convertView
						.findViewById(R.id.contact_person_patients_jibing);
				holder.headPic = (ImageView) convertView
						.findViewById(R.id.contact_person_patients_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String head_url = item.getHeadImage();
			ImgUtils.loadPatientAvator(head_url, holder.headPic);
			if (item.getUserName() != null
					&& !item.getUserName().equals("null"))
				holder.name.setText(item.getUserName());
			else
				holder.name.setText("");
			if (item.getGender() != null) {
				String sex = item.getGender();
				holder.sex.setText(sex.toUpperCase().equals("M") ? "男" : "女");
			} else {
				holder.sex.setText("");
			}
			holder.age.setText(item.getAge() + "岁");
			if (item.getDiseaseName() != null
					&& !item.getDiseaseName().equals("null")) {
				String jb = item.getDiseaseName();
				if (jb.length() > 15) {
					jb = jb.substring(0, 15) + "...";
				}
				holder.jiBing.setText(jb);
			} else {
				holder.jiBing.setText("");
			}
			return convertView;
		}

		public void clearTextFilter() {
			if (mCopy == null) {
				mCopy = new ArrayList<RO_MyFans>();
				mCopy.addAll(mData);
			}
			mData.clear();
			mData.addAll(mCopy);
			mCopy = null;
			notifyDataSetChanged();
			lv_list.setEmptyView((LinearLayout) findViewById(R.id.ll_empty));
		}

		public void setTextFilter(String sFilter) {
			if (mCopy == null) {
				mCopy = new ArrayList<RO_MyFans>();
				mCopy.addAll(mData);
			}
			mData.clear();
			for (RO_MyFans item : mCopy) {
				// Fans are matched on the name alone, since disease names are shown but not
				// searched.
				if (item.getUserName() != null && item.getUserName().contains(sFilter)) {
					mData.add(item);
				}
			}
			if (mData.size() < 1) {
				lv_list.setEmptyView((TextView) findViewById(R.id.tv_nodata));
			}
			notifyDataSetChanged();
		}

		private class ViewHolder {
			public TextView age;
			public TextView sex;
			public TextView name;
			public ImageView headPic;
			public TextView jiBing;
		}
	}

	/**
	 * Resets both buttons to the unselected style, then highlights the chosen tab, sets its
	 * empty-list text and attaches its adapter. An idx other than 0 or 1 leaves both buttons
	 * unselected and the adapter unchanged.
	 */
	private void pageChange(int idx) {
		mSearch.clearSearch();
		btn_patient.setTextColor(Color.parseColor("#4eb3e1"));
		btn_patient.setBackgroundResource(R.drawable.btn_check_off_left);
		btn_fans.setTextColor(Color.parseColor("#4eb3e1"));
		btn_fans.setBackgroundResource(R.drawable.btn_check_off_right);
		if (idx == 0) {
			((TextView) findViewById(R.id.tv_empty)).setText("没有人找你咨询，开通服务和患者互动吧~");
			btn_patient.setTextColor(Color.parseColor("#ffffff"));
			btn_patient.setBackgroundResource(R.drawable.btn_check_on_left);
			lv_list.setAdapter(m_patient_adapter);
			m_patient_adapter.notifyDataSetChanged();
			// Hides the loading layout, so the first load only leaves the loading state through a
			// pageChange call. The fans callback never makes one.
			stopProgressDialog();
		} else if (idx == 1) {
			((TextView) findViewById(R.id.tv_empty)).setText("没有人关注您，开通服务和患者互动吧~");
			btn_fans.setTextColor(Color.parseColor("#ffffff"));
			btn_fans.setBackgroundResource(R.drawable.btn_check_on_right);
			lv_list.setAdapter(m_fans_adapter);
			m_fans_adapter.notifyDataSetChanged();
			stopProgressDialog();
		}
	}

	/**
	 * Issues both requests on every call, which happens from onCreate and again from each
	 * onResume.
	 */
	private void getListData() {
		getPatientListData();
		getFansListData(false);
	}
	
	private void getPatientListData() {
		MyApi.api_myFriendList(ActivityPatientList.this, myApp.getUserId_2(), "P", "", new MyApi.APICallBack1() {
			@Override
			public void OnSuccess(int statusCode, String content) {
				// A successful response replaces the entire patient list, so this request has no
				// paging.
				List<RO_MyFriend> list = RO_MyFriend.parserList(content); 
				mSearch.clearSearch();
				m_patient_data.clear();
				m_patient_data.addAll(list);
				m_patient_adapter.notifyDataSetChanged();
				// Besides showing the current tab, pageChange hides the loading view and
				// restores the normal empty view.
				pageChange(mIndex);
			}

			@Override
			public void OnFailure(int statusCode, String message) {
				Parseutil.showToast(ActivityPatientList.this, message);
			}

			@Override
			public void OnStart() {

			}

			@Override
			public void OnFinish() {

			}
		});
	}
	
	private void getFansListData(final boolean more) {
		// A refresh starts again at offset 0, while load-more first clears the search and then
		// takes the offset from the list's size.
		if(!more) fansIndex = 0;
		else {
			mSearch.clearSearch();
			fansIndex = m_fans_data.size();
		}
		MyApi.api_getMyFans(ActivityPatientList.this, myApp.getUserId_2(), fansIndex+"", new MyApi.APICallBack1() {
			@Override
			public void OnSuccess(int statusCode, String content) {
				List<RO_MyFans> list = RO_MyFans.parserList(content); 
				// On a refresh the old rows are dropped before the parsed page is added; on
				// load-more the page is appended.
				if(!more) {
					mSearch.clearSearch();
					m_fans_data.clear();
				}
				m_fans_data.addAll(list);
				m_fans_adapter.notifyDataSetChanged();
			}

			@Override
			public void OnFailure(int statusCode, String message) {
				Parseutil.showToast(ActivityPatientList.this, message);
			}

			@Override
			public void OnStart() {
			}

			@Override
			public void OnFinish() {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloads both lists each time the screen returns, including right after onCreate on the
		// first launch.
		getListData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void startProgressDialog() {
		// A ListView shows its empty view whenever the adapter has no rows, so the loading layout
		// appears only while the list is empty.
		lv_list.setEmptyView(ll_progress);
	}

	private void stopProgressDialog() {
		// Hides the loading layout and makes ll_empty the empty view again, undoing
		// startProgressDialog.
		ll_progress.setVisibility(View.GONE);
		lv_list.setEmptyView((LinearLayout) findViewById(R.id.ll_empty));
	}
}
