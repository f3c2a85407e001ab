/*
 * Shows one patient's diary entries as a paged list that pulls more rows up from the bottom and
 * refreshes from the top. The entries come from the getDiseaseDiaryList endpoint, using a
 * recordIndex offset. initView reads the patient id from the intent and the Patient from the
 * application's parameter store, starts the first fetch, and binds the adapter to dailyInfo.
 * Pull-down runs getDailyTimeLine, which empties the list and asks again from offset 0, while
 * pull-up runs loadMore, which asks from the current list size so the new page is appended.
 * pendingRequests counts requests in flight and gates only the footer pull.
 */
package com.rentezo.aikangdoctor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.aikangdoctor.adapter.DailyTimeLineListInfo;
import com.rentezo.aikangdoctor.adapter.DailyTimeLineListInfoAdapter;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.Patient;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;

import java.util.ArrayList;
import java.util.List;

public class DailyTimeLineInfoActivity extends AbActivity implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener {

    private ProgressDialog mProgressDlg;
    /**
     * Backing list handed to the adapter; both fetch paths change it in place and then call
     * notifyDataSetChanged.
     */
    private List<DailyTimeLineListInfo> dailyInfo = new ArrayList<DailyTimeLineListInfo>();
    private DailyTimeLineListInfoAdapter dailyAdapter;
    private AbHttpUtil abHttp;
    private MyApplication myApp;
    private ListView list;
    private ImageView back;
    private AbPullToRefreshView mAbPullToRefreshView = null;
    /**
     * Offset sent as recordIndex: 0 on a refresh and the list size on a load-more.
     */
    private int index = 0;
    /**
     * Raised before each request and lowered in its onFinish, so it is above zero while any
     * request is in flight.
     */
    private int pendingRequests = 0;
    private String p_id = "";
    private Patient patient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_daily_timeline_list);
        myApp = (MyApplication)this.getApplication();
        abHttp = AbHttpUtil.getInstance(this);
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.abPullToRefreshView_doctor_daily_timeline);
        //设置监听器
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.onFooterLoadFinish();
        initView();

    }
    private void initView(){
        // The Patient is read here and stored back under the same key before the detail screen
        // starts, so that screen can find it.
        patient = (Patient) myApp.getParam("Patient");
        p_id = getIntent().getStringExtra("p_id");
        list = (ListView) findViewById(R.id.doctor_daily_timeline_list_listview);
        back = (ImageView) findViewById(R.id.doctor_daily_timeline_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                DailyTimeLineInfoActivity.this.finish();
            }
        });
        // The first fetch runs only for a real id; null, empty or the text "null" leaves the list
        // empty until a pull-down.
        if(p_id!=null&&!"".equals(p_id)&&!"null".equals(p_id)){
            getDailyTimeLine();
        }
        dailyAdapter = new DailyTimeLineListInfoAdapter(DailyTimeLineInfoActivity.this,R.layout.doctor_listviewitem_daily_timeline, dailyInfo);
        list.setAdapter(dailyAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // The row is taken from the adapter by position, so it matches what the list
                // shows.
                DailyTimeLineListInfo info = (DailyTimeLineListInfo) list.getAdapter().getItem(position);
                Intent intent = new Intent(DailyTimeLineInfoActivity.this, PatientsCaseDetailActivity.class);
                intent.putExtra("recordId", info.getDaily_recordid());
                Log.i("DocId", "ID:" + info.getDaily_doctor_id());
                intent.putExtra("docId", info.getDaily_doctor_id());
                // Re-stores the Patient read in initView under the same key before
                // PatientsCaseDetailActivity starts.
                myApp.setParam("Patient", patient);
                startActivity(intent);
            }
        });
    }
    /**
     * Refresh path: clears old rows, resets the offset to 0 and appends whatever the server
     * returns.
     */
    private void getDailyTimeLine(){
        dailyInfo.clear();
        // initView calls this before the adapter exists, so the notify is skipped on that first
        // call.
        if (dailyAdapter != null) {
            dailyAdapter.notifyDataSetChanged();
        }
        index=0;
        String url = MyApi.URL_BASE+"api/Patients/getDiseaseDiaryList?userId="+p_id+"&recordIndex="+index;
        pendingRequests++;
        abHttp.headget(url, null, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                pendingRequests--;
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                Parseutil.showToast(DailyTimeLineInfoActivity.this, content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // The body is parsed together with p_id and added after the existing rows, which
                // after the clear above are none.
                List<DailyTimeLineListInfo> GJS = DailyTimeLineListInfo.parserList(p_id,content);
                dailyInfo.addAll(GJS);
                dailyAdapter.notifyDataSetChanged();
            }
        },myApp.getAccess_token());
    }
    private void loadMore() {
        // The next page starts where the list ends; with 15 rows loaded the request asks for
        // recordIndex=15.
        index = dailyInfo.size();
        String url = MyApi.URL_BASE+"api/Patients/getDiseaseDiaryList?userId=" + p_id + "&recordIndex=" + index;
        pendingRequests++;
        abHttp.headget(url, null, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                pendingRequests--;
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                Parseutil.showToast(DailyTimeLineInfoActivity.this, content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                List<DailyTimeLineListInfo> GJS = DailyTimeLineListInfo.parserList(p_id, content);
                dailyInfo.addAll(GJS);
                dailyAdapter.notifyDataSetChanged();
            }
        }, myApp.getAccess_token());
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 上拉加载
     *
     * @see com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener#onFooterLoad(com.ab.view.pullview.AbPullToRefreshView)
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // While any request is in flight a footer pull sends nothing, so the same offset is not
        // asked for twice. Two quick pulls with 10 rows would otherwise both send recordIndex=10
        // and append that page twice.
        if (pendingRequests > 0) {
            mAbPullToRefreshView.onFooterLoadFinish();
            return;
        }
        loadMore();
        // The footer is released at once rather than when the data arrives.
        mAbPullToRefreshView.onFooterLoadFinish();
    }

    /**
     * 下拉刷新
     *
     * @see com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener#onHeaderRefresh(com.ab.view.pullview.AbPullToRefreshView)
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Refresh does not check pendingRequests, so it can overlap a load-more that is still
        // running.
        getDailyTimeLine();
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }
}
