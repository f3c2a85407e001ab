package com.rentezo.aikangdoctor.adapter;

/**
 * One block of a case detail: its title, the JSON text of its picture list and its text.
 */
public class QuestionDetailListInfo {
	private String title;
	private String image_url;
	private String detail;

	public QuestionDetailListInfo(String title, String image_url, String detail) {
		this.title = title;
		this.image_url = image_url;
		this.detail = detail;
	}

	public String getTitle() {
		return title;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getDetail() {
		return detail;
	}
}
