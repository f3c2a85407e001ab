/*
 * Stand-in for AndBase's AbImageLoader (a library no registry serves): hands each display on to
 * Universal Image Loader, initialising it with a default configuration when nothing has yet.
 */
package com.ab.image;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class AbImageLoader {

	private static AbImageLoader instance;

	public static synchronized AbImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new AbImageLoader(context);
		}
		return instance;
	}

	public AbImageLoader(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public void display(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	public void display(ImageView imageView, String url, int width, int height) {
		ImageLoader.getInstance().displayImage(url, imageView, new ImageSize(width, height));
	}
}
