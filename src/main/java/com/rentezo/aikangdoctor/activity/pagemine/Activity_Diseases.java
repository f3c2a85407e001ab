/*
 * Lets the user pick any number of diseases from a two-pane list: the left pane lists disease
 * groups and the right pane lists the diseases of the highlighted group, each with a checkbox.
 * Previously chosen ids come in through the application's "Diseases" parameter, the groups are
 * fetched from the server, and a jagged boolean grid parallel to the fetched groups holds every
 * check mark. Each toggle rebuilds comma-joined id and name strings and shows the names in the
 * title. The OK button hands them back through "SelectDiseases" with result code 2004, while back
 * closes without setting either.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.CodeName;
import com.rentezo.model.DiseaseType;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Activity_Diseases extends Activity {

	private MyApplication myApp;
	private TextView tv_title;
	private ImageView iv_back;
	private Button btn_ok;

	private ListView lv_left, lv_right;
	/**
	 * Group list as parsed from the server; it is replaced wholesale in OnSuccess, and both
	 * adapters see the new list because they are built after that assignment.
	 */
	private List<DiseaseType> m_data = new ArrayList<DiseaseType>();
	private LeftAdapter mLeftAdapter;
	private RightAdapter mRightAdapter;

	/**
	 * Comma-joined ids and names of the checked diseases; they start as the incoming selection and
	 * are rebuilt from checkState on every toggle, so until the first toggle OK returns the
	 * incoming values unchanged, or null if none were passed.
	 */
	private String diseaseIds, diseaseNames;
	/**
	 * checkState[g][d] is true when disease d of group g is checked; row g has exactly as many
	 * cells as group g has diseases, so indexes line up with m_data.
	 */
	private boolean[][] checkState;
	private ProgressDialog mProgressDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_disease);
		myApp = (MyApplication) getApplication();
		InitView();
		initData();
	}

	private void initData() {
		CodeName codeName = (CodeName) myApp.getParam("Diseases");
		if (codeName != null) {
			diseaseIds = codeName.getCode();
			diseaseNames = codeName.getName();
		}
		mProgressDlg = ProgressDialog.show(this, "", "获取疾病中...");
		MyApi.api_base_getDeseaseGroupAndList(Activity_Diseases.this,
				new MyApi.APICallBack() {

					@Override
					public void OnSuccess(int statusCode, String content) {
						mProgressDlg.dismiss();
						m_data = Parseutil.ParseDiseaseType(content);
						// The grid must be sized before the adapters are created because
						// RightAdapter reads it in getView; each row length comes from that
						// group's disease list, and new boolean arrays already start false.
						checkState = new boolean[m_data.size()][];
						for (int i = 0; i < m_data.size(); i++) {
							checkState[i] = new boolean[m_data.get(i)
									.getDiseases().size()];
							Arrays.fill(checkState[i], false);
						}
						// Check marks are preset only when a previous selection was passed in;
						// otherwise every cell stays false.
						if (diseaseIds != null) {
							setDefalut();
						}
						mLeftAdapter = new LeftAdapter(Activity_Diseases.this,
								m_data);
						lv_left.setAdapter(mLeftAdapter);
						mRightAdapter = new RightAdapter(Activity_Diseases.this,
								m_data, 0);
						lv_right.setAdapter(mRightAdapter);
						// Highlights the first group, matching the RightAdapter that was just
						// created showing group 0.
						mLeftAdapter.setSelectedPosition(0);
					}

					private void setDefalut() {
						// Example: diseaseIds "12,30" splits into "12" and "30", and each is
						// compared with every disease id in every group; every match is checked,
						// so an id present in two groups checks both cells, and an id with no
						// match checks nothing.
						String[] ids = diseaseIds.split(",");
						for (int i = 0; i < ids.length; i++) {
							for (int j = 0; j < m_data.size(); j++) {
								for (int k = 0; k < m_data.get(j).getDiseases()
										.size(); k++) {
									if (m_data.get(j).getDiseases().get(k)
											.getDiseaseId().equals(ids[i])) {
										checkState[j][k] = true;
									}
								}
							}
						}
					}

					@Override
					public void OnFailure(int statusCode, String message) {
						// On failure no adapter is set, so both panes stay empty.
						mProgressDlg.dismiss();
						AbToastUtil.showToast(Activity_Diseases.this, message);
					}
				});
	}

	private void InitView() {

		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.img_back);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		lv_left = (ListView) findViewById(R.id.lv_left);
		lv_right = (ListView) findViewById(R.id.lv_right);

		lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Moves the highlight and switches the right pane to that group; check marks
				// survive the switch because they live in checkState, not in the adapter.
				mLeftAdapter.setSelectedPosition(position);
				mRightAdapter.setGroup(position);
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				CodeName result = new CodeName();
				result.setCode(diseaseIds);
				result.setName(diseaseNames);
				myApp.setParam("SelectDiseases", result);
				// The chosen values travel through the application parameter store, so the Intent
				// is empty and the caller must read "SelectDiseases" after seeing result code
				// 2004.
				setResult(2004, intent);
				finish();
				overridePendingTransition(R.anim.slide_in_from_left,
						R.anim.slide_out_to_right);
			}
		});

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes without setResult and without touching "SelectDiseases", so the caller
				// keeps its previous selection.
				finish();
				overridePendingTransition(R.anim.slide_in_from_left,
						R.anim.slide_out_to_right);
			}
		});
	}

	/**
	 * Adapter for the group pane; mPosition is the highlighted row, with -1 meaning none until
	 * setSelectedPosition is called.
	 */
	class LeftAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;
		private int mPosition = -1;
		private List<DiseaseType> datas;
		private int last_item;

		public LeftAdapter(Context con, List<DiseaseType> data) {
			mContext = con;
			datas = data;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {

			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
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
				holder.imgCheck.setVisibility(View.GONE);
				holder.imgRight.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The highlighted row gets blue text on white, the others black text on light grey, so
			// the selected group blends into the white right pane.
			if (mPosition == position) {
				holder.textView.setTextColor(Color.parseColor("#ff4eb3e1"));
				holder.layout.setBackgroundColor(Color.WHITE);
			} else {
				holder.textView.setTextColor(Color.BLACK);
				holder.layout.setBackgroundColor(Color.parseColor("#F1F1F1"));
			}
			holder.textView.setText(datas.get(position).getMasterName());
			holder.imageView.setVisibility(View.GONE);
			return convertView;
		}

		private class ViewHolder {
			public TextView textView;
			public ImageView imageView, imgCheck, imgRight;
			public LinearLayout layout;
		}

		/**
		 * Redraws every row so the old highlight is cleared as the new one is drawn.
		 */
		public void setSelectedPosition(int position) {
			mPosition = position;
			notifyDataSetChanged();
		}
	}

	/**
	 * Adapter for the disease pane; mPosition is the index of the group whose diseases are shown,
	 * not a row index.
	 */
	private class RightAdapter extends BaseAdapter {
		private int mPosition;
		private LayoutInflater mInflater;
		private Context mContext;
		private List<DiseaseType> mData;

		public int getGroup() {
			return mPosition;
		}

		public void setGroup(int group) {
			mPosition = group;
			notifyDataSetChanged();
		}

		public RightAdapter(Context con, List<DiseaseType> datas, int position) {
			mContext = con;
			mData = datas;
			mPosition = position;
			mInflater = LayoutInflater.from(con);
			initAdapter();
		}

		private void initAdapter() {

		}

		@Override
		public int getCount() {
			// Returns 0 when the group index is out of range, for example when the server returned
			// no groups and mPosition is still the initial 0.
			return mPosition < mData.size() ? mData
					.get(mPosition).getDiseases().size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mData.get(mPosition).getDiseases()
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;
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

			// A final copy lets the click listener below update this row's views directly, without
			// a notifyDataSetChanged pass.
			final ViewHolder hold = holder;
			holder.textView.setText(mData.get(mPosition).getDiseases()
					.get(position).getDiseaseName());
			holder.imgCheck.setVisibility(View.VISIBLE);
			if (checkState[mPosition][position]) {
				holder.textView.setTextColor(Color.parseColor("#ff4eb3e1"));
				holder.imgCheck.setImageResource(R.drawable.dx_checkbox_on);
			} else {
				holder.textView.setTextColor(Color.BLACK);
				holder.imgCheck.setImageResource(R.drawable.dx_checkbox_off);
			}
			holder.layout.setBackgroundColor(Color.WHITE);
			// The listener is reattached on every bind, so a recycled row always toggles the
			// disease it now shows; mPosition is read at click time, which is the group on screen.
			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					checkState[mPosition][position] = !checkState[mPosition][position];
					if (checkState[mPosition][position]) {
						hold.textView
								.setTextColor(Color.parseColor("#ff4eb3e1"));
						hold.imgCheck.setImageResource(R.drawable.dx_checkbox_on);
					} else {
						hold.textView.setTextColor(Color.BLACK);
						hold.imgCheck
								.setImageResource(R.drawable.dx_checkbox_off);
					}
					setContent();
				}
			});
			return convertView;
		}

		/**
		 * Rebuilds both strings from the whole grid in group-then-row order, not click order.
		 * Example: with cells [0][1] and [2][0] checked, the ids are disease 1 of group 0, a
		 * comma, then disease 0 of group 2. Commas go only between entries, so with nothing
		 * checked both strings and the title become empty.
		 */
		private void setContent() {
			diseaseNames = "";
			diseaseIds = "";
			for (int i = 0; i < checkState.length; i++) {
				for (int j = 0; j < checkState[i].length; j++) {
					if (checkState[i][j]) {
						if (!diseaseNames.equals("")) {
							diseaseNames += ",";
						}
						diseaseNames += m_data.get(i).getDiseases()
								.get(j).getDiseaseName();
						if (!diseaseIds.equals("")) {
							diseaseIds += ",";
						}
						diseaseIds += m_data.get(i).getDiseases()
								.get(j).getDiseaseId();
					}
				}
			}
			tv_title.setText(diseaseNames);
		}

		private class ViewHolder {
			public TextView textView;
			public LinearLayout layout;
			public ImageView imageView, imgCheck, imgRight;
		}
	}
}
