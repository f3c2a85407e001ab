/*
 * Lets the user pick a province and then one of its cities from two lists filled by server
 * replies, and returns the choice to the calling screen. onCreate takes optional codes from the
 * intent and then starts both loads. Picking a province reloads its cities, picking a city updates
 * the city code and name, and the confirm button returns all four values. The code and name fields
 * are the selection state that the list callbacks write and the confirm handler reads.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.City;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.rentezo.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class Activity_City extends AbActivity implements View.OnClickListener{

	/**
	 * One dialog is shared by the province and city requests; each request shows it and each
	 * callback dismisses it.
	 */
	private ProgressDialog pd;
	
	
	private ListView lv_province,listview_city;
	private TextView tv_clinic_tab1,tv_clinic_tab2;

	private SharedPreferences preferences;
	
	/**
	 * These are the defaults used when the intent carries no codes. The names change when a list
	 * item is picked, a city is auto-selected, or the province list holds the current province code.
	 */
	private String code_sheng="A9",code_shi="B73";
	private String name_sheng="上海市",name_shi="上海市";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		pd=new ProgressDialog(this);
		preferences = getSharedPreferences("first_pref",Context.MODE_PRIVATE);
		
		
		String sProvince=StringUtil.getString(getIntent().getStringExtra("ProvinceCode"));
		String sCity=StringUtil.getString(getIntent().getStringExtra("CityCode"));
		
		if(!sProvince.equals("")){
			code_sheng=sProvince;
		}
		if(!sCity.equals("")){
			code_shi=sCity;
		}
		
    	initView();
    	initData();
	}
	

	private void initData() {
		select_sheng();
		// The city load starts at once with the province code current now, and true means the
		// first city returned replaces any city code taken from the intent.
		select_shi(true);
	}


	private void initView() {
		TextView tv_ok=(TextView)findViewById(R.id.tv_ok);
		
		tv_ok.setOnClickListener(this);
		
		tv_clinic_tab1=(TextView)findViewById(R.id.tv_city_tab1);
		tv_clinic_tab2=(TextView)findViewById(R.id.tv_city_tab2);
		
		lv_province=(ListView)findViewById(R.id.lv_province);
		listview_city=(ListView)findViewById(R.id.listview_city);
	}
	


	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		Intent intent;
		switch (v.getId()) {
		// Sends result code 1 with both codes and both names, then closes with the slide-right
		// animation.
		case R.id.tv_ok:
			intent = new Intent();
			intent.putExtra("sheng", code_sheng);
			intent.putExtra("name_sheng", name_sheng);
			intent.putExtra("shi", code_shi);
			intent.putExtra("name_shi", name_shi);
			setResult(1, intent);
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Loads the cities of code_sheng into listview_city; with auto true and a non-empty reply, the
	 * first city becomes the selection.
	 */
	public void select_shi(final boolean auto){
		
		pd.show();
		// The province code is captured when the request is sent, so the reply can be checked
		// against the selection at arrival.
		final String req_sheng=code_sheng;
		MyApi.api_base_getCityByProvince(this, code_sheng, new MyApi.APICallBack() {

			public void OnSuccess(int arg0, String arg1) {
				pd.dismiss();
				// A reply for a province the user has since left is dropped, so a late reply for
				// A9 cannot replace the list after another province was picked.
				if(!req_sheng.equals(code_sheng)){
					return;
				}
				List<City> lists=Parseutil.ParseCity(arg1);
				final List<String> strList = new ArrayList<String>();
				final List<String> strcode = new ArrayList<String>();
				for(int i=0;i<lists.size();i++){
					strList.add(lists.get(i).getDataname());
					strcode.add(lists.get(i).getDatacode());
					if(code_shi.equals(lists.get(i).getDatacode())){
						tv_clinic_tab2.setText(lists.get(i).getDataname());
					}
				}
				// 自动选中第一个城市
				if(auto && !strList.isEmpty()){
					tv_clinic_tab2.setText(strList.get(0));
					code_shi=strcode.get(0);
					name_shi=strList.get(0);
				}
				listview_city.setAdapter(new ArrayAdapter(Activity_City.this,R.layout.listviewitem_1, strList));
				listview_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						tv_clinic_tab2.setText(strList.get(position));
						code_shi=strcode.get(position);
						name_shi=strList.get(position);
					}
				});
			}

			public void OnFailure(int arg0, String arg1) {
				pd.dismiss();
			}
		});
	}
	/**
	 * Loads all provinces into lv_province and, for the entry matching code_sheng, shows its name
	 * and stores it in name_sheng.
	 */
	public void select_sheng(){

		pd.show();
		MyApi.api_base_getAllProvince(this, new MyApi.APICallBack() {

			public void OnSuccess(int arg0, String arg1) {
				pd.dismiss();
				List<City> lists=Parseutil.ParseCity(arg1);
				final List<String> strList = new ArrayList<String>();
				final List<String> strcode = new ArrayList<String>();
				for(int i=0;i<lists.size();i++){
					strList.add(lists.get(i).getDataname());
					strcode.add(lists.get(i).getDatacode());
					if(code_sheng.equals(lists.get(i).getDatacode())){
						tv_clinic_tab1.setText(lists.get(i).getDataname());
						name_sheng=lists.get(i).getDataname();
					}
				}
				lv_province.setAdapter(new ArrayAdapter(Activity_City.this,R.layout.listviewitem_1, strList));
				lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						tv_clinic_tab1.setText(strList.get(position));
						code_sheng=strcode.get(position);
						name_sheng=strList.get(position);
						// Choosing a province re-fetches its cities and auto-selects the first, so
						// the city selection moves to the new province once a non-empty list
						// arrives.
						select_shi(true);
					}
				});
			}

			public void OnFailure(int arg0, String arg1) {
				pd.dismiss();
			}
		});
	}
	/**
	 * Closes without calling setResult, so the caller receives the platform's default canceled
	 * result.
	 */
	public void nav_finish(View v){
		finish();
		overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
	}

}
