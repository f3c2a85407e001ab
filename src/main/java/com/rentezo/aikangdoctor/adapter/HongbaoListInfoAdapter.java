/*
 * Binds each HongbaoListInfo into a row, reusing convertView when the list offers one. The row
 * shows the avatar, a trimmed date-time, the amount with two decimals and a "运气王" label when best
 * is "Y". Each text view is cleared before it is filled, so a recycled row never keeps the
 * previous item's text when a value is null, empty or "null".
 */
package com.rentezo.aikangdoctor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.ImgUtils;

import java.text.DecimalFormat;
import java.util.List;

public class HongbaoListInfoAdapter extends ArrayAdapter<HongbaoListInfo> {
	private int resourceId;
	private DecimalFormat df = new DecimalFormat("##0.00");
	private Context caseContext;
	private MyApplication myApp;
	private AbHttpUtil abHttp;

	public HongbaoListInfoAdapter(Context context, int resource,
			List<HongbaoListInfo> objects) {
		super(context, resource, objects);
		resourceId = resource;
		caseContext = context;
		// The context must be an Activity backed by MyApplication, or this cast throws.
		myApp = (MyApplication) ((Activity) caseContext).getApplication();
		abHttp = AbHttpUtil.getInstance(caseContext);
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HongbaoListInfo hongbaoListInfo = getItem(position);
		View view;
		if (convertView == null) {
			view = LayoutInflater.from(getContext()).inflate(resourceId, null);
		} else {
			view = convertView;
		}
		ImageView headpic = (ImageView) view
				.findViewById(R.id.my_hongbao_headpic);
		TextView user_nickname = (TextView) view
				.findViewById(R.id.my_hongbao_nickname);
		TextView money = (TextView) view.findViewById(R.id.my_hongbao_money);
		TextView shiqiwang = (TextView) view
				.findViewById(R.id.my_hongbao_shifou_shouqiwang);
		TextView tm = (TextView) view
				.findViewById(R.id.my_hongbao_tm);
		String head_url = hongbaoListInfo.getHeadpic();
		ImgUtils.loadDocAvator(head_url, headpic);
		tm.setText("");
		user_nickname.setText("");
		money.setText("");
		if (hongbaoListInfo.getDataTime() != null
				&& !hongbaoListInfo.getDataTime().equals("")
				&& !hongbaoListInfo.getDataTime().equals("null")) {
			String t = hongbaoListInfo.getDataTime();
			// Expects at least 16 characters and keeps characters 0–9 and 11–15, so
			// "YYYY-MM-DDThh:mm:ss" shows as "YYYY-MM-DD hh:mm". A shorter string throws
			// StringIndexOutOfBoundsException.
			tm.setText(t.substring(0, 10)+" "+t.substring(11, 16));
		}
		if (hongbaoListInfo.getNickname() != null
				&& !hongbaoListInfo.getNickname().equals("")
				&& !hongbaoListInfo.getNickname().equals("null")) {
			user_nickname.setText(hongbaoListInfo.getNickname());
		}

		if (hongbaoListInfo.getMoney() != null
				&& !hongbaoListInfo.getMoney().equals("")
				&& !hongbaoListInfo.getMoney().equals("null")) {
			// The pattern ##0.00 forces two decimals, so "5" shows "5.00 元" and "0.5" shows "0.50
			// 元"; non-numeric text throws NumberFormatException.
			money.setText(df.format(Double.parseDouble(hongbaoListInfo
					.getMoney())) + " 元");
		}
		shiqiwang.setText("");
		if (hongbaoListInfo.getBest() != null
				&& !hongbaoListInfo.getBest().equals("")
				&& !hongbaoListInfo.getBest().equals("null")) {
			// Any value other than "Y" leaves the label cleared.
			if(hongbaoListInfo.getBest().equals("Y")){
				shiqiwang.setText("运气王");
			} 
		} 
			
		return view;
	}
}
