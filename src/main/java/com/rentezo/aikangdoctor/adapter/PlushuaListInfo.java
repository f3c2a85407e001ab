/*
 * Holds one order row for PlusListInfoAdapter: order id and number, status label, user name, time,
 * avatar URL, a comment flag and a pay status. Every value is fixed at construction except the
 * user id. Only setJiahao_userId fills the user id, and it stays null otherwise.
 */
package com.rentezo.aikangdoctor.adapter;

public class PlushuaListInfo  {
	private String jiahao_oder_num;// 订单号
	private String jiahao_order_status;// 订单状态
	private String jiahao_user;// 用户名
	private String jiahao_time;// 時間
	private String jiahao_user_headpic;// 用户头像
	private String jiahao_order_id;// id
	private String jiahao_userId; // 用户id
	/**
	 * The adapter shows its comment button only when this equals "1". It must be non-null, because
	 * the adapter calls equals on it.
	 */
	private String jiahao_order_server_status;// 是否可以评论
	/**
	 * With any value other than 1, the adapter shows the stored status label unchanged.
	 */
	private int payStatus;	//1待付款
	/**
	 * The order id comes first in the argument list, before the order number.
	 */
	public PlushuaListInfo(String jiahao_order_id,String jiahao_oder_num,String jiahao_order_status,String jiahao_user,String jiahao_time,String jiahao_user_headpic,String  jiahao_order_server_status,int payStatus) {
		this.jiahao_order_id = jiahao_order_id;
		this.jiahao_oder_num = jiahao_oder_num;
		this.jiahao_order_status = jiahao_order_status;
		this.jiahao_user = jiahao_user;
		this.jiahao_time = jiahao_time;
		this.jiahao_user_headpic = jiahao_user_headpic;
		this.jiahao_order_server_status = jiahao_order_server_status;
		this.payStatus = payStatus;
		
	}
	// 列表不带支付状态时按 0（非待付款）处理
	public PlushuaListInfo(String jiahao_order_id,String jiahao_oder_num,String jiahao_order_status,String jiahao_user,String jiahao_time,String jiahao_user_headpic,String  jiahao_order_server_status) {
		this(jiahao_order_id, jiahao_oder_num, jiahao_order_status, jiahao_user, jiahao_time, jiahao_user_headpic, jiahao_order_server_status, 0);
	}
	public String getJiahao_oder_num() {
		return jiahao_oder_num;
	}

	public String getJiahao_order_status() {
		return jiahao_order_status;
	}

	public String getJiahao_user() {
		return jiahao_user;
	}

	public String getJiahao_time() {
		return jiahao_time;
	}

	public String getJiahao_user_headpic() {
		return jiahao_user_headpic;
	}

	
	public String getJiahao_order_id() {
		return jiahao_order_id;
	}
	public String getJiahao_order_server_status(){
		return jiahao_order_server_status;
	}
	public String getJiahao_userId() {
		return jiahao_userId;
	}
	public void setJiahao_userId(String jiahao_userId) {
		this.jiahao_userId = jiahao_userId;
	}
	public int getPayStatus(){
		return payStatus;
	}

}
