/*
 * Holds three strings for one question-answer row. The adapter displays only the info text; the id
 * and user id are just stored and returned through getters.
 */
package com.rentezo.aikangdoctor.adapter;

public class MineClinicQWInfoListInfo {
	private String wenda_repordid;
	private String wenda_repordinfo;
	private String wenda_userid;

	public MineClinicQWInfoListInfo(String wenda_repordid,
			String wenda_repordinfo, String wenda_userid) {
		this.wenda_repordid = wenda_repordid;
		this.wenda_repordinfo = wenda_repordinfo;
		this.wenda_userid = wenda_userid;
	}

	public String getWenda_repordid() {
		return wenda_repordid;
	}

	public String getWenda_repordinfo() {
		return wenda_repordinfo;
	}

	public String getWenda_userid() {
		return wenda_userid;
	}

}
