/*
 * Two-pane picker: the left ListView lists category names and the right one lists the items of the
 * chosen category, and a tap toggles an item. checkState has the same shape as the items array and
 * lives in the outer view, so every RightAdapter shares it and choices survive switching
 * categories. Each toggle rewrites the comma-joined summary in tv_content. In single-select mode
 * each tap reports checkState to the callback at once; in multi-select mode the OK and Cancel
 * buttons report instead. The constructor runs init before selectDefault because selectDefault
 * uses both adapters.
 */
package com.rentezo.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.aikkangdoctor.activity.R;

import java.util.Arrays;

public class CategoryList extends LinearLayout {
	private Context mContext;
	private LayoutInflater mInflater;
	private ListView mLeftList;
	private ListView mRightList;
	private String[] mLeftData;
	/**
	 * Passed to LeftAdapter, whose rows keep their icon hidden.
	 */
	private int[] mLeftImages;
	/**
	 * One array of item names per category; mRightData[i] is the list shown when left row i is
	 * chosen.
	 */
	private String[][] mRightData;
	private LeftAdapter mLeftAdapter;

	/**
	 * Binds category names and draws the row at mPosition highlighted (blue text on white); all
	 * other rows are black on grey.
	 */
	class LeftAdapter extends BaseAdapter {
		private Context mContext;
		private String[] datas;
		private int[] images;
		private LayoutInflater mInflater;
		private int mPosition;

		public LeftAdapter(Context con, String[] data, int[] images) {
			// -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
			mPosition = -1;
			mContext = con;
			datas = data;
			this.images = images;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return datas.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the category name.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.view_categorylist_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.img_icon);
				holder.textView = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.layout_content);
				holder.imgCheck = (ImageView) convertView
						.findViewById(R.id.img_check);
				holder.imgRight = (ImageView) convertView
						.findViewById(R.id.img_right);

				// Left rows show the right arrow and hide the checkbox; the right list does the
				// reverse.
				holder.imgCheck.setVisibility(View.GONE);
				holder.imgRight.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both colours are set on every bind because a recycled row still carries the colours
			// of the row it showed before.
			if (mPosition == position) {
				holder.textView.setTextColor(Color.parseColor("#ff4eb3e1"));
				holder.layout.setBackgroundColor(Color.WHITE);
			} else {
				holder.textView.setTextColor(Color.BLACK);
				holder.layout.setBackgroundColor(Color.parseColor("#F1F1F1"));
			}
			holder.textView.setText(datas[position]);
			holder.imageView.setVisibility(View.GONE);
			return convertView;
		}

		private class ViewHolder {
			public ImageView imageView;
			public ImageView imgCheck;
			public ImageView imgRight;
			public LinearLayout layout;
			public TextView textView;
		}

		/**
		 * Takes effect at the next rebind; callers here follow it with notifyDataSetInvalidated.
		 */
		public void setSelectedPosition(int position) {
			mPosition = position;
		}
	}

	/**
	 * Shows the items of one category, mData[mPosition], and reads and toggles the outer
	 * checkState at [mPosition][row].
	 */
	class RightAdapter extends BaseAdapter {
		private Context mContext;
		private String[][] mData;
		private LayoutInflater mInflater;
		private int mPosition;

		public int getGroup() {
			return mPosition;
		}

		/**
		 * Only invalidates the outer view; getCount and getView read mPosition again at the next
		 * bind.
		 */
		public void setGroup(int group) {
			this.mPosition = group;
			CategoryList.this.invalidate();
		}

		public RightAdapter(Context con, String[][] datas, int position) {
			mContext = con;
			mData = datas;
			this.mPosition = position;
			mInflater = LayoutInflater.from(con);
			initAdapter();
		}

		private void initAdapter() {
		}

		@Override
		public int getCount() {
			// mPosition must be a valid category index into mData.
			return mData[mPosition].length;
		}

		@Override
		public Object getItem(int position) {
			return mData[mPosition][position];
		};

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.view_categorylist_item, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.img_icon);
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.layout_content);
				holder.imgCheck = (ImageView) convertView
						.findViewById(R.id.img_check);
				holder.imgRight = (ImageView) convertView
						.findViewById(R.id.img_right);

				holder.imgRight.setVisibility(View.GONE);
				holder.imageView.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ViewHolder hold = holder;
			hold.textView.setText(mData[mPosition][position]);
			// The checkbox appears only in multi-select mode; in single-select mode the text
			// colour alone shows the state.
			if (mMutilSelected) {
				hold.imgCheck.setVisibility(View.VISIBLE);
			} else {
				hold.imgCheck.setVisibility(View.GONE);
			}

			// Both branches are needed because recycled rows keep the previous row's colour and
			// icon.
			if (checkState[mPosition][position]) {
				hold.textView.setTextColor(Color.parseColor("#ff4eb3e1"));
				hold.imgCheck.setImageResource(R.drawable.dx_checkbox_on);
			} else {
				hold.textView.setTextColor(Color.BLACK);
				hold.imgCheck.setImageResource(R.drawable.dx_checkbox_off);
			}
			holder.layout.setBackgroundColor(Color.WHITE);

			// Set again on every bind, replacing the old listener, so a recycled row toggles the
			// entry for the position it now shows.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					NBSEventTrace.onClickEvent(arg0);
					// Updates this row in place instead of rebinding the whole list.
					checkState[mPosition][position] = !checkState[mPosition][position];
					if (checkState[mPosition][position]) {
						hold.textView
								.setTextColor(Color.parseColor("#ff4eb3e1"));
						hold.imgCheck.setImageResource(R.drawable.dx_checkbox_on);
					} else {
						hold.textView.setTextColor(Color.BLACK);
						hold.imgCheck.setImageResource(R.drawable.dx_checkbox_off);
					}
					setContent();
					// Single-select reports at once, while multi-select waits for OK. Earlier
					// checks are never cleared, so checkState can hold several true entries in
					// either mode.
					if (mCallBack != null && !mMutilSelected) {
						mCallBack.OnOKListener(checkState);
					}
				}
			});
			return convertView;
		}

		private void setContent() {
			String sValue = "";
			// Walks the categories and then the items in order. If mRightData[0][1]="x" and
			// mRightData[2][0]="y" are checked, the summary is "x,y".
			for (int i = 0; i < checkState.length; i++) {
				for (int j = 0; j < checkState[i].length; j++) {
					if (checkState[i][j]) {
						if (!sValue.equals(""))
							sValue += ",";
						sValue += mRightData[i][j];
					}
				}
			}
			tv_content.setText(sValue);
		}

		private class ViewHolder {
			public ImageView imageView;
			public ImageView imgCheck;
			public ImageView imgRight;
			public LinearLayout layout;
			public TextView textView;
		}
	}

	private AdapterView.OnItemClickListener mRightOnListener = null;
	private Button btnOk;
	private Button btnCancel;
	private LinearLayout layoutButton;
	private Boolean mMutilSelected = false;
	private CategoryListCallBack mCallBack = null;
	/**
	 * Row lengths match mRightData; checkState[i][j] is true while item j of category i is
	 * checked.
	 */
	private boolean checkState[][];
	private TextView tv_content;
	private String mHint;

	public interface CategoryListCallBack {
		public void OnOKListener(boolean[][] checkState);

		public void OnCancelListener();
	}

	/**
	 * Tapping left row i indexes items[i], so items needs at least as many groups as cats has
	 * entries.
	 */
	public CategoryList(Context con, String[] cats, int[] catImgs,
			String[][] items, CategoryListCallBack callback) {
		super(con);
		this.mContext = con;
		this.mInflater = LayoutInflater.from(con);
		this.mLeftData = cats;
		this.mLeftImages = catImgs;
		this.mRightData = items;
		this.mCallBack = callback;
		init();
		selectDefault();
	}

	public void setHint(String hint) {
		this.mHint = hint;
		tv_content.setHint(mHint);
	}

	public Boolean getmMutilSelected() {
		return mMutilSelected;
	}

	/**
	 * Shows the OK/Cancel bar only in multi-select mode; right-list rows pick up the checkbox
	 * change at their next bind.
	 */
	public void setmMutilSelected(Boolean mMutilSelected) {
		this.mMutilSelected = mMutilSelected;
		if(mMutilSelected)
			layoutButton.setVisibility(VISIBLE);
		else
			layoutButton.setVisibility(GONE);
	}

	private void init() {
		View view = mInflater.inflate(R.layout.view_categorylist, null);
		addView(view);
		this.mLeftList = (ListView) view.findViewById(R.id.lv_left);
		this.mRightList = (ListView) view.findViewById(R.id.lv_right);
		this.btnOk = (Button) view.findViewById(R.id.btn_ok);
		this.btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		layoutButton = (LinearLayout)view.findViewById(R.id.Layout_button);
		layoutButton.setVisibility(GONE);
		tv_content = (TextView) view.findViewById(R.id.tv_content);

		// Built before any adapter, because RightAdapter.getView reads it.
		checkState = new boolean[mRightData.length][];
		for (int i = 0; i < mRightData.length; i++) {
			checkState[i] = new boolean[mRightData[i].length];
			Arrays.fill(checkState[i], false);
		}

		mLeftAdapter = new LeftAdapter(mContext, mLeftData, mLeftImages);
		mLeftList.setAdapter(mLeftAdapter);

		// Starts on category 0, which matches selectDefault.
		mRightAdapter = new RightAdapter(mContext, mRightData, 0);
		mRightList.setAdapter(mRightAdapter);

		mLeftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mLeftAdapter.setSelectedPosition(position);
				mLeftAdapter.notifyDataSetInvalidated();
				// A fresh adapter is made for each choice; checks in other categories stay because
				// checkState belongs to the outer view.
				mRightAdapter = new RightAdapter(mContext, mRightData, position);
				mRightList.setAdapter(mRightAdapter);
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NBSEventTrace.onClickEvent(arg0);
				if (mCallBack != null) {
					mCallBack.OnOKListener(checkState);
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NBSEventTrace.onClickEvent(arg0);
				if (mCallBack != null) {
					mCallBack.OnCancelListener();
				}
			}
		});
	}

	private RightAdapter mRightAdapter;

	/**
	 * Highlights left row 0. The right adapter already shows group 0 from init, so setGroup(0)
	 * only triggers a redraw.
	 */
	private void selectDefault() {
		mLeftAdapter.setSelectedPosition(0);
		mLeftAdapter.notifyDataSetInvalidated();
		mRightAdapter.setGroup(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Touches that reach this view are routed by horizontal half: the left half goes to the
		// category list and the right half to the item list.
		if (x < this.getWidth() / 2) { // 点击在左侧ListView上
			return mLeftList.onTouchEvent(event);
		} else {
			return mRightList.onTouchEvent(event);
		}
	}
}
