/*
 * Fills the system-message list with six fixed sample rows when the screen is created. A
 * SimpleAdapter copies each row's image, time and text values, stored under the keys in from, into
 * the views listed at the same positions in to.
 */
package com.rentezo.aikangdoctor.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ab.activity.AbActivity;
import com.rentezo.aikkangdoctor.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 系统消息
 */
public class SystemMessageActivity extends AbActivity{

	private static final String KEY_MSG_IMG="key_msg_img";
	private static final String KEY_MSG_TIME = "key_msg_time";
	private static final String KEY_MSG_BODY = "key_msg_body";

	private SimpleAdapter adapter;
	private ListView listView;
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/**
	 * Position i in from feeds the view id at position i in to, so the two arrays must keep the
	 * same length and order.
	 */
	private String[] from = new String[] { KEY_MSG_IMG, KEY_MSG_TIME,
			KEY_MSG_BODY };
	private int[] to = new int[] { R.id.img_listitem_msg, R.id.tv_msg_time,
			R.id.tv_msg_body };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_msg);
		initData();
	}

	/**
	 * 函数名：initData
	 * 功能说明：数据初始化
	 */
	public void initData() {
		listView = (ListView) findViewById(R.id.listView_msg);
		data = new ArrayList<Map<String, Object>>();
		// Rows cycle through four kinds by i%4, so rows 0 to 5 get kinds 0, 1, 2, 3, 0, 1; every
		// row carries the same fixed time.
		for (int i = 0; i < 6; i++) {
			Map<String, Object> data_item = new HashMap<String, Object>();
			data_item.put(KEY_MSG_IMG, getImg(i));
			data_item.put(KEY_MSG_TIME, "14:40");
			data_item.put(KEY_MSG_BODY, getMsg(i));
			data.add(data_item);
		}

		adapter = new SimpleAdapter(this, data, R.layout.doctor_listviewitem_msg,
				from, to);
		listView.setAdapter(adapter);
	}
	
	public int getImg(int i) {
		// Stays 0 for a negative i, because Java's % then gives a negative remainder and no branch
		// matches.
		int id = 0;
		if(i%4==0){
			id = R.drawable.list_icon_money_2;
		}else if(i%4==1){
			id = R.drawable.list_service_icon_tuwen;
		}else if(i%4==2){
			id = R.drawable.list_service_icon_yuyue;
		}else if(i%4==3){
			id = R.drawable.list_service_icon_phone2;
		}
		
		return id;
	}
	
	public String getMsg(int i){
		// Returns the message paired with getImg's icon for the same i; a negative i leaves the
		// initial empty string.
		String msg = "";
		if(i%4==0){
			msg = "康爱医生定期为你准备好了一份红包，请笑纳，手慢就被抢光了哦！";
		}else if(i%4==1){
			msg = "你收到新的图文咨询请求";
		}else if(i%4==2){
			msg = "你收到新的电话预约订单";
		}else if(i%4==3){
			msg = "你收到新的加号验证请求";
		}
		return msg;
	}
}
