/*
 * Stand-in for the Easemob IM SDK's EMMessage (a library no registry serves): a text message with
 * sender, receiver and time.
 */
package com.easemob.chat;

public class EMMessage {

	private final String from;
	private final String to;
	private final String text;
	private final long msgTime;

	EMMessage(String from, String to, String text, long msgTime) {
		this.from = from;
		this.to = to;
		this.text = text;
		this.msgTime = msgTime;
	}

	/** A text message from the logged-in user to the given user, stamped now. */
	public static EMMessage createTxtSendMessage(String text, String toChatUsername) {
		return new EMMessage(EMChatManager.getInstance().getCurrentUser(), toChatUsername, text,
				System.currentTimeMillis());
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
