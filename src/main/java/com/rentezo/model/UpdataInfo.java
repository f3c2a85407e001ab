package com.rentezo.model;

/**
 * The version reply (version, downloadUrl), filled by Parseutil.ParseUpdate.
 */
public class UpdataInfo {
	private String version;
	private String url;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
