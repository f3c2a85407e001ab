/*
 * Holds the header of a community page: the reply's status and message, the community's id, name
 * and picture, member and topic counts, the joined and signed-today flags, and a list of top
 * topics. Each value except the list is a String left null until set.
 */
package com.rentezo.model;

import java.util.ArrayList;

/**
 * The community header (name, picture, counts, joined flag, top topics), filled by
 * Parseutil.ParseCommunityindexinfo.
 */
public class CommunityIndexInfo {
	/**
	 * Status and message of the reply are kept beside the data, so a caller can check the outcome
	 * on the same object.
	 */
	private String status;
	private String message;
	private String communityId;
	private String communityName;
	private String communityImg;
	/**
	 * Counts stay text and need parsing before any arithmetic.
	 */
	private String memberNum;
	private String topicNum;
	/**
	 * Flags are text, so callers compare them as strings.
	 */
	private String joined;
	private String signedToday;
	/**
	 * Null until set, not an empty list.
	 */
	private ArrayList<Topic> topList;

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

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getCommunityImg() {
		return communityImg;
	}

	public void setCommunityImg(String communityImg) {
		this.communityImg = communityImg;
	}

	public String getMemberNum() {
		return memberNum;
	}

	public void setMemberNum(String memberNum) {
		this.memberNum = memberNum;
	}

	public String getTopicNum() {
		return topicNum;
	}

	public void setTopicNum(String topicNum) {
		this.topicNum = topicNum;
	}

	public String getJoined() {
		return joined;
	}

	public void setJoined(String joined) {
		this.joined = joined;
	}

	public String getSignedToday() {
		return signedToday;
	}

	public void setSignedToday(String signedToday) {
		this.signedToday = signedToday;
	}

	public ArrayList<Topic> getTopList() {
		return topList;
	}

	public void setTopList(ArrayList<Topic> topList) {
		this.topList = topList;
	}
}
