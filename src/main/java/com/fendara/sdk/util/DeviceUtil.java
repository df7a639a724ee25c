/*
 * Collects device facts for the SDK from Android system services and Play Services: advertising
 * ID, Android ID, SIM country, network type, screen size and build fields. Every method is static
 * and stands alone. bindAdvertisingId is the only one that works off the calling thread, and it
 * hands its result back through shared preferences under the key "adid" instead of returning it.
 * Readers of that key therefore see nothing new until the background lookup finishes.
 */
package com.fendara.sdk.util;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * 描述：获取设备信息
 * 
 */
public class DeviceUtil {
	/**
	 * 获取广告ID
	 * 
	 * @param context
	 */
	public static void bindAdvertisingId(final Context context) {
		// The lookup is tried only when Play Services report SUCCESS; any other status leaves
		// "adid" unchanged and nothing retries.
		int availabletype = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (availabletype == ConnectionResult.SUCCESS) {
			// getAdvertisingIdInfo blocks and must not run on the main thread, hence the separate
			// thread; this method returns before the ID is stored.
			new Thread() {
				@Override
				public void run() {
					try {
						AdvertisingIdClient.Info adInfo = null;
						adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
						if (adInfo != null) {
							SharedPreferenceUtil.setPrefString(context, "adid", adInfo.getId());
						}

					} catch (Exception e) {
						// Lookup errors are printed and otherwise dropped, so any previously
						// stored "adid" value stays in place.
						e.printStackTrace();
					}
				};
			}.start();
		}
	}

	/**
	 * 获取AndroidID
	 */
	public static String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 获取国家码
	 */
	public static String getCountry(Context context) {

		// Returns null when the device has no telephony service; otherwise the ISO country code of
		// the SIM.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (null != tm) {
			return tm.getSimCountryIso();
		}
		return null;
	}

	public static void printBuildInfo() {

		// Builds one comma-separated line of Build fields and writes it to standard output, not to
		// the Android log.
		String ddString = "";
		ddString += "Product: " + android.os.Build.PRODUCT;
		ddString += ", CPU_ABI: " + Build.CPU_ABI;
		ddString += ", TAGS: " + Build.TAGS;
		ddString += ", VERSION_CODES.BASE: " + Build.VERSION_CODES.BASE;
		ddString += ", MODEL: " + Build.MODEL;
		ddString += ", SDK: " + Build.VERSION.SDK;
		ddString += ", VERSION.RELEASE: " + Build.VERSION.RELEASE;
		ddString += ", DEVICE: " + Build.DEVICE;
		ddString += ", DISPLAY: " + Build.DISPLAY;
		ddString += ", BRAND: " + Build.BRAND;
		ddString += ", BOARD: " + Build.BOARD;
		ddString += ", FINGERPRINT: " + Build.FINGERPRINT;
		ddString += ", ID: " + Build.ID;
		ddString += ", MANUFACTURER: " + Build.MANUFACTURER;
		ddString += ", USER: " + Build.USER;

		System.out.println(ddString);
	}

	/**
	 * 获取网络类型
	 * 
	 * @return
	 */
	public static String getNetName(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		String netname = null;
		if (info != null) {
			// Wi-Fi reports its type name, while other connections report the subtype name, so
			// mobile data gives a radio technology such as "LTE" rather than "MOBILE"; with no
			// active network the result is null.
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				netname = info.getTypeName();
			} else {
				netname = info.getSubtypeName();
			}
		}
		return netname;
	}

	/**
	 * 获取DPI
	 * 
	 * @param context
	 * @return
	 */
	public static String getDPI(Context context) {
		// The result is a pixel size written "height*width", not a density: a portrait screen 1080
		// wide and 1920 tall gives "1920*1080". It is null when there is no window service.
		String screenInfo = null;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			Display display = wm.getDefaultDisplay();
			try {
				Point p = new Point();
				try {
					// getRealSize counts the whole panel including system bars, while the
					// getHeight/getWidth fallback excludes them, so the two paths can report
					// different sizes for one screen.
					display.getRealSize(p);
				} catch (NoSuchMethodError err) {
					// 没有getRealSize时退回到getHeight/getWidth
					screenInfo = display.getHeight() + "*" + display.getWidth();
					return screenInfo;
				}
				screenInfo = p.y + "*" + p.x;
			} catch (Exception e) {
				screenInfo = display.getHeight() + "*" + display.getWidth();
			}

		}
		return screenInfo;
	}

	public static int getDisplayWidth(Context context) {
		// 1080 is returned only when no window service exists; otherwise the real width, or the
		// older getWidth value when getRealSize is missing or throws.
		int widthP = 1080;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			Display display = wm.getDefaultDisplay();
			try {
				Point p = new Point();
				try {
					display.getRealSize(p);
					return p.x;
				} catch (NoSuchMethodError err) {
					return display.getWidth();
				}
			} catch (Exception e) {
				return display.getWidth();
			}

		}
		return widthP;
	}
}
