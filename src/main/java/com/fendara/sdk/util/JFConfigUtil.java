/*
 * Holds the SDK's runtime configuration in a lazily created singleton, filled from a
 * Base64-encoded JSON string stored in shared preferences under "FendaraKey". init must run after
 * that preference is written and before getConfig is used. Until then, or when the preference is
 * empty, getConfig returns null.
 */
package com.fendara.sdk.util;

import android.content.Context;

import com.fendara.sdk.platform.JFConfig;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.FendaRaPlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：拿取系统配置信息
 * 
 */
public class JFConfigUtil {
	static JFConfigUtil instance;
	private JFConfig config;

	/**
	 * Every call returns the same instance, and getConfig goes through it, so reading the config
	 * never needs an explicit init; the value is simply null until init parses something.
	 */
	public static JFConfigUtil getInstance() {
		if (instance == null) {
			instance = new JFConfigUtil();
		}
		return instance;
	}

	public static JFConfig getConfig() {
		return getInstance().config;
	}

	/**
	 * 初始化系统配置模块的方法，必须要传入Context类型初始化参数
	 * 
	 * @param context
	 */
	public void init(Context context) {

		// The parameter is already typed Context, so this test fails only for null, which gets the
		// IllegalArgumentException.
		if (context instanceof Context) {
			initConfig(context);
		} else {
			throw new IllegalArgumentException("初始化系统配置模块，必须传入Context类型初始化参数.");
		}
	}

	/**
	 * 解析配置文件数据
	 * 
	 * @param context
	 */
	private void initConfig(Context context) {

		String game_cfg = SharedPreferenceUtil.getPrefString(context, "FendaraKey", "");
		if (!game_cfg.equals("")) {
			// The decoded bytes are turned into a String with the platform default charset.
			byte[] data = android.util.Base64.decode(game_cfg, android.util.Base64.DEFAULT);
			try {
				JSONObject jObj = new JSONObject(new String(data));
				// config is replaced before any key is read, so a JSONException on a required key
				// (getString, getBoolean, getInt) leaves a new, partly filled config holding only
				// the fields set before that key, and the earlier one is lost.
				config = new JFConfig();
				// Each service base URL gets "/" appended, so "x" becomes "x/"; the keys read with
				// optString give just "/" when absent, since a missing key reads as "".
				config.setTestAccUrl(jObj.getString("testAccUrl") + "/");
				config.setFendaraAccUrl(jObj.getString("fendaraAccUrl") + "/");
				config.setTestPayUrl(jObj.getString("testPayUrl") + "/");
				config.setFendaraPayUrl(jObj.getString("fendaraPayUrl") + "/");
				config.setTestLogUrl(jObj.getString("testLogUrl") + "/");
				config.setFendaraLogUrl(jObj.getString("fendaraLogUrl") + "/");
				config.setTestAdvUrl(jObj.optString("testAdvUrl") + "/");
				config.setFendaraAdvUrl(jObj.optString("fendaraAdvUrl") + "/");
				config.setJoyfunseed(jObj.optString("joyfunseed"));
				config.setWebSiteUrl(jObj.getString("webSiteUrl"));
				config.setForumUrl(jObj.getString("forumUrl"));
				config.setShowwebsite(jObj.getBoolean("showwebsite"));
				config.setShowforum(jObj.getBoolean("showforum"));
				config.setShowrcd(jObj.getBoolean("showrcd"));
				config.setShowLogo(jObj.getBoolean("showLogo"));
				config.setForceBindAcc(jObj.getBoolean("forceBindAcc"));
				config.setGameName(jObj.getString("gameName"));
				config.setCompanyName(jObj.getString("companyName"));
				config.setSupportEmail(jObj.getString("supportEmail"));
				config.setFloatInitX(jObj.getInt("floatInitX"));
				config.setFloatInitY(jObj.getInt("floatInitY"));

				config.setGoogleKey(jObj.getString("googleKey"));
				config.setFacebookAppID(jObj.getString("facebookAppID"));
				config.setTwitterKey(jObj.getString("twitterKey"));
				config.setTwitterSecret(jObj.getString("twitterSecret"));
				config.setAppsFlyerKey(jObj.getString("appsFlyerKey"));
				
				// optInt yields 0 when hideIconSec is absent.
				config.setHideIconSec(jObj.optInt("hideIconSec"));
				
				config.setH5url(jObj.optString("h5url"));
				config.setMoreGameUrl(jObj.optString("moreGameUrl"));
				config.setShareUrl(jObj.optString("shareUrl"));
				
				config.setAcid(jObj.optString("acId"));
				config.setAhu(jObj.optString("ahu"));
				config.setAwu(jObj.optString("awu"));
				config.setAmu(jObj.optString("amu"));
				
				// When acId is non-empty and equals FendaRaApi.channelId, the h5, website and
				// more-games URLs are replaced by ahu, awu and amu; awu is read with getString, so
				// a matching channel without awu throws and parsing stops there.
				if(jObj.optString("acId") != null && !jObj.optString("acId").equals("")) {
					if (FendaRaApi.channelId.equals(jObj.optString("acId"))) {
						config.setH5url(jObj.optString("ahu"));
						config.setWebSiteUrl(jObj.getString("awu"));
						config.setMoreGameUrl(jObj.optString("amu"));
					}
					
				}

			} catch (JSONException e) {
				e.printStackTrace();
				FendaRaPlatform.Log(context, "fendara.cfg error");
			}

		}
	}

	/**
	 * Only creates the singleton; nothing is read or parsed.
	 */
	public static void main(String[] args) {
		getInstance();
	}

}
