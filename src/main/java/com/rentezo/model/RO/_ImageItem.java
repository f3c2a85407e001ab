package com.rentezo.model.RO;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A picture of an order or a case (imageid, imageUrl, thumbnailUrl).
 */
public class _ImageItem {
	private String imageid = "";
	private String imageUrl = "";
	private String thumbnailUrl = "";

	/**
	 * Reads the keys imageid, imageUrl, thumbnailUrl in this order. A missing key stops the parse
	 * and the fields after it keep their defaults.
	 */
	private static _ImageItem parseItem(String content) {
		_ImageItem item = new _ImageItem();
		try {
			JSONObject jItem = NBSJSONObjectInstrumentation.init(content);
			item.imageid = jItem.getString("imageid");
			item.imageUrl = jItem.getString("imageUrl");
			item.thumbnailUrl = jItem.getString("thumbnailUrl");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Parses a JSON array of pictures given as text.
	 */
	public static List<_ImageItem> parser(String content) {
		List<_ImageItem> lists = new ArrayList<_ImageItem>();
		try {
			JSONArray arr = NBSJSONArrayInstrumentation.init(content);
			for (int i = 0; i < arr.length(); i++) {
				lists.add(parseItem(arr.getString(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	public String getImageid() {
		return imageid;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
}
