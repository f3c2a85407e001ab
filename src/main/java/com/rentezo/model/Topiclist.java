/*
 * Holds one topic's author, text, date, counts and pictures as a plain bean. Every value is a
 * string except the picture list. No field has a default, so all stay null until their setters
 * run.
 */
package com.rentezo.model;

import com.rentezo.util.ImageList;

import java.util.ArrayList;

/**
 * One community topic with its pictures, filled by Parseutil.ParseTopTopic and ParseTopiclist.
 */
public class Topiclist {
	/**
	 * Kept as the text given; the class gives it no boolean meaning.
	 */
	private String hasPraise;
	private String recordId;
	private String headImg;
	private String userId;
	private String userName;
	private String nickName;
	private String title;
	private String content;
	private String dateTime;
	/**
	 * The counts are strings, so changing one means parsing and formatting it outside this class.
	 */
	private String commentNum;
	private String praiseNum;
	/**
	 * Holds ImageList from com.rentezo.util, whose items are Serializable, so the list can be
	 * serialized when its items are.
	 */
	private ArrayList<ImageList> imageLists;

	public String getHasPraise() {
		return hasPraise;
	}

	public void setHasPraise(String hasPraise) {
		this.hasPraise = hasPraise;
	}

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}

	public ArrayList<ImageList> getImageLists() {
		return imageLists;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show through
	 * getImageLists.
	 */
	public void setImageLists(ArrayList<ImageList> imageLists) {
		this.imageLists = imageLists;
	}
}
