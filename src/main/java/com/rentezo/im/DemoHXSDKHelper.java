package com.rentezo.im;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.rentezo.im.db.UserDao;
import com.rentezo.im.modle.User;

import java.util.Map;

/**
 * Keeps the IM account (user name and password) and the contact list of the logged-in doctor.
 * The contact list is read from and saved to the local database (UserDao).
 */
public class DemoHXSDKHelper {
	private Context appContext;
	private String hxId;
	private String password;
	private Map<String, User> contactList;

	public void onInit(Context context) {
		appContext = context;
	}

	/**
	 * The contact list in memory; on first use it is read from the local database.
	 */
	public Map<String, User> getContactList() {
		if (contactList == null && appContext != null) {
			contactList = new UserDao(appContext).getContactList();
		}
		return contactList;
	}

	/**
	 * Keeps the list in memory and saves it in the local database.
	 */
	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
		if (contactList != null && appContext != null) {
			new UserDao(appContext).saveContactList(contactList.values());
		}
	}

	public String getHXId() {
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Logs out of the IM. On success the password and the contact list in memory are dropped.
	 * callback may be null.
	 */
	public void logout(final EMCallBack callback) {
		EMChatManager.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				setPassword(null);
				contactList = null;
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onError(int code, String message) {
				if (callback != null) {
					callback.onError(code, message);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
					callback.onProgress(progress, status);
				}
			}
		});
	}
}
