/*
 * Walks a view tree once and gives every view except an EditText a listener that hides the
 * keyboard of the focused view. Views added after the walk get no listener.
 */
package com.rentezo.util;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ActivityUtils {
	/**
	 * 点击输入框以外的地方隐藏软键盘: every view under view that is no EditText hides the soft
	 * keyboard when touched.
	 */
	public static void setupUI(final Activity activity, View view) {
		if (!(view instanceof EditText)) {
			// A view holds only one touch listener, so this replaces any listener set earlier.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(activity);
					// Returning false leaves the event unconsumed, so the view's own clicks and
					// scrolling still work.
					return false;
				}
			});
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				setupUI(activity, ((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void hideSoftKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
