/*
 * Holds one comment of a topic: its record id, the author (id, user name, nick name, avatar),
 * floor, time, text, and its parent and reply-to links. Every field is a String with no default,
 * so any field left unset stays null.
 */
package com.rentezo.model;

/**
 * One comment of a community topic, filled by Parseutil.ParseComment.
 */
public class Comment {
	private String recordId;
	private String headImg;
	private String userId;
	private String userName;
	private String nickName;
	/**
	 * The floor is kept as text, so ordering comments by it would compare strings, e.g. "10"
	 * before "9".
	 */
	private String commentfloor;
	/**
	 * Stored as given; no date is parsed here.
	 */
	private String dateTime;
	private String content;
	/**
	 * parentId and replyto are only stored; nothing here checks that they name another comment.
	 */
	private String parentId;
	private String replyto;

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getCommentfloor() {
		return commentfloor;
	}

	public void setCommentfloor(String commentfloor) {
		this.commentfloor = commentfloor;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getReplyto() {
		return replyto;
	}

	public void setReplyto(String replyto) {
		this.replyto = replyto;
	}
}
