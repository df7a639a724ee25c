package com.fendara.sdk.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends form POST requests on a background thread and hands the answer to an
 * AsyncHttpResponseHandler on the main thread.
 */
public class AsyncHttpClient {
	private static final int TIME_OUT = 15 * 1000;

	/**
	 * Bound to the main looper, so callbacks run on the main thread whichever thread calls post.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Posts params as application/x-www-form-urlencoded (UTF-8) to url. A 2xx answer goes to
	 * handler.onSuccess with the body read as UTF-8; any other status or an exception goes to
	 * handler.onFailure. Both are called on the main looper.
	 */
	public void post(final String url, final RequestParams params, final AsyncHttpResponseHandler handler) {
		// Each request gets a new thread; there is no pool and no limit.
		new Thread() {
			@Override
			public void run() {
				try {
					final String content = doPost(url, params);
					deliver(new Runnable() {
						@Override
						public void run() {
							// A null handler is allowed, and the answer is then dropped.
							if (handler != null) {
								handler.onSuccess(content);
							}
						}
					});
				} catch (final Throwable e) {
					deliver(new Runnable() {
						@Override
						public void run() {
							if (handler != null) {
								handler.onFailure(e);
							}
						}
					});
				}
			}
		}.start();
	}

	private void deliver(Runnable runnable) {
		mainHandler.post(runnable);
	}

	private String doPost(String url, RequestParams params) throws IOException {
		byte[] body = (params == null ? "" : params.getEncodedBody()).getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Sends Content-Length instead of chunks. body.length counts bytes of the already
			// encoded text; for example, "a=%C3%A9" is 8.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.flush();
			os.close();

			int code = conn.getResponseCode();
			// Any answer outside 2xx, including 3xx that were not followed, becomes an IOException
			// and so reaches onFailure.
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private static String readAll(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
		} finally {
			is.close();
		}
		// Decoded once at the end, so multibyte characters split across 4096-byte reads stay
		// whole.
		return new String(bos.toByteArray(), "UTF-8");
	}
}
