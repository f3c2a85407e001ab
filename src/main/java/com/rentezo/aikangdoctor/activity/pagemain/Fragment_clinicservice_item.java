/*
 * Inflates the clinic-service row layout and fills it with a fixed icon, title, description, price
 * and buyer count. It reads no arguments and makes no request.
 */
package com.rentezo.aikangdoctor.activity.pagemain;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentezo.aikkangdoctor.activity.R;

/**
 * 图文咨询: the service Fragment_clinicservice opens from its first row, shown with the same
 * (test) data that row holds.
 */
public class Fragment_clinicservice_item extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the layout_* attributes on the root of the layout are not applied.
		View view = inflater.inflate(R.layout.listviewitem_clinicservice, null);
		((ImageView) view.findViewById(R.id.img_clinicservice)).setImageResource(R.drawable.list_service_icon_tuwen);
		((TextView) view.findViewById(R.id.tv_clinicservice_title)).setText("图文咨询");
		((TextView) view.findViewById(R.id.tv_clinicservice_body)).setText("通过文字、图片、语音、进行咨询");
		((TextView) view.findViewById(R.id.tv_clinicservice_money)).setText("￥18");
		((TextView) view.findViewById(R.id.tv_clinicservice_number)).setText("43人购买");
		return view;
	}
}
