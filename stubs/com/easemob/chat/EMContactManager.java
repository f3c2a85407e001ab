/*
 * Stand-in for the Easemob IM SDK's EMContactManager (a library no registry serves): the contact
 * list lives in memory. A contact request (addContact) waits, with its reason, for the user it names;
 * it reaches that user's contact listener once that user is logged in and a listener is set.
 * Accepting an invitation (EMChatManager.acceptInvitation) adds the user to the contacts.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();

	private final Set<String> contacts = new LinkedHashSet<String>();
	/** Requests not yet delivered: {to, from, reason}. */
	private final List<String[]> invitations = new ArrayList<String[]>();
	private EMContactListener listener;

	public static EMContactManager getInstance() {
		return instance;
	}

	public synchronized void addContact(String username, String reason) {
		invitations.add(new String[] { username, EMChatManager.getInstance().getCurrentUser(), reason });
	}

	public synchronized List<String> getContactUserNames() {
		return new ArrayList<String>(contacts);
	}

	/** Sets the listener and hands it the requests waiting for the logged-in user. */
	public void setContactListener(EMContactListener listener) {
		synchronized (this) {
			this.listener = listener;
		}
		deliver();
	}

	synchronized void add(String username) {
		contacts.add(username);
	}

	/** Hands the requests for the logged-in user to the listener (on the calling thread). */
	private void deliver() {
		List<String[]> due = new ArrayList<String[]>();
		EMContactListener to;
		synchronized (this) {
			to = listener;
			String me = EMChatManager.getInstance().getCurrentUser();
			for (Iterator<String[]> it = invitations.iterator(); to != null && me != null && it.hasNext();) {
				String[] invitation = it.next();
				if (me.equals(invitation[0])) {
					due.add(invitation);
					it.remove();
				}
			}
		}
		for (String[] invitation : due) {
			to.onContactInvited(invitation[1], invitation[2]);
		}
	}
}
