/*
 * Binds plus-list rows to inflated item views and lets each row's operation view send a request
 * for that row's time. A JSON reply with status "1" removes the row from the shared list and
 * refreshes the list. The list passed in is both the ArrayAdapter's backing data and the `objects`
 * field, so removing from it changes what getCount and getItem see. The constructor takes the
 * application object and the HTTP helper from the context, so the context must be an Activity.
 */
package com.rentezo.aikangdoctor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;

import java.util.List;

import org.json.JSONException;

public class MineClinicServiceSetPlusListInfoAdapter extends ArrayAdapter<MineClinicServiceSetPlusListInfo> {

    private int resourceId;
    private Context caseContext;

    List<MineClinicServiceSetPlusListInfo> objects;

    private AbHttpUtil abHttp;

    private MyApplication myApp;

    public MineClinicServiceSetPlusListInfoAdapter(Context context, int textViewResourceId, List<MineClinicServiceSetPlusListInfo> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        caseContext = context;
        this.objects = objects;

        // The context is cast to Activity to reach the application object; passing any other
        // Context fails here with a ClassCastException.
        myApp = (MyApplication) ((Activity) caseContext).getApplication();
        abHttp = AbHttpUtil.getInstance(caseContext);
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // info is final so the click listener and the response callback below can still refer to
        // this row's object after getView returns.
        final MineClinicServiceSetPlusListInfo info = getItem(position);

        View view;
        // A recycled view is reused as is; the two texts and the listener below are set again on
        // every call, so none of them carries over from the row the view showed before.
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
        } else {
            view = convertView;
        }

        TextView plus_time = (TextView) view.findViewById(R.id.plus_set_time);
        TextView plus_num = (TextView) view.findViewById(R.id.plus_set_plus_count);
        TextView plus_operation = (TextView) view.findViewById(R.id.plus_set_operation);

        // The time is cleared when it is null or the literal text "null", which the server may
        // send for an absent value.
        if (info.getPlus_tm() != null && info.getPlus_tm() != "" && !"null".equals(info.getPlus_tm())) {
            plus_time.setText(info.getPlus_tm());
        } else {
            plus_time.setText("");
        }

        // The count follows the same rule as the time, so a count of "null" shows as a blank field
        // while "3" shows as 3.
        if (info.getPlus_num() != null && info.getPlus_num() != "" && !"null".equals(info.getPlus_num())) {
            plus_num.setText(info.getPlus_num());
        } else {
            plus_num.setText("");
        }

        // The new listener replaces any listener left on a recycled view, so a click acts on the
        // row bound most recently.
        plus_operation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // The query carries the user id from the application object and this row's time as
                // dataTime, so the server identifies the entry by user and time.
                String url = MyApi.URL_BASE + "api/Doctors/getPlusInformation?userId=" + myApp.getUserId_2() + "&dataTime=" + info.getPlus_tm();
                // The access token goes in as the last argument; onStart and onFinish are empty,
                // so all handling is in onFailure and onSuccess.
                abHttp.headget(url, null, new AbStringHttpResponseListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                        // On failure the response content itself is shown as the toast text.
                        Parseutil.showToast(caseContext, content);
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            // Only a status field equal to the string "1" counts as success; a
                            // reply without status throws JSONException, which is only printed, so
                            // the row stays.
                            if (NBSJSONObjectInstrumentation.init(content).getString("status").equals("1")) {
                                // remove(Object) drops the first element equal to info; the row
                                // class has no equals override, so this is the same instance bound
                                // here. notifyDataSetChanged then redraws the list without it.
                                objects.remove(info);
                                notifyDataSetChanged();
                            } else {
                                // Any other status leaves the row in place and shows a fixed
                                // message saying the date cannot be deleted.
                                Parseutil.showToast(caseContext, "此日期已有患者购买服务不能删了，如果有事请设置停诊");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, myApp.getAccess_token());
            }
        });

        return view;
    }
}
