/*
 * Shows one patient's profile as read-only fields, loaded from a patient-detail HTTP endpoint. If
 * the intent carries a non-empty "patient_id" extra, the detail is requested directly. Otherwise
 * the "patient_name" extra is sent as a mobile number to a lookup endpoint, and on status "1" its
 * "result" becomes the userId of a second, nested detail request. Both paths parse the response
 * with Parseutil.ParseMine and fill the same views and rounded avatar with the same code. Every
 * request passes the application's access token as the last argument.
 */
package com.rentezo.aikangdoctor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.Disease;
import com.rentezo.model.Mine;
import com.rentezo.util.Parseutil;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Patient_PeronInfo extends Activity implements
		View.OnClickListener {
	private ImageView back;
	private SharedPreferences preferences;
	private AbHttpUtil abHttpUtil;
	private MyApplication myApp;
	private ImageView iv_user_photo;
	private TextView tv_user_username;
	private TextView tv_user_nicname;
	private TextView tv_user_shenfenzheng;
	private TextView tv_user_chushengriqi;
	private TextView tv_user_sex;
	private TextView tv_user_mail;
	private TextView tv_user_mobilenum;
	private TextView tv_user_suohuanjibing;
	private TextView tv_user_huanzheguanxi;
	private TextView tv_user_lianxifangshi;
	/**
	 * Progress dialog shown at creation and dismissed when a detail response arrives, or on
	 * failure of the direct request.
	 */
	private ProgressDialog pd;
	/**
	 * 使用照相机拍照获取图片 *
	 */
	public static final int USERPIC_REQUEST_CODE_CAMERA = 102;

	/**
	 * 19以上API使用的读取相册照片方式 *
	 */
	public static final int USERPIC_REQUEST_CODE_LOCAL_19 = 101;
	/**
	 * 使用相册中的图片 *
	 */

	public static final int USERPIC_REQUEST_CODE_LOCAL = 101;

	/**
	 * 裁剪 *
	 */

	public static final int USERPIC_REQUEST_CODE_CUT = 103;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_personinfo);
		// The dialog is shown before any request is sent, so it covers the time until the first
		// callback.
		pd=new ProgressDialog(this);
		pd.show();
		myApp = (MyApplication) getApplication();
		back = (ImageView) findViewById(R.id.img_nav_orderback);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_user_photo = (ImageView) findViewById(R.id.iv_user_photo);

		tv_user_username = (TextView) findViewById(R.id.tv_user_username);
		tv_user_nicname = (TextView) findViewById(R.id.tv_user_nicname);
		tv_user_shenfenzheng = (TextView) findViewById(R.id.tv_user_shenfenzheng);
		tv_user_chushengriqi = (TextView) findViewById(R.id.tv_user_chushengriqi);
		tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
		tv_user_mail = (TextView) findViewById(R.id.tv_user_mail);
		tv_user_mobilenum = (TextView) findViewById(R.id.tv_user_mobilenum);

		tv_user_suohuanjibing = (TextView) findViewById(R.id.tv_user_suohuanjibing);
		tv_user_huanzheguanxi = (TextView) findViewById(R.id.tv_user_huanzheguanxi);
		tv_user_lianxifangshi = (TextView) findViewById(R.id.tv_user_lianxifangshi);

		preferences = getSharedPreferences("first_pref", Context.MODE_PRIVATE);

		// One shared AbHttpUtil instance sends both the lookup and the detail requests.
		abHttpUtil = AbHttpUtil.getInstance(this);
		String p_id = getIntent().getStringExtra("patient_id");
		// A null or empty id selects the lookup-by-mobile path; any other value is used as the
		// userId as is.
		if (p_id==null||p_id.equals("")) {
			// On this path the dialog closes before the lookup is sent, so it is not visible while
			// the two chained requests run.
			pd.dismiss();
			// 没有患者id时，先按手机号查出患者id，再取详情
			String p_mobile = getIntent().getStringExtra("patient_name");
			String url = "http://clinic.example:81/api/Patients/getOtherInformation?mobile="
					+ p_mobile;
			abHttpUtil.headget(url, null, new AbStringHttpResponseListener() {

				@Override
				public void onStart() {
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					// A failed lookup only shows the raw response body as a toast; no detail
					// request follows.
					Parseutil.showToast(Activity_Patient_PeronInfo.this,
							content);

				}

				@Override
				public void onSuccess(int statusCode, String content) {
					JSONObject jo = null;
					try {
						// Malformed JSON, or a missing "status" or "result" key, throws
						// JSONException and ends in the catch below, which toasts the raw body.
						jo = new JSONObject(content);

					// Only status "1" counts as success; its "result" string is taken as the
					// patient's userId.
					if (jo.getString("status").equals("1")) {
					String detailUrl = "http://clinic.example:81/api/Patients/getPatentDetail?userId="
							+ jo.getString("result");

					// Sent from inside the lookup callback, so the detail request starts only
					// after the id is known.
					abHttpUtil.headget(detailUrl, null,
							new AbStringHttpResponseListener() {

								@Override
								public void onStart() {
								}

								@Override
								public void onFinish() {
								}

								@Override
								public void onFailure(int statusCode,
										String content, Throwable error) {
									Parseutil.showToast(Activity_Patient_PeronInfo.this,
											content);
								}

								@Override
								public void onSuccess(int statusCode,
										String content) {
									// 分析json
									Mine mine = Parseutil.ParseMine(content);
									// Dismissed right after parsing, whether or not parsing
									// produced a profile.
									Activity_Patient_PeronInfo.this.pd.dismiss();
									// A null profile leaves every view with its layout default
									// text.
									if (mine != null) {

										// 加载图片设置参数
										DisplayImageOptions options = new DisplayImageOptions.Builder()
												.imageScaleType(
														ImageScaleType.EXACTLY)
												.showImageForEmptyUri(
														R.drawable.patient_moren)
												.showImageOnLoading(
														R.drawable.patient_moren)
												.showImageOnFail(
														R.drawable.patient_moren)
												.cacheInMemory(true)
												.displayer(
														new RoundedBitmapDisplayer(
																100)).build();

										// Avatar loads exactly scaled with corner radius 100 and
										// is cached in memory; empty URI, loading and failure all
										// show patient_moren.
										ImageLoader.getInstance().displayImage(
												mine.getHeadImg(),
												iv_user_photo, options);

										// Any field whose text is the literal string "null" is
										// shown blank instead.
										tv_user_username
												.setText(mine.getUserName()
														.equals("null") ? ""
														: mine.getUserName());
										tv_user_nicname
												.setText(mine.getNickName()
														.equals("null") ? ""
														: mine.getNickName());

										// Only "m" maps to 男; any other gender value, including
										// empty, shows 女.
										tv_user_sex.setText(mine.getGender()
												.equals("m") ? "男" : "女");
										// Shows the first ten characters of the birthday, e.g.
										// "1985-03-07T00:00:00" becomes "1985-03-07".
										tv_user_chushengriqi.setText(mine
												.getBirthday().equals("null") ? ""
												: mine.getBirthday().substring(
														0, 10));
										tv_user_mail.setText(mine.getEmail()
												.equals("null") ? "" : mine
												.getEmail());
										tv_user_mobilenum.setText(mine
												.getMobile().equals("null") ? ""
												: mine.getMobile());
										tv_user_shenfenzheng.setText(mine
												.getIdCard().equals("null") ? ""
												: mine.getIdCard());
										// 取出第一个病史
										if (mine.getDiseaseList().size() > 0) {
											// Only the first disease's name is shown; an empty
											// list leaves the view unchanged.
											tv_user_suohuanjibing.setText(((Disease) mine
													.getDiseaseList().get(0))
													.getDiseaseName());
										}
										tv_user_huanzheguanxi.setText(mine
												.getRelation().equals("null") ? ""
												: mine.getRelation());
										tv_user_lianxifangshi.setText(mine
												.getEmergencyTel().equals(
														"null") ? "" : mine
												.getEmergencyTel());
									}
								}
							}, myApp.getAccess_token());
				} else {
					// For any status other than "1", the server's "message" is shown and no detail
					// request is made.
					Parseutil.showToast(Activity_Patient_PeronInfo.this,
							jo.getString("message"));
				}} catch (JSONException e) {

						e.printStackTrace();
						Parseutil.showToast(Activity_Patient_PeronInfo.this,
								content);
					}
				}
			}, myApp.getAccess_token());
		}else{
			// Direct path: the given id goes straight into the detail request with no lookup.
			String detailUrl = "http://clinic.example:81/api/Patients/getPatentDetail?userId="
					+ p_id;

			abHttpUtil.headget(detailUrl, null,
					new AbStringHttpResponseListener() {

						@Override
						public void onStart() {
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onFailure(int statusCode,
								String content, Throwable error) {
							// Here the dialog is dismissed before the failure toast, so it does
							// not stay on screen.
							Activity_Patient_PeronInfo.this.pd.dismiss();
							Parseutil.showToast(Activity_Patient_PeronInfo.this,
									content);
						}

						@Override
						public void onSuccess(int statusCode,
								String content) {
							// 分析json
							Mine mine = Parseutil.ParseMine(content);
							Activity_Patient_PeronInfo.this.pd.dismiss();
							// Field mapping matches the nested path above, so a change to one
							// display rule must be made in both places.
							if (mine != null) {

								// 加载图片设置参数
								DisplayImageOptions options = new DisplayImageOptions.Builder()
										.imageScaleType(
												ImageScaleType.EXACTLY)
										.showImageForEmptyUri(
												R.drawable.patient_moren)
										.showImageOnLoading(
												R.drawable.patient_moren)
										.showImageOnFail(
												R.drawable.patient_moren)
										.cacheInMemory(true)
										.displayer(
												new RoundedBitmapDisplayer(
														100)).build();

								ImageLoader.getInstance().displayImage(
										mine.getHeadImg(),
										iv_user_photo, options);

								tv_user_username
										.setText(mine.getUserName()
												.equals("null") ? ""
												: mine.getUserName());
								tv_user_nicname
										.setText(mine.getNickName()
												.equals("null") ? ""
												: mine.getNickName());

								tv_user_sex.setText(mine.getGender()
										.equals("m") ? "男" : "女");
								tv_user_chushengriqi.setText(mine
										.getBirthday().equals("null") ? ""
										: mine.getBirthday().substring(
												0, 10));
								tv_user_mail.setText(mine.getEmail()
										.equals("null") ? "" : mine
										.getEmail());
								tv_user_mobilenum.setText(mine
										.getMobile().equals("null") ? ""
										: mine.getMobile());
								tv_user_shenfenzheng.setText(mine
										.getIdCard().equals("null") ? ""
										: mine.getIdCard());
								// 取出第一个病史
								if (mine.getDiseaseList().size() > 0) {
									tv_user_suohuanjibing.setText(((Disease) mine
											.getDiseaseList().get(0))
											.getDiseaseName());
								}
								tv_user_huanzheguanxi.setText(mine
										.getRelation().equals("null") ? ""
										: mine.getRelation());
								tv_user_lianxifangshi.setText(mine
										.getEmergencyTel().equals(
												"null") ? "" : mine
										.getEmergencyTel());
							}
						}
					}, myApp.getAccess_token());
			}

	}

	/**
	 * Does nothing; the back button uses its own anonymous listener set in onCreate.
	 */
	@Override
	public void onClick(View v) {

	}

}
