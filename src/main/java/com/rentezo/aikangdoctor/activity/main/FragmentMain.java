/*
 * Builds the doctor home screen, or starts the login activity when the stored user id is empty; in
 * that case no layout is inflated. For a logged-in user, the fragment inflates the layout, wires
 * four home tiles to their activities, and starts two asynchronous requests carrying the access
 * token: one fills the banner carousel and one toggles the booking reminder icon. A system-message
 * badge is shown from the static tongzhi flag when the view is built, and MessageReceiver also
 * turns it on when its broadcast arrives. The receiver is registered in onCreateView before the
 * login check and released in onDestroyView.
 */
package com.rentezo.aikangdoctor.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.view.sliding.AbSlidingPlayView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentezo.aikangdoctor.activity.Activity_kangaiInfo;
import com.rentezo.aikangdoctor.activity.HomePagePlusCheckActivity;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.ResponderActivity;
import com.rentezo.aikangdoctor.activity.pagemain.Activity_Order;
import com.rentezo.aikangdoctor.activity.pagemain.HomePageMyHarvestActivity;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.AdModle;
import com.rentezo.util.ExampleUtil;
import com.rentezo.util.Parseutil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页分页
 * 
 */
public class FragmentMain extends Fragment implements View.OnClickListener {
	private ImageView img_nav_call_phone;
	private View view;
	private AbHttpUtil abHttp;
	// 轮播banner
	private AbSlidingPlayView mSlidingPlayView;
	private LayoutInflater minflater;
	private int[] imgs;
	/******* 自定义listview资源文件 */
	private static final String KEY_IMG_DOCTOR = "key_img_doctor";
	private static final String KEY_TV_DOCTOR = "key_tv_doctor";
	private MyApplication myApp;

	String from[] = new String[] { KEY_IMG_DOCTOR, KEY_TV_DOCTOR };
	int to[] = new int[] { R.id.img_doctor, R.id.tv_doctor };
	private AbImageLoader abImageLoader = null;
	private HashMap<Integer, String> map_img_url = new HashMap<Integer, String>();
	private RelativeLayout home_responder;
	private RelativeLayout home_service_order;
	private RelativeLayout home_plus_check;
	private RelativeLayout home_my_harvest;
	private ImageView service_tixing;
	private ImageView sysMsg;
	private ImageView sysMsg_remind;
	/**
	 * Static, so one value is shared by every instance and outlives a rebuilt view; onCreateView
	 * reads it, the message button clears it, and other classes set it through setTongzhi.
	 */
	private static boolean tongzhi = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/***
		 * if restored after a conflict, show nothing
		 */
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false))
			return null;
		// Read before the login check because the check itself and both request URLs depend on it.
		myApp = (MyApplication) getActivity().getApplication();
		JPushInterface.init(getActivity().getApplicationContext());
		// Runs for logged-in and logged-out users alike; onDestroyView unregisters whatever
		// receiver was stored here.
		registerMessageReceiver();
		// 未登录时跳转到登录页
		if (myApp.getUserId_2().equals("")) {
			Intent intent_quit = new Intent(getActivity(), DoctorLoginActivity.class);
			startActivity(intent_quit);
		} else {
			view = inflater.inflate(R.layout.doctor_activity_main, null);
			abHttp = AbHttpUtil.getInstance(getActivity());
			// 首页系统信息按钮设置
			sysMsg = (ImageView) view.findViewById(R.id.home_page_nav_remind);
			sysMsg_remind = (ImageView) view.findViewById(R.id.home_page_receice_sys_msg);
			// Restores the badge from the static flag, so a notice recorded before the view was
			// rebuilt still shows.
			if(tongzhi){
				sysMsg_remind.setVisibility(View.VISIBLE);
			}else{
				sysMsg_remind.setVisibility(View.GONE);
			}
			sysMsg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The badge and the flag are cleared together; otherwise the next onCreateView
					// would show the badge again.
					sysMsg_remind.setVisibility(	View.GONE);
					tongzhi =false;
					Intent intent = new Intent(getActivity(),DoctorReceiveSysMsgListActivity.class);
					startActivity(intent);
				}
			});
			
			service_tixing = (ImageView) view.findViewById(R.id.home_page_service_tixing);
			minflater = LayoutInflater.from(getActivity());
			abImageLoader = AbImageLoader.getInstance(getActivity());
			// 广告轮播
			mSlidingPlayView = (AbSlidingPlayView) view
					.findViewById(R.id.home_page_viewpager_banner);
			home_responder = (RelativeLayout) view
					.findViewById(R.id.home_page_responder_room);
			home_service_order = (RelativeLayout) view
					.findViewById(R.id.home_page_service_order);
			home_plus_check = (RelativeLayout) view
					.findViewById(R.id.home_page_plus_check);
			home_my_harvest = (RelativeLayout) view
					.findViewById(R.id.home_page_my_harvest);
			home_responder.setOnClickListener(this);
			home_service_order.setOnClickListener(this);
			home_plus_check.setOnClickListener(this);
			home_my_harvest.setOnClickListener(this);
			// Both requests answer asynchronously and their callbacks use minflater,
			// mSlidingPlayView and service_tixing, so those fields must be assigned before these
			// calls.
			getAdInfo();
			// 附加设置
			initdata();
			isDoctorOrder();
		}
		return view;
	}
	
	/**
	 * 获取广告的内容
	 */
	private void getAdInfo() {
		String url = "http://www.doctor-service.example:81/api/Page/getAdList?adType=DAD";
		abHttp.headget(url, null, new AbStringHttpResponseListener() {
			// 开始执行前
			@Override
			public void onStart() {
			}

			// 完成后
			@Override
			public void onFinish() {
			}

			// 失败，调用
			@Override
			public void onFailure(int arg0, String arg1, Throwable arg2) {
				// On failure the library's message text is shown as a toast, and the carousel
				// stays empty.
				Parseutil.showToast(getActivity(), arg1);
			}

			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int arg0, String arg1) {
				// Final so the item click listener below can index into the same list.
				final List<AdModle> lists = Parseutil.ParseAd(arg1);
				ImageLoader imageLoader = ImageLoader.getInstance();
				for (int i = 0; i < lists.size(); i++) {
					View playimg = minflater
							.inflate(R.layout.imgplayitem, null);
					ImageView imageView = (ImageView) playimg
							.findViewById(R.id.mplayimg);
					AdModle modle = lists.get(i);
					// 使用ImageLoader加载图片
					imageLoader.displayImage(modle.getImgUrl(), imageView);
					// Pages are added in list order, so carousel position i in the click handler
					// is lists index i; for example, tapping the third slide opens lists.get(2)'s
					// URL and title.
					mSlidingPlayView.addView(playimg);
				}
				// Playback starts only after every page is added; with an empty list there are no
				// pages.
				mSlidingPlayView.startPlay();
				mSlidingPlayView
						.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {
							@Override
							public void onClick(int position) {
								AdModle modle = lists.get(position);
								Intent intent = new Intent(getActivity(),
										Activity_kangaiInfo.class);
								intent.putExtra("AdTitle", modle.getAdTitle());
								intent.putExtra("URL", modle.getUrl());
								startActivity(intent);
							}
						});
			}
		}, myApp.getAccess_token());

	}

	private void initdata() {
	}

	/**
	 * 获取预约状态
	 */
	private void isDoctorOrder(){
		// The user id is appended to the query string unencoded.
		String url = "http://www.doctor-service.example:81/api/Doctors/getPatientPreStatus?userid=" + myApp.getUserId_2();
		abHttp.headget(url, null, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {}
			@Override
			public void onFinish() {}
			// Failures are ignored, so the reminder icon keeps whatever visibility the layout gave
			// it.
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {}
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					// Only the string "1" shows the reminder; any other status hides it. A body
					// that is not JSON, or has no "status" key, throws JSONException, which is
					// printed while the icon is left unchanged.
					if ((json.getString("status")).equals("1")) {
						service_tixing.setVisibility(View.VISIBLE);
					} else{
						service_tixing.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, myApp.getAccess_token());
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; each case starts one screen.
		switch (v.getId()) {
		case R.id.img_nav_service:
			// ACTION_CALL dials immediately instead of opening the dialer, which requires the
			// CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:400"));
			startActivity(intent);
			break;
		case R.id.img_nav_remind:
			getFragmentManager().beginTransaction()
					.replace(R.id.framelayout, new Fragment_Sysmsg()).commit();
			Intent intent_msg = new Intent(getActivity(),
					DoctorReceiveSysMsgListActivity.class);
			startActivity(intent_msg);
			// The slide animation applies to the activity started just before it, so this call
			// must directly follow startActivity.
			getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			break;
		case R.id.home_page_responder_room:
			Intent intent_responder = new Intent(getActivity(),
					ResponderActivity.class);
			startActivity(intent_responder);
			break;
		case R.id.home_page_service_order:
			Intent intent_serviceorder = new Intent(getActivity(),
					Activity_Order.class);
			startActivity(intent_serviceorder);
			break;
			
		case R.id.home_page_plus_check:
			Intent intent_pluscheck = new Intent(getActivity(),
					HomePagePlusCheckActivity.class);
			startActivity(intent_pluscheck);
			break;
		case R.id.home_page_my_harvest:
			Intent intent_myharvest = new Intent(getActivity(),
					HomePageMyHarvestActivity.class);
			startActivity(intent_myharvest);
			break;
		default:
			break;

		}
	}
	
	// for receive customer msg from jpush server
		private MessageReceiver mMessageReceiver;
		/**
		 * Only broadcasts with exactly this action reach onReceive; the KEY_ constants name the
		 * extras it reads.
		 */
		public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
		public static final String KEY_TITLE = "title";
		public static final String KEY_MESSAGE = "message";
		public static final String KEY_EXTRAS = "extras";

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// For ordered broadcasts, higher-priority receivers get the intent first.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		// Registered on the host activity, so unregistering must use the same activity, as
		// onDestroyView does.
		getActivity().registerReceiver(mMessageReceiver, filter);
	}

	@Override
	public void onDestroyView() {
		// Nulling the field after unregistering turns a second onDestroyView into a no-op.
		if (mMessageReceiver != null) {
			getActivity().unregisterReceiver(mMessageReceiver);
			mMessageReceiver = null;
		}
		super.onDestroyView();
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				// The extras line is added only when ExampleUtil.isEmpty rejects the value.
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
				Log.e("ddd", showMsg.toString());
				// sysMsg_remind is null when the logged-out branch skipped inflation; only the
				// badge changes here, and the static tongzhi flag keeps its value.
				if (sysMsg_remind != null) {
					sysMsg_remind.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Lets other classes read the flag that decides the badge's visibility when the view is built.
	 */
	public static boolean isTongzhi() {
		return tongzhi;
	}

	public static void setTongzhi(boolean tongzhi) {
		FragmentMain.tongzhi = tongzhi;
	}
}
