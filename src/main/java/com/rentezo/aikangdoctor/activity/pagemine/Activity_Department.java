/*
 * Lists the departments of the hospital whose code is stored in the MyApplication parameters under
 * "hospitalCode", loaded through MyApi.api_base_getDepartments. Tapping a row stores that CodeName
 * under "SelectHospital", sets result code 2002 and closes with a slide animation. The activity
 * and its adapter share the m_data list: the request callback fills that list and then refreshes
 * the adapter.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.CodeName;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 科室选择
 */
public class Activity_Department extends Activity {

    private MyApplication myApp;

    private TextView tv_title;
    private TextView tv_noData;
    private ImageView iv_back;
    private ListView lv_listView;

    private MyAdapter m_adapter;

    /**
     * Shared by reference with MyAdapter. getData clears and refills this same list rather than
     * replacing it.
     */
    private ArrayList<CodeName> m_data = new ArrayList<CodeName>();

    /**
     * Read from the application-wide parameter store and cast to String before being passed to the
     * department request.
     */
    private String hospitalCode;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        myApp = (MyApplication) this.getApplication();
        initData();
        InitView();
    }

    private void initData() {
        hospitalCode = (String) myApp.getParam("hospitalCode");
        getData();
    }


    private void InitView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_noData = (TextView) findViewById(R.id.tv_nodata);
        iv_back = (ImageView) findViewById(R.id.img_back);
        lv_listView = (ListView) findViewById(R.id.lv_listview);
        // tv_noData is shown whenever m_data is empty, including after a failed request or a
        // response with no usable rows.
        lv_listView.setEmptyView(tv_noData);
        m_adapter = new MyAdapter(Activity_Department.this, m_data);
        lv_listView.setAdapter(m_adapter);

        lv_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes m_data directly, which matches the adapter's order because
                // both use the same list.
                CodeName result = m_data.get(position);
                // The selection is handed back through the application parameter store, not the
                // intent, which carries no extras. The caller is expected to read "SelectHospital"
                // when it receives result code 2002.
                myApp.setParam("SelectHospital", result);
                setResult(2002, intent);
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            }
        });
    }


    private void getData() {
        // Clearing first keeps a repeated load from appending duplicate departments.
        m_data.clear();
        MyApi.api_base_getDepartments(Activity_Department.this, hospitalCode, new MyApi.APICallBack() {
            @Override
            public void OnSuccess(int statusCode, String content) {
                try {
                    // Expects a "result" array whose objects have "adminisId" and "adminisName".
                    // If parsing fails partway, the rows added so far stay in the list, and the
                    // refresh below still runs because it sits outside the try.
                    JSONArray json = new JSONObject(content).getJSONArray("result");
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject resultJson = json.getJSONObject(i);
                        CodeName codeName = new CodeName();
                        codeName.setCode(resultJson.getString("adminisId"));
                        codeName.setName(resultJson.getString("adminisName"));
                        m_data.add(codeName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                m_adapter.refresh(m_data);
            }

            @Override
            public void OnFailure(int statusCode, String message) {
                Parseutil.showToast(Activity_Department.this, message);

            }
        });
    }


    /**
     * Renders each CodeName by name only. refresh swaps the backing list and redraws.
     */
    private class MyAdapter extends BaseAdapter {

        private Context m_context;
        private List<CodeName> m_data;

        public MyAdapter(Context context, List<CodeName> data) {
            m_context = context;
            m_data = data;
        }

        @Override
        public int getCount() {
            return m_data.size();
        }

        @Override
        public Object getItem(int position) {
            return m_data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, so they change if the list is reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses recycled rows and keeps the TextView in a ViewHolder tag, so findViewById
            // runs only when a new row is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(m_context).inflate(R.layout.item_code_name, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CodeName item = m_data.get(position);
            holder.tv_name.setText(item.getName());
            return convertView;
        }

        /**
         * getData passes in the list the adapter already holds, so in practice this call just
         * triggers notifyDataSetChanged.
         */
        public void refresh(List<CodeName> data) {
            m_data = data;
            notifyDataSetChanged();
        }

        private class ViewHolder {
            public TextView tv_name;
        }
    }
}
