/*
 * Shows a paged history list for one order, fetched from the getIMHistoryList endpoint with an
 * orderno and a recordindex offset. initData reads the order_num and userId extras, binds
 * hxHistoryList to its adapter, wires the pull-to-refresh view and makes the first request.
 * initListense wires the back button and the chakan button, which opens ActivityContactPatientInfo
 * with userid passed as doctor_id. getHxHistory serves both pull directions. A refresh asks from
 * offset 0 and replaces the rows on success. A load-more asks from the current list size and
 * appends. The loading flag is set when a request goes out and cleared in onFinish, and only the
 * footer pull checks it.
 */
package com.rentezo.aikangdoctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.adapter.MessageAdapter;
import com.rentezo.aikangdoctor.activity.pagecontact.ActivityContactPatientInfo;
import com.rentezo.aikangdoctor.adapter.DoctorHxHistoryListInfo;
import com.rentezo.aikangdoctor.adapter.DoctorHxHistoryListInfoAdapter;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorGetHxHistoryListActivity extends AbActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    private AbHttpUtil abHttp;
    private MyApplication myApp;
    private InputMethodManager manager;
    private ImageView back, chakan;
    private ListView listView;
    private MessageAdapter adapter;
    private int chatType;
    private String order_num = "";
    private String userid = "";
    /**
     * True from the moment a request is sent until its onFinish runs.
     */
    private boolean loading;
    /**
     * Backing list of the history adapter; filled by getHxHistory and changed in place before each
     * notify.
     */
    private List<DoctorHxHistoryListInfo> hxHistoryList = new ArrayList<DoctorHxHistoryListInfo>();
    private DoctorHxHistoryListInfoAdapter hxHistoryAdapter;
    private AbPullToRefreshView pull_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_hx_history);
        myApp = (MyApplication) getApplication();
        abHttp = AbHttpUtil.getInstance(this);
        initData();
        initListense();
    }

    private void initData() {

        back = (ImageView) findViewById(R.id.doctor_hx_history_back);
        chakan = (ImageView) findViewById(R.id.doctor_hx_history_chakan);
        order_num = getIntent().getStringExtra("order_num");
        userid = getIntent().getStringExtra("userId");
        // Kept for hideKeyboard, which needs it to close the soft keyboard.
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        listView = (ListView) findViewById(R.id.doctor_hx_history_listview);

        hxHistoryAdapter = new DoctorHxHistoryListInfoAdapter(DoctorGetHxHistoryListActivity.this, R.layout.doctor_hx_history, hxHistoryList);
        listView.setAdapter(hxHistoryAdapter);
        pull_view = (AbPullToRefreshView) findViewById(R.id.rv_pull);
        pull_view.setOnHeaderRefreshListener(this);
        pull_view.setOnFooterLoadListener(this);
        pull_view.onFooterLoadFinish();
        //first load
        getHxHistory(order_num, false);

    }

    /**
     * Each onResume/onPause pair is reported to MobclickAgent for session analytics.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initListense() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                DoctorGetHxHistoryListActivity.this.finish();
            }
        });
        chakan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent intent = new Intent(DoctorGetHxHistoryListActivity.this, ActivityContactPatientInfo.class);
                intent.putExtra("doctor_id", userid);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends recordindex 0 when more is false and otherwise the current row count; with 12 rows a
     * load-more sends recordindex=12.
     */
    private void getHxHistory(String id, final boolean more) {
        int index = 0;
        if (more) {
            index = hxHistoryList.size();
        }
        // For a null, empty or "null" order number nothing is sent and loading stays as it was.
        if (null != id && !"".equals(id) && !"null".equals(id)) {
            String url = MyApi.URL_BASE + "api/Patients/getIMHistoryList?orderno=" + id + "&recordindex=" + index;
            // The flag is raised only once a request is actually made.
            loading = true;
            abHttp.headget(url, null, new AbStringHttpResponseListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {
                    loading = false;
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    Parseutil.showToast(DoctorGetHxHistoryListActivity.this, content);
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    // On a refresh the old rows are cleared only once a reply arrives, so they
                    // stay on screen meanwhile and stay there after a failure.
                    if (!more) {
                        hxHistoryList.clear();
                        hxHistoryAdapter.notifyDataSetChanged();
                    }
                    try {
                        JSONObject result = NBSJSONObjectInstrumentation.init(content);
                        // Rows are read only when status is "1"; any other status leaves the list
                        // as it is, with no message shown.
                        if (result.getString("status").equals("1")) {
                            JSONArray json = result.getJSONArray("result");
                            if (json.length() > 0) {
                                for (int i = 0; i < json.length(); i++) {
                                    // Each element must carry all seven keys. A missing one throws
                                    // JSONException, which stops the loop at that element, keeps
                                    // the rows already added and skips the notify below.
                                    JSONObject resultJson = json.getJSONObject(i);
                                    String user_id = resultJson.getString("userId");
                                    String user_name = resultJson.getString("userName");
                                    String headimage = resultJson.getString("headImg");
                                    String time = resultJson.getString("time");
                                    String type = resultJson.getString("type");
                                    String content2 = resultJson.getString("content");
                                    String fileurl = resultJson.getString("fileurl");
                                    hxHistoryList.add(new DoctorHxHistoryListInfo(user_id, user_name, headimage, time, type, content2, fileurl));
                                }
                                // The notify runs only for a non-empty page; an empty refresh was
                                // already shown by the notify after the clear.
                                hxHistoryAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, myApp.getAccess_token());
        }
    }

    private void hideKeyboard() {
        // Hides the keyboard only when the soft input mode is not already hidden and some view
        // holds focus, whose window token it needs.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // A page still loading is not asked for again, so it is not appended twice.
        if (!loading) {
            getHxHistory(order_num, true);
        }
        // The footer is released at once, whether or not a request was started.
        view.onFooterLoadFinish();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Refresh is not gated by loading, so it can run alongside a load-more still in flight.
        getHxHistory(order_num, false);
        view.onHeaderRefreshFinish();
        view.onFooterLoadFinish();
    }
}
