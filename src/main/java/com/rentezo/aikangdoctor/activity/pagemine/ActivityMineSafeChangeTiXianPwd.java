/*
 * Shows either a screen for setting a first withdrawal password or one for changing an existing
 * password, depending on the "isSetTiXianPwd" intent extra, where "1" selects change mode. init
 * reads the extra and shows the matching input section. The submit listener repeats the same test
 * to route to updateTiXianPwd or setTiXianPwd. The verify-code button starts a 60-second
 * countdown, driven by the Handler re-posting run, and requests an SMS code. The code the server
 * returns is kept in code_num, which setTiXianPwd checks before posting. Passwords are hashed with
 * Parseutil.md5, uppercased and posted with the access token, and a "status" of "1" closes the
 * screen.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.DialerKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.Parseutil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改提现密码
 */
public class ActivityMineSafeChangeTiXianPwd extends Activity {

    private AbHttpUtil abHttp;// 网络
    private MyApplication myApp;
    private TextView title;// 标题
    private ImageView back; // 返回
    private TextView submit;// 提交
    private TextView mobile;// 手机号
    private EditText old_pwd; // 旧密码
    private EditText new_pwd; // 新密码
    private EditText check_new_pwd; // 重复新密码
    private EditText pwd ; // 设置提现密码
    private EditText check_pwd ; // 重复提现密码
    private TextView getYanzheng; // 获取验证码
    private EditText yanzhengma; // 验证码
    /**
     * Stays empty until a verification-code request reports status "1", then holds the returned
     * "result" value that setTiXianPwd compares with the typed code.
     */
    private String code_num = "";
    /**
     * l_01 holds the set-password inputs and l_02 the change-password inputs, going by which one
     * init shows in each mode.
     */
    private LinearLayout l_01;
    private LinearLayout l_02;
    private ProgressDialog mProgressDlg; // 进度框
    /**
     * Seconds left in the resend countdown. run lowers it by one per tick, and every path that
     * ends or cancels the countdown sets it back to 60.
     */
    private int tm_count = 60; // 定时器数值
    /**
     * Taken from the intent. "1" means a password exists and selects change mode, while null,
     * empty, the literal "null" or any other value selects set mode.
     */
    private String isSetTixianPwd = "";

    /**
     * Created with the activity on the main thread, so run executes on the UI thread and may
     * update getYanzheng directly.
     */
    private Handler myHander = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_mine_safe_change_tixian_pwd);
        // init must run before initListen, because the listeners are attached to views that init
        // looks up.
        init();
        initListen();
    }

    private void init() {
        myApp = (MyApplication) getApplication();
        abHttp = AbHttpUtil.getInstance(this);
        isSetTixianPwd = getIntent().getStringExtra("isSetTiXianPwd");
        title = (TextView) findViewById(R.id.mine_safe_change_tixian_pwd_title);
        l_01 = (LinearLayout) findViewById(R.id.mine_safe_change_tixian_pwd_linearylayout_02);
        l_02 = (LinearLayout) findViewById(R.id.mine_safe_change_tixian_pwd_linearylayout_03);
        old_pwd = (EditText) findViewById(R.id.mine_safe_change_tixian_pwd_old);
        // DialerKeyListener accepts dialer characters, which include symbols besides digits, so
        // the submit paths still run a digits-only check.
        old_pwd.setKeyListener(DialerKeyListener.getInstance());
        new_pwd = (EditText) findViewById(R.id.mine_safe_change_tixian_pwd_new);
        new_pwd.setKeyListener(DialerKeyListener.getInstance());
        check_new_pwd = (EditText) findViewById(R.id.mine_safe_change_tixian_pwd_new_check);
        check_new_pwd.setKeyListener(DialerKeyListener.getInstance());
        submit = (TextView) findViewById(R.id.mine_safe_change_tixian_pwd_save);
        pwd = (EditText) findViewById(R.id.mine_safe_change_tixian_pwd_input_newpwd);
        pwd.setKeyListener(DialerKeyListener.getInstance());
        check_pwd = (EditText) findViewById(R.id.mine_safe_change_tixian_pwd_input_newpwd_check);
        check_pwd.setKeyListener(DialerKeyListener.getInstance());
        yanzhengma = (EditText) findViewById(R.id.mine_safe_change_tixian_pwd_yanzheng);
        mobile = (TextView) findViewById(R.id.mine_safe_change_tixian_pwd_mobile_in);
        mobile.setText(myApp.getMobile());
        getYanzheng = (TextView) findViewById(R.id.mine_safe_change_tixian_pwd_get_yanzhengma);
        back = (ImageView) findViewById(R.id.mine_safe_change_tixian_pwd_back);
        // Example: an extra of "0" fails both the null/empty test and the equals("1") test, so it
        // lands in set mode just like a missing extra.
        if (isSetTixianPwd == null || "".equals(isSetTixianPwd) || "null".equals(isSetTixianPwd)) {
            title.setText("设置提现密码");
            l_01.setVisibility(View.VISIBLE);
            l_02.setVisibility(View.GONE);
        } else {
            if (isSetTixianPwd.equals("1")) { // 已设置提现密码
                title.setText("修改提现密码");
                l_01.setVisibility(View.GONE);
                l_02.setVisibility(View.VISIBLE);
            } else {
                title.setText("设置提现密码");
                l_01.setVisibility(View.VISIBLE);
                l_02.setVisibility(View.GONE);
            }
        }
    }

    private void initListen() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getYanzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取手机验证码
                myHander.post(run);
                String url = "http://www.doctorapp.example:81/api/Patients/getVerifyCode?" + "phoneoremail=" + myApp.getMobile()
                        + "&type=" + "2"
                        + "&userType=" + "D";
                // Sent as a GET with the access token as the final argument. A network failure
                // only shows a toast and leaves the countdown running until it expires on its own.
                abHttp.headget(url, null, new AbStringHttpResponseListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                        Parseutil.showToast(ActivityMineSafeChangeTiXianPwd.this, content);
                        Log.e("", content);
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject json = new JSONObject(content);
                            // Status "1" means the SMS was sent, and "result" carries the code
                            // that is kept for the local comparison in setTiXianPwd.
                            if (json.getString("status").equals("1")) {
                                code_num = json.getString("result");
                                Parseutil.showToast(ActivityMineSafeChangeTiXianPwd.this, "短信已发至手机，请查收");
                            } else {

                                Parseutil.showToast(ActivityMineSafeChangeTiXianPwd.this, json.getString("message"));
                                // 获取验证码失败
                                tm_count = 60;
                                getYanzheng.setText("获取验证码");
                                getYanzheng.setTextColor(Color.RED);
                                myHander.removeCallbacks(run);
                                getYanzheng.setClickable(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.e("", content);
                    }
                }, myApp.getAccess_token());
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same three-way test as init, so the submit action always matches the
                // section that is visible.
                if (isSetTixianPwd == null || "".equals(isSetTixianPwd) || "null".equals(isSetTixianPwd)) {
                    setTiXianPwd(); // 设置提现密码
                } else {
                    if (isSetTixianPwd.equals("1")) { // 已设置提现密码
                        updateTiXianPwd(); // 修改密码
                    } else {
                        setTiXianPwd(); // 设置提现密码
                    }
                }
            }
        });
    }

    /**
     * 修改提现密码
     */
    private void updateTiXianPwd() {
        final String oldpw = old_pwd.getText().toString();
        String newpw = new_pwd.getText().toString();
        String checknewpw = check_new_pwd.getText().toString();
        // Returns silently only when all three fields are empty. If just the old password is
        // blank, for example, the checks still run and can reach the request.
        if (oldpw.equals("") && newpw.equals("") && checknewpw.equals("")) {
            return;
        }
        // The checks run in order: confirmation match, difference from the old password, length,
        // then digits only. The first failure shows its toast and stops.
        if (!newpw.equals(checknewpw)) {
            Parseutil.showToast(this, "两次输入密码不一致，请重新输入");
            return;
        }
        if (newpw.equals(oldpw)) {
            Parseutil.showToast(this, "新密码不可与原密码一样，请重新输入");
            return;
        }
        // The length check here and the [0-9]* pattern below together require exactly six digits.
        // For example, "12a456" passes the length check but fails the pattern.
        if (newpw.length() != 6) {
            Parseutil.showToast(this, "提现密码只能为6位数字");
            return;
        }
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(newpw);
        if (!m.matches()) {
            Parseutil.showToast(this, "提现密码只能为6位数字");
            return;
        }
        // The dialog is dismissed in both onSuccess and onFailure, so every response path closes
        // it.
        mProgressDlg = ProgressDialog.show(this, "", "提现密码修改中...");
        String url = "http://www.doctorapp.example:81/api/Patients/changePayPwd";
        AbRequestParams params = new AbRequestParams();
        params.put("userId", myApp.getUserId_2());
        // Both passwords are trimmed and stripped of newlines before hashing, so stray whitespace
        // does not change the hash.
        params.put("oldPassword", Parseutil.md5(oldpw.trim().replace("\n", "")).toUpperCase());
        params.put("newPassword", Parseutil.md5(newpw.trim().replace("\n", "")).toUpperCase());
        params.put("userType", "D");

        abHttp.headpost(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                mProgressDlg.dismiss();
                Parseutil.showToast(ActivityMineSafeChangeTiXianPwd.this, content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                mProgressDlg.dismiss();
                try {
                    JSONObject json = new JSONObject(content);
                    if (json.getString("status").equals("1")) {
                        Parseutil.showToast(ActivityMineSafeChangeTiXianPwd.this, "修改提现密码成功");
                        finish();
                    } else {
                        // Any status other than "1" is reported as a wrong old password; the
                        // server's message is not shown.
                        Parseutil.showToast(ActivityMineSafeChangeTiXianPwd.this, "旧密码错误");
                    }
                } catch (JSONException e) {
                    // A response that cannot be parsed shows a generic failure and keeps the
                    // screen open for another try.
                    e.printStackTrace();
                    Parseutil.showToast(ActivityMineSafeChangeTiXianPwd.this, "修改提现密码失败，请稍后重试");
                }
            }
        }, myApp.getAccess_token());
    }

    /**
     * 设置提现密码
     */
    private void setTiXianPwd() {
        // Despite its name, oldpw holds the password being set, read from the pwd field.
        String oldpw = pwd.getText().toString();
        String checknewpw = check_pwd.getText().toString();
        if (oldpw.equals("") && checknewpw.equals("")) {
            return;
        }
        if (!oldpw.equals(checknewpw)) {
            Parseutil.showToast(this, "两次输入密码不一致，请重新输入");
            return;
        }
        if (oldpw.length() != 6) {
            Parseutil.showToast(this, "提现密码只能为6位数字");
            return;
        }

        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(oldpw);
        if (!m.matches()) {
            Parseutil.showToast(ActivityMineSafeChangeTiXianPwd.this, "提现密码只能为6位数字");
            return;
        }
        // The typed code must equal code_num, the value from the last successful code request. The
        // typed code is also sent to the server as verifyCode.
        if (!yanzhengma.getText().toString().equals(code_num)) {
            Parseutil.showToast(ActivityMineSafeChangeTiXianPwd.this, "验证码错误，请重新输入");
            return;
        }
        mProgressDlg = ProgressDialog.show(this, "", "设置提现密码中...");
        String url = "http://www.doctorapp.example:81/api/Patients/setPayPwd";
        AbRequestParams params = new AbRequestParams();
        params.put("userId", myApp.getUserId_2());
        params.put("verifyCode", yanzhengma.getText().toString());
        // Unlike the change path, this value is hashed without trimming.
        params.put("payPwd", Parseutil.md5(oldpw).toUpperCase());

        abHttp.headpost(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                mProgressDlg.dismiss();
                Parseutil.showToast(ActivityMineSafeChangeTiXianPwd.this, content);
                // On network failure the countdown is reset so the user can request a fresh code
                // at once.
                tm_count = 60;
                getYanzheng.setText("获取验证码");
                getYanzheng.setTextColor(Color.RED);
                myHander.removeCallbacks(run);
                getYanzheng.setClickable(true);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                mProgressDlg.dismiss();
                try {
                    JSONObject resultJson = new JSONObject(content);
                    if (resultJson.getString("status").equals("1")) {
                        Parseutil.showToast(ActivityMineSafeChangeTiXianPwd.this, "设置提现密码成功");
                        finish();
                    } else {
                        Parseutil.showToast(ActivityMineSafeChangeTiXianPwd.this, resultJson.getString("message"));
                        tm_count = 60;
                        getYanzheng.setText("获取验证码");
                        getYanzheng.setTextColor(Color.RED);
                        myHander.removeCallbacks(run);
                        getYanzheng.setClickable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Parseutil.showToast(ActivityMineSafeChangeTiXianPwd.this, "设置提现密码失败，请稍后重试");
                    tm_count = 60;
                    getYanzheng.setText("获取验证码");
                    getYanzheng.setTextColor(Color.RED);
                    myHander.removeCallbacks(run);
                    getYanzheng.setClickable(true);
                }
            }
        }, myApp.getAccess_token());
    }

    /**
     * 获取验证码
     */
    Runnable run = new Runnable() {

        @Override
        public void run() {
            // Each tick shows the remaining seconds, decrements, and reposts itself after 1000 ms.
            // Starting from 60, it shows 60s down to 1s, and the next tick finds 0 and restores
            // the button.
            if (tm_count > 0) {
                getYanzheng.setText("已发送" + tm_count + "s");
                getYanzheng.setTextColor(Color.LTGRAY);
                tm_count--;
                myHander.postDelayed(run, 1000);
                getYanzheng.setClickable(false);
            } else {
                tm_count = 60;
                getYanzheng.setText("获取验证码");
                getYanzheng.setTextColor(Color.RED);
                // No repost is queued on this branch, so this removal only clears any post still
                // pending from elsewhere.
                myHander.removeCallbacks(run);
                getYanzheng.setClickable(true);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending tick so run does not update views after the activity is destroyed.
        myHander.removeCallbacks(run);
        super.onDestroy();
    }

}
