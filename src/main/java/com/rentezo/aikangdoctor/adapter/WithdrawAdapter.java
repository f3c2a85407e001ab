/*
 * Renders withdrawal records in a list, one row per WithdrawInfo, using a fixed harvest row
 * layout. getView recycles rows through a ViewHolder kept as the view's tag. It cuts the creation
 * time into a short day label and a time-over-date label, and shows a bare ".00 元" amount as "0.00
 * 元". Each row also gets a click listener that shows the amount in a toast.
 */
package com.rentezo.aikangdoctor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.WithdrawInfo;
import com.rentezo.util.Parseutil;

import java.util.List;

public class WithdrawAdapter extends ArrayAdapter<WithdrawInfo> {
	private Context caseContext;

	public WithdrawAdapter(Context context ,
			List<WithdrawInfo> List) {
		// The row layout is fixed here, so callers pass only the context and the list.
		super(context, R.layout.doctor_listviewitem_my_harvest, List);
		this.caseContext=context;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final WithdrawInfo withdrawInfo = getItem(position);
		// A new row has its child views found once and cached in a ViewHolder tag; a recycled row
		// reads them back from the tag instead.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.doctor_listviewitem_my_harvest, null);
			holder = new ViewHolder();
			holder.day = (TextView) convertView
					.findViewById(R.id.my_harvest_day);
			holder.amount = (TextView) convertView
					.findViewById(R.id.my_harvest_harvest);
			holder.status = (TextView) convertView
					.findViewById(R.id.my_harvest_ordernum);
			holder.time = (TextView) convertView
					.findViewById(R.id.my_harvest_ordernum_weifuwu);
			holder.back = (LinearLayout) convertView
					.findViewById(R.id.my_harvest);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Takes characters 5 to 9, e.g. "MM-dd" from "yyyy-MM-dd HH:mm:ss"; an empty crtTime or
		// "null" leaves this blank, otherwise crtTime needs at least 10 characters here.
		holder.day
				.setText((withdrawInfo.getCrtTime().equals("")
						|| withdrawInfo.getCrtTime().equals("null")) ? ""
						: withdrawInfo.getCrtTime().substring(5, 10) + "");
		// An amount of exactly ".00 元" is shown as "0.00 元"; any other value, e.g. "12.50 元",
		// passes through unchanged.
		holder.amount.setText((withdrawInfo.getCashAmount()
				.equals(".00 元")) ? "0.00 元" : (withdrawInfo
				.getCashAmount() + ""));
		holder.status.setText(withdrawInfo.getStatus() + "");
		// For "yyyy-MM-dd HH:mm:ss", characters 11 to 18 give HH:mm:ss and characters 0 to 9 give
		// yyyy-MM-dd, so the time appears above the date; a non-empty crtTime needs at least 19
		// characters here.
		if (!withdrawInfo.getCrtTime().equals("")
				&& !withdrawInfo.getCrtTime().equals("null")) {
			holder.time.setText(withdrawInfo.getCrtTime()
					.substring(11, 19)
					+ "\n "
					+ withdrawInfo.getCrtTime().substring(0, 10));
		} else
			holder.time.setText("");
		// A fresh listener is set on each bind, so a recycled row toasts the amount of the item it
		// currently shows, captured through the final withdrawInfo.
		holder.back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("1", "123456");
				Parseutil
						.showToast(caseContext, withdrawInfo.getCashAmount() + "");
			}
		});

		return convertView;
	}

	private class ViewHolder {
		public TextView day;
		public TextView amount;
		public TextView status;
		public TextView time;
		public LinearLayout back;
	}
}
