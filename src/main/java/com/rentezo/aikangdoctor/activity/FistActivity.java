/*
 * Splash screen that waits one second and then sends the user to one of three places. If an
 * account, a password and the isLogined flag are all saved, it logs in automatically. Otherwise
 * the first_pref isFirstIn flag chooses between the guide screen and the login screen. Automatic
 * login calls MyApi.api_Login, then uses the idcardSta verification status to open either the
 * review screen or, after storing the session on MyApplication and fetching doctor info,
 * MainActivity plus the chat login. A rejected or failed login request clears isLogined and opens
 * the login screen.
 */
package com.rentezo.aikangdoctor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.main.DoctorLoginActivity;
import com.rentezo.aikangdoctor.activity.main.DoctorLoginRegisterShenheActivity;
import com.rentezo.aikangdoctor.activity.main.MainActivity;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.im.modle.User;
import com.rentezo.model.RO.RO_DoctorInfo;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>类型名称：FistActivity</p>
 * <p>文件名称：FistActivity</p>
 * <p>功能:欢迎界面向导页</p>
 *
 */
public class FistActivity extends AbActivity
{
	  /**
	   * Message codes for mHandler; each code selects one branch of handleMessage.
	   */
	  private static final int GO_HOME = 1000;
	    private static final int GO_WEL = 1001;
	    private static final int LOGIN=1002; //自动登录
      /*
       * 延迟1秒
       */
      private static final int SLEEP_TIME = 1000;
      /**
       * INIT reruns init and GO_Exit finishes the activity when received.
       */
      private static final int  INIT=1003; //初始化
	  private static final int  GO_Exit=1004; //退出
	    
      /**
       * Default preferences holding account, password and isLogined, read by init and autoLogin;
       * isLogined is set to false when login is rejected or fails.
       */
      private SharedPreferences pref;
      private MyApplication myApp;
      private AbHttpUtil abHttp;
@Override

    protected void onResume() {
        // Reports resume to JPush, paired with JPushInterface.onPause in onPause.
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }
protected void onCreate(Bundle savedInstanceState)
{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_activity_first);
		// Starts the NBS agent before any request is sent from this screen.
		NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").start(this);
	    pref = PreferenceManager.getDefaultSharedPreferences(this);
	    myApp=(MyApplication) getApplication();
	    abHttp=AbHttpUtil.getInstance(FistActivity.this);
	    // init reads pref, so it must run after pref is assigned above.
	    init();
}
	 /**
	  * Written only by init from first_pref; it stays false when saved credentials send the flow
	  * to auto-login.
	  */
	 boolean isFirstIn = false;
 /**
  * 
  * <p>方法名称：init</p>
  * <p>功能描述：有保存的登录信息时自动登录，否则按是否首次运行跳转</p>
  * @see
 */
private void init() {
        // Auto-login needs non-empty account and password and isLogined true; for example, a saved
        // account with isLogined false still takes the first-run or login branch.
        if(pref.getString("account", "")==null
        		|| pref.getString("password", "")==null
        		||pref.getString("account", "").length()<=0
        		||pref.getString("password", "").length()<=0
        		||pref.getBoolean("isLogined", false)==false){
	          
	          // 读取SharedPreferences中需要的数据  
	        SharedPreferences preferences = getSharedPreferences("first_pref",  
	                  MODE_PRIVATE);  
	      // 取得相应的值，如果没有该值，说明还未写入，用true作为默认值  
	         isFirstIn = preferences.getBoolean("isFirstIn", true); 
	          // 判断程序是否第一次运行，如果是第一次运行则跳转到引导界面，否则跳转到登录界面  
	          if (!isFirstIn) {  
	              // isFirstIn defaults to true, so a device that never wrote the flag gets the
	              // welcome guide after SLEEP_TIME.
	              mHandler.sendEmptyMessageDelayed(GO_HOME, SLEEP_TIME);  
	          } else {  
	              mHandler.sendEmptyMessageDelayed(GO_WEL, SLEEP_TIME);  
	          }  

	  }else{
		    // Saved credentials: autoLogin runs after the same one-second delay.
		    mHandler.sendEmptyMessageDelayed(LOGIN, SLEEP_TIME);
	   }
   }
  
   /**
    * Created during construction on the main thread, so each delayed message runs its navigation
    * on the UI thread.
    */
   private Handler mHandler = new Handler() {  

      public void handleMessage(Message msg) {  
          switch (msg.what) {  
          case GO_HOME:  
              gohome();  
              break;  
          case GO_WEL: 
              gowel();  
              break;  
          case LOGIN:  
              autoLogin(); //自动登录
              break;
          case INIT: 
        	  init();
              break;  
          case GO_Exit: 
        	  FistActivity.this.finish();
              break;  
          }  
          super.handleMessage(msg);  

      }  
  };  
  /**
   * 
   * <p>方法名称：gohome</p>
   * <p>功能描述：进入登录页面</p>
   * @see
   */
  private void gohome() {
	   Intent intent = new Intent(FistActivity.this, DoctorLoginActivity.class);  
       startActivity(intent);
       // Finishing removes the splash screen so back does not return to it.
       finish();  
  }
  /**
   * 
   * <p>方法名称：gowel</p>
   * <p>功能描述：初次运行程序进入欢迎界面</p>
   * @see
   */
  private void gowel()
  {
	  Intent intent = new Intent(FistActivity.this, WelccomeActivity.class);  
      startActivity(intent);  
      finish(); 
  }
  /**
   * 
   * <p>方法名称：autoLogin</p>
   * <p>功能描述：登录</p>
   * @see
   */
  private void autoLogin()
  {
	 	String user_name=pref.getString("account", "");
		// The saved password goes through Parseutil.md5 before the request, and role "D" is sent
		// as the fourth argument.
		String password=Parseutil.md5(pref.getString("password", ""));
		    MyApi.api_Login(this, user_name, password,"D", new MyApi.APICallBack() {
				
				
				@Override
				public void OnSuccess(int statusCode, String content) {

		    			try {
		    				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(content);
		    				String statu = jsonObject.getString("status");
		    				// Status "1" means accepted; every result field is read with
		    				// getString, so a missing key throws JSONException and ends in gohome.
		    				if (statu.equals("1")) {
		    					String access_token = jsonObject.getJSONObject("result").getString("access_token");
		    					String userId = jsonObject.getJSONObject("result").getString("userId");//医生ID
		    					String userName=jsonObject.getJSONObject("result").getString("userName");
		    					String headImg=jsonObject.getJSONObject("result").getString("headImg");
		    					String mobile=jsonObject.getJSONObject("result").getString("mobile");
		    					String email=jsonObject.getJSONObject("result").getString("email");
		    					String renzhenStatus = jsonObject.getJSONObject("result").getString("idcardSta");
		    					String hxName= jsonObject.getJSONObject("result").getString("imusername");
		    					//登录成功转主页
		    					if (renzhenStatus == null || !renzhenStatus.equals("1")) {
		    						//  0 未验证  -1 认证失败    
		    						if (renzhenStatus != null && (renzhenStatus.equals("-1") || renzhenStatus.equals("0"))) {
		    							// For idcardSta "0" or "-1", the token and userId are
		    							// stored, then the review screen opens with the status as
		    							// renzhen_status.
		    							if (access_token != null && !"".equals(access_token)) {
		    								myApp.setAccess_token(access_token);
		    								if (userId != null && !"".equals(userId)) {
		    									//存入当前的userId
		    									myApp.setUserId(userId);
		    									
		    								}
		    							}
		    							Intent intent = new Intent(FistActivity.this,DoctorLoginRegisterShenheActivity.class);
		    							intent.putExtra("renzhen_status", renzhenStatus);
		    							startActivity(intent);
		    							finish();
		    						}
		    					}else {

		    						// Verified doctor ("1"): session fields go onto MyApplication
		    						// only when both token and userId are non-empty, and
		    						// getDoctorInfo then continues to MainActivity.
		    						if (access_token != null && !"".equals(access_token)) {
		    							myApp.setAccess_token(access_token);
		    							if (userId != null && !"".equals(userId)) {
		    								//存入当前的userId
		    								myApp.setUserId(userId);
		    								myApp.setUserName(userName);
		    								myApp.setHeadImg(headImg);
		    								myApp.setMobile(mobile);
		    								myApp.setEmail(email);
		    								myApp.setHxName(hxName);
		    								//获取医生信息
		    								getDoctorInfo(userId,hxName);
		    							}else{
		    								Parseutil.showToast(FistActivity.this, "医生信息获取错误，请重新登录");
		    								gohome();
		    							}
		    						}else{
		    							Parseutil.showToast(FistActivity.this, "access_token异常");
		    							gohome();
		    						}
		    					}
		    				}else{
		    					Parseutil.showToast(FistActivity.this, jsonObject.getString("message"));
		    					//失败是跳到登录页面
		    					Intent intent = new Intent(FistActivity.this, DoctorLoginActivity.class);
		    					// With isLogined false, the next launch skips auto-login and shows
		    					// the login screen.
		    					pref.edit().putBoolean("isLogined", false).commit();
		    					startActivity(intent);
		    					finish();
		    				}
		    			} catch (JSONException e) {
		    				e.printStackTrace();
		    				// A malformed response goes to login without touching isLogined, so
		    				// the next launch tries auto-login again.
		    				gohome();
		    			}
				}
				
				@Override
				public void OnFailure(int statusCode, String message) {
 					Parseutil.showToast(FistActivity.this, message);
					SharedPreferences.Editor editor = pref.edit();// 获取编辑器
					editor.putBoolean("isLogined", false);
					editor.commit();
					gohome();
				}
			});
		 
  }
  
  /**
   * Logs into the EaseMob chat service with hxName as both user name and password. On success it
   * saves those credentials, registers the JPush alias and tags, seeds the contact list, loads
   * groups and conversations and finishes this activity.
   */
  private void hxLogin(final String userId,final String hxName) {
			EMChatManager.getInstance().login(hxName, hxName, new EMCallBack() {// 回调
				@Override
				public void onSuccess() {
					MyApplication.getInstance().setHXUserName(hxName);
					MyApplication.getInstance().setHXPassword(hxName);
					Set<String> flag=new HashSet<String>();
					flag.add("P");
					flag.add("Formal");
					// The alias is userId with every "-" replaced by "_", for example "a-b"
					// becomes "a_b", and the tags are P and Formal.
					JPushInterface.setAliasAndTags(getApplicationContext(), userId.replaceAll("-","_"),flag,new TagAliasCallback(){
						@Override
						public void gotResult(int code, String arg1, Set<String> arg2) {
							Log.d("JPUSH_Tag", code + " : " + arg1);
							  // Once the alias result arrives, push is resumed if it had been
							  // stopped.
							  if (JPushInterface.isPushStopped(getApplicationContext())) {
									JPushInterface.resumePush(getApplicationContext());
							   	}
						}
			            
			       });

					// The contact list is replaced by a single entry for the apply-and-notify
					// item.
					Map<String, User>  userlist = new HashMap<String, User>();
					// 添加user"申请与通知"
					User newFriends = new User();
					newFriends.setUsername("item_new_friends");
					newFriends.setNick("申请与通知");
					newFriends.setHeader("");
					userlist.put("item_new_friends", newFriends);
					MyApplication.getInstance().setContactList(userlist);

					// If loading groups or conversations throws, the chat session is logged out, a
					// toast is posted with runOnUiThread, and the return skips finish, leaving
					// this activity open.
					try {
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();

					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								MyApplication.getInstance().logout(null);
								Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_LONG).show();

							}
						});
						return;
					}
					// 更新当前用户的nickname
					boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(MyApplication.currentUserNick.trim());
					if (!updatenick) {
						Log.e("LoginActivity", "update current user nick fail");
					}
					finish();
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, final String message) {
					// A chat login error only shows a toast; MainActivity has already been started
					// by getDoctorInfo.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "登录失败" + message, Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
	}
  
  /**
   * Fetches the doctor profile for userId. MainActivity starts before the chat login, so this
   * activity is finished only by a successful hxLogin.
   */
  private void getDoctorInfo(final String userId, final String hxName){
	    MyApi.api_getDocData(FistActivity.this, userId, new MyApi.APICallBack() {
		
			@Override
			public void OnSuccess(int statusCode, String content) {
				// The whole response body is parsed into RO_DoctorInfo and kept on MyApplication.
				myApp.setDoctorInfo(RO_DoctorInfo.parser(content));
				Intent intent =new Intent(FistActivity.this,MainActivity.class);
				startActivity(intent);
				//登录环信
				hxLogin(userId, hxName);
			}
			
			@Override
			public void OnFailure(int statusCode, String message) {
				Parseutil.showToast(FistActivity.this, message);
				// A failed profile request goes to login without clearing isLogined.
				gohome();
			}
		});
   }
}
