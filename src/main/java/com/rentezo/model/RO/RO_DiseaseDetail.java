package com.rentezo.model.RO;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One block of a free-ask case (diseaseFileList): a title, the text and its pictures.
 */
public class RO_DiseaseDetail {
	private String title = "";
	private String detail = "";
	private List<_ImageItem> detailFileList = null;

	/**
	 * Parses the diseaseFileList array, given as text: [{title, detail, detailFileList:[…]}]. A
	 * missing key leaves the rest of that block at its defaults.
	 */
	public static List<RO_DiseaseDetail> parser(String content) {
		List<RO_DiseaseDetail> lists = new ArrayList<RO_DiseaseDetail>();
		try {
			JSONArray arr = NBSJSONArrayInstrumentation.init(content);
			for (int i = 0; i < arr.length(); i++) {
				RO_DiseaseDetail item = new RO_DiseaseDetail();
				lists.add(item);
				try {
					JSONObject jItem = NBSJSONObjectInstrumentation.init(arr.getString(i));
					item.title = jItem.getString("title");
					item.detail = jItem.getString("detail");
					item.detailFileList = _ImageItem.parser(jItem.getString("detailFileList"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	public String getTitle() {
		return title;
	}

	public String getDetail() {
		return detail;
	}

	public List<_ImageItem> getDetailFileList() {
		return detailFileList;
	}
}
