/*
 * Binds stop-service rows to item views that show only each row's time. A click on a row's
 * operation view removes that row locally. The same list is the ArrayAdapter's backing data and
 * the `objects` field, so a removal shrinks what getCount reports. No request is sent; the change
 * exists only in this list.
 */
package com.rentezo.aikangdoctor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.aikkangdoctor.activity.R;

import java.util.List;

public class MineClinicServiceStopServiceListInfoAdapter extends ArrayAdapter<MineClinicServiceStopServiceListInfo> {

    private int resourceId;

    List<MineClinicServiceStopServiceListInfo> objects;

    public MineClinicServiceStopServiceListInfoAdapter(Context context, int textViewResourceId, List<MineClinicServiceStopServiceListInfo> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        this.objects = objects;
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(final int position, View convertView, ViewGroup parent) {
        MineClinicServiceStopServiceListInfo info = getItem(position);

        View view;
        // A recycled view is reused; its time text and its listener are both set again below.
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
        } else {
            view = convertView;
        }

        TextView plus_time = (TextView) view.findViewById(R.id.stop_service_set_time);
        TextView plus_operation = (TextView) view.findViewById(R.id.stop_service_set_operation);

        // The time is cleared when it is null or the literal text "null".
        if (info.getPlus_tm() != null && info.getPlus_tm() != "" && !"null".equals(info.getPlus_tm())) {
            plus_time.setText(info.getPlus_tm());
        } else {
            plus_time.setText("");
        }

        plus_operation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Removes by index, using the position captured when this view was last bound.
                // Every getView call sets a fresh listener, so a row rebound after a removal picks
                // up its new position. Example: with three rows, clicking row 0 removes it, and
                // the former row 1 becomes position 0 on the redraw.
                objects.remove(position);
                notifyDataSetChanged();
            }
        });

        return view;
    }
}
