/*
 * Shows a list of fans for the user id held by MyApplication, loaded page by page through
 * MyApi.api_getMyFans and filtered locally by name. getListData reloads the first page (offset
 * "0") on create, on resume and on pull-down; it replaces the rows and resets both the offset and
 * the search snapshot. loadMoreData appends the next page on pull-up, using an offset advanced by
 * the size of the first page. The activity's m_data and the adapter's mData are one list object,
 * so a search rewrites the list the activity reads. Tapping a row opens ActivityContactPatientInfo
 * for the fan at that visible position.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.pullview.AbPullToRefreshView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.pagecontact.ActivityContactPatientInfo;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.RO.RO_MyFans;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的粉丝
 */
public class ActivityMineFans extends AbActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	/**
	 * Same list object the adapter keeps as mData, so adapter filtering changes it, and its
	 * positions match the rows on screen.
	 */
	private List<RO_MyFans> m_data = new ArrayList<>();
	private MyAdapter m_adapter;
	private EditText ed_search;
	private ListView lv_list;
	private AbPullToRefreshView pull_view;
    private MyApplication myApp;

	/**
	 * Offset sent for the next page. It is advanced by pageCount on each loadMoreData call, moved
	 * back when that call fails, and reset when the first page is reloaded.
	 */
	private int dataIndex=0; //第几条数据
	/**
	 * Taken once from the row count after the first load; while it is 0 the offset does not
	 * advance.
	 */
	private int  pageCount=0;//每页多少
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.act_patient_list);

        myApp=(MyApplication)getApplication();
        // onResume runs after onCreate and also calls getListData, so opening the screen requests
        // the first page twice.
        getListData();
		initView();
        initData();
	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的粉丝");


		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);

		ImageView img_search = (ImageView) findViewById(R.id.img_search);
		img_search.setOnClickListener(this);

		ed_search = (EditText) findViewById(R.id.ed_search);
		
		lv_list = (ListView)findViewById(R.id.lv_list);
		
		TextView lv_nodata=(TextView) findViewById(R.id.tv_nodata);
		lv_list.setEmptyView(lv_nodata);		
		m_adapter = new MyAdapter(this, m_data);
		lv_list.setAdapter(m_adapter);
		lv_list.setOnItemClickListener(this);	
		
		pull_view = (AbPullToRefreshView) findViewById(R.id.rv_pull);
		pull_view.setOnHeaderRefreshListener(this);
		pull_view.setOnFooterLoadListener(this);//设置加载更多监听，会显示脚布局
		
		pull_view.onFooterLoadFinish();
	}
	
	private void initData(){
		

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
			String sFilter = ed_search.getText().toString();
			// An empty box restores every row from the snapshot; any other text keeps only the
			// rows whose name contains it, matched case-sensitively.
			if ((sFilter == null) || ("".equals(sFilter))) {
				m_adapter.clearTextFilter();
			} else {
				m_adapter.setTextFilter(sFilter);	
			}	
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// m_data is the adapter's list, so while a search is active, position indexes the filtered
		// rows.
		RO_MyFans info = m_data.get(position);
		String d_id = info.getUserid();
		Intent intent = new Intent(ActivityMineFans.this,
				ActivityContactPatientInfo.class);
		// The fan's user id is sent under the extra key doctor_id.
		intent.putExtra("doctor_id", d_id);

		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_from_right,
				R.anim.slide_out_to_left);
	}
	
	
	/**
	 * 获取粉丝列表
	 */
	private void getListData() {
		/** 获取我的粉丝 */
		MyApi.api_getMyFans(ActivityMineFans.this,myApp.getUserId_2(), "0",
				new MyApi.APICallBack() {
					@Override
					public void OnSuccess(int statusCode, String content) {
						List<RO_MyFans> list=   RO_MyFans.parserList(content);
                        // Replacing the rows and nulling mCopy ends any active search without
                        // restoring it, so the list shows the fresh first page even though the
                        // search box keeps its text.
                        m_data.clear();
						m_data.addAll(list);
						dataIndex=0;
						m_adapter.mCopy=null;
						m_adapter.notifyDataSetChanged();
					}
					@Override
					public void OnFailure(int statusCode, String message) {
                        Parseutil.showToast(ActivityMineFans.this, message);
					}
				});
	}
	
	
	private void loadMoreData(){

        // Example: if the first page returned 10 rows, pageCount becomes 10 and successive footer
        // loads send offsets 10, 20, 30; an empty first load leaves pageCount at 0, so the offset
        // stays 0.
        if(pageCount==0){
            pageCount=m_data.size();
        }
       // The offset moves before the response comes back, and moves back if the request fails.
       dataIndex=dataIndex+pageCount;
		MyApi.api_getMyFans(ActivityMineFans.this,myApp.getUserId_2(), dataIndex+"",
				new MyApi.APICallBack() {
                    @Override
                    public void OnSuccess(int statusCode, String content) {
                        List<RO_MyFans> list=   RO_MyFans.parserList(content);
                        // New rows go into the visible list and, while a search is active, into
                        // the snapshot too, so they are kept when the filter is cleared.
                        m_data.addAll(list);
                        if (m_adapter.mCopy != null) {
                            m_adapter.mCopy.addAll(list);
                        }
                        m_adapter.notifyDataSetChanged();
                    }
                    @Override
                    public void OnFailure(int statusCode, String message) {
                        dataIndex=dataIndex-pageCount;
                        Parseutil.showToast(ActivityMineFans.this,message);
                    }
                });
	}

	
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
        loadMoreData();
		// The footer is closed as soon as the request is sent, not when its reply arrives.
		view.onFooterLoadFinish();
	}
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		getListData();
		// Both indicators are closed right after the first-page request is issued, before any
		// reply.
		view.onHeaderRefreshFinish();
		view.onFooterLoadFinish();
	}

	
	/*
	 * 我的粉丝列表适配器
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * Snapshot of the loaded rows, taken when a search starts; clearing the filter resets
		 * mData to it and drops it.
		 */
		private List<RO_MyFans> mCopy;
		private List<RO_MyFans> mData;
		private Context mContext;

		public MyAdapter(Context context, List<RO_MyFans> data) {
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
			// Row ids are positions, so they shift whenever a search changes the list.
			return position;
		}

		@SuppressLint({ "InflateParams", "DefaultLocale" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RO_MyFans item = (RO_MyFans) getItem(position);
			ViewHolder holder = null;
			// Rows are inflated once and then recycled; the ViewHolder stored as the tag saves the
			// child lookups on later calls.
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

            String  head_url=item.getHeadImage();
            ImgUtils.loadDocAvator(head_url, holder.headPic);

            // The literal string "null" is treated as a missing value. A missing field is shown
            // empty.
            if (item.getUserName() != null && !item.getUserName().equals("null")) {
                holder.name.setText(item.getUserName());
            } else {
                holder.name.setText("");
            }
            if(item.getGender() != null ){
				// Gender "M" in either case shows 男; any other non-null value shows 女.
				holder.sex.setText(item.getGender().toUpperCase().equals("M")?"男":"女");
            } else {
                holder.sex.setText("");
            }
			// Age is always shown, as String.valueOf of the value followed by 岁.
			holder.age.setText(String.valueOf(item.getAge())+"岁");
			if (item.getDiseaseName() != null
					&& !item.getDiseaseName().equals("null")) {
                String jb=item.getDiseaseName();
                // Disease names longer than 15 chars are cut: a 20-char name shows its first 15
                // chars followed by "...".
                if(jb.length()>15){
                    jb=jb.substring(0, 15)+"...";
                }
				holder.jiBing.setText(jb);
			} else {
				holder.jiBing.setText("");
			}
			return convertView;
		}

		public void clearTextFilter() {
			// With no snapshot yet, one is taken from the current rows, so the restore below
			// leaves them unchanged.
			if (null == mCopy) {
				mCopy = new ArrayList<RO_MyFans>();
				mCopy.addAll(this.mData);
			}
			this.mData.clear();
			this.mData.addAll(mCopy);
			mCopy = null;
			this.notifyDataSetChanged();
		}

		public void setTextFilter(String sFilter) {
			// The snapshot is taken only on the first search, so each later search filters the
			// full set rather than the previous result.
			if (null == mCopy) {
				mCopy = new ArrayList<RO_MyFans>();
				mCopy.addAll(this.mData);
			}
			this.mData.clear();
			for (RO_MyFans item : mCopy) {
				// Rows with a null name never match.
				if (item.getUserName() != null
						&& (item.getUserName().contains(sFilter))) {
					this.mData.add(item);
				}
			}
			this.notifyDataSetChanged();
		}

		private class ViewHolder {
			public TextView name; // 姓名
			public TextView sex; // 性别
			public TextView age;//年龄
			public TextView jiBing;//疾病
            public ImageView headPic;//头像
			
		}

	}

    //进入页面，刷新数据
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reloads the first page each time the screen returns to the foreground, which also drops
        // any active search.
        getListData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
