/*
 * Shows the doctor's name, mobile and avatar above a menu of account screens. onCreateView
 * inflates the layout and calls loadata, which looks up the views, fills them from the
 * MyApplication object and registers the fragment as click listener for the seven menu rows.
 * onResume refreshes the same three views each time the fragment comes back to the foreground, so
 * changes made on other screens appear. onClick sends every row to DoctorLoginActivity when
 * getUserId_2() is empty, and otherwise to that row's screen with a slide animation.
 */
package com.rentezo.aikangdoctor.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineAboutKangai;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineBankCardInfo;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineClinic;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineInvite;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineLogin;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMinePersonCenter;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineSafe;
import com.rentezo.aikkangdoctor.activity.R;

public class Fragment_mine extends Fragment implements View.OnClickListener {

    private LinearLayout personcenter;
    private RelativeLayout login;
    private RelativeLayout clinic;
    private RelativeLayout invite;
    private RelativeLayout safe;
    private RelativeLayout bankcard;
    private RelativeLayout about_kangai;
    private TextView user_name, user_mobile;
    private ImageView headpic;
    /**
     * Application-wide object read for user details; it is first assigned in loadata, so onResume
     * depends on onCreateView having run loadata.
     */
    private MyApplication myApp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A true isConflict flag in the saved state makes the fragment skip inflation and return
        // null.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return null;
        View view = inflater.inflate(R.layout.doctor_mine, null);
        loadata(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The placeholder shows only when getUserName() returns exactly the empty string; any
        // other value, null included, takes the else branch.
        if (myApp.getUserName() != null && myApp.getUserName().equals("")) {
            user_name.setText("未登录");
            user_mobile.setText("");
        } else {
            user_name.setText(myApp.getUserName());
            user_mobile.setText(myApp.getMobile());

            // The doctor_moren drawable is shown while loading, for an empty URI and on failure.
            // The bitmap is scaled to the view's exact size, cached in memory and drawn with
            // corners of radius 100 pixels.
            DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
                    .showImageForEmptyUri(R.drawable.doctor_moren).showImageOnLoading(R.drawable.doctor_moren).
                            showImageOnFail(R.drawable.doctor_moren).cacheInMemory(true)
                    .displayer(new RoundedBitmapDisplayer(100)).build();
            // The avatar is reloaded only in this branch; in the placeholder branch the image set
            // earlier stays on the view.
            ImageLoader.getInstance().displayImage(
                    myApp.getHeadImg(), headpic, options);

        }
    }

    /**
     * Runs once per onCreateView and so before onResume, which writes to the three profile views
     * and reads myApp assigned here.
     */
    private void loadata(View view) {
        myApp = (MyApplication) getActivity().getApplication();
        user_name = (TextView) view.findViewById(R.id.mine_user_name);
        user_mobile = (TextView) view.findViewById(R.id.mine_user_mobile);
        headpic = (ImageView) view.findViewById(R.id.mine_user_person);

        personcenter = (LinearLayout) view.findViewById(R.id.mine_user_frame);
        login = (RelativeLayout) view.findViewById(R.id.mine_user_login);
        clinic = (RelativeLayout) view.findViewById(R.id.mine_user_clinic);
        invite = (RelativeLayout) view.findViewById(R.id.mine_user_invite);
        safe = (RelativeLayout) view.findViewById(R.id.mine_user_safe);
        bankcard = (RelativeLayout) view.findViewById(R.id.mine_user_bankcard);
        about_kangai = (RelativeLayout) view.findViewById(R.id.mine_user_about_kangai);
        // Fills the header at once without the empty-name placeholder check; onResume, which
        // follows in the lifecycle, applies that check.
        user_name.setText(myApp.getUserName());
        user_mobile.setText(myApp.getMobile());

        DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
                .showImageForEmptyUri(R.drawable.doctor_moren).showImageOnLoading(R.drawable.doctor_moren).
                        showImageOnFail(R.drawable.doctor_moren).cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(100)).build();
        ImageLoader.getInstance().displayImage(
                myApp.getHeadImg(), headpic, options);

        // All seven rows share this fragment as listener, and onClick tells them apart by view id.
        personcenter.setOnClickListener(this);
        login.setOnClickListener(this);
        clinic.setOnClickListener(this);
        invite.setOnClickListener(this);
        safe.setOnClickListener(this);
        bankcard.setOnClickListener(this);
        about_kangai.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each case repeats one pattern: re-read MyApplication, treat an empty getUserId_2() as
        // logged out and open DoctorLoginActivity with the default transition, otherwise open the
        // row's own screen. Ids not listed match no case and do nothing.
        switch (view.getId()) {
            case R.id.mine_user_frame:
                myApp = (MyApplication) getActivity().getApplication();
                // Only the empty string counts as logged out; this check uses the user id, while
                // onResume's placeholder decision uses the user name.
                if (myApp.getUserId_2().equals("")) {
                    Intent intent_quit = new Intent(getActivity(),
                            DoctorLoginActivity.class);
                    startActivity(intent_quit);
                } else {
                    Intent intent_person_center = new Intent(getActivity(),
                            ActivityMinePersonCenter.class);
                    startActivity(intent_person_center);
                    // overridePendingTransition applies to the activity start just made, so it
                    // must follow startActivity; the new screen enters from the right while this
                    // one leaves to the left.
                    getActivity().overridePendingTransition(R.anim.slide_in_from_right,
                            R.anim.slide_out_to_left);
                }
                break;
            case R.id.mine_user_login:  // 登录信息
                myApp = (MyApplication) getActivity().getApplication();
                if (myApp.getUserId_2().equals("")) {
                    Intent intent_quit = new Intent(getActivity(),
                            DoctorLoginActivity.class);
                    startActivity(intent_quit);
                } else {
                    Intent intent_login = new Intent(getActivity(),
                            ActivityMineLogin.class);
                    startActivity(intent_login);
                    getActivity().overridePendingTransition(R.anim.slide_in_from_right,
                            R.anim.slide_out_to_left);
                }
                break;
            case R.id.mine_user_clinic:  // 诊所管理
                myApp = (MyApplication) getActivity().getApplication();
                if (myApp.getUserId_2().equals("")) {
                    Intent intent_quit = new Intent(getActivity(),
                            DoctorLoginActivity.class);
                    startActivity(intent_quit);
                } else {
                    Intent intent_clinic = new Intent(getActivity(),
                            ActivityMineClinic.class);
                    startActivity(intent_clinic);
                    getActivity().overridePendingTransition(R.anim.slide_in_from_right,
                            R.anim.slide_out_to_left);
                }
                break;
            case R.id.mine_user_invite:  // 邀请好友
                myApp = (MyApplication) getActivity().getApplication();
                if (myApp.getUserId_2().equals("")) {
                    Intent intent_quit = new Intent(getActivity(),
                            DoctorLoginActivity.class);
                    startActivity(intent_quit);
                } else {
                    Intent intent_invite = new Intent(getActivity(),
                            ActivityMineInvite.class);
                    startActivity(intent_invite);
                    getActivity().overridePendingTransition(R.anim.slide_in_from_right,
                            R.anim.slide_out_to_left);
                }
                break;
            case R.id.mine_user_bankcard:  // 银行卡信息
                myApp = (MyApplication) getActivity().getApplication();
                if (myApp.getUserId_2().equals("")) {
                    Intent intent_quit = new Intent(getActivity(),
                            DoctorLoginActivity.class);
                    startActivity(intent_quit);
                } else {
                    Intent intent_safe = new Intent(getActivity(),
                            ActivityMineBankCardInfo.class);
                    startActivity(intent_safe);
                    getActivity().overridePendingTransition(R.anim.slide_in_from_right,
                            R.anim.slide_out_to_left);
                }
                break;
            case R.id.mine_user_safe:  // 安全设置
                myApp = (MyApplication) getActivity().getApplication();
                if (myApp.getUserId_2().equals("")) {
                    Intent intent_quit = new Intent(getActivity(),
                            DoctorLoginActivity.class);
                    startActivity(intent_quit);
                } else {
                    Intent intent_safe = new Intent(getActivity(),
                            ActivityMineSafe.class);
                    startActivity(intent_safe);
                    getActivity().overridePendingTransition(R.anim.slide_in_from_right,
                            R.anim.slide_out_to_left);
                }
                break;
            case R.id.mine_user_about_kangai:  // 关于康爱
                myApp = (MyApplication) getActivity().getApplication();
                if (myApp.getUserId_2().equals("")) {
                    Intent intent_quit = new Intent(getActivity(),
                            DoctorLoginActivity.class);
                    startActivity(intent_quit);
                } else {
                    Intent intent_safe = new Intent(getActivity(),
                            ActivityMineAboutKangai.class);
                    startActivity(intent_safe);
                    getActivity().overridePendingTransition(R.anim.slide_in_from_right,
                            R.anim.slide_out_to_left);
                }
                break;
        }
    }
}
