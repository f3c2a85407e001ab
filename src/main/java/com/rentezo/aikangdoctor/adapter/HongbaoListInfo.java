/*
 * Immutable row data for HongbaoListInfoAdapter, made up of six strings. The adapter reads the
 * best flag as "Y" and treats null, empty or "null" in any field as absent.
 */
package com.rentezo.aikangdoctor.adapter;

public class HongbaoListInfo {
	private String headpic;
	private String nickname;
	private String dataTime;
	private String money;
	private String best;
	private String userid;

	public HongbaoListInfo(String headpic, String nickname, String dataTime,
			String money, String best, String userid) {
		this.headpic = headpic;
		this.nickname = nickname;
		this.dataTime = dataTime;
		this.money = money;
		this.best = best;
		this.userid = userid;
	}

	public String getHeadpic() {
		return headpic;
	}

	public String getNickname() {
		return nickname;
	}

	public String getDataTime() {
		return dataTime;
	}

	public String getMoney() {
		return money;
	}

	public String getBest() {
		return best;
	}

	public String getUserid() {
		return userid;
	}

}
