/*
 * Shows the doctor's earnings screen: this month's balance, income and spending from the server,
 * plus a three-page pager (service income, cash red packets, withdrawal records) driven by a
 * segmented row of three buttons. The withdraw link first asks the server for the saved bank card.
 * If the card is complete it opens the withdrawal screen; otherwise it offers to open the
 * bank-card form. Tapping the lost-amount labels toggles a popup that explains that figure, and
 * the popup is built lazily and rebuilt after a touch dismisses it.
 */
package com.rentezo.aikangdoctor.activity.pagemain;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.rentezo.adapter.MyFragmentPagerAdapter;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineBankCardInfo;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.RemainMoney;
import com.rentezo.util.DialogUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.rentezo.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收获页面
 */
public class HomePageMyHarvestActivity extends AbActivity implements
		View.OnClickListener {

	// 上一级返回
	private ImageView back;
	// 提现
	private TextView withdraw;

	// 本月收获
	private TextView month_Harvest;
	// 本月收入
	private TextView tv_money_in;
	// 本月支出
	private TextView tv_money_out;
	// 流失金额
	private TextView tv_question;

	// 服务收入
	private Button btn_serviceHarvest;
	// 现金红包
	private Button btn_hongbaoHarvest;
	// 提现记录
	private Button btn_withdraw;

	/**
	 * Declared but never assigned or shown anywhere in this class.
	 */
	private ProgressDialog mProgressDlg;

	private MyApplication myApp;

	private ViewPager mPager;

	/**
	 * Two fixed decimals and no grouping, e.g. 5 shows as "5.00" and 1234.5 as "1234.50".
	 */
	private DecimalFormat df = new DecimalFormat("##0.00");

	/**
	 * Lazily created by initPopMenu. It is set back to null when a touch inside it dismisses it,
	 * but is kept when it is dismissed any other way.
	 */
	private PopupWindow popMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.doctor_home_page_my_harvest);
		initData();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloads the month figures each time the screen returns to the front. On first launch
		// initData has already requested them, so two requests go out.
		getUserRemainMoney();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 初始化的控件
	public void initData() {
		myApp = (MyApplication) getApplication();
		
		back = (ImageView) findViewById(R.id.home_page_my_harvest_nav_service);
		withdraw = (TextView)findViewById(R.id.tv_withdraw);
		// 服务收入
		btn_serviceHarvest = (Button) findViewById(R.id.home_page_my_harvest_serviceHarvest);
		// 现金红包
		btn_hongbaoHarvest = (Button) findViewById(R.id.home_page_my_harvest_hongbao);
		// 提现记录
		btn_withdraw = (Button) findViewById(R.id.home_page_my_harvest_withdraw);
		
		// Marks the first segment as selected in text colour before any page-change callback runs.
		btn_serviceHarvest.setTextColor(Color.parseColor("#ffffff"));

		tv_question = (TextView) findViewById(R.id.tv_question);
		tv_question.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_lost)).setOnClickListener(this);
		// 本月收获
		month_Harvest = (TextView) findViewById(R.id.home_page_my_harvest_month_harvest);
		// 本月收入
		tv_money_in = (TextView) findViewById(R.id.tv_money_in);
		// 本月支出
		tv_money_out = (TextView) findViewById(R.id.tv_money_out);

		// Starts the asynchronous request early; the result fills the three TextViews bound just
		// above, so they must be found first.
		getUserRemainMoney();

		mPager = (ViewPager) findViewById(R.id.vp_page);
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new Fragment_Harvest_Service());
		fragmentList.add(new Fragment_Harvest_Redpack());
		fragmentList.add(new Fragment_Harvest_Withdraw());

		mPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// Page 0 is the service-income page, which matches the first button highlighted above.
		mPager.setCurrentItem(0);
	}

	// 所有的监听事件
	public void initListener() {
		back.setOnClickListener(this);
		btn_serviceHarvest.setOnClickListener(this);
		btn_hongbaoHarvest.setOnClickListener(this);
		btn_withdraw.setOnClickListener(this);
		withdraw.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_page_my_harvest_nav_service:
			this.finish();
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			break;
		case R.id.tv_withdraw:

			hasBankCard();

			break;

		case R.id.tv_lost:
		case R.id.tv_question:
			// Both labels anchor the popup to tv_question, so it opens at the same height
			// whichever label is tapped.
			showSetting(tv_question);
			break;
		case R.id.home_page_my_harvest_serviceHarvest:
			mPager.setCurrentItem(0);
			break;
		case R.id.home_page_my_harvest_hongbao:
			mPager.setCurrentItem(1);
			break;
		case R.id.home_page_my_harvest_withdraw:
			mPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	/**
	 * 判断是否有提现账户
	 */
	private void hasBankCard() {
		// The withdrawal screen opens only when the status is "1" and card number, holder name and
		// bank are all non-empty. Any other status, any empty field or a network failure shows the
		// set-card prompt instead. A JSON parse error is only printed, so the user sees nothing.
		MyApi.api_getMyBankCard(this, myApp.getDoctorInfo().getUserId(),
				new MyApi.APICallBack() {

					@Override
					public void OnSuccess(int statusCode, String content) {
						try {
							JSONObject json = new JSONObject(content);
							String status = json.getString("status");
							if (status.equals("1")) {
								String cardNumber = json.getJSONObject("result")
										.getString("cardNumber");
								String cardName = json.getJSONObject("result")
										.getString("holderName");
								String cardBank = json.getJSONObject("result")
										.getString("bankDeposit");
								if (StringUtil.isEmpty(cardNumber)
										|| StringUtil.isEmpty(cardName)
										|| StringUtil.isEmpty(cardBank)
										) {
									showMsgAndGotoBack();
								} else {
									Intent wallet2 = new Intent(
											HomePageMyHarvestActivity.this,
											HomePageMyHarvestTiXianActivity.class);
									// Started for result with request code 201; onActivityResult
									// only passes the result to the superclass.
									startActivityForResult(wallet2, 201);
								}
							} else {
								showMsgAndGotoBack();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void OnFailure(int statusCode, String reason) {
						showMsgAndGotoBack();

					}
				});
	}
	

	/**
	 * The dialog button opens the bank-card form and finishes this activity, so going back from
	 * the form does not return here.
	 */
	private void showMsgAndGotoBack() {
		DialogUtils.showMsg(this, "该把钱转到哪里去呢？\n先填写银行卡信息吧~", "设置银行卡",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								HomePageMyHarvestActivity.this,
								ActivityMineBankCardInfo.class);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.slide_in_from_right,
								R.anim.slide_out_to_left);
					}
				});
	}

	@Override
	public void onActivityResult(int request, int result, Intent data) {
		super.onActivityResult(request, result, data);

	}

    /**
     * Asks the server for the current month's totals for this user and writes balance, income and
     * spending through df. A failure shows the server's reason as a toast and leaves the old
     * values in place.
     */
    private void getUserRemainMoney(){
    	
    	MyApi.api_remainMoneyOfCurrentMonth(this, myApp.getUserId_2(), new MyApi.APICallBack() {
			
			@Override
			public void OnSuccess(int statusCode, String content) {
				RemainMoney remainMoney = RemainMoney.parser(content);
				month_Harvest.setText(df.format(remainMoney.getBalance()));
				tv_money_in.setText(df.format(remainMoney.getIn()));
				tv_money_out.setText(df.format(remainMoney.getOut()));
			}
			
			@Override
			public void OnFailure(int statusCode, String reason) {
				Parseutil.showToast(HomePageMyHarvestActivity.this, reason);
			}
		});
    }

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			btn_serviceHarvest.setTextColor(Color.parseColor("#4eb3e1"));
			btn_hongbaoHarvest.setTextColor(Color.parseColor("#4eb3e1"));
			btn_withdraw.setTextColor(Color.parseColor("#4eb3e1"));

			btn_serviceHarvest
					.setBackgroundResource(R.drawable.btn_check_off_left);
			btn_hongbaoHarvest
					.setBackgroundResource(R.drawable.btn_check_off_mid);
			btn_withdraw
					.setBackgroundResource(R.drawable.btn_check_off_right);
			switch (position) {
			case 0:
				btn_serviceHarvest.setTextColor(Color.parseColor("#ffffff"));
				btn_serviceHarvest
						.setBackgroundResource(R.drawable.btn_check_on_left);
				break;
			case 1:
				btn_hongbaoHarvest.setTextColor(Color.parseColor("#ffffff"));
				btn_hongbaoHarvest
						.setBackgroundResource(R.drawable.btn_check_on_mid);
				break;
			case 2:
				btn_withdraw.setTextColor(Color.parseColor("#ffffff"));
				btn_withdraw
						.setBackgroundResource(R.drawable.btn_check_on_right);
				break;

			default:
				break;
			}
		}

	}
	
	@SuppressLint("RtlHardcoded")
    private void showSetting(View v) {
        if (popMenu != null && popMenu.isShowing()) {
            popMenu.dismiss();
        } else {
            initPopMenu();
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            popMenu.showAtLocation((View) findViewById(R.id.ll_main), Gravity.RIGHT | Gravity.TOP, 10, location[1]);
        }
    }

    @SuppressLint("InflateParams")
    private void initPopMenu() {
        if (popMenu == null) {
            View popView = LayoutInflater.from(this).inflate(R.layout.pop_hint_half_trans, null, false);
            // The fourth argument makes the popup focusable, so it takes key and touch focus while
            // it is shown.
            popMenu = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popMenu.setOutsideTouchable(true);
            // Any touch inside the popup dismisses it and clears the field, so the next
            // showSetting inflates a new one. Returning false leaves the event unconsumed.
            popView.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
				@Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (popMenu != null && popMenu.isShowing()) {
                        popMenu.dismiss();
                        popMenu = null;
                    }
                    return false;
                }
            });
            TextView popTv = (TextView) popView.findViewById(R.id.tv_hint);
            popTv.setText("流失金额：已过期的订单总金额");
        }
    }

}
