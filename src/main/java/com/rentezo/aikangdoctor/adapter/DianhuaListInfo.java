package com.rentezo.aikangdoctor.adapter;

/**
 * Holds one order for a list. Both constructors set seven string fields and a pay status, and the
 * shorter constructor passes 0 for the pay status. After construction only the user id can be
 * changed, through its setter; every other field is fixed.
 */
public class DianhuaListInfo {

	// 带参数的构造器，将数据赋值到实体类当中
	public DianhuaListInfo(String dianhua_order_id, String dianhua_oder_num,
			String dianhua_order_status, String dianhua_user,
			String dianhua_time, String dianhua_user_headpic,
			String dianhua_order_server_status,int payStatus) {
		super();
		this.dianhua_order_id = dianhua_order_id;
		this.dianhua_oder_num = dianhua_oder_num;
		this.dianhua_order_status = dianhua_order_status;
		this.dianhua_user = dianhua_user;
		this.dianhua_time = dianhua_time;
		this.dianhua_user_headpic = dianhua_user_headpic;
		this.dianhua_order_server_status = dianhua_order_server_status;
		this.payStatus = payStatus;
	}

	// 列表不带支付状态时按 0（非待付款）处理
	public DianhuaListInfo(String dianhua_order_id, String dianhua_oder_num,
			String dianhua_order_status, String dianhua_user,
			String dianhua_time, String dianhua_user_headpic,
			String dianhua_order_server_status) {
		this(dianhua_order_id, dianhua_oder_num, dianhua_order_status, dianhua_user,
				dianhua_time, dianhua_user_headpic, dianhua_order_server_status, 0);
	}

	// 订单id
	private String dianhua_order_id;
	// 订单号
	private String dianhua_oder_num;
	// 订单状态
	private String dianhua_order_status;
	// 用户昵称
	private String dianhua_user;
	// 下单时间
	private String dianhua_time;
	// 用户头像
	private String dianhua_user_headpic;
	// 订单服务状态
	private String dianhua_order_server_status;

	/**
	 * Neither constructor sets this, so it stays null until setDianhua_userId is called.
	 */
	private String dianhua_userId;
	// 支付状态
	private int payStatus;
	
	

	public String getDianhua_oder_num() {
		return dianhua_oder_num;
	}

	public String getDianhua_order_status() {
		return dianhua_order_status;
	}

	public String getDianhua_user() {
		return dianhua_user;
	}

	public String getDianhua_time() {
		return dianhua_time;
	}

	public String getDianhua_user_headpic() {
		return dianhua_user_headpic;
	}

	public String getDianhua_order_id() {
		return dianhua_order_id;
	}

	public String getDianhua_order_server_status() {
		return dianhua_order_server_status;
	}

	public String getDianhua_userId() {
		return dianhua_userId;
	}

	public void setDianhua_userId(String dianhua_userId) {
		this.dianhua_userId = dianhua_userId;
	}
	
	/**
	 * Has no setter, so the value is fixed by whichever constructor built the object.
	 */
	public int getPayStatus() {
		return payStatus;
	}

}
