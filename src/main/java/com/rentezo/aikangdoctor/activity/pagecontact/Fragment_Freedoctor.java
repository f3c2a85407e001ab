/*
 * Shows free-doctor entries in a pull-to-refresh list. onCreateView fills the list once with five
 * sample models built in code and handed to FreeDoctorAdapter.
 */
package com.rentezo.aikangdoctor.activity.pagecontact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ab.http.AbHttpUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.rentezo.adapter.FreeDoctorAdapter;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.FreedDoctorModle;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Freedoctor extends Fragment{
	private ListView listView;
	private FreeDoctorAdapter adapter;
    private AbPullToRefreshView abPullToRefreshView;
    private AbHttpUtil abHttpUtil;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.activity_clinic_listview,null);
		abPullToRefreshView=(AbPullToRefreshView)v.findViewById(R.id.abPullToRefreshView_freedoctor);
		listView=(ListView)v.findViewById(R.id.listview_freedoctor);
		// The header refresh callback has an empty body, so pulling down does not reload the list.
		abPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
			}
		});
        loaddata();
		return v;
	}
	private void loaddata(){
		List<FreedDoctorModle> lists=new ArrayList<FreedDoctorModle>();
		// Builds five entries whose fields carry the loop index. For i = 2 the star count and
		// state are "2", the info is test2, and the position and skill texts end in 2.
		for(int i=0;i<5;i++){
			FreedDoctorModle modle=new FreedDoctorModle();
			modle.setDoctorName("测试");
			modle.setStarNum(""+i);
			modle.setDoctorInfo("test"+i);
			modle.setDoctorPosition("位置"+i);
			modle.setSkillInfo("技能"+i);
			modle.setDoctorState(""+i);
			lists.add(modle);
		}
		adapter=new FreeDoctorAdapter(getActivity(), lists);
		listView.setAdapter(adapter);
	}
}
