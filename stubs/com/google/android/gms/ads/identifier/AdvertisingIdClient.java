// Stand-in for Google Play services' AdvertisingIdClient: one advertising id per device, the device's
// Android ID (Settings.Secure.ANDROID_ID), or on a device without one an id made once and kept.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class AdvertisingIdClient {
	private AdvertisingIdClient() {
	}

	/**
	 * Never throws and allows the main thread, unlike the real call.
	 */
	public static synchronized Info getAdvertisingIdInfo(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null) {
			SharedPreferences kept = context.getSharedPreferences("AdvertisingIdClient", Context.MODE_PRIVATE);
			id = kept.getString("advertisingId", UUID.randomUUID().toString());
			kept.edit().putString("advertisingId", id).commit();
		}
		return new Info(id);
	}

	public static final class Info {
		private final String advertisingId;

		public Info(String advertisingId) {
			this.advertisingId = advertisingId;
		}

		public String getId() {
			return advertisingId;
		}
	}
}
