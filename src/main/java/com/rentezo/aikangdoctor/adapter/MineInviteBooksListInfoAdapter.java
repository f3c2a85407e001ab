/*
 * Binds invite entries to item views that show each entry's head picture and user name; the mobile
 * number is not displayed. A view is inflated from the given layout only when no recycled view is
 * supplied. Otherwise the recycled view is filled again.
 */
package com.rentezo.aikangdoctor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentezo.aikkangdoctor.activity.R;

import java.util.List;

public class MineInviteBooksListInfoAdapter extends ArrayAdapter<MineInviteBooksListInfo> {

    private int resourceId;
    private Context caseContext;

    public MineInviteBooksListInfoAdapter(Context context, int textViewResourceId, List<MineInviteBooksListInfo> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        caseContext = context;
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent) {
        MineInviteBooksListInfo invitetinfo = getItem(position);

        View view;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
        } else {
            view = convertView;
        }

        ImageView iamge = (ImageView) view.findViewById(R.id.mine_invite_friends_image);
        TextView name = (TextView) view.findViewById(R.id.mine_invite_friends_name);

        // Both the picture and the name are set on every bind, so a recycled view shows the
        // current entry rather than the one it displayed before.
        iamge.setImageBitmap(invitetinfo.getHeadpic());
        name.setText(invitetinfo.getUserName());

        return view;
    }
}
