/*
 * Renders a read-only chat history as one row per DoctorHxHistoryListInfo. For each position,
 * getView asks createViewByMessage for a sent or received layout, chosen by message type and by
 * whether the sender id equals the application's current user id. It then gathers that layout's
 * children into a ViewHolder, sets the avatar, fills the content by type and shows the time. Rows
 * are built fresh on every call, so nothing carries over between items. The type must be "img",
 * "txt" or "audio", because no other value yields a view.
 */
package com.rentezo.aikangdoctor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.util.ImgUtils;

import java.io.File;
import java.util.List;

public class DoctorHxHistoryListInfoAdapter extends BaseAdapter {
	private int resourceId;
	private List<DoctorHxHistoryListInfo> m_data;
	private Context mContext;
	private LayoutInflater inflater;
	private SharedPreferences preferences;
	private Activity activity;
	private MyApplication myApp;

	public DoctorHxHistoryListInfoAdapter(Context context, int resource,
			List<DoctorHxHistoryListInfo> objects) {
		this.resourceId = resource;
		this.mContext = context;
		// The inflater is created once and reused for every row.
		this.inflater = LayoutInflater.from(mContext);
		this.preferences = context.getSharedPreferences("first_pref",
				Context.MODE_PRIVATE);
		myApp = MyApplication.getInstance();
		this.m_data = objects;
		this.activity = (Activity) mContext;
	}

	@Override
	public int getCount() {
		return m_data.size();
	}

	@Override
	public Object getItem(int position) {
		return m_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		// The convertView argument is not used and each call inflates a new row, which is why the
		// ViewHolder lint warning is suppressed.
		final DoctorHxHistoryListInfo doctorHxHistoryListInfo = (DoctorHxHistoryListInfo) getItem(position);

		ViewHolder holder = new ViewHolder();

		View view = createViewByMessage(doctorHxHistoryListInfo.getType(),
				doctorHxHistoryListInfo.getUser_id(), position,
				doctorHxHistoryListInfo);
		// Each layout names its children differently, for example percentage versus tv_chatcontent
		// or tv_length, and progressBar versus pb_sending. The lookups are therefore grouped by
		// type, and an id missing from the layout just leaves that holder field null.
		if (doctorHxHistoryListInfo.getType().equals("img")) {
			try {
				holder.iv = ((ImageView) view.findViewById(R.id.iv_sendPicture));
				holder.iv_avatar = (ImageView) view.findViewById(R.id.iv_userhead);
				holder.tv = (TextView) view.findViewById(R.id.percentage);
				holder.pb = (ProgressBar) view.findViewById(R.id.progressBar);
				holder.staus_iv = (ImageView) view.findViewById(R.id.msg_status);
				holder.tv_usernick = (TextView) view.findViewById(R.id.tv_userid);


			} catch (Exception e) {
			}

		} else if (doctorHxHistoryListInfo.getType().equals("txt")) {
			try {

				holder.pb = (ProgressBar) view.findViewById(R.id.pb_sending);
				holder.staus_iv = (ImageView) view.findViewById(R.id.msg_status);
				holder.iv_avatar = (ImageView) view.findViewById(R.id.iv_userhead);
				holder.tv = (TextView) view.findViewById(R.id.tv_chatcontent);
				holder.tv_usernick = (TextView) view.findViewById(R.id.tv_userid);
				holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				holder.tvList = (LinearLayout) view.findViewById(R.id.ll_layout);

			} catch (Exception e) {
			}

		} else if (doctorHxHistoryListInfo.getType().equals("audio")) {
			try {
				holder.iv = ((ImageView) view.findViewById(R.id.iv_voice));
				holder.iv_avatar = (ImageView) view.findViewById(R.id.iv_userhead);
				holder.tv = (TextView) view.findViewById(R.id.tv_length);
				holder.pb = (ProgressBar) view.findViewById(R.id.pb_sending);
				holder.staus_iv = (ImageView) view.findViewById(R.id.msg_status);
				holder.tv_usernick = (TextView) view.findViewById(R.id.tv_userid);
				holder.iv_read_status = (ImageView) view.findViewById(R.id.iv_unread_voice);
			} catch (Exception e) {
			}

		} 

		view.setTag(holder);
		// The avatar is set before type handling: the user's own messages take the doctor image
		// held by the application, and all others take the entry's headimage.
		setUserAvatar(doctorHxHistoryListInfo, holder.iv_avatar);
		// A switch on a String calls hashCode, so a null type throws NullPointerException here, as
		// the equals tests above already would.
		switch (doctorHxHistoryListInfo.getType()) {
		
		case "img":
			handleImageMessage(doctorHxHistoryListInfo, holder, position, view);
			break;
		case "txt":
			handleTextMessage(doctorHxHistoryListInfo, holder, position);
			break;
		case "audio":
			handleVoiceMessage(doctorHxHistoryListInfo, holder, position, view);
			break;

		}

		// Every row layout must contain a timestamp view; it is shown on every row, including
		// consecutive messages.
		TextView timestamp = (TextView) view.findViewById(R.id.timestamp);

		timestamp.setText(doctorHxHistoryListInfo.getTime());
		timestamp.setVisibility(View.VISIBLE);
		return view;
	}

	private void setUserAvatar(
			DoctorHxHistoryListInfo doctorHxHistoryListInfo, ImageView imageView) {
		// A null entry user id throws here, since equals is called on it.
		if (doctorHxHistoryListInfo.getUser_id().equals(
				MyApplication.getInstance().getUserId_2())) {
			ImgUtils.loadDocAvator(myApp.getHeadImg(), imageView);
		} else {
			ImgUtils.loadPatientAvator(
					doctorHxHistoryListInfo.getHeadimage(), imageView);
		}

	}

	public static class ViewHolder {
		ImageView iv;
		TextView tv;
		ProgressBar pb;
		ImageView staus_iv;
		ImageView iv_avatar;
		TextView tv_usernick;
		ImageView playBtn;
		TextView timeLength;
		TextView size;
		LinearLayout container_status_btn;
		LinearLayout ll_container;
		ImageView iv_read_status;
		TextView tv_delivered;
		TextView tv_ack;
		TextView tv_file_name;
		TextView tv_file_size;
		TextView tv_file_download_state;
		TextView tvTitle;
		LinearLayout tvList;
	}

	/**
	 * Received pictures hide both the progress bar and the percentage label, while sent pictures
	 * hide only the progress bar; both start loading the file URL at once. Sent text and voice
	 * rows hide their sending spinner. Inflating with a null root drops the layout root's
	 * LayoutParams, so the list applies its defaults.
	 */
	@SuppressLint("InflateParams")
	private View createViewByMessage(String type, String user_id,
			int position, final DoctorHxHistoryListInfo data) {
		View view = null;
		switch (type) {
		case "img":
			if (!user_id.equals(MyApplication.getInstance().getUserId_2())) {
				view = inflater.inflate(R.layout.row_received_picture, null);
				view.findViewById(R.id.progressBar)
						.setVisibility(View.GONE);
				view.findViewById(R.id.percentage)
						.setVisibility(View.GONE);
				ImageView img = (ImageView) view
						.findViewById(R.id.iv_sendPicture);
				showImageView(img, data);

			} else {
				view = inflater.inflate(R.layout.row_sent_picture, null);
				view.findViewById(R.id.progressBar)
						.setVisibility(View.GONE);
				ImageView img = (ImageView) view
						.findViewById(R.id.iv_sendPicture);
				showImageView(img, data);
			}
			break;
		case "txt":
			if (!user_id.equals(MyApplication.getInstance().getUserId_2())) {
				view = inflater.inflate(R.layout.row_received_message, null);
			} else {
				view = inflater.inflate(R.layout.row_sent_message, null);
				view.findViewById(R.id.pb_sending).setVisibility(View.GONE);
			}
			break;
		case "audio":
			if (!user_id.equals(MyApplication.getInstance().getUserId_2())) {
				view = inflater.inflate(R.layout.row_received_voice, null);

			} else {
				view = inflater.inflate(R.layout.row_sent_voice, null);
				view.findViewById(R.id.pb_sending).setVisibility(View.GONE);
			}

			break;
		}
		return view;

	}

	/**
	 * BufferType.SPANNABLE stores the text so spans can be attached to it later; the content
	 * itself is shown unchanged.
	 */
	private void handleTextMessage(DoctorHxHistoryListInfo message,
			ViewHolder holder, int position) {
		holder.tv.setText(message.getContent(),
				TextView.BufferType.SPANNABLE);
	}

	/**
	 * For the user's own pictures, the percentage label and progress bar are hidden and a default
	 * image is set first, so something shows until ImgUtils.loadImage delivers the file URL. The
	 * progress bar is tagged with the row position.
	 */
	private void handleImageMessage(DoctorHxHistoryListInfo message,
			ViewHolder holder, int position, View convertView) {

		holder.pb.setTag(position);

		if (message.getUser_id().equals(
				MyApplication.getInstance().getUserId_2())) {
			holder.pb.setVisibility(View.GONE);
			holder.tv.setVisibility(View.GONE);
			holder.iv.setImageResource(R.drawable.default_image);
			if (message.getFileurl() != null) {
				showImageView(holder.iv, message);
			}
		}
		String filePath = message.getFileurl();
		// Whether or not the URL names an existing local file, the same loader is called with it.
		if (filePath != null && new File(filePath).exists()) {
			showImageView(holder.iv, message);
		} else {

			showImageView(holder.iv, message);
		}

	}

	/**
	 * The single entry point for picture loading; it passes the entry's file URL, which may be
	 * null, straight to ImgUtils.loadImage.
	 */
	private void showImageView(
			ImageView iv,
			DoctorHxHistoryListInfo doctorHxHistoryListInfo) {
		ImgUtils.loadImage(doctorHxHistoryListInfo.getFileurl(), iv);

	}

	private void handleVoiceMessage(DoctorHxHistoryListInfo message,
			ViewHolder holder, int position, View convertView) {

	}

}
