/*
 * Stand-in for the Easemob IM SDK's EMContactManager (a library no registry serves): the contact
 * list lives in memory. With no other party to answer, a contact request adds the user at once, as
 * an accepted invitation (EMChatManager.acceptInvitation) does.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();

	private final Set<String> contacts = new LinkedHashSet<String>();

	public static EMContactManager getInstance() {
		return instance;
	}

	public void addContact(String username, String reason) {
		add(username);
	}

	public synchronized List<String> getContactUserNames() {
		return new ArrayList<String>(contacts);
	}

	synchronized void add(String username) {
		contacts.add(username);
	}
}
