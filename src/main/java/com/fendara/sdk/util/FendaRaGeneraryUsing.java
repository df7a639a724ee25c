/*
 * Collects static helpers an SDK uses for device checks, simple dialogs and toasts, persisted
 * login and session state, an encrypted cache file on external storage, the app signature hash and
 * support emails. Most getters and setters delegate to SharedPreferenceUtil under fixed string
 * keys. saveLoginUser, saveCurrentThirdPart and cleanData write the "FendaRaSdkInfo" preferences
 * file directly, and cleanData removes the keys the two save methods write. showToast and the
 * static handler share mContext, so a toast is shown with whichever context was stored last. The
 * cache file is written whole by saveCacheDataToSDCard and read back as a string map by
 * getCacheDataFromSDCard.
 */
package com.fendara.sdk.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.fendara.sdk.R;
import com.fendara.sdk.log.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class FendaRaGeneraryUsing {
	private static final String TAG = "FendaRaGeneraryUsing";
	/**
	 * Written by showToast and read later by the handler, so the context passed to showToast is
	 * held after the call returns.
	 */
	private static Context mContext; 
	
	/**
	 * Posts the message instead of showing the toast directly, so the toast is built when the
	 * handler processes the message. If showToast is called twice before the first message runs,
	 * both toasts use the second context.
	 */
	public static void showToast(Context context, String message) {
		mContext = context;
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("msg", message);
		msg.setData(bundle);
		// The value 1 is the only case the handler acts on; any other value is ignored.
		msg.what = 1;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Created with the no-argument Handler constructor during class initialization, so it is bound
	 * to the Looper of the thread that first loads this class.
	 */
	private static Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast toast = Toast.makeText(mContext,
						msg.getData().getString("msg"), Toast.LENGTH_LONG);
				// Centers the toast and moves it 200 pixels down from the middle of the screen.
				toast.setGravity(Gravity.CENTER, 0, 200);
				toast.show();
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * 检查网络状态
	 */
	public static boolean isNetworkAvailable(final Context context) {
		// Wi-Fi is checked first and short-circuits. Otherwise the result comes from
		// is3GAvailable, which accepts any active network.
		return isWiFiActive(context)?true:is3GAvailable(context);
	}
	
	/**
	 * 检查wifi是否可用
	 */
	public static boolean isWiFiActive(final Context context) {
		WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo(); 
		// A missing connection info is treated like an unassigned address, so Wi-Fi counts only
		// when it is both enabled and has a nonzero IP.
		int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
		if (mWifiManager.isWifiEnabled() && ipAddress != 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 检查3G可用性
	 */
	public static boolean is3GAvailable(final Context context) {
		// Stays false when the connectivity service is absent or there is no active network. It
		// becomes true for any active network that reports itself available, whatever its type.
		boolean flag = false;
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			NetworkInfo info = conn.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * Returns the builder rather than a dialog, so the caller must create or show it. The single
	 * OK button only dismisses the dialog.
	 */
	public static AlertDialog.Builder createAlertDialog(Context context,
			String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Prompt");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setMessage(message);
		return builder;
	}
	
	/**
	 * A spinner that cannot be dismissed with back or an outside touch, so the caller must dismiss
	 * it in code. No message is set here.
	 */
	public static ProgressDialog createGameDialog(Context context) {
		ProgressDialog proDialog = new ProgressDialog(context);
		proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		proDialog.setCancelable(false);
		return proDialog;
	}

	/**
	 * Writes every field in one editor and commits once. If an exception occurs first, such as a
	 * null loginType list or a null isThird during unboxing, it is caught and nothing is
	 * committed.
	 */
	public static void saveLoginUser(Context context, String name, String uid,
			Boolean isThird, ArrayList<String> loginType, String password,
			String token, String sign, boolean verified, String phone,
			boolean phoneVerified) {
		try {
			SharedPreferences sharedPreferences = context
					.getSharedPreferences("FendaRaSdkInfo",
							Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Each entry becomes both key suffix and value. For example, entry "fb" stores "fb"
			// under "loginTypefb", one of the keys getLoginTypefb reads and cleanData removes.
			// Earlier entries are never cleared here.
			for (int i = 0; i < loginType.size(); i++) {
				editor.putString("loginType" + loginType.get(i),
						loginType.get(i));
			}
			// Prefers the account name and falls back to the phone. If both are null or empty, the
			// previous "LastLoginName" is kept.
			if (name != null && !name.equals("")) {
				editor.putString("LastLoginName", name);
			}else if(phone != null && !phone.equals("")){
				editor.putString("LastLoginName", phone);
			}
			editor.putString("LastUid", uid);
			// An empty or null password leaves the stored one untouched, unlike the token, sign
			// and phone, which are overwritten even when null.
			if (password != null && !password.equals("")) {
				editor.putString("Password", password);
			}
			editor.putString("Token", token);
			editor.putBoolean("isThird", isThird);
			editor.putString("sign", sign);
			editor.putBoolean("verified", verified);
			editor.putString("phone", phone);
			editor.putBoolean("phoneVerified", phoneVerified);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void saveUuid(Context context, String uuid) {
		SharedPreferenceUtil.setPrefString(context, "Uuid", uuid);
	}
	
	public static String getUuid(final Context context) {
		return SharedPreferenceUtil.getPrefString(context, "Uuid", "");
	}
	
	public static String getLoginTypefb(final Context context) {
		return SharedPreferenceUtil.getPrefString(context, "loginTypefb", "");
	}
	
	public static String getLoginTypegp(final Context context) {
		return SharedPreferenceUtil.getPrefString(context, "loginTypegp", "");
	}
	
	public static String getLoginTypetw(final Context context) {
		return SharedPreferenceUtil.getPrefString(context, "loginTypetw", "");
	}
	
	public static boolean getIsThirdLogin(final Context context) {
		return SharedPreferenceUtil.getPrefBoolean(context, "isThird", false);
	}
	
	public static void setGuestFlag(final Context context, boolean flag) {
		SharedPreferenceUtil.setPrefBoolean(context, "guestLogin", flag);
	}
	
	public static boolean getGuestFlag(final Context context) {
		return SharedPreferenceUtil.getPrefBoolean(context, "guestLogin", false);
	}
	
	public static String getLastLoginUser(final Context context) {
		return SharedPreferenceUtil.getPrefString(context, "LastLoginName", "");
	}
	
	public static String getLastLoginUid(final Context context) {
		return SharedPreferenceUtil.getPrefString(context, "LastUid", "");
	}
	
	public static String getLastLoginPassword(final Context context) {
		return SharedPreferenceUtil.getPrefString(context, "Password", "");
	}
	
	public static String getLastLoginToken(final Context context) {
		return SharedPreferenceUtil.getPrefString(context, "Token", "");
	}
	
	public static void setFendaraKey(final Context context, String key) {
		SharedPreferenceUtil.setPrefString(context, "FendaraKey", key);
	}
	
	public static String getFendaraKey(final Context context) {
		return SharedPreferenceUtil.getPrefString(context, "FendaraKey", "");
	}
	
	public static void setInviteFromUid(final Context context, String username) {
		SharedPreferenceUtil.setPrefString(context, "InviteFromUid", username);
	}
	
	public static String getInviteFromUid(final Context context) {
		return SharedPreferenceUtil.getPrefString(context, "InviteFromUid", "");
	}
	
	public static void setInviteFromPlatId(final Context context, String uid) {
		SharedPreferenceUtil.setPrefString(context, "InviteFromPlatId", uid);
	}
	
	public static String getInviteFromPlatId(final Context context) {
		return SharedPreferenceUtil.getPrefString(context, "InviteFromPlatId", "");
	}
	
	public static void setBindFB(final Context context, boolean bind) {
		SharedPreferenceUtil.setPrefBoolean(context, "bindFB", bind);
	}
	
	public static boolean getBindFB(final Context context) {
		return SharedPreferenceUtil.getPrefBoolean(context, "bindFB", false);
	}
	
	public static void setBindGP(final Context context, boolean bind) {
		SharedPreferenceUtil.setPrefBoolean(context, "bindGP", bind);
	}
	
	public static boolean getBindGP(final Context context) {
		return SharedPreferenceUtil.getPrefBoolean(context, "bindGP", false);
	}
	
	public static void setBindTW(final Context context, boolean bind) {
		SharedPreferenceUtil.setPrefBoolean(context, "bindTW", bind);
	}
	
	public static boolean getBindTW(final Context context) {
		return SharedPreferenceUtil.getPrefBoolean(context, "bindTW", false);
	}
	
	public static void setSign(final Context context, String sign) {
		SharedPreferenceUtil.setPrefString(context, "sign", sign);
	}
	
	public static String getSign(final Context context) {
		return SharedPreferenceUtil.getPrefString(context, "sign", "");
	}
	
	public static void setRequestID(final Context context, String id) {
		SharedPreferenceUtil.setPrefString(context, "requestID", id);
	}
	
	public static String getRequestID(final Context context) {
		return SharedPreferenceUtil.getPrefString(context, "requestID", "");
	}
	
	public static void setFBID(final Context context, String id) {
		SharedPreferenceUtil.setPrefString(context, "fbID", id);
	}
	
	public static String getFBID(final Context context) {
		return SharedPreferenceUtil.getPrefString(context, "fbID", "");
	}
	
	public static void setEmailVerified(final Context context, boolean verified) {
		SharedPreferenceUtil.setPrefBoolean(context, "verified", verified);
	}
	
	/**
	 * Defaults to true, so a missing key, including after cleanData removes "verified", reads as
	 * verified.
	 */
	public static boolean getEmailVerified(final Context context) {
		return SharedPreferenceUtil.getPrefBoolean(context, "verified", true);
	}
	
	public static void setInstallTime(final Context context, long time) {
		SharedPreferenceUtil.setPrefLong(context, "installTime", time);
	}
	
	public static long getInstallTime(final Context context) {
		return SharedPreferenceUtil.getPrefLong(context, "installTime", 0);
	}
	
	public static void setLastCallEmailVerifyTime(final Context context, long lastTime) {
		SharedPreferenceUtil.setPrefLong(context, "lastCallVerifyTime", lastTime);
	}
	
	public static long getLastCallEmailVerifyTime(final Context context) {
		return SharedPreferenceUtil.getPrefLong(context, "lastCallVerifyTime", 0);
	}
	
	public static void setServerId(final Context context, String serverId) {
		SharedPreferenceUtil.setPrefString(context, "serverId", serverId);
	}
	
	public static String getServerId(final Context context) {
		return SharedPreferenceUtil.getPrefString(context, "serverId", "");
	}
	
	public static void setAdvConfig(final Context context, String advConfig) {
		SharedPreferenceUtil.setPrefString(context, "advConfig", advConfig);
	}
	
	public static String getAdvConfig(final Context context) {
		return SharedPreferenceUtil.getPrefString(context, "advConfig", "");
	}
	
	public static void setAdvLastTime(final Context context, long advLastTime) {
		SharedPreferenceUtil.setPrefLong(context, "advLastTime", advLastTime);
	}
	
	public static long getAdvLastTime(final Context context) {
		return SharedPreferenceUtil.getPrefLong(context, "advLastTime", 0);
	}
	
	public static void setLoginWay(final Context context, String loginWay) {
		SharedPreferenceUtil.setPrefString(context, "loginWay", loginWay);
	}
	
	public static String getLoginWay(final Context context) {
		return SharedPreferenceUtil.getPrefString(context, "loginWay", "");
	}
	
	public static String getPhone(final Context context) {
		return SharedPreferenceUtil.getPrefString(context, "phone", "");
	}
	
	public static String getEmail(final Context context) {
		return SharedPreferenceUtil.getPrefString(context, "email", "");
	}
	
	public static void setPhoneLocale(final Context context, String locale) {
		SharedPreferenceUtil.setPrefString(context, "phoneLocale", locale);
	}
	
	public static String getPhoneLocale(final Context context) {
		return SharedPreferenceUtil.getPrefString(context, "phoneLocale", "");
	}
	
	public static void setConfigLastTime(final Context context, long time) {
		SharedPreferenceUtil.setPrefLong(context, "configLastTime", time);
	}
	
	public static long getConfigLastTime(final Context context) {
		return SharedPreferenceUtil.getPrefLong(context, "configLastTime", 0);
	}
	
	public static String getUserType(final Context context) {
		// Guest takes precedence. The guest flag gives "Quick", otherwise the third-party flag
		// gives "Third", and neither gives "Normal".
		return getGuestFlag(context)?"Quick":getIsThirdLogin(context)?"Third":"Normal";
	}
	
	/**
	 * Removes only the account, binding, third-party and verification keys in "FendaRaSdkInfo".
	 * Keys such as "Uuid", "FendaraKey", "installTime", "serverId", "advConfig" and "email" are
	 * not in this list and survive.
	 */
	public static void cleanData(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"FendaRaSdkInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove("LastLoginName");
		editor.remove("LastUid");
		editor.remove("Password");
		editor.remove("Token");
		editor.remove("isThird");
		editor.remove("loginTypefb");
		editor.remove("loginTypegp");
		editor.remove("loginTypetw");
		editor.remove("InviteFromPlatId");
		editor.remove("InviteFromUid");
		
		editor.remove("bindFB");
		editor.remove("bindGP");
		editor.remove("bindTW");
		editor.remove("sign");
		// These six "thc" keys are the ones saveCurrentThirdPart writes.
		editor.remove("thcchannel");
		editor.remove("thcthirdPartyUid");
		editor.remove("thcthirdPartyToken");
		editor.remove("thcthirdPartyName");
		editor.remove("thcthirdPartyGender");
		editor.remove("thcthirdPartyUidForApp");
		
		editor.remove("verified");
		editor.remove("lastCallVerifyTime");
		editor.remove("loginWay");
		editor.remove("phone");
		editor.remove("phoneVerified");
		editor.remove("phoneLocale");
		editor.commit();
	}
	
	
	/**
	 * Writes nothing when external storage is not mounted. The directory and file are created on
	 * demand under "Fendara/data.txt" in the external storage root.
	 */
	public static void saveCacheDataToSDCard(Context context, String data) {
		File sdCardDir = null;
		File saveFile = null;
		if (isSDCardMounted()) {
			sdCardDir = Environment.getExternalStorageDirectory();
			File sdCardDirTemp = new File(sdCardDir.getPath() + "/Fendara");
			if (!sdCardDirTemp.exists()) {
				sdCardDirTemp.mkdirs();
			}
			String filePath = sdCardDirTemp.getPath() + "/data.txt";
			saveFile = new File(filePath);
			BufferedWriter writer = null;
			try {
				if (!saveFile.exists()) {
					saveFile.createNewFile();
				}
				// The whole data string is encrypted as one value. FileWriter without append
				// replaces any previous contents, so the file holds only the latest snapshot.
				String encryptString = SimpleCrypto.getInstance().encrypt(data);
				writer = new BufferedWriter(new FileWriter(saveFile));
				writer.write(encryptString);
				writer.flush();
				// All outcomes return without a result. Failures are only printed, and the finally
				// block still closes the writer.
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
		}
	}

	/**
	 * Returns null both when the cache cannot be read and when the key is absent, so callers
	 * cannot tell these cases apart.
	 */
	public static String getCacheDataByKey(Context context, String key) {
		Map<String, String> cacheDataMap = getCacheDataFromSDCard(context);
		if (cacheDataMap != null && cacheDataMap.containsKey(key)) {
			return cacheDataMap.get(key);
		} else {
			return null;
		}
	}
	
	/**
	 * Each early exit returns the still-null map: storage not mounted, directory missing, or file
	 * missing.
	 */
	public static Map<String, String> getCacheDataFromSDCard(Context context) {
		File sdCardDir = null;
		File cacheFile = null;
		Map<String, String> cacheDataMap = null;
		if (!isSDCardMounted()) {
			return cacheDataMap;
		}else{
			sdCardDir = Environment.getExternalStorageDirectory();
			File sdCardDirTemp = new File(sdCardDir.getPath() + "/Fendara");
			if (!sdCardDirTemp.exists()) {
				return cacheDataMap;
			}else{
				String filePath = sdCardDirTemp.getPath() + "/data.txt";
				cacheFile = new File(filePath);
				if (!cacheFile.exists()) {
					return cacheDataMap;
				}else {
					BufferedReader br = null;
					try {
						br = new BufferedReader(new InputStreamReader(new FileInputStream(cacheFile)));
						// Only the first line is read and decrypted, matching the single encrypted
						// string the writer stores.
						String encryptedLine = br.readLine();
						String cacheDataJsonStr = SimpleCrypto.getInstance().decrypt(encryptedLine);
						GsonBuilder builder = new GsonBuilder();
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						// The decrypted text is parsed as a JSON object of string to string. An
						// exception in reading, decrypting or parsing is printed and leaves the
						// map null.
						cacheDataMap = gson.fromJson(cacheDataJsonStr, new TypeToken<Map<String, String>>() {}.getType());
					}catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (br != null) {
							try {
								br.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					return cacheDataMap;
				}
			}
		}
	}

	/**
	 * Only the MEDIA_MOUNTED state counts. Read-only and every other state report false.
	 */
	public static boolean isSDCardMounted() {
		String sdCardStatus = Environment.getExternalStorageState();
		if (!sdCardStatus.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		return true;
	}
	
	/** 获取App签名*/
	public static String getKey(Context context,String Package) {  
	    // Hashes only the first signing certificate of the named package and returns null when
	    // there are no signatures, the package is not found, or the digest is unavailable.
	    PackageInfo info;  
	    try {  
	        info = context.getPackageManager().getPackageInfo(Package, PackageManager.GET_SIGNATURES);  
	        Signature[] signatures = info.signatures;
	        if (signatures.length == 0) {
				return null;
			}
	        Signature sig = signatures[0];  
	        MessageDigest md = MessageDigest.getInstance("SHA");  
	        md.update(sig.toByteArray());  
	        // Flag 0 is Base64.DEFAULT, whose output ends with a line break, so callers comparing
	        // the key must allow for it.
	        String Key = android.util.Base64.encodeToString(md.digest(), 0);
	        return Key;
	    } catch (PackageManager.NameNotFoundException e) {  
	    } catch (NoSuchAlgorithmException e) {  
	    }  
	    return null;  
	}
	
	public static void sendEmail(Context context) {
		String emailtxt = "";
		// The user line is added only when a last-login uid is stored. Otherwise the body holds
		// just the trailing blank lines.
		if (getLastLoginUid(context) != null && !"".equals(getLastLoginUid(context))) {
			emailtxt = context.getString(R.string.OTKMyUserIDIs) + "  " + getLastLoginUid(context);
		}
		try {
			Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
			// The address comes from the SDK config's support email, and ACTION_SENDTO with a
			// mailto URI targets email apps. Any failure to start an activity, such as none being
			// found, is only logged.
			intent.setData(Uri.parse("mailto:"+JFConfigUtil.getConfig().getSupportEmail()));
			intent.putExtra(Intent.EXTRA_SUBJECT,"");
			intent.putExtra(Intent.EXTRA_TEXT,emailtxt+"\n  "+"\n  ");
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, "Send Email Error!");
		}
	} 
	
	/**
	 * Same as the one-argument version, but the body adds an order-id line, and the uid directly
	 * follows the label without the two spaces.
	 */
	public static void sendEmail(Context context, String oid) {
		String emailtxt = "";
		if (getLastLoginUid(context) != null && !"".equals(getLastLoginUid(context))) {
			emailtxt = context.getString(R.string.OTKMyUserIDIs) + getLastLoginUid(context);
		}
		try {
			Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:"+JFConfigUtil.getConfig().getSupportEmail()));
			intent.putExtra(Intent.EXTRA_SUBJECT,"");
			intent.putExtra(Intent.EXTRA_TEXT,emailtxt+"\n" + context.getString(R.string.OTKOrderId)+"  "+oid+"\n  "+"\n  ");
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, "Send Email Error!");
		}
	}
	
	/**
	 * Returns true at most once per two-hour window and records the current time when it does. The
	 * window is 1000*60*60*2 = 7,200,000 ms. A stored time of 0 makes the first call true.
	 */
	public static boolean needSendLog(final Context context) {
		long lastTime = SharedPreferenceUtil.getPrefLong(context, "lastLogTime", 0);
		long now = new Date().getTime();
		if (now - lastTime > 1000 * 60 * 60 * 2) {
			SharedPreferenceUtil.setPrefLong(context, "lastLogTime", now);
			return true;
		}
		return false;
	}
	
	/**
	 * Writes all six third-party values and commits them together, with no null checks. These are
	 * the keys cleanData removes.
	 */
	public static void saveCurrentThirdPart(Context context, String channel,String thirdPartyUid, String thirdPartyToken,
			String thirdPartyName, String thirdPartyGender,String thirdPartyUidForApp) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("FendaRaSdkInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("thcchannel", channel);
		editor.putString("thcthirdPartyUid", thirdPartyUid);
		editor.putString("thcthirdPartyToken", thirdPartyToken);
        editor.putString("thcthirdPartyName", thirdPartyName);
        editor.putString("thcthirdPartyGender", thirdPartyGender);
        editor.putString("thcthirdPartyUidForApp", thirdPartyUidForApp);
        editor.commit();
	}
}
