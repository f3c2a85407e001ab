/*
 * Shows a menu of help and account links. A back arrow closes the screen, and three rows open
 * Activity_kangaiInfo with a title and a page address passed as the "AdTitle" and "URL" extras.
 * One row asks for confirmation and then hands the hotline number to the dialer. The feedback row
 * opens either the login screen or ActivityMineFeedback, depending on the user id held by
 * MyApplication. onCreate runs init before initListen because the listeners are attached to the
 * views that init looks up.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentezo.aikangdoctor.activity.Activity_kangaiInfo;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.main.DoctorLoginActivity;
import com.rentezo.aikkangdoctor.activity.R;

public class ActivityMineAboutKangai extends Activity {
	private ImageView back;
	private LinearLayout yonghu,kefu,feedback,about,help;
	private TextView dianhua;
	private MyApplication myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_mine_about_kangai);
		init();
		initListen();
	}

	private void init() {
		myApp = (MyApplication) getApplication();
		back = (ImageView) findViewById(R.id.mine_about_kangai_back);
		yonghu = (LinearLayout) findViewById(R.id.mine_about_kangai_use_info);
		kefu = (LinearLayout) findViewById(R.id.mine_about_kangai_kefu);
		feedback = (LinearLayout) findViewById(R.id.mine_about_kangai_feedback);
		about = (LinearLayout) findViewById(R.id.mine_about_kangai_about);
		help = (LinearLayout) findViewById(R.id.mine_about_kangai_help);
		dianhua = (TextView) findViewById(R.id.mine_about_kefu_dianhua);
		// Anti-aliasing is switched on for the hotline text's paint, so the glyph edges of the
		// number are smoothed.
		dianhua.getPaint().setAntiAlias(true);

	}

	private void initListen() {
		kefu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The builder gets a context wrapped in the builder_textsize style, so the
				// confirmation dialog takes its look from that style instead of the activity
				// theme.
				ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(ActivityMineAboutKangai.this, R.style.builder_textsize);
				// 创建Builder
				AlertDialog.Builder dialog=new AlertDialog.Builder(contextThemeWrapper);
				// 设置Dialog的内容
				dialog.setMessage("确认呼叫服务热线：400-000-0000");
				// 点击屏幕外区域是否允许取消当前Dialog
				dialog.setCancelable(false);
				// 为Dialog设置按钮，以及该按钮的点击事件
				dialog.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 拨打电话
						Intent intent =new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+dianhua.getText().toString().trim()));
						// The number is read from the dianhua view at click time and trimmed
						// before it is prefixed with "tel:". ACTION_DIAL only opens the dialer
						// with the number filled in; the user still places the call there.
						startActivity(intent);
					}
				});
				// 为Dialog设置取消按钮
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					// The listener does nothing, but the dialog still closes, because AlertDialog
					// dismisses itself when any of its buttons is pressed.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				// 创建Dialog
				dialog.show();
			
			
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityMineAboutKangai.this.finish();
			}
		});
		yonghu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The info screen is generic: it shows whatever title and page address arrive in
				// the extras. The about and help rows below reuse this pattern with different
				// values.
				Intent intent = new Intent(ActivityMineAboutKangai.this,Activity_kangaiInfo.class);
				intent.putExtra("AdTitle", "用户协议");
				intent.putExtra("URL", "http://203.0.113.10:81/Home/Protocol?appType=D");
				startActivity(intent);
			}
		});
		about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityMineAboutKangai.this,Activity_kangaiInfo.class);
				intent.putExtra("AdTitle", "关于康爱");
				intent.putExtra("URL", "http://203.0.113.10:81/Home/AboutUs");
				startActivity(intent);
			}
		});
		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityMineAboutKangai.this,Activity_kangaiInfo.class);
				intent.putExtra("AdTitle", "使用帮助");
				intent.putExtra("URL", "http://203.0.113.10:81/Home/Helper");
				startActivity(intent);
			}
		});
		feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The application object is read again at click time. An empty user id counts as
				// not logged in and sends the user to DoctorLoginActivity instead of the feedback
				// form.
				myApp=(MyApplication) getApplication();
				if((myApp.getUserId_2()).equals("")){
					Intent intent_quit = new Intent(ActivityMineAboutKangai.this, DoctorLoginActivity.class);
					startActivity(intent_quit);
				}else{
					Intent intent_feedback = new Intent(ActivityMineAboutKangai.this, ActivityMineFeedback.class);
					startActivity(intent_feedback);
				}	
			}
		});
	}

	/**
	 * onPause and onResume only hand off to the superclass.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
