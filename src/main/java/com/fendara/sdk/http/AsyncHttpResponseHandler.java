package com.fendara.sdk.http;

/**
 * Receives the result of an AsyncHttpClient request on the main thread. Callers override the
 * methods they need; the default ones do nothing.
 */
public class AsyncHttpResponseHandler {

	/**
	 * Called with the whole response body when the server answers with a 2xx status.
	 */
	public void onSuccess(String content) {
	}

	/**
	 * Called when the request fails or the server answers with a status outside 2xx.
	 */
	public void onFailure(Throwable error) {
	}
}
