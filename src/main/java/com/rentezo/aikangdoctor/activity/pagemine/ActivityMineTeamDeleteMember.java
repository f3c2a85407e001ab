/*
 * Shows the members of the team stored under the "TeamInfo" app parameter whom the current user
 * may remove, lets the user tick them, and after a confirm dialog sends the ticked doctor ids to
 * the server. initData works out the user's role and fills m_Data, which the adapter shares.
 * mSelected is sized to m_Data afterwards and kept in step with it, index for index, by the row
 * toggles. saveSetting and deleteMembers both rebuild the comma-joined id list from those two
 * arrays. On success the team id is stored back under "TeamId" and the screen finishes with result
 * 1.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ab.activity.AbActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.RO.RO_TeamInfo;
import com.rentezo.model.RO.RO_TeamMember;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.rentezo.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的团队设置 移除成员
 * 
 */
public class ActivityMineTeamDeleteMember extends AbActivity implements
		View.OnClickListener {

	private MyAdapter m_Adapter;
	private ListView lv_member;
	/**
	 * Rows the adapter shows. The same list object is handed to MyAdapter, so filling it and
	 * calling notifyDataSetChanged is enough to refresh the list.
	 */
	private List<RO_TeamMember> m_Data = new ArrayList<RO_TeamMember>();

	private TextView tv_save;

	private AlertDialog dialog;

	private String mTeamId = "";

	/**
	 * Tick state per row, parallel to m_Data by index. It is created in initData once m_Data is
	 * filled.
	 */
	private boolean[] mSelected;
	private MyApplication myApp;

	private RO_TeamInfo mTeamInfo;
	/**
	 * Member type of the current user as a numeric string. It is "1" for the team manager;
	 * otherwise it is copied from the user's own entry in the member list.
	 */
	private String mMyUserType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.act_mine_delete_member);
		myApp = (MyApplication) getApplication();
		initView();
		initData();
	}

	private void initView() {
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		TextView tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);
		ImageView img_search = (ImageView) findViewById(R.id.img_search);
		img_search.setOnClickListener(this);
		
		TextView tv_empty = (TextView) findViewById(R.id.tv_empty);
		tv_empty.setText("目前还没有团队成员哦~");

		lv_member = (ListView) findViewById(R.id.lv_members);
		lv_member.setEmptyView((LinearLayout) findViewById(R.id.ll_empty));
		m_Adapter = new MyAdapter(this, m_Data);
		lv_member.setAdapter(m_Adapter);
	}

	/**
	 * Reads the team from app params, so the caller must store "TeamInfo" before starting this
	 * screen.
	 */
	private void initData() {
		mTeamInfo = (RO_TeamInfo) myApp.getParam("TeamInfo");
		mTeamId = mTeamInfo.getId();
		List<RO_TeamMember> member = mTeamInfo.getMember();
		//找到自己身份
		if (!myApp.getUserId_2().equals(mTeamInfo.getManager().getDoctorid())) {
			for (int i = 0; i < member.size(); i++) {
				if (member.get(i).getDoctorid().equals(myApp.getUserId_2())) {
					mMyUserType = member.get(i).getMembertype();
					break;
				}
			}
		} else {
			mMyUserType = "1";
		}
		// Example: the manager gets "1", which is below 2, so every member except the user is
		// listed. Type "2" lists only members whose type is "3". Any other type leaves the list
		// empty, and the empty view shows.
		if (Integer.parseInt(mMyUserType) < 2) {
			//组长可以删除除自己以外的其他成员
			for (int i = 0; i < member.size(); i++) {
				if (!member.get(i).getDoctorid().equals(myApp.getUserId_2())) {
					m_Data.add(member.get(i));
				}
			}
		} else if (Integer.parseInt(mMyUserType) < 3) {
			//副组长可以删除普通成员
			for (int i = 0; i < member.size(); i++) {
				if (member.get(i).getMembertype().equals("3")) {
					m_Data.add(member.get(i));
				}
			}
		}

		// Sized after filling, so index i always refers to m_Data.get(i).
		mSelected = new boolean[m_Data.size()];
		for (int i = 0; i < m_Data.size(); i++) {
			mSelected[i] = false;
		}
		m_Adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.img_back:
			
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			break;
		case R.id.tv_save:
			saveSetting();
			break;
		default:
			break;
		}
	}
	/**
	 * 
	* @Description: 删除操作
	 */
	@SuppressLint("InflateParams")
	private void saveSetting() {
		// For ticked rows with ids 12 and 34 this builds "12,34": the first id goes in without a
		// comma while the string is still empty, and each later id gets a "," prefix. Here it only
		// checks that something is ticked.
		String toBeDeletes = "";
		for (int i = 0; i < mSelected.length; i++) {
			if (mSelected[i]) {
				toBeDeletes += (toBeDeletes.equals("") ? "" : ",")
						+ m_Data.get(i).getDoctorid();
			}
		}
		if (StringUtil.isEmpty(toBeDeletes)) {
			Parseutil.showToast(ActivityMineTeamDeleteMember.this, "请选择要移出的成员");
		} else {
			// Showing first lets AlertDialog install its own layout, which the following
			// setContentView then replaces. In the other order the custom layout would be
			// overwritten.
			dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.getWindow().setContentView(
					R.layout.dialog_team_comfirm_delete);
			dialog.getWindow().findViewById(R.id.tv_OK).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							NBSEventTrace.onClickEvent(v);
							// The dialog is dismissed before the request, so it is gone whether
							// the call succeeds or fails.
							dialog.dismiss();
							deleteMembers();
						}
					});
			dialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							NBSEventTrace.onClickEvent(v);
							dialog.dismiss();
						}
					});
		}
	}

	private void deleteMembers() {
		String toBeDeletes = "";
		for (int i = 0; i < mSelected.length; i++) {
			if (mSelected[i]) {
				toBeDeletes += (toBeDeletes.equals("") ? "" : ",")
						+ m_Data.get(i).getDoctorid();
			}
		}
		// One request carries the team id, the acting user's id and the comma-joined ids of
		// everyone to remove.
		MyApi.api_deleteTeamMember(ActivityMineTeamDeleteMember.this, mTeamId,
				myApp.getUserId_2(), toBeDeletes, new MyApi.APICallBack() {

					@Override
					public void OnSuccess(int statusCode, String content) {
						try {
							JSONObject object = new JSONObject(content);
							String status = object.getString("status");
							// Only status "1" closes the screen. Any other status leaves it open
							// with no message, and unparsable JSON is only printed.
							if (status.equals("1")) {
								Parseutil.showToast(
										ActivityMineTeamDeleteMember.this,
										"移出成功");
								// Hands the team id back through app params alongside result 1.
								myApp.setParam("TeamId", mTeamId);
								setResult(1);
								finish();
								overridePendingTransition(
										R.anim.slide_in_from_right,
										R.anim.slide_out_to_left);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void OnFailure(int statusCode, String message) {
						Parseutil.showToast(ActivityMineTeamDeleteMember.this,
								message);
					}
				});
	}

	/**
	 * Reads rows from the shared m_Data list and writes tick state into the outer mSelected array
	 * by position.
	 */
	private class MyAdapter extends BaseAdapter {
		private Context mContext;
		private List<RO_TeamMember> mData;

		public MyAdapter(Context c, List<RO_TeamMember> data) {
			this.mContext = c;
			this.mData = data;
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final RO_TeamMember item = (RO_TeamMember) getItem(position);
			final int location = position;
			ViewHolder holder = null;
			// Child views are inflated and cached only for a new row; a recycled row reuses the
			// holder kept in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_team_member_1, null);
				holder = new ViewHolder();
				holder.img_avator = (ImageView) convertView
						.findViewById(R.id.img_avator);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_the_title = (TextView) convertView
						.findViewById(R.id.tv_the_title);
				holder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				holder.tv_hospital = (TextView) convertView
						.findViewById(R.id.tv_hospital);
				holder.ll_select = (LinearLayout) convertView
						.findViewById(R.id.ll_select);
				holder.tb_select = (ToggleButton) convertView
						.findViewById(R.id.tb_select);
				holder.tb_select
						.setBackgroundResource(R.drawable.a_check_select_red);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ImgUtils.loadDocAvator(item.getImagepath(), holder.img_avator);
			holder.tv_name.setText(item.getDoctorname());
			// A job title equal to the string "null" is shown blank.
			holder.tv_the_title.setText(item.getJobTitle().equals("null") ? ""
					: item.getJobTitle());
			holder.tv_type.setVisibility(View.GONE);
			holder.tv_hospital.setText(item.getHospital() + " " + item.getDept());
			// a recycled view still carries the listener of its previous position
			holder.tb_select.setOnCheckedChangeListener(null);
			holder.tb_select.setChecked(mSelected[position]);
			// The order matters: clear the old listener, then setChecked, then attach the new one.
			// Otherwise setChecked would fire the old listener and write this row's state into
			// another row's slot.
			holder.tb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// location is captured per binding, so the tick lands in this row's
							// slot.
							mSelected[location] = isChecked;
						}
					});

			return convertView;
		}

		private class ViewHolder {
			public ImageView img_avator;
			public TextView tv_name;
			public TextView tv_the_title;
			public TextView tv_type;
			public TextView tv_hospital;
			public LinearLayout ll_select;
			public ToggleButton tb_select;
		}
	}

	/**
	 * Analytics session tracking, paired with onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
