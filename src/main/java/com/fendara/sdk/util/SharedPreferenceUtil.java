package com.fendara.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the SDK's preferences. Uses the same "FendaRaSdkInfo" file that
 * FendaRaGeneraryUsing.saveLoginUser writes directly, so values saved there are read back here.
 */
public class SharedPreferenceUtil {
	/**
	 * Changing this name loses every value already stored under it, including those
	 * FendaRaGeneraryUsing writes to the same file.
	 */
	private static final String PREF_NAME = "FendaRaSdkInfo";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A missing key gives defaultValue. A key stored under another type makes the typed getter
	 * throw ClassCastException, and the same holds for the other getters.
	 */
	public static String getPrefString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static void setPrefString(Context context, String key, String value) {
		// commit() writes synchronously, so the value is on disk before the setter returns, and it
		// blocks the calling thread until then.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static void setPrefBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static long getPrefLong(Context context, String key, long defaultValue) {
		return getPreferences(context).getLong(key, defaultValue);
	}

	public static void setPrefLong(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}

	public static int getPrefInt(Context context, String key, int defaultValue) {
		return getPreferences(context).getInt(key, defaultValue);
	}

	public static void setPrefInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}
}
