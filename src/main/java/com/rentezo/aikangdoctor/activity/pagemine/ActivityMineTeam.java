/*
 * Shows one expert team's details and lets the current doctor act on it according to their role in
 * the team. onCreate reads the team id and action type from the application's parameter store,
 * wires the views, requests the default team rule and then loads the team. Once the load succeeds,
 * the header, the manager card and the shared member list are filled, and myMemberType is set; the
 * pop-up menu uses that value to decide which actions it shows. Menu actions either open other
 * screens for result (and reload here when they report 1) or run confirm dialogs that call the API
 * and finish on success. With action type "I", a non-member sees an accept/refuse panel instead of
 * the menu.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.pagecontact.ActivityContactDoctorInfo;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.RO.RO_TeamInfo;
import com.rentezo.model.RO.RO_TeamMember;
import com.rentezo.model.RO.RO_ThkMessage;
import com.rentezo.util.DialogUtils;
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
 * 单个专家团队详细信息
 */
@SuppressLint("InflateParams")
public class ActivityMineTeam extends AbActivity {
	/**
	 * Request code (100) used for every screen started for result; onActivityResult reloads the
	 * team only for this code.
	 */
	private final int REFRESH_DATA = 0x64;

	private LinearLayout ll_progress;
	private MyApplication myApp;

	private ImageView img_back, img_menu, img_mgr_avator;
	private TextView tv_title, tv_content, tv_member_count;
	private TextView tv_mgr_name, tv_mgr_title, tv_mgr_type, tv_mgr_expertise,
			tv_mgr_hospital;
	private TextView tv_letters_count;
	private ListView lv_members, lv_letters;
	private AdapterMember m_adaMember;
	private AdapterLetter m_adaLetter;
	private PopupWindow popMenu, popInvite;
	/**
	 * Shared by reference with AdapterMember, so it is cleared and refilled in place and followed
	 * by notifyDataSetChanged rather than replaced.
	 */
	private List<RO_TeamMember> m_Members = new ArrayList<RO_TeamMember>();
	/**
	 * Shared by reference with AdapterLetter in the same way; page 0 of thank-you letters replaces
	 * it and later pages append.
	 */
	private List<RO_ThkMessage> m_letters = new ArrayList<RO_ThkMessage>();

	// 邀请信息
	private LinearLayout ll_join;
	private Button btn_join, btn_refuse;
	private TextView tv_join_title, tv_join_content;
	private ImageView img_protocol;
	private TextView tv_protocol;

	/**
	 * Action type is sent to the team-detail API; "I" together with non-membership turns on the
	 * invitation panel in updateUI, and null is replaced by "T" in initData.
	 */
	private String m_teamId = "", m_ActionType = "T";
	/**
	 * Null until the first successful load; the menu, invite, delete and protocol paths read it.
	 */
	private RO_TeamInfo teamInfo;
	private ProgressDialog mProgressDlg;

	/**
	 * Whether the team agreement is accepted; while false, updateJoinUI removes the join button's
	 * listener so accepting is impossible.
	 */
	private boolean mBoolProtocol = false;
	/**
	 * Role in this team as computed by getMyType: 1, 2, 3 or 0 for a non-member; starts at 3, so a
	 * menu built before loading hides the most actions.
	 */
	private int myMemberType = 3;
	/**
	 * One dialog field shared by the exit, dissolve and protocol dialogs, so each dialog's buttons
	 * dismiss whichever of them was created last.
	 */
	private AlertDialog dialog;
	/**
	 * Default agreement text from getTeamRule; readProtocal falls back to it when the team has no
	 * rule of its own.
	 */
	private String mTeamRule = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both getParam values are cast straight to String, so either may be null; initData
		// handles a null id and a null action type.
		setAbContentView(R.layout.act_team_info);

		myApp = (MyApplication) getApplication();
		m_teamId = (String) myApp.getParam("TeamId");// 获取必备参数
		m_ActionType = (String) myApp.getParam("ActionType");

		initView();// 初始化
		// getTeamRule is asynchronous and independent of initData, so the default rule may arrive
		// before or after the team details.
		getTeamRule();
		initData(); // 加载到对应的View中

	}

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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REFRESH_DATA:
			// Only result code 1 from the child screen triggers a reload; any other code leaves
			// the shown data as it is.
			if (resultCode == 1) {
				initData();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initView() {
		ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_member_count = (TextView) findViewById(R.id.tv_member_count);
		tv_mgr_name = (TextView) findViewById(R.id.tv_mgr_name);
		tv_mgr_title = (TextView) findViewById(R.id.tv_mgr_title);
		tv_mgr_type = (TextView) findViewById(R.id.tv_mgr_type);
		tv_mgr_hospital = (TextView) findViewById(R.id.tv_mgr_hospital);
		tv_mgr_expertise = (TextView) findViewById(R.id.tv_mgr_expertise);
		tv_letters_count = (TextView) findViewById(R.id.tv_letters_count);

		img_mgr_avator = (ImageView) findViewById(R.id.img_mgr_avator);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_menu = (ImageView) findViewById(R.id.img_menu);

		// 邀请信息
		tv_join_title = (TextView) findViewById(R.id.tv_join_title);
		tv_join_content = (TextView) findViewById(R.id.tv_join_content);
		img_protocol = (ImageView) findViewById(R.id.img_protocol);
		tv_protocol = (TextView) findViewById(R.id.tv_protocol);

		TextView tv_empty = (TextView) findViewById(R.id.tv_empty);
		tv_empty.setText("目前还没有团队成员，您可以点击右上角按钮，"
				+ "\n邀请医生加入团队哦！");

		lv_members = (ListView) findViewById(R.id.lv_members);
		Log.i("Start", "OK");
		// The inline loading layout is made visible before the adapters are attached; initData's
		// callbacks hide it again.
		startProgressDialog();
		m_adaMember = new AdapterMember(this, m_Members);
		lv_members.setAdapter(m_adaMember);

		lv_letters = (ListView) findViewById(R.id.lv_letters);
		m_adaLetter = new AdapterLetter(this, m_letters);
		lv_letters.setAdapter(m_adaLetter);

		// A new ButtonOnClickListener is created for each view, but all instances dispatch through
		// the same switch on view id.
		img_back.setOnClickListener(new ButtonOnClickListener());
		img_menu.setOnClickListener(new ButtonOnClickListener());

		btn_join = (Button) findViewById(R.id.btn_join);
		btn_refuse = (Button) findViewById(R.id.btn_refuse);
		// btn_join gets no listener here; updateJoinUI attaches or removes it according to
		// mBoolProtocol.
		btn_refuse.setOnClickListener(new ButtonOnClickListener());
		img_protocol.setOnClickListener(new ButtonOnClickListener());
		tv_protocol.setOnClickListener(new ButtonOnClickListener());

		LinearLayout ll_manager = (LinearLayout) findViewById(R.id.ll_manager);
		ll_manager.setOnClickListener(new ButtonOnClickListener());

	}

	/**
	 * 获取对应的团队信息数据
	 */
	private void initData() {
		// 获取团队信息并显示
		Log.i("ID", "teamID" + m_teamId);
		// Without a team id no request is made and the method returns.
		if (m_teamId == null || m_teamId.equals("")) {
			return;
		}
		if (m_ActionType == null) {
			m_ActionType = "T";
		}
		MyApi.api_getTeamDetail(this, m_teamId, m_ActionType,
				new MyApi.APICallBack1() {
					@Override
					public void OnSuccess(int statusCode, String content) {
						if (Parseutil.parserResult(content)) {
							teamInfo = RO_TeamInfo.parser(content);
							myMemberType = getMyType(teamInfo);// 获取自己在团队里面的类型
							// The cached menu is discarded so the next showSetting rebuilds it;
							// initPopMenu sets button visibility only when it builds, and
							// myMemberType may have just changed.
							if (popMenu != null) {
								popMenu.dismiss();
								popMenu = null;
							}
							updateUI(teamInfo);// 更新UI
							// Assistants are listed before ordinary members, so for example 1
							// assistant and 3 members show the assistant at position 0.
							m_Members.clear();
							m_Members.addAll(teamInfo.getAssistant());
							m_Members.addAll(teamInfo.getNormalMember());
							m_adaMember.notifyDataSetChanged();
							// The empty view is attached only when the refreshed list has no
							// entries.
							if (m_Members.size() < 1) {
								LinearLayout ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
								lv_members.setEmptyView(ll_empty);
							}
						}
						// The loading layout is hidden after any successful HTTP response,
						// including one whose body Parseutil rejects.
						stopProgressDialog();
					}

					@Override
					public void OnFailure(int statusCode, String message) {
						// A failed load shows the message and closes the screen, since there is
						// nothing to display.
						stopProgressDialog();
						Parseutil.showToast(ActivityMineTeam.this, message);
						finish();
					}

					@Override
					public void OnStart() {

					}

					@Override
					public void OnFinish() {

					}

				});

	}

	/**
	 * 接受/拒绝邀请
	 *
	 * @param bJoin
	 *            true-接受，false-拒绝
	 */
	private void join(boolean bJoin) {
		// Both buttons are disabled until the request ends so a second tap cannot send a second
		// answer; every non-success path re-enables them.
		btn_join.setClickable(false);
		btn_refuse.setClickable(false);

		// The server status code is "1" for accepting and "2" for refusing.
		String status = bJoin ? "1" : "2";
		MyApi.api_doctorAddToTeam(ActivityMineTeam.this, myApp.getUserId_2(),
				teamInfo.getId(), m_teamId, status, new MyApi.APICallBack() {
					@Override
					public void OnSuccess(int statusCode, String content) {
						if (Parseutil.parserResult(content)) {
							if (bJoin) {
								Parseutil.showToast(ActivityMineTeam.this,
										"加入团队成功");
							} else {
								Parseutil.showToast(ActivityMineTeam.this,
										"您已拒绝了邀请");
							}
							// On success the screen closes either way, since the invitation has
							// been answered.
							finish();
							overridePendingTransition(R.anim.slide_in_from_right,
									R.anim.slide_out_to_left);
						} else {
							btn_join.setClickable(true);
							btn_refuse.setClickable(true);
						}
					}

					@Override
					public void OnFailure(int statusCode, String message) {
						Parseutil.showToast(ActivityMineTeam.this, message);
						btn_join.setClickable(true);
						btn_refuse.setClickable(true);
					}
				});
	}

	/**
	 * 显示设置
	 */
	@SuppressLint("RtlHardcoded")
	private void showSetting() {
		// The menu button toggles: a visible menu is dismissed, otherwise it is built if needed
		// and shown.
		if (popMenu != null && popMenu.isShowing()) {
			popMenu.dismiss();
		} else {
			initPopMenu();
			// Anchored to the root layout at the top right, 50 pixels down from the top.
			popMenu.showAtLocation((View) findViewById(R.id.ll_main), Gravity.RIGHT|Gravity.TOP, 0, 50);
		}
	}

	/**
	 * 初始化Pop
	 */
	@SuppressLint("InflateParams")
	private void initPopMenu() {
		// The menu is built only when no cached instance exists; initData and the touch listener
		// set popMenu to null to force a rebuild.
		if (popMenu == null) {
			View v = LayoutInflater.from(this).inflate(R.layout.menu_team_info,
					null, false);
			popMenu = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popMenu.setOutsideTouchable(true);
			// A touch that reaches the menu's root view dismisses the menu and drops it; returning
			// false leaves the event unconsumed.
			v.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View view, MotionEvent event) {

					if (popMenu != null && popMenu.isShowing()) {
						popMenu.dismiss();
						popMenu = null;
					}
					return false;
				}
			});

			Button btn_setting = (Button) v.findViewById(R.id.menu_btn_setting);
			Button btn_setM = (Button) v.findViewById(R.id.menu_btn_set_manager);
			Button btn_notice = (Button) v.findViewById(R.id.menu_btn_notice);
			Button btn_invite = (Button) v.findViewById(R.id.menu_btn_invite);
			Button btn_edit = (Button) v.findViewById(R.id.menu_btn_edit);
			Button btn_delete = (Button) v.findViewById(R.id.menu_btn_delete);
			Button btn_dissolution = (Button) v
					.findViewById(R.id.menu_btn_dissolution);
			Button btn_exit = (Button) v.findViewById(R.id.menu_btn_exit);

			btn_setting.setOnClickListener(new ButtonOnClickListener());
			btn_setM.setOnClickListener(new ButtonOnClickListener());
			btn_invite.setOnClickListener(new ButtonOnClickListener());
			btn_delete.setOnClickListener(new ButtonOnClickListener());
			btn_edit.setOnClickListener(new ButtonOnClickListener());
			btn_dissolution.setOnClickListener(new ButtonOnClickListener());
			btn_notice.setOnClickListener(new ButtonOnClickListener());
			btn_exit.setOnClickListener(new ButtonOnClickListener());

			// Roles map to visibility: 1 hides only exit; 2 also hides set-manager; 3 hides
			// set-manager, delete, dissolve and edit. Role 0 hides nothing.
			if (myMemberType == 1) {// 如果是首席专家，则不允许退出
				btn_exit.setVisibility(View.GONE);
				// A chief expert's dissolve button gets a transparent background.
				btn_dissolution.setBackgroundColor(Color.parseColor("#00000000"));
			}
			if (myMemberType > 1)
				btn_setM.setVisibility(View.GONE);
			if (myMemberType > 2) {
				btn_delete.setVisibility(View.GONE);
				btn_dissolution.setVisibility(View.GONE);
				btn_edit.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 获取用户自己在团队成员的中的类别
	 * 
	 * @param teamInfo
	 * @return 不是团队成员时返回0
	 */
	private int getMyType(RO_TeamInfo teamInfo) {
		int type = 0;
		// A linear search of the member list for the user's doctor id; the first match wins, and
		// with no match the result stays 0.
		for (int i = 0; i < teamInfo.getMember().size(); i++) {
			if (myApp.getUserId_2().equals(
					teamInfo.getMember().get(i).getDoctorid())) {
				// Integer.parseInt throws NumberFormatException if the member type is not a
				// decimal integer.
				type = Integer.parseInt(teamInfo.getMember().get(i)
						.getMembertype());
				break;
			}
		}
		return type;
	}

	/**
	 * 获取团队感谢信列表
	 *
	 * @param index
	 *            页码，0表示第一页
	 */
	private void getThkMessage(final int index) {
		// The page index is sent as a decimal string, so page 2 becomes "2".
		MyApi.api_getThkMessageList(this, m_teamId, index + "",
				new MyApi.APICallBack() {
					@Override
					public void OnSuccess(int statusCode, String content) {
						List<RO_ThkMessage> lists = RO_ThkMessage
								.parserList(content);
						// Page 0 is a refresh and replaces the loaded letters; other pages are
						// appended.
						if (index == 0) {
							m_letters.clear();
						}
						m_letters.addAll(lists);
						m_adaLetter.notifyDataSetChanged();
						// The count is the number of letters loaded so far across all pages, not a
						// total reported by the server.
						tv_letters_count.setText("查看全部" + m_letters.size()
								+ "封感谢信");
					}

					@Override
					public void OnFailure(int statusCode, String message) {

					}
				});

	}

	/**
	 * 根据团队信息返回当前用户类型配置 return 999表示非团队成员 1首席专家 2团队助理 3普通成员
	 *
	 * @param _teamInfo
	 * @return
	 */
	private int getUserTypeInTeamInfo(RO_TeamInfo _teamInfo) {
		//首先判断用户是否为团队首席专家
		if (myApp.getUserId_2().equals(_teamInfo.getManager().getDoctorid())) {
			// The manager is checked first, so a manager gets 1 even if the member list gives
			// another type.
			return 1;
		}

		// 999 marks a non-member; getMyType uses 0 for the same case.
		int M = 999;
		for (int i = 0; i < _teamInfo.getMember().size(); i++) {
			if (_teamInfo.getMember().get(i).getDoctorid()
					.equals(myApp.getUserId_2())) {
				M = Integer.parseInt(_teamInfo.getMember().get(i)
						.getMembertype());
				break;
			}
		}
		return M;
	}

	/**
	 * 退出团队
	 */
	@SuppressLint("InflateParams")
	private void exitTeam() {
		View v = LayoutInflater.from(this).inflate(
				R.layout.dialog_team_comfirm_delete, null);
		TextView tv_message = (TextView) v.findViewById(R.id.tv_message);
		tv_message.setText("您确定要退出本专家团队吗？退出后，您将不能再访问该专家团队！");
		TextView tv_OK = (TextView) v.findViewById(R.id.tv_OK);
		tv_OK.setText("退出");

		// show() is called before setContentView because AlertDialog installs its own content when
		// first shown; setting the custom view afterwards replaces it.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(v);

		// The buttons are looked up through the dialog's window because v is now that window's
		// content.
		dialog.getWindow().findViewById(R.id.tv_OK)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						// The current user's id is passed for both user arguments, so the user
						// removes themself from the team.
						MyApi.api_deleteTeamMember(ActivityMineTeam.this,
								teamInfo.getId(), myApp.getUserId_2(),
								myApp.getUserId_2(), new MyApi.APICallBack() {
									@Override
									public void OnSuccess(int statusCode,
											String content) {
										try {
											JSONObject jo = new JSONObject(
													content);
											// Only a status of "1" gives feedback and closes the
											// screen; any other status leaves the screen open with
											// no message.
											if (jo.getString("status").equals(
													"1")) {
												Parseutil.showToast(
														ActivityMineTeam.this,
														"退出成功");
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
									public void OnFailure(int statusCode,
											String message) {
										Parseutil.showToast(
												ActivityMineTeam.this, message);
									}
								});
					}
				});

		dialog.getWindow().findViewById(R.id.tv_cancel)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * 解散团队
	 */
	private void dissolutionTeam() {
		View v = LayoutInflater.from(this).inflate(
				R.layout.dialog_team_comfirm_delete, null);
		TextView tv_message = (TextView) v.findViewById(R.id.tv_message);
		tv_message.setText("您确定要解散本专家团队吗？解散后，您将不能再访问该专家团队！");
		TextView tv_OK = (TextView) v.findViewById(R.id.tv_OK);
		tv_OK.setText("解散");

		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(v);

		dialog.getWindow().findViewById(R.id.tv_OK)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						// Dissolving sends only the team id; on success the screen closes with the
						// back-style slide animation.
						MyApi.api_dissolutionTeam(ActivityMineTeam.this,
								teamInfo.getId(), new MyApi.APICallBack() {
									@Override
									public void OnSuccess(int statusCode,
														  String content) {
										Log.i("Dissolution", content);
										// Unlike exitTeam, success is judged by
										// Parseutil.parserResult rather than by reading "status"
										// directly.
										if (Parseutil.parserResult(content)) {
											Parseutil.showToast(
													ActivityMineTeam.this,
													"团队已解散");
											finish();
											overridePendingTransition(
													R.anim.slide_in_from_left,
													R.anim.slide_out_to_right);
										}
									}

									@Override
									public void OnFailure(int statusCode,
											String message) {
										Parseutil.showToast(
												ActivityMineTeam.this, message);
									}
								});
					}
				});

		dialog.getWindow().findViewById(R.id.tv_cancel)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * 读取团队协定
	 */
	private void readProtocal() {
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_message,
				null);
		String protocol = teamInfo.getRule();
		// The team's own rule is used unless it is null, empty or the literal string "null", which
		// the server data may contain.
		if (protocol == null || protocol.equals("") || protocol.equals("null")) {
			protocol = mTeamRule;
		}

		TextView tv = (TextView) v.findViewById(R.id.tv_message);
		tv.setText(protocol);
		((TextView) v.findViewById(R.id.tv_title)).setText("团队协定");
		((TextView) v.findViewById(R.id.tv_cancel)).setVisibility(View.GONE);

		dialog = new AlertDialog.Builder(this).create();
		// Here the view goes in through setView before show(), so the OK button is found in the
		// window afterwards.
		dialog.setView(v);
		dialog.show();

		dialog.getWindow().findViewById(R.id.tv_OK)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						// Closing the agreement with OK counts as accepting it, which enables the
						// join button through updateJoinUI.
						mBoolProtocol = true;
						updateJoinUI();
						img_protocol.setImageResource(R.drawable.icon_selected_blue);
					}
				});
	}

	/**
	 * 获取默认团队规则设置
	 */
	private void getTeamRule() {
		MyApi.api_getTeamDefaultSettings(this, new MyApi.APICallBack() {
			@Override
			public void OnSuccess(int code, String content) {
				try {
					JSONObject jo = new JSONObject(content);
					// The default rule is stored only when status is "1"; otherwise mTeamRule
					// stays empty.
					if (jo.getString("status").equals("1")) {
						mTeamRule = jo.getString("result");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnFailure(int code, String message) {

			}
		});
	}

	/**
	 * 显示所有的数据
	 */
	private void updateUI(RO_TeamInfo info) {
		// 显示团队信息
		tv_title.setText(info.getName());
		// The two leading full-width spaces indent the description's first line.
		String content = StringUtil.getString(info.getContent());
		tv_content.setText("　　" + content);
		// Only descriptions longer than 100 by StringUtil.getLength can be tapped to show the full
		// text in a dialog; shorter ones lose the listener, since the view is updated on every
		// reload.
		if (StringUtil.getLength(content) > 100) {
			tv_content.setOnClickListener(new ButtonOnClickListener());
		} else {
			tv_content.setOnClickListener(null);
		}

		// The shown count is one less than the member list size, so a list of 5 entries shows 4.
		tv_member_count.setText("团队成员(" + (info.getMember().size() - 1) + "人)");

		// 显示团队首席
		ImgUtils.loadDocAvator(info.getManager().getImagepath(), img_mgr_avator);
		tv_mgr_name.setText(info.getManager().getDoctorname());
		// 医生职称
		tv_mgr_title.setText(info.getManager().getJobTitle().equals("null") ? ""
				: info.getManager().getJobTitle());
		// 专家团队首席
		tv_mgr_type
				.setText(info.getManager().getMembertype().equals("1") ? "团队首席"
						: "");
		// Comma-separated specialities are shown with the Chinese enumeration comma, so "a,b"
		// becomes "a、b".
		tv_mgr_expertise.setText("擅长：" + info.getManager().getSpeiality().replaceAll(",", "、"));
		tv_mgr_hospital.setText(info.getManager().getHospital());

		// 加载邀请
		if (m_ActionType.equals("I") && myMemberType == 0) {// 用户还不是专家团队成员，显示邀请
			ll_join = (LinearLayout) findViewById(R.id.ll_join);
			ll_join.setVisibility(View.VISIBLE);
			img_menu.setVisibility(View.GONE);
			String fmt = getResources().getString(R.string.fmt_team_invite_title);
			tv_join_title.setText(String.format(fmt, info.getFromname()));
			fmt = getResources().getString(R.string.fmt_team_invite_content);
			tv_join_content.setText(String.format(fmt, info.getManager().getDoctorname()));
			// When the invitation panel is shown, the agreement is pre-accepted, so join is usable
			// at once; the checkbox can still clear it.
			mBoolProtocol = true;
		}

		// Runs on every load so the protocol icon and join button always match mBoolProtocol.
		updateJoinUI();
	}

	/**
	 * 刷新加入团队UI
	 */
	private void updateJoinUI() {
		if (mBoolProtocol) {
			img_protocol.setImageResource(R.drawable.icon_selected_blue);
			btn_join.setBackgroundResource(R.drawable.a_selector_sky_blue_round);
			// A fresh listener is attached each time; assigning replaces any earlier one, so taps
			// never fire twice.
			btn_join.setOnClickListener(new ButtonOnClickListener());
		} else {
			img_protocol.setImageResource(R.drawable.icon_unselect);
			btn_join.setBackgroundResource(R.drawable.a_bg_gray_frame_gray_round_corner);
			btn_join.setOnClickListener(null);
		}
	}

	/**
	 * Renders team members from the activity's shared list; getItemId is the row position.
	 */
	public class AdapterMember extends BaseAdapter {
		private Context mContext;
		private List<RO_TeamMember> mData;

		public AdapterMember(Context context, List<RO_TeamMember> data) {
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			RO_TeamMember item = (RO_TeamMember) getItem(position);
			ViewHolder holder;
			// Rows are inflated only when no recycled view is offered; the holder caches child
			// lookups in the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_team_member, null);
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
				holder.tv_expertise = (TextView) convertView
						.findViewById(R.id.tv_expertise);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ImgUtils.loadDocAvator(item.getImagepath(), holder.img_avator);
			holder.tv_name.setText(item.getDoctorname());
			holder.tv_the_title.setText(item.getJobTitle().equals("null") ? ""
					: item.getJobTitle());
			// Type "1" shows the chief label and "2" the assistant label; any other type shows no
			// label.
			holder.tv_type.setText(item.getMembertype().equals("1") ? "团队首席"
					: (item.getMembertype().equals("2") ? "团队助理" : ""));
			holder.tv_hospital.setText(item.getHospital());
			holder.tv_expertise.setText("擅长：" + item.getSpeiality().replaceAll(",", "、"));

			// The id is captured per row because the listener is set again whenever a recycled
			// view is rebound.
			final String id = item.getDoctorid();
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent;
					// Tapping one's own row opens the read-only self profile; any other doctor
					// opens the contact profile with that doctor's id.
					if (id.equals(myApp.getUserId_2())) {
						intent = new Intent(ActivityMineTeam.this, ActivityMineInfo.class);
						intent.putExtra("CanEdit", false);
					} else {
						intent = new Intent(ActivityMineTeam.this, ActivityContactDoctorInfo.class);
						intent.putExtra("doctor_id", id);
					}
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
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
			public TextView tv_expertise;
		}
	}

	/**
	 * Renders thank-you letters with the same holder layout as members, but the fields hold
	 * different data.
	 */
	public class AdapterLetter extends BaseAdapter {
		private Context mContext;
		private List<RO_ThkMessage> mData;

		public AdapterLetter(Context context, List<RO_ThkMessage> data) {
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			RO_ThkMessage item = (RO_ThkMessage) getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_team_thk_letter, null);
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
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ImgUtils.loadDocAvator(item.getHeadimg(), holder.img_avator);
			holder.tv_name.setText(item.getName());
			// The title slot holds the disease, with a literal "null" shown as empty text.
			holder.tv_the_title.setText(item.getDisease().equals("null") ? ""
					: item.getDisease());
			// The type slot is cleared explicitly so a recycled row does not keep old text.
			holder.tv_type.setText("");
			// The hospital slot shows the letter's body text.
			holder.tv_hospital.setText(item.getContent());
			return convertView;
		}

		private class ViewHolder {
			public ImageView img_avator;
			public TextView tv_name;
			public TextView tv_the_title;
			public TextView tv_type;
			public TextView tv_hospital;
		}
	}

	/**
	 * 按钮点击事件类
	 */
	private class ButtonOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// 先关闭已显示的菜单
			if (popMenu != null && popMenu.isShowing()) {
				popMenu.dismiss();
			}

			Intent intent;
			switch (v.getId()) {
			case R.id.img_back:
				finish();
				overridePendingTransition(R.anim.slide_in_from_left,
						R.anim.slide_out_to_right);
				break;
			case R.id.img_menu:
				showSetting();
				break;
			case R.id.tv_content:
				DialogUtils.showMsg(ActivityMineTeam.this,
						tv_content.getText().toString(), "确定", null);
				break;
			case R.id.ll_manager:
				// The manager card opens the read-only self profile if the manager is the current
				// user, otherwise the contact profile.
				if (teamInfo.getManager().getDoctorid().equals(myApp.getUserId_2())) {
					intent = new Intent(ActivityMineTeam.this, ActivityMineInfo.class);
					intent.putExtra("CanEdit", false);
				} else {
					intent = new Intent(ActivityMineTeam.this, ActivityContactDoctorInfo.class);
					intent.putExtra("doctor_id", teamInfo.getManager().getDoctorid());
				}
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_from_right,
						R.anim.slide_out_to_left);
				break;
			case R.id.img_protocol:
				// The checkbox toggles acceptance; updateJoinUI then enables or disables the join
				// button.
				mBoolProtocol = !mBoolProtocol;
				updateJoinUI();
				break;
			case R.id.tv_protocol:
				readProtocal();
				break;
			case R.id.btn_refuse:
				join(false);
				break;
			case R.id.btn_join:
				join(true);
				break;

			case R.id.menu_btn_invite:
				// The team is passed through the application's parameter store; the child screen
				// is started for result so a result of 1 reloads this screen.
				myApp.setParam("TeamInfo", teamInfo);
				intent = new Intent(ActivityMineTeam.this,
						ActivityMineTeamInvite.class);
				startActivityForResult(intent, REFRESH_DATA);
				overridePendingTransition(R.anim.slide_in_from_right,
						R.anim.slide_out_to_left);
				break;
			case R.id.menu_btn_setting:
				// Settings is started without a result, so returning from it never triggers a
				// reload.
				intent = new Intent(ActivityMineTeam.this, ActivityMineTeamSetting.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
				break;
			case R.id.menu_btn_set_manager:
				myApp.setParam("TeamInfo", teamInfo);
				intent = new Intent(ActivityMineTeam.this, ActivityMineTeamSetManager.class);
				startActivityForResult(intent, REFRESH_DATA);
				overridePendingTransition(R.anim.slide_in_from_right,
						R.anim.slide_out_to_left);
				break;
			case R.id.menu_btn_edit:
				myApp.setParam("TeamInfo", teamInfo);
				intent = new Intent(ActivityMineTeam.this,
						ActivityMineTeamCreate.class);
				startActivityForResult(intent, REFRESH_DATA);
				overridePendingTransition(R.anim.slide_in_from_right,
						R.anim.slide_out_to_left);
				break;
			case R.id.menu_btn_delete:
				// The role is checked again before opening the delete screen: only 1 or 2 passes,
				// while 3 and the non-member value 999 do nothing.
				int memberType = getUserTypeInTeamInfo(teamInfo);
				if (memberType < 3) {
					myApp.setParam("TeamInfo", teamInfo);
					intent = new Intent(ActivityMineTeam.this,
							ActivityMineTeamDeleteMember.class);
					startActivityForResult(intent, REFRESH_DATA);
					overridePendingTransition(R.anim.slide_in_from_right,
							R.anim.slide_out_to_left);
				}
				break;
			case R.id.menu_btn_dissolution:
				// 解散团队
				dissolutionTeam();
				break;
			case R.id.menu_btn_exit:
				// 退出团队
				exitTeam();
				break;
			default:
				break;
			}
		}
	}

	/*
	 * 显示加载进度
	 */
	private void startProgressDialog() {
		// The loading indicator is an inline layout made visible here, not a ProgressDialog.
		ll_progress.setVisibility(View.VISIBLE);
	}

	/*
	 * 隐藏加载进度
	 */
	private void stopProgressDialog() {
		ll_progress.setVisibility(View.GONE);
	}
}
