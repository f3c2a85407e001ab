/*
 * Shows the user's doctor friends so they can be invited into a team taken from the application's
 * shared parameters. onCreate builds the views first, then loads data: the friend list request
 * marks current team members, and only on its success is the team invitation list requested, which
 * marks pending and declined invitations. m_Data is the one list the adapter displays, so loading,
 * search filtering and status changes all act on the same list object. Tapping a friend's toggle
 * sends a single invitation, and a search bar filters rows by name.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ab.activity.AbActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.pagecontact.ActivityContactDoctorInfo;
import com.rentezo.aikangdoctor.activity.pagecontact.Activity_Contact_Find_Friend;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.RO.RO_MyFriend;
import com.rentezo.model.RO.RO_TeamInfo;
import com.rentezo.model.RO.RO_TeamInvitation;
import com.rentezo.model.RO.RO_TeamMember;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.rentezo.util.StringUtil;
import com.rentezo.view.HeBoSearch;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivityMineTeamInviteFriend extends AbActivity implements View.OnClickListener, SearchView.OnQueryTextListener {

    private MyApplication myApp;
    private LinearLayout ll_save;
    private HeBoSearch sv_search;
    private LinearLayout ll_search;
    private ListView lv_member;
    private LinearLayout ll_progress;

    /**
     * Read from the application parameter "TeamInfo" in initData; its id and name are used in
     * every invitation and its members mark who has already joined.
     */
    private RO_TeamInfo teamInfo;
    private List<RO_TeamMember> m_member;
    /**
     * This same list object is handed to MyAdapter as mData, so the adapter's filtering clears and
     * refills it in place.
     */
    private List<_Friend> m_Data = new ArrayList<>();

    private MyAdapter m_Adapter;

    private class _Friend {
        public RO_MyFriend member;
        // 0 = not invited, 1 = selected, 2 = invitation pending, 3 = already a member, 4 = declined
        public int type = 0;
    }

    /**
     * initView must run before initData because the API callbacks write to m_Adapter and hide
     * ll_progress, both of which are set up in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.act_mine_team_invite_friend);

        myApp = (MyApplication) getApplication();

        initView();
        initData();
    }

    /**
     * The progress layout is shown here and is hidden only by a failure or by the invitation-list
     * callback, so it stays visible through both requests.
     */
    private void initView() {
        ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
        startProgressDialog();

        ((TextView) findViewById(R.id.tv_title)).setText("同行邀请");

        ((ImageView) findViewById(R.id.img_back)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.img_search)).setOnClickListener(this);

        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        sv_search = (HeBoSearch) findViewById(R.id.heBoSearch1);
        sv_search.setOnQueryTextListener(this);

        lv_member = (ListView) findViewById(R.id.lv_members);
        lv_member.setEmptyView(findViewById(R.id.ll_no_data));
        m_Adapter = new MyAdapter(this, m_Data);
        lv_member.setAdapter(m_Adapter);

        ((TextView) findViewById(R.id.tv_add_friend)).setOnClickListener(this);
    }

    /**
     * The team comes from a shared application parameter rather than the intent, so the screen
     * expects that parameter to be set before it opens; a missing value fails at
     * teamInfo.getMember().
     */
    private void initData() {
        teamInfo = (RO_TeamInfo) myApp.getParam("TeamInfo");
        m_member = teamInfo.getMember();

        MyApi.api_myFriendList(this, myApp.getUserId_2(), "D", "", new MyApi.APICallBack() {
            @Override
            public void OnSuccess(int statusCode, String content) {
                List<RO_MyFriend> lists = RO_MyFriend.parserList(content);

                for (int i = 0; i < lists.size(); i++) {
                    _Friend item = new _Friend();
                    item.member = lists.get(i);
                    m_Data.add(item);
                }
                // Clearing the snapshot makes the next filter call copy the freshly loaded list
                // instead of a stale or empty one taken before the data arrived.
                m_Adapter.mCopy = null;

                // Each friend is compared with every team member by id; for example a friend whose
                // userid equals a member's doctorid is marked 3 (already joined).
                for (int i = 0; i < m_Data.size(); i++) {
                    for (int j = 0; j < m_member.size(); j++) {

                        if (m_member.get(j).getDoctorid().equals(m_Data.get(i).member.getUserid())) {
                            m_Data.get(i).type = 3;
                        }
                    }
                }
                // The invitation request is chained here so its statuses are applied after the
                // membership marks, which means a matching invitation can replace a 3 with 2 or 4.
                getInvite();
                m_Adapter.notifyDataSetChanged();
            }

            @Override
            public void OnFailure(int statusCode, String message) {
                stopProgressDialog();
                Parseutil.showToast(ActivityMineTeamInviteFriend.this, message);
            }
        });

    }

    /**
     * Applies invitation status to friends: only invitations for this team's id count, status "0"
     * sets 2 and "D" sets 4, and any other status leaves the friend's current type unchanged.
     */
    private void getInvite() {

        MyApi.api_getTeamInvitationList(this, 0, new MyApi.APICallBack() {
            @Override
            public void OnSuccess(int statusCode, String content) {
                List<RO_TeamInvitation> lists = RO_TeamInvitation.parserList(content);

                for (int i = 0; i < lists.size(); i++) {
                    for (int j = 0; j < m_Data.size(); j++) {
                        if (lists.get(i).getDoctorId().equals(m_Data.get(j).member.getUserid()) && lists.get(i).getTeamid().equals(teamInfo.getId())) {
                            if (lists.get(i).getStatus().equals("0")) {
                                m_Data.get(j).type = 2;
                            } else if (lists.get(i).getStatus().equals("D")) {
                                m_Data.get(j).type = 4;
                            }
                        }
                    }
                }

                // Hiding the progress layout here, after both requests, ends the loading state
                // begun in initView.
                m_Adapter.notifyDataSetChanged();
                stopProgressDialog();
            }

            @Override
            public void OnFailure(int statusCode, String message) {
                stopProgressDialog();
                Parseutil.showToast(ActivityMineTeamInviteFriend.this, message);
            }
        });
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                break;
            // Hiding the search bar also clears its query, which in turn restores the full list
            // through onQueryTextChange.
            case R.id.img_search:
                if (ll_search.getVisibility() == View.VISIBLE) {
                    ll_search.setVisibility(View.GONE);
                    sv_search.clearSearch();
                } else {
                    ll_search.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_add_friend:
                Intent intent = new Intent(ActivityMineTeamInviteFriend.this, Activity_Contact_Find_Friend.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);

                break;
            default:
                break;
        }


    }

    /**
     * Joins the ids of every friend with type 1 into a comma list, e.g. ids a and b give "a,b",
     * and sends one invitation for all of them; with none selected it only shows a prompt.
     */
    private void inviteFriend() {
        String content = myApp.getUserName() + "请您加入" + teamInfo.getName();
        String doctorIds = "";
        for (int i = 0; i < m_Data.size(); i++) {
            if (m_Data.get(i).type == 1) {
                doctorIds += (doctorIds.equals("") ? "" : ",") + m_Data.get(i).member.getUserid();
            }
        }
        if (StringUtil.isEmpty(doctorIds)) {
            Parseutil.showToast(ActivityMineTeamInviteFriend.this, "请选择要邀请的医生");
        } else {
            MyApi.api_teamInvitation(this, teamInfo.getId(), myApp.getUserId_2(), doctorIds, content, new MyApi.APICallBack() {
                @Override
                public void OnSuccess(int statusCode, String content) {
                    // The activity closes only when the server result parses as success; otherwise
                    // nothing is shown and the screen stays open.
                    if (Parseutil.parserResult(content)) {
                        Parseutil.showToast(ActivityMineTeamInviteFriend.this, "邀请已发出");
                        ActivityMineTeamInviteFriend.this.finish();
                        ActivityMineTeamInviteFriend.this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    }
                }

                @Override
                public void OnFailure(int statusCode, String message) {
                    Parseutil.showToast(ActivityMineTeamInviteFriend.this, message);
                }
            });
        }
    }

    /**
     * position indexes m_Data, which is the adapter's own list, so it matches the visible row even
     * while a filter is active.
     */
    private void inviteFriend(final int position) {
        final _Friend friend = m_Data.get(position);
        RO_MyFriend item = friend.member;
        String content = myApp.getUserName() + "请您加入" + teamInfo.getName();
        MyApi.api_teamInvitation(this, teamInfo.getId(), myApp.getUserId_2(), item.getUserid(), content, new MyApi.APICallBack() {

            @Override
            public void OnSuccess(int statusCode, String content) {
                if (Parseutil.parserResult(content)) {
                    Parseutil.showToast(ActivityMineTeamInviteFriend.this, "邀请已发出");
                    // The captured friend object is updated rather than m_Data.get(position), so
                    // the right entry changes even if the list is refiltered before the reply
                    // arrives.
                    friend.type = 2;
                    m_Adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void OnFailure(int statusCode, String message) {
                Parseutil.showToast(ActivityMineTeamInviteFriend.this, message);
            }
        });
    }

    private class MyAdapter extends BaseAdapter {

        private Context mContext;
        private List<_Friend> mData;
        /**
         * Snapshot of the full list, taken on the first filter call after loading and reused afterwards. It
         * holds the same _Friend objects, so type changes made while filtered survive a reset.
         */
        private List<_Friend> mCopy;

        public MyAdapter(Context context, List<_Friend> data) {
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

        /**
         * Rows are recycled through a ViewHolder stored as the view's tag; every visible field and
         * listener is set again on each call so a reused row shows only the current friend.
         */
        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final _Friend item = (_Friend) getItem(position);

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
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImgUtils.loadDocAvator(item.member.getHeadImage(), holder.img_avator);
            holder.tv_name.setText(StringUtil.getString(item.member.getUserName()));
            // The job title may come back as the literal text "null", which is shown as blank.
            holder.tv_the_title.setText(item.member.getJobTitle().equals("null") ? "" : item.member.getJobTitle());
            holder.tv_type.setVisibility(View.GONE);
            holder.tv_hospital.setText(StringUtil.getString(item.member.getHospitalName()));
            // Pending, joined and declined friends show a status label in place of the toggle, so
            // they cannot be invited again from this row.
            if (item.type == 2) {
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.tb_select.setVisibility(View.GONE);
                holder.tv_status.setText("邀请中");
            } else if (item.type == 3) {
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.tb_select.setVisibility(View.GONE);
                holder.tv_status.setText("已加入");
            } else if (item.type == 4) {
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.tb_select.setVisibility(View.GONE);
                holder.tv_status.setText("已拒绝");
            } else {
                holder.tv_status.setVisibility(View.GONE);
                holder.tb_select.setVisibility(View.VISIBLE);
                holder.tb_select.setBackgroundResource(R.drawable.icon_team_add);
                // Any checked change, whether on or off, sends an invitation straight away;
                // setting the listener on a recycled toggle replaces the one from its previous
                // row.
                holder.tb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        inviteFriend(position);
                    }
                });
            }


            // A tap anywhere on the row opens the doctor's profile, passing the friend's userid as
            // doctor_id.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    Intent intent = new Intent(ActivityMineTeamInviteFriend.this, ActivityContactDoctorInfo.class);
                    intent.putExtra("doctor_id", item.member.getUserid());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                }
            });

            return convertView;
        }

        /**
         * Takes the snapshot if none exists yet, then refills the shared list from it and restores
         * the default empty view that setTextFilter may have swapped out.
         */
        public void clearTextFilter() {
            if (mCopy == null) {
                mCopy = new ArrayList<_Friend>();
                mCopy.addAll(mData);
            }
            mData.clear();
            mData.addAll(mCopy);
            notifyDataSetChanged();
            lv_member.setEmptyView(findViewById(R.id.ll_no_data));
        }

        /**
         * Keeps the snapshot entries whose user name contains the text as a case-sensitive
         * substring; e.g. a filter of "Li" keeps "Li Wei" but not "li wei".
         */
        public void setTextFilter(String sFilter) {
            if (mCopy == null) {
                mCopy = new ArrayList<_Friend>();
                mCopy.addAll(mData);
            }
            mData.clear();
            for (_Friend item : mCopy) {
                if (item.member.getUserName().contains(sFilter)) {
                    mData.add(item);
                }
            }
            // With no matches the empty view switches to a separate "no results" view, which stays
            // until clearTextFilter sets the default back.
            if (mData.size() < 1)
                lv_member.setEmptyView(findViewById(R.id.tv_nodata));

            notifyDataSetChanged();
        }

        private class ViewHolder {
            public ImageView img_avator;
            public TextView tv_name;
            public TextView tv_the_title;
            public TextView tv_type;
            public TextView tv_hospital;
            public TextView tv_status;
            public LinearLayout ll_select;
            public ToggleButton tb_select;
        }

    }

    /**
     * An empty query restores the full list; any other text filters it on each keystroke.
     * Returning false leaves the SearchView's default handling in place.
     */
    @Override
    public boolean onQueryTextChange(String sFilter) {
        if (sFilter.equals("")) {
            m_Adapter.clearTextFilter();
        } else {
            m_Adapter.setTextFilter(sFilter);
        }
        return false;
    }

    /**
     * Submitting does nothing extra because the list is already filtered as the text changes.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Shows an in-layout loading panel rather than a dialog; stopProgressDialog hides the same
     * panel.
     */
    private void startProgressDialog() {
        ll_progress.setVisibility(View.VISIBLE);
    }

    private void stopProgressDialog() {
        ll_progress.setVisibility(View.GONE);
    }


    /**
     * MobclickAgent.onResume here and onPause below are paired so the analytics session covers
     * exactly the time this screen is in the foreground.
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
