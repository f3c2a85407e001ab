/*
 * Lets the user choose which numeric indicators appear on a patient's chart. It loads the
 * indicators in groups, ticks those the server marks as chosen (up to six), and lets each row
 * click tick or untick one, refusing a seventh. The update button joins the ticked ids, posts them
 * with the patient id, opens the chart with the reply and closes this screen. The patient is read
 * from the application's "Patient" param and put back there before the chart opens. The adapter
 * draws straight from groups, children and chosen.
 */
package com.rentezo.chart;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.ChartModel;
import com.rentezo.model.Patient;
import com.rentezo.model.TargetInfo;
import com.rentezo.model.TargetList;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改图表指标: lists the patient's numeric indicators by group, at most six can be ticked. The
 * choice is posted to updatechartchoose and the chart opens again with the reply.
 */
public class Activity_updatechoose extends AbActivity implements View.OnClickListener,
		ExpandableListView.OnChildClickListener {

	/** 图表最多画六条线（颜色只有六种） */
	private static final int MAX_CHOOSE = 6;

	private MyApplication myApp;
	private Patient mPatient;
	private AsyncHttpClient client;
	private ProgressDialog mProgressDlg;

	private ExpandableListView listView;
	private ChooseAdapter adapter;
	private List<String> groups = new ArrayList<String>();
	private List<List<TargetInfo>> children = new ArrayList<List<TargetInfo>>();
	/** 选中的 targetID */
	private List<String> chosen = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_updatechoose);
		myApp = (MyApplication) getApplication();
		// The caller must set this under "Patient"; getTargets and update both read its id.
		mPatient = (Patient) myApp.getParam("Patient");

		client = new AsyncHttpClient();
		client.setTimeout(AsyncHttpClient.DEFAULT_SOCKET_TIMEOUT);
		// Every request from this client, including the update post, carries the access token
		// header.
		client.addHeader("access_token", MyApi.getToken(this));

		findViewById(R.id.img_updatetarget_back).setOnClickListener(this);
		findViewById(R.id.tv_updatetarget_update).setOnClickListener(this);
		listView = (ExpandableListView) findViewById(R.id.ExpandableListView_update);
		adapter = new ChooseAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(this);

		getTargets();
	}

	private void getTargets() {
		mProgressDlg = ProgressDialog.show(this, "", "获取数据中...");
		ChartUtils.getTargetinfo(this, mPatient.getId(), new MyApi.APICallBack() {

			@Override
			public void OnSuccess(int statusCode, String content) {
				mProgressDlg.dismiss();
				TargetList targetList = Parseutil.ParseTargetinfos_onlyfornum(content);
				// All three lists are rebuilt from the reply, so a reload keeps no rows or ticks
				// from before.
				groups.clear();
				children.clear();
				chosen.clear();
				// With no groups in the reply, every list stays empty. children comes from the
				// same reply, so children.get(g) holds the rows of groups.get(g), and the adapter
				// relies on this.
				if (targetList.getLists() != null) {
					groups.addAll(targetList.getLists());
					children.addAll(targetList.getList_ex());
				}
				for (List<TargetInfo> infos : children) {
					for (TargetInfo info : infos) {
						// Server-side choices are taken in list order until six are held. For
						// example, with eight flagged, the first six in group order are ticked and
						// the last two are not.
						if ("1".equals(info.getIschoose()) && chosen.size() < MAX_CHOOSE) {
							chosen.add(info.getTargetID());
						}
					}
				}
				adapter.notifyDataSetChanged();
				// Every group is expanded after the data change, so all indicators show without
				// tapping.
				for (int i = 0; i < groups.size(); i++) {
					listView.expandGroup(i);
				}
			}

			@Override
			public void OnFailure(int statusCode, String message) {
				mProgressDlg.dismiss();
				Parseutil.showToast(Activity_updatechoose.this, "获取指标失败");
			}
		});
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Ticks are tracked by targetID, not by position, and the adapter reads them back with
		// contains when it redraws.
		String targetId = children.get(groupPosition).get(childPosition).getTargetID();
		if (chosen.contains(targetId)) {
			chosen.remove(targetId);
		} else if (chosen.size() >= MAX_CHOOSE) {
			Parseutil.showToast(this, "最多选择" + MAX_CHOOSE + "项指标");
		} else {
			chosen.add(targetId);
		}
		adapter.notifyDataSetChanged();
		// Returning true marks the click as handled.
		return true;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.img_updatetarget_back:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			break;
		case R.id.tv_updatetarget_update:
			update();
			break;
		default:
			break;
		}
	}

	/** 与病例详情页相同：提交所选指标，成功后用返回的数据打开图表 */
	private void update() {
		if (chosen.size() == 0) {
			Parseutil.showToast(this, "请至少选择一项指标");
			return;
		}
		// Builds a comma-separated list in tick order; for example, chosen ["12", "7"] gives
		// "12,7".
		String ids = "";
		for (String id : chosen) {
			ids += (ids.equals("") ? "" : ",") + id;
		}
		try {
			String url = MyApi.URL_BASE2 + "api-2/Patients/updatechartchoose";
			JSONObject para = new JSONObject();
			para.put("userid", mPatient.getId());
			para.put("targetid", ids);
			StringEntity entity = new StringEntity(para.toString());
			// The dialog is shown only after the body is built, so an exception from put or
			// StringEntity posts nothing and leaves no dialog open.
			mProgressDlg = ProgressDialog.show(this, "", "提交中...");
			client.post(this, url, entity, "application/json", new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					mProgressDlg.dismiss();
					Parseutil.showToast(Activity_updatechoose.this, "提交失败");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String result) {
					mProgressDlg.dismiss();
					ChartModel data = Parseutil.ParseChartinfos(result);
					Intent intent = new Intent(Activity_updatechoose.this, Activity_Chart.class);
					intent.putExtra("chart", data);
					// Puts the patient back under "Patient" for the chart screen before starting
					// it.
					myApp.setParam("Patient", mPatient);
					startActivity(intent);
					// Finishing here means back from the chart does not return to this screen.
					finish();
					overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the activity's lists on every call, so notifyDataSetChanged is the only step needed
	 * after they change.
	 */
	private class ChooseAdapter extends BaseExpandableListAdapter {
		private Context mContext;

		public ChooseAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return children.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return children.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_expandable_list_item_1, null);
			}
			((TextView) convertView.findViewById(android.R.id.text1)).setText(groups.get(groupPosition));
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.updatechoose_item, null);
			}
			TargetInfo info = children.get(groupPosition).get(childPosition);
			TextView tv_item = (TextView) convertView.findViewById(R.id.item);
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			tv_item.setText(info.getTargetName());
			// The box state comes from chosen on every bind, so a recycled row never keeps the
			// tick of the indicator it showed before.
			checkBox.setChecked(chosen.contains(info.getTargetID()));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows must be selectable for onChildClick to receive their clicks.
			return true;
		}
	}
}
