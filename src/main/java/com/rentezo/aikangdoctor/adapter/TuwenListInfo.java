/*
 * Holds one order entry: its ids, number, statuses, user details, time, order type and hxName as
 * strings, plus an integer payment status. Values are set once by either constructor and read back
 * through getters only; nothing here checks or parses them.
 */
package com.rentezo.aikangdoctor.adapter;

public class TuwenListInfo {
	private int payStatus;
	private String tuwen_order_id;
	private String tuwen_oder_num;
	private String tuwen_order_status;
	private String tuwen_user;
	private String tuwen_time;
	private String tuwen_user_headpic;
	private String tuwen_user_id;
	private String tuwen_order_server_status;
	private String tuwen_order_type;
	private String hxName;

	/**
	 * All eleven values are stored unchanged, with no null or format checks, so whatever the
	 * caller passes comes back from the getters.
	 */
	public TuwenListInfo(String order_id, String orderNum, String status,
			String user, String time, String headpic, String userId,
			String serverStatus, String orderType, String hxname,int payStatus) {
		this.tuwen_order_id = order_id;
		this.tuwen_oder_num = orderNum;
		this.tuwen_order_status = status;
		this.tuwen_user = user;
		this.tuwen_time = time;
		this.tuwen_user_headpic = headpic;
		this.tuwen_user_id = userId;
		this.tuwen_order_server_status = serverStatus;
		this.tuwen_order_type = orderType;
		this.hxName = hxname;
		this.payStatus = payStatus;
	}

	// 列表不带支付状态时按 0（非待付款）处理
	public TuwenListInfo(String order_id, String orderNum, String status,
			String user, String time, String headpic, String userId,
			String serverStatus, String orderType, String hxname) {
		// Delegates to the full constructor so both paths set the fields in one place.
		this(order_id, orderNum, status, user, time, headpic, userId,
				serverStatus, orderType, hxname, 0);
	}

	public String getTuwen_oder_num() {
		return tuwen_oder_num;
	}

	public String getTuwen_order_status() {
		return tuwen_order_status;
	}

	public String getTuwen_user() {
		return tuwen_user;
	}

	public String getTuwen_time() {
		return tuwen_time;
	}

	public String getTuwen_user_headpic() {
		return tuwen_user_headpic;
	}
	
	public String getTuwen_order_id() {
		return tuwen_order_id;
	}

	public String getTuwen_user_id() {
		return tuwen_user_id;
	}

	public String getTuwen_order_server_status() {
		return tuwen_order_server_status;
	}

	public String getTuwen_order_type() {
		return tuwen_order_type;
	}

	public String getHxName() {
		return hxName;
	}
	
	public int getPayStatus() {
		return payStatus;
	}

}
