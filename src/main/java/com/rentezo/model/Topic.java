/*
 * Pairs a topic's id with its title, both plain strings that stay null until the setters run, with
 * no checks.
 */
package com.rentezo.model;

/**
 * A hot topic of the community header.
 */
public class Topic {
	private String topicId;
	private String topicTitle;

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}
}
