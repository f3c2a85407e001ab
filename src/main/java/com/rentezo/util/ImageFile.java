package com.rentezo.util;

/**
 * 上传后的文件: the id and url the server gives an uploaded file.
 */
public class ImageFile {
	private String fileid;
	private String fileurl;

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}
}
