/*
 * Stand-in for AndBase's AbHttpUtil (a library no registry serves): real HTTP with
 * HttpURLConnection on a worker thread, the listener called on the main thread (onStart, then
 * onSuccess for HTTP 200 or onFailure, then onFinish). The access token goes in the
 * "access_token" request header. Bodies are UTF-8; params holding files go as multipart/form-data.
 */
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AbHttpUtil {

	private static final int TIMEOUT = 10000;

	private static AbHttpUtil instance;

	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AbHttpUtil");
			t.setDaemon(true);
			return t;
		}
	});

	public static synchronized AbHttpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AbHttpUtil();
		}
		return instance;
	}

	/** GET; the params, when given, go in the query string. */
	public void headget(String url, AbRequestParams params, AbStringHttpResponseListener listener, String token) {
		if (params != null) {
			String query = params.getParamString();
			if (query.length() > 0) {
				url = url + (url.contains("?") ? "&" : "?") + query;
			}
		}
		request("GET", url, params, listener, token);
	}

	/** POST form-urlencoded, or multipart/form-data when the params hold files. */
	public void headpost(String url, AbRequestParams params, AbStringHttpResponseListener listener, String token) {
		request("POST", url, params, listener, token);
	}

	private void request(final String method, final String url, final AbRequestParams params,
			final AbStringHttpResponseListener listener, final String token) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
			}
		});
		executor.execute(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				String content = null;
				Throwable error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod(method);
					conn.setRequestProperty("Accept-Charset", "UTF-8");
					if (token != null) {
						conn.setRequestProperty("access_token", token);
					}
					if ("POST".equals(method)) {
						conn.setDoOutput(true);
						writeBody(conn, params);
					}
					code = conn.getResponseCode();
					InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
					content = in == null ? "" : readAll(in);
					conn.disconnect();
					if (code != HttpURLConnection.HTTP_OK) {
						error = new IOException("HTTP " + code);
					}
				} catch (IOException e) {
					error = e;
					content = e.getMessage();
				}
				final int statusCode = code;
				final String result = content;
				final Throwable failure = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							listener.onSuccess(statusCode, result);
						} else {
							listener.onFailure(statusCode, result, failure);
						}
						listener.onFinish();
					}
				});
			}
		});
	}

	private static void writeBody(HttpURLConnection conn, AbRequestParams params) throws IOException {
		if (params == null || params.fileParams.isEmpty()) {
			byte[] body = (params == null ? "" : params.getParamString()).getBytes(StandardCharsets.UTF_8);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return;
		}
		String boundary = "----AbHttpUtil" + UUID.randomUUID().toString().replace("-", "");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + e.getValue() + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		for (Map.Entry<String, File> e : params.fileParams.entrySet()) {
			File file = e.getValue();
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		out.close();
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}
}
