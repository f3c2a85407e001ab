/*
 * Shows the evaluation a patient left for one order: the patient's name, the comment text, its
 * time and three ratings. Every entry point checks getUserId_2 and starts DoctorLoginActivity when
 * it is empty. That covers onCreate, onResume, onPause, onRestart and the back button. Otherwise
 * initData reads the orderNum extra, sends the doctorEvaluate request and looks up the views, and
 * initListen wires the back button. The success callback writes each element of the result array
 * into the same views, so when there are several elements the last one shown wins.
 */
package com.rentezo.aikangdoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.main.DoctorLoginActivity;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorReadTuWenPatientCommentActivity extends AbActivity {

    private ImageView back;
    private MyApplication myApp;
    private AbHttpUtil abHttp;
    private String orderNum;
    private TextView patient_name, patient_comment, patient_comment_time;
    private RatingBar yishu, xiangying, taidu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setAbContentView(R.layout.doctor_order_service_tuwen_comment);

        myApp = (MyApplication) this.getApplication();
        // With an empty user id the login screen is started and the views and listeners are never
        // set up. This activity itself is not finished.
        if (myApp.getUserId_2().equals("")) {
            Intent intent_quit = new Intent(DoctorReadTuWenPatientCommentActivity.this,
                    DoctorLoginActivity.class);
            startActivity(intent_quit);
        } else {
            initData();
            initListen();
        }
    }

    private void initData() {
        abHttp = AbHttpUtil.getInstance(DoctorReadTuWenPatientCommentActivity.this);
        orderNum = getIntent().getStringExtra("orderNum");
        // The request goes out before the views below are looked up; onSuccess writes into those
        // same fields.
        this.getUserInfo();

        back = (ImageView) findViewById(R.id.doctor_tuwen_order_comment_backhomepage);
        patient_name = (TextView) findViewById(R.id.patient_name);
        patient_comment = (TextView) findViewById(R.id.patient_comment);
        patient_comment_time = (TextView) findViewById(R.id.patient_comment_time);
        yishu = (RatingBar) findViewById(R.id.doctor_tuwen_order_comment_Skill);
        xiangying = (RatingBar) findViewById(R.id.doctor_tuwen_order_comment_responseTime_);
        taidu = (RatingBar) findViewById(R.id.doctor_tuwen_order_comment_attitude);
    }

    private void initListen() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // The back button checks the user id again: if it is empty it opens login,
                // otherwise it closes this screen.
                myApp = (MyApplication) DoctorReadTuWenPatientCommentActivity.this.getApplication();
                if (myApp.getUserId_2().equals("")) {
                    Intent intent_quit = new Intent(DoctorReadTuWenPatientCommentActivity.this,
                            DoctorLoginActivity.class);
                    startActivity(intent_quit);
                } else {
                    DoctorReadTuWenPatientCommentActivity.this.finish();
                }
            }
        });
    }

    private void getUserInfo() {
        String url = MyApi.URL_BASE + "api/Patients/doctorEvaluate?orderno=" + orderNum;
        // No request counter or flag is kept here; onStart and onFinish do nothing.
        abHttp.headget(url, null, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                Parseutil.showToast(DoctorReadTuWenPatientCommentActivity.this, content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject result = NBSJSONObjectInstrumentation.init(content);
                    // A status other than "1" shows the server's message field as a toast.
                    if (result.getString("status").equals("1")) {
                        JSONArray json = result.getJSONArray("result");
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject resultJson = json.getJSONObject(i);
                            String comment_tm = resultJson.getString("evaluateTime");
                            String yi = resultJson.getString("skill");
                            String xiang = resultJson.getString("responseTime");
                            String tai = resultJson.getString("attitude");
                            String comment = resultJson.getString("evaluateBody");
                            String patient = resultJson.getString("userName");
                            // Each value is written only when it is not null, empty or the text
                            // "null"; otherwise the view keeps the text from the layout.
                            if (null != comment_tm && !comment_tm.equals("") && !comment_tm.equals("null")) {
                                // Needs at least 16 characters. For text shaped like
                                // "YYYY-MM-DDThh:mm:ss" it keeps the first ten and the five from
                                // index 11, giving "YYYY-MM-DD hh:mm" and dropping the separator
                                // at index 10 and the seconds.
                                comment_tm = comment_tm.substring(0, 10) + " " + comment_tm.substring(11, 16);
                                patient_comment_time.setText(comment_tm);
                            }
                            if (null != yi && !yi.equals("") && !yi.equals("null")) {
                                // The rating must be numeric text such as "4" or "4.5";
                                // Float.parseFloat throws NumberFormatException otherwise, and
                                // that exception is not a JSONException.
                                yishu.setRating(Float.parseFloat(yi));
                            }
                            if (null != xiang && !xiang.equals("") && !xiang.equals("null")) {
                                xiangying.setRating(Float.parseFloat(xiang));
                            }
                            if (null != tai && !tai.equals("") && !tai.equals("null")) {
                                taidu.setRating(Float.parseFloat(tai));
                            }
                            if (null != comment && !comment.equals("") && !comment.equals("null")) {
                                patient_comment.setText(comment);
                            }
                            if (null != patient && !patient.equals("") && !patient.equals("null")) {
                                patient_name.setText(patient);
                            }
                        }
                    } else {
                        // Both the status and the message are read with getString, so a reply
                        // missing either key throws and goes to the catch below.
                        Parseutil.showToast(DoctorReadTuWenPatientCommentActivity.this, result.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, myApp.getAccess_token());
    }

    /**
     * Reports the pause to MobclickAgent, then opens login if the user id has become empty while
     * this screen was showing.
     */
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        myApp = (MyApplication) this.getApplication();
        if (myApp.getUserId_2().equals("")) {
            Intent intent_quit = new Intent(DoctorReadTuWenPatientCommentActivity.this,
                    DoctorLoginActivity.class);
            startActivity(intent_quit);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        myApp = (MyApplication) this.getApplication();
        if (myApp.getUserId_2().equals("")) {
            Intent intent_quit = new Intent(DoctorReadTuWenPatientCommentActivity.this,
                    DoctorLoginActivity.class);
            startActivity(intent_quit);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        myApp = (MyApplication) this.getApplication();
        if (myApp.getUserId_2().equals("")) {
            Intent intent_quit = new Intent(DoctorReadTuWenPatientCommentActivity.this,
                    DoctorLoginActivity.class);
            startActivity(intent_quit);
        }
    }

}
