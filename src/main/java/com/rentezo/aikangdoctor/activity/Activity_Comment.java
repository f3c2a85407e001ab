/*
 * Shows one topic together with its comments. The header fields are filled from intent extras only
 * when "comment_content" is present; otherwise the avatar is hidden and the text views keep their
 * layout contents. An optional serializable list of pictures fills a grid, and tapping a picture
 * opens ImagePagerActivity at that index. The comment list is fetched once in onCreate by record
 * id and replaces the backing list, which the adapter holds by reference.
 */
package com.rentezo.aikangdoctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.adapter.MyGridAdapter;
import com.rentezo.aikangdoctor.activity.main.ImagePagerActivity;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.Comment;
import com.rentezo.util.ImageList;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.Parseutil;
import com.rentezo.util.StringUtil;
import com.rentezo.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题评论: shows a topic (author, text, time and pictures, as the list row passed them in the
 * extras) and its comments from getTopicCommentList. A hot topic passes only
 * "comment_recordid", so its header stays empty.
 */
public class Activity_Comment extends AbActivity implements View.OnClickListener {

	private MyApplication myApp;
	private AbHttpUtil abHttp;
	/**
	 * Id of the topic whose comments are requested; it is appended directly to the comment URL.
	 */
	private String recordId;

	private ListView listView;
	private CommentAdapter adapter;
	/**
	 * Shared with CommentAdapter by reference, so getComments refills it in place and only needs
	 * to notify the adapter.
	 */
	private ArrayList<Comment> comments = new ArrayList<Comment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_comment);
		myApp = (MyApplication) getApplication();
		abHttp = AbHttpUtil.getInstance(this);

		Intent intent = getIntent();
		recordId = intent.getStringExtra("comment_recordid");

		findViewById(R.id.img_back).setOnClickListener(this);

		ImageView img_user = (ImageView) findViewById(R.id.img_comment_userimg);
		TextView tv_name = (TextView) findViewById(R.id.tv_comment_username);
		TextView tv_content = (TextView) findViewById(R.id.tv_comment_content);
		TextView tv_time = (TextView) findViewById(R.id.tv_comment_time);
		NoScrollGridView gridView = (NoScrollGridView) findViewById(R.id.gridView_NoScrollGridView_comment);

		if (intent.hasExtra("comment_content")) {
			ImgUtils.loadDocAvator(intent.getStringExtra("comment_urls"), img_user);
			tv_name.setText(StringUtil.getString(intent.getStringExtra("user_name")));
			tv_content.setText(StringUtil.getString(intent.getStringExtra("comment_content")));
			// Server times carry a "T" between the date and the time; replacing it with a space
			// shows the two separated by a blank.
			tv_time.setText(StringUtil.getString(intent.getStringExtra("comment_time")).replace("T", " "));
		} else {
			img_user.setVisibility(View.GONE);
		}

		// The extra is read through an unchecked cast. A missing extra gives null, and the grid is
		// then hidden.
		@SuppressWarnings("unchecked")
		final ArrayList<ImageList> imageList = (ArrayList<ImageList>) intent.getSerializableExtra("comment_image_list");
		if (imageList != null && imageList.size() > 0) {
			gridView.setVisibility(View.VISIBLE);
			gridView.setAdapter(new MyGridAdapter(imageList, this));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// imageList is final so that the click listener can capture it.
					imageBrower(position, imageList);
				}
			});
		} else {
			gridView.setVisibility(View.GONE);
		}

		listView = (ListView) findViewById(R.id.listView_comment);
		adapter = new CommentAdapter(this, comments);
		listView.setAdapter(adapter);

		getComments();
	}

	private void getComments() {
		// The record id is put at the end of the path with no separator added here.
		String url = MyApplication.URL_MAIN + MyApplication.GET_COMMUNITY_COMMENT + recordId;
		abHttp.headget(url, null, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Parseutil.showToast(Activity_Comment.this, content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// Clears the list before adding, so a repeated load replaces the comments rather
				// than appending to them.
				comments.clear();
				comments.addAll(Parseutil.ParseComment(content));
				adapter.notifyDataSetChanged();
			}
		}, myApp.getAccess_token());
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			break;
		default:
			break;
		}
	}

	/**
	 * Collects the URLs in grid order so that the index passed matches the tapped cell. For
	 * example, tapping the second of three pictures opens the pager at index 1 with a three-entry
	 * array.
	 */
	private void imageBrower(int position, ArrayList<ImageList> arrayList) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		List<String> data = new ArrayList<String>();
		for (int i = 0; i < arrayList.size(); i++) {
			data.add(arrayList.get(i).getImageUrl());
		}
		intent.putExtra("image_urls", data.toArray(new String[data.size()]));
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	/**
	 * Binds comment rows through a holder kept in the row tag, so recycled rows skip the view
	 * lookups.
	 */
	private class CommentAdapter extends BaseAdapter {
		private Context mContext;
		private List<Comment> mData;

		public CommentAdapter(Context context, List<Comment> data) {
			mContext = context;
			mData = data;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listviewitem_comment, null);
				holder = new ViewHolder();
				holder.img_head = (ImageView) convertView.findViewById(R.id.img_comment_userimg);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_comment_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
				holder.tv_body = (TextView) convertView.findViewById(R.id.tv_comment_bady);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Comment comment = mData.get(position);
			ImgUtils.loadDocAvator(comment.getHeadImg(), holder.img_head);
			// 昵称为空时显示匿名，与话题列表一致
			String name = StringUtil.isEmpty(comment.getNickName()) ? "匿名" : comment.getNickName();
			holder.tv_name.setText(name);
			// Uses the same T-to-space conversion as the header time.
			holder.tv_time.setText(StringUtil.getString(comment.getDateTime()).replace("T", " "));
			holder.tv_body.setText(StringUtil.getString(comment.getContent()));
			return convertView;
		}

		private class ViewHolder {
			ImageView img_head;
			TextView tv_name;
			TextView tv_time;
			TextView tv_body;
		}
	}
}
