/*
 * Displays hongbao earnings rows, each with an icon and a label chosen by the type string, a
 * reformatted time and an amount with two decimals. The adapter keeps the list it was given as its
 * data, so changes to that list appear after notifyDataSetChanged. A ViewHolder is stored in each
 * inflated view's tag, so recycled rows skip the findViewById lookups.
 */
package com.rentezo.aikangdoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentezo.aikkangdoctor.activity.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyHarvestHongbaoListInfoAdapter extends BaseAdapter {

    private int resourceId;

    private Context mContext;
    private ArrayList<MyHarvestHongbaoListInfo> mData;

    /**
     * The pattern ##0.00 always prints two decimals and at least one integer digit; 5 becomes 5.00
     * and 0.5 becomes 0.50.
     */
    private DecimalFormat df = new DecimalFormat("##0.00");

    public MyHarvestHongbaoListInfoAdapter(Context context, List<MyHarvestHongbaoListInfo> objects) {
        resourceId = R.layout.doctor_listviewitem_mine_hongbao_item;
        mContext = context;
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        mData = (ArrayList<MyHarvestHongbaoListInfo>) objects;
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
        final MyHarvestHongbaoListInfo harvestinfo = (MyHarvestHongbaoListInfo) getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(resourceId, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tm = (TextView) convertView.findViewById(R.id.mine_hongbao_tm);
            holder.harvest = (TextView) convertView.findViewById(R.id.mine_hongbao_jine);

            holder.hongbaoType = (TextView) convertView.findViewById(R.id.mine_hongbao_type);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The generic label and blue icon are set first, so a recycled row never keeps a previous
        // row's specific label or icon when the type is absent.
        holder.hongbaoType.setText("红包");
        holder.icon.setImageResource(R.drawable.icon_money_blue);
        if (harvestinfo.getHongbaoType() != null && !harvestinfo.getHongbaoType().equals("") && !harvestinfo.getHongbaoType().equals("null")) {
            // Types "0" and "1" each get their own icon and label. Any other non-empty value keeps
            // the blue icon and the generic label set above.
            if (harvestinfo.getHongbaoType().equals("0")) {
                holder.icon.setImageResource(R.drawable.icon_money_red);
                holder.hongbaoType.setText("拼手气红包");
            } else if (harvestinfo.getHongbaoType().equals("1")) {
                holder.icon.setImageResource(R.drawable.icon_money_org);
                holder.hongbaoType.setText("普通红包");
            } else {
                holder.icon.setImageResource(R.drawable.icon_money_blue);
            }
        }


        if (harvestinfo.getTm() != null && !harvestinfo.getTm().equals("") && !harvestinfo.getTm().equals("null")) {
            String sTime = harvestinfo.getTm();
            // Expects at least 16 characters at fixed positions, as in a yyyy-MM-dd HH:mm form.
            // Characters 0-4, 5-7 and 8-10 become the date joined by dots, and 11-16 give hour and
            // minute, so "yyyy-MM-dd HH:mm:ss" shows as "yyyy.MM.dd HH:mm". A shorter string
            // throws StringIndexOutOfBoundsException.
            sTime = "" + sTime.substring(0, 4) + "." + sTime.substring(5, 7) + "." + sTime.substring(8, 10) + " " + sTime.substring(11, 16);
            holder.tm.setText(sTime);
        } else {
            holder.tm.setText("");
        }
        // The amount is always shown with two decimals followed by the unit character; an amount
        // of 12.5 shows as 12.50元.
        holder.harvest.setText(df.format(harvestinfo.getHarvest()) + "元");

        return convertView;
    }

    /**
     * Caches the four child views of one inflated row. One instance is created per inflated view
     * and reused whenever that view is recycled.
     */
    private class ViewHolder {
        public TextView tm;
        public TextView harvest;
        public TextView hongbaoType;
        public ImageView icon;
    }
}
