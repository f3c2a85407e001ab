/*
 * Collects and submits a doctor's verification form: area, hospital, department, professional
 * title, specialty diseases, a real name and a credential photo. On creation it fetches any
 * existing verification record and fills in the fields. Each field opens a picker activity for a
 * result, and onActivityResult copies the returned codes into fields that save() reads later. The
 * photo goes from camera or gallery through a crop step and is uploaded, and the returned file id
 * is required before save() will submit. save() checks the fields in a fixed order and posts them
 * with the access token, then opens a review screen when registering or the main screen when
 * editing.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.main.DoctorLoginRegisterShenheActivity;
import com.rentezo.aikangdoctor.activity.main.MainActivity;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.CodeName;
import com.rentezo.util.CommonUtils;
import com.rentezo.util.CustomLengthFilter;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMineLogin extends AbActivity implements View.OnClickListener {
	private TextView tv_login_tittle;
	private ImageView back;
	private MyApplication myApp;
	private ImageView addImage;
	private Button saveInfo;
	private LinearLayout loginLinearLayout;
	private LinearLayout show_image_01;
	private ImageView show_image_02;
	private LinearLayout trueName_linear;
	private TextView tv_sheng;
	private TextView tv_hospital;
	private TextView tv_keshi;
	private EditText tv_trueName;
	private TextView tv_zhicheng;
	private TextView tv_jibing;
	private TextView tv_no_image;
	private TextView tv_note;
	private TextView chagenInfo;
	/**
	 * Intent extra "update_shenhe"; when it is non-null, non-empty and not the literal "null", it
	 * marks a rejected review. In that case the name row is shown and the loaded name stays
	 * editable.
	 */
	private String update_shenhe="";
	/**
	 * Sent as areaId. Written from "areaId" on load, from "sheng" by the city picker and from "qu"
	 * by the hospital picker, so it holds whichever code was written last.
	 */
	private String shengfen_code="";
	/**
	 * City code handed to the hospital picker. Only the city picker changes it, and a change
	 * clears the hospital and department fields.
	 */
	private String shi_code="";
	/**
	 * Hospital id sent as hospitalId; while it is empty the department picker refuses to open.
	 */
	private String yiyuan_code="";
	/**
	 * Disease code handed to the disease picker and refreshed from its result.
	 */
	private String jibing_code="";
	/**
	 * Server file id of the uploaded credential photo. It comes from the loaded record or from an
	 * upload, and save() will not submit while it is empty.
	 */
	private String image_fileid ="";
	/**
	 * Each selection's code and name are filled from the loaded record, then replaced by the
	 * CodeName object a picker leaves in the application params.
	 */
	private CodeName selected_department = new CodeName();// 选中科室
	private CodeName selected_zhicheng = new CodeName();// 选中职称
	private CodeName selected_diseases = new CodeName();// 选中擅长疾病
	private AbHttpUtil abHttp;
	/**
	 * One dialog field shared by form submission and photo upload; each reassigns it before
	 * dismissing it in its callbacks.
	 */
	private ProgressDialog mProgressDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because initData and the async fill-in write to the views it
		// looks up.
		setAbContentView(R.layout.doctor_mine_login);
		initView();
		initData();
		initListen();
	}

	private void initView() {
		this.abHttp = AbHttpUtil.getInstance(this);
		this.myApp = (MyApplication) getApplication();
		this.loginLinearLayout = ((LinearLayout) this.findViewById(R.id.mine_login_linearylayout));
		this.show_image_01 = ((LinearLayout) this.findViewById(R.id.mine_login_button_show_login_image_linearlayout_01));
		this.show_image_02 = ((ImageView) this.findViewById(R.id.mine_login_button_show_login_image_shili));
		ImgUtils.loadImage("drawable://" + R.drawable.doctor_login_shili, show_image_02);
		this.tv_no_image = ((TextView) this.findViewById(R.id.mine_login_button_add_image_info));
		this.tv_no_image.setVisibility(View.VISIBLE);
		this.back = ((ImageView) this.findViewById(R.id.mine_login_back));
		this.chagenInfo = ((TextView) this.findViewById(R.id.mine_login_change));
		this.tv_sheng = ((TextView) this.findViewById(R.id.mine_login_input_shengshi));
		this.trueName_linear=((LinearLayout)this.findViewById(R.id.mine_login_text_true_name_0));
		this.tv_note=((TextView)this.findViewById(R.id.tv_note));
		this.tv_login_tittle=((TextView)this.findViewById(R.id.mine_login_title));
		this.tv_trueName = ((EditText) this.findViewById(R.id.mine_login_text_true_name_input));
		tv_trueName.setFilters(new InputFilter[]{new CustomLengthFilter(16)});//限制输入长度为16
		this.tv_hospital = ((TextView) this.findViewById(R.id.mine_login_input));
		this.tv_keshi = ((TextView) this.findViewById(R.id.mine_login_keshi_input));
		this.tv_zhicheng = ((TextView) this.findViewById(R.id.mine_login_zhicheng_input));
		this.tv_jibing=((TextView)this.findViewById(R.id.mine_login_jibing_input));
		this.saveInfo = ((Button) this.findViewById(R.id.mine_login_save));
		this.addImage = ((ImageView) this.findViewById(R.id.mine_login_button_add_image));
	}
	private void initData() {
		// An empty user name on the application object is treated as registration; any other value
		// is treated as editing.
		if(!myApp.getUserName().equals("")){
			tv_login_tittle.setText("修改认证");
		}else{
			tv_login_tittle.setText("注册认证");
		}
		addImage.setVisibility(View.VISIBLE);
		Intent intent=getIntent();
		// getStringExtra returns null when the extra is absent, so the later checks guard null, ""
		// and "null" alike.
		update_shenhe=intent.getStringExtra("update_shenhe");
		if(!myApp.getUserName().equals("")){//证明是修改认证,需显示细节
			getLoginInfo();
		}else{//注册流程，需隐藏认证审核未通过
			// getLoginInfo is called in every branch; only a registration with a rejected review
			// also reveals the name row.
			if(update_shenhe!=null && !"".equals(update_shenhe) && !"null".equals(update_shenhe)){//认证审核未通过
				trueName_linear.setVisibility(View.VISIBLE);
				getLoginInfo();
			}else{
				getLoginInfo();
			}
		}
	}
	private void initListen() {
		this.back.setOnClickListener(this);
		this.chagenInfo.setOnClickListener(this);
		this.tv_sheng.setOnClickListener(this);
		this.tv_hospital.setOnClickListener(this);
		this.tv_keshi.setOnClickListener(this);
		this.tv_jibing.setOnClickListener(this);
		this.tv_zhicheng.setOnClickListener(this);
		this.saveInfo.setOnClickListener(this);
		this.addImage.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		// Reports the click to the NBS tracing agent before dispatching on the view id.
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.mine_login_change:
			loginLinearLayout.setBackgroundColor(Color.TRANSPARENT);
			break;
		case R.id.mine_login_back:
			this.finish();
			break;
		case R.id.mine_login_input_shengshi:
			Intent intent1 = new Intent(ActivityMineLogin.this,
					Activity_City.class);//选择城市
			// Request codes 2001 to 2005 are matched in onActivityResult. The city picker is
			// expected to answer with result code 1, while the others echo their own request code.
			startActivityForResult(intent1, 2005);
			break;
		case R.id.mine_login_input:
			Intent intent2 = new Intent(ActivityMineLogin.this,
					Activity_Hospital.class);//选择医院
			intent2.putExtra("ShengCode",shengfen_code);
			intent2.putExtra("ShiCode",shi_code);
			startActivityForResult(intent2, 2003);
			break;
		case R.id.mine_login_keshi_input:
			// The department list depends on the hospital, so the hospital code is passed through
			// the application param "hospitalCode" rather than the intent.
			if(yiyuan_code!=null && !"".equals(yiyuan_code)){
				myApp.setParam("hospitalCode",yiyuan_code);
				Intent intent3 = new Intent(ActivityMineLogin.this,
						Activity_Department.class);//选择科室
				startActivityForResult(intent3, 2002);
			}else{
				Parseutil.showToast(this, "请先选择医院");
			}
			break;
		case R.id.mine_login_zhicheng_input:
			Intent intent4 = new Intent(ActivityMineLogin.this,
					Activity_ProfesserTitle.class);//选择职称
			startActivityForResult(intent4, 2001);
			break;
		case R.id.mine_login_jibing_input:
			// The current disease choice is wrapped in a CodeName and handed to the picker through
			// the application param "Diseases".
			CodeName codeName=new CodeName();
			codeName.setCode(jibing_code);
			codeName.setName(tv_jibing.getText().toString());
			myApp.setParam("Diseases",codeName);
			Intent intent5 = new Intent(ActivityMineLogin.this,
					Activity_Diseases.class);//擅长疾病
			startActivityForResult(intent5, 2004);
			break;
		case R.id.mine_login_button_show_login_image:
			changeimg();
			break;
		case R.id.mine_login_button_add_image:
			changeimg();
			break;
		case R.id.mine_login_save:
			save();
			break;
		default:
			break;
		}
	}
	/**
	 * Runs the checks top to bottom, and the first empty field shows its toast and stops. The name
	 * is required only during registration, because editing never sends it.
	 */
	private void save() {
		// 认证信息填写完整后才允许提交
		if(myApp.getUserName().equals("") && (tv_trueName.getText().toString()==null||"".equals(tv_trueName.getText().toString()))){
			Parseutil.showToast(ActivityMineLogin.this, "请输入姓名");
		}else if (tv_sheng.getText().toString()==null||"".equals(tv_sheng.getText().toString())){
			Parseutil.showToast(ActivityMineLogin.this, "请选择省市区");
		} else if (tv_hospital.getText().toString()==null||"".equals(tv_hospital.getText().toString())){
			Parseutil.showToast(ActivityMineLogin.this, "请选择医院");
		} else if (tv_keshi.getText().toString()==null||"".equals(tv_keshi.getText().toString())){
			Parseutil.showToast(ActivityMineLogin.this, "请选择科室");
		} else if (tv_zhicheng.getText().toString()==null||"".equals(tv_zhicheng.getText().toString())){
			Parseutil.showToast(ActivityMineLogin.this, "请选择职称");
		} else if (tv_jibing.getText().toString()==null||"".equals(tv_jibing.getText().toString())){
			Parseutil.showToast(ActivityMineLogin.this, "请选择擅长疾病");
		} else if (image_fileid==null||"".equals(image_fileid)){
			Parseutil.showToast(ActivityMineLogin.this, "请上传图片");
		} else {
			// Only runs once every check above has passed.
			String url_base_update = MyApi.URL_BASE + "api/Doctors/sendDocIdentifyInfo";
			AbRequestParams params = new AbRequestParams();
			// userName is sent only when registering; an edit submission omits it.
			if(myApp.getUserName().equals("")){
				params.put("userName", tv_trueName.getText().toString());
			}
			params.put("userId", myApp.getUserId_2());
			params.put("areaId",shengfen_code);
			params.put("hospitalId", yiyuan_code);
			params.put("hospitalName", tv_hospital.getText().toString());
			params.put("adminisId",selected_department.getCode());
			params.put("adminis",selected_department.getName());
			params.put("jobTitleId",selected_zhicheng.getCode());
			params.put("authenPic",image_fileid);
			params.put("diseaseid", selected_diseases.getCode());

			// Shown before the request starts and dismissed in onFinish, onFailure and onSuccess,
			// so any outcome closes it.
			mProgressDlg = ProgressDialog.show(ActivityMineLogin.this, "",
					"提交中...");
			// The access token is passed as the last argument of headpost.
			abHttp.headpost(url_base_update, params, new AbStringHttpResponseListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onFinish() {
					mProgressDlg.dismiss();
				}
				@Override
				public void onFailure(int statusCode, String content,
									  Throwable error) {
					mProgressDlg.dismiss();
					Parseutil.showToast(ActivityMineLogin.this, content);
				}
				@Override
				public void onSuccess(int statusCode, String content) {
					mProgressDlg.dismiss();
					JSONObject jsonObject;
					try {
						jsonObject = NBSJSONObjectInstrumentation.init(content);
						// Status "1" means accepted, and the screen then finishes and moves on.
						// Any other status shows the server's message and leaves the form open.
						if(jsonObject.getString("status").equals("1")){
							if(myApp.getUserName().equals("")){//注册信息
								Intent intent=new Intent(ActivityMineLogin.this,DoctorLoginRegisterShenheActivity.class);
								startActivity(intent);
								ActivityMineLogin.this.finish();
							}else{//修改信息
								Intent intent=new Intent(ActivityMineLogin.this,MainActivity.class);
								startActivity(intent);
								ActivityMineLogin.this.finish();
							}
						}else {
							Parseutil.showToast(ActivityMineLogin.this, jsonObject.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			},myApp.getAccess_token());
		}
	}

	//获取医生认证信息...
	private void getLoginInfo(){
		String userId=myApp.getUserId_2();
		// Fetches the doctor's existing verification record by user id, with the same access token
		// as submission.
		String url_base_update = MyApi.URL_BASE + "api/Doctors/getDocIdentifyInfo?userId="+userId;
		abHttp.headget(url_base_update, null, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				JSONObject jsonObject;
				try {
					jsonObject = NBSJSONObjectInstrumentation.init(content);
					// getString throws when a key is missing, which aborts the rest of the
					// fill-in. A JSON null comes back as the string "null", which is why the text
					// checks below reject "null".
					jsonObject = jsonObject.getJSONObject("result");
					String shengshiqu_name = jsonObject.getString("areaName");
					String userName = jsonObject.getString("userName");
					shengfen_code = jsonObject.getString("areaId");
					String yiyuan_name = jsonObject.getString("hospitalName");
					yiyuan_code = jsonObject.getString("hospitalId");
					String keshi_name = jsonObject.getString("adminis");
					selected_department.setCode(jsonObject.getString("adminisId"));
					selected_department.setName(jsonObject.getString("adminis"));
					String zhicheng_name = jsonObject.getString("jobTitle");
					selected_zhicheng.setCode(jsonObject.getString("jobTitleId"));
					selected_zhicheng.setName(jsonObject.getString("jobTitle"));
					jibing_code=jsonObject.getString("diseaseid");
					String jibing_name=jsonObject.getString("desease");
					selected_diseases.setCode(jsonObject.getString("diseaseid"));
					selected_diseases.setName(jsonObject.getString("desease"));
					// Only the first picture is used. Its imageid becomes image_fileid, so an edit
					// can be resubmitted without uploading again.
					JSONArray json = jsonObject.getJSONArray("authenPic");
					if(json.length()>0){
						JSONObject imge = json.getJSONObject(0);
						image_fileid = imge.getString("imageid");
						String renzheng_image = imge.getString("imageUrl");
						ImageLoader.getInstance().displayImage(renzheng_image, addImage);
					}
					// Each view is set only for a real value, but the code fields above were
					// stored unconditionally, even when they read "null".
					if (shengshiqu_name != null && !shengshiqu_name.equals("")&& !shengshiqu_name.equals("null")) {
						tv_sheng.setText(shengshiqu_name);
					}
					// After a rejected review the name stays editable. Otherwise a loaded name is
					// shown grey and locked, for example during an edit.
					if(update_shenhe!=null && !"".equals(update_shenhe) && !"null".equals(update_shenhe)){
						if (userName != null && !userName.equals("")&& !userName.equals("null")) {
							tv_trueName.setText(userName);
						}
					}else{
						if (userName != null && !userName.equals("")&& !userName.equals("null")) {
							tv_trueName.setText(userName);
							tv_trueName.setTextColor(Color.DKGRAY);
							tv_trueName.setEnabled(false);//设置不可编辑
						}
					}
					if (yiyuan_name != null && !yiyuan_name.equals("")&& !yiyuan_name.equals("null")) {
						tv_hospital.setText(yiyuan_name);
					}
					if (keshi_name != null && !keshi_name.equals("")&& !keshi_name.equals("null")) {
						tv_keshi.setText(keshi_name);
					}
					if (zhicheng_name != null && !zhicheng_name.equals("")&& !zhicheng_name.equals("null")) {
						tv_zhicheng.setText(zhicheng_name);
					}
					if (jibing_name != null && !jibing_name.equals("")&& !jibing_name.equals("null")) {
						tv_jibing.setText(jibing_name);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},myApp.getAccess_token());
	}
	/**************************************************************************************************/
	private File cameraFile;
	public static final int USERPIC_REQUEST_CODE_LOCAL = 101;
	/**
	 * Equal to USERPIC_REQUEST_CODE_LOCAL (101), so results sent with either code take the same
	 * branch.
	 */
	public static final int USERPIC_REQUEST_CODE_LOCAL_19 =101;
	public static final int USERPIC_REQUEST_CODE_CAMERA = 102;
	public static final int USERPIC_REQUEST_CODE_CUT =103;
	private void changeimg() {
		// 判断sdcard是否存在
		if (!CommonUtils.isExitsSdcard()) {
			Parseutil.showToast(ActivityMineLogin.this,"SD卡不存在，不能更改头像");
			return;
		}
		// 创建存放相机文件夹
		String state = Environment.getExternalStorageState();// SD卡，应判断扩展存储是否安装
		String pathDir = Environment.getExternalStorageDirectory().getPath()
				+ "/kangai/photo/";// 指定文件夹
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File dir = new File(pathDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// 新建照片文件
			cameraFile = new File(pathDir + System.currentTimeMillis()+".jpg");
		}
		// If storage is not mounted, cameraFile keeps its previous value; on a first call that
		// value is null and no chooser is shown.
		if (cameraFile != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String[] strarr = new String[] { "选择拍照", "选择本地相册" };
			builder.setItems(strarr, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 判断点击的是拍照还是本地相册
							if (which == 0) {
								selectPicFromCamera();
							} else {
								selectPicFromLocal();
							}
						}
					});
			builder.show();
		}
	}

	public void selectPicFromCamera() {
		// EXTRA_OUTPUT makes the camera write to cameraFile, so the result is detected by that
		// file existing rather than by returned data.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
				.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(cameraFile)),
				USERPIC_REQUEST_CODE_CAMERA);
	}

	public void selectPicFromLocal() {
		Intent intent;
		/**
		 * 根据版本号不同使用不同的Action
		 */
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, USERPIC_REQUEST_CODE_LOCAL);

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes are not checked for the camera, gallery and crop requests. A cancel is
		// caught by the missing file or null data instead.
		if (requestCode == USERPIC_REQUEST_CODE_CAMERA) {
			if (cameraFile != null && cameraFile.exists()) {
				// Both photo sources go through the same 300x300 crop, whose result returns under
				// USERPIC_REQUEST_CODE_CUT.
				cropImageUri(Uri.fromFile(cameraFile), 300, 300,USERPIC_REQUEST_CODE_CUT);
			}
		} else if (requestCode == USERPIC_REQUEST_CODE_LOCAL) {
			if (data != null) {
				Uri originalUri = data.getData();
				if (originalUri != null) {
					cropImageUri(originalUri, 300, 300, USERPIC_REQUEST_CODE_CUT);
				}
			}
		} else if (requestCode == USERPIC_REQUEST_CODE_CUT) {
			if (data != null) {
				// The crop was asked for return-data, so the bitmap arrives in the "data" extra.
				Bitmap bitmap = data.getParcelableExtra("data");
				addImage.setImageBitmap(bitmap);// 登记图片
				// ////////////////////////////////////////////////////////////////
				// 在这里拿到压缩的图片 用于上传
				// ///////////////////////////////////////////////////////////////
				File f = ImgUtils.saveJPGE(this, bitmap, cameraFile);
				// Uploads only if a file was actually written; otherwise a failure toast is shown.
				if (f.exists()) {
					// 上传文件
					mProgressDlg = ProgressDialog.show(this, "", "图片上传中...");
					MyApi.api_uploadImage(this, f, new MyApi.APICallBack() {
						@Override
						public void OnSuccess(int statusCode, String content) {
							mProgressDlg.dismiss();
							JSONObject jsonObject;
							try {
								jsonObject = NBSJSONObjectInstrumentation.init(content);
								if(jsonObject.getString("status").equals("1")){
									JSONArray resultArray = jsonObject
											.getJSONArray("result");
									// Every entry overwrites image_fileid, so with two results the
									// second one's fileid is kept.
									if (resultArray.length() >= 1) {
										for (int i = 0; i < resultArray.length(); i++) {
											JSONObject result = resultArray
													.getJSONObject(i);
											image_fileid = result
													.getString("fileid");
										}
									}
								}else {
									Parseutil.showToast(ActivityMineLogin.this, jsonObject.getString("message"));
									// A rejected upload reveals the sample image and the note so
									// the user can see what is expected.
									show_image_01.setVisibility(View.VISIBLE);
									show_image_02.setVisibility(View.VISIBLE);
									tv_note.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						@Override
						public void OnFailure(int statusCode, String message) {
							mProgressDlg.dismiss();
							Parseutil.showToast(ActivityMineLogin.this,message);
						}
					});
				} else {
					Parseutil.showToast(this,"图片上传失败");
				}
			}
		}
		if (requestCode == 2005 && resultCode == 1) {//省市区
			// Shows "province city" as one string.
			tv_sheng.setText(data.getStringExtra("name_sheng")+" "+data.getStringExtra("name_shi"));
			shengfen_code = data.getStringExtra("sheng");
			String sCode=data.getStringExtra("shi");
			// A new city clears the hospital name and code and the department text; picking the
			// same city keeps them.
			if(!sCode.equals(shi_code)){
				shi_code=sCode;
				tv_hospital.setText("");//如果当前城市改了 清空医院、科室
				tv_keshi.setText("");
				yiyuan_code="";
			}

		}
		if (requestCode == 2003 && resultCode == 2003) {//医院
			// The hospital picker also returns area names and overwrites shengfen_code with its
			// "qu" value.
			tv_sheng.setText(data.getStringExtra("name_sheng")+" "+data.getStringExtra("name_shi"));
			shengfen_code = data.getStringExtra("qu");
			tv_hospital.setText(data.getStringExtra("name_yiyuan"));
			String sHospital=data.getStringExtra("yiyuan");
			// A different hospital clears the department text; reselecting the same hospital keeps
			// it.
			if(!sHospital.equals(yiyuan_code)){
				yiyuan_code=sHospital;
				tv_keshi.setText("");//如果当前医院改了 清空科室
			}
		}
		if (requestCode == 2001 && resultCode == 2001) {//职称
			// These pickers return their choice through application params rather than the result
			// intent.
			selected_zhicheng = (CodeName) myApp.getParam("SelectProfesser");
			tv_zhicheng.setText(selected_zhicheng.getName());
		}
		if (requestCode == 2002 && resultCode == 2002) {//科室
			selected_department = (CodeName) myApp.getParam("SelectHospital");
			tv_keshi.setText(selected_department.getName());
		}
		if (requestCode == 2004 && resultCode == 2004) {//擅长疾病
			selected_diseases = (CodeName) myApp.getParam("SelectDiseases");
			// jibing_code is kept in step so the next disease-picker launch carries the new code.
			jibing_code=selected_diseases.getCode();
			tv_jibing.setText(selected_diseases.getName());
		}
	}
	/**
	 * 裁剪图片方法实现
	 * @param uri
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// Square crop (aspect 1:1) scaled to outputX by outputY. return-data puts the bitmap in
		// the result, and the output format is JPEG.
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
		intent.putExtra("noFaceDetection", true); // no face detection

		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
}
