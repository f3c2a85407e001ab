/*
 * Builds the doctor's invite-from-contacts screen: it reads phone contacts through ContactUtil,
 * sends their numbers to the contact-list API, and shows each contact as registered or
 * unregistered. onCreate calls initData, which calls getHBContacts. On success, the callback pairs
 * server records with local contacts by exact mobile string and fills mData. mData is the same
 * list object MyAdapter shows, so it appears after notifyDataSetChanged. Search text in etSearch
 * narrows mData through MyAdapter's filter methods. Tapping the status label of an unregistered
 * row calls invateRegister, which checks the number and sends an invitation request.
 */
package com.rentezo.aikangdoctor.activity.pagemine;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.adapter.MineInviteBooksListInfo;
import com.rentezo.aikangdoctor.adapter.MineInviteBooksListInfoAdapter;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.HB_Contact;
import com.rentezo.model.RO.RO_Contact;
import com.rentezo.util.ContactUtil;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生：通讯录好友
 */
public class ActivityMineInviteFromBooks extends AbActivity {
    /**
     * initData looks up ssFriend and addFriends from the same view id, so both refer to one
     * ImageView.
     */
    private ImageView back, ssFriend, addFriends, deleteInputinof;
    private RelativeLayout ssFriendRelative;
    private EditText inputInfo;
    private Button ss;
    /**
     * booksAdapter, ss_booksAdapter and bookslist are used only by eChanged and getPhoneContacts,
     * not by the MyAdapter list.
     */
    private MineInviteBooksListInfoAdapter booksAdapter, ss_booksAdapter;
    private List<MineInviteBooksListInfo> bookslist = new ArrayList<MineInviteBooksListInfo>();
    private List<MineInviteBooksListInfo> ss_bookslist = new ArrayList<MineInviteBooksListInfo>();
    /**
     * Set in onCreate; the MyListAdapter constructor also writes this field, because that class
     * has no context field of its own.
     */
    Context mContext = null;
    /**
     * These three lists run in parallel: getPhoneContacts adds one entry to each per contact, and
     * MyListAdapter reads all three at the same position.
     */
    private ArrayList<String> mContactsName = new ArrayList<String>();
    private ArrayList<String> mContactsNumber = new ArrayList<String>();
    private ArrayList<Bitmap> mContactsPhonto = new ArrayList<Bitmap>();
    private ListView mListView = null, ss_mListView = null;
    private MyListAdapter myAdapter = null;

    private MyAdapter mAdapter;

    /**
     * Holds the local contacts; the success callback removes each matched one, so afterwards only
     * unregistered contacts remain here.
     */
    private List<HB_Contact> mContacts = new ArrayList<HB_Contact>();
    /**
     * Shared by reference with MyAdapter; the filter methods clear and refill it in place instead
     * of replacing it.
     */
    private List<My_Contact> mData = new ArrayList<My_Contact>();
    private MyApplication myApp;
    private AbHttpUtil abHttp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData calls findViewById, and abHttp and myApp must be
        // assigned before getHBContacts reads myApp.
        setAbContentView(R.layout.doctor_mine_invite_from_books);
        mContext = this;
        abHttp = AbHttpUtil.getInstance(this);
        myApp = (MyApplication) getApplication();
        initData();
        initListen();
    };

    // 屏幕加载视图：
    private void initData() {
        ssFriend = (ImageView) findViewById(R.id.mine_invite_from_booksadd_friends_image);
        mListView = (ListView) findViewById(R.id.mine_invite_from_booksaddress_books);
        ss_mListView = (ListView) findViewById(R.id.mine_invite_from_booksaddress_books_ss);
        // 读取通讯录的姓名和电话
        getHBContacts();

        back = (ImageView) findViewById(R.id.mine_invite_from_booksback);
        addFriends = (ImageView) findViewById(R.id.mine_invite_from_booksadd_friends_image);
        ssFriendRelative = (RelativeLayout) findViewById(R.id.ssfriend_relativelayout);
        deleteInputinof = (ImageView) findViewById(R.id.ivDeleteText);
        inputInfo = (EditText) findViewById(R.id.etSearch);
        ss = (Button) findViewById(R.id.btnSearch);

        // The adapter wraps mData itself, not a copy, so rows added by the callback or the filter
        // show up after notifyDataSetChanged.
        mAdapter = new MyAdapter(this, mData);
        mListView.setAdapter(mAdapter);
    }

    // 获取通讯录中的hbContact
    private void getHBContacts() {
        mContacts = ContactUtil.getHBContact(this);
        String mobiles = "";
        for (HB_Contact item : mContacts) {
            // Joins the numbers with commas and no leading comma, because the separator is added
            // only once mobiles is non-empty; mobiles A, B, C give "A,B,C", and no contacts give
            // "".
            mobiles = mobiles + (mobiles.equals("") ? "" : ",") + item.mobile;
        }

        MyApi.api_getContactList(this, myApp.getDoctorInfo().getUserId(), mobiles, new MyApi.APICallBack() {

            @Override
            public void OnSuccess(int statusCode, String content) {
                List<RO_Contact> lists = RO_Contact.parserList(content);
                // For each server record, finds the first local contact with an identical mobile
                // string (no normalising) and records the pair as registered. The break directly
                // after remove leaves the inner loop before its iterator is used again. Example:
                // local [A,B,C] and server [B] give mData [B registered], and mContacts becomes
                // [A,C].
                for (RO_Contact item : lists) {
                    for (HB_Contact cItem : mContacts) {
                        if (item.getMobile().equals(cItem.mobile)) {
                            My_Contact mItem = new My_Contact();
                            mItem.registered = true;
                            mItem.contact = cItem;
                            mItem.kaContact = item;
                            mData.add(mItem);
                            mContacts.remove(cItem);
                            break;
                        }
                    }
                }
                // Contacts left unmatched are appended after all registered ones, so with the
                // example above mData ends as [B, A, C].
                for (HB_Contact cItem : mContacts) {
                    My_Contact mItem = new My_Contact();
                    mItem.registered = false;
                    mItem.contact = cItem;
                    mData.add(mItem);
                }

                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void OnFailure(int statusCode, String message) {
                // On failure only the message is shown, and mData keeps whatever it held before.
                Parseutil.showToast(ActivityMineInviteFromBooks.this, message);
            }
        });
    }

    // 消除电话号中的空格
    private String deleteNull(String str) {
        // Copies the string one character at a time, skipping only the space character: "138 0013
        // 8000" becomes "13800138000". Dashes and tabs are kept, and an empty input returns "".
        String s = "";
        for (int i = 0; i < str.length(); i++) {
            if (!str.substring(i, i + 1).equals(" "))
                s = s + str.substring(i, i + 1);
        }
        return s;
    }

    // 屏幕点击监听
    private void initListen() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                finish();
            }
        });
        addFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                // Reveals the search panel; afterTextChanged hides it again whenever the text
                // becomes empty.
                ssFriendRelative.setVisibility(View.VISIBLE);
            }
        });

        deleteInputinof.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Setting empty text already triggers afterTextChanged with length 0, which
                // restores the list; the explicit call below repeats that restore.
                inputInfo.setText("");
                mAdapter.clearTextFilter();
            }
        });

        inputInfo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides the clear icon and search panel and restores the full list; any
                // other text filters by the whole current string.
                if (s.length() == 0) {
                    deleteInputinof.setVisibility(View.GONE);
                    ssFriendRelative.setVisibility(View.GONE);
                    mAdapter.clearTextFilter();
                } else {
                    mAdapter.setTextFilter(s.toString());
                    deleteInputinof.setVisibility(View.VISIBLE);
                    ssFriendRelative.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private Handler myHandler = new Handler();
    // 按输入内容在列表中查找联系人
    Runnable eChanged = new Runnable() {

        @Override
        public void run() {
            // Expects mListView's adapter to hold MineInviteBooksListInfo items, which is the
            // adapter getPhoneContacts installs. Matches are names containing the typed text as a
            // case-sensitive substring.
            String data = inputInfo.getText().toString();
            for (int i = 0; i < mListView.getAdapter().getCount(); i++) {
                MineInviteBooksListInfo inf = (MineInviteBooksListInfo) mListView.getAdapter()
                        .getItem(i);
                String n = inf.getUserName();
                if (n.contains(data) || n.equals(data)) {
                    bookslist.add(new MineInviteBooksListInfo(n, inf.getMobile(), inf
                            .getHeadpic()));
                }
            }
            // When there are matches, the main list is hidden and ss_mListView shows them; with no
            // matches, neither list changes.
            if (bookslist.size() > 0) {
                mListView.setVisibility(View.GONE);
                booksAdapter = new MineInviteBooksListInfoAdapter(ActivityMineInviteFromBooks.this, R.layout.doctor_listviewitem_mine_invite_from_books, bookslist);
                ss_mListView.setAdapter(booksAdapter);
                booksAdapter.notifyDataSetChanged();
            }
        }
    };

    private void invateRegister(int position) {
        // position is a row index in the current, possibly filtered, mData, so it selects the same
        // contact the row displays.
        My_Contact item = mData.get(position);
        String phone = item.contact.mobile;
        if ((phone != null || !phone.equals(""))
                && phone.startsWith("86")) {
            // Drops a leading "86" country prefix, then spaces and dashes are removed: "86
            // 138-0013-8000" becomes "13800138000".
            phone = phone.substring(2, phone.length());
        }
        phone = phone.replaceAll(" ", "").replaceAll("-", "");

        // A number that fails Parseutil.isMobileNO is shown in a dialog whose only button just
        // closes it, and no request is sent.
        if (!Parseutil.isMobileNO(phone)) {
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this,
                    R.style.builder_textsize);
            AlertDialog.Builder b = new AlertDialog.Builder(contextThemeWrapper);
            b.setTitle("请检查手机号是否正确");
            b.setMessage(phone);
            b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }

            });
            b.create().show();
        } else {
            // Uses getUserId_2 here, while the contact-list call uses getDoctorInfo().getUserId();
            // the access token is passed as the last headget argument.
            String userId = myApp.getUserId_2();
            String url = MyApi.URL_BASE + "api/Doctors/sendMyInvitation?userid=" + userId + "&phone=" + phone;
            abHttp.headget(url, null, new AbStringHttpResponseListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onFailure(int arg0, String arg1, Throwable arg2) {
                    Parseutil.showToast(ActivityMineInviteFromBooks.this, arg1);
                }

                @Override
                public void onSuccess(int arg0, String arg1) {
                    try {
                        JSONObject json = NBSJSONObjectInstrumentation.init(arg1);
                        // A status of "1" shows a success toast and closes the screen; any other
                        // status shows the server's message. Unparseable JSON is only printed,
                        // with no feedback to the user.
                        if (json.getString("status").equals("1")) {
                            Parseutil.showToast(ActivityMineInviteFromBooks.this, "邀请成功");
                            finish();
                        } else {
                            Parseutil.showToast(ActivityMineInviteFromBooks.this, json.getString("message"));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, myApp.getAccess_token());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics onResume and onPause calls are paired so that time on this screen is
        // counted.
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); // 统计时长
    }

    private class MyAdapter extends BaseAdapter {
        private Context mContext;
        private List<My_Contact> m_data;

        public MyAdapter(Context context, List<My_Contact> data) {
            mContext = context;
            m_data = data;
        }

        @Override
        public int getCount() {
            return m_data.size();
        }

        @Override
        public Object getItem(int position) {
            return m_data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses inflated rows through a ViewHolder stored in the view tag, so the three
         * findViewById lookups run only once per row view.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            My_Contact item = (My_Contact) getItem(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.doctor_listviewitem_mine_invite_from_books, null);
                holder = new ViewHolder();
                holder.img_avator = (ImageView) convertView
                        .findViewById(R.id.mine_invite_friends_image);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.mine_invite_friends_name);
                holder.tv_status = (TextView) convertView
                        .findViewById(R.id.mine_invite_friends_invite);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Unregistered rows show the local name and avatar and make the label invite that
            // contact; registered rows use the server's name and head image.
            if (!item.registered) {
                ImgUtils.loadDocAvator(item.contact.avator, holder.img_avator);
                holder.tv_name.setText(item.contact.name);
                holder.tv_status.setText("邀请注册");
                holder.tv_status.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        invateRegister(position);
                    }
                });
            } else {
                ImgUtils.loadDocAvator(item.kaContact.getHeadImage(), holder.img_avator);
                holder.tv_name.setText(item.kaContact.getUserName());
                holder.tv_status.setText("已注册");
                // Clears any listener left on a recycled view by an unregistered row, so a
                // registered row's label cannot send an invite.
                holder.tv_status.setOnClickListener(null);
            }
            return convertView;
        }

        // 以下是过滤操作，mCopy保存全部联系人，mData只保留姓名或电话中包含过滤字符的联系人
        private List<My_Contact> mCopy;

        /**
         * Takes the snapshot on first use if no filter call has taken it yet, then copies every
         * saved contact back into mData.
         */
        public void clearTextFilter() {
            if (mCopy == null) {
                mCopy = new ArrayList<My_Contact>();
                mCopy.addAll(mData);
            }
            mData.clear();
            mData.addAll(mCopy);
            notifyDataSetChanged();
        }

        public void setTextFilter(String sFilter) {
            // mCopy is filled once, from whatever mData holds at the first filter call, and later
            // filters always start from that snapshot. A contact stays if its local mobile, its
            // local name, or its server user name contains the text; "138" keeps mobile
            // "13800138000". It needs a non-null mobile and name.
            if (mCopy == null) {
                mCopy = new ArrayList<My_Contact>();
                mCopy.addAll(mData);
            }
            mData.clear();
            for (My_Contact item : mCopy) {
                if (item.contact.mobile.contains(sFilter) || item.contact.name.contains(sFilter)
                        || (item.kaContact != null && item.kaContact.getUserName().contains(sFilter))) {
                    mData.add(item);
                }
            }
            notifyDataSetChanged();
        }

        private class ViewHolder {
            public ImageView img_avator;
            public TextView tv_name;
            public TextView tv_status;
        }
    }

    /**
     * Pairs a local contact with its server record. registered is set to true only together with
     * kaContact, so getView can read kaContact for every registered row.
     */
    private class My_Contact {
        public HB_Contact contact;
        public RO_Contact kaContact;
        public boolean registered = false;

        public My_Contact() {

        }

    }

    // 读取联系人姓名和电话：显示名称、电话、头像ID、联系人ID、排序键
    private static final String[] PHONES_PROJECTION = new String[] {
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Photo.PHOTO_ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID, "sort_key" };

    /**
     * Indexes 0 to 3 follow the order of PHONES_PROJECTION; "sort_key" has no index constant and
     * is used only as the query's sort order.
     */
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;
    private static final int PHONES_PHOTO_ID_INDEX = 2;
    private static final int PHONES_CONTACT_ID_INDEX = 3;

    private void getPhoneContacts() { // 读取手机通讯录

        ContentResolver resolver = mContext.getContentResolver();
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null,
                "sort_key");
        if (phoneCursor != null) {
            // Rows with empty numbers, or numbers that still fail isMobileNO after the 86 prefix,
            // spaces and dashes are removed, are skipped and appear in none of the lists.
            while (phoneCursor.moveToNext()) {
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                if (!TextUtils.isEmpty(phoneNumber)) {

                    if ((phoneNumber != null && !phoneNumber.equals(""))
                            && phoneNumber.startsWith("86")) {
                        phoneNumber = phoneNumber.substring(2, phoneNumber.length());
                    }
                    phoneNumber = phoneNumber.replace(" ", "").replace("-", "");
                    if (Parseutil.isMobileNO(phoneNumber)) {
                        String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                        Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
                        Bitmap contactPhoto;
                        Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
                        // A positive photo id opens the contact's photo stream by its contact id;
                        // otherwise the default doctor icon is decoded.
                        if (photoid > 0) {
                            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
                            Log.i("URI", uri.toString());
                            InputStream input = ContactsContract.Contacts
                                    .openContactPhotoInputStream(resolver, uri);
                            contactPhoto = NBSBitmapFactoryInstrumentation.decodeStream(input);
                        } else {
                            contactPhoto = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                                    R.drawable.icon_def_doctor);
                        }
                        mContactsName.add(contactName);
                        mContactsNumber.add(phoneNumber);
                        mContactsPhonto.add(contactPhoto);

                        bookslist.add(new MineInviteBooksListInfo(contactName, phoneNumber,
                                contactPhoto));
                    }
                }
            }
            // Replaces whatever adapter mListView had with one over bookslist. When the query
            // returns a null cursor, nothing is added and the adapter is left as it was.
            booksAdapter = new MineInviteBooksListInfoAdapter(this, R.layout.doctor_listviewitem_mine_invite_from_books, bookslist);
            mListView.setAdapter(booksAdapter);
            // 关闭动态集合
            phoneCursor.close();
        }

    }

    class MyListAdapter extends BaseAdapter {
        /**
         * Stores the context in the activity's mContext field, because this class has no field of
         * its own.
         */
        public MyListAdapter(Context context) { // 定义构造器
            mContext = context;
        }

        @Override
        public int getCount() {
            return mContactsName.size();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public Object getItem(int poisition) {
            // Returns the position itself rather than a contact; the row data comes from the
            // parallel lists instead.
            return poisition;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses convertView when given, but looks up both child views again on every call
            // because no holder is kept.
            if (convertView == null) { // 获得List_item页面
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.doctor_listviewitem_mine_invite_from_books, null);
            }
            ImageView iamge = (ImageView) convertView.findViewById(R.id.mine_invite_friends_image);
            TextView name = (TextView) convertView.findViewById(R.id.mine_invite_friends_name);

            name.setText(mContactsName.get(position));
            iamge.setImageBitmap(mContactsPhonto.get(position));

            return convertView;
        }
    }

}
