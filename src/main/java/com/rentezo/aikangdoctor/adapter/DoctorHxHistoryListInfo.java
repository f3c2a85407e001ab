/*
 * An immutable record of one chat history entry: sender id and name, avatar URL, display time, a
 * type the adapter reads as "img", "txt" or "audio", text content and a file URL used as the
 * picture source.
 */
package com.rentezo.aikangdoctor.adapter;

public class DoctorHxHistoryListInfo {
	private String user_id;
	private String user_name;
	private String time;
	private String type;
	private String content;
	private String headimage;
	private String fileurl;

	/**
	 * Argument order puts headimage third, ahead of time.
	 */
	public DoctorHxHistoryListInfo(String user_id, String user_name,
			String headimage, String time, String type, String content,
			String fileurl) {
		this.user_id = user_id;
		this.user_name = user_name;
		this.headimage = headimage;
		this.time = time;
		this.type = type;
		this.content = content;
		this.fileurl = fileurl;

	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getHeadimage() {
		return headimage;
	}

	public String getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getFileurl() {
		return fileurl;
	}

}
