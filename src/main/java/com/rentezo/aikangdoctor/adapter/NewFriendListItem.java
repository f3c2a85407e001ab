package com.rentezo.aikangdoctor.adapter;

/**
 * A row of the new-friend list as ContactPersonNewFriendListInfoAdapter reads it. status "" is a
 * pending request, "1" an accepted one.
 */
public interface NewFriendListItem {
	String getId();

	String getName();

	String getHeadpic();

	String getReason();

	String getStatus();

	String getMobile();

	void setStatus(String status);
}
