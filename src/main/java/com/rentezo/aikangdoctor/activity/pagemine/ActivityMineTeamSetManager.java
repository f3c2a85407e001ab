/*
 * Lets the user check team members and sends the doctor ids of the checked rows through
 * MyApi.api_setTeamManager. onCreate reads the team from the application's parameter store under
 * "TeamInfo", so it must be stored there before this activity starts. initData flattens the
 * manager, assistants and normal members into m_Data, wrapping each in a _TeamMember with a
 * selection flag. The adapter's toggles write that flag and saveSetting reads it. A save answered
 * with status "1" stores the team id under "TeamId", returns result code 1 and closes the screen;
 * back returns RESULT_CANCELED.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.RO.RO_TeamInfo;
import com.rentezo.model.RO.RO_TeamMember;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置团队管理员
 */
public class ActivityMineTeamSetManager extends AbActivity implements
	View.OnClickListener {
	
	private ListView lv_member;
	private MyAdapter m_Adapter;
	/**
	 * Rows in display order: manager first, then assistants, then normal members. The list is
	 * shared by reference with m_Adapter.
	 */
	private List<_TeamMember> m_Data = new ArrayList<_TeamMember>();
	
	private MyApplication myApp;
	private RO_TeamInfo teamInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setAbContentView(R.layout.act_mine_team_set_manager);
		myApp = (MyApplication) getApplication();
		teamInfo = (RO_TeamInfo) myApp.getParam("TeamInfo");
		initView();
		initData();
	}
	
	private void initView() {
		((ImageView) findViewById(R.id.img_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_save)).setOnClickListener(this);
		lv_member = (ListView) findViewById(R.id.lv_members);
		m_Adapter = new MyAdapter(this, m_Data);
		lv_member.setAdapter(m_Adapter);
	}
	
	/**
	 * Assistants start selected and all other rows unselected, so saving without changes sends the
	 * current assistants' ids. Rows are appended without clearing, which relies on this running
	 * only once, from onCreate.
	 */
	private void initData() {
		RO_TeamMember manager = teamInfo.getManager();
		List<RO_TeamMember> assisants = teamInfo.getAssistant();
		List<RO_TeamMember> members = teamInfo.getNormalMember();
		_TeamMember item = new _TeamMember();
		item.member = manager;
		m_Data.add(item);
		for(int i=0; i<assisants.size(); i++) {
			_TeamMember aItem = new _TeamMember();
			aItem.member = assisants.get(i);
			aItem.selected = true;
			m_Data.add(aItem);
		}
		for(int i=0; i<members.size(); i++) {
			_TeamMember mItem = new _TeamMember();
			mItem.member = members.get(i);
			m_Data.add(mItem);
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
	 * Joins the doctor ids of selected rows with commas, in list order: selected rows for doctors
	 * 12 and 34 give "12,34". With nothing selected, the string stays empty and is still sent.
	 */
	private void saveSetting() {
		String managers = "";
		for(int i=0; i<m_Data.size(); i++) {
			if(m_Data.get(i).selected) {
				managers += (managers.equals("")?"":",") + m_Data.get(i).member.getDoctorid();
			}
		}
		MyApi.api_setTeamManager(this, teamInfo.getId(), managers, new MyApi.APICallBack() {
			@Override
			public void OnSuccess(int statusCode, String content) {
				try {
					JSONObject json = NBSJSONObjectInstrumentation.init(content);
					// Only status "1" counts as success. Any other status leaves the screen open
					// with no message, and a reply that is not JSON or lacks "status" only has its
					// stack trace printed.
					if(json.getString("status").equals("1")) {
						Parseutil.showToast(ActivityMineTeamSetManager.this, "设置成功");
						myApp.setParam("TeamId", teamInfo.getId());
						setResult(1);
						finish();
						overridePendingTransition(R.anim.slide_in_from_right,
								R.anim.slide_out_to_left);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void OnFailure(int statusCode, String message) {
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);	//umeng
	}
	
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);	//umeng
	}
	
	private class MyAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * Same list as the activity's m_Data, so flag changes made through the toggles are visible
		 * to saveSetting.
		 */
		private List<_TeamMember> mData;
		
		public MyAdapter(Context context, List<_TeamMember> data) {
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
		
		private class ViewHolder {
			public ImageView img_avator;
			public TextView tv_name;
			public TextView tv_the_title;
			public TextView tv_type;
			public TextView tv_hospital;
			public LinearLayout ll_select;
			public ToggleButton tb_select;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Declared final so the toggle listener created below can write this row's selected
			// flag.
			final _TeamMember item = (_TeamMember) getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_team_member_1, null);
				holder = new ViewHolder();
				holder.img_avator = (ImageView) convertView.findViewById(R.id.img_avator);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_the_title = (TextView) convertView.findViewById(R.id.tv_the_title);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				holder.tv_hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
				holder.ll_select = (LinearLayout) convertView.findViewById(R.id.ll_select);
				holder.tb_select = (ToggleButton) convertView.findViewById(R.id.tb_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImgUtils.loadDocAvator(item.member.getImagepath(), holder.img_avator);
			holder.tv_name.setText(item.member.getDoctorname());
			// A job title equal to the string "null" is shown blank, and tv_type is cleared on
			// every bind.
			holder.tv_the_title.setText(item.member.getJobTitle().equals("null")?"":item.member.getJobTitle());
			holder.tv_type.setText("");
			holder.tv_hospital.setText(item.member.getHospital()+" "+item.member.getDept());
			
			// Rows whose member type is not "1" get a blue check toggle on white; type "1" rows
			// get the chief icon and a bottom-line background. Both branches set the background on
			// every bind because recycled views keep the previous row's styling.
			if(!item.member.getMembertype().equals("1")) {
				//普通成员
				holder.tb_select.setBackgroundResource(R.drawable.a_check_select_blue);
				convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
				// A fresh listener bound to this item replaces the one left from the view's
				// previous row before setChecked below, so restoring the toggle cannot write into
				// another row's flag; here that call just writes the same value back.
				holder.tb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						item.selected = isChecked;
						notifyDataSetChanged();
					}
				});
			} else {
				//主任
				holder.tb_select.setOnCheckedChangeListener(null);
				// With the listener cleared, a type "1" row's flag cannot change through its
				// toggle and stays as initData set it, and setChecked below reaches no listener
				// left from a recycled row.
				holder.tb_select.setBackgroundResource(R.drawable.icon_chief);
				convertView.setBackgroundResource(R.drawable.a_bg_bottom_line_2);
			}
			holder.tb_select.setChecked(item.selected);
			return convertView;
		}
	}
	
	/**
	 * Pairs a team member with its checked state; saveSetting sends the member's doctor id only
	 * while selected is true.
	 */
	private class _TeamMember {
		public RO_TeamMember member;
		public boolean selected;
	}
	
}
