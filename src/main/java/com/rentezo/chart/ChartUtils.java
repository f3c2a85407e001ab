package com.rentezo.chart;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.rentezo.util.MyApi;

import org.apache.http.Header;

public class ChartUtils {
	/**
	 * One client is shared by all calls and created on the first request.
	 */
	private static AsyncHttpClient client = null;

	private static AsyncHttpClient getClient(Context mContext) {
		if (client == null) {
			client = new AsyncHttpClient();
			// The timeout is in milliseconds and uses the library's default socket timeout.
			client.setTimeout(AsyncHttpClient.DEFAULT_SOCKET_TIMEOUT);
		}
		// The token is read on every call, so the current token is always sent.
		client.addHeader("access_token", MyApi.getToken(mContext));
		return client;
	}

	private static void clientGet(Context mContext, String url,
			final MyApi.APICallBack callback) {
		getClient(mContext).get(url, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A null callback is allowed, and then the result is dropped.
				if (callback != null) {
					callback.OnFailure(statusCode, responseString);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (callback != null) {
					callback.OnSuccess(statusCode, responseString);
				}
			}
		});
	}

	/**
	 * 获取患者的指标信息
	 * 
	 * @param mContext
	 * @param uid
	 * @param callback
	 */
	public static void getTargetinfo(Context mContext, String uid,
			MyApi.APICallBack callback) {
		String url = MyApi.URL_BASE2 + "api-2/Patients/getTargetinfo?userId="
				+ uid;
		clientGet(mContext, url, callback);
	}

}
