/*
 * Backs a picture grid with a list of ImageList entries. Each cell inflates doctor_gridview_item
 * and passes the entry's image URL to ImgUtils.loadImage for that cell's ImageView. A null list
 * counts as empty, so the grid shows no cells instead of failing.
 */
package com.rentezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.ImageList;
import com.rentezo.util.ImgUtils;

import java.util.ArrayList;

/**
 * The picture grid of a topic or a case: one cell per picture, loaded from its URL.
 */
public class MyGridAdapter extends BaseAdapter {
	private ArrayList<ImageList> imageLists;
	private Context context;

	public MyGridAdapter(ArrayList<ImageList> imageLists, Context context) {
		this.imageLists = imageLists;
		this.context = context;
	}

	@Override
	public int getCount() {
		return imageLists == null ? 0 : imageLists.size();
	}

	@Override
	public Object getItem(int position) {
		return imageLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// A new cell stores its ImageView as the view tag, so a recycled cell skips findViewById
		// and reads the tag back.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.doctor_gridview_item, parent, false);
			imageView = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(imageView);
		} else {
			imageView = (ImageView) convertView.getTag();
		}
		// Runs for new and recycled cells alike, so a reused cell gets the URL of its new
		// position.
		ImgUtils.loadImage(imageLists.get(position).getImageUrl(), imageView);
		return convertView;
	}
}
