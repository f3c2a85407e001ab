/*
 * Lets a doctor view and edit one diagnosis record: its text and up to six pictures. On create it
 * fetches the stored result by record id, then fills the text box and a one-row picture grid. New
 * pictures come from the camera or the gallery and pass through a square crop. Each cropped
 * picture is saved as a JPEG and added with an empty id. On save, the pictures without an id are
 * uploaded first and get their returned ids. The comma-joined id list is then sent with the text.
 * m_pic backs the grid and mImageList feeds the full-screen viewer, and both are edited at the
 * same index.
 */
package com.rentezo.aikangdoctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.main.ImagePagerActivity;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.RO.RO_Diagnose;
import com.rentezo.util.FileUtils;
import com.rentezo.util.ImageFile;
import com.rentezo.util.ImageList;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.rentezo.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class Activity_Diagnosis extends AbActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private HorizontalScrollView sv_pic;
	private EditText ed_content;
	private LinearLayout ll_pic_add;
	private GridView gv_pic;
	/**
	 * Record id from the launching intent's "RecordId" extra; it is sent with both the load
	 * request and the save request.
	 */
	private String mRecordId = "";
	/**
	 * Entries passed to the full-screen pager, kept index-aligned with m_pic so that a grid
	 * position picks the same picture in both lists.
	 */
	private List<ImageList> mImageList = new ArrayList<ImageList>();
	
    /**
     * Request codes for startActivityForResult; both picking paths finish in RESULT_CUT_PHOTO,
     * which adds the picture.
     */
    private static final int RESULT_TAKE_PICTURE = 0;
    private static final int RESULT_LOAD_IMAGE = 1;
    private static final int RESULT_CUT_PHOTO = 2;
	
	private MyGridAdapter m_adapter;
	/**
	 * Pictures shown in the grid; an empty picId marks a local picture not yet uploaded, and pic
	 * holds its cropped bitmap.
	 */
	private List<MyPicItem> m_pic = new ArrayList<MyPicItem>();
	/**
	 * Pixel size of the dimen resource; updatePictures multiplies it by 9.4 to get each cell's
	 * width.
	 */
	private float dp;
	private MyApplication myApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.act_diagnosis);
		myApp = (MyApplication)getApplication();
		dp = getResources().getDimension(R.dimen.dp);
		mRecordId = getIntent().getStringExtra("RecordId");
		
		initView();
		
		initData();
	}

	private void initView() { 
		((ImageView)findViewById(R.id.img_back)).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_save)).setOnClickListener(this);
		
		ed_content = (EditText)findViewById(R.id.ed_content);
		ll_pic_add = (LinearLayout)findViewById(R.id.ll_pic_add);
		sv_pic = (HorizontalScrollView)findViewById(R.id.sv_pic);
		gv_pic = (GridView)findViewById(R.id.gv_pic);
		// A transparent selector keeps a tapped cell from showing a highlight.
		gv_pic.setSelector(new ColorDrawable(Color.TRANSPARENT));
		m_adapter = new MyGridAdapter(this,m_pic);
		gv_pic.setAdapter(m_adapter);
		gv_pic.setOnItemClickListener(this);
		
		// Empties the static bitmap collection held by PhotoActivity before this screen adds
		// pictures of its own.
		PhotoActivity.bitmap.clear();
		
		// Sizes the grid for the empty list, so only the add cell shows until the server reply
		// arrives.
		updatePictures();
	} 
  
	private void initData(){   
		// The success callback replaces the text and pictures, while a failure only shows the
		// server message.
		MyApi.api_getDiagnoseResult(this, myApp.getDoctorInfo().getUserId(), mRecordId, new MyApi.APICallBack() {
			@Override
			public void OnSuccess(int statusCode, String content) {
				RO_Diagnose item = RO_Diagnose.parser(content);
				updateUI(item);
			}
			@Override
			public void OnFailure(int statusCode, String message) {
				Parseutil.showToast(Activity_Diagnosis.this, message);
			}
		});
	}
	
	/**
	 * Each server picture keeps its id, so saving will not upload it again.
	 */
	protected void updateUI(RO_Diagnose item) { 
		ed_content.setText(item.getPillDetail());
		m_pic.clear();
		mImageList.clear();
		for(int i=0;i<item.getPillDetailFileList().size();i++){
			item.getPillDetailFileList().get(i).getImageUrl();
			MyPicItem picItem = new MyPicItem(); 
			picItem.picId = item.getPillDetailFileList().get(i).getImageid();
			picItem.picUrl = item.getPillDetailFileList().get(i).getImageUrl();
			m_pic.add(picItem);
			
			// After the loop mImageList is the server's own file list object, so later additions
			// and deletions change that list.
			mImageList = item.getPillDetailFileList();
		}
		m_adapter.notifyDataSetChanged();
		updatePictures();
	}
 
	@Override
	public void onClick(View v) {
		// Reports the click to the NBS event tracer before acting on it.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.img_back:
			goBack();
			break;
		case R.id.tv_save: 
			saveData();
			break;
		default:
			break;
		} 
	}
	
	private void imageBrower(int position,List<ImageList> urls) {
        Intent intent = new Intent(Activity_Diagnosis.this, ImagePagerActivity.class);
        List<String> data = new ArrayList<String>();
        for (int i = 0; i < urls.size(); i++) {
        	data.add(urls.get(i).getImageUrl());
		}
        String[] URL = data.toArray(new String[data.size()]);
        intent.putExtra("image_urls", URL);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }
	
	/**
	 * Checks the picture count and the text and shows a toast on failure, so no network call is
	 * made for invalid input.
	 */
	private void saveData() {
		if(m_pic.size() > 6){
			Parseutil.showToast(this, "每次发布最多六张图片");
			return;
		}
		String content = ed_content.getText().toString();
		
		if(StringUtil.isEmpty(content)){
			Parseutil.showToast(this, "诊断记录不能为空");
			return;
		}
		
		uploadImages(content);
	} 
	
	/**
	 * Collects the local paths of pictures with an empty picId, and only these are uploaded.
	 */
	private void uploadImages(final String diagnosis){
		List<String> toUpload = new ArrayList<String>();
		
		for(int i=0;i<m_pic.size();i++){
			if(m_pic.get(i).picId.equals("")){
				toUpload.add(m_pic.get(i).picUrl);
			}
		}
		
		if(toUpload.size() > 0){
			MyApi.api_uploadImage(this, toUpload, new MyApi.APICallBack() {
				
				@Override
				public void OnSuccess(int statusCode, String content) {
					List<ImageFile> imageFiles = Parseutil.ParseUpload(content);
					
					// Hands out upload results in list order, one per unsent picture. For example,
					// with [server A, local B, local C] and results [r1, r2], B gets r1 and C gets
					// r2.
					for(int i=0;i<m_pic.size();i++){
						if(m_pic.get(i).picId.equals("")){
							m_pic.get(i).picId = imageFiles.get(0).getFileid();
							m_pic.get(i).picUrl = imageFiles.get(0).getFileurl();
							imageFiles.remove(0);
						}
					}
					
					// Publishing waits until the upload succeeds, so that every picture has an id.
					publishDiagnosis(diagnosis);
				}
				
				@Override
				public void OnFailure(int statusCode, String message) {
					Parseutil.showToast(Activity_Diagnosis.this, message);
				}
			});
		}else{
			publishDiagnosis(diagnosis);
		}
	}
	
	protected void publishDiagnosis(String content) {
		
		// Ids "11" and "12" become "11,12", and an empty list gives "".
		String str = "";
		if(m_pic != null){
			for(MyPicItem item : m_pic){
				str += (str.equals("") ? "" : ",") + item.picId;
			}
		}
		
		MyApi.api_saveDiagnoseResult(this, mRecordId, content, str, new MyApi.APICallBack() {
			
			@Override
			public void OnSuccess(int statusCode, String content) {
				// On acceptance the screen closes. Otherwise the JSON "message" field is shown,
				// with a generic failure toast if it cannot be read.
				if(Parseutil.parserResult(content)){
					goBack();
				}else{
					try {
						String message = NBSJSONObjectInstrumentation.init(content).getString("message");
						Parseutil.showToast(Activity_Diagnosis.this, message);
					} catch (JSONException e) {
						e.printStackTrace();
						Parseutil.showToast(Activity_Diagnosis.this, "保存失败");
					} 
				}
			}
			
			@Override
			public void OnFailure(int statusCode, String message) {
				Parseutil.showToast(Activity_Diagnosis.this, message);
			}
		});
	}
 
	/**
	 * Closes the screen with a slide-out animation.
	 */
	protected void goBack() {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Hides the keyboard so it doesn't cover the picker popup.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(parent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
		// The position equal to m_pic.size() is the trailing add cell, which exists only below six
		// pictures. External storage must be mounted because the crops are written there.
		if(position == m_pic.size()){
        	String sdcardState = Environment.getExternalStorageState();
    		if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
    			new PopupWindows(this, gv_pic);
    		}else{
    			Toast.makeText(getApplicationContext(), "sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
    		}
        }else{
        	// Any other position opens the viewer at the same index of mImageList.
        	imageBrower(position,mImageList);
        }
	}

	/**
	 * Uses the picture count plus one add cell while there are fewer than six, e.g. 3 pictures
	 * give 4 columns and 6 give 6. The grid width equals the columns times the cell width, so all
	 * cells fit in one scrollable row.
	 */
	private void updatePictures(){ 
    	int num = 0;
    	if(m_pic.size() < 6){
    		num = m_pic.size() + 1;
    	}else{
    		num = m_pic.size();
    	}

    	ViewGroup.LayoutParams params = gv_pic.getLayoutParams();
    	params.width = num * (int)(dp * 9.4f); 
    	gv_pic.setLayoutParams(params);
    	gv_pic.setColumnWidth((int)(dp * 9.4f));
    	gv_pic.setStretchMode(GridView.NO_STRETCH);
    	gv_pic.setNumColumns(num); 
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		//如果是直接从相册获取
		case RESULT_LOAD_IMAGE:
			if (data != null) {
				Uri selectedImage = data.getData();
				if(selectedImage != null){
					// A gallery pick goes straight to a 300x300 crop.
					cropImageUri(selectedImage, 300, 300, RESULT_CUT_PHOTO);
				}
			}
			break;
		//如果是调用相机拍照时
		case RESULT_TAKE_PICTURE: 
			if(resultCode == RESULT_OK){
				Log.i("RESULT_CUT_PHOTO", "OK");
				// The camera wrote to cameraFile through EXTRA_OUTPUT, so that file is the one
				// cropped.
				if (cameraFile != null && cameraFile.exists()){
					cropImageUri(Uri.fromFile(cameraFile), 300, 300, RESULT_CUT_PHOTO);
				}
			}else{
				Log.i("RESULT_CUT_PHOTO", resultCode+"");
			}
			break;
		case RESULT_CUT_PHOTO:
			Log.i("RESULT_CUT_PHOTO", "OK");
			if (data != null) { 
				// The crop returns its bitmap inline under "data" because return-data was
				// requested.
				Bitmap imgbm = data.getParcelableExtra("data");
				
				// The timestamped name keeps crops apart, and cameraFile is reused as the save
				// target.
				String fileName = FileUtils.SDPATH1 + System.currentTimeMillis() + ".jpg";
				
				Log.i("fileName", fileName);
				cameraFile = new File(fileName);
				// Creates the folder if needed; if that fails, a toast is shown and nothing is
				// added.
				if (!cameraFile.getParentFile().exists()) { 
					boolean dirs = cameraFile.getParentFile().mkdirs();
					if (!dirs) {
						Parseutil.showToast(this, "创建文件夹失败" + cameraFile.getParentFile().toString());
						return;
					}
				} 
			
				File file = ImgUtils.saveJPGE(this, imgbm, cameraFile);
				if (file.exists()){ 
					MyPicItem item = new MyPicItem();
					item.picUrl = fileName;
					item.pic = imgbm;
					m_pic.add(item);
					
					ImageList imgItem = new ImageList();
					imgItem.setImageid("");
					imgItem.setImageUrl("file://" + fileName);
					
					mImageList.add(imgItem);
				} 
				
				m_adapter.notifyDataSetChanged();
				updatePictures();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Starts the system crop action with a 1:1 aspect ratio and an output of outputX by outputY,
	 * with the result bitmap returned in the reply intent.
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode){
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
	 * The file the camera writes to, read back in onActivityResult; it later also names the saved
	 * crop.
	 */
	private File cameraFile;
    public void selectPicFromCamera() {
    		
    	String sdcardState = Environment.getExternalStorageState();
    	String sdcardPathDir = Environment.getExternalStorageDirectory().getPath()+"/kangai/photo/";	
    	
    	// Capture starts only when cameraFile is non-null.
    	if (Environment.MEDIA_MOUNTED.equals(sdcardState)) { 
			File fileDir = new File(sdcardPathDir);
			if(!fileDir.exists()){
				fileDir.mkdirs();
			}
			
			cameraFile = new File(sdcardPathDir + System.currentTimeMillis() + ".jpg");  
		}
    	
		// 照相
    	if(cameraFile != null){
    		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)); 
    		startActivityForResult(intent, RESULT_TAKE_PICTURE);
    	}
    }

	// 从本地相册中选择图片
    public void selectPicFromLocal() {
        Intent intent;

        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else { 
            intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, RESULT_LOAD_IMAGE);
    }
    
    /**
     * Full-screen popup with camera, gallery and cancel buttons that shows itself when
     * constructed; each button dismisses it before acting.
     */
    public class PopupWindows  extends PopupWindow {

	    public PopupWindows(Context mContext, View parent) {
	        
	        View view = View.inflate(mContext, R.layout.gushi_select_popupwindows, null);
	        view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
	        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup); 
	        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
	        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
	        setBackgroundDrawable(new BitmapDrawable());
	        setFocusable(true);
	        setOutsideTouchable(true);
	        setContentView(view);
	        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	        update();
	        
	        Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
	        Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
	        Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
	        bt1.setOnClickListener(new View.OnClickListener() { 
	            @Override
	            public void onClick(View v) {
	            	NBSEventTrace.onClickEvent(v);
	                dismiss(); 
	                
	                selectPicFromCamera();
	            }
	        });
	        bt2.setOnClickListener(new View.OnClickListener() { 
	            @Override
	            public void onClick(View v) {
	            	NBSEventTrace.onClickEvent(v);
	                dismiss(); 
	                selectPicFromLocal();
	            }
	        });
	        bt3.setOnClickListener(new View.OnClickListener() { 
	            @Override
	            public void onClick(View v) {
	            	NBSEventTrace.onClickEvent(v);
	                dismiss(); 
	            }
	        });

	    }
    }
    
    /**
     * One grid picture: server id (empty until uploaded), URL or local path, and the cropped
     * bitmap for local pictures.
     */
    private class MyPicItem{
    	public String picId = "";
    	public String picUrl = "";
    	public Bitmap pic = null;
    }
    
    /**
     * Adapter over the activity's own m_pic list, so the activity's changes show after
     * notifyDataSetChanged.
     */
    public class MyGridAdapter extends BaseAdapter { 
        private List<MyPicItem> _data; 
        private Context mContext; 
        public MyGridAdapter(Context context, List<MyPicItem> data) {
            mContext = context;
            _data = data;
        }
 
    	@Override
    	public int getCount() {
    		// Same count rule as updatePictures, so the adapter's cells and the grid's columns
    		// match.
    		int num = 0; 
    		if(_data.size() < 6){
    			num = _data.size() + 1;
    		}else{
    			num = _data.size();
    		}
            return num;
    	}
 
    	@Override
    	public Object getItem(int position) {
    		// The add cell has no item and returns null.
    		return position < _data.size() ? _data.get(position) : null;
    	}
 
    	@Override
    	public long getItemId(int position) {
    		return position;
    	} 
        private boolean shape; 
        public boolean isShape() {
    		return shape;
    	}
    	public void setShape(boolean shape) {
    		this.shape = shape;
    	} 
       
        private int selectedPosition = -1;
        public void setSelectedPosition(int position) {
        	selectedPosition = position;
        }
        public int getSelectedPosition() {
        	return selectedPosition;
        }

    	@Override
    	public View getView(final int position, View convertView, ViewGroup parent) { 
        	MyPicItem item = (MyPicItem) getItem(position);  
        	// The position is captured for the delete button's listener.
        	final int sign = position; 
            ViewHolder holder;
            if (convertView == null) {
            	holder = new ViewHolder();  
            	convertView = LayoutInflater.from(mContext).inflate(R.layout.gushi_item_published_grida, null);
            	holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            	holder.bt = (Button) convertView.findViewById(R.id.item_grida_bt);
            	convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}

            // The add cell shows the add icon and hides the delete button.
            if(position == _data.size()){
            	holder.image.setImageBitmap(NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
            	holder.bt.setVisibility(View.GONE);
            }else { 
            	// An unsent picture with a bitmap is shown directly; anything else is loaded from
            	// picUrl through ImgUtils.
            	if (item.picId.equals("") && item.pic !=null) {
                	holder.image.setImageBitmap(item.pic);
                }else{
                	ImgUtils.loadImage(item.picUrl, holder.image);
                }
            	
            	holder.bt.setVisibility(View.VISIBLE);
            	holder.bt.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					NBSEventTrace.onClickEvent(v);
    					deleteItem(sign); 
    				}
    			});
            }
            return convertView;
    	}
            
    	public class ViewHolder { 
            public ImageView image;
            public Button bt;
    	} 
    }
    
    /**
     * Recycles a local picture's bitmap, removes the same index from both lists to keep the viewer
     * aligned, then resizes the grid.
     */
    private void deleteItem(int sign) {  
        if(m_pic.get(sign).pic != null){
        	m_pic.get(sign).pic.recycle();
        }
        
        m_pic.remove(sign);
        mImageList.remove(sign);
        m_adapter.notifyDataSetChanged();
        updatePictures();
	} 
}
