/*
 * Shows the doctor's orders of type "TEXT" in a pull-to-refresh list, fetched page by page from a
 * remote endpoint. onResume and a header pull run getTuwenServiceInfo, which resets the offset,
 * clears tuwenInfoList and loads the first page. A footer pull runs LoadMore, which moves the
 * offset up by 15 and appends the rows that come back. Both success handlers read the "result"
 * array into TuwenListInfo rows, using the status-label map that onCreateView fills, and rebuild
 * the adapter over the shared list. The footer path restores the exact scroll position after the
 * adapter is replaced.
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
import com.rentezo.aikangdoctor.adapter.TuwenListInfo;
import com.rentezo.aikangdoctor.adapter.TuwenListInfoAdapter;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.Parseutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_order_tuwen extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {
    private SimpleAdapter adapter;
    public static final String KEY_ORDERTITLE = "key_ordertitle_tuwen";
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    private String[] from = new String[] {
            KEY_ORDERTITLE
    };
    private MyApplication myApp;
    private int[] to = new int[] {
            R.id.dianhua_order_itemtitle
    };
    private ListView listView;
    private AbHttpUtil abHttp;
    /**
     * One backing list serves the first page and all appended pages. A refresh clears it in place
     * instead of replacing it.
     */
    private List<TuwenListInfo> tuwenInfoList = new ArrayList<TuwenListInfo>();
    private TuwenListInfoAdapter tuwenAdaper;
    /**
     * Maps a server status code to its display label. It is filled in onCreateView, and an
     * unlisted code maps to null.
     */
    private HashMap<String, String> map_order_status = new HashMap<String, String>();
    private TextView noData;
    private AbPullToRefreshView mAbPullToRefreshView = null;
    /**
     * Record offset sent as recordIndex. It is reset to 0 by a refresh, raised by 15 for each
     * footer load, and lowered by 15 again when that load fails.
     */
    private int index = 0;

    /**
     * Binds the list, the empty-state text and the pull view. It also gets the HTTP helper and the
     * application object that supplies the user id and token, and fills the status map. Every
     * request and parse below depends on this setup having run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview, null);
        listView = (ListView) view.findViewById(R.id.listView);
        abHttp = AbHttpUtil.getInstance(getActivity());
        myApp = (MyApplication) getActivity().getApplication();
        map_order_status.put("2", "待上传材料");
        map_order_status.put("5", "待服务");
        map_order_status.put("8", "服务中");
        map_order_status.put("H", "已结诊");
        map_order_status.put("S", "已取消");
        map_order_status.put("K", "已过期");

        // 无数据
        noData = (TextView) view.findViewById(R.id.zixun_no_data);
        mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.abPullToRefreshView_order_service);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.onFooterLoadFinish();
        return view;
    }

    /**
     * Refetches the first page on every resume, so appended pages are dropped and the list
     * reflects current server data.
     */
    @Override
    public void onResume() {
        super.onResume();
        getTuwenServiceInfo();
    }

    private void loadata() {
        for (int i = 0; i < 3; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put(KEY_ORDERTITLE, "" + i);
            data.add(map);
        }
        adapter = new SimpleAdapter(getActivity(), data, R.layout.doctor_order_service_dianhua_listitem_order,
                from, to);
        listView.setAdapter(adapter);
        listView.setDividerHeight(3);
    }

    /**
     * 获取图文订单
     */
    private void getTuwenServiceInfo() {
        // Resets paging and shows an empty adapter before the request, so old rows disappear while
        // it runs. The success handler then fills the same list.
        index = 0;
        tuwenInfoList.clear();
        tuwenAdaper = new TuwenListInfoAdapter(getActivity(), R.layout.doctor_order_service_tuwen_listitem_order,
                tuwenInfoList);
        listView.setAdapter(tuwenAdaper);
        // 获取Arraylist
        String userid = myApp.getUserId_2();
        String url = "http://www.api-host.example:81/api/Doctors/getInteractionTreatmentList";
        AbRequestParams params = new AbRequestParams();
        params.put("userId", userid);
        params.put("userType", "0");
        params.put("type", "TEXT");// 订单类型
        params.put("recordIndex", "" + index);
        // The access token from the application object goes in as the last argument of headpost,
        // with the user id, user type, order type and offset as form parameters.
        abHttp.headpost(url, params, new AbStringHttpResponseListener() {
            // 获取数据成功会调用这里
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject result = new JSONObject(content);
                    JSONArray json = result.getJSONArray("result");
                    // A non-empty first page shows the list and hides the placeholder. An empty
                    // one does the reverse and sets the no-text-orders message.
                    if (json.length() != 0) {
                        listView.setVisibility(View.VISIBLE);
                        noData.setVisibility(View.GONE);
                        for (int i = 0; i < json.length(); i++) {

                            JSONObject resultJson = json.getJSONObject(i);

                            String orderId = resultJson.getString("recordId");
                            String orderNo = resultJson.getString("orderNo");
                            String serverTime = resultJson.getString("orderTime");
                            // Keeps characters 0-9 and 11-15 of orderTime, joined by a space, and
                            // drops the character at index 10. At least 16 characters are needed,
                            // and the result follows the purchase-time label.
                            serverTime = "购买时间：" + serverTime.substring(0, 10) + " "
                                    + serverTime.substring(11, 16);
                            String headImg = resultJson.getString("headImg");
                            String userName = resultJson.getString("userName");
                            // Text-order rows also carry the service type, the customer id and the
                            // imusername value. These are passed to TuwenListInfo in the argument
                            // order shown below.
                            String serverType = resultJson.getString("serverType");
                            String status = resultJson.getString("status");
                            String userId = resultJson.getString("userId");
                            String hxName = resultJson.getString("imusername");
                            // The code is swapped for its label from map_order_status. An unlisted
                            // code yields null unless the review check that follows replaces it.
                            status = map_order_status.get(status);

                            String server_status = resultJson.getString("commentStatus");// 是否已经评论
                            // A commentStatus of "1" replaces whatever label the status code gave
                            // with the reviewed label.
                            if (server_status.equals("1")) {
                                status = "已评价";
                            }
                            tuwenInfoList.add(new TuwenListInfo(orderId, orderNo, status, userName, serverTime, headImg,
                                    userId, server_status, serverType, hxName));
                        }
                        tuwenAdaper = new TuwenListInfoAdapter(getActivity(),
                                R.layout.doctor_order_service_tuwen_listitem_order, tuwenInfoList);
                        listView.setAdapter(tuwenAdaper);
                        tuwenAdaper.notifyDataSetChanged();
                        // Finishes both indicators, because this handler serves onResume as well
                        // as a header pull.
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                        mAbPullToRefreshView.onFooterLoadFinish();
                    } else {
                        noData.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        noData.setText("现在还没有图文咨询订单哦~");
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            // On a network or server failure, the response content is shown as a toast and the
            // header spinner is stopped.
            @Override
            public void onFailure(int statusCode, String content,
                    Throwable error) {
                Parseutil.showToast(getActivity(), content);
                mAbPullToRefreshView.onHeaderRefreshFinish();

            }

        }, myApp.getAccess_token());

    }

    // 分页
    private void LoadMore() {
        // Advances by one page of 15 before building the request. From index 0, the next pull asks
        // for recordIndex 15, then 30. The failure handlers take the 15 back off.
        index += 15;
        // 获取Arraylist
        String userid = myApp.getUserId_2();
        String url = "http://www.api-host.example:81/api/Doctors/getInteractionTreatmentList";
        AbRequestParams params = new AbRequestParams();
        params.put("userId", userid);
        params.put("userType", "0");
        params.put("type", "TEXT");// 订单类型
        params.put("recordIndex", "" + index);
        abHttp.headpost(url, params, new AbStringHttpResponseListener() {
            // 获取数据成功会调用这里
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject result = new JSONObject(content);
                    JSONArray json = result.getJSONArray("result");
                    // New rows go after the existing ones in tuwenInfoList. An empty page just
                    // finishes the footer state and leaves index at its advanced value.
                    if (json.length() != 0) {

                        for (int i = 0; i < json.length(); i++) {
                            JSONObject resultJson = json.getJSONObject(i);
                            String orderId = resultJson.getString("recordId");
                            String orderNo = resultJson.getString("orderNo");
                            String serverTime = resultJson.getString("orderTime");
                            serverTime = "购买时间：" + serverTime.substring(0, 10) + " "
                                    + serverTime.substring(11, 16);
                            String headImg = resultJson.getString("headImg");
                            String userName = resultJson.getString("userName");
                            String serverType = resultJson.getString("serverType");
                            String status = resultJson.getString("status");
                            String userId = resultJson.getString("userId");
                            String hxName = resultJson.getString("imusername");
                            status = map_order_status.get(status);

                            String server_status = resultJson.getString("commentStatus");// 是否已经评论
                            if (server_status.equals("1")) {
                                status = "已评价";
                            }
                            tuwenInfoList.add(new TuwenListInfo(orderId, orderNo, status, userName, serverTime, headImg,
                                    userId, server_status, serverType, hxName));
                        }
                        // Saves the first visible row and its child's top pixel offset, or 0 when
                        // the list has no child views, before setAdapter resets the scroll.
                        // setSelectionFromTop afterwards puts that row back at the same pixel
                        // position, not just back in view.
                        int firstPos = listView.getFirstVisiblePosition();
                        View firstChild = listView.getChildAt(0);
                        int firstTop = firstChild == null ? 0 : firstChild.getTop();
                        tuwenAdaper = new TuwenListInfoAdapter(getActivity(),
                                R.layout.doctor_order_service_tuwen_listitem_order, tuwenInfoList);
                        listView.setAdapter(tuwenAdaper);
                        tuwenAdaper.notifyDataSetChanged();
                        listView.setSelectionFromTop(firstPos, firstTop);
                        mAbPullToRefreshView.onFooterLoadFinish();
                    } else {
                        mAbPullToRefreshView.onFooterLoadFinish();
                    }
                } catch (JSONException e) {
                    // A parse error undoes the offset step, so the next footer pull retries the
                    // same page.
                    e.printStackTrace();
                    index -= 15;
                    mAbPullToRefreshView.onFooterLoadFinish();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            // Same rollback as a parse error, with the response content shown as a toast as well.
            @Override
            public void onFailure(int statusCode, String content,
                    Throwable error) {
                Parseutil.showToast(getActivity(), content);
                index -= 15;
                mAbPullToRefreshView.onFooterLoadFinish();

            }

        }, myApp.getAccess_token());

    }

    /**
     * A footer pull appends the next page through LoadMore.
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        LoadMore();
    }

    /**
     * A header pull reruns the first-page load, the same path that onResume takes.
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        getTuwenServiceInfo();

    }
}
