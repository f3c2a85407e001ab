/*
 * Stand-in for the Easemob IM SDK's EMContactListener (a library no registry serves): the one
 * callback the app uses, a friend request (contact invitation) that arrived for the logged-in user.
 */
package com.easemob.chat;

public interface EMContactListener {

	void onContactInvited(String username, String reason);
}
