/*
 * Stand-in for AndBase's AbSlidingPlayView (a library no registry serves): a banner that pages
 * through the views given to addView(View), turns the page by itself after startPlay(), and reports
 * a tap on a page to its AbOnItemClickListener.
 */
package com.ab.view.sliding;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AbSlidingPlayView extends LinearLayout {

	public interface AbOnItemClickListener {
		void onClick(int position);
	}

	private static final long PLAY_INTERVAL = 5000;

	private final List<View> pages = new ArrayList<View>();
	private ViewPager viewPager;
	private AbOnItemClickListener onItemClickListener;
	private boolean playing;

	private final PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View page = pages.get(position);
			if (page.getParent() != null) {
				((ViewGroup) page.getParent()).removeView(page);
			}
			page.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onClick(position);
					}
				}
			});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	private final Runnable playNext = new Runnable() {
		@Override
		public void run() {
			if (playing && pages.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size(), true);
			}
			if (playing) {
				postDelayed(this, PLAY_INTERVAL);
			}
		}
	};

	public AbSlidingPlayView(Context context) {
		super(context);
		init(context);
	}

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		viewPager = new ViewPager(context);
		viewPager.setAdapter(adapter);
		super.addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Adds a page (not a child of this layout). */
	@Override
	public void addView(View page) {
		pages.add(page);
		adapter.notifyDataSetChanged();
	}

	public void startPlay() {
		if (!playing) {
			playing = true;
			postDelayed(playNext, PLAY_INTERVAL);
		}
	}

	public void setOnItemClickListener(AbOnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		playing = false;
		removeCallbacks(playNext);
		super.onDetachedFromWindow();
	}
}
