/*
 * Stand-in for AndBase's AbPullToRefreshView (a library no registry serves): a vertical
 * LinearLayout around a list. A drag down while its content is at the top calls the header
 * listener; a drag up while the content is at its end calls the footer listener.
 */
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	private OnHeaderRefreshListener headerRefreshListener;
	private OnFooterLoadListener footerLoadListener;
	private final int touchSlop;
	private final float pullDistance;
	private float downY;

	public AbPullToRefreshView(Context context) {
		this(context, null);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = 50 * context.getResources().getDisplayMetrics().density;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		footerLoadListener = listener;
	}

	/** The header refresh is over; nothing is left to reset here. */
	public void onHeaderRefreshFinish() {
	}

	/** The footer load is over; nothing is left to reset here. */
	public void onFooterLoadFinish() {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (dy > touchSlop && headerRefreshListener != null && !contentCanScroll(-1)) {
				return true;
			}
			if (dy < -touchSlop && footerLoadListener != null && !contentCanScroll(1)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			float dy = event.getY() - downY;
			if (dy >= pullDistance && headerRefreshListener != null && !contentCanScroll(-1)) {
				headerRefreshListener.onHeaderRefresh(this);
			} else if (dy <= -pullDistance && footerLoadListener != null && !contentCanScroll(1)) {
				footerLoadListener.onFooterLoad(this);
			}
			return true;
		}
		return true;
	}

	/** Whether the content (the first child) can still scroll in the direction (-1 up, 1 down). */
	private boolean contentCanScroll(int direction) {
		View content = getChildCount() > 0 ? getChildAt(0) : null;
		return content != null && content.canScrollVertically(direction);
	}
}
