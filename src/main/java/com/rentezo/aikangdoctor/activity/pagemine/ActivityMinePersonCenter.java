/*
 * Lets a doctor view and edit their profile (avatar, nickname, gender, birthday and three
 * free-text sections) and save it to the server. The starting values come from the doctor info
 * held by MyApplication and are copied into the views when the screen is created. Changing the
 * avatar runs a chain of activity results: camera or gallery, then a square crop, then an
 * immediate upload whose returned file id and url are kept in fields. The save button later sends
 * those ids together with the form fields, updates MyApplication on success and finishes with
 * result code 1.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.RO.RO_DoctorInfo;
import com.rentezo.util.CommonUtils;
import com.rentezo.util.CustomLengthFilter;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.rentezo.util.StringUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the three section headers itself; the other views use anonymous listeners set
 * up in initData and initListen.
 */
public class ActivityMinePersonCenter extends AbActivity implements OnClickListener {
	private TextView userName;
	private TextView birthday;
	private EditText nickName;
	private TextView tv_gender;

	private ImageView headpic;
	private TextView saveInfo;
	private ImageView back;

	/**
	 * Url of the last uploaded avatar; it stays empty until an upload succeeds, and the save step
	 * only copies it into MyApplication when it is non-empty.
	 */
	private String image_fileurl = "";
	private String image_fileid = "";// 图片上传到图库后产生的id。提交个人信息时要用到

	/**
	 * Shares the value 101 with USERPIC_REQUEST_CODE_LOCAL, so results for either constant land in
	 * the same branch of onActivityResult.
	 */
	public static final int USERPIC_REQUEST_CODE_LOCAL_19 = 101;
	public static final int USERPIC_REQUEST_CODE_LOCAL = 101;
	public static final int USERPIC_REQUEST_CODE_CAMERA = 102;// 表示请求通过相机方式获取用户头像的代号
	public static final int USERPIC_REQUEST_CODE_CUT = 103;// 表示剪切返回的代号

	private File cameraFile;// 用于保存拍照保的临时文件
	private ProgressDialog mProgressDlg;
	private AbHttpUtil abHttp;

	private Date chushengriqi = null;
	private MyApplication myApp;

	/**
	 * Fixed at the moment the activity is created; the save step compares the birthday against it
	 * to reject dates that are not in the past.
	 */
	private Calendar today = Calendar.getInstance();
	/**
	 * Holds the birthday being edited: it is filled from the stored profile, seeds the date picker
	 * and receives the picked date.
	 */
	private Calendar calendar = Calendar.getInstance();

	private List<String> data_list;
	private ArrayAdapter<String> arr_adapter;
	/**
	 * Gender code sent on save: 0 means unset, 1 is sent as "M" and 2 as "F".
	 */
	private int positionID;

	private LinearLayout ll_introduce, ll_edu, ll_achievements;
	private ImageView img_1, img_2, img_3;
	private EditText ed_introduce, ed_edu, ed_achievements;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// myApp and abHttp must be assigned before initData, because initData loads the avatar and
		// copies the profile from myApp right away.
		setAbContentView(R.layout.doctor_mine_person_center);

		abHttp = AbHttpUtil.getInstance(this);
		myApp = ((MyApplication)getApplication());

		initData();
		initListen();
	}

	private void initData() {
		back = (ImageView) findViewById(R.id.mine_person_center_back);
		saveInfo = (TextView) findViewById(R.id.mine_person_center_save);
		birthday = (TextView) findViewById(R.id.mine_person_center_user_input_birthday);
		tv_gender = (TextView) findViewById(R.id.tv_gender);

		headpic = (ImageView) findViewById(R.id.mine_person_center_headpic_imageview);
		nickName = (EditText) findViewById(R.id.mine_person_center_user_input_nickname);
		// Caps the nickname input with a length filter set to 40.
		nickName.setFilters(new InputFilter[] { new CustomLengthFilter(40) });
		userName = (TextView) findViewById(R.id.mine_person_center_user_input_name);
		ImgUtils.loadDocAvator(myApp.getHeadImg(), headpic);

		tv_gender.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				change_sex(tv_gender.getText().toString());
			}
		});

		
		
		// The header layout gets the click listener, and the field is then reassigned to the
		// collapsible body (ll_introduce1), so onClick matches the header id but toggles the body;
		// the edu and achievements pairs below follow the same pattern.
		ll_introduce=(LinearLayout)findViewById(R.id.ll_introduce);
		ll_introduce.setOnClickListener(this);
		ll_introduce=(LinearLayout)findViewById(R.id.ll_introduce1);
		
		img_1=(ImageView)findViewById(R.id.img_intro);

		ll_edu=(LinearLayout)findViewById(R.id.ll_edu);
		ll_edu.setOnClickListener(this);
		ll_edu=(LinearLayout)findViewById(R.id.ll_edu1);
		img_2=(ImageView)findViewById(R.id.img_edu);
		
		ll_achievements=(LinearLayout)findViewById(R.id.ll_achievements);
		ll_achievements.setOnClickListener(this);
		ll_achievements=(LinearLayout)findViewById(R.id.ll_achievements1);
		img_3=(ImageView)findViewById(R.id.img_achieve);
		
		ed_introduce=(EditText)findViewById(R.id.ed_introduce);
		ed_edu=(EditText)findViewById(R.id.ed_edu);
		ed_achievements=(EditText)findViewById(R.id.ed_achievements);
		getUserInfo();
	}

	/**
	 * The gender argument is not read; the label and positionID change only when the user picks an
	 * item.
	 */
	public void change_sex(String gender) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] strarr = { "男", "女" };
		builder.setItems(strarr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					positionID = 1;
					tv_gender.setText("男");
				} else {
					positionID = 2;
					tv_gender.setText("女");
				}
			}
		});
		builder.show();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch(v.getId()){
		case R.id.ll_introduce:
			
			// Visibility is flipped first, and the arrow is then chosen from the new state: an
			// arrow_up when the body is shown and an arrow_down when it is hidden.
			ll_introduce.setVisibility(ll_introduce.getVisibility()==View.GONE?View.VISIBLE:View.GONE);
			img_1.setImageResource(ll_introduce.getVisibility()==View.GONE?R.drawable.arrow_down_normal:R.drawable.arrow_up_normal);
			break;
		case R.id.ll_edu:
			ll_edu.setVisibility(ll_edu.getVisibility()==View.GONE?View.VISIBLE:View.GONE);
			img_2.setImageResource(ll_edu.getVisibility()==View.GONE?R.drawable.arrow_down_normal:R.drawable.arrow_up_normal);

			break;
		case R.id.ll_achievements:
			
			ll_achievements.setVisibility(ll_achievements.getVisibility()==View.GONE?View.VISIBLE:View.GONE);
			img_3.setImageResource(ll_achievements.getVisibility()==View.GONE?R.drawable.arrow_down_normal:R.drawable.arrow_up_normal);

			break;
		}
	}

	private void getUserInfo() {
		updateUI();
	}
	@SuppressLint("DefaultLocale")
	private void updateUI(){
		RO_DoctorInfo info=myApp.getDoctorInfo();
		ImgUtils.loadDocAvator(myApp.getDoctorInfo().getHeadImg(), headpic);
		userName.setText(myApp.getDoctorInfo().getUserName());
		nickName.setText(myApp.getDoctorInfo().getNickName().equals(
				"null") ? "" : myApp.getDoctorInfo().getNickName());
		String gender = myApp.getDoctorInfo().getGender();
		// An empty code gives an empty label, "M" in either case gives 男, and any other code gives
		// 女, for example "f" or "X".
		tv_gender.setText(gender.equals("") ? "" : gender
				.toUpperCase().equals("M") ? "男" : "女");
		
		String user_birthday = myApp.getDoctorInfo().getBirthday();
		if(!StringUtil.isEmpty(user_birthday)){
			// Reads the date by fixed positions, so the string must look like yyyy-MM-dd:
			// "1985-03-07" gives year 1985, month index 2 (March, since Calendar months start at
			// 0) and day 7.
			calendar.set(Integer.parseInt(user_birthday.substring(0,4)),	Integer.parseInt(user_birthday.substring(5,7))-1,Integer.parseInt(user_birthday.substring(8,10)),0,0,0);
			// %tF prints the ISO form again, e.g. 1985-03-07; chushengriqi is set only here or by
			// the picker, so it stays null when no birthday was stored.
			birthday.setText(String.format("%tF",calendar.getTime()));
			chushengriqi=calendar.getTime();
		}
		ed_introduce.setText(info.getIntroduce());
		ed_edu.setText(info.getStuInfo());
		ed_achievements.setText(info.getAchievementsInfo());
		
	}
	private void initListen() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// Leaving with back reports RESULT_CANCELED, unlike a successful save, which
				// reports 1.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		birthday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// The picker opens on the date held in calendar, which is the stored birthday or
				// the current date if none was loaded.
				new DatePickerDialog(ActivityMinePersonCenter.this, listener,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		headpic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				changeimg();
			}
		});
		saveInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				AbRequestParams params = new AbRequestParams();

				params.put("userId", myApp.getUserId_2());
				params.put("userName", userName.getText().toString());
				// Only a completed avatar upload has set image_fileid, so without a new picture
				// the request carries no head image fields.
				if (image_fileid != null && !image_fileid.equals("")
						&& !image_fileid.equals("null")) {
					params.put("headImgId", image_fileid);
					params.put("headImg", image_fileurl);
				}
				if (nickName.getText().toString() == null
						|| nickName.getText().toString().trim().replace("\n", "").equals("")
						|| nickName.getText().toString().equals("null")) {
					Parseutil.showToast(ActivityMinePersonCenter.this, "请输入昵称");
					return;
				} else {
					// Newlines are removed and surrounding spaces trimmed. The emptiness check
					// above runs on the trimmed text.
					String nick = nickName.getText().toString().trim().replace("\n", "");
					params.put("nickName",nick );
				}
				// The birthday is checked against the creation moment: a picked date of today has
				// time 00:00:00, which comes before that moment and passes, while tomorrow fails
				// with a toast.
				if (chushengriqi != null && !chushengriqi.equals("")
						&& !chushengriqi.equals("null")
						&& chushengriqi.getTime() >= today.getTime().getTime()) {
					Parseutil.showToast(ActivityMinePersonCenter.this,
							"请检查出生日期是否符合要求");
					return;
				}
				// positionID is taken again from the label, so a gender loaded from the profile
				// counts even if the dialog was never opened; it stays 0 only when the label is
				// neither 男 nor 女.
				if (tv_gender.getText().equals("男")) {
					positionID = 1;
				} else if (tv_gender.getText().equals("女")) {
					positionID = 2;
				}
				if (positionID == 0) {
					Parseutil
							.showToast(ActivityMinePersonCenter.this, "请设置性别");
					return;
				} else if (positionID == 1) {
					// The birthday is sent only when one was loaded or picked.
					if (chushengriqi != null) {
						params.put("birthday",String.format("%tF",chushengriqi));
					}
					params.put("gender","M" );
				} else {
					if (chushengriqi != null) {
						params.put("birthday",String.format("%tF",chushengriqi));
					}
					params.put("gender","F" );
				}
				params.put("introduce",StringUtil.getString(ed_introduce.getText().toString()));
				params.put("stuInfo",StringUtil.getString(ed_edu.getText().toString()));
				params.put("achievementsInfo",StringUtil.getString(ed_achievements.getText().toString()));

				// mProgressDlg is shared with the avatar upload; each response callback dismisses
				// whichever dialog the field holds at that time.
				mProgressDlg = ProgressDialog.show(
						ActivityMinePersonCenter.this, "", "修改中...");

				String url = MyApi.URL_BASE + "api/Doctors/sendDocInfo";

				abHttp.headpost(url, params, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						mProgressDlg.dismiss();
						Parseutil.showToast(ActivityMinePersonCenter.this,
								content);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						mProgressDlg.dismiss();
						try {
							JSONObject resultJson = NBSJSONObjectInstrumentation.init(content);

							// Only status "1" counts as success; a body that is not JSON or lacks
							// "status" is caught and only printed, and the progress dialog has
							// already been dismissed.
							if (resultJson.getString("status").equals("1")) {
																
								if (!image_fileurl.equals("")) {
									myApp.setHeadImg(image_fileurl);
								}
								// After the local profile is refreshed, the cached sex and
								// birthday label are overwritten with the values just sent;
								// positionID is 1 or 2 here because 0 returned earlier.
								myApp.updateDoctorInfo();
								myApp.setSex(positionID == 1 ? "男":"女");
								myApp.setBirthDay(birthday.getText().toString());
								
								new AlertDialog.Builder(
										ActivityMinePersonCenter.this)
										.setMessage("保存成功")
										.setNegativeButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														// Result code 1 tells the caller that the profile
														// changed.
														setResult(1);
														finish();
													}
												}).create().show();
							} else {
								Parseutil.showToast(
										ActivityMinePersonCenter.this, "修改信息异常");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, myApp.getAccess_token());
			}
		});
	}

	@SuppressLint("ShowToast")
	private void changeimg() {
		// The picture source dialog appears only when storage exists and cameraFile is set; a new
		// timestamped target file is created on each call while storage is mounted.
		if (!CommonUtils.isExitsSdcard()) {
			Toast.makeText(this, "SD卡不存在，不能更改头像", 50).show();
		} else {
			String state = Environment.getExternalStorageState();
			String photo_dir = Environment.getExternalStorageDirectory()
					.getPath() + "/kangai/photo/";
			// 如果状态不是mounted，无法读写
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				File file = new File(photo_dir);
				if (!file.exists()) {
					file.mkdirs();
				}
				// 创建临时文件
				cameraFile = new File(photo_dir + System.currentTimeMillis()
						+ ".jpg");
			}

			// 当文件不为空的时候才弹窗
			if (cameraFile != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				String[] strarr = { "选择拍照", "选择本地相册" };
				builder.setItems(strarr, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface interfase, int position) {
						if (position == 0) {
							selectPicFromCamera();
						} else {
							selectPicFromLocal();
						}
					}
				});
				builder.show();
			}
		}
	}

	private OnDateSetListener listener = new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month,
				int dayOfMonth) {
			// Hours, minutes and seconds are zeroed so that the future-date check in the save step
			// compares whole days.
			calendar.set(year, month, dayOfMonth, 0, 0, 0);
			updateDate();
		}
	};

	private void updateDate() {
		birthday.setText(String.format("%tF", calendar.getTime()));
		chushengriqi = calendar.getTime();
	}

	public void selectPicFromCamera() {
		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE)
				.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(cameraFile));
		startActivityForResult(cameraIntent, USERPIC_REQUEST_CODE_CAMERA);
	}

	public void selectPicFromLocal() {
		Intent intent;
		// Below API 19 a generic content chooser filtered to images is used; from 19 on the media
		// store picker is opened directly. Both report under request code 101.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);// 选择图片
			intent.setType("image/*");
		} else {// >= 19
			intent = new Intent(Intent.ACTION_PICK,
					Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, USERPIC_REQUEST_CODE_LOCAL);
	}

	/**
	 * 接收返回的图片数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// resultCode is not checked; the camera branch continues only if the target file exists,
		// and the gallery branch only if a Uri came back.
		if (requestCode == USERPIC_REQUEST_CODE_CAMERA) { // 如果是直接从相机获取
			if (cameraFile != null && cameraFile.exists()) {
				// Both sources are cropped to 300x300 and report under USERPIC_REQUEST_CODE_CUT,
				// so the crop result is the single point where uploading begins.
				cropImageUri(Uri.fromFile(cameraFile), 300, 300,
						USERPIC_REQUEST_CODE_CUT);
			}
		} else if (requestCode == USERPIC_REQUEST_CODE_LOCAL) {
			if (data != null) {
				Uri originalUri = data.getData();
				if (originalUri != null) {
						cropImageUri(originalUri, 300, 300,
								USERPIC_REQUEST_CODE_CUT);
				}
			}
		} else if (requestCode == USERPIC_REQUEST_CODE_CUT) {
			if (data != null) {
				// The crop was asked for with return-data, so the cropped image comes back as the
				// "data" parcelable extra.
				final Bitmap bitmap = data.getParcelableExtra("data");
				final File f = ImgUtils.saveJPGE(
						ActivityMinePersonCenter.this, bitmap,cameraFile);
				
				// The local file is shown as the avatar before the upload, so the preview changes
				// even if the upload later fails.
				ImgUtils.loadDocAvator("file://"+f.getAbsoluteFile().toString(), headpic);
				
				Log.e("address", f.getAbsolutePath());
				if (f.exists()) {
					mProgressDlg = ProgressDialog.show(
							ActivityMinePersonCenter.this, "", "图片上传中...");
					String url = MyApi.URL_BASE + "api/Community/upload";
					AbRequestParams params = new AbRequestParams();
					params.put("image", f);
					abHttp.headpost(url, params,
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
									mProgressDlg.dismiss();
									Parseutil.showToast(
											ActivityMinePersonCenter.this,
											content);
								}

								@Override
								public void onSuccess(int statusCode,
										String content) {
									mProgressDlg.dismiss();
									try {
										JSONObject resultJson = NBSJSONObjectInstrumentation.init(
												content);
										if (resultJson.getString("status").equals("1")) {
											JSONArray jsonArray = resultJson.getJSONArray("result");
											if (jsonArray.length() >= 1) {
												// Every entry overwrites the two fields, so with
												// several entries the last one's fileurl and fileid
												// are the ones sent on save.
												for (int i = 0; i < jsonArray.length(); i++) {
													JSONObject result = jsonArray.getJSONObject(i);
													image_fileurl = result.getString("fileurl");
													image_fileid = result.getString("fileid");
												}
											}
										} else {
											// On a non-"1" status the server's "message" is shown
											// and the earlier image id, if any, is kept.
											Parseutil.showToast(
													ActivityMinePersonCenter.this, resultJson
															.getString("message"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

							}, myApp.getAccess_token());
				} else {
					Parseutil.showToast(ActivityMinePersonCenter.this, "图片上传失败");
				}
			}
		}
	}

	/**
	 * Starts the system crop activity with a 1:1 aspect and the given output size, asking for JPEG
	 * output and for the cropped bitmap to be returned in the result intent.
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// The crop activity reads "crop" as the string "true", while "scale", "return-data" and
		// "noFaceDetection" are passed as booleans.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}

}
