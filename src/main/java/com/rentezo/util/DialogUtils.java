/*
 * Shows custom-layout alert dialogs. Each method inflates a layout, fills in its texts and shows
 * an AlertDialog, and only then puts the inflated view into the dialog window. Button taps dismiss
 * the dialog before calling the caller's listener. showMsg gives one button and no title; showMsg1
 * adds an optional icon, title and second button, hiding any part whose value is empty or not
 * positive.
 */
package com.rentezo.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.aikkangdoctor.activity.R;

public class DialogUtils {

	/**
	 * 显示提示框
	 * 
	 * @param context
	 * @param message
	 * @param capButton
	 * @param listener
	 */
	@SuppressLint("InflateParams")
	public static void showMsg(final  Context context, final String message, final String capButton,
			final OnClickListener listener) {
		// Inflated with no parent, hence the lint suppression; the view is attached later through
		// the dialog window.
		final View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);

		((TextView) view.findViewById(R.id.tv_title)).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.tv_message)).setText(message);
		((TextView) view.findViewById(R.id.tv_cancel)).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.tv_OK)).setText(capButton);

		// The dialog must be shown before setContentView, because an AlertDialog installs its own
		// layout when it is first shown, which would replace a view set earlier.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(view);
		// The button is looked up through the window, which now holds the inflated view. The
		// dialog is dismissed first, and then the optional listener gets the tapped view.
		dialog.getWindow().findViewById(R.id.tv_OK).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                dialog.dismiss();
				if(listener!=null){
					listener.onClick(v);
				}
			}
		});
	}

	/**
	 * 显示提示框
	 * 
	 * @param context
	 * @param icon
	 * @param title
	 * @param message
	 * @param capOK
	 * @param capCancel
	 * @param okLinstener
	 * @param cancelLinstener
	 */
	@SuppressLint("InflateParams")
	public static void showMsg1(final Context context, final int icon, final String title, final String message, final String capOK,
			final String capCancel, final OnClickListener okLinstener, final OnClickListener cancelLinstener) {
		final View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert1, null);

		ImageView img_icon = ((ImageView) view.findViewById(R.id.img_icon));
		// Any positive resource id shows the icon; 0 or a negative value hides it.
		if(icon>0){
			img_icon.setVisibility(View.VISIBLE);
			img_icon.setImageResource(icon);
		}else{
			img_icon.setVisibility(View.GONE);
		}
		TextView tv_title = ((TextView) view.findViewById(R.id.tv_title));
		// The title is hidden when empty, and its text is set through StringUtil.getString.
		tv_title.setVisibility(StringUtil.isEmpty(title)?View.GONE:View.VISIBLE);
		tv_title.setText(StringUtil.getString(title));
		((TextView) view.findViewById(R.id.tv_message)).setText(message);
		TextView tv_cancel =((TextView) view.findViewById(R.id.tv_cancel));
		// An empty cancel caption hides the button. Its click handler below is still attached, but
		// a view that is GONE receives no taps.
		if(StringUtil.isEmpty(capCancel)){
			tv_cancel.setVisibility(View.GONE);
		}else{
			tv_cancel.setVisibility(View.VISIBLE);
			tv_cancel.setText(capCancel);
		}
		TextView tv_ok = ((TextView) view.findViewById(R.id.tv_OK));
		if(StringUtil.isEmpty(capOK)){
			tv_ok.setVisibility(View.GONE);
		}else{
			tv_ok.setVisibility(View.VISIBLE);
			tv_ok.setText(capOK);
		}
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(view);
		// Both buttons dismiss the dialog first; each listener may be null and is then skipped.
		// Dismissing the dialog any other way calls neither listener.
		dialog.getWindow().findViewById(R.id.tv_OK).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                dialog.dismiss();
				if(okLinstener!=null)
					okLinstener.onClick(v);
			}
		});
		dialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                dialog.dismiss();
				if(cancelLinstener!=null)
					cancelLinstener.onClick(v);
			}
		});
	}
}
