/*
 * Shows question detail rows, each with a title, a detail text and an optional grid of image
 * thumbnails. The thumbnails are parsed from a JSON array held in the row's image_url. Tapping a
 * thumbnail opens ImagePagerActivity with that row's full image URLs and the tapped index. The
 * grid's adapter and click listener are rebuilt on every bind, so a recycled view never keeps
 * another row's images.
 */
package com.rentezo.aikangdoctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.rentezo.adapter.MyGridAdapter;
import com.rentezo.aikangdoctor.activity.main.ImagePagerActivity;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.ImageList;
import com.rentezo.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionDetailListInfoAdapter extends ArrayAdapter<QuestionDetailListInfo>{
	
	private int resourceId;
	private Context caseContext;
	
	private class ViewHolder{
		public TextView title;
		public TextView detail;
		public NoScrollGridView gridView;
	}
	
	public QuestionDetailListInfoAdapter(Context context, int textViewResourceId, List<QuestionDetailListInfo> objects) {
		super(context, textViewResourceId, objects);
		resourceId = textViewResourceId;
		caseContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuestionDetailListInfo questionDetailInfo = getItem(position);
		ViewHolder holder;
		if (convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.responder_room_reseach_info);
			holder.detail = (TextView) convertView.findViewById(R.id.responder_room_reseach_inputinfo);
			holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.responder_room_reseach_gridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The grid is reset before parsing, so a recycled view shows no grid unless this row has
		// images. If parsing fails, this reset state is what remains.
		holder.gridView.setVisibility(View.GONE);
		holder.gridView.setOnItemClickListener(null);
		try {
			JSONArray json = NBSJSONArrayInstrumentation.init(questionDetailInfo.getImage_url());
			
			final ArrayList<ImageList> imageLists = new ArrayList<ImageList>();
			// Each element needs the keys imageid, imageUrl and thumbnailUrl. A missing key throws
			// out of the loop before the grid is made visible, so one bad element hides every
			// image of the row.
			for (int j = 0; j < json.length(); j++) {
				ImageList imagelist = new ImageList();
				JSONObject object = json.getJSONObject(j);
				imagelist.setImageid(object.getString("imageid"));
				imagelist.setImageUrl(object.getString("imageUrl"));
				imagelist.setThumbnailUrl(object.getString("thumbnailUrl"));
				imageLists.add(imagelist);
			}
			
			if (imageLists != null && imageLists.size() > 0) {
				holder.gridView.setVisibility(View.VISIBLE);
				holder.gridView.setAdapter(new MyGridAdapter(
						imageLists, getContext()));
				// The final list is captured so that the grid's tap index maps to the same
				// ImageList order the grid adapter was given.
				holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						imageBrower(position, imageLists);
					}
				});
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		
		
		// 標題
		if (questionDetailInfo.getTitle() != null
				&& !questionDetailInfo.getTitle().equals("null")) {
			// The literal string "null" is treated like a missing value and shown as empty text,
			// the same as for the detail below.
			holder.title
					.setText("" + questionDetailInfo.getTitle());
		} else {
			holder.title.setText("");
		}
		// 內容
		if (questionDetailInfo.getDetail() != null
				&& !questionDetailInfo.getDetail().equals("null")) {
			holder.detail
					.setText("" + questionDetailInfo.getDetail());
		} else {
			holder.detail.setText("");
		}

		return convertView;
	}
	/**
	 * 打开图片查看器
	 * 
	 * @param position
	 * @param urls2
	 */
	private void imageBrower(int position, ArrayList<ImageList> urls2) {
		// Builds the full-size URL array in grid order, so the tapped position indexes it
		// directly. Example: with three images, a tap on the second gives image_index 1, and
		// image_urls[1] is that image's imageUrl.
		Intent intent = new Intent(getContext(), ImagePagerActivity.class);
		List<String> data = new ArrayList<String>();
		for(int i=0 ; i<urls2.size(); i++){
			data.add(urls2.get(i).getImageUrl());
		}
		String[] URL = data.toArray(new String[data.size()]);
		
		intent.putExtra("image_urls",URL);
		intent.putExtra("image_index", position);
		getContext().startActivity(intent);
	}
}
