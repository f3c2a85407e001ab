/*
 * Parses a diagnosis response into a detail text and a list of attached images. The text passes
 * through StringUtil.getString, and the image list is built by ImageList.parserList from the
 * string form of the result entry. Both are set only when status is "1", and a JSONException is
 * caught and printed.
 */
package com.rentezo.model.RO;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.util.ImageList;
import com.rentezo.util.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RO_Diagnose {
	private String pillDetail = "";
	/**
	 * Null until parsing reaches the file list, so a non-"1" status or an early failure leaves it
	 * null while pillDetail stays empty.
	 */
	private List<ImageList> pillDetailFileList = null;
	
	public static RO_Diagnose parser(String content) {			 
		 RO_Diagnose item = new RO_Diagnose();
		 try {			
			JSONObject responed = NBSJSONObjectInstrumentation.init(content);	 
			if(responed.getString("status").equals("1")){
				JSONObject result = responed.getJSONObject("result");				
				item.setPillDetail( StringUtil.getString(result.getString("pillDetail")) );				
				List<ImageList> lists=ImageList.parserList(result.getString("pillDetailFileList"));
				item.setPillDetailFileList(lists);														
			}
		} 
		catch (JSONException e) 
		{			
			e.printStackTrace();
		}	
		
		return item;
	}

	public String getPillDetail() {
		return pillDetail;
	}

	public void setPillDetail(String pillDetail) {
		this.pillDetail = pillDetail;
	}

	public List<ImageList> getPillDetailFileList() {
		return pillDetailFileList;
	}

	public void setPillDetailFileList(List<ImageList> pillDetailFileList) {
		this.pillDetailFileList = pillDetailFileList;
	}
	
}
