/*
 * Fills a ListView with three sample diary rows. Each row maps an emoji drawable id, a text and a
 * date label into listviewitem_recurediary through a SimpleAdapter.
 */
package com.rentezo.aikangdoctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.rentezo.aikkangdoctor.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_recurediary extends Fragment {

	private static final String KEY_IMGEMOJI = "key_imgemoji";
	private static final String KEY_RECUREDIARY_DATE = "key_recurediary_date";
	private static final String KEY_RECUREDIARY = "key_recurediary";
	private ListView listView;
	private SimpleAdapter adapter;
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	/**
	 * Keys and view ids are matched by index, so the two arrays must keep the same order and
	 * length.
	 */
	private String[] from = { KEY_IMGEMOJI, KEY_RECUREDIARY_DATE,
			KEY_RECUREDIARY };
	private int[] to = { R.id.img_emoji, R.id.tv_recurediary_date,
			R.id.tv_recurediary };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listview, null);
		listView = (ListView) view.findViewById(R.id.listView);
		// Must run after listView is found, since loadata sets the adapter on it.
		loadata();
		return view;
	}

	private void loadata() {
		int[] emojis = { R.drawable.diary_icon_face1,
				R.drawable.diary_icon_face4, R.drawable.diary_icon_face5 };

		// The data field survives view recreation, so clearing it keeps the list at three rows
		// instead of growing on each onCreateView.
		data.clear();
		for (int i = 0; i < emojis.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Stored as an int resource id, which SimpleAdapter sets on the ImageView as an image
			// resource.
			map.put(KEY_IMGEMOJI, emojis[i]);
			map.put(KEY_RECUREDIARY, "这是日志TEST" + i);
			// The index starts at 0, so the three rows read "7月0日", "7月1日", "7月2日", with texts
			// ending TEST0 to TEST2.
			map.put(KEY_RECUREDIARY_DATE, "7月" + i + "日");
			data.add(map);
		}
		adapter = new SimpleAdapter(getActivity(), data,
				R.layout.listviewitem_recurediary, from, to);
		listView.setAdapter(adapter);
	}

}
