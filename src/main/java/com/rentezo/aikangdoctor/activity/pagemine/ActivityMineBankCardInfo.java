/*
 * Lets the user view and submit bank card details. init shows the holder name from MyApplication
 * and calls getMyBankInfo, which requests any stored card. If the reply carries all three fields,
 * they are filled into the form. The save button checks the card number and the bank name locally,
 * then posts them with the user id, the holder name and the access token. The screen closes when
 * the server answers with status "1". Server messages and transport failures are shown as toasts
 * through Parseutil.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
 * 我的银行卡
 *
 */
public class ActivityMineBankCardInfo extends Activity {
	private ImageView back;
	private TextView save,name;
	private EditText kaihuhang,kahao;
	/**
	 * Shared HTTP helper from AbHttpUtil.getInstance. Both requests in this class pass the access
	 * token from MyApplication as their last argument.
	 */
	private AbHttpUtil abHttp;
	private MyApplication myApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_mine_bankcard);
		init();
		initListen();
	}
	private void init() {
		myApp=(MyApplication) this.getApplication();
		abHttp = AbHttpUtil.getInstance(this);//初始化网络访问框架
		back=(ImageView)findViewById(R.id.mine_bankcard_back);
		name=(TextView)findViewById(R.id.mine_bankcard_name);
		// The locally stored user name is shown first; a complete card returned by the server
		// replaces it with the server's holder name.
		name.setText(myApp.getUserName());
		kaihuhang=(EditText)findViewById(R.id.mine_bankcard_kaihuhang);
		kahao=(EditText)findViewById(R.id.mine_bankcard_kahao);
		save= (TextView)findViewById(R.id.mine_bankcard_save);
		// The fetch runs only after every view is looked up, because its success callback writes
		// into name, kahao and kaihuhang.
		getMyBankInfo();
	}
	private void initListen() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityMineBankCardInfo.this.finish();				
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String kh = kahao.getText().toString();//获取银行卡号
				// Spaces and newlines are removed anywhere in the card number, so "6222 0000 1111
				// 2222" becomes the 16-digit "6222000011112222". The bank name only loses outer
				// whitespace and newlines, and keeps its inner spaces.
				kh=kh.trim().replaceAll("\n", "").replaceAll(" ", "");
				String khh=kaihuhang.getText().toString();//获取开户行
				khh=khh.trim().replaceAll("\n", "");
				//判断输入的银行卡号是否为空、格式是否正确
				if(kh==null||kh.equals("")||kh.equals("null")||
						khh==null||khh.equals("")||khh.equals("null")){
					Parseutil.showToast(ActivityMineBankCardInfo.this, "请确认开户行与卡号是否输入正确");
				}else{
					// Only lengths 16 through 19 are accepted: a 15-digit or 20-digit entry is
					// rejected here before any request is made.
					if(kh.length()>19||kh.length()<16){
						Parseutil.showToast(ActivityMineBankCardInfo.this, "请确认卡号是否输入正确");
					}else{
						// matches() must cover the whole string, so one letter or dash anywhere
						// fails. The empty string, which "[0-9]*" would accept, was already
						// rejected above.
						Pattern p = Pattern.compile("[0-9]*");
						Matcher m = p.matcher(kh); 
						if(m.matches()){
							//数据请求
							String url = "http://www.service-host.example:81/api/Doctors/myBankCard";
							AbRequestParams params = new AbRequestParams();
							// The holder name is always taken from MyApplication, not from the
							// name view, so it is never edited on this screen.
							params.put("userId", myApp.getUserId_2());
							params.put("cardNumber", kh);//卡号
							params.put("bankDeposit", khh);//开户行
							params.put("holderName", myApp.getUserName());//持卡人姓名
							
							abHttp.headpost(url, params, new AbStringHttpResponseListener() {
								@Override
								public void onStart() {
								}

								@Override
								public void onFinish() {
								}

								@Override
								public void onFailure(int arg0, String arg1, Throwable arg2) {
									Parseutil.showToast(ActivityMineBankCardInfo.this, arg1);
								}

								@Override
								public void onSuccess(int arg0, String arg1) {
								
									JSONObject result;
									try {
										result = new JSONObject(arg1);
										// Status "1" means the card was saved and the screen
										// closes. Any other status shows the server's message and
										// leaves the form open. A reply that isn't valid JSON is
										// only printed.
										if (result.getString("status").equals("1")) {
											ActivityMineBankCardInfo.this.finish();
										} else {
											Parseutil.showToast(ActivityMineBankCardInfo.this, result.getString("message"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}				
							},myApp.getAccess_token());
						}else{
							Parseutil.showToast(ActivityMineBankCardInfo.this,"请确认卡号是否输入正确");
						}
					}
				}
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 请求获取银行卡信息
	 * 
	 */
	private void getMyBankInfo() {
		String url = "http://www.service-host.example:81/api/Doctors/getMyBankCard";
		// The user id travels as the "userid" query parameter; no other parameters are sent.
		url +="?userid="+myApp.getUserId_2();
		abHttp.headget(url,null, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
				
			}

			@Override
			public void onFinish() {
			
			}

			@Override
			public void onFailure(int arg0, String arg1,Throwable arg2) {
				Parseutil.showToast(ActivityMineBankCardInfo.this, arg1);
			}

			@Override
			public void onSuccess(int arg0, String arg1) {
				JSONObject result;
				try {
					result = new JSONObject(arg1);
					if (result.getString("status").equals("1")) {
						String cardNumber=result.getJSONObject("result").getString("cardNumber");
						String bankDeposit=result.getJSONObject("result").getString("bankDeposit");
						String holderName=result.getJSONObject("result").getString("holderName");
						// If any field is missing, empty or the literal text "null", the form is
						// left as it is, so the user can enter a new card.
						if(cardNumber==null||cardNumber.equals("")||cardNumber.equals("null")||
								bankDeposit==null||bankDeposit.equals("")||bankDeposit.equals("null")||
								holderName==null||holderName.equals("")||holderName.equals("null")){
							
						}else{
							
							name.setText(holderName);
							kahao.setText(cardNumber);
							kaihuhang.setText(bankDeposit);
							kahao.setClickable(false);
							kaihuhang.setClickable(false);
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}				
		},myApp.getAccess_token());
	}
}
