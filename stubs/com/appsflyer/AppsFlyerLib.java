// Stand-in for the AppsFlyer SDK's AppsFlyerLib: tracking and events are only written to the Android log
// (tag "AppsFlyer"); a registered conversion listener receives, on the main looper, the conversion data a
// runner sets with setConversionData (organic, {"af_status": "Organic"}, when none is set).
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
	private static final String TAG = "AppsFlyer";
	private static final AppsFlyerLib instance = new AppsFlyerLib();
	private static Map<String, String> conversionData;

	private AppsFlyerLib() {
	}

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	/** For runners: the install conversion data to deliver; null means an organic install. */
	public static synchronized void setConversionData(Map<String, String> data) {
		conversionData = data == null ? null : new HashMap<String, String>(data);
	}

	private static synchronized Map<String, String> getConversionData() {
		Map<String, String> data = new HashMap<String, String>();
		if (conversionData == null) {
			data.put("af_status", "Organic");
		} else {
			data.putAll(conversionData);
		}
		return data;
	}

	public void setImeiData(String imei) {
		Log.i(TAG, "setImeiData " + imei);
	}

	public void setAndroidIdData(String androidId) {
		Log.i(TAG, "setAndroidIdData " + androidId);
	}

	public void startTracking(Application application, String devKey) {
		Log.i(TAG, "startTracking " + devKey);
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.i(TAG, "trackEvent " + eventName + " " + eventValues);
	}

	public void registerConversionListener(Context context, final AppsFlyerConversionListener listener) {
		// The real SDK reports conversion data after its servers answer; here it is posted at
		// once, without startTracking.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Map<String, String> data = getConversionData();
				Log.i(TAG, "onInstallConversionDataLoaded " + data);
				listener.onInstallConversionDataLoaded(data);
			}
		});
	}
}
