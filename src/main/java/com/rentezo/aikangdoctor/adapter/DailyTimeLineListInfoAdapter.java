/*
 * Shows a timeline of DailyTimeLineListInfo entries in two row styles, chosen by whether the entry
 * has an order number. Order entries show a service label and the handling doctor; other entries
 * reuse the same views for a disease and a hospital. Rows are recycled through a ViewHolder kept
 * as the view's tag, so each bind first resets the time and hides the chat-history link, then
 * fills in what the entry provides. For some orders that belong to the logged-in doctor, the link
 * opens DoctorGetHxHistoryListActivity for that order and patient.
 */
package com.rentezo.aikangdoctor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.aikangdoctor.activity.DoctorGetHxHistoryListActivity;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;

import java.util.List;

//时间线adapter
//
public class DailyTimeLineListInfoAdapter extends BaseAdapter {

    private List<DailyTimeLineListInfo> mData;
    private int resourceId;
    private Context mContext;
    private AbHttpUtil abHttp;
    private MyApplication myApp;

    public DailyTimeLineListInfoAdapter(Context context,
                                        int textViewResourceId,
                                        List<DailyTimeLineListInfo> objects) {
        super();
        resourceId = textViewResourceId;
        mContext = context;
        // The context must be an Activity, because the application object is reached through it.
        // That object supplies the current doctor's id, which getView compares against.
        myApp = (MyApplication) ((Activity)mContext).getApplication();
        abHttp = AbHttpUtil.getInstance(mContext);
        mData = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DailyTimeLineListInfo info = (DailyTimeLineListInfo) getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(resourceId, null);
            holder = new ViewHolder();
            holder.daily_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.daily_service = (TextView) convertView.findViewById(R.id.tv_service);
            holder.daily_doctor_name = (TextView) convertView.findViewById(R.id.tv_doc_name);
            holder.daily_service_status = (TextView) convertView.findViewById(R.id.tv_timeline_title_name);
            holder.daily_title_service = (TextView) convertView.findViewById(R.id.tv_timeline_title_service);
            holder.daily_type = (ImageView) convertView.findViewById(R.id.left_imageview);
            holder.daily_tuwen = (TextView) convertView.findViewById(R.id.tv_tuwen);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Cleared first, so a recycled row does not keep an older time when this entry's time is
        // null, empty or "null".
        holder.daily_time.setText("");
        if (info.getDaily_time() != null) {
            if ((!info.getDaily_time().equals(""))&&(!info.getDaily_time().equals("null"))) {
                holder.daily_time.setText(info.getDaily_time());
            }
        }

        // Hidden by default and made visible only inside the order branch below, so a recycled row
        // never shows a stale link.
        holder.daily_tuwen.setVisibility(View.GONE);
        final String order_num = info.getDaily_service_ordernum();
        // A null or empty order number marks a non-order entry, which the else branch handles.
        if(order_num != null && !"".equals(order_num)) {
            holder.daily_type.setImageResource(R.drawable.icon_node);
            holder.daily_title_service.setText("");
            String sType = info.getDaily_serviceType();
            String service = "";
            // A service type not listed in this chain leaves the label empty.
            if (sType.equals("FREEASK")) {
                service = "免费咨询服务";
            } else if (sType.equals("FREE")) { // 免费义诊
                service = "今日义诊服务";
            } else if (sType.equals("TEXT")) { // "图文咨询"
                service = "图文咨询服务";
            } else if (sType.equals("PHONE")) {
                service = "电话咨询服务";
            } else if (sType.equals("ADD")) {
                service = "加号预约服务";
            }
            holder.daily_service.setText(service);
            // With no usable doctor name, the title reads 待抢答 and the name view gets a single
            // space.
            if (info.getDaily_doctor_name() != null && !info.getDaily_doctor_name().equals("") && !info.getDaily_doctor_name().equals("null")) {
                holder.daily_service_status.setText("医生:");
                holder.daily_doctor_name.setText(info.getDaily_doctor_name());
            }else{
                holder.daily_service_status.setText("待抢答");
                holder.daily_doctor_name.setText(" ");
            }

            //当前医生的图文类订单，状态为H或K时显示聊天记录入口
            if ((sType.equals("TEXT")||sType.equals("FREEASK")||sType.equals("FREE"))
                    && info.getDaily_doctor_id().equals(myApp.getUserId_2())) {
                // Any status other than H or K leaves the link hidden by the reset above.
                if("H".equals(info.getDaily_order_status())||"K".equals(info.getDaily_order_status())) {

                    holder.daily_tuwen.setVisibility(View.VISIBLE);
                    // Set anew on every bind, capturing this row's order number and entry, so a
                    // recycled row opens the right order.
                    holder.daily_tuwen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            Intent intent = new Intent(mContext,DoctorGetHxHistoryListActivity.class);
                            intent.putExtra("order_num",order_num);
                            intent.putExtra("userId",info.getUserId());
                            mContext.startActivity(intent);
                        }
                    });

                } else if ("S".equals(info.getDaily_order_status())){
                    holder.daily_tuwen.setVisibility(View.GONE);
                }
            }



        }else{

            // Non-order entry: a different node icon, with the service view showing the disease
            // and the name view showing the hospital, each blank when null, empty or "null".
            holder.daily_type.setImageResource(R.drawable.node_orange);
            holder.daily_title_service.setText("病症：");
            holder.daily_service.setText("");
            if (info.getDaily_jibing() != null){
                if ((!info.getDaily_jibing().equals(""))&&(!info.getDaily_jibing().equals("null"))) {
                    holder.daily_service.setText(info.getDaily_jibing());
                }
            }
            holder.daily_service_status.setText("医院：");
            holder.daily_doctor_name.setText("");
            if (info.getDaily_yiyuan() != null) {
                if ((!info.getDaily_yiyuan().equals(""))&&(!info.getDaily_yiyuan().equals("null"))) {
                    holder.daily_doctor_name.setText(info.getDaily_yiyuan());
                }

            }
        }
        return convertView;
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

    private class ViewHolder {
        public TextView daily_time;
        public TextView daily_service;
        public TextView daily_doctor_name;
        public TextView daily_service_status;
        public TextView daily_title_service;
        public ImageView daily_type;
        public TextView daily_tuwen;
    }

}
