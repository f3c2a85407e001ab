/*
 * Runs the withdrawal screen for a user's earnings. Each onResume fetches the withdrawable balance
 * into jine and the hint text, and fetches the bank card details into the kahao, name and bank
 * labels. Tapping submit runs a chain of asynchronous checks: the card must exist, its bank field
 * must name a bank, a branch and a sub-branch, and a withdrawal password must be set. Only then
 * does submit() check the typed amount against jine, ask for the password and hand the hashed
 * password to cashOut. A successful cash-out reloads the balance, so jine always comes from the
 * latest remainMoney response.
 */
package com.rentezo.aikangdoctor.activity.pagemain;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineBankCardInfo;
import com.rentezo.aikangdoctor.activity.pagemine.ActivityMineSafeChangeTiXianPwd;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.DialogUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.rentezo.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收益：提现界面
 */
@SuppressLint({ "DefaultLocale" })
public class HomePageMyHarvestTiXianActivity extends AbActivity {
	// Set in initData. It supplies the user id for the request URLs and the access token passed as
	// the last argument of every abHttp call.
	private MyApplication myApp;
	private ImageView back;
	private EditText keTixianJinE;
	private TextView kahao,
			// 银行卡号
			name,
			// 银行卡人：
			bank,
			// 银行名称：
			submit;
	private TextView zuidaTiXian;
	// Shared instance from AbHttpUtil.getInstance. The card-check, password-check, balance and
	// cash-out requests all go through it.
	private AbHttpUtil abHttp;
	// 钱数对数字格式化.
	private DecimalFormat df = new DecimalFormat("##0.00");
	// The cap on the amount that can be withdrawn, written only by getUserTixianInfo. It starts at
	// 0, so until a balance arrives, any amount fails the upper-limit check in submit (for
	// example, "150" > 0 is rejected).
	private double jine = 0.00;
	// Hidden by getMyBankInfo when the card lookup returns a status other than "1".
	private LinearLayout isBank;
	private ProgressDialog mProgressDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.doctor_home_page_my_harvest_tixian);
		// initData must run before initListener, because the listeners are attached to views that
		// initData looks up; in the other order, back and submit would still be null.
		initData();
		initListener();
	}

	public void initData() {
		myApp = (MyApplication) getApplication();
		abHttp  = AbHttpUtil.getInstance(this);
		back = (ImageView) findViewById(R.id.home_page_my_harvest_tixian_back);
		keTixianJinE = (EditText) findViewById(R.id.home_page_my_harvest_tixian_input_num);
		kahao = (TextView) findViewById(R.id.home_page_my_harvest_tixian_kahao);
		name = (TextView) findViewById(R.id.home_page_my_harvest_tixian_name);
		bank = (TextView) findViewById(R.id.home_page_my_harvest_tixian_bank);
		submit = (TextView) findViewById(R.id.home_page_my_harvest_tixian_submit);
		zuidaTiXian = (TextView) findViewById(R.id.home_page_my_harvest_tixian_num_zuida);
		isBank = (LinearLayout) findViewById(R.id.home_page_my_harvest_tixian_is_youka);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 每次去加载数据
		getUserTixianInfo();
		// Both requests are asynchronous and either may answer first. Running them on every resume
		// means that returning from the card or password screens shows fresh data.
		getMyBankInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void initListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Each gate in this chain is a nested request or dialog, and submit() is reached only when
		// every gate passes.
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String url =MyApi.URL_BASE+ "api/Doctors/getMyBankCard?userid=" + myApp.getUserId_2();
				// onStart, onFinish and onFailure are empty here, so only a successful response
				// moves the flow on.
				abHttp.headget(url, null, new AbStringHttpResponseListener() {
					@Override
					public void onStart() {}
					
					@Override
					public void onFinish() {}
					
					@Override
					public void onFailure(int arg0, String arg1, Throwable arg2) {}
					
					@Override
					public void onSuccess(int arg0, String content) {
						try {
							JSONObject jObject = new JSONObject(content);
							// A status other than "1" goes to the no-card dialog at the outer else
							// branch.
							if (jObject.getString("status").equals("1")) {
								String cardNumber = jObject.getJSONObject("result").getString("cardNumber");
								String cardName = jObject.getJSONObject("result").getString("holderName");
								String cardBank = jObject.getJSONObject("result").getString("bankDeposit");
								if (!StringUtil.isEmpty(cardNumber)) {
									kahao.setText(cardNumber);
								}
								if (!StringUtil.isEmpty(cardName)) {
									name.setText(cardName);
								}
								if (!StringUtil.isEmpty(cardBank)) {
									bank.setText(cardBank);
								}
								Log.i("CardBank", cardBank);
								// 开户行需按 银行、分行、支行 的格式填写
								if (!cardBank.matches("[\\w\\p{L}]+银行[\\w\\p{L}]+分行[\\w\\p{L}]+支行")) {
									// The pattern needs at least one word character or letter
									// before 银行, between 银行 and 分行, and between 分行 and 支行, with
									// nothing after 支行. "甲银行乙分行丙支行" passes; "甲银行丙支行" fails. An
									// empty bank field also fails here, before the card-number
									// check. On failure this dialog opens the card screen and
									// finishes this activity, and no withdrawal goes ahead.
									DialogUtils.showMsg(HomePageMyHarvestTiXianActivity.this, "开户行需填到分行及支行", "完善银行卡信息", new View.OnClickListener() {
										public void onClick(View v) {
											Intent intent2 = new Intent(HomePageMyHarvestTiXianActivity.this,
													ActivityMineBankCardInfo.class);
											startActivity(intent2);
											finish();
											overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
										}
									});
								}else {
									// This is reached only when the bank format passed. The
									// literal text "null" counts as no card as well.
									if (cardNumber==null||cardNumber.equals("")||cardNumber.equals("null")) {
										AlertDialog.Builder b = new AlertDialog.Builder(new ContextThemeWrapper(HomePageMyHarvestTiXianActivity.this, R.style.builder_textsize));
										b.setTitle("温馨提示");
										b.setMessage("没有绑定银行卡，请先绑定银行卡！");
										b.setPositiveButton("是", new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Unlike the bank-format dialog, this one does not
												// finish the activity, so onResume reloads both
												// requests when the user comes back.
												Intent intent = new Intent(HomePageMyHarvestTiXianActivity.this,
														ActivityMineBankCardInfo.class);
												startActivity(intent);
											}
										});
										b.setNegativeButton("否", new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
											}
										});
										b.create().show();
									}else {
										String s=MyApi.URL_BASE;
										// The second gate asks whether a payment password exists,
										// using the same user id and token.
										String url=s+"api/Patients/hasPayPwd?userid="+ myApp.getUserId_2();
										abHttp.headget(url, null, new AbStringHttpResponseListener() {
											@Override
											public void onStart() {
												
											}
											@Override
											public void onFinish() {
												
											}

											@Override
											public void onFailure(int arg0, String arg1, Throwable arg2) {
												
											}

											@Override
											public void onSuccess(int arg0, String content) {
												try {
													JSONObject jobject = new JSONObject(content);
													if (jobject.getString("status").equals("1")) {
														String rs=jobject.getString("result");
														// Only a result of exactly "true" proceeds to
														// submit(); any other value shows the set-password
														// dialog.
														if (rs!=null&rs.equals("true")) {
															submit();
														}else{
															AlertDialog.Builder b=new AlertDialog.Builder(new ContextThemeWrapper(HomePageMyHarvestTiXianActivity.this, R.style.builder_textsize));
															b.setTitle("温馨提示");
															b.setMessage("没有设置提现密码，请先设置提现密码！");
															b.setPositiveButton("是", new DialogInterface.OnClickListener() {

																@Override
																public void onClick(DialogInterface dialog, int which) {
																	Intent intent = new Intent(HomePageMyHarvestTiXianActivity.this,
																			ActivityMineSafeChangeTiXianPwd.class);
																	// The extra tells the password screen that no
																	// password exists yet.
																	intent.putExtra("isSetTiXianPwd", "0"); // 0: 表示没有设置提现密码
																	startActivity(intent);
																}
															});
															b.setNegativeButton("否", new DialogInterface.OnClickListener() {

																@Override
																public void onClick(DialogInterface dialog, int which) {
																}
															});
															b.create().show();
														}
													}else{
														// A status other than "1" from the password check
														// shows the same prompt as a missing password.
														AlertDialog.Builder b=new AlertDialog.Builder(new ContextThemeWrapper(HomePageMyHarvestTiXianActivity.this, R.style.builder_textsize));
														b.setTitle("温馨提示");
														b.setMessage("没有设置提现密码，请先设置提现密码！");
														b.setPositiveButton("是", new DialogInterface.OnClickListener() {

															@Override
															public void onClick(DialogInterface dialog, int which) {
																Intent intent = new Intent(HomePageMyHarvestTiXianActivity.this,
																		ActivityMineSafeChangeTiXianPwd.class);
																intent.putExtra("isSetTiXianPwd", "0"); // 0: 表示没有设置提现密码
																startActivity(intent);
															}
														});
														b.setNegativeButton("否", new DialogInterface.OnClickListener() {

															@Override
															public void onClick(DialogInterface dialog, int which) {
															}
														});
														b.create().show();
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}

											}

											
										}, myApp.getAccess_token());
									}

								}
							}else{
								// Same prompt as the empty-card-number case, reached when the card
								// lookup itself fails.
								AlertDialog.Builder b=new AlertDialog.Builder(new ContextThemeWrapper(HomePageMyHarvestTiXianActivity.this, R.style.builder_textsize));
								b.setTitle("温馨提示");
								b.setMessage("没有绑定银行卡，请先绑定银行卡！");
								b.setPositiveButton("是", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(HomePageMyHarvestTiXianActivity.this,
												ActivityMineBankCardInfo.class);
										startActivity(intent);
									}
								});
								b.setNegativeButton("否", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								});
								b.create().show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, myApp.getAccess_token());
			}
		});
	}

	private void submit() {
		final String money = keTixianJinE.getText().toString();
		// 1、提现金额是否为整数？
		java.util.regex.Pattern p = java.util.regex.Pattern.compile("[0-9]*");
		// "[0-9]*" also matches an empty string, so empty input passes here and is caught by the
		// isEmpty check below. "12.5" or "-5" are rejected; "0150" passes and later parses as 150.
		Matcher m = p.matcher(money);
		if (!m.matches()) {
			Parseutil.showToast(HomePageMyHarvestTiXianActivity.this, "请检查提现金额是否为整数？");
			return;
		}
		// 2、提现金额是否在允许提现金额 以内
		if (StringUtil.isEmpty(money)) {
			Parseutil.showToast(HomePageMyHarvestTiXianActivity.this, "请输入正确的提现金额");
			return;
		}
		// For example, with jine = 350, "400" is refused and "200" continues.
		if (Double.parseDouble(money) > jine) {
			Parseutil.showToast(HomePageMyHarvestTiXianActivity.this, "提现金额不能超过最大可提现金额");
			return;
		}
        // Together with the check above, if jine is below 100, no amount can pass both limits.
        if (Double.parseDouble(money) < 100.0) {
            Parseutil.showToast(HomePageMyHarvestTiXianActivity.this, "提现金额不得低于100元");
            return;
        }
		// The dialog cannot be cancelled and has only the confirm button. An empty password shows
		// a toast, and the user must tap submit again to retry.
		AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(HomePageMyHarvestTiXianActivity.this, R.style.builder_textsize));
		final EditText edit = new EditText(HomePageMyHarvestTiXianActivity.this);
		edit.setHeight(30);
		edit.setWidth(100);
		edit.setBackgroundResource(0);
		edit.setGravity(Gravity.CENTER);
		// 设置密码隐藏
		edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		dialog.setView(edit);
		dialog.setTitle("提现密码");
		dialog.setCancelable(false);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String txPw = edit.getText().toString();
				// getText().toString() gives an empty string for an empty field. Typed text equal
				// to "null" is refused too.
				if (txPw == null || txPw.equals("") || txPw.equals("null")) {
					Parseutil.showToast(HomePageMyHarvestTiXianActivity.this, "重新输入提现密码");
				} else {
					// The server receives the uppercased result of Parseutil.md5, never the typed
					// text.
					txPw = Parseutil.md5(txPw).toUpperCase();// 转成大写.
					cashOut(money, txPw);
				}
			}

		});
		dialog.create().show();
	}

	/**
	 * 获取医生的银行卡信息
	 */
	private void getMyBankInfo() {
		 // Unlike the submit chain, this uses the user id from getDoctorInfo and the MyApi helper.
		 // Each label changes only when its value is non-empty, so the old text stays otherwise.
		 // The same bank-format prompt can appear on every resume.
		 MyApi.api_getMyBankCard(this, myApp.getDoctorInfo().getUserId(), new MyApi.APICallBack() {
			@Override
			public void OnSuccess(int statusCode, String content) {
				try {
					JSONObject jObject = new JSONObject(content);
					if (jObject.getString("status").equals("1")) {
						String cardNumber = jObject.getJSONObject("result").getString("cardNumber");
						String cardName = jObject.getJSONObject("result").getString("holderName");
						String cardBank = jObject.getJSONObject("result").getString("bankDeposit");
						if (!StringUtil.isEmpty(cardNumber)) {
							kahao.setText(cardNumber);
						}
						if (!StringUtil.isEmpty(cardName)) {
							name.setText(cardName);
						}
						if (!StringUtil.isEmpty(cardBank)) {
							bank.setText(cardBank);
						}
						// 开户行需按 银行、分行、支行 的格式填写
						if (!cardBank.matches("[\\w\\p{L}]+银行[\\w\\p{L}]+分行[\\w\\p{L}]+支行")) {
							DialogUtils.showMsg(HomePageMyHarvestTiXianActivity.this, "开户行需填到分行及支行", "完善银行卡信息", new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent2 = new Intent(HomePageMyHarvestTiXianActivity.this,
											ActivityMineBankCardInfo.class);
									startActivity(intent2);
									finish();
									overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
								}
							});
						}
					} else {
						// With no card, the card-details area is hidden rather than filled.
						isBank.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void OnFailure(int statusCode, String message) {
				// Network or server failures show the helper's message as a toast.
				Parseutil.showToast(HomePageMyHarvestTiXianActivity.this, message);
			}
		});
	}

	/**
	 * 获取最大的可提现金额信息
	 */
	private void  getUserTixianInfo() {
		String doctorId = myApp.getUserId_2();
		// With no user id, no request is sent and jine keeps its previous value.
		if (doctorId != null && !"".equals(doctorId)) {
			String url = MyApi.URL_BASE + "api/Doctors/remainMoney?doctorId=" + doctorId;
			abHttp.headget(url, null, new AbStringHttpResponseListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onFailure(int arg0, String arg1, Throwable arg2) {
					Parseutil.showToast(HomePageMyHarvestTiXianActivity.this, arg1);
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onSuccess(int arg0, String content) {
					try {
						JSONObject body = new JSONObject(content);
						String status = body.getString("status");
						if (status.equals("1")) {
							String txJinE = body.getString("result");
							// 去掉小数部分
							int dot = txJinE.indexOf(".");
							// The amount is cut off at the dot, not rounded: "256.78" becomes
							// "256", jine becomes 256.0 and the labels show 256. A result with no
							// dot is used as is.
							if (dot >= 0) {
								txJinE = txJinE.substring(0, dot);
							}
							// A non-numeric result throws NumberFormatException before jine
							// changes, and is caught below with a toast.
							jine = Double.parseDouble(txJinE);
							zuidaTiXian.setText("(最大可提现金额: " + txJinE + " 元)");
							keTixianJinE.setHint("最多可取" + txJinE + "元");
						} else {
							Parseutil.showToast(HomePageMyHarvestTiXianActivity.this, "获取提现金额信息异常" + body.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Parseutil.showToast(HomePageMyHarvestTiXianActivity.this, "获取提现金额异常");
					} catch (NumberFormatException e) {
						e.printStackTrace();
						Parseutil.showToast(HomePageMyHarvestTiXianActivity.this, "获取提现金额异常");
					}
				}
			}, myApp.getAccess_token());
		}
	}

	/**
	 * 申请提现
	 */
	private void cashOut(final String money, String pw) {
		// Posts the amount exactly as typed (for example "0150"), together with the hashed
		// password. A status of "1" shows a confirmation. Any other status shows the server's
		// message through DialogUtils, and jine is left as it was.
		String url = MyApi.URL_BASE + "api/Doctors/cashOut";
		AbRequestParams params = new AbRequestParams();
		params.put("userId", myApp.getUserId_2());
		params.put("money", money);
		params.put("payPwd", pw);
		abHttp.headpost(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int arg0, String arg1, Throwable arg2) {
				Parseutil.showToast(HomePageMyHarvestTiXianActivity.this, arg1);
			}
			
			@Override
			public void onSuccess(int arg0, String content) {
				try {
					JSONObject result = new JSONObject(content);
					if (result.getString("status").equals("1")) {
						AlertDialog.Builder b = new AlertDialog.Builder(new ContextThemeWrapper(HomePageMyHarvestTiXianActivity.this, R.style.builder_textsize));
						b.setMessage("您已成功申请提现：" + money + " 元");
						b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int arg1) {
								// The balance reloads only when the user taps confirm, so jine and
								// the hint show the amount left after the withdrawal.
								getUserTixianInfo();
							}
						});
						b.create().show();
					} else {
						DialogUtils.showMsg(HomePageMyHarvestTiXianActivity.this, result.getString("message"), "知道了", null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}, myApp.getAccess_token());
	}

}
