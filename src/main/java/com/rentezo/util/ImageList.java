/*
 * Reads a JSON array of pictures into a list of this class. Each entry gets imageid and imageUrl,
 * while thumbnailUrl keeps its empty default unless setThumbnailUrl is called.
 */
package com.rentezo.util;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片: id, url and thumbnail url of one picture. Serializable, as lists of it travel in Intent
 * extras.
 */
public class ImageList implements Serializable {
	/**
	 * A fixed version id keeps serialized lists readable after a rebuild, as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String imageid = "";
	private String imageUrl = "";
	private String thumbnailUrl = "";

	/**
	 * Parses a JSON array of {imageid, imageUrl}.
	 */
	public static List<ImageList> parserList(String strResponse) {
		List<ImageList> lists = new ArrayList<ImageList>();
		try {
			JSONArray arr = NBSJSONArrayInstrumentation.init(strResponse);
			for (int i = 0; i < arr.length(); i++) {
				// A non-object entry or a missing key throws and ends the loop. Items added before
				// it are still returned, so an error yields a short list, not null.
				JSONObject jo = arr.getJSONObject(i);
				ImageList item = new ImageList();
				item.setImageid(jo.getString("imageid"));
				item.setImageUrl(jo.getString("imageUrl"));
				lists.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	public String getImageid() {
		return imageid;
	}

	public void setImageid(String imageid) {
		this.imageid = imageid;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
}
