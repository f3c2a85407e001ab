/*
 * Shows the signed-in doctor's QR business card. onCreate binds the views, loads the avatar from
 * the application's stored head-image URL, then calls getUserInfo and showQrcode. The QR image is
 * drawn at once from local state, while name, title and hospital fill in later, when the
 * authenticated clinic-info request returns. Both steps read the doctor id from the shared
 * MyApplication, so that id must be set before this screen opens.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.google.zxing.WriterException;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.rentezo.zxing.activity.QRImage;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 二维码名片
 */
public class ActivityMineClinicMyQrcode extends AbActivity {
    /**
     * The three text views keep their layout text unless a successful clinic-info response
     * overwrites them.
     */
    private ImageView qrcodeImage,back,headpic;
    private TextView userName,zhicheng,hospital;
    private MyApplication myApp;
    private AbHttpUtil abHttp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_mine_clinic_my_qrcode);
        // myApp must be assigned before the avatar check and before getUserInfo and showQrcode,
        // since all of them read from it.
        myApp = (MyApplication) getApplication();
        abHttp = AbHttpUtil.getInstance(this);
        qrcodeImage = (ImageView) findViewById(R.id.qrcode);

        back = (ImageView) findViewById(R.id.mine_clinic_my_qrcode_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                ActivityMineClinicMyQrcode.this.finish();
            }
        });

        headpic = (ImageView) findViewById(R.id.mine_clinic_my_qrcode_doctor_image);
        // The avatar loads only when the stored URL is non-null, non-empty and not just the bare
        // site address, so a blank or base-only value leaves the layout's default image in place.
        if (myApp.getHeadImg()!=null
                && !"".equals(myApp.getHeadImg()) && !myApp.getHeadImg().equals(MyApi.URL_WEBSITE)){
            ImgUtils.loadDocAvator(myApp.getHeadImg(),headpic);
        }
        userName = (TextView) findViewById(R.id.mine_clinic_my_qrcode_doctor_name);
        zhicheng = (TextView) findViewById(R.id.mine_clinic_my_qrcode_doctor_zhicheng);
        hospital = (TextView) findViewById(R.id.mine_clinic_my_qrcode_doctor_hospital);

        // Both calls need the views found above. The request in getUserInfo is asynchronous, so
        // showQrcode runs before its response arrives.
        getUserInfo();
        showQrcode();
    }

    @Override
    public void onResume() {
        // Umeng analytics pairs this call with the one in onPause to time the visit to this
        // screen, so the two must stay together.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    private void getUserInfo() {
        String userId = myApp.getUserId_2();
        // With no stored id no request is sent, and the three text fields keep their layout
        // defaults.
        if (userId!=null && !"".equals(userId)){
            String url = MyApi.URL_BASE
                    + "api/Doctors/getClinicInfo?userId=" + userId;
            // headget sends the access token given as the last argument along with the GET. On
            // failure the raw response body is shown as a toast.
            abHttp.headget(url, null, new AbStringHttpResponseListener() {
                @Override
                public void onStart() {

                }
                @Override
                public void onFinish() {
                }
                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    Parseutil.showToast(ActivityMineClinicMyQrcode.this, content);
                }
                @Override
                public void onSuccess(int statusCode, String content) {
                    try {
                        JSONObject resultJson = NBSJSONObjectInstrumentation.init(content);

                        // All three fields are read before any view is touched. If "result" or any
                        // key is missing, getString throws, the catch below only logs it, and none
                        // of the views change.
                        String user_name = resultJson.getJSONObject("result").getString("userName");
                        String zhi_cheng = resultJson.getJSONObject("result").getString("jobTitle");
                        String yiyuan = resultJson.getJSONObject("result").getString("hospitalName");

                        // Besides null and empty, the literal text "null" is treated as absent, so
                        // it never replaces the layout text.
                        if (user_name!=null && !"".equals(user_name) && !"null".equals(user_name)){
                            userName.setText(user_name);
                        }
                        if (zhi_cheng!=null && !"".equals(zhi_cheng) && !"null".equals(zhi_cheng)){
                            zhicheng.setText(zhi_cheng);
                        }
                        if (yiyuan!=null && !"".equals(yiyuan) && !"null".equals(yiyuan)){
                            // Names longer than 12 characters keep their first 12 plus "...", so a
                            // 20-character name shows as 15. A name of exactly 12 characters is
                            // shown whole.
                            if (yiyuan.length()>12){
                                yiyuan = yiyuan.substring(0,12)+"...";
                            }
                            hospital.setText(yiyuan);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            },myApp.getAccess_token());
        }
    }


    private void showQrcode() {
        String userId_2 = myApp.getUserId_2();
        try {
            // The QR code encodes only the stored doctor id, as a 500 by 500 pixel bitmap. If
            // encoding throws WriterException, the image view keeps its layout content.
            Bitmap bitmap = QRImage.makeQRImage(userId_2, 500, 500);
            qrcodeImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
