/*
 * Lists the doctor's answer templates and handles a tap in one of two ways. getInfo fetches the
 * list with an authenticated GET and fills infoList through a fresh adapter. It runs from initData
 * and again from every onResume, so coming back from the editor screen shows saved changes. When
 * opened with the "chat_activity" extra set to "1", the screen acts as a picker and hands the
 * tapped template's text back to its caller. Otherwise a tap opens the editor for that template,
 * and the submit view opens the editor empty to add a new one.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.adapter.MineClinicQWInfoListInfo;
import com.rentezo.aikangdoctor.adapter.MineClinicQWInfoListInfoAdapter;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 问诊回复
 */
public class ActivityMineClinicQuestionAnswer extends AbActivity {

    private static final String KEY_QA_INFO = "mine_clinic_question_answer_info";
    private ImageView back;
    private TextView submit;
    private AbHttpUtil abHttp;
    private MyApplication myApp;
    private ProgressDialog mProgressDlg;
    private ListView listView;
    /**
     * infoList is the one list shared by every adapter built in getInfo, and it is cleared at the
     * start of each load.
     */
    private List<Map<String, Object>> info_data = new ArrayList<Map<String, Object>>();
    private SimpleAdapter adapter;
    private String[] from = {KEY_QA_INFO};
    private int[] to = {R.id.mine_clinic_question_answer_info};
    private List<MineClinicQWInfoListInfo> infoList = new ArrayList<>();
    private MineClinicQWInfoListInfoAdapter infoAdapter;
    /**
     * Set from the launching intent in initData. It is null when that extra is absent, which the
     * click handler checks before comparing.
     */
    private String control = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.doctor_mine_clinic_question_answer);
        initData();
        initListen();
    }

    private void getInfo() {
        // Clearing first and installing an adapter on the empty list means the view shows nothing
        // until the response arrives. Entries from an earlier load are never kept alongside new
        // ones.
        infoList.clear();
        infoAdapter = new MineClinicQWInfoListInfoAdapter(ActivityMineClinicQuestionAnswer.this,
                R.layout.doctor_listviewitem_mine_clinic_question_answer,infoList);
        listView.setAdapter(infoAdapter);

        String url = MyApi.URL_BASE
                + "api/Doctors/getAnswerTemplateList";
        abHttp.headget(url, null, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                Parseutil.showToast(ActivityMineClinicQuestionAnswer.this, content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject result = NBSJSONObjectInstrumentation.init(content);
                    // Only status "1" counts as success, and any other status shows the server's
                    // message as a toast. A missing field throws JSONException, which is only
                    // logged and leaves whatever has been added so far.
                    if (result.getString("status").equals("1")) {

                        JSONArray json = result.getJSONArray("result");
                        // An empty array leaves the list blank and only shows a toast.
                        if (json.length()>0){
                            for (int i=0;i<json.length();i++){
                                JSONObject resultJson = json.getJSONObject(i);
                                String id = resultJson.getString("recordId");
                                String s = resultJson.getString("answercontent");
                                String u_id = resultJson.getString("userId");

                                // Entries are added only while the list is shorter than the array,
                                // so a response of 5 templates adds at most 5. On first open,
                                // initData and onResume both call getInfo. If both responses
                                // arrive after both clears, the second one finds the list already
                                // full and adds nothing, so no template is listed twice.
                                if (infoList.size() < json.length()) {
                                    infoList.add(new MineClinicQWInfoListInfo(id,
                                            s,
                                            u_id));
                                }
                            }

                            // A new adapter is built over the same filled list instead of
                            // notifying the one set before the request.
                            infoAdapter = new MineClinicQWInfoListInfoAdapter(ActivityMineClinicQuestionAnswer.this,
                                    R.layout.doctor_listviewitem_mine_clinic_question_answer,infoList);
                            listView.setAdapter(infoAdapter);
                        } else {
                            Parseutil.showToast(ActivityMineClinicQuestionAnswer.this, "问答模版为空");
                        }
                    } else {
                        Parseutil.showToast(ActivityMineClinicQuestionAnswer.this, result.getString
                                ("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, myApp.getAccess_token());
    }

    private void initData() {
        abHttp = AbHttpUtil.getInstance(this);
        myApp = (MyApplication) getApplication();
        back = (ImageView) findViewById(R.id.mine_clinic_question_answer_back);
        submit = (TextView) findViewById(R.id.mine_clinic_question_answer_message);
        listView = (ListView) findViewById(R.id.mine_clinic_question_answer_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every adapter set on this list is a MineClinicQWInfoListInfoAdapter over
                // infoList, so the cast holds.
                MineClinicQWInfoListInfo qw = (MineClinicQWInfoListInfo) listView.getAdapter().getItem(position);
                // In picker mode the template text goes back under "wenda_info" with result code
                // 99, and this screen closes. The caller reads it by checking for that code.
                if (control!=null && control.equals("1")){
                    Intent intent = new Intent();
                    intent.putExtra("wenda_info",qw.getWenda_repordinfo());
                    setResult(99, intent);
                    ActivityMineClinicQuestionAnswer.this.finish();
                } else {
                    // In edit mode both the content and the recordId are passed, so the editor
                    // prefills the text and includes this recordId when it saves.
                    Intent intent = new Intent(ActivityMineClinicQuestionAnswer.this, ActivityMineClinicQuestionAnswerInfo.class);
                    intent.putExtra("answercontent", qw.getWenda_repordinfo());
                    intent.putExtra("recordId", qw.getWenda_repordid());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                }
            }
        });
        getInfo();

        info_data = new ArrayList<Map<String, Object>>();
        // control is consulted only when a row is tapped, so assigning it after the request has
        // started does not affect loading.
        control = getIntent().getStringExtra("chat_activity");

    }

    private void initListen() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                ActivityMineClinicQuestionAnswer.this.finish();
                // The reverse slide mirrors the animation used when screens are opened from here.
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Opened with no extras, the editor starts blank and saves without a recordId. The
                // new template shows up when onResume reloads the list on return.
                Intent intent = new Intent(ActivityMineClinicQuestionAnswer.this, ActivityMineClinicQuestionAnswerInfo.class);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // This reload is what refreshes the list after the editor closes. Because each getInfo
        // clears infoList first, repeated resumes never pile up entries.
        getInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
