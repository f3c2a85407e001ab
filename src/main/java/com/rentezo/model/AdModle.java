/*
 * Holds one banner of the ad list: type, title, id, link url, image url and body text. Every field
 * is a String with no default or check, so one not set stays null.
 */
package com.rentezo.model;

/**
 * 首页广告: one banner entry of api/Page/getAdList, filled by Parseutil.ParseAd.
 */
public class AdModle {
	/**
	 * Kept as text; nothing here interprets the type value.
	 */
	private String adType;
	private String adTitle;
	private String adId;
	private String url;
	private String imgUrl;
	private String adbody;

	public String getAdType() {
		return adType;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public String getAdTitle() {
		return adTitle;
	}

	public void setAdTitle(String adTitle) {
		this.adTitle = adTitle;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getAdbody() {
		return adbody;
	}

	public void setAdbody(String adbody) {
		this.adbody = adbody;
	}
}
