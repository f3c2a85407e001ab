/*
 * Shows a fixed list of three sample doctors, each with a recommendation figure. The rows are
 * built in loadata as maps and bound through SimpleAdapter, and the fragment handles taps on the
 * list itself. A tap on the first row swaps a clinic-service fragment into the parent fragment's
 * container and toasts the position; taps on other rows do nothing.
 */
package com.rentezo.aikangdoctor.activity.pagecontact;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ab.util.AbToastUtil;
import com.rentezo.aikangdoctor.activity.pagemain.Fragment_clinicservice;
import com.rentezo.aikkangdoctor.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_findoctor_find extends Fragment implements AdapterView.OnItemClickListener {

	private static final String KEY_FINDOCNAME="key_findocname";		 
	private static final String KEY_RECOMMED="key_recommed";		
	private Context context;
	private ListView listView;
	private SimpleAdapter adapter;
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	
	/**
	 * from[i] binds to view to[i]: the name key to tv_finddoctorname and the recommendation key to
	 * tv_recommed.
	 */
	private String[] from = {KEY_FINDOCNAME, KEY_RECOMMED};
	private int[] to = {R.id.tv_finddoctorname, R.id.tv_recommed};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 将布局文件解析成View 并返回
		View view = inflater.inflate(R.layout.listview, null);
		listView = (ListView) view.findViewById(R.id.listView);
		
		loadata();
		
		listView.setOnItemClickListener(this);
	
		return view;
	}
	
	private void loadata() {
		// Cleared first so that a second call does not append another three rows.
		data.clear();
		
		for(int i=0;i<3;i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put(KEY_FINDOCNAME, "测试"+i);
			// Row i shows "测试" followed by i, and the value i+90; for example, i=2 gives "测试2" and
			// "92".
			item.put(KEY_RECOMMED,Integer.toString(i+90));
			data.add(item);
		}
		adapter=new SimpleAdapter(getActivity(), data,R.layout.listviewitem_finddoctor, from, to);
		listView.setAdapter(adapter);
		listView.setDividerHeight(3);
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			Fragment bFrag = new Fragment_clinicservice();
			// This fragment must be nested in a parent fragment, since getParentFragment returns
			// null otherwise. The replace goes through the manager the parent belongs to, so it
			// changes the container that hosts the parent.
			this.getParentFragment().getFragmentManager().beginTransaction() 
	        .replace(R.id.framelayout, bFrag).commit();
			AbToastUtil.showToast(getActivity(), Integer.toString(position));
			break;
		default:
			break;
		}
		
	}

}
