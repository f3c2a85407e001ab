/*
 * Searches for a doctor by the mobile number typed into the search box and lists the matching
 * accounts so the user can send friend requests or handle pending ones. Tapping the search icon
 * first blocks the user's own number, then calls searchFriend, whose callback refills the shared
 * m_data list and tells the inner adapter to redraw. Each row's status decides which control it
 * shows. Adding opens the add-friend screen for a result, and a result of 1 from that screen
 * reruns the same search so the statuses refresh. Tapping a row opens that doctor's profile.
 */
package com.rentezo.aikangdoctor.activity.pagecontact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ab.activity.AbActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.RO.RO_MyFriend;
import com.rentezo.util.DialogUtils;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.rentezo.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Activity_Contact_Find_Mobile extends AbActivity implements
        View.OnClickListener
{
    private ListView lv_list;

    private EditText ed_search;

    private MyFriendAdapter m_adapter;

    private MyApplication myApp;

    /**
     * Backing list that m_adapter holds by reference, not as a copy, so clearing and refilling it
     * here and then calling notifyDataSetChanged is what updates the ListView; it starts empty, so
     * the list stays blank until the first search returns.
     */
    private List<RO_MyFriend> m_data = new ArrayList<RO_MyFriend>();

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact_find_mobile);

        // Gives access to the logged-in user's mobile, which each search compares against to stop
        // a user from finding themselves.
        myApp = (MyApplication) getApplication();

        initView();
        initData();

    }

    /**
     * 方法描述：初始化组件方法
     * 
     */
    private void initView()
    {
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.img_search).setOnClickListener(this);
        ed_search = (EditText) findViewById(R.id.ed_search);
        lv_list = (ListView) findViewById(R.id.lv_list);

        // The adapter is created over m_data itself, so the search callback must change m_data in
        // place rather than replace the field.
        m_adapter = new MyFriendAdapter(this, m_data);
        lv_list.setAdapter(m_adapter);
    }

    private void initData()
    {
    }

    @Override
    public void onClick(View v)
    {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId())
        {
            case R.id.img_back:
                // Result code 1 is handed back to whichever screen started this one, before
                // finishing.
                setResult(1);
                finish();
                // The transition is set after finish() so this screen slides out to the right as
                // it closes.
                this.overridePendingTransition(R.anim.slide_in_from_left,
                        R.anim.slide_out_to_right);
                break;
            case R.id.img_search:
                String num = ed_search.getText().toString();

                // Exact string comparison with the logged-in mobile; on a match a toast says you
                // cannot add yourself as a friend, and no request is sent.
                if (num.equals(myApp.getMobile()))
                {
                    Parseutil
                            .showToast(Activity_Contact_Find_Mobile.this,
                                    "不可以添加自己为好友");
                    return;
                }

                searchFriend(num);
                break;
        }
    }

    /**
     * Starts the add-friend screen with the row's user id and IM user name under request code 100,
     * which onActivityResult checks to trigger a refresh.
     */
    private void addFriend(String doctor_id, String imname)
    {
        Intent intent = new Intent(this, Activity_Contact_AddFriend.class);
        intent.putExtra("friend_id", doctor_id);
        intent.putExtra("imUserName", imname);
        startActivityForResult(intent, 100);
    }

    /**
     * Sends the number to MyApi.api_findFriend; the reply arrives in the callback, where
     * RO_MyFriend.parserList turns the response text into rows.
     */
    private void searchFriend(String mobile)
    {
        MyApi.APICallBack callback = new MyApi.APICallBack() {

            @Override
            public void OnSuccess(int code, String resp)
            {
                List<RO_MyFriend> tmp = RO_MyFriend.parserList(resp);
                // An empty result still goes on to clear m_data, so a lookup that finds nobody
                // also removes the previous search's rows while the no-result dialog is shown.
                if (tmp.size() <= 0)
                {
                    DialogUtils.showMsg(Activity_Contact_Find_Mobile.this,
                            "没有找到结果哦~", "知道了", null);
                }
                m_data.clear();
                m_data.addAll(tmp);
                m_adapter.notifyDataSetChanged();
            }

            @Override
            public void OnFailure(int code, String resp)
            {
                // On failure the response text itself is shown as a toast, and the current list is
                // left as it was.
                Parseutil.showToast(Activity_Contact_Find_Mobile.this, resp);
            }
        };

        MyApi.api_findFriend(this, "0", mobile, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {

            case 100:
                // A result of 1 from the add-friend screen reruns the search for the text still in
                // the box, so the row's status reflects the request just sent; it applies the same
                // own-number guard as onClick.
                if (resultCode == 1)
                {
                    String num = ed_search.getText().toString();

                    if (num.equals(myApp.getMobile()))
                    {
                        Parseutil.showToast(Activity_Contact_Find_Mobile.this,
                                "不可以添加自己为好友");
                        return;
                    }

                    searchFriend(num);
                    break;
                }
                // any other result code is passed on to the superclass
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // MobclickAgent.onResume here and onPause below are paired so the analytics session covers
        // just the time this screen is visible.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Renders RO_MyFriend rows using the view-holder pattern, reading straight from the list
     * passed in, which is m_data.
     */
    private class MyFriendAdapter extends BaseAdapter
    {
        private Context mContext;

        private List<RO_MyFriend> mData;

        private List<RO_MyFriend> mCopy;

        public MyFriendAdapter(Context context, List<RO_MyFriend> data)
        {
            this.mContext = context;
            this.mData = data;
        }

        @Override
        public int getCount()
        {
            return mData.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The position is used as the id, so an id names a slot in the current results rather
            // than a particular user.
            return position;
        }

        /**
         * Holds the row's child views and is stored as the row's tag, so recycled rows skip the
         * findViewById lookups.
         */
        private class ViewHolder
        {
            public TextView name;

            public ImageView headpic;

            public TextView xuewei;

            public TextView yiyuan;

            public TextView keshi;

            public TextView zhicheng;

            public TextView tv_status;

            public ToggleButton tb_check;
        }

        @SuppressLint({ "InflateParams", "DefaultLocale" })
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            ViewHolder holder = null;

            final RO_MyFriend item = (RO_MyFriend) getItem(position);

            if (convertView == null)
            {
                // The row is inflated with a null parent, so it is not attached here and the
                // ListView attaches it after getView returns.
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_contact_doctor, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView
                        .findViewById(R.id.contact_person_doctor_name);
                holder.headpic = (ImageView) convertView
                        .findViewById(R.id.contact_person_doctor_img);
                holder.xuewei = (TextView) convertView
                        .findViewById(R.id.contact_person_doctor_xuewei);
                holder.yiyuan = (TextView) convertView
                        .findViewById(R.id.contact_person_doctor_hosptial);
                holder.keshi = (TextView) convertView
                        .findViewById(R.id.contact_person_doctor_keshi);
                holder.zhicheng = (TextView) convertView
                        .findViewById(R.id.contact_person_doctor_jibie);
                holder.tv_status = (TextView) convertView
                        .findViewById(R.id.tv_status);
                holder.tb_check = (ToggleButton) convertView
                        .findViewById(R.id.tb_check);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            String head_url = item.getHeadImage();
            ImgUtils.loadDocAvator(head_url, holder.headpic);

            holder.name.setText(StringUtil.getString(item
                    .getUserName()));

            String gender = StringUtil.getString(item
                    .getGender());
            // An empty gender shows nothing, M or m shows 男 (male), and any other value shows 女
            // (female); for example "f" and "X" both give 女.
            holder.xuewei.setText(gender.equals("") ? "" : gender.toUpperCase()
                    .equals("M") ? "男" : "女");

            // Both a Java null and the literal text "null" count as missing and blank the field;
            // setting it explicitly matters because a recycled row would otherwise keep the
            // previous item's text.
            if (item.getHospitalName() != null
                    && !item.getHospitalName().equals("null"))
            {
                String n = item.getHospitalName();
                // Longer hospital names are cut: a 14-character name keeps its first 10 characters
                // and gets "..." appended, 13 characters in all.
                if (n.length() > 10)
                {
                    n = n.substring(0, 10) + "...";
                }
                holder.yiyuan.setText(n);
            } else
            {
                holder.yiyuan.setText("");
            }

            if (item.getAdminisName() != null
                    && !item.getAdminisName().equals("null"))
            {
                holder.keshi.setText(item.getAdminisName());
            } else
            {
                holder.keshi.setText("");
            }

            if (item.getJobTitle() != null
                    && !item.getJobTitle().equals("null"))
            {
                holder.zhicheng.setText(item.getJobTitle());
            } else
            {
                holder.zhicheng.setText("");
            }

            // A recycled row may still carry the listener from a status "2" row, so it is cleared;
            // setClickable(false) has to follow because setOnClickListener marks the view
            // clickable even when given null.
            holder.tv_status.setOnClickListener(null);
            holder.tv_status.setClickable(false);
            // The status picks the row's control: "A" and "1" show fixed labels (added, friend)
            // with the toggle hidden, "D" shows the toggle but it only toasts that a request was
            // already sent, "2" turns the label into a link for the verification request, and any
            // other value shows the toggle that calls addFriend.
            if (item.getStatus().equals("A"))
            {
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.tv_status.setText("已添加");
                holder.tb_check.setVisibility(View.GONE);
            } else if (item.getStatus()
                    .equals("1"))
            {
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.tv_status.setText("好友");
                holder.tb_check.setVisibility(View.GONE);
            } else if (item.getStatus()
                    .equals("D"))
            {
                holder.tv_status.setVisibility(View.GONE);
                holder.tb_check.setVisibility(View.VISIBLE);
                holder.tb_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        Parseutil.showToast(
                                Activity_Contact_Find_Mobile.this,
                                "您之前已发送过，请等待对方确认");
                    }
                });
            } else if (item.getStatus()
                    .equals("2"))
            {
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.tv_status.setText("验证申请");
                holder.tb_check.setVisibility(View.GONE);
                // Opens the new-friend screen for this user so the incoming request can be handled
                // there; unlike addFriend, this launch expects no result, so no refresh follows.
                holder.tv_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        Intent intent = new Intent(mContext,
                                Activity_Contact_NewFriend.class);
                        intent.putExtra("u_id", item.getUserid());
                        mContext.startActivity(intent);
                        Activity_Contact_Find_Mobile.this.overridePendingTransition(R.anim.slide_in_from_right,
                                R.anim.slide_out_to_left);
                    }
                });
            } else
            {
                holder.tv_status.setVisibility(View.GONE);
                holder.tb_check.setVisibility(View.VISIBLE);
                // Only this branch leads to addFriend, and so to the refresh under request code
                // 100.
                holder.tb_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        addFriend(item.getUserid(), item.getImusername());
                    }
                });
            }

            // Tapping anywhere on the row opens the doctor's profile whatever the status; a fresh
            // listener is set on every bind so a recycled row points at its current item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    Intent i = new Intent(Activity_Contact_Find_Mobile.this, ActivityContactDoctorInfo.class);
                    i.putExtra("doctor_id", item.getUserid());
                    startActivity(i);
                    Activity_Contact_Find_Mobile.this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                }
            });

            return convertView;
        }

        public void clearTextFilter()
        {
            if (mCopy == null)
            {
                mCopy = new ArrayList<RO_MyFriend>();
                mCopy.addAll(mData);
            }
            mData.clear();
            mData.addAll(mCopy);
            notifyDataSetChanged();
        }

        public void setTextFilter(String sFilter)
        {
            if (mCopy == null)
            {
                mCopy = new ArrayList<RO_MyFriend>();
                mCopy.addAll(mData);
            }

            mData.clear();

            for (RO_MyFriend item : mCopy)
            {
                if (item.getUserName().contains(sFilter))
                {
                    mData.add(item);
                }
            }
            notifyDataSetChanged();
        }
    }
}
