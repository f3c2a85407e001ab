/*
 * Holds one entry of a patient's daily timeline and builds it from server JSON. parserList reads
 * the response and walks the "result" array only when "status" is "1". It passes each element's
 * text to parser along with the same userId, and parser copies ten string keys into the fields.
 * JSON errors are printed and swallowed, so callers always get an object or a list back, which may
 * be partly filled or empty. Apart from the two static parsers, the class only holds values behind
 * getters and setters.
 */
package com.rentezo.aikangdoctor.adapter;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyTimeLineListInfo {

    public static DailyTimeLineListInfo parser(String userId,String json) {
        DailyTimeLineListInfo item = new DailyTimeLineListInfo(userId);
        // Keys are read in this order, and getString throws on a missing key. If "orderNo" is
        // absent, for example, daily_time through daily_doctor_name are set and the last four
        // fields stay null. The item is still returned.
        try {
            JSONObject jItem = NBSJSONObjectInstrumentation.init(json);
            item.daily_time = StringUtil.getString(jItem.getString("dateTime"));
            item.daily_serviceType = StringUtil.getString(jItem.getString("serviceType"));
            item.daily_service = StringUtil.getString(jItem.getString("serviceName"));
            item.daily_doctor_id = StringUtil.getString(jItem.getString("doctorId"));
            item.daily_doctor_name = StringUtil.getString(jItem.getString("doctorName"));
            item.daily_service_ordernum = StringUtil.getString(jItem.getString("orderNo"));
            item.daily_jibing = StringUtil.getString(jItem.getString("disease"));
            item.daily_yiyuan = StringUtil.getString(jItem.getString("hospitalName"));
            item.daily_order_status = StringUtil.getString(jItem.getString("orderStatus"));
            item.daily_recordid = StringUtil.getString(jItem.getString("recordId"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }
    public static List<DailyTimeLineListInfo> parserList(String userId,String json) {
        // Created before parsing, so every failure path still returns a list, possibly empty.
        List<DailyTimeLineListInfo> lists = new ArrayList<DailyTimeLineListInfo>();
        try {
            JSONObject response = NBSJSONObjectInstrumentation.init(json);
            // A missing "status" key throws and gives an empty list; any status other than "1"
            // gives an empty list without an error.
            if (response.getString("status").equals("1")) {
                JSONArray jList = response.getJSONArray("result");
                // An error while reading the array ends the loop, and the items added before it
                // are still returned.
                for (int i = 0; i < jList.length(); i++) {
                    // The element is taken as text and parsed again as its own object, with the
                    // caller's userId attached to it.
                    DailyTimeLineListInfo item = DailyTimeLineListInfo.parser(userId,jList.getString(i));
                    lists.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lists;
    }
	
	private String daily_time;									//日常时间
	private String daily_service;								//日常服务
	private String daily_doctor_name;        					//服务医生
	private String daily_service_ordernum;      	 			//订单号
	private String daily_recordid;	  							//订单病例id
	private String daily_doctor_id;								//医生id
	private String daily_serviceType;							//服务类型
	private String daily_order_status;                          //订单状态

	
	private String daily_jibing;       //病症
	private String daily_yiyuan;      //医院
	
	/**
	 * Not read from the JSON; it comes from the parser's caller. The timeline adapter passes it on
	 * when it opens chat history.
	 */
	private String userId;
	
	public DailyTimeLineListInfo(String userId) {
		super();
		this.userId = userId;
	}
	
	/**
	 * Leaves daily_doctor_id, daily_serviceType and daily_order_status null. For rows that have an
	 * order number, the timeline adapter reads the service type and doctor id, so those rows need
	 * them set through their setters.
	 */
	public DailyTimeLineListInfo(String userId,String daily_time,
			String daily_service, String daily_doctor_name,
			String daily_service_ordernum,String jibing,String yiyuan,String recordId) {
		super();
		this.userId = userId;
		this.daily_time = daily_time;
		this.daily_service = daily_service;
		this.daily_doctor_name = daily_doctor_name;
		this.daily_service_ordernum = daily_service_ordernum;
		this.daily_jibing = jibing;
		this.daily_yiyuan = yiyuan;
		this.daily_recordid = recordId;
		
	}



	public String getUserId() {
		return userId;
	}

	public String getDaily_time() {
		return daily_time;
	}

	public String getDaily_service() {
		return daily_service;
	}

	public String getDaily_doctor_name() {
		return daily_doctor_name;
	}

	public String getDaily_service_ordernum() {
		return daily_service_ordernum;
	}

	

	public String getDaily_jibing() {
		return daily_jibing;
	}

	public String getDaily_yiyuan() {
		return daily_yiyuan;
	}
	
	
	public String getDaily_recordid() {
		return daily_recordid;
	}

	public String getDaily_doctor_id() {
		return daily_doctor_id;
	}

	public void setDaily_doctor_id(String daily_doctor_id) {
		this.daily_doctor_id = daily_doctor_id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setDaily_time(String daily_time) {
		this.daily_time = daily_time;
	}

	public void setDaily_service(String daily_service) {
		this.daily_service = daily_service;
	}

	public void setDaily_doctor_name(String daily_doctor_name) {
		this.daily_doctor_name = daily_doctor_name;
	}

	public void setDaily_service_ordernum(String daily_service_ordernum) {
		this.daily_service_ordernum = daily_service_ordernum;
	}

	
	public void setDaily_jibing(String daily_jibing) {
		this.daily_jibing = daily_jibing;
	}

	public void setDaily_yiyuan(String daily_yiyuan) {
		this.daily_yiyuan = daily_yiyuan;
	}
	
	
	public void setDaily_recordid(String daily_recordid) {
		this.daily_recordid = daily_recordid;
	}

	public String getDaily_serviceType() {
		return daily_serviceType;
	}

	public void setDaily_serviceType(String daily_serviceType) {
		this.daily_serviceType = daily_serviceType;
	}

	public String getDaily_order_status() {
		return daily_order_status;
	}

	public void setDaily_order_status(String daily_order_status) {
		this.daily_order_status = daily_order_status;
	}
	
	
	
}
