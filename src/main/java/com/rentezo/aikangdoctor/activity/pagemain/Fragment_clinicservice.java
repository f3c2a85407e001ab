/*
 * Lists three fixed consultation services through a SimpleAdapter; each row has an icon, title,
 * description, price and purchase count. Tapping the first row swaps the content of
 * R.id.framelayout for Fragment_clinicservice_item, and the other rows do nothing.
 */
package com.rentezo.aikangdoctor.activity.pagemain;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.rentezo.aikkangdoctor.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请服务的页面
 * 
 */
public class Fragment_clinicservice extends Fragment implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private SimpleAdapter adapter;
	private List<Map<String, Object>> data = new ArrayList();
	private static final String KEY_SERVICE_IMG = "key_service_img";
	private static final String KEY_SERVICE_TITLE = "key_service_title";
	private static final String KEY_SERVICE_BODY = "key_service_body";
	private static final String KEY_SERVICE_MONEY = "key_service_money";
	private static final String KEY_SERVICE_NUMBER = "key_service_number";

	/**
	 * Paired by position with to: the i-th map key fills the i-th view id in
	 * listviewitem_clinicservice.
	 */
	private String[] from = new String[] { KEY_SERVICE_IMG, KEY_SERVICE_TITLE,
			KEY_SERVICE_BODY, KEY_SERVICE_MONEY, KEY_SERVICE_NUMBER };
	private int[] to = new int[] { R.id.img_clinicservice,
			R.id.tv_clinicservice_title, R.id.tv_clinicservice_body,
			R.id.tv_clinicservice_money, R.id.tv_clinicservice_number };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_doctorinfo, null);
		listView = (ListView) view.findViewById(R.id.listView_clinicservice);
		initview(view);
		listView.setOnItemClickListener(this);
		return view;
	}

	// 初始化带图片的表
	private void initview(View view) {

		listView = (ListView) view.findViewById(R.id.listView_clinicservice);
		// Row icons; each array below supplies the text at the same index for one row.
		int[] imgs = new int[] { R.drawable.list_service_icon_tuwen,
				R.drawable.list_service_icon_phone1,
				R.drawable.list_service_icon_yuyue };

		String[] title = new String[] { "图文咨询", "电话咨询", "预约" };
		String[] body = { "通过文字、图片、语音、进行咨询", "选定时间与医生进行15分钟电话咨询", "预约专家到医院挂号就诊" };
		String[] money = { "￥18", "￥60", "50" };
		String[] number = { "43人购买", "1人购买", "3人购买" };

		// Cleared first because the view, and so this method, can be created again while data
		// lives on with the fragment; without this, rows would repeat.
		data.clear();
		// imgs sets the row count, so every other array here needs at least as many entries.
		int size = imgs.length;
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put(KEY_SERVICE_IMG, imgs[i]);
			item.put(KEY_SERVICE_TITLE, title[i]);
			item.put(KEY_SERVICE_BODY, body[i]);
			item.put(KEY_SERVICE_MONEY, money[i]);
			item.put(KEY_SERVICE_NUMBER, number[i]);
			data.add(item);
		}

		// Each map is read through the from keys; the Integer icon id sets the image and the
		// strings set the text views.
		adapter = new SimpleAdapter(getActivity(), data,
				R.layout.listviewitem_clinicservice, from, to);
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		switch (position) {
		case 0:
			// Replaces whatever fragment R.id.framelayout in the host layout is showing; the
			// transaction isn't added to the back stack.
			getFragmentManager()
					.beginTransaction()
					.replace(R.id.framelayout,
							new Fragment_clinicservice_item()).commit();
			;
			break;

		default:
			break;
		}
	}
}
