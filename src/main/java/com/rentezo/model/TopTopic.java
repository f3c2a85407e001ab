/*
 * Carries one reply's status and message text plus its list of topics. The list is stored as given
 * and is null until set, so callers must check it before iterating.
 */
package com.rentezo.model;

import java.util.ArrayList;

/**
 * A page of community topics, filled by Parseutil.ParseTopTopic.
 */
public class TopTopic {
	private String status;
	private String message;
	private ArrayList<Topiclist> topiclist;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ArrayList<Topiclist> getTopiclist() {
		return topiclist;
	}

	public void setTopiclist(ArrayList<Topiclist> topiclist) {
		this.topiclist = topiclist;
	}
}
