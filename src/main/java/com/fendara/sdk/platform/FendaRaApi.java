/*
 * Wraps the SDK's account, binding, payment-order, friend, invitation and ad-config HTTP calls in
 * static methods. Each method builds RequestParams, posts them with AsyncHttpClient and parses a
 * JSON reply in which errorCode "0" means success and errorMessage is shown otherwise. Most
 * request methods first store the caller's Context in mContext and post message 0 to the shared
 * handler to show a progress dialog, then post 1 to dismiss it when the reply or failure arrives;
 * prepareUrl also reads mContext to add the UI language. Logins and registrations end in
 * saveLoginResult, which rebuilds the shared loginResult, persists the user through
 * FendaRaGeneraryUsing and posts 2 so the login callback fires. doLogin needs the third-party
 * channel list first: without it, it calls getThirdparty, whose success sets isGetThirdLogin and
 * posts 11 to re-enter doLogin.
 */
package com.fendara.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.fendara.sdk.R;
import com.fendara.sdk.activity.GetVerifyCodeActivity;
import com.fendara.sdk.activity.GetVerifyCodeByPActivity;
import com.fendara.sdk.activity.LoginActivity;
import com.fendara.sdk.activity.LoginGuestActivity;
import com.fendara.sdk.activity.LoginNewUserActivity;
import com.fendara.sdk.activity.LoginUserActivity;
import com.fendara.sdk.activity.PaymentCenterH5Activity;
import com.fendara.sdk.activity.VerifyEmailConfirmActivity;
import com.fendara.sdk.bean.AppsFlyerReferrerBean;
import com.fendara.sdk.bean.BindResult;
import com.fendara.sdk.bean.Friend;
import com.fendara.sdk.bean.JFLoginResult;
import com.fendara.sdk.bean.LevelInfo;
import com.fendara.sdk.bean.LogBean;
import com.fendara.sdk.http.AsyncHttpClient;
import com.fendara.sdk.http.AsyncHttpResponseHandler;
import com.fendara.sdk.http.RequestParams;
import com.fendara.sdk.log.Log;
import com.fendara.sdk.util.AppUtils;
import com.fendara.sdk.util.Constants;
import com.fendara.sdk.util.DateHelper;
import com.fendara.sdk.util.DeviceUtil;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.FendaRaProgressDialog;
import com.fendara.sdk.util.SharedPreferenceUtil;
import com.fendara.sdk.util.SimpleCrypto;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All interface list
 */
public class FendaRaApi {

	public static String FENDARA_URL = "";
	// pay URL
	public static String FENDARA_PayURL = "";
	// log
	public static String FENDARA_LogURL = "";
	// Advertising
	public static String FENDARA_AdvURL = "";

	public static String WebSiteUrl = "";
	public static String ForumUrl = "";

	/**
	 * Device identifier sent as uuid with the account requests and written into every log bean.
	 * getUuid fills it on a background thread, so any read made before that thread finishes sees
	 * the previous value, which is empty at first.
	 */
	public static String uUid = "";
	/**
	 * Context of the most recent request. The shared handler builds its progress dialog from it
	 * and prepareUrl reads its locale, so it must be set before either runs. Each new request
	 * overwrites it, so a callback that reads it may get a later caller's Context.
	 */
	static Context mContext;
	public static String userId = "";

	/**
	 * Maps each value in the server's channelList to its channel code, the reverse of the reply's
	 * layout; getThirdparty fills it and never clears it, so entries from earlier calls stay.
	 */
	private static Map<String, String> thirdchannels = new HashMap<String, String>();
	
	/**
	 * Last errorMessage from a login or registration reply, shown as a toast when errorCode is not
	 * "0".
	 */
	private static String loginError;
	/**
	 * Object handed to the login callback when the handler gets message 2. saveLoginResult
	 * replaces it with a new instance on every successful login, and the bind replies set its FB
	 * flag on whichever instance is current.
	 */
	private static JFLoginResult loginResult = new JFLoginResult();
	/**
	 * Built from a successful bind reply; bindError below holds the last bind errorMessage, shown
	 * when the bind is rejected.
	 */
	private static BindResult bindResult;
	private static String bindError;
	/**
	 * Becomes true once getThirdparty has loaded the channel list; doLogin only routes to a login
	 * screen after that.
	 */
	private static boolean isGetThirdLogin;
	/**
	 * Progress dialog shown for handler message 0 and dismissed for message 1.
	 */
	private static FendaRaProgressDialog dialog;

	/**
	 * Code returned by getCode or getCodeP and sent back by the two password reset calls; it is
	 * cleared after a reset succeeds.
	 */
	public static String verifyCode = "";
	public final static String tag = "FendaRaApi";

	/**
	 * Sent with the channel list, level and ad config requests and written into every log and
	 * level bean.
	 */
	public static String channelId = "";
	
	public static String deviceid= "";

	public static String packageName ="";
	
	/**
	 * These two switches gate the AppsFlyer and Facebook event calls made after registration and
	 * login; turning one off skips only that library's event.
	 */
	public static boolean appsflyerEventEnable =true;
	public static boolean facebookEventEnable =true ;
	
	/**
	 * get IMEI information
	 * 
	 * @return
	 */
	public static String getIMEI(Context context) {
		// Returns null when no TelephonyManager is available. getDeviceId is read twice, once for
		// the log and once for the result. Reading it without the phone-state permission makes
		// Android throw a SecurityException to the caller.
		String IMEI = null;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if(tm !=null){
			FendaRaPlatform.Log(context, tm.getDeviceId());
			IMEI = tm.getDeviceId();
		}
		return IMEI;
	}

	/**
	 * get Mac information
	 */
	public static String getMAC(Context context) {
		// The Wi-Fi system service must be present, because its result is used without a check.
		// The value read from the current connection info is also what the registration and login
		// calls send as mac.
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		FendaRaPlatform.Log(context, info.getMacAddress());
		return info.getMacAddress();
	}

	/**
	 * get uuid: the advertising id if Google Play services is available,
	 * otherwise the IMEI, otherwise the MAC address
	 */
	public static void getUuid(final Context context) {
		// Runs on a new thread because AdvertisingIdClient.getAdvertisingIdInfo blocks and may not
		// be called on the main thread; getUuid itself returns before uUid is set.
		new Thread(){
			public void run() {
				try{
					int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
					
					if (result == ConnectionResult.SUCCESS){
						AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
						if (adInfo != null) {
							uUid = adInfo.getId();
							FendaRaGeneraryUsing.saveUuid(context, uUid);
							// Returning here skips the IMEI and MAC fallback once an advertising
							// id has been saved.
							return;
						}
					}
					
					// getIMEI is called up to three times; a device without telephony returns null
					// and falls through to the MAC address.
					if ((getIMEI(context) != null) && !getIMEI(context).equals("")) {
						uUid = getIMEI(context);
					} else {
						uUid = getMAC(context);
					}
					
					FendaRaGeneraryUsing.saveUuid(context, uUid);
				}catch(Exception e){
					// Any failure, such as a missing permission or a Play services error, is only
					// logged and no retry is made.
					Log.e(tag, "getUuid Error");
				}
				
			};
		}.start();
	}

	/**
	 * judge whether login
	 */
	public static void doLogin(Context context) {
		// Until the channel list is loaded this defers to getThirdparty, whose success posts
		// message 11 so the handler calls doLogin again with the flag now set.
		if (isGetThirdLogin) {
			String username = FendaRaGeneraryUsing.getLastLoginUser(context);
			// A stored last user, neither null nor empty, opens the returning-user screen, guest
			// or regular by the stored guest flag; with no stored user the new-user screen opens.
			if ((username != null) && !"".equals(username)) {
				if (FendaRaGeneraryUsing.getGuestFlag(context)) {
					Intent intent = new Intent(context,LoginGuestActivity.class);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,LoginUserActivity.class);
					context.startActivity(intent);
				}
			} else { // first login
				Intent intent = new Intent(context,LoginNewUserActivity.class);
				context.startActivity(intent);
			}
		}else{
			getThirdparty(context, FendaRaPlatform.App_ID);
		}
	}

	/**
	 * Configuration initialization data
	 */
	public static void getInitData(final Context context, final String gameId, boolean isdebug) {
		// Posts to a URL taken from string resources, the test one when isdebug is true, without
		// prepareUrl's lang parameter.
		mContext = context;
		handler.sendEmptyMessage(0);
		RequestParams params = new RequestParams();

		params.put("gameId", gameId);
		params.put("platForm", "Android");	
		
		FendaRaPlatform.Log(context, params.toString());
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.post((isdebug? context.getString(R.string.INITDATETESTURL) : context.getString(R.string.INITDATEURL)), params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				FendaRaPlatform.Log(context, content);
				handler.sendEmptyMessage(1);
				try {
					JSONObject json = new JSONObject(content);
					String code = json.getString("errorCode");
					String message = json.getString("errorMessage");
					// On errorCode "0" the result string is stored as the key, the config time is
					// stamped and initByData runs; that order means initByData sees the new key.
					// Any other code only shows the server message.
					if ("0".equals(code)) {
						FendaRaGeneraryUsing.setFendaraKey(context, json.getString("result"));
						FendaRaGeneraryUsing.setConfigLastTime(context, System.currentTimeMillis());
						FendaRaPlatform.getInstance().initByData(context);

					} else {
						FendaRaGeneraryUsing.showToast(context, message);
					}
				} catch (Exception e) {
					// A reply that is not JSON, or lacks errorCode, errorMessage or result, lands
					// here; the dialog has already been dismissed above.
					e.printStackTrace();				
					Log.e(tag, "get Init data Error");
				}

			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				handler.sendEmptyMessage(1);
				// The failure text is read through mContext, the Context of the latest request,
				// while the toast uses this call's context.
				FendaRaGeneraryUsing.showToast(context, mContext.getString(R.string.Initializationfailed));
			}

		});

	}

	/**
	 * obtain third-party authorization
	 */
	public static void getThirdparty(final Context context, String appid) {
		mContext = context;
		handler.sendEmptyMessage(0);
		RequestParams params = new RequestParams();
		params.put("appid", appid);
		params.put("channelId", channelId);
		FendaRaPlatform.Log(context, params.toString());
		AsyncHttpClient httpClient = new AsyncHttpClient();
		// Posts the appid and the current channelId; the reply's channelList decides which
		// third-party entries exist.
		httpClient.post(prepareUrl(Constants.URL_THIRDPARTY), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						FendaRaPlatform.Log(context, content);
						handler.sendEmptyMessage(1);
						try {

							JSONObject json = new JSONObject(content);
							String code = json.getString("errorCode");
							String message = json.getString("errorMessage");
							if ("0".equals(code)) {
								// If channelList is missing or not an object the empty object
								// stays, so no channels are added but the flag is still set and
								// login routing continues.
								JSONObject jsondata = new JSONObject();
								try{
									jsondata = json.getJSONObject("channelList");
								}catch(Exception e){
									e.printStackTrace();
								}
								
								// Each known code present adds an entry keyed by its value: for
								// channelList {"100001":"x"} the map gains "x" -> "100001". Codes
								// other than these three are ignored.
								if (jsondata.has("100000")) {
									String fb = jsondata.getString("100000");
									thirdchannels.put(fb, "100000");
								}
								if (jsondata.has("100001")) {
									String gp = jsondata.getString("100001");
									thirdchannels.put(gp, "100001");
								}
								if (jsondata.has("100002")) {
									String tw = jsondata.getString("100002");
									thirdchannels.put(tw, "100002");
								}
								// The flag is set before message 11 is posted, so the re-entered
								// doLogin takes the routing branch instead of fetching the list
								// again.
								isGetThirdLogin = true;
								handler.sendEmptyMessage(11);
								FendaRaPlatform.getInstance().onResume(context);
							}else{
								// A non-zero code leaves the flag false, so the next doLogin
								// fetches the list again.
								FendaRaGeneraryUsing.showToast(context, message);
							}
						} catch (Exception e) {
							Log.e(tag, "getThirdparty Error");
						}

					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						handler.sendEmptyMessage(1);
						FendaRaGeneraryUsing.showToast(context, mContext.getString(R.string.Networkconnectionfailure));
					}
				});
	}

	/**
	 * quickly start
	 */
	public static void quickStart(final Context context, final Handler hand) {
		mContext = context;
		handler.sendEmptyMessage(0);
		RequestParams params = new RequestParams();
		params.put("appid", FendaRaPlatform.App_ID);
		params.put("uuid", uUid);	
		params.put("mac", getMAC(context));
		FendaRaPlatform.Log(context, params.toString());
		AsyncHttpClient httpClient = new AsyncHttpClient();
		// Registers a new account from the device identifiers alone, with no email or password.
		httpClient.post(prepareUrl(Constants.URL_QUICKREG), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						FendaRaPlatform.Log(context, content);
						handler.sendEmptyMessage(1);
						try {
							JSONObject json = new JSONObject(content);
							String code = json.getString("errorCode");
							loginError = json.getString("errorMessage");
							if ("0".equals(code)) {
								
								// Saved as a guest with no password, not third party, and with an
								// empty login way.
								saveLoginResult(context, json, "", true,false,"");
								
								// Message 3 goes to the caller's handler, not the shared one, so
								// its meaning is set by the caller.
								hand.sendEmptyMessage(3);
								
								// Log.u receives the register bean text and the path of the app's
								// files directory; the register log is written on every successful
								// quick start.
								Log.u(prepareLogBean(context, "register"), context.getFilesDir().getAbsolutePath());
								
								// The registration method value is fixed to AndroidClient, with no
								// user details, unlike signup.
								if(appsflyerEventEnable){
									Map<String, Object> eventValue = new HashMap<String, Object>();
									eventValue.put(AFInAppEventParameterName.REGSITRATION_METHOD,"AndroidClient");
									AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.COMPLETE_REGISTRATION, eventValue);
								}
								// facebookEvent
								if (facebookEventEnable){
									AppEventsLogger logger = AppEventsLogger.newLogger(context);
									logger.logEvent("EVENT_QUICKSTART");
								}

							}else{
								FendaRaGeneraryUsing.showToast(context, loginError);
							}
						} catch (Exception e) {
							Log.e(tag, "quickStart Error");
						}

					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						handler.sendEmptyMessage(1);
						FendaRaGeneraryUsing.showToast(context, mContext.getString(R.string.Networkconnectionfailure));
					}
				});
	}

	/**
	 * signup
	 */
	public static void signup(final Context context, String email,
			final String password) {
		mContext = context;
		handler.sendEmptyMessage(0);
		String pwd ="";
		try {
			// If encryption throws, pwd stays empty and the request is still sent with an empty
			// password.
			pwd =SimpleCrypto.getInstance().encrypt(password);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// A final copy is needed inside the callback; it holds the encrypted password, which
		// saveLoginResult then stores.
		final String pwdCopy = pwd;
		RequestParams params = new RequestParams();
		params.put("appid", FendaRaPlatform.App_ID);
		params.put("uuid", uUid);	
		params.put("mac", getMAC(context));
		params.put("email", email);
		params.put("password", pwd);
		
		FendaRaPlatform.Log(context, params.toString());
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.post(prepareUrl(Constants.URL_REG), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						FendaRaPlatform.Log(context, content);
						handler.sendEmptyMessage(1);
						try {
							JSONObject json = new JSONObject(content);
							String code = json.getString("errorCode");

							loginError = json.getString("errorMessage");
							if ("0".equals(code)) {
								// Saved as a non-guest, non-third-party user with login way email.
								saveLoginResult(context, json, pwdCopy, false,false,"email");
								
								LoginNewUserActivity.floatinit = "";
								// context must be an Activity; otherwise the cast throws after the
								// login has already been saved, and the catch below only logs it.
								Activity activity = (Activity) context;
								activity.finish();
								
								
								Log.u(prepareLogBean(context, "register"), context.getFilesDir().getAbsolutePath());
								
								if(appsflyerEventEnable){
									Map<String, Object> eventValue = new HashMap<String, Object>();
									eventValue.put(AFInAppEventParameterName.REGSITRATION_METHOD,"AndroidClient");
									// loginResult was just rebuilt by saveLoginResult, so these
									// are the new account's id and email.
									eventValue.put("joyuserid",loginResult.getUserId());
									eventValue.put("joyemail",loginResult.getEmail());
									AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.COMPLETE_REGISTRATION, eventValue);
								}
								// facebookEvent
								if (facebookEventEnable){
									AppEventsLogger logger = AppEventsLogger.newLogger(context);
									logger.logEvent("EVENT_SINGUP");
								}

							} else {
								FendaRaGeneraryUsing.showToast(context, loginError);
							}
						} catch (Exception e) {
							Log.e(tag, "singup Error");
						}

					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						handler.sendEmptyMessage(1);
						FendaRaGeneraryUsing.showToast(context, mContext.getString(R.string.Networkconnectionfailure));
					}
				});
	}
	
	/**
	 * signup by phone
	 */
	public static void signupPhone(final Context context, String phone, final String countryCode,
			final String password) {
		mContext = context;
		handler.sendEmptyMessage(0);
		String pwd ="";
		try {
			pwd =SimpleCrypto.getInstance().encrypt(password);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		final String pwdCopy = pwd;
		// Same flow as signup but for a phone number with its country code; the server is also
		// told encrypt false.
		RequestParams params = new RequestParams();
		params.put("appid", FendaRaPlatform.App_ID);
		params.put("uuid", uUid);
		params.put("type", "phone");
		params.put("countryCode", countryCode);
		params.put("mac", getMAC(context));
		params.put("phone", phone);
		params.put("password", pwd);
		params.put("encrypt", "false");
		
		FendaRaPlatform.Log(context, params.toString());
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.post(prepareUrl(Constants.URL_REGPHONE), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						FendaRaPlatform.Log(context, content);
						handler.sendEmptyMessage(1);
						try {
							JSONObject json = new JSONObject(content);
							String code = json.getString("errorCode");

							loginError = json.getString("errorMessage");
							if ("0".equals(code)) {
								// The country code is stored before saveLoginResult posts message
								// 2, so it is in place when the login callback runs.
								FendaRaGeneraryUsing.setPhoneLocale(context, countryCode);
								saveLoginResult(context, json, pwdCopy, false,false,"phone");
								
								LoginNewUserActivity.floatinit = "";
								Activity activity = (Activity) context;
								activity.finish();
								
								
								Log.u(prepareLogBean(context, "register"), context.getFilesDir().getAbsolutePath());
								
								if(appsflyerEventEnable){
									Map<String, Object> eventValue = new HashMap<String, Object>();
									eventValue.put(AFInAppEventParameterName.REGSITRATION_METHOD,"AndroidClient");
									eventValue.put("joyuserid",loginResult.getUserId());
									eventValue.put("joyemail",loginResult.getEmail());
									AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.COMPLETE_REGISTRATION, eventValue);
								}
								// facebookEvent
								if (facebookEventEnable){
									AppEventsLogger logger = AppEventsLogger.newLogger(context);
									logger.logEvent("EVENT_SINGUP");
								}

							} else {
								FendaRaGeneraryUsing.showToast(context, loginError);
							}
						} catch (Exception e) {
							Log.e(tag, "singup Error");
						}

					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						handler.sendEmptyMessage(1);
						FendaRaGeneraryUsing.showToast(context, mContext.getString(R.string.Networkconnectionfailure));
					}
				});
	}
		

	/**
	 * access to account number
	 */
	public static void login(final Context context, String email,
			final String password, final boolean isAuto) {
		mContext = context;
		handler.sendEmptyMessage(0);
		String pwd = "";
		// With isAuto the password is sent unchanged; otherwise it is encrypted first, and an
		// encryption failure sends an empty string. The encrypted form is what saveLoginResult
		// stores.
		if (isAuto) {
			pwd = password;
		} else {
			try {
				pwd = SimpleCrypto.getInstance().encrypt(password);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		final String pwdCopy = pwd;
		RequestParams params = new RequestParams();
		params.put("appid", FendaRaPlatform.App_ID);
		params.put("uuid", uUid);	
		params.put("mac", getMAC(context));
		params.put("email", email);
		params.put("password", pwd);
		FendaRaPlatform.Log(context, params.toString());
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.post(prepareUrl(Constants.URL_LOGIN), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						FendaRaPlatform.Log(context, content);
						handler.sendEmptyMessage(1);
						try {
							JSONObject json = new JSONObject(content);
							String code = json.getString("errorCode");
							loginError = json.getString("errorMessage");

							if ("0".equals(code)) {
								// Saved as a regular, non-third-party user with login way email
								// and the encrypted password.
								saveLoginResult(context, json, pwdCopy, false,false,"email");
								
								LoginNewUserActivity.floatinit = "";
								Activity activity = (Activity) context;
								activity.finish();
								
								// The loginSuccess log is written only when needSendLog allows it,
								// unlike the register log, which the registration paths always
								// write.
								if(FendaRaGeneraryUsing.needSendLog(context)){
									Log.u(prepareLogBean(context, "loginSuccess"), context.getFilesDir().getAbsolutePath());
								}
								
								if(appsflyerEventEnable){
									Map<String, Object> eventValue = new HashMap<String, Object>();
									// Read after saveLoginResult has run, so the stored login just
									// saved supplies the id.
									eventValue.put(AFInAppEventParameterName.CONTENT_ID, FendaRaGeneraryUsing.getLastLoginUid(context));
									AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.LOGIN, eventValue);
								}
								// facebookEvent
								if (facebookEventEnable){
									AppEventsLogger logger = AppEventsLogger.newLogger(context);
									logger.logEvent("EVENT_LOGIN");
								}

							} else {
								FendaRaGeneraryUsing.showToast(context, loginError);
								// A failed auto login opens the manual login screen and closes the
								// current one; a failed manual login only shows the message.
								if (isAuto) {
									Activity activity = (Activity) context;
									Intent intent = new Intent(activity,LoginActivity.class);
									activity.startActivity(intent);
									activity.finish();
								}
							}
						} catch (Exception e) {
							Log.e(tag, "login Error");
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						handler.sendEmptyMessage(1);
						FendaRaGeneraryUsing.showToast(context, mContext.getString(R.string.Networkconnectionfailure));
					}
				});
	}
	
	/**
	 * access to account number by phone
	 */
	public static void loginPhone(final Context context, String phone, final String countryCode,
			final String password, final boolean isAuto) {
		mContext = context;
		handler.sendEmptyMessage(0);
		String pwd = "";
		if (isAuto) {
			pwd = password;
		} else {
			try {
				pwd = SimpleCrypto.getInstance().encrypt(password);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		final String pwdCopy = pwd;
		// Same flow as login for a phone number, with type phone, the country code and encrypt
		// false sent in place of email.
		RequestParams params = new RequestParams();
		params.put("type", "phone");
		params.put("appid", FendaRaPlatform.App_ID);
		params.put("uuid", uUid);	
		params.put("mac", getMAC(context));
		params.put("countryCode", countryCode);
		params.put("phone", phone);
		params.put("password", pwd);
		params.put("encrypt", "false");
		FendaRaPlatform.Log(context, params.toString());
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.post(prepareUrl(Constants.URL_LOGINPHONE), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						FendaRaPlatform.Log(context, content);
						handler.sendEmptyMessage(1);
						try {
							JSONObject json = new JSONObject(content);
							String code = json.getString("errorCode");
							loginError = json.getString("errorMessage");

							if ("0".equals(code)) {
								// The country code is stored before the login is saved, matching
								// signupPhone.
								FendaRaGeneraryUsing.setPhoneLocale(context, countryCode);
								saveLoginResult(context, json, pwdCopy, false,false,"phone");
								
								LoginNewUserActivity.floatinit = "";
								Activity activity = (Activity) context;
								activity.finish();
								
								if(FendaRaGeneraryUsing.needSendLog(context)){
									Log.u(prepareLogBean(context, "loginSuccess"), context.getFilesDir().getAbsolutePath());
								}
								
								if(appsflyerEventEnable){
									Map<String, Object> eventValue = new HashMap<String, Object>();
									eventValue.put(AFInAppEventParameterName.CONTENT_ID, FendaRaGeneraryUsing.getLastLoginUid(context));
									AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.LOGIN, eventValue);
								}
								// facebookEvent
								if (facebookEventEnable){
									AppEventsLogger logger = AppEventsLogger.newLogger(context);
									logger.logEvent("EVENT_LOGIN");
								}

							} else {
								FendaRaGeneraryUsing.showToast(context, loginError);
								// As in login, only an auto login is redirected to the manual
								// login screen on failure.
								if (isAuto) {
									Activity activity = (Activity) context;
									Intent intent = new Intent(activity,LoginActivity.class);
									activity.startActivity(intent);
									activity.finish();
								}
							}
						} catch (Exception e) {
							Log.e(tag, "login Error");
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						handler.sendEmptyMessage(1);
						FendaRaGeneraryUsing.showToast(context, mContext.getString(R.string.Networkconnectionfailure));
					}
				});
	}
	/**
	 * apply for validation code
	 */
	public static void getCode(final Context context, String email,
			final GetVerifyCodeActivity gvc) {
		mContext = context;
		handler.sendEmptyMessage(0);
		RequestParams params = new RequestParams();
		params.put("appid", FendaRaPlatform.App_ID);
		params.put("email", email);
		FendaRaPlatform.Log(context, params.toString());
		AsyncHttpClient httpClient = new AsyncHttpClient();
		// Asks the server to send a verification code to the email address.
		httpClient.post(prepareUrl(Constants.URL_VERIFY), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						FendaRaPlatform.Log(context, content);
						handler.sendEmptyMessage(1);
						try {
							JSONObject json = new JSONObject(content);
							String code = json.getString("errorCode");
							String message = json.getString("errorMessage");
							if ("0".equals(code)) {
								// userId and verifyCode go into the shared statics that
								// newPassword later sends back, so getCode must succeed before a
								// reset can work.
								userId = json.getString("userId");
								verifyCode = json.getString("verifyCode");
								LoginNewUserActivity.floatinit ="";
								FendaRaGeneraryUsing.showToast(context, context.getString(R.string.OTKVerificationCodeSentSuccessfullyPleaseChectIt));
								// countDown on the calling activity starts only after a successful
								// send; a rejected request leaves it idle.
								gvc.countDown();
							}else{
								FendaRaGeneraryUsing.showToast(context, message);
							}
						} catch (Exception e) {
							Log.e(tag, "getCode Error");
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						handler.sendEmptyMessage(1);
						FendaRaGeneraryUsing.showToast(context, mContext.getString(R.string.Networkconnectionfailure));
					}
				});
	}
	
	/**
	 * apply for validation code by phone
	 */
	public static void getCodeP(final Context context, String phone, String locale,
			final GetVerifyCodeByPActivity gvc) {
		mContext = context;
		handler.sendEmptyMessage(0);
		RequestParams params = new RequestParams();
		params.put("appid", FendaRaPlatform.App_ID);
		params.put("type", "phone");
		params.put("phone", phone);
		params.put("countryCode", locale);
		params.put("encrypt", "false");
		FendaRaPlatform.Log(context, params.toString());
		AsyncHttpClient httpClient = new AsyncHttpClient();
		// Phone counterpart of getCode; its results feed newPasswordPhone.
		httpClient.post(prepareUrl(Constants.URL_VERIFYPHONE), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						FendaRaPlatform.Log(context, content);
						handler.sendEmptyMessage(1);
						try {
							JSONObject json = new JSONObject(content);
							String code = json.getString("errorCode");
							String message = json.getString("errorMessage");
							if ("0".equals(code)) {
								// As in getCode, these statics overwrite any values left by an
								// earlier request, email or phone.
								userId = json.getString("userId");
								verifyCode = json.getString("verifyCode");
								LoginNewUserActivity.floatinit = "";
								FendaRaGeneraryUsing.showToast(context, context.getString(R.string.OTKVerificationCodeSentSuccessfullyPleaseChectIt));
								gvc.countDown();
							}else{
								FendaRaGeneraryUsing.showToast(context, message);
							}
							
						} catch (Exception e) {
							Log.e(tag, "getCode Error");
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						handler.sendEmptyMessage(1);
						FendaRaGeneraryUsing.showToast(context, mContext.getString(R.string.Networkconnectionfailure));
					}
				});
	}
	
	/**
	 * reset password
	 */
	public static void newPassword(final Context context, String userId,
			String newPassword) {
		mContext = context;
		handler.sendEmptyMessage(0);

		String pwd = "";
		try {
			// An encryption failure is swallowed here, leaving the new password empty.
			pwd = SimpleCrypto.getInstance().encrypt(newPassword);
		} catch (Exception e1) {

		}
		
		RequestParams params = new RequestParams();
		params.put("appid", FendaRaPlatform.App_ID);
		// The email comes from GetVerifyCodeActivity.forgotEmail and the code from the static
		// verifyCode set by getCode. The userId parameter shadows the static field of the same
		// name, so the caller's value is sent.
		params.put("email", GetVerifyCodeActivity.forgotEmail);
		params.put("userId", userId);
		params.put("verifyCode", verifyCode);
		params.put("newpassword", pwd);

		FendaRaPlatform.Log(context, params.toString());
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.post(prepareUrl(Constants.URL_RESETPW), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						FendaRaPlatform.Log(context, content);
						handler.sendEmptyMessage(1);
						try {
							JSONObject json = new JSONObject(content);
							String code = json.getString("errorCode");
							String message = json.getString("errorMessage");
							if ("0".equals(code)) {
								// On success the code is cleared, stored data is removed and the
								// user is logged out; the new-user screen opens before this
								// activity closes, and context must be an Activity.
								verifyCode = "";
								FendaRaGeneraryUsing.cleanData(context);
								Activity activity = (Activity) context;
								Intent intent = new Intent(activity,LoginNewUserActivity.class);
								activity.startActivity(intent);
								LoginNewUserActivity.floatinit = "";
								FendaRaPlatform.setLogin(false);
								FendaRaGeneraryUsing.showToast(context, context.getString(R.string.OTKResetPasswordSuccessfully));
								activity.finish();
							}else{
								FendaRaGeneraryUsing.showToast(context, message);
							}
							
						} catch (Exception e) {
							Log.e(tag, "newPassword Error");
						}

					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						handler.sendEmptyMessage(1);
						FendaRaGeneraryUsing.showToast(context, mContext.getString(R.string.Networkconnectionfailure));
					}
				});
	}
	
	/**
	 * reset password by phone
	 */
	public static void newPasswordPhone(final Context context, String userId,
			String newPassword, String locale) {
		mContext = context;
		handler.sendEmptyMessage(0);

		String pwd = "";
		try {
			// As in newPassword, a failed encryption sends an empty new password.
			pwd = SimpleCrypto.getInstance().encrypt(newPassword);
		} catch (Exception e1) {

		}
		
		
		RequestParams params = new RequestParams();
		params.put("appid", FendaRaPlatform.App_ID);
		params.put("type", "phone");
		// The phone comes from GetVerifyCodeByPActivity.forgotPhone and the code from the static
		// verifyCode that getCodeP set.
		params.put("phone", GetVerifyCodeByPActivity.forgotPhone);
		params.put("userId", userId);
		params.put("verifyCode", verifyCode);
		params.put("countryCode", locale);
		params.put("encrypt", "false");
		params.put("newpassword", pwd);

		FendaRaPlatform.Log(context, params.toString());
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.post(prepareUrl(Constants.URL_RESETPWPHONE), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						FendaRaPlatform.Log(context, content);
						handler.sendEmptyMessage(1);
						try {
							JSONObject json = new JSONObject(content);
							String code = json.getString("errorCode");
							String message = json.getString("errorMessage");
							if ("0".equals(code)) {
								verifyCode = "";
								FendaRaGeneraryUsing.cleanData(context);
								Activity activity = (Activity) context;
								Intent intent = new Intent(activity,LoginNewUserActivity.class);
								activity.startActivity(intent);
								LoginNewUserActivity.floatinit = "";
								FendaRaPlatform.setLogin(false);
								FendaRaGeneraryUsing.showToast(context, context.getString(R.string.OTKResetPasswordSuccessfully));
								activity.finish();
							}else{
								FendaRaGeneraryUsing.showToast(context, message);
							}
							
						} catch (Exception e) {
							Log.e(tag, "newPasswordPhone Error");
						}

					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						handler.sendEmptyMessage(1);
						FendaRaGeneraryUsing.showToast(context, mContext.getString(R.string.Networkconnectionfailure));
					}
				});
	}
	
	/**
	 * third-party verification
	 */
	public static void ThirdVerification(final Context context,
			final String thirdPartyUid, final String thirdPartyToken,
			final String thirdPartyName, final String thirdPartyGender,
			final String channel,final String thirdPartyUidForApp) {
		mContext = context;
		handler.sendEmptyMessage(0);
		RequestParams params = new RequestParams();
		params.put("appid", FendaRaPlatform.App_ID);
		params.put("channel", channel);
		params.put("thirdPartyUid", thirdPartyUid);
		params.put("thirdPartyToken", thirdPartyToken);
		params.put("thirdPartyName", thirdPartyName);
		params.put("thirdPartyGender", thirdPartyGender);
		params.put("thirdPartyUidForApp", thirdPartyUidForApp);
		// invitationFrom carries the request id stored by FendaRaGeneraryUsing, along with the
		// device uuid and mac.
		params.put("invitationFrom", FendaRaGeneraryUsing.getRequestID(context));
		params.put("uuid", uUid);	
		params.put("mac", getMAC(context));
		FendaRaPlatform.Log(context, params.toString());
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.post(prepareUrl(Constants.URL_THIRDPARTYREG), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// The third-party details are saved as soon as any HTTP success arrives,
						// before errorCode is checked, so enterGameWithThirdPart can replay them
						// even after a rejected or unparsable reply.
						saveCurrentThirdPartInfo(context, channel, thirdPartyUid, thirdPartyToken, thirdPartyName, thirdPartyGender, thirdPartyUidForApp);
						FendaRaPlatform.Log(context, content);
						handler.sendEmptyMessage(1);
						try {
							JSONObject json = new JSONObject(content);
							String code = json.getString("errorCode");	
							loginError = json.getString("errorMessage");
							if ("0".equals(code)) {
								// Throws when the reply has no email, sending control to the catch
								// before anything is saved.
								json.getString("email");
								
								// An empty email marks the account as a guest; the login is saved
								// as third party with no password and an empty login way.
								saveLoginResult(context, json, "", json.getString("email").equals(""), true,"");
								
								
								// isNewUser "1" selects the register log and registration events;
								// any other value counts as a login, with the needSendLog gate
								// applied.
								String isNewUser = json.getString("isNewUser");
								
								// context must be an Activity; it is closed before the log and
								// tracking calls below run.
								Activity activity = (Activity) context;
								activity.finish();
								
								if(isNewUser.equals("1")){
									Log.u(prepareLogBean(context, "register"), context.getFilesDir().getAbsolutePath());
									
									if(appsflyerEventEnable){
										Map<String, Object> eventValue = new HashMap<String, Object>();
										eventValue.put(AFInAppEventParameterName.REGSITRATION_METHOD,"AndroidClient");
										AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.COMPLETE_REGISTRATION, eventValue);
									}
									// facebookEvent
									if (facebookEventEnable){
										AppEventsLogger logger = AppEventsLogger.newLogger(context);
										logger.logEvent("EVENT_QUICKSTART");
									}
								}else{
									if(FendaRaGeneraryUsing.needSendLog(context)){
										Log.u(prepareLogBean(context, "loginSuccess"), context.getFilesDir().getAbsolutePath());
									}
									
									if(appsflyerEventEnable){
										Map<String, Object> eventValue = new HashMap<String, Object>();
										eventValue.put(AFInAppEventParameterName.CONTENT_ID, FendaRaGeneraryUsing.getLastLoginUid(context));
										AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.LOGIN, eventValue);
									}
									// facebookEvent
									if (facebookEventEnable){
										AppEventsLogger logger = AppEventsLogger.newLogger(context);
										logger.logEvent("EVENT_LOGIN");
									}
								}

							}else{
								FendaRaGeneraryUsing.showToast(context, loginError);
							}
						} catch (Exception e) {
							Log.e(tag, "ThirdVerification Error");
						}

					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						handler.sendEmptyMessage(1);
						FendaRaGeneraryUsing.showToast(context, mContext.getString(R.string.Networkconnectionfailure));
					}
				});

	}
	
	/**
	 * bind third-party verification
	 */
	public static void BindVerification(final Context context, String userId,
			String token, String thirdPartyUid, String thirdPartyToken,
			String thirdPartyName, String thirdPartyGender, String channel,String thirdPartyUidForApp,final Handler refreshHand) {
		mContext = context;
		handler.sendEmptyMessage(0);
		RequestParams params = new RequestParams();
		params.put("appid", FendaRaPlatform.App_ID);
		params.put("channel", channel);
		params.put("userId", userId);
		params.put("token", token);
		params.put("thirdPartyUid", thirdPartyUid);
		params.put("thirdPartyToken", thirdPartyToken);
		params.put("thirdPartyName", thirdPartyName);
		params.put("thirdPartyGender", thirdPartyGender);
		params.put("thirdPartyUidForApp", thirdPartyUidForApp);
		params.put("invitationFrom", FendaRaGeneraryUsing.getRequestID(context));
		FendaRaPlatform.Log(context, params.toString());
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.post(prepareUrl(Constants.URL_BINDTHIRDPARTY), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						FendaRaPlatform.Log(context, content);
						handler.sendEmptyMessage(1);
						try {
							JSONObject json = new JSONObject(content);
							String code = json.getString("errorCode");
							bindError = json.getString("errorMessage");

							if ("0".equals(code)) {
								// Every listed key must be present; a missing one throws and skips
								// the save below.
								bindResult = new BindResult();
								bindResult.setUserId(json.getString("userId"));
								bindResult.setEmail(json.getString("email"));
								bindResult.setNickname(json.getString("nickname"));
								bindResult.setSign(json.getString("sign"));
								bindResult.setToken(json.getString("token"));
								bindResult.setTokenExpire(json.getString("tokenExpire"));
								bindResult.setThird(json.getString("third"));
								
								// Null or missing invitation fields are stored as empty strings.
								FendaRaGeneraryUsing.setInviteFromUid(context,json.isNull("invitationFromUid") ?"":json.getString("invitationFromUid"));
								FendaRaGeneraryUsing.setInviteFromPlatId(context, json.isNull("invitationFromPlatformId")?"":json.getString("invitationFromPlatformId"));
								
								
								ArrayList<String> list = new ArrayList<String>();
								// isthird becomes true only when third parses as a JSON object; a
								// string or missing value leaves it false and the list empty.
								Boolean isthird = false;
								try {
									JSONObject jsonthird = json.getJSONObject("third");
									if (jsonthird.has("100000")) {
										list.add("fb");
										// This marks the current loginResult, the one from the
										// last saved login, as bound to channel 100000.
										loginResult.setBindFB(true);
										JSONObject jfb = jsonthird.getJSONObject("100000");
										FendaRaGeneraryUsing.setBindFB(context,true);
										FendaRaGeneraryUsing.setFBID(context,jfb.getString("thirdparty_uid"));	
									}
									if (jsonthird.has("100001")) {
										list.add("gp");
										FendaRaGeneraryUsing.setBindGP(context,true);
									}
									if (jsonthird.has("100002")) {
										list.add("tw");
										FendaRaGeneraryUsing.setBindTW(context,true);
									}
									isthird = true;
								} catch (Exception e) {
								}
								FendaRaPlatform.setLogin(true);
								// Saved with an empty password; the guest flag and the login way
								// are left as they were.
								FendaRaGeneraryUsing.saveLoginUser(context, json.getString("email"), json.getString("userId"),isthird, list,
										"", json.getString("token"), json.getString("sign"),json.optString("emailVerified").equals("1"),json.optString("phone"), json.optString("phoneVerified").equals("1"));
								FendaRaGeneraryUsing.showToast(context,context.getString(R.string.OTKCongratsSuccessfullyBind));
								LoginNewUserActivity.floatinit = "";
								// Message 5 goes to the caller's refresh handler so that screen
								// can update.
								refreshHand.sendEmptyMessage(5);
								
							} else {
								FendaRaGeneraryUsing.showToast(context, bindError);
								
								// On rejection the data field names the conflicting channels:
								// 100000 logs out of the Facebook login manager when that SDK is
								// initialized, and 100001 clears the static mEmail of both login
								// activities. A missing data field throws and ends in the catch
								// after the toast.
								String currentChannel = json.getString("data");
								if (currentChannel.indexOf("100000") >= 0) {
									if(FacebookSdk.isInitialized()){
										LoginManager.getInstance().logOut();
									}									
								}
								
								if (currentChannel.indexOf("100001") >= 0) {
									LoginGuestActivity.mEmail = null;
									LoginUserActivity.mEmail = null;
								}
								
								
							}
						} catch (Exception e) {
							Log.e(tag, "BindVerification Error");
						}

					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						handler.sendEmptyMessage(1);
						FendaRaGeneraryUsing.showToast(context, mContext.getString(R.string.Networkconnectionfailure));
					}
				});

	}

	/**
	 * bind account
	 */
	public static void BindOfficialAccount(final Context context, String userId,
			String token, String email, final String password, final boolean sendEmail ,final PayRequest payRequest) {
		
		mContext = context;
		handler.sendEmptyMessage(0);

		String pwd ="";
		try {
			pwd =SimpleCrypto.getInstance().encrypt(password);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		final String pwdCopy =pwd;
		RequestParams params = new RequestParams();
		params.put("appid", FendaRaPlatform.App_ID);
		params.put("userId", userId);
		params.put("token", token);
		params.put("email", email);
		params.put("password", pwd);
		// verify is "need" only when sendEmail is true; otherwise an empty value is sent.
		params.put("verify", sendEmail ? "need" : "");
		params.put("serverId", FendaRaGeneraryUsing.getServerId(context));
		FendaRaPlatform.Log(context, params.toString());
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.post(prepareUrl(Constants.URL_BIND), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						FendaRaPlatform.Log(context, content);
						handler.sendEmptyMessage(1);
						try {
							JSONObject json = new JSONObject(content);
							String code = json.getString("errorCode");
							bindError = json.getString("errorMessage");

							if ("0".equals(code)) {

								
								// Every listed field must be present in the reply; a missing one
								// throws and nothing is saved.
								bindResult = new BindResult();
								bindResult.setUserId(json.getString("userId"));
								bindResult.setEmail(json.getString("email"));
								bindResult.setNickname(json.getString("nickname"));
								bindResult.setSign(json.getString("sign"));
								bindResult.setToken(json.getString("token"));
								bindResult.setTokenExpire(json.getString("tokenExpire"));
								bindResult.setThird(json.getString("third"));
								
								ArrayList<String> list = new ArrayList<String>();
								Boolean isthird = false;
								try {
									JSONObject jsonthird = json.getJSONObject("third");
									if (jsonthird.has("100000")) {
										list.add("fb");
										loginResult.setBindFB(true);									
										JSONObject jfb = jsonthird.getJSONObject("100000");
										System.out.println(jfb.getString("thirdparty_uid"));
										FendaRaGeneraryUsing.setBindFB(context,true);
										FendaRaGeneraryUsing.setFBID(context,jfb.getString("thirdparty_uid"));	
										
									}
									if (jsonthird.has("100001")) {
										list.add("gp");										
										FendaRaGeneraryUsing.setBindGP(context,true);
									}
									if (jsonthird.has("100002")) {
										list.add("tw");								
										FendaRaGeneraryUsing.setBindTW(context,true);
									}
									// isthird is set to false here, so the saved user is never
									// marked third party whatever third contains.
									isthird = false;	
								} catch (Exception e) {
								}
								
								FendaRaPlatform.setLogin(true);
								// Binding an email turns a guest into a regular account, and the
								// encrypted password is stored with login way email.
								FendaRaGeneraryUsing.setGuestFlag(context, false);
								
								FendaRaGeneraryUsing.saveLoginUser(context, json.getString("email"), json.getString("userId"), isthird, list,
										pwdCopy, json.getString("token"), json.getString("sign"),json.optString("emailVerified").equals("1"),json.optString("phone"), json.optString("phoneVerified").equals("1"));
								FendaRaGeneraryUsing.setLoginWay(context, "email");
								
								FendaRaGeneraryUsing.showToast(context, context.getString(R.string.OTKCongratsSuccessfullyBind));
								
								LoginNewUserActivity.floatinit = "";
								
								// After saving, a pending payRequest resumes the payment first;
								// otherwise sendEmail reports success and opens the email
								// confirmation screen with from=bind; otherwise login routing
								// restarts. The current activity closes in every one of these
								// cases.
								if(payRequest !=null){
									FendaRaManager.pay(context, payRequest);	
								}else if(sendEmail){
									FendaRaPlatform.sendEmailCallback.onSuccess("send success");
									Intent intent =new Intent(context,VerifyEmailConfirmActivity.class);
									intent.putExtra("from", "bind");
									context.startActivity(intent);
								}else{
									doLogin(context);
								}
								((Activity)context).finish();
							} else {
								FendaRaGeneraryUsing.showToast(context, bindError);
							}
						} catch (Exception e) {
							Log.e(tag, "BindOfficialAccount Error");
						}

					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						handler.sendEmptyMessage(1);
						FendaRaGeneraryUsing.showToast(context, mContext.getString(R.string.Networkconnectionfailure));
					}
				});

	}
	
	/**
	 * bind phone
	 */
	public static void BindPhone(final Context context, String userId,
			String token,  String phone,  final String locale, final String password, final boolean sendEmail ,final PayRequest payRequest) {
		
		mContext = context;
		handler.sendEmptyMessage(0);

		String pwd ="";
		try {
			pwd =SimpleCrypto.getInstance().encrypt(password);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		final String pwdCopy =pwd;
		// Same flow as BindOfficialAccount for a phone number with its country code; no verify or
		// serverId fields are sent.
		RequestParams params = new RequestParams();
		params.put("appid", FendaRaPlatform.App_ID);
		params.put("userId", userId);
		params.put("token", token);
		params.put("type", "phone");
		params.put("phone", phone);
		params.put("countryCode", locale);
		params.put("password", pwd);
		params.put("encrypt", "false");
		FendaRaPlatform.Log(context, params.toString());
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.post(prepareUrl(Constants.URL_BINDPHONE), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						FendaRaPlatform.Log(context, content);
						handler.sendEmptyMessage(1);
						try {
							JSONObject json = new JSONObject(content);
							String code = json.getString("errorCode");
							bindError = json.getString("errorMessage");

							if ("0".equals(code)) {
								bindResult = new BindResult();
								bindResult.setUserId(json.getString("userId"));
								bindResult.setEmail(json.getString("email"));
								bindResult.setNickname(json.getString("nickname"));
								bindResult.setSign(json.getString("sign"));
								bindResult.setToken(json.getString("token"));
								bindResult.setTokenExpire(json.getString("tokenExpire"));
								bindResult.setThird(json.getString("third"));
								
								ArrayList<String> list = new ArrayList<String>();
								Boolean isthird = false;
								try {
									JSONObject jsonthird = json.getJSONObject("third");
									if (jsonthird.has("100000")) {
										list.add("fb");
										loginResult.setBindFB(true);									
										JSONObject jfb = jsonthird.getJSONObject("100000");
										System.out.println(jfb.getString("thirdparty_uid"));
										FendaRaGeneraryUsing.setBindFB(context,true);
										FendaRaGeneraryUsing.setFBID(context,jfb.getString("thirdparty_uid"));	
										
									}
									if (jsonthird.has("100001")) {
										list.add("gp");										
										FendaRaGeneraryUsing.setBindGP(context,true);
									}
									if (jsonthird.has("100002")) {
										list.add("tw");								
										FendaRaGeneraryUsing.setBindTW(context,true);
									}
									// As in BindOfficialAccount, isthird ends false whatever third
									// contains.
									isthird = false;	
								} catch (Exception e) {
								}
								
								FendaRaPlatform.setLogin(true);
								FendaRaGeneraryUsing.setGuestFlag(context, false);
								
								FendaRaGeneraryUsing.saveLoginUser(context, json.getString("email"), json.getString("userId"), isthird, list,
										pwdCopy, json.getString("token"), json.getString("sign"),json.optString("emailVerified").equals("1"),json.optString("phone"), json.optString("phoneVerified").equals("1"));
								// The login way becomes phone and the country code is stored, so
								// later phone logins can reuse it.
								FendaRaGeneraryUsing.setLoginWay(context, "phone");
								FendaRaGeneraryUsing.setPhoneLocale(context, locale);
								FendaRaGeneraryUsing.showToast(context, context.getString(R.string.OTKCongratsSuccessfullyBind));
								
								LoginNewUserActivity.floatinit = "";
								
								if(payRequest !=null){
									FendaRaManager.pay(context, payRequest);
								}else if(sendEmail){
									FendaRaPlatform.sendEmailCallback.onSuccess("send success");
									Intent intent =new Intent(context,VerifyEmailConfirmActivity.class);
									intent.putExtra("from", "bind");
									context.startActivity(intent);
								}else{
									doLogin(context);
								}
								((Activity)context).finish();
							} else {
								FendaRaGeneraryUsing.showToast(context, bindError);
							}
						} catch (Exception e) {
							Log.e(tag, "BindOfficialAccount Error");
						}

					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						handler.sendEmptyMessage(1);
						FendaRaGeneraryUsing.showToast(context, mContext.getString(R.string.Networkconnectionfailure));
					}
				});

	}
	/**
	 * bind account no password
	 */
	public static void BindNoPw(final Context context, String userId,
			String token, String phone, String locale, String email,String type) {
		
		mContext = context;
		handler.sendEmptyMessage(0);
		
		RequestParams params = new RequestParams();
		params.put("appid", FendaRaPlatform.App_ID);
		params.put("userId", userId);
		params.put("token", token);
		params.put("type", type);
		// type must not be null. The value "phone" sends the phone and country code; any other
		// value sends the email.
		if (type.equals("phone")) {
			params.put("phone", phone);
			params.put("countryCode", locale);
		} else {
			params.put("email", email);
		}
		params.put("encrypt", "false");
		FendaRaPlatform.Log(context, params.toString());
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.post(prepareUrl(Constants.URL_BINDNOPW), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						FendaRaPlatform.Log(context, content);
						handler.sendEmptyMessage(1);
						try {
							JSONObject json = new JSONObject(content);
							String code = json.getString("errorCode");
							bindError = json.getString("errorMessage");

							if ("0".equals(code)) {
								bindResult = new BindResult();
								bindResult.setUserId(json.getString("userId"));
								bindResult.setEmail(json.getString("email"));
								bindResult.setNickname(json.getString("nickname"));
								bindResult.setSign(json.getString("sign"));
								bindResult.setToken(json.getString("token"));
								bindResult.setTokenExpire(json.getString("tokenExpire"));
								bindResult.setThird(json.getString("third"));
								
								ArrayList<String> list = new ArrayList<String>();
								Boolean isthird = false;
								try {
									JSONObject jsonthird = json.getJSONObject("third");
									if (jsonthird.has("100000")) {
										list.add("fb");
										loginResult.setBindFB(true);									
										JSONObject jfb = jsonthird.getJSONObject("100000");
										System.out.println(jfb.getString("thirdparty_uid"));
										FendaRaGeneraryUsing.setBindFB(context,true);
										FendaRaGeneraryUsing.setFBID(context,jfb.getString("thirdparty_uid"));	
										
									}
									if (jsonthird.has("100001")) {
										list.add("gp");										
										FendaRaGeneraryUsing.setBindGP(context,true);
									}
									if (jsonthird.has("100002")) {
										list.add("tw");								
										FendaRaGeneraryUsing.setBindTW(context,true);
									}
									isthird = false;	
								} catch (Exception e) {
								}
								
								FendaRaPlatform.setLogin(true);
								FendaRaGeneraryUsing.setGuestFlag(context, false);
								
								// Saved with an empty password and the guest flag cleared; the
								// login way is left as it was.
								FendaRaGeneraryUsing.saveLoginUser(context, json.getString("email"), json.getString("userId"), isthird, list,
										"", json.getString("token"), json.getString("sign"),json.optString("emailVerified").equals("1"),json.optString("phone"), json.optString("phoneVerified").equals("1"));
								FendaRaGeneraryUsing.showToast(context, context.getString(R.string.OTKCongratsSuccessfullyBind));

								LoginNewUserActivity.floatinit = "";
								
								// Unlike the password binds, this always restarts login routing
								// and has no payment or email branch.
								doLogin(context);
								((Activity)context).finish();
							} else {
								FendaRaGeneraryUsing.showToast(context, bindError);
							}
						} catch (Exception e) {
							Log.e(tag, "BindOfficialAccount Error");
						}

					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						handler.sendEmptyMessage(1);
						FendaRaGeneraryUsing.showToast(context, mContext.getString(R.string.Networkconnectionfailure));
					}
				});

	}
	/**
	 *fast landing
	 */
	public static void quicklogin(final Context context, String uid, String token) {
		mContext = context;
		handler.sendEmptyMessage(0);
		RequestParams params = new RequestParams();
		params.put("appid", FendaRaPlatform.App_ID);
		params.put("userId", uid);
		// Signs in with a stored user id and token instead of a password.
		params.put("token", token);
		FendaRaPlatform.Log(context, params.toString());
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.post(prepareUrl(Constants.URL_QUICKLOGIN), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						FendaRaPlatform.Log(context, content);
						handler.sendEmptyMessage(1);
						try {
							JSONObject json = new JSONObject(content);
							String code = json.getString("errorCode");
							loginError = json.getString("errorMessage");
							if ("0".equals(code)) {

								// Saved as both guest and third party, with no password and an
								// empty login way.
								saveLoginResult(context, json, "", true, true,"");
															
								LoginNewUserActivity.floatinit = "";
								Activity activity = (Activity) context;
								activity.finish();
								
							}else{
								FendaRaGeneraryUsing.showToast(context, loginError);
							}
						} catch (Exception e) {
							Log.e(tag, "quicklogin Error");
						}

					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						handler.sendEmptyMessage(1);
						FendaRaGeneraryUsing.showToast(context, mContext.getString(R.string.Networkconnectionfailure));
					}
				});
	}
	
	/**
	 * change password
	 */
	public static void revisePassword(final Context context, String uid,
			String token, String oldpassword, final String newpassword) {
		mContext = context;
		handler.sendEmptyMessage(0);
		
		String oldpwd = "";
		String newpwd = "";
		// Both values are encrypted in one try: if the first call throws, both stay empty; if only
		// the second throws, the old one is sent with an empty new one.
		try {
			oldpwd = SimpleCrypto.getInstance().encrypt(oldpassword);
			newpwd = SimpleCrypto.getInstance().encrypt(newpassword);
		} catch (Exception e) {
			Log.e(tag, "revisePassword encrypt Error");
		}
		RequestParams params = new RequestParams();
		params.put("appid", FendaRaPlatform.App_ID);
		params.put("userId", uid);
		params.put("token", token);
		params.put("oldpassword",oldpwd);
		params.put("newpassword", newpwd);
		
		FendaRaPlatform.Log(context, params.toString());
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.post(prepareUrl(Constants.URL_CHANGEPASSWORD), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						FendaRaPlatform.Log(context, content);
						handler.sendEmptyMessage(1);
						try {
							JSONObject json = new JSONObject(content);
							String code = json.getString("errorCode");
							String message = json.getString("errorMessage");
							if ("0".equals(code)) {
								// The new password is encrypted again and stored with the new
								// token straight into preferences under Password and Token; an
								// exception here skips the toast and finish.
								SharedPreferenceUtil.setPrefString(context,"Password",SimpleCrypto.getInstance().encrypt(newpassword));
								SharedPreferenceUtil.setPrefString(context,"Token", json.getString("token"));
								FendaRaGeneraryUsing.showToast(context, mContext.getString(R.string.pwdmodsuccess));
								Activity activity = (Activity) context;
								activity.finish();
							}else{
								FendaRaGeneraryUsing.showToast(context, message);
							}
						} catch (Exception e) {
							Log.e(tag, "revisePassword Error");
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						handler.sendEmptyMessage(1);
						FendaRaGeneraryUsing.showToast(context, mContext.getString(R.string.Networkconnectionfailure));
					}
				});
	}
	
	/**
	 * register order
	 * 
	 * @param p
	 */
	public static void regOrder(final Context context,final String p, final PayRequest payRequest) {
		FendaRaApi.mContext = context;
		FendaRaApi.handler.sendEmptyMessage(0);
		RequestParams params = new RequestParams();
		// p is sent as the only parameter; goodsName and the other goods fields are kept from
		// payRequest for the payment screen.
		params.put("p", p);
		final String goodsName = payRequest.getGoodsName();
		final String toastString = payRequest.getGoodsAmount() + "";
		FendaRaPlatform.Log(FendaRaApi.mContext, params.toString());
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.post(prepareUrl(Constants.URL_PAY_REGORDER), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						FendaRaPlatform.Log(FendaRaApi.mContext,content);
						FendaRaApi.handler.sendEmptyMessage(1); 
						try {
							JSONObject json = new JSONObject(content);
							String code = json.getString("errorCode");
							String message = json.getString("errorMessage");
							if ("0".equals(code)) {
								FendaRaApi.handler.sendEmptyMessage(1);
								// The whole reply JSON and the goods fields go to the payment
								// screen, which is started from mContext rather than context.
								Intent intent = new Intent(FendaRaApi.mContext, PaymentCenterH5Activity.class);
								intent.putExtra("jsonString", content);
								intent.putExtra("goodsName",goodsName);
								intent.putExtra("goodsAmount",payRequest.getGoodsAmount());
								intent.putExtra("gameGoodsId",payRequest.getGameGoodsId());
								intent.putExtra("goodsNum",payRequest.getGoodsNum());
								intent.putExtra("goodsPrice",payRequest.getGoodsPrice());
								FendaRaApi.mContext.startActivity(intent);
								
							} else {
								FendaRaGeneraryUsing.showToast(FendaRaApi.mContext, message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(tag, "regOrder Error");
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						FendaRaApi.handler.sendEmptyMessage(1);
						FendaRaGeneraryUsing.showToast(FendaRaApi.mContext, FendaRaApi.mContext.getString(R.string.Networkconnectionfailure));
					}

				});
	}
	
	/**
	 * send upgrade information
	 */
	public static void level(final Context context,String step,int level,String serverId,String character) {
		FendaRaApi.mContext = context;
		RequestParams params = new RequestParams();
		// Sets mContext but shows no dialog and does not use prepareUrl: it posts to
		// URL_RECORDLEVEL as is, so no lang parameter is added.
		params.put("uid", FendaRaGeneraryUsing.getLastLoginUid(FendaRaApi.mContext));//uid
		params.put("gameId", FendaRaPlatform.App_ID);//appid
		params.put("channelId", channelId);
		params.put("step", step);
		params.put("level", level+"");
		params.put("serverId", serverId);
		params.put("character", character);
		FendaRaPlatform.Log(context, params.toString());
		AsyncHttpClient httpClient = new AsyncHttpClient(); 
		// A success reply is ignored whatever its errorCode; only a transport failure shows a
		// toast.
		httpClient.post(Constants.URL_RECORDLEVEL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				FendaRaGeneraryUsing.showToast(FendaRaApi.mContext, FendaRaApi.mContext.getString(R.string.Networkconnectionfailure));
			}

		});	
	}
		
	/**
	 * Builds the request by string concatenation: App_ID goes in unquoted and friends is inserted
	 * raw into the array. For App_ID 7 and friends "a","b" the text is
	 * {"appId":7,"friendData":{"100000":["a","b"]}}. The text is encrypted, uploaded on a new
	 * thread, and callback.onSuccess runs on that thread, not the main one.
	 */
	public static void friendList(final Context context,final String friends,final Map friendMap, final FendaRaPlatform.IRequestResult callback){
		// merge json
		String fidStr = "{\"appId\":"+FendaRaPlatform.App_ID + ",\"friendData\":{\"100000\":["+friends+"]}}";
		
		try {
			final String encStr = SimpleCrypto.getInstance().encrypt(fidStr);
			
			new Thread(){
				public void run() {
					
					// uploadfriendList returns null on any failure or non-zero errorCode, in which
					// case no uid is filled in.
					JSONObject jsonResult = uploadfriendList(encStr, Constants.URL_FRIEND);
					System.out.println(jsonResult); 
					
					if(jsonResult!=null){
						try {
							JSONObject jsonFriends = jsonResult.getJSONObject("friendList");
							Iterator<String> it = jsonFriends.keys();
							while (it.hasNext()) {
								String channel = it.next(); 

								// Only channel 100000 is read; its value maps each friend id to a
								// uid, which is set on the Friend that friendMap holds under that
								// id.
								if(channel.equals("100000")){
									
									JSONObject friendUids = new JSONObject(jsonFriends.getString(channel));
									Iterator<String> it2 = friendUids.keys();
									while(it2.hasNext()){
										String fid = it2.next(); 
										Friend friend = (Friend)friendMap.get(fid);
										friend.setUid(friendUids.getString(fid));
									}
								}
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					Friend.mapCheck(friendMap);
					List<Friend> list = new ArrayList<Friend>(); 
					Iterator iter = friendMap.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						list.add((Friend)entry.getValue());
					}
					// The callback always receives errorCode 0 with every friend from friendMap
					// under 100000, whether or not the upload succeeded.
					final Map<String, List<Friend>> friendLists = new HashMap<String, List<Friend>>();
					friendLists.put("100000", list);
					Map<String,Object> maps = new HashMap<String,Object>();
					maps.put("errorCode", 0);
					maps.put("errorMessage", "");
					maps.put("friendList", friendLists);
					Gson gson = new Gson();
					callback.onSuccess( gson.toJson(maps));
					
					
				}
			}.start();
			
		}catch (Exception e) {
			// If encryption throws, no thread starts and callback is never called.
			e.printStackTrace();
		}
		

				
	}
	
	/**
	 * friends Invitation Code
	 */
	public static void invitation(final Context context, String invitation){
		mContext = context;
		RequestParams params = new RequestParams();
		params.put("appId", FendaRaPlatform.App_ID);
		params.put("userId", FendaRaGeneraryUsing.getLastLoginUid(mContext));
		params.put("channel", "100000");
		// The key ends in [] as an array-style form field, and the channel is fixed to 100000.
		params.put("invitationInfo[]", invitation);
		FendaRaPlatform.Log(context, params.toString());
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.post(prepareUrl(Constants.URL_INVITATION), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						FendaRaPlatform.Log(mContext, content);
						try {
							JSONObject json = new JSONObject(content);
							String code = json.getString("errorCode");
							String message = json.getString("errorMessage");
							// Errors are only logged and transport failures are ignored, so
							// nothing is shown to the user.
							if (!"0".equals(code)) {
								Log.e(tag, "invitation Error："+ message);
							}
						} catch (Exception e) {
							Log.e(tag, "invitation Error");
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
					}
				});
	}
	
	/**
	 * send verification email
	 */
	public static void sendVerifyEmail(final Context context,final String email) {
		mContext = context;
		RequestParams params = new RequestParams();
		params.put("appid", FendaRaPlatform.App_ID);
		// The user id and token come from the stored last login, not from arguments.
		params.put("userId", FendaRaGeneraryUsing.getLastLoginUid(mContext));
		params.put("email", email);
		params.put("token", FendaRaGeneraryUsing.getLastLoginToken(mContext));
		params.put("serverId", FendaRaGeneraryUsing.getServerId(context));
		FendaRaPlatform.Log(context, params.toString());
		AsyncHttpClient httpClient = new AsyncHttpClient(); 
		httpClient.post(prepareUrl(Constants.URL_SENDVERIFYEMAIL), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				FendaRaPlatform.Log(mContext, content);
				try {
					JSONObject json = new JSONObject(content);
					String code = json.getString("errorCode");
					String message = json.getString("errorMessage");
					// On success the send callback fires, the confirmation screen opens with
					// from=send and the email, and context, which must be an Activity, is closed.
					// A rejection shows a toast; a transport failure shows nothing.
					if ("0".equals(code)) {
						FendaRaPlatform.sendEmailCallback.onSuccess("send success");
						Intent intent =new Intent(context,VerifyEmailConfirmActivity.class);
						intent.putExtra("from", "send");
						intent.putExtra("email", email);
						context.startActivity(intent);
						Activity activity =(Activity)context;
						activity.finish();
					}else{
						FendaRaGeneraryUsing.showToast(context, message);
						Log.e(tag, "sendVerifyEmail Error："+ message);
					}
				} catch (Exception e) {
					Log.e(tag, "sendVerifyEmail Error");
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
			}

		});	
	}
	/**
	 * get advertising config
	 */
	public static void getAdvConfig(final Context context) {
		mContext = context;
		RequestParams params = new RequestParams();
		params.put("appid", FendaRaPlatform.App_ID);
		params.put("channel", channelId);
		params.put("userId", FendaRaGeneraryUsing.getLastLoginUid(mContext));
		FendaRaPlatform.Log(context, params.toString());
		AsyncHttpClient httpClient = new AsyncHttpClient(); 
		httpClient.post(prepareUrl(Constants.URL_ADVCONFIG), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				FendaRaPlatform.Log(mContext, content);
				try {
					JSONObject json = new JSONObject(content);
					String code = json.getString("errorCode");
					String message = json.getString("errorMessage");
					if ("0".equals(code)) {
						// extData becomes an empty string when absent. The time is stamped only
						// after processing succeeds, and saveLoginResult compares against it.
						String data = json.optString("extData");
						AdvManager.processAdvConfig(context, data);	
						FendaRaGeneraryUsing.setAdvLastTime(context, System.currentTimeMillis());
					} else {
						Log.e(tag, "getAdvConfig Error："+ message);						
					}
				} catch (Exception e) {
					Log.e(tag, "getAdvConfig Error"+e);
				}
			}
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
			}
		});	
	}
	
	/**
	 * Posts body synchronously with HttpURLConnection, so it must run off the main thread, as
	 * friendList does. A null or empty body sends nothing and returns null. Otherwise the parsed
	 * reply is returned only when errorCode is "0", and null for other codes or any exception,
	 * which is only logged.
	 */
	private static JSONObject uploadfriendList(String body, String requestURL) {
		JSONObject result = null;
		try {
			URL url = new URL(requestURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Both the read and connect timeouts are 60 seconds.
			conn.setReadTimeout(60000);
			conn.setConnectTimeout(60000);
			conn.setDoInput(true); // allow input
			conn.setDoOutput(true); // allow output
			conn.setUseCaches(false); // not use caches
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "application/zip");
			if (body != null && !body.equals("")) {
				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
				ByteArrayInputStream is = new ByteArrayInputStream(body.getBytes("UTF-8"));
				// The body bytes are copied to the connection in 1024-byte chunks.
				byte[] bytes = new byte[1024]; 
				int len = 0; 
				while ((len = is.read(bytes)) != -1) {
					dos.write(bytes, 0, len); 
				}
				is.close(); 
				dos.flush(); 

				// getResponseCode sends the request; the code is only logged, and an error status
				// makes getInputStream throw into the catch.
				int res = conn.getResponseCode();
				Log.i(tag, "response code:" + res);
				Log.i(tag, "request success");
				InputStream input = conn.getInputStream();
				StringBuffer sb = new StringBuffer();
				int ch;
				while ((ch = input.read()) != -1) {
					sb.append((char) ch);
				}
				String content = sb.toString();
				Log.i(tag, "----response:" + content);
				input.close();
				dos.close();
				conn.disconnect();
				
				JSONObject json =new JSONObject(content);
				String code = json.getString("errorCode");
				if ("0".equals(code)) {
					result = json;
				}
			}
		} catch (Exception e) {
			Log.e(tag, " error");
		}
		return result;
	}
	
	
	
	/**
	 * Collects the current user, device, app, referrer, time and network details into a LogBean
	 * and returns its text form, which the callers pass to Log.u.
	 */
	public static String prepareLogBean(Context context, String event) {

		LogBean bean = new LogBean();
		bean.setEvent(event);
		bean.setUid(FendaRaGeneraryUsing.getLastLoginUid(context));
		bean.setUuid(uUid);
		bean.setMerchant(android.os.Build.MANUFACTURER);
		bean.setModel(android.os.Build.MODEL);
		bean.setOsVersion(android.os.Build.VERSION.RELEASE);
		bean.setVersionCode(AppUtils.getVersionCode(context));
		bean.setVersionName(AppUtils.getVersionName(context));
		bean.setPackageName(AppUtils.getPackageName(context));
		bean.setChannelId(channelId);
		bean.setGameId(FendaRaPlatform.App_ID);
		bean.setCountry(DeviceUtil.getCountry(context));
		// referrer and AppsFlyerInstallSource come from preferences; prepareAppsFlyerSource writes
		// the latter, and a missing value gives an empty string.
		bean.setReferrer(SharedPreferenceUtil.getPrefString(context, "referrer",""));
		bean.setAppsflyersource(SharedPreferenceUtil.getPrefString(context, "AppsFlyerInstallSource",""));
		bean.setTime(DateHelper.convertToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
		bean.setNetName(DeviceUtil.getNetName(context));
		bean.setDpi(DeviceUtil.getDPI(context));
		// The Android id field prefers the stored adid, then the stored androidid, then the IMEI;
		// an empty string counts as absent at each step.
		String aid = SharedPreferenceUtil.getPrefString(context, "adid", "");
		if(!aid.equals("")){
			bean.setAndroidId(aid);
		}else{
			String androidid = SharedPreferenceUtil.getPrefString(context, "androidid", "");
			if(!androidid.equals("")){
				bean.setAndroidId(androidid);
			}else{
				bean.setAndroidId(FendaRaApi.getIMEI(context));
			}
			
		}
		return bean.toString();
	}
	
	
	/**
	 * Same fields as prepareLogBean except that the game id is the given appid instead of App_ID.
	 */
	public static String prepareLogBeanByAppId(Context context, String event,String appid) {

		LogBean bean = new LogBean();
		bean.setEvent(event);
		bean.setUid(FendaRaGeneraryUsing.getLastLoginUid(context));
		bean.setUuid(uUid);
		bean.setMerchant(android.os.Build.MANUFACTURER);
		bean.setModel(android.os.Build.MODEL);
		bean.setOsVersion(android.os.Build.VERSION.RELEASE);
		bean.setVersionCode(AppUtils.getVersionCode(context));
		bean.setVersionName(AppUtils.getVersionName(context));
		bean.setPackageName(AppUtils.getPackageName(context));
		bean.setChannelId(channelId);
		bean.setGameId(appid);
		bean.setCountry(DeviceUtil.getCountry(context));
		bean.setReferrer(SharedPreferenceUtil.getPrefString(context, "referrer",""));
		bean.setAppsflyersource(SharedPreferenceUtil.getPrefString(context, "AppsFlyerInstallSource",""));
		bean.setTime(DateHelper.convertToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
		bean.setNetName(DeviceUtil.getNetName(context));
		bean.setDpi(DeviceUtil.getDPI(context));
		String aid = SharedPreferenceUtil.getPrefString(context, "adid", "");
		if(!aid.equals("")){
			bean.setAndroidId(aid);
		}else{
			String androidid = SharedPreferenceUtil.getPrefString(context, "androidid", "");
			if(!androidid.equals("")){
				bean.setAndroidId(androidid);
			}else{
				bean.setAndroidId(FendaRaApi.getIMEI(context));
			}
			
		}
		return bean.toString();
	}
	
	/**
	 * Same fields as prepareLogBean, but referrer and AppsFlyer source are always empty.
	 */
	public static String prepareLogBeanNoAD(Context context, String event) {

		LogBean bean = new LogBean();
		bean.setEvent(event);
		bean.setUid(FendaRaGeneraryUsing.getLastLoginUid(context));
		bean.setUuid(uUid);
		bean.setMerchant(android.os.Build.MANUFACTURER);
		bean.setModel(android.os.Build.MODEL);
		bean.setOsVersion(android.os.Build.VERSION.RELEASE);
		bean.setVersionCode(AppUtils.getVersionCode(context));
		bean.setVersionName(AppUtils.getVersionName(context));
		bean.setPackageName(AppUtils.getPackageName(context));
		bean.setChannelId(channelId);
		bean.setGameId(FendaRaPlatform.App_ID);
		bean.setCountry(DeviceUtil.getCountry(context));
		bean.setReferrer("");
		bean.setAppsflyersource("");
		bean.setTime(DateHelper.convertToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
		bean.setNetName(DeviceUtil.getNetName(context));
		bean.setDpi(DeviceUtil.getDPI(context));
		String aid = SharedPreferenceUtil.getPrefString(context, "adid", "");
		if(!aid.equals("")){
			bean.setAndroidId(aid);
		}else{
			String androidid = SharedPreferenceUtil.getPrefString(context, "androidid", "");
			if(!androidid.equals("")){
				bean.setAndroidId(androidid);
			}else{
				bean.setAndroidId(FendaRaApi.getIMEI(context));
			}
			
		}
		return bean.toString();
	}
	
	/**
	 * Same fields as prepareLogBean in a LevelInfo, with the given event name plus step, level,
	 * server id and character.
	 */
	protected static String prepareLevelBean(Context context,String step,int level,String serverId,String character,String eventName) {

		LevelInfo bean = new LevelInfo();
		bean.setEvent(eventName);
		bean.setUid(FendaRaGeneraryUsing.getLastLoginUid(context));
		bean.setUuid(uUid);
		bean.setMerchant(android.os.Build.MANUFACTURER);
		bean.setModel(android.os.Build.MODEL);
		bean.setOsVersion(android.os.Build.VERSION.RELEASE);
		bean.setVersionCode(AppUtils.getVersionCode(context));
		bean.setVersionName(AppUtils.getVersionName(context));
		bean.setPackageName(AppUtils.getPackageName(context));
		bean.setChannelId(channelId);
		bean.setGameId(FendaRaPlatform.App_ID);
		bean.setCountry(DeviceUtil.getCountry(context));
		bean.setReferrer(SharedPreferenceUtil.getPrefString(context, "referrer",""));
		bean.setAppsflyersource(SharedPreferenceUtil.getPrefString(context, "AppsFlyerInstallSource",""));
		bean.setTime(DateHelper.convertToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
		bean.setNetName(DeviceUtil.getNetName(context));
		bean.setDpi(DeviceUtil.getDPI(context));
		bean.setChannelId(channelId);
		bean.setSetp(step);
		bean.setGameLevel(level);
		bean.setServerId(serverId);
		bean.setCharacter(character);
		String aid = SharedPreferenceUtil.getPrefString(context, "adid", "");
		if(!aid.equals("")){
			bean.setAndroidId(aid);
		}else{
			String androidid = SharedPreferenceUtil.getPrefString(context, "androidid", "");
			if(!androidid.equals("")){
				bean.setAndroidId(androidid);
			}else{
				bean.setAndroidId(FendaRaApi.getIMEI(context));
			}
			
		}
		return bean.toString();
	}

	/**
	 * new Handler() binds to the Looper of the thread that first loads this class, so that thread
	 * must have one; dialogs and login callbacks run there. Message codes: 0 shows a progress
	 * dialog built from mContext, 1 dismisses it, 2 reports loginResult to the login callback, 3
	 * reports a cancel, and 11 re-runs doLogin with mContext.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any exception while handling a message is caught and dropped.
			try {
				switch (msg.what) {
				case 0:
					// Each 0 replaces the dialog reference, so a later 1 dismisses only the most
					// recently shown dialog.
					dialog = FendaRaProgressDialog.create(mContext);
					dialog.show();
					break;
				case 1:
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					break;
				case 2: 
					FendaRaPlatform.getInstance().getLoginCallback().onLoginSuccess(loginResult);	
					break;
				case 3: 
					FendaRaPlatform.getInstance().getLoginCallback().onLoginCancel();
					break;
				case 11:
		    		FendaRaApi.doLogin(mContext);
		    		break;	
				}
			} catch (Exception e) {
			}
		}
	};
	public static Map<String, String> getThirdchannels() {
		// Returns the live map itself, so changes made by the caller affect later lookups.
		return thirdchannels;
	}
	public static void setThirdchannels(Map<String, String> thirdchannels) {
		FendaRaApi.thirdchannels = thirdchannels;
	}
	public static String prepareUrl(String url){
		// Appends the language of mContext's current locale as a lang query parameter: for
		// language en, URL_LOGIN becomes URL_LOGIN?lang=en. mContext must be set first, which each
		// caller here does. The url must have no query string yet, since a second ? would be
		// added.
		Resources resource=mContext.getResources();
		Configuration config =resource.getConfiguration();
		String lang =config.locale.getLanguage();
		url=url+"?lang="+lang;
		return url;
		
	}
	
	public static String prepareAppsFlyerSource(Context context,Map<String, String> conversionData){
		// Keys are matched ignoring case; only the listed attributes are kept and any others are
		// ignored.
		AppsFlyerReferrerBean bean =new AppsFlyerReferrerBean();
		String appsStr= "";
		for (String attrName : conversionData.keySet()){
			if(!attrName.equalsIgnoreCase("af_status")){
				if(attrName.equalsIgnoreCase("media_source")){
					bean.setMediaSource(conversionData.get(attrName));
					// A media source containing Facebook, matched case-sensitively, switches which
					// ids become site and subject below.
					if(conversionData.get(attrName).indexOf("Facebook") >=0){
						bean.setFaceBook(true);
					}
				}else if(attrName.equalsIgnoreCase("campaign")){
					bean.setCampaign(conversionData.get(attrName));
				}else if(attrName.equalsIgnoreCase("adset_id")){
					bean.setAdset_id(conversionData.get(attrName));
				}else if(attrName.equalsIgnoreCase("ad_id")){
					bean.setAd_id(conversionData.get(attrName));
				}else if(attrName.equalsIgnoreCase("af_siteid")){
					bean.setAf_siteid(conversionData.get(attrName));
				}else if(attrName.equalsIgnoreCase("af_sub1")){
					bean.setAf_sub1(conversionData.get(attrName));
				}else if(attrName.equalsIgnoreCase("click_time")){
					bean.setClickTime(conversionData.get(attrName));
				}
			}else{
				bean.setAfStatus(conversionData.get(attrName));
				// A status without Non-organic stops the scan at once and leaves an empty result,
				// as for an organic install.
				if(conversionData.get(attrName).indexOf("Non-organic") <0){
					appsStr="";
					break;
				}
			}
		}
		
		// Example: af_status Non-organic, media_source Facebook Ads, adset_id 11 and ad_id 22 give
		// site 11 and subject 22; for another source af_siteid and af_sub1 are used instead. Only
		// this branch returns the bean text; otherwise the result is empty.
		if(bean.getAfStatus() !=null && bean.getAfStatus().equalsIgnoreCase("Non-organic")){
			if(bean.isFaceBook()){
				bean.setSiteId(bean.getAdset_id());
				bean.setSubject(bean.getAd_id());
			}else{
				bean.setSiteId(bean.getAf_siteid());
				bean.setSubject(bean.getAf_sub1());
			}
			appsStr=bean.toString();
		}
		
		// The result is stored even when empty, replacing any earlier source that the log beans
		// read.
		SharedPreferenceUtil.setPrefString(context, "AppsFlyerInstallSource",appsStr);		
		return appsStr;
	}
	
	
	private static void saveLoginResult(final Context context, JSONObject json, String pwd,boolean isGuest,boolean isThird,String loginWay){
		// A null reply saves nothing and posts no message.
		if (json != null) {
			try {
				// isNull is true for both missing keys and JSON null, so either becomes an empty
				// string or a false flag.
				String uId = json.isNull("userId") ? "" : json.getString("userId");
				String email = json.isNull("email") ? "" : json.getString("email");
				String nickName = json.isNull("nickname") ? "" : json.getString("nickname");
				String sign = json.isNull("sign") ? "" : json.getString("sign");
				String token = json.isNull("token") ? "" : json.getString("token");
				String tokenExpire = json.isNull("tokenExpire") ? "" : json.getString("tokenExpire");
				String third = json.isNull("third") ? "" : json.getString("third");
				String invitationFromUid = json.isNull("invitationFromUid") ?"":json.getString("invitationFromUid");
				String invitationFromPlatformId = json.isNull("invitationFromPlatformId") ? "" : json.getString("invitationFromPlatformId");
	
				boolean isEmailVerified = json.isNull("emailVerified") ?false:json.optString("emailVerified").equals("1");
				String phone = json.isNull("phone")  ?"":json.optString("phone");
				boolean isPhoneVerified = json.isNull("phoneVerified") ?false:json.optString("phoneVerified").equals("1");
				
				loginResult = new JFLoginResult();
				loginResult.setUserId(uId);
				loginResult.setEmail(email);
				loginResult.setNickname(nickName);
				loginResult.setSign(sign);
				loginResult.setToken(token);
				loginResult.setTokenExpire(tokenExpire);
				loginResult.setThird(third);
				loginResult.setInvitationFromUid(invitationFromUid);
				loginResult.setInvitationFromPlatformId(invitationFromPlatformId);
				loginResult.setPhone(phone);
					
				// An account with no email is saved under its nickname; a missing nickname throws
				// here and aborts the save after loginResult was already replaced.
				if (email.equals("")) {
					email = json.getString("nickname");
				}
					
				ArrayList<String> list = new ArrayList<String>();
					
				try {
					// Third-party flags are parsed only when third holds a non-empty value. A
					// malformed value is ignored and the list keeps whatever was added before the
					// error.
					if (!json.isNull("third") && json.getString("third").length() > 0) {
						JSONObject jsonthird = json.getJSONObject("third");
						if (jsonthird.has("100000")) {
							list.add("fb");
							loginResult.setBindFB(true);											
							JSONObject jfb = jsonthird.getJSONObject("100000");
							FendaRaGeneraryUsing.setBindFB(context,true);
							FendaRaGeneraryUsing.setFBID(context,jfb.getString("thirdparty_uid"));				
						}
						if (jsonthird.has("100001")) {
							list.add("gp");									
							FendaRaGeneraryUsing.setBindGP(context,true);
						}
						if (jsonthird.has("100002")) {
							list.add("tw");								
							FendaRaGeneraryUsing.setBindTW(context,true);
						}
					}
				} catch (Exception e) {
	
				}
					
				// The platform is marked logged in and the user persisted before message 2, so the
				// login callback sees the saved state.
				FendaRaPlatform.setLogin(true);
				FendaRaGeneraryUsing.setGuestFlag(context, isGuest);
				
				FendaRaGeneraryUsing.saveLoginUser(context, email, uId, isThird, list, pwd,token, sign,isEmailVerified,phone,isPhoneVerified);
				FendaRaGeneraryUsing.setLoginWay(context, loginWay);			
				
				// The callback runs later on the handler's thread with the loginResult built
				// above.
				handler.sendEmptyMessage(2);
				
				// refresh the advertising config at most every 6 hours
				long lastTime = FendaRaGeneraryUsing.getAdvLastTime(mContext);
				long time = System.currentTimeMillis();
				// With lastTime 1,000,000 a fetch happens only after the clock passes 22,600,000;
				// the time is read through mContext, not context.
				if(time-lastTime >21600000){ 
					getAdvConfig(context);
				}
			} catch (Exception e) {
				Log.e(tag,"Method saveLoginResult Error");
			}
			
		}
		
	}
	
	public static void enterGameWithThirdPart(final Context context){
		// Replays ThirdVerification with the third-party values saved from the last reply; keys
		// never saved become empty strings.
		String thirdPartyUid =SharedPreferenceUtil.getPrefString(context, "thcthirdPartyUid", "");
		String thirdPartyToken =SharedPreferenceUtil.getPrefString(context, "thcthirdPartyToken", "");
		String thirdPartyName =SharedPreferenceUtil.getPrefString(context, "thcthirdPartyName", "");
		String thirdPartyGender =SharedPreferenceUtil.getPrefString(context, "thcthirdPartyGender", "");
		String channel =SharedPreferenceUtil.getPrefString(context, "thcchannel", "");
		String thirdPartyUidForApp =SharedPreferenceUtil.getPrefString(context, "thcthirdPartyUidForApp", "");
		ThirdVerification(context, thirdPartyUid, thirdPartyToken, thirdPartyName, thirdPartyGender, channel, thirdPartyUidForApp);
	}
	
	private static void saveCurrentThirdPartInfo(Context context,String channel,String thirdPartyUid,String thirdPartyToken,String thirdPartyName,String thirdPartyGender,String thirdPartyUidForApp){
		// ThirdVerification calls this with the values of the request just answered, in the same
		// order.
		FendaRaGeneraryUsing.saveCurrentThirdPart(context, channel, thirdPartyUid, thirdPartyToken, thirdPartyName, thirdPartyGender, thirdPartyUidForApp);		
	}
	
}
