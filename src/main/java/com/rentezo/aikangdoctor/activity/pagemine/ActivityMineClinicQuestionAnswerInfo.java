/*
 * Edits or adds one answer template. initData prefills the text box from the "answercontent" extra
 * and keeps "recordId" alongside it. Pressing submit posts the text, the doctor id and, when
 * known, the recordId to the update endpoint with the access token, and closes the screen once the
 * server reports status "1". Opened without extras, it starts empty and posts no recordId.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 问答详情
 */
public class ActivityMineClinicQuestionAnswerInfo extends AbActivity{

    private ImageView back;
    private TextView submit;
    private MyApplication myApp;
    private AbHttpUtil abHttp;
    private ProgressDialog mProgressDlg;
    private EditText info;
    /**
     * Stays null unless the screen was opened with non-empty content. In that case it holds the id
     * of the template being edited.
     */
    private String recordId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.doctor_mine_clinic_question_answer_info);
        initData();
        initListen();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }


    private void initData() {
        abHttp = AbHttpUtil.getInstance(this);
        myApp = (MyApplication)getApplication();
        back = (ImageView)findViewById(R.id.doctor_mine_clinic_question_answer_info_back);
        submit = (TextView)findViewById(R.id.doctor_mine_clinic_question_answer_info_sumbit);
        info = (EditText)findViewById(R.id.doctor_mine_clinic_question_answer_info_input_info);

        String s = getIntent().getStringExtra("answercontent");
        // recordId is taken only together with non-empty content, so a record passed with empty
        // text is submitted without its id.
        if (s!=null && s.length()>0){
            info.setText(s);
            recordId  = getIntent().getStringExtra("recordId");
        }
    }
    private void initListen() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                ActivityMineClinicQuestionAnswerInfo.this.finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                String userId = myApp.getUserId_2();
                String url = MyApi.URL_BASE
                        + "api/Doctors/updateAnswerTemplate";
                // getText().toString() never returns null, so the check below is in effect an
                // emptiness test. Empty text shows a toast and sends nothing.
                String s = info.getText().toString();
                if (s!=null && s.length()>0){
                    AbRequestParams params = new AbRequestParams();
                    // Only a non-empty id is sent. Without one, the request carries just the text
                    // and the user id.
                    if (recordId!=null && !recordId.equals("") && recordId.length()>0){
                        params.put("recordId", recordId);
                    }
                    params.put("answercontent", s);
                    params.put("userId", userId);
                    // headpost sends the params with the access token, and on failure the raw
                    // response body is shown as a toast.
                    abHttp.headpost(url, params, new AbStringHttpResponseListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onFailure(int statusCode, String content, Throwable error) {
                            Parseutil.showToast(ActivityMineClinicQuestionAnswerInfo.this, content);
                        }

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            try {
                                JSONObject result = NBSJSONObjectInstrumentation.init(content);
                                // On status "1" the screen closes with the back-slide animation,
                                // and the list screen reloads in its onResume. Otherwise the
                                // server's message is shown and the typed text stays for another
                                // try.
                                if (result.getString("status").equals("1")) {
                                    ActivityMineClinicQuestionAnswerInfo.this.finish();
                                    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                                } else {
                                    Parseutil.showToast(ActivityMineClinicQuestionAnswerInfo.this, result.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, myApp.getAccess_token());
                } else {
                    Parseutil.showToast(ActivityMineClinicQuestionAnswerInfo.this, "请输入模版信息");
                }
            }
        });
    }
}
