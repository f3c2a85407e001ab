/*
 * Shows a contacts-circle feed in a pull-to-refresh list filled with fixed sample rows.
 * onCreateView wires the list and sends a logged-out user to DoctorLoginActivity. For a logged-in
 * user it calls loaddata, and onResume calls it later if a user id exists but no adapter is
 * attached. loaddata builds three row maps and binds them with a SimpleAdapter, taking each field
 * from a helper that picks one of three values by the row index modulo 3.
 */
package com.rentezo.aikangdoctor.activity.pagecommunity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ab.view.pullview.AbPullToRefreshView;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.main.DoctorLoginActivity;
import com.rentezo.aikkangdoctor.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_contactsCircle extends Fragment {

    private AbPullToRefreshView abPullToRefreshView;
    private ListView listView;
    private SimpleAdapter adapter;
    private MyApplication myApp;
    /**
     * Replaced by a new list on each loaddata call, so the adapter sees only the rows built in
     * that call.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    private static final String KEY_CONTACTS_CIRCLE_LISTVIEW_IMG = "contacts_circle_listview_img";
    private static final String KEY_CONTACTS_CIRCLE_NAME = "contacts_circle_textView1";
    private static final String KEY_CONTACTS_CIRCLE_TIME = "contacts_circle_textView2";
    private static final String KEY_CONTACTS_CIRCLE_GREATE_COUNT = "contacts_circle_great_count_text";
    private static final String KEY_CONTACTS_CIRCLE_COMMENT_COUNT = "contacts_circle_comment_count_text";
    private static final String KEY_CONTACTS_CIRCLE_COMMENT_IMG = "contacts_circle_listview_comment_img";
    private static final String KEY_CONTACTS_CIRCLE_COMMENT_TITTLE = "contacts_circle_comment_text_tittle";
    private static final String KEY_CONTACTS_CIRCLE_COMMENT_TEXT_INPUT = "contacts_circle_comment_text_input";
    /**
     * from and to are parallel: the key at index k is bound to the view id at index k, so a new
     * field must be added to both arrays at the same position.
     */
    private String[] from = new String[]{KEY_CONTACTS_CIRCLE_LISTVIEW_IMG, KEY_CONTACTS_CIRCLE_NAME,
    KEY_CONTACTS_CIRCLE_TIME, KEY_CONTACTS_CIRCLE_GREATE_COUNT, KEY_CONTACTS_CIRCLE_COMMENT_COUNT,
    KEY_CONTACTS_CIRCLE_COMMENT_IMG, KEY_CONTACTS_CIRCLE_COMMENT_TITTLE, KEY_CONTACTS_CIRCLE_COMMENT_TEXT_INPUT};
    private int[] to = new int[]{R.id.contacts_circle_listview_img, R.id.contacts_circle_textView1,
            R.id.contacts_circle_textView2, R.id.contacts_circle_great_count_text,
            R.id.contacts_circle_comment_count_text, R.id.contacts_circle_listview_comment_img
            ,R.id.contacts_circle_comment_text_tittle, R.id.contacts_circle_comment_text_input};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.doctor_contacts_circle,null);
        myApp = (MyApplication) getActivity().getApplication();
        // When the user is not logged in, the login screen opens and the inflated view is still
        // returned. The list is filled in onResume once the user has logged in.
        abPullToRefreshView = (AbPullToRefreshView) v.findViewById(R.id.contacts_circle_abpulltorefreshview);
        listView = (ListView) v.findViewById(R.id.contacts_circle_listView_kangaicommunity);
        // The header-refresh listener is empty, so pulling down does not reload the list.
        abPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
            }
        });
        if (myApp.getUserId_2().equals("")) {
            Intent intent_quit = new Intent(getActivity(),
                    DoctorLoginActivity.class);
            startActivity(intent_quit);
        } else {
            loaddata();
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter check stops the list from being rebuilt on every resume; it is filled only
        // when a logged-in user returns to an empty list.
        if (!myApp.getUserId_2().equals("") && listView != null && listView.getAdapter() == null) {
            loaddata();
        }
    }

    private void loaddata() {
        data = new ArrayList<Map<String, Object>>();
        // Three rows, i = 0, 1, 2, so each helper's three branches are each used once.
        for (int i = 0; i < 3; i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put(KEY_CONTACTS_CIRCLE_LISTVIEW_IMG, getImg(i));
            item.put(KEY_CONTACTS_CIRCLE_NAME, getName(i));
            item.put(KEY_CONTACTS_CIRCLE_TIME, getTime(i));
            // SimpleAdapter shows an Integer bound to a text view as its decimal text, so these
            // counts appear as 5 and 20; an Integer bound to an image view is used as a drawable
            // resource id.
            item.put(KEY_CONTACTS_CIRCLE_GREATE_COUNT, 5);
            item.put(KEY_CONTACTS_CIRCLE_COMMENT_COUNT, 20);
            item.put(KEY_CONTACTS_CIRCLE_COMMENT_IMG, getCommentImg(i));
            item.put(KEY_CONTACTS_CIRCLE_COMMENT_TITTLE, "跪求大神帮忙！国内哪家医院治疗小儿感冒最好！");
            item.put(KEY_CONTACTS_CIRCLE_COMMENT_TEXT_INPUT, getCommentInput(i));
            data.add(item);
        }
        adapter = new SimpleAdapter(getActivity(), data, R.layout.doctor_listviewitem_contacts_circle,
                from, to);
        listView.setAdapter(adapter);
    }
    
    /**
     * Like the other helpers, it maps i % 3 to one of three values; a negative i gives a negative
     * remainder in Java, matches no branch and returns the empty string.
     */
    public String getMsg(int i) {
        String msg = "";
        if (i % 3 == 0) {
            msg = "东方医院";
        } else if (i % 3 == 1) {
            msg = "南方医院";
        } else if (i % 3 == 2) {
            msg = "西方医院";
        }
        return msg;
    }
    
    public String getTime(int i) {
        String msg = "";
        if (i % 3 == 0) {
            msg = "7分钟前";
        } else if (i % 3 == 1) {
            msg = "9分钟前";
        } else if (i % 3 == 2) {
            msg = "11分钟前";
        }
        return msg;
    }
    
    public String getName(int i) {
        String msg = "";
        if (i % 3 == 0) {
            msg = "张三";
        } else if (i % 3 == 1) {
            msg = "李四";
        } else if (i % 3 == 2) {
            msg = "王五";
        }
        return msg;
    }
    
    public String getCommentInput(int i) {
        String msg = "";
        if (i % 3 == 0) {
            msg = "各位宝妈宝爸，有谁知道国内哪家医院治疗小儿感冒最好?!跪求，非诚勿扰！！！";
            // Rows 0 and 1 are cut to the first 19 characters plus six dots, so any text of 20 or
            // more characters becomes 25 characters long; row 2 keeps the full text.
            if (msg.length() >= 20) {
                msg = msg.substring(0, 19) + "......";
            }
        } else if (i % 3 == 1) {
            msg = "各位宝妈宝爸，有谁知道国内哪家医院治疗小儿感冒最好?!跪求，非诚勿扰！！！";
            if (msg.length() >= 20) {
                msg = msg.substring(0, 19) + "......";
            }
        } else if (i % 3 == 2) {
            msg = "各位宝妈宝爸，有谁知道国内哪家医院治疗小儿感冒最好?!跪求，非诚勿扰！！！";
        }
        return msg;
    }
    
    /**
     * Rows 0 and 1 get the same avatar drawable; row 2 gets 0, which is never a valid resource id.
     */
    public int getImg(int i) {
        int data = 0;
        if (i % 3 == 0) {
            data = R.drawable.content_icon_user_2;
        } else if (i % 3 == 1) {
            data = R.drawable.content_icon_user_2;
        } else if (i % 3 == 2) {
            data = 0;
        }
        return data;
    }

    /**
     * Each of the three rows gets a different comment image.
     */
    public int getCommentImg(int i) {
        int data = 0;
        if (i % 3 == 0) {
            data = R.drawable.topic_list_img_2;
        } else if (i % 3 == 1) {
            data = R.drawable.home_btn_room_2;
        } else if (i % 3 == 2) {
            data = R.drawable.content_icon_user_2;
        }
        return data;
    }
}
