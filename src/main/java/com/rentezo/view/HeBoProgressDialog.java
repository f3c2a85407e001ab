/*
 * Centred progress dialog built from the dialog_progress layout with a custom style. createDialog
 * stores the newest instance in a static field, and setTitle and setMessage both write into that
 * instance's tv_title view. createDialog must therefore be called first, and whichever of the two
 * text calls runs last is what shows.
 */
package com.rentezo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.rentezo.aikkangdoctor.activity.R;

public class HeBoProgressDialog extends Dialog {
	private Context mContext = null;
	/**
	 * Shared by every instance and holds only the dialog created most recently.
	 */
	private static HeBoProgressDialog mDialog = null;

	public HeBoProgressDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public HeBoProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static HeBoProgressDialog createDialog(Context context) {
		mDialog = new HeBoProgressDialog(context,
				R.style.CustomProgressDialog);
		mDialog.setContentView(R.layout.dialog_progress);
		mDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return mDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (mDialog == null) {
			return;
		}
	}

	/**
	 * 
	 * [Summary] setTitle 标题
	 */
	public static HeBoProgressDialog setTitle(String strTitle) {
		// Looks the view up through the window; if the layout has no tv_title, the dialog is
		// returned unchanged.
		TextView tvTitle = (TextView) mDialog.getWindow().findViewById(
				R.id.tv_title);
		if (tvTitle != null) {
			tvTitle.setText(strTitle);

		}
		return mDialog;
	}

	/**
	 * 
	 * [Summary] setMessage 提示内容
	 */
	public HeBoProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) mDialog.findViewById(R.id.tv_title);

		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return mDialog;
	}
}
