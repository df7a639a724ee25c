/*
 * Stores the string "referrer" extra of a received broadcast in shared preferences under the key
 * "referrer", after logging every extra the intent carries. The logging goes through the SDK Log
 * class, so it only reaches logcat while its debug switch is on.
 */
package com.fendara.sdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fendara.sdk.log.Log;
import com.fendara.sdk.util.SharedPreferenceUtil;

import java.util.Iterator;
import java.util.Set;

public class InstallReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle b = intent.getExtras();
		// An intent without extras stops here, so nothing is logged or stored.
		if (b == null) {
			return;
		}

		Set<String> keys = b.keySet();
		Iterator<String> it = keys.iterator();

		while (it.hasNext()) {
			String key = it.next();
			Object value = b.get(key);
			Log.i("InstallReferrerReceiver", "InstallReferrerReceiver--bundle:key:" + key + "----value:" + value);
		}

		String referrer = intent.getStringExtra("referrer");

		Log.i("InstallReferrerReceiver", "InstallReferrerReceiver--referrer:" + referrer);

		// A missing or non-string referrer extra gives null, and then any value stored earlier is
		// left as it is.
		if (referrer != null) {
			SharedPreferenceUtil.setPrefString(context, "referrer", referrer);
		}
	}

}
