/*
 * Screen for creating a new expert team or editing an existing one, chosen by whether the
 * application holds a "TeamInfo" parameter when the screen starts. The form is prefilled from that
 * team or with a default name, and a default rule fetched from the server fills the rule box only
 * while it is still empty. The avatar goes from a source picker to the camera or gallery, then to
 * a 300 by 300 crop, then to an upload whose returned file id is what saving sends. Disease
 * choices go to and come back from Activity_Diseases through application params, under request and
 * result code 2004. Saving either creates the team and shows a success dialog, or updates it and
 * returns result 1 to the caller.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.CodeName;
import com.rentezo.model.RO.RO_TeamInfo;
import com.rentezo.util.CommonUtils;
import com.rentezo.util.CustomLengthFilter;
import com.rentezo.util.DialogUtils;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.rentezo.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建团队
 *
 */
public class ActivityMineTeamCreate extends AbActivity implements View.OnClickListener {
	private EditText ed_name,ed_content,ed_rule;
	private ImageView img_avator;
	/**
	 * Target file for a camera shot, made anew in changeimg; the cropped bitmap is later passed to
	 * ImgUtils.saveJPGE together with this file, so it must be set before the camera or crop
	 * result arrives.
	 */
	private File cameraFile;
	private MyApplication myApp;
	private ProgressDialog mProgressDlg;

	private TextView tv_expertise,tv_title;
	/**
	 * Null means create mode and non-null means edit mode, which decides the title, the save
	 * endpoint and whether leaving passes the team id back.
	 */
	private RO_TeamInfo mTeamInfo = null;
	
	/**
	 * Disease codes sent to the picker as the current selection; saveTeam itself sends only the
	 * displayed name text as expertise.
	 */
	private String mDiseaseIds = "";
	private CodeName selected_diseases = new CodeName();
	
	private String mTeamRule = "";
	
	public static final int REFRESH_UI = 100;
	/**
	 * Request codes that tell the three image steps apart in onActivityResult; the disease picker
	 * uses the literal 2004 instead.
	 */
	public static final int USERPIC_REQUEST_CODE_LOCAL = 101;
	public static final int USERPIC_REQUEST_CODE_CAMERA = 102;
	public static final int USERPIC_REQUEST_CODE_CUT = 103;
	
	/**
	 * Server file id of the avatar: it starts from the edited team's image id and is replaced by
	 * each successful upload, and saveTeam sends it as imgid, so saving before an upload finishes
	 * sends the previous id.
	 */
	String image_fileid = "";
	String image_url = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.act_mine_team_create);
		myApp = (MyApplication) getApplication();
		initView();
		initData();
	}
	
	/**
	 * Runs after initView so the views exist; in edit mode getData then overwrites the default
	 * name set there. The default-rule request runs in both modes, but it fills the rule box only
	 * if that box is empty when the response arrives.
	 */
	private void initData(){
		mTeamInfo = (RO_TeamInfo)myApp.getParam("TeamInfo");
		if(mTeamInfo != null){
			getData();
		}
		
		getTeamRule();
	}

	private void initView() {
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		LinearLayout ll_avator = (LinearLayout) findViewById(R.id.ll_avator);
		ll_avator.setOnClickListener(this);
		LinearLayout ll_expertise = (LinearLayout) findViewById(R.id.ll_expertise);
		ll_expertise.setOnClickListener(this);
		
		img_avator = (ImageView) findViewById(R.id.img_avator);
		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_content = (EditText) findViewById(R.id.ed_content);
		ed_rule = (EditText) findViewById(R.id.ed_rule);
		tv_expertise = (TextView)findViewById(R.id.tv_expertise);
		tv_title = (TextView)findViewById(R.id.tv_title);
		TextView tv_save = (TextView)findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);
		
        // Limits the intro to 1024 and the name to 32, in whatever unit CustomLengthFilter counts.
        InputFilter[] filters_content = { new CustomLengthFilter(1024)};
        ed_content.setFilters(filters_content);
        InputFilter[] filters_name = { new CustomLengthFilter(32)};
        ed_name.setFilters(filters_name);
        
        // Default name for a new team is the doctor's user name followed by "专家团队"; edit mode
        // replaces it in updateUI.
        ed_name.setText(myApp.getDoctorInfo().getUserName() + "专家团队");
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.img_back:
			// In edit mode the team id is handed back through the application params; every exit
			// through this button returns result 1.
			if(mTeamInfo != null){
				myApp.setParam("TeamId", mTeamInfo.getId());
			}
			setResult(1);
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			break;
		case R.id.tv_save:
			saveTeam();
			break;	
		case R.id.ll_avator:{
			changeimg();
		}break;
		case R.id.ll_expertise:{
			// The current codes and displayed name reach the picker through the "Diseases" param;
			// its answer is read back in onActivityResult from "SelectDiseases".
			CodeName diseases = new CodeName();
			
			diseases.setCode(mDiseaseIds);
			diseases.setName(tv_expertise.getText().toString());
			myApp.setParam("Diseases", diseases);
			
			Intent intent = new Intent(this, Activity_Diseases.class);
			startActivityForResult(intent, 2004);
		}break;
		default:
			break;
		}
	}
	
	private void getData(){
		
		// Keeps the team's existing image id, so a save without a new upload keeps the current
		// avatar.
		image_fileid = mTeamInfo.getImgid();
		updateUI(mTeamInfo);
	}
	
	/**
	 * mDiseaseIds stays empty here until the picker returns, so in edit mode the picker first
	 * opens with empty codes but the current disease names.
	 */
	private void updateUI(RO_TeamInfo teamInfo){
		tv_title.setText("修改团队资料");
		ed_name.setText(teamInfo.getName());
		ed_content.setText(teamInfo.getContent());
		ed_rule.setText(teamInfo.getRule());
		
		tv_expertise.setText(teamInfo.getExpertise());
	}
	
	/**
	 * 获取默认的团队规则
	 */
	private void getTeamRule(){
		MyApi.api_getTeamDefaultSettings(this, new MyApi.APICallBack() {
			
			@Override
			public void OnSuccess(int statusCode, String content) {
				try {
					JSONObject response = NBSJSONObjectInstrumentation.init(content);
					// Status "1" marks success, and the result string is the default rule.
					if(response.getString("status").equals("1")){
						mTeamRule = response.getString("result");
						if(StringUtil.isEmpty(ed_rule.getText().toString())){ //团队规则没有内容时才填充默认值
							ed_rule.setText(mTeamRule);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void OnFailure(int statusCode, String message) {
				
			}
		});
	}
	
	/**
	 * 保存团队资料
	 */
	private void saveTeam(){
		String name = ed_name.getText().toString();
		String imgid = image_fileid;
		String content = ed_content.getText().toString();
		String expertise = tv_expertise.getText().toString(); 
		String rule = ed_rule.getText().toString(); 
		
		// getText().toString() does not return null, so these checks come down to the empty-string
		// test; name and expertise are required, while intro and rule may be empty.
		if(name == null || "".equals(name)){
			Parseutil.showToast(this, "请输入团队名称");
			return;
		}
		
		if(expertise == null || "".equals(expertise)){
			Parseutil.showToast(this, "请选择擅长疾病");
			return;
		}
		
		if(content !=null && !"".equals(content)){
			
		}
		
		// Create returns the new team id in "result", which is used to load the full team before
		// the success dialog; update just hands back the id and result 1 and closes.
		if(mTeamInfo == null){ //添加
			MyApi.api_createExpertTeam(this, name, imgid, content, expertise, rule, new MyApi.APICallBack() {
				
				@Override
				public void OnSuccess(int statusCode, String content) {
					if(Parseutil.parserResult(content)){
						try {
							JSONObject responsed = NBSJSONObjectInstrumentation.init(content);
							getTeamInfo(responsed.getString("result"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void OnFailure(int statusCode, String message) {
					Parseutil.showToast(ActivityMineTeamCreate.this,  message);
				}
			});
		}else{ //修改
			MyApi.api_updateExpertTeam(this, mTeamInfo.getId(), name, imgid, content, expertise, rule, new MyApi.APICallBack() {
				
				@Override
				public void OnSuccess(int statusCode, String content) {
					if(Parseutil.parserResult(content)){
						myApp.setParam("TeamId", mTeamInfo.getId());
						setResult(1);
						finish();
						overridePendingTransition(R.anim.slide_in_from_left,
								R.anim.slide_out_to_right);
					}
				}
				
				@Override
				public void OnFailure(int statusCode, String message) {
					Parseutil.showToast(ActivityMineTeamCreate.this,  message);
				}
			});
		}
	}
	
	/**
	 * Does nothing on a null or empty id. On success the dialog either stores the parsed team as
	 * "TeamInfo" and opens the invite screen without finishing this one, or returns result 1 and
	 * closes; on failure it shows the message and closes without setting a result.
	 */
	private void getTeamInfo(String teamID){
		if(teamID != null && !teamID.equals("")){
			MyApi.api_getTeamDetail(this, teamID, "T", new MyApi.APICallBack() {
				
				@Override
				public void OnSuccess(int statusCode, String content) {
					if(Parseutil.parserResult(content)){
						final RO_TeamInfo teamInfo = RO_TeamInfo.parser(content);
						
						DialogUtils.showMsg1(ActivityMineTeamCreate.this, R.drawable.icon_team_created, "", "恭喜您，创建团队成功！", "邀请成员", "再想想", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								NBSEventTrace.onClickEvent(v);
								myApp.setParam("TeamInfo", teamInfo);
								
								Intent intent = new Intent(ActivityMineTeamCreate.this,ActivityMineTeamInvite.class);
								startActivity(intent);
								overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								NBSEventTrace.onClickEvent(v);
								setResult(1);
								finish();
								overridePendingTransition(R.anim.slide_in_from_left,
										R.anim.slide_out_to_right);
							}
						});
					}
				}
				
				@Override
				public void OnFailure(int statusCode, String message) {
					Parseutil.showToast(ActivityMineTeamCreate.this,  message);
					finish();
				}
			});
		}
	}
	
	/**
	 * 更换图片
	 */
	@SuppressLint("NewApi")
	private void changeimg() {
		// A new file path such as .../kangai/photo/<millis>.jpg is made only when storage exists
		// and is mounted, and the source dialog appears only once cameraFile is set, which may be
		// a file from an earlier call.
		if (CommonUtils.isExitsSdcard()) {
			String status = Environment.getExternalStorageState();
			String path = Environment.getExternalStorageDirectory().getPath();
			String sdcardPathDir = path + "/kangai/photo/";
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				File file = new File(sdcardPathDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				cameraFile = new File(sdcardPathDir
						+ System.currentTimeMillis() + ".jpg");
			}
			if (cameraFile != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				String[] strarr = { "选择拍照", "选择本地相册" };
				builder.setItems(strarr, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Item 0 is the camera; any other index opens the gallery.
						if (arg1 == 0) {
							selectPicFromCamera();
						} else {
							selectPicFromLocal();
						}
					}
				});
				builder.show();

			}
		} else {
			Parseutil.showToast(this, "SD卡不存在，不能更改头像");
			return;
		}
	}

	/**
	 * 直接从照相机中取
	 */
	public void selectPicFromCamera() {
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				ActivityMineTeamCreate.USERPIC_REQUEST_CODE_CAMERA);
	}

	/**
	 * 从相册中取图片
	 */
	public void selectPicFromLocal() {
		Intent intent;
		// Below API 19 a generic content chooser filtered to images is used; from 19 on, the media
		// store's external images are picked directly.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent,ActivityMineTeamCreate.USERPIC_REQUEST_CODE_LOCAL);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera writes straight into cameraFile through EXTRA_OUTPUT, so the file existing is
		// what leads on to the crop step; resultCode is not checked in any image branch.
		if (requestCode == ActivityMineTeamCreate.USERPIC_REQUEST_CODE_CAMERA) {
			if (cameraFile != null && cameraFile.exists()) {
				cropImageUri(Uri.fromFile(cameraFile), 300, 300,
						ActivityMineTeamCreate.USERPIC_REQUEST_CODE_CUT);
			}
		} else if (requestCode == ActivityMineTeamCreate.USERPIC_REQUEST_CODE_LOCAL) {
			if (data != null) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					cropImageUri(selectedImage, 300, 300,
							ActivityMineTeamCreate.USERPIC_REQUEST_CODE_CUT);
				}
			}
		} else if (requestCode == ActivityMineTeamCreate.USERPIC_REQUEST_CODE_CUT) {
			// The crop hands the bitmap back inline because return-data is true; only a saved file
			// that exists is uploaded, and the preview shows the bitmap at once without waiting
			// for the upload.
			if (data != null) {
				Bitmap bitmap = data.getParcelableExtra("data");
				File f = ImgUtils
						.saveJPGE(this, bitmap, cameraFile);
				if (f.exists()) {
					uploadImage(f);
					img_avator.setImageBitmap(bitmap);
				} else {
					Parseutil.showToast(this, "图片上传失败");
				}
			}
		}
		
		// The disease picker answers with result code 2004, and both the codes and the display
		// name are taken from its "SelectDiseases" param.
		if(requestCode == 2004 && resultCode == 2004){
			selected_diseases = (CodeName) myApp.getParam("SelectDiseases");
			mDiseaseIds = selected_diseases.getCode();
			tv_expertise.setText(selected_diseases.getName());
		}
	}
	
	/**
	 * 图片裁剪
	 * 
	 * @param uri
	 * @param outputX
	 * @param outputY
	 * @param requestCode
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// Asks the crop activity for a square 1:1 crop scaled to outputX by outputY, here 300 by
		// 300, returned inline in the result data.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 上传图片
	 */
	private void uploadImage(File file){
		// The progress dialog is shown before the request and dismissed in both callbacks.
		mProgressDlg = ProgressDialog.show(this, "", "图片上传中...");
		MyApi.api_uploadImage(this, file, new MyApi.APICallBack() {
			
			@Override
			public void OnSuccess(int statusCode, String content) {
				mProgressDlg.dismiss();
				try {
					JSONObject resultJson = NBSJSONObjectInstrumentation.init(content);
					if(resultJson.getString("status").equals("1")){
						JSONArray jsonArray = resultJson.getJSONArray("result");
						// With several entries the loop keeps the id and url of the last one; for
						// example, two entries leave the second file's id.
						if(jsonArray.length()>=1){
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject result = jsonArray.getJSONObject(i);
								image_fileid = result.getString("fileid");
								image_url = result.getString("fileurl");
							}
						}
					}else{
						// Any status other than "1" shows the server message, and image_fileid
						// keeps its previous value.
						Parseutil.showToast(ActivityMineTeamCreate.this, resultJson.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void OnFailure(int statusCode, String message) {
				mProgressDlg.dismiss();
				Parseutil.showToast(ActivityMineTeamCreate.this, message);
			}
		});
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Analytics session tracking, paired with the call in onPause.
	    MobclickAgent.onResume(this);
	}
	
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
