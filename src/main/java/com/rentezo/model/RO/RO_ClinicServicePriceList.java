/*
 * Parses a response whose result holds three comma-separated price strings and stores each one as
 * a String array. The arrays stay null if status is not "1" or a read fails, so callers must check
 * them before indexing.
 */
package com.rentezo.model.RO;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

//套餐数组
public class RO_ClinicServicePriceList {
	private String[] ptPriceList;
	private String[] phonePriceList;
	private String[] plusPriceList;
	public String[] getPtPriceList() {
		return ptPriceList;
	}
	public void setPtPriceList(String[] ptPriceList) {
		this.ptPriceList = ptPriceList;
	}
	public String[] getPhonePriceList() {
		return phonePriceList;
	}
	public void setPhonePriceList(String[] phonePriceList) {
		this.phonePriceList = phonePriceList;
	}
	public String[] getPlusPriceList() {
		return plusPriceList;
	}
	public void setPlusPriceList(String[] plusPriceList) {
		this.plusPriceList = plusPriceList;
	}
	
	public static RO_ClinicServicePriceList parser(String content)
	{		
		RO_ClinicServicePriceList item = new RO_ClinicServicePriceList();	    			
	    try {			
			JSONObject responed = NBSJSONObjectInstrumentation.init(content);	
			if(responed.getString("status").equals("1")){
				JSONObject result = responed.getJSONObject("result");
				// String.split drops trailing empty parts: "10,20,30" gives three entries,
				// "10,20," gives two, and an empty string gives one empty entry.
				item.ptPriceList = result.getString("ptPriceList").split(",");
				item.phonePriceList = result.getString("phonePriceList").split(",");
				item.plusPriceList = result.getString("plusPriceList").split(",");					
			}
	    } 
	    catch (JSONException e) 
		{			
			e.printStackTrace();
		}	
	    return item;
	}
}
