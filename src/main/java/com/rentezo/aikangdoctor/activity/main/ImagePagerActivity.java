/*
 * Shows full-screen pictures from the "image_urls" string array in a swipeable pager, starting at
 * "image_index". Each page is inflated on demand and loads its URL through the shared ImageLoader,
 * with a spinner shown until loading ends; the page is removed when the pager drops it. A text
 * indicator tracks the page as "current/total".
 */
package com.rentezo.aikangdoctor.activity.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rentezo.aikkangdoctor.activity.R;

/**
 * 功能：全屏查看图片，左右滑动切换；image_urls 为图片地址，image_index 为起始位置
 */
public class ImagePagerActivity extends Activity {

	private static final String EXTRA_IMAGE_URLS = "image_urls";
	private static final String EXTRA_IMAGE_INDEX = "image_index";

	private ViewPager mPager;
	private TextView indicator;
	private String[] urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		// A missing array becomes an empty one, so the adapter's count and the indicator never
		// read a null array.
		if (urls == null) {
			urls = new String[0];
		}
		// Defaults to the first page when the extra is absent.
		int pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);

		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		mPager.setAdapter(new ImagePagerAdapter());
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}
		});
		mPager.setCurrentItem(pagerPosition);
		// The indicator is set once from the item the pager actually holds after the jump, not
		// from the requested index.
		updateIndicator(mPager.getCurrentItem());
	}

	private void updateIndicator(int position) {
		// Positions are zero-based, so the third of five pictures reads "3/5".
		indicator.setText((position + 1) + "/" + urls.length);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so the view and the
			// object are compared by identity.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = LayoutInflater.from(ImagePagerActivity.this).inflate(R.layout.image_detail_fragment, container, false);
			ImageView image = (ImageView) page.findViewById(R.id.image);
			final ProgressBar loading = (ProgressBar) page.findViewById(R.id.loading);
			// The spinner is hidden on both failure and success, so a failed load leaves no
			// spinner behind.
			ImageLoader.getInstance().displayImage(urls[position], image, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					loading.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					loading.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					loading.setVisibility(View.GONE);
				}
			});
			// The page is added to the container before it is returned as its own key.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the page view returned by instantiateItem, so it can be removed
			// directly.
			container.removeView((View) object);
		}
	}
}
