/*
 * Shows community topics as rows with author, text, counts, time, head image and an optional grid
 * of pictures, and handles three kinds of tap. Tapping the praise area opens login when no user id
 * is stored, otherwise it sends a praise request through MyApi. The callback updates the topic in
 * the shared list and calls notifyDataSetChanged, so the row redraws from the data with the new
 * icon and count. Tapping a picture opens the pager at that picture, and tapping the row opens the
 * comment screen with the topic's fields.
 */
package com.rentezo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.image.AbImageLoader;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.Activity_Comment;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.main.DoctorLoginActivity;
import com.rentezo.aikangdoctor.activity.main.ImagePagerActivity;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.Topiclist;
import com.rentezo.util.ImageList;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.rentezo.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyListviewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<Topiclist> mData;
	private AbImageLoader abImageLoader;
	private MyApplication myApp;
	private AbHttpUtil abHttp;

	public MyListviewAdapter(Context context, ArrayList<Topiclist> arrayList) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		mData = arrayList;
		this.abImageLoader = new AbImageLoader(context);
		// The context must be an Activity, or this cast throws ClassCastException; the praise
		// click handler repeats the same cast.
		this.myApp = (MyApplication) ((Activity) context).getApplication();
		abHttp = AbHttpUtil.getInstance(context);

	}

	public int getCount() {
		// The list must be non-null; unlike a null check, this throws on a null list.
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.doctor_listitem_communtiy,
					null);

			holder = new ViewHolder();
			holder.tv_community_username = (TextView) convertView
					.findViewById(R.id.tv_community_username);

			holder.tv_community_content = (TextView) convertView
					.findViewById(R.id.tv_community_content);

			holder.tv_commentNum = (TextView) convertView
					.findViewById(R.id.tv_commentNum);
			holder.tv_praiseNum = (TextView) convertView
					.findViewById(R.id.tv_praiseNum);
			holder.tv_commenttime = (TextView) convertView
					.findViewById(R.id.tv_item_time);
			holder.img_community_userhead = (ImageView) convertView
					.findViewById(R.id.img_community_userhead);
			holder.gridView = (NoScrollGridView) convertView
					.findViewById(R.id.gridView_NoScrollGridView);
			holder.img_praise = (LinearLayout) convertView
					.findViewById(R.id.tv_praise_linearlayout);
			holder.tv_praise = (ImageView) convertView
					.findViewById(R.id.praise_imageView2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Topiclist topiclist = mData.get(position);
		// The plain icon is set first because rows are recycled; without it a row reused from a
		// praised topic would keep the filled icon. The praise flag must be non-null, and only "1"
		// counts as praised.
		holder.tv_praise.setImageResource(R.drawable.topic_icon_great);
		if (topiclist.getHasPraise().equals("1")) {
			holder.tv_praise.setImageResource(R.drawable.topic_icon_great_has);
		}
		// Null, empty text and the literal text "null" all count as having no nickname and show a
		// fixed placeholder name.
		if (topiclist.getNickName() != null
				&& !"".equals(topiclist.getNickName())
				&& !"null".equals(topiclist.getNickName())) {
			holder.tv_community_username.setText(topiclist.getNickName());
		} else {

			holder.tv_community_username.setText("匿名");
		}

		holder.tv_community_content.setText(topiclist.getContent());

		holder.tv_commentNum.setText(topiclist.getCommentNum());
		holder.tv_praiseNum.setText(topiclist.getPraiseNum());

		// The time text needs at least 16 characters: it keeps characters 0 to 9 and 11 to 15, so
		// a value shaped "yyyy-MM-dd HH:mm:ss" shows as "yyyy-MM-dd HH:mm", dropping the separator
		// at index 10 and the seconds. Shorter text throws StringIndexOutOfBoundsException.
		holder.tv_commenttime.setText(topiclist.getDateTime().substring(0, 10)
				+ " " + topiclist.getDateTime().substring(11, 16));
		final ViewHolder holder1 = holder;
		holder.img_praise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				myApp = (MyApplication) ((Activity) context).getApplication();
				// An empty user id is taken to mean nobody is logged in, so the tap goes to the
				// login screen instead of the server.
				if (myApp.getUserId_2().equals("")) {
					Intent intent_quit = new Intent(context,
							DoctorLoginActivity.class);
					context.startActivity(intent_quit);
				} else {
					// Type 0 asks to add a praise; the stored praise count must parse as an int
					// here.
					praiseOrNo(topiclist.getRecordId(), 0, holder1,
							Integer.parseInt(topiclist.getPraiseNum()),
							position);
					// Disabling the praise area blocks repeat taps while the request is pending;
					// both callbacks turn it back on.
					holder1.img_praise.setClickable(false);

				}

			}

		});
		// The grid is hidden when the image list is null or empty, so a recycled row cannot keep
		// showing an earlier topic's pictures.
		if (topiclist.getImageLists() != null
				&& topiclist.getImageLists().size() > 0) {
			holder.gridView.setVisibility(View.VISIBLE);
			holder.gridView.setAdapter(new MyGridAdapter(
					topiclist.getImageLists(), context));
			// The position in this listener is the tapped picture's index in the grid, not the
			// row's position, and becomes the pager's starting index.
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					imageBrower(position, topiclist.getImageLists());

				}
			});
		} else {
			holder.gridView.setVisibility(View.GONE);
		}

		ImgUtils.loadDocAvator(topiclist.getHeadImg(),
				holder.img_community_userhead);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent(context, Activity_Comment.class);
				intent.putExtra("comment_urls", topiclist.getHeadImg());
				intent.putExtra("user_name", topiclist.getUserName());
				intent.putExtra("comment_content", topiclist.getContent());
				intent.putExtra("comment_recordid", topiclist.getRecordId());
				intent.putExtra("comment_time", topiclist.getDateTime());
				ArrayList<ImageList> imageList = topiclist.getImageLists();
				intent.putExtra("comment_image_list", imageList);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Sends a praise (type 0) or a withdrawal (type 1) for record reid as the current user. On
	 * status "1" it changes the topic at position in mData, not the holder's text views, and calls
	 * notifyDataSetChanged so the redraw reads the new values. On any other status, only the
	 * already-praised message triggers a call with type 1, so tapping a praised topic takes the
	 * praise back; other messages are dropped.
	 */
	private void praiseOrNo(final String reid, final int type,
			final ViewHolder holder, final int num, final int position) {
		Log.i("Praise", reid + ":" + type);
		MyApi.api_communty_praise_topic(context, reid, myApp.getUserId_2(),
				type + "", new MyApi.APICallBack() {

					@Override
					public void OnSuccess(int statusCode, String content) {
						// The praise area is re-enabled before the reply is parsed, so malformed
						// JSON cannot leave it locked.
						holder.img_praise.setClickable(true);
						try {
							JSONObject result = NBSJSONObjectInstrumentation.init(content);
							if (result.getString("status").equals("1")) {
								if (type == 0) {
									// The new count comes from this topic's stored count, so "12"
									// becomes "13". That text must parse as an int.
									Topiclist top = mData.get(position);
									top.setHasPraise("1");
									String s = (Integer.parseInt(top
											.getPraiseNum()) + 1) + "";
									top.setPraiseNum(s + "");
									notifyDataSetChanged();
								} else {
									// Taking the praise back lowers the stored count by one,
									// for example "13" becomes "12".
									Topiclist top = mData.get(position);
									top.setHasPraise("0");
									String s = (Integer.parseInt(top
											.getPraiseNum()) - 1) + "";
									top.setPraiseNum(s + "");
									notifyDataSetChanged();

								}

							} else {
								// already praised: send the request again to take the praise back
								if (result.getString("message").equals(
										"已经点过赞，不能重复点赞")) {
									praiseOrNo(reid, 1, holder, num,
											position);
								}
							}
						} catch (JSONException e) {

							// On a JSON error the topic's count and icon stay as they were.
							e.printStackTrace();
						}
					}

					@Override
					public void OnFailure(int statusCode, String content) {
						// On failure the response content is shown as a toast and the praise area
						// can be tapped again.
						Parseutil.showToast(context, content);
						holder.img_praise.setClickable(true);
					}
				});
	}

	private static class ViewHolder {

		TextView tv_community_username;
		TextView tv_community_content;
		TextView tv_commentNum;
		TextView tv_praiseNum;

		TextView tv_commenttime;
		NoScrollGridView gridView;
		ImageView img_community_userhead;
		LinearLayout img_praise;
		ImageView tv_praise;
	}

	/**
	 * Copies each image's URL into a String array in list order, so the tapped grid index points
	 * at the same picture in the array sent as image_urls.
	 */
	private void imageBrower(int position, ArrayList<ImageList> arrayList) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		List<String> data = new ArrayList<String>();
		for (int i = 0; i < arrayList.size(); i++) {
			data.add(arrayList.get(i).getImageUrl());
		}
		String[] URL = data.toArray(new String[data.size()]);
		intent.putExtra("image_urls", URL);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}
}
