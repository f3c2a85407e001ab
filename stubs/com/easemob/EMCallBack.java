/*
 * Stand-in for the Easemob IM SDK's EMCallBack (a library no registry serves).
 */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
