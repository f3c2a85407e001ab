/*
 * Stand-in for the Easemob IM SDK's EMGroupManager (a library no registry serves): there are no
 * groups.
 */
package com.easemob.chat;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
	}
}
