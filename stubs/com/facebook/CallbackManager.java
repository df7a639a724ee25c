// Stand-in for the Facebook SDK's CallbackManager: holds the callbacks registered per request code; the
// stand-in login and dialogs answer through these callbacks at once, so onActivityResult has nothing to do.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
	/** Request codes under which the callbacks are kept (the real SDK's offsets from 0xface). */
	public static final int LOGIN_REQUEST_CODE = 0xface;
	public static final int GAME_REQUEST_CODE = 0xface + 7;

	private final Map<Integer, FacebookCallback<?>> callbacks = new HashMap<Integer, FacebookCallback<?>>();

	private CallbackManager() {
	}

	/** A later registration under the same request code replaces the earlier one, as in the real SDK. */
	public synchronized void registerCallback(int requestCode, FacebookCallback<?> callback) {
		callbacks.put(requestCode, callback);
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> FacebookCallback<T> getCallback(int requestCode) {
		return (FacebookCallback<T>) callbacks.get(requestCode);
	}

	/** Results are delivered without an activity round trip, so no result is ever consumed here. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}
}
