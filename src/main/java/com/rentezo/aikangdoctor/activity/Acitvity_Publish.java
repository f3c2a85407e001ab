/*
 * Lets the user write a topic, attach pictures from the gallery and post it. Picked pictures are
 * decoded, saved as JPEG files and kept in two parallel lists, with paths in m_pic and bitmaps in
 * m_bitmap. PicAdapter reads both lists to draw one cell per picture plus a trailing add cell.
 * Every add or delete changes both lists at the same index and then resizes the grid. Publishing
 * first uploads the files when there are any, joins the returned file ids with commas and then
 * posts the topic; with no pictures it posts at once with an empty id string. On success it raises
 * the community page's reload flag, returns RESULT_OK and closes.
 */
package com.rentezo.aikangdoctor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.main.Fragment_kangaiCommunity;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.FileUtils;
import com.rentezo.util.ImageFile;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.rentezo.util.StringUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布话题: text and up to six pictures from the gallery. The pictures go up first
 * (POST_UPLOAD), then the topic with their ids (POST_NEWTOPIC) in the community the community
 * page stored as "communityid".
 */
public class Acitvity_Publish extends AbActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Request code matched in onActivityResult to recognise the gallery result.
	 */
	private static final int RESULT_LOAD_IMAGE = 1;
	/**
	 * Cap on attached pictures. Once it is reached, the grid and the adapter both drop the add
	 * cell, so no further pick can start.
	 */
	private static final int MAX_PIC = 6;

	private MyApplication myApp;
	private AbHttpUtil abHttp;
	private ProgressDialog mProgressDlg;

	private EditText ed_content;
	private GridView gv_pic;
	private PicAdapter m_adapter;
	/** 本地图片路径 */
	private List<String> m_pic = new ArrayList<String>();
	/**
	 * Decoded pictures, kept index-aligned with m_pic so cell i shows the bitmap of path i.
	 */
	private List<Bitmap> m_bitmap = new ArrayList<Bitmap>();
	/**
	 * Screen density, used to turn the 94 dp cell width into pixels.
	 */
	private float dp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_publish);
		myApp = (MyApplication) getApplication();
		abHttp = AbHttpUtil.getInstance(this);
		dp = getResources().getDisplayMetrics().density;

		findViewById(R.id.img_nav_publish_back).setOnClickListener(this);
		findViewById(R.id.img_nav_publish_put).setOnClickListener(this);
		ed_content = (EditText) findViewById(R.id.comment_content);
		gv_pic = (GridView) findViewById(R.id.noScrollgridview);
		gv_pic.setSelector(new ColorDrawable(Color.TRANSPARENT));
		m_adapter = new PicAdapter(this);
		gv_pic.setAdapter(m_adapter);
		gv_pic.setOnItemClickListener(this);
		// Sizes the grid for the lone add cell before any picture exists.
		updatePictures();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.img_nav_publish_back:
			goBack();
			break;
		case R.id.img_nav_publish_put:
			publish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 最后一格是添加图片
		if (position == m_pic.size()) {
			Intent intent;
			// Before API 19 a generic content chooser filtered to images is used; from API 19 on,
			// the media store picker for external images is used.
			if (Build.VERSION.SDK_INT < 19) {
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
			} else {
				intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}
			startActivityForResult(intent, RESULT_LOAD_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result with no URI, is ignored and nothing is added.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			addPicture(data.getData());
		}
	}

	/**
	 * Copies the picked picture into the app's photo folder as a JPEG, so it can be sent as a file.
	 */
	private void addPicture(Uri uri) {
		// Any error while opening or decoding is caught and leaves bitmap null, which is reported
		// as a read failure instead of adding a cell.
		Bitmap bitmap = null;
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			bitmap = NBSBitmapFactoryInstrumentation.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			Parseutil.showToast(this, "图片读取失败");
			return;
		}
		// The file name uses the current time in milliseconds, so each pick gets its own file in
		// that folder.
		String fileName = FileUtils.SDPATH1 + System.currentTimeMillis() + ".jpg";
		File file = ImgUtils.saveJPGE(this, bitmap, new File(fileName));
		// Both lists grow only when the file was written, which keeps m_pic and m_bitmap the same
		// length.
		if (file != null && file.exists()) {
			m_pic.add(fileName);
			m_bitmap.add(bitmap);
			m_adapter.notifyDataSetChanged();
			updatePictures();
		}
	}

	private void deleteItem(int position) {
		// Removes from both lists at the same index. The delete button passes the position its
		// cell was bound with.
		m_pic.remove(position);
		m_bitmap.remove(position);
		m_adapter.notifyDataSetChanged();
		updatePictures();
	}

	/** 所有格子排成一行，宽度随格数变化（同诊断记录页） */
	private void updatePictures() {
		// One cell per picture, plus the add cell while under MAX_PIC. For example, two pictures
		// give num 3; at density 2 a cell is (int)(2*94) = 188 px, so the grid is 564 px wide in
		// one row of three columns. Six pictures give num 6.
		int num = m_pic.size() < MAX_PIC ? m_pic.size() + 1 : m_pic.size();
		ViewGroup.LayoutParams params = gv_pic.getLayoutParams();
		params.width = num * (int) (dp * 94f);
		gv_pic.setLayoutParams(params);
		gv_pic.setColumnWidth((int) (dp * 94f));
		gv_pic.setStretchMode(GridView.NO_STRETCH);
		gv_pic.setNumColumns(num);
	}

	private void publish() {
		// The trimmed text must be non-empty, so pictures alone cannot be posted.
		String content = ed_content.getText().toString().trim();
		if (StringUtil.isEmpty(content)) {
			Parseutil.showToast(this, "请输入话题内容");
			return;
		}
		mProgressDlg = ProgressDialog.show(this, "", "发布中...");
		if (m_pic.size() > 0) {
			MyApi.api_uploadImage(this, m_pic, new MyApi.APICallBack() {

				@Override
				public void OnSuccess(int statusCode, String resp) {
					List<ImageFile> imageFiles = Parseutil.ParseUpload(resp);
					// Fewer returned entries than local paths counts as a failed upload and stops
					// before the topic is sent.
					if (imageFiles.size() < m_pic.size()) {
						mProgressDlg.dismiss();
						Parseutil.showToast(Acitvity_Publish.this, "图片上传失败");
						return;
					}
					String ids = "";
					for (ImageFile file : imageFiles) {
						// Builds a comma list with no leading comma: ids 11 and 12 give "11,12".
						ids += (ids.equals("") ? "" : ",") + file.getFileid();
					}
					sendTopic(ids);
				}

				@Override
				public void OnFailure(int statusCode, String message) {
					mProgressDlg.dismiss();
					Parseutil.showToast(Acitvity_Publish.this, message);
				}
			});
		} else {
			sendTopic("");
		}
	}

	private void sendTopic(String imageIds) {
		// The community id comes from the first_pref preferences; a missing value is sent as an
		// empty string.
		SharedPreferences preferences = getSharedPreferences("first_pref", Context.MODE_PRIVATE);
		AbRequestParams params = new AbRequestParams();
		params.put("userId", myApp.getUserId_2());
		params.put("communityId", preferences.getString("communityid", ""));
		// Reads the text field again at send time rather than reusing the value checked in
		// publish.
		params.put("content", ed_content.getText().toString().trim());
		params.put("imageIds", imageIds);
		abHttp.headpost(MyApplication.URL_MAIN + MyApplication.POST_NEWTOPIC, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				mProgressDlg.dismiss();
				Parseutil.showToast(Acitvity_Publish.this, content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				mProgressDlg.dismiss();
				try {
					JSONObject json = NBSJSONObjectInstrumentation.init(content);
					// Only status "1" counts as success. Otherwise the server's message is shown
					// and the page stays open.
					if (json.getString("status").equals("1")) {
						Parseutil.showToast(Acitvity_Publish.this, "发布成功");
						// 社区列表在 onResume 时据此重新加载
						Fragment_kangaiCommunity.setPublish_c(1);
						setResult(RESULT_OK);
						goBack();
					} else {
						Parseutil.showToast(Acitvity_Publish.this, json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, myApp.getAccess_token());
	}

	private void goBack() {
		finish();
		// Plays the slide-out-to-right animation on close; used both by the back button and after
		// a successful post.
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	/**
	 * Draws the picture cells from the activity's two lists. Its count must match the column count
	 * set in updatePictures, so that each cell gets one column.
	 */
	private class PicAdapter extends BaseAdapter {
		private Context mContext;

		public PicAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return m_pic.size() < MAX_PIC ? m_pic.size() + 1 : m_pic.size();
		}

		@Override
		public Object getItem(int position) {
			// The add cell has no backing item and yields null.
			return position < m_pic.size() ? m_pic.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated without a parent and then reused as is; the image and button are looked
				// up again on every bind.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.gushi_item_published_grida, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			Button bt = (Button) convertView.findViewById(R.id.item_grida_bt);
			// The add cell shows the add icon and hides the delete button. A picture cell shows
			// its bitmap and a delete button bound to this position.
			if (position == m_pic.size()) {
				image.setImageBitmap(NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
				bt.setVisibility(View.GONE);
			} else {
				image.setImageBitmap(m_bitmap.get(position));
				bt.setVisibility(View.VISIBLE);
				bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						deleteItem(position);
					}
				});
			}
			return convertView;
		}
	}
}
