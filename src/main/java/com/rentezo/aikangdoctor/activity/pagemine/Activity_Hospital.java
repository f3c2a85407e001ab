/*
 * Lets the user pick a hospital in two steps and hands it back to the caller. On start it fetches
 * the districts of the city code into the left list and, at the same time, looks up the province
 * and city names for the header. A district click stores its code and loads that district's
 * hospitals into the right list. A hospital click returns the names, the district code and the
 * hospital's name and id. The code_qu field links the two steps: the result uses it, and a
 * hospital reply is dropped if it no longer matches.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.City;
import com.rentezo.model.CodeName;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.rentezo.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择医院: lists the districts of the city passed in (ShengCode, ShiCode), then the hospitals of
 * the picked district. A hospital returns name_sheng, name_shi, qu, name_yiyuan and yiyuan with
 * result code 2003. The back action returns no result.
 */
public class Activity_Hospital extends AbActivity implements View.OnClickListener {

	private ProgressDialog pd;
	private AbHttpUtil abHttp;
	private MyApplication myApp;

	private ListView lv_district, lv_hospital;
	private TextView tv_city, tv_district;

	/**
	 * Same defaults as the city picker when the form has no city yet.
	 */
	private String code_sheng = "A9", code_shi = "B73";
	private String name_sheng = "上海市", name_shi = "上海市";
	private String code_qu = "";

	private List<City> districts = new ArrayList<City>();
	private List<CodeName> hospitals = new ArrayList<CodeName>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital);
		pd = new ProgressDialog(this);
		abHttp = AbHttpUtil.getInstance(this);
		myApp = (MyApplication) getApplication();

		// An empty extra leaves the default code in place.
		String sProvince = StringUtil.getString(getIntent().getStringExtra("ShengCode"));
		String sCity = StringUtil.getString(getIntent().getStringExtra("ShiCode"));
		if (!sProvince.equals("")) {
			code_sheng = sProvince;
		}
		if (!sCity.equals("")) {
			code_shi = sCity;
		}

		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.img_back).setOnClickListener(this);
		tv_city = (TextView) findViewById(R.id.tv_city_tab1);
		tv_district = (TextView) findViewById(R.id.tv_city_tab2);
		lv_district = (ListView) findViewById(R.id.lv_left);
		lv_hospital = (ListView) findViewById(R.id.lv_right);

		lv_district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes districts directly, which works because the adapter's
				// names were built from districts in the same order.
				code_qu = districts.get(position).getDatacode();
				tv_district.setText(districts.get(position).getDataname());
				select_yiyuan();
			}
		});
		lv_hospital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("name_sheng", name_sheng);
				intent.putExtra("name_shi", name_shi);
				// "qu" carries the district code, not its name, while the province and city go
				// back as names only.
				intent.putExtra("qu", code_qu);
				intent.putExtra("name_yiyuan", hospitals.get(position).getName());
				intent.putExtra("yiyuan", hospitals.get(position).getCode());
				setResult(2003, intent);
				finish();
				overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			}
		});
	}

	/**
	 * The two name lookups and the district request run side by side. Each name reply calls
	 * showCity, which prints both current names, so the header comes out right whichever reply
	 * arrives last. A failed lookup leaves that name at its default.
	 */
	private void initData() {
		// The form only holds the codes; the names that go back with the hospital are looked up
		// here, as the city picker does for its tabs.
		MyApi.api_base_getAllProvince(this, new MyApi.APICallBack() {
			@Override
			public void OnSuccess(int statusCode, String content) {
				for (City city : Parseutil.ParseCity(content)) {
					// If no entry matches the code, the name keeps its default; for example, an
					// unlisted code still shows 上海市.
					if (code_sheng.equals(city.getDatacode())) {
						name_sheng = city.getDataname();
					}
				}
				showCity();
			}

			@Override
			public void OnFailure(int statusCode, String message) {
			}
		});
		MyApi.api_base_getCityByProvince(this, code_sheng, new MyApi.APICallBack() {
			@Override
			public void OnSuccess(int statusCode, String content) {
				for (City city : Parseutil.ParseCity(content)) {
					if (code_shi.equals(city.getDatacode())) {
						name_shi = city.getDataname();
					}
				}
				showCity();
			}

			@Override
			public void OnFailure(int statusCode, String message) {
			}
		});
		select_qu();
	}

	private void showCity() {
		tv_city.setText(name_sheng + " " + name_shi);
	}

	private void select_qu() {
		pd.show();
		// The city code is appended to the path, and the request carries the app's access token.
		String url = MyApi.URL_BASE + MyApplication.GET_GETDISTRICTBYCITY + code_shi;
		abHttp.headget(url, null, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				pd.dismiss();
				Parseutil.showToast(Activity_Hospital.this, content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				pd.dismiss();
				// districts is replaced by the parsed list, and the district click handler reads
				// this same list.
				districts = Parseutil.ParseCity(content);
				List<String> strList = new ArrayList<String>();
				for (City city : districts) {
					strList.add(city.getDataname());
				}
				lv_district.setAdapter(new ArrayAdapter<String>(Activity_Hospital.this, R.layout.listviewitem_1, strList));
			}
		}, myApp.getAccess_token());
	}

	private void select_yiyuan() {
		pd.show();
		// Clears the old hospitals and their rows at once, so no hospital from the previous
		// district can be clicked while loading.
		hospitals.clear();
		lv_hospital.setAdapter(null);
		// Holds the district code at request time. If the user picks another district before the
		// reply arrives, the reply no longer matches code_qu and is ignored, so an older reply
		// cannot overwrite the newer choice.
		final String qu = code_qu;
		String url = MyApi.URL_BASE + MyApplication.GET_GETHOSPITALS + code_qu;
		abHttp.headget(url, null, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				pd.dismiss();
				Parseutil.showToast(Activity_Hospital.this, content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				pd.dismiss();
				if (!qu.equals(code_qu)) {
					return;
				}
				List<String> strList = new ArrayList<String>();
				// hospitals and strList grow together, so a list position always matches its
				// hospital. A JSONException stops the loop but keeps the entries read so far.
				try {
					JSONArray json = new JSONObject(content).getJSONArray("result");
					for (int i = 0; i < json.length(); i++) {
						JSONObject item = json.getJSONObject(i);
						CodeName codeName = new CodeName();
						codeName.setCode(item.getString("hospitalId"));
						codeName.setName(item.getString("hospitalName"));
						hospitals.add(codeName);
						strList.add(codeName.getName());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// With the empty view attached, a district whose reply holds no hospitals shows
				// the no-hospital notice instead of a blank list.
				lv_hospital.setEmptyView(findViewById(R.id.tv_nohospital_show));
				lv_hospital.setAdapter(new ArrayAdapter<String>(Activity_Hospital.this, R.layout.listviewitem_1, strList));
			}
		}, myApp.getAccess_token());
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			// Uses the same slide as the hospital pick, so both exits look alike.
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			break;
		default:
			break;
		}
	}
}
