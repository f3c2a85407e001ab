/*
 * Stand-in for the Easemob IM SDK's EMChatManager (a library no registry serves; the IM service is
 * not rebuilt): login and logout succeed through their callbacks on the main thread; conversations
 * (one per user name, text messages only) live in memory.
 */
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private volatile String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username, String password, EMCallBack callback) {
		currentUser = username;
		succeed(callback);
	}

	public void logout(EMCallBack callback) {
		currentUser = null;
		succeed(callback);
	}

	/** The user name of the last login, null when logged out. */
	public String getCurrentUser() {
		return currentUser;
	}

	public void loadAllConversations() {
	}

	public boolean updateCurrentUserNick(String nick) {
		return true;
	}

	public void acceptInvitation(String username) {
		EMContactManager.getInstance().add(username);
	}

	/** The conversation with the user, created empty when there is none. */
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	/** Puts the message into the conversation with its receiver and reports success. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		getConversation(message.getTo()).addMessage(message);
		succeed(callback);
	}

	private static void succeed(final EMCallBack callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}
}
