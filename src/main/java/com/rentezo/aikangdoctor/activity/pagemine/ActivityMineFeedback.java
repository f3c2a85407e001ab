/*
 * Feedback form: the typed text is trimmed, stripped of newlines and weighed by calculateLength.
 * If it weighs at least 20, it is posted with the user id to api/Patients/problemfeedback under
 * MyApi.URL_BASE, along with the stored access token. The screen closes when the JSON reply's
 * status is "1"; otherwise the server's message or the failure content is shown as a toast.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMineFeedback extends AbActivity {
	

	
	
	private AbHttpUtil abHttp; //ab http
	
	private ImageView back;		//返回按钮
	private EditText input_info;		//输入的意见建议
	private EditText input_mobile;		//输入的手机号码
	private TextView submit;		//提交按钮
	private MyApplication myApp;		//app用于保存用户登录信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.doctor_mine_feedback);
		
		initData();
		initListen();	
	}
	
	//初始化各种数据
	private void initData(){
		abHttp = AbHttpUtil.getInstance(this);
		myApp = (MyApplication)getApplication();
		
		back = (ImageView) findViewById(R.id.mine_feedback_back);
		
		input_info = (EditText) findViewById(R.id.mine_feedback_suggest_input_info);
		
		input_mobile = (EditText) findViewById(R.id.mine_feedback_getphonenum_info);
		input_mobile.setText(myApp.getMobile());
		submit = (TextView) findViewById(R.id.mine_feedback_sumbit);
	}
	
	//点击事件
	private void initListen(){
		
		//点击返回事件
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
				finish();
			}
		});
		
		//提交
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
				String message = input_info.getText().toString();
				// Only leading and trailing whitespace is trimmed and newlines are removed, so
				// inner spaces still count toward the length.
				message = message.trim().replace("\n", "");
				long length = calculateLength(message);
				// The limit of 20 is in calculateLength units, where a Chinese character counts 1
				// and an ASCII character 0.5: 10 Chinese characters fail, while 40 ASCII letters
				// or 15 Chinese characters plus 10 letters pass.
				if(length<20){
				    Parseutil.showToast(ActivityMineFeedback.this, "建议字数不得少于20个字！！！");
				}else{
					//医生问题反馈
					String userId=myApp.getUserId_2();
					String url=MyApi.URL_BASE+"api/Patients/problemfeedback";
					AbRequestParams params = new AbRequestParams();
					params.put("userid", userId);
					params.put("problemdesc", message);
					// headpost takes the access token as its last argument; the reply is handled
					// in the listener below.
					abHttp.headpost(url, params, new AbStringHttpResponseListener() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onFailure(int statusCode, String content, Throwable error) {
                            // On failure, the content passed to the listener is shown as the toast
                            // text.
                            Parseutil.showToast(ActivityMineFeedback.this, content);
                        }
                        @Override
                        public void onSuccess(int statusCode, String content) {
                            try{
                                JSONObject resultJson = NBSJSONObjectInstrumentation.init(content);
                                // Only status "1" closes the screen; any other status shows the
                                // server message and leaves the typed text in place. A reply with
                                // no status key throws JSONException, which is only printed, so
                                // the user sees nothing.
                                String status = resultJson.getString("status");
                                if(status.equals("1")){
                                    ActivityMineFeedback.this.finish();
                                }else{
                                    Parseutil.showToast(ActivityMineFeedback.this, resultJson.getString("message"));
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    },myApp.getAccess_token());	
				}
				
			}
		});
	}
		
		
		/**
		 * 计算字符串长度
		 * 中文汉字算1个，英文字母算0.5个
		 */
		private long calculateLength(CharSequence c) {
			// Chars with codes 1 to 126 add 0.5, and every other char, including CJK, adds 1;
			// Math.round rounds halves up, so 39 ASCII letters give 19.5, returned as 20, while 38
			// give 19.
			double len = 0;
			for (int i = 0; i < c.length(); i++) {
				int tmp = (int) c.charAt(i);
				if (tmp > 0 && tmp < 127) {
					len += 0.5;
				} else {
					len++;
				}
			}
			return Math.round(len);
		}
		
		
		/**
		 * Both lifecycle overrides only call through to the superclass.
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
