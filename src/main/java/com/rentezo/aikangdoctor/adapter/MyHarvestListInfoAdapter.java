/*
 * Shows one row per day of income, with the day of the month, the completed income and count, and
 * the pending income and count. The adapter holds the caller's list directly. Each row's
 * ViewHolder is reused from the view tag, so only newly inflated rows run findViewById.
 */
package com.rentezo.aikangdoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.aikkangdoctor.activity.R;

import java.text.DecimalFormat;
import java.util.List;

public class MyHarvestListInfoAdapter extends BaseAdapter {

    private int resourceId;

    private Context mContext;
    private List<MyHarvestListInfo> mData;

    private DecimalFormat df = new DecimalFormat("##0.00");

    public MyHarvestListInfoAdapter(Context context, List<MyHarvestListInfo> objects) {
        resourceId = R.layout.doctor_listviewitem_my_harvest;
        mContext = context;
        mData = objects;
    }

    public int getCount() {
        return mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyHarvestListInfo harvestinfo = (MyHarvestListInfo) getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(resourceId, null);
            holder = new ViewHolder();
            holder.day = (TextView) convertView.findViewById(R.id.tv_date);
            holder.serviced = (TextView) convertView.findViewById(R.id.tv_serviced);
            holder.unservice = (TextView) convertView.findViewById(R.id.tv_unserviced);
            holder.ll_harvest = (LinearLayout) convertView.findViewById(R.id.my_harvest);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Takes characters 8-10 of the date, which is the day in a yyyy-MM-dd form; an ondate
        // whose characters 8-9 are 07 shows as 07日. A date shorter than 10 characters, including
        // the empty default, throws StringIndexOutOfBoundsException.
        holder.day.setText(harvestinfo.getDay().substring(8, 10) + "日");
        // Each line is shown as amount/count with units; income 120 and incount 3 give 120.00元/3单.
        // The pending line below uses prerevenue and precount the same way.
        holder.serviced.setText(df.format(harvestinfo.getHarvest()) + "元/" + harvestinfo.getInCount() + "单");
        holder.unservice.setText(df.format(harvestinfo.getUnservice_harvest()) + "元/" + harvestinfo.getPreCount() + "单");
        // The listener only passes the click to the event-trace call, and no other action follows;
        // a new listener is set on each bind.
        holder.ll_harvest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
            }
        });


        return convertView;
    }

    /**
     * Caches the three text views and the clickable row layout of one inflated row.
     */
    private class ViewHolder {
        public TextView day;
        public TextView serviced;
        public TextView unservice;
        public LinearLayout ll_harvest;
    }
}
