/*
 * Stand-in for AndBase's AbStringHttpResponseListener (a library no registry serves): the callbacks
 * AbHttpUtil calls on the main thread, as its callers override them.
 */
package com.ab.http;

public abstract class AbStringHttpResponseListener {

	public abstract void onStart();

	public abstract void onFinish();

	public abstract void onSuccess(int statusCode, String content);

	public abstract void onFailure(int statusCode, String content, Throwable error);
}
