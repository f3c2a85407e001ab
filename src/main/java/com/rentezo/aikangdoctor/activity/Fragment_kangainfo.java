/*
 * Shows a fixed list of four titles in a ListView through a SimpleAdapter that binds each row's
 * title key to tv_info_title. Item clicks reach onItemClick, but no position triggers any action.
 */
package com.rentezo.aikangdoctor.activity;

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

public class Fragment_kangainfo extends Fragment implements AdapterView.OnItemClickListener {
	private ListView listView;
	private SimpleAdapter adapter;
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private static final String KEY_INFO_TILE = "key_info_tile";
	/**
	 * Parallel arrays: each key in from fills the view id at the same index in to.
	 */
	private String[] from = { KEY_INFO_TILE };
	private int[] to = { R.id.tv_info_title };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_info, null);
		initview(view);
		listView.setOnItemClickListener(this);
		return view;
	}
	private void initview(View view) {
		listView = (ListView) view.findViewById(R.id.listview_info);
		// The repeated title gives two identical rows at positions 2 and 3.
		String[] info_title_name = { "鸡胸", "韭菜", "红糖","红糖" };
		// The list is a field that outlives the view, so clearing it stops rows doubling when
		// onCreateView runs again.
		data.clear();
		for (int i = 0; i < info_title_name.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(KEY_INFO_TILE, info_title_name[i]);
			data.add(map);
		}
		adapter = new SimpleAdapter(getActivity(), data,
				R.layout.listviewitem_info, from, to);
		listView.setAdapter(adapter);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every position reaches the default branch, so a tap has no effect.
		switch (position) {

		default:
			break;
		}
	}
	

}
