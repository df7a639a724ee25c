package com.fendara.sdk.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form parameters of a POST request, kept in the order they were put.
 */
public class RequestParams {
	/**
	 * LinkedHashMap keeps insertion order. A repeated key keeps its first position and takes the
	 * new value.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	/**
	 * Adds a parameter; a null key is ignored, a null value is sent as an empty string, and a
	 * key put twice keeps the last value.
	 */
	public void put(String key, String value) {
		if (key != null) {
			params.put(key, value == null ? "" : value);
		}
	}

	/**
	 * The body of an application/x-www-form-urlencoded request, keys and values URL-encoded as
	 * UTF-8.
	 */
	String getEncodedBody() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				sb.append('=');
				// URLEncoder writes a space as +, as form bodies expect; for example, "a b"
				// becomes "a+b".
				sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
		}
		return sb.toString();
	}

	/**
	 * Readable form for logging: key=value&key2=value2, not encoded.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Used only for logging, never as a request body.
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}
}
