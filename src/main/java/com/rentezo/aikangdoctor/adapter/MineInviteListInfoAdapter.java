/*
 * Binds a list of MineInviteListInfo items to rows, showing each invited doctor's mobile number,
 * invite status and login time. Rows are inflated from the layout id given to the constructor or
 * reused from convertView. The three text views are looked up again on every getView call rather
 * than cached.
 */
package com.rentezo.aikangdoctor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rentezo.aikkangdoctor.activity.R;

import java.util.List;

public class MineInviteListInfoAdapter  extends ArrayAdapter<MineInviteListInfo> {
    private int resourceId;
    private Context caseContext;
    /**
     * textViewResourceId is used as the whole row layout to inflate, not just a text view id; the
     * list is handed to ArrayAdapter, which then supplies getItem and the row count.
     */
    public MineInviteListInfoAdapter(Context context, int textViewResourceId, List<MineInviteListInfo> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        caseContext = context;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MineInviteListInfo invitetinfo = getItem(position);
        View view;
        if (convertView == null) {
            // Inflating with a null parent means the row root's layout parameters are not resolved
            // against the list view.
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
        } else {
            view = convertView;
        }

        TextView mobile = (TextView) view.findViewById(R.id.mine_invite_list_doctor_tellnum_info);
        TextView status = (TextView) view.findViewById(R.id.mine_invite_list_doctor_invite_status);
        TextView login_time = (TextView) view.findViewById(R.id.mine_invite_list_doctor_invite_time_info);

        // Every text is set on each call so a recycled row never keeps the previous item's values.
        mobile.setText(invitetinfo.getMobile());
        status.setText(invitetinfo.getStatus());
        login_time.setText(invitetinfo.getLogin_time());
        return view;
    }


}
