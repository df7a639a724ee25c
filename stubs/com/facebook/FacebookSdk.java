// Stand-in for the Facebook SDK's FacebookSdk: only records that the SDK was initialized and the application id.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	private static volatile boolean initialized = false;
	private static volatile String applicationId;

	private FacebookSdk() {
	}

	public static void sdkInitialize(Context applicationContext) {
		// Unlike the real SDK, reads no application id from the manifest.
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static void setApplicationId(String applicationId) {
		FacebookSdk.applicationId = applicationId;
	}
}
