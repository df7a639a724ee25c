/*
 * Static entry points the game calls for login, payment, exit and level reporting, each returning
 * a fixed integer code regardless of outcome. Most of the work is in pay: a guest user under
 * forced account binding is sent to EnterNoticeActivity instead of paying. Otherwise pay clears
 * one visible floating view, builds a JSON order from the login uid, the app and channel ids and
 * the PayRequest fields, encrypts it with SimpleCrypto and hands it to FendaRaApi.regOrder. The
 * other methods delegate to FendaRaApi or the Facebook LoginManager, guarded by the platform's
 * init and login state.
 */
package com.fendara.sdk.platform;

import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.fendara.sdk.activity.EnterNoticeActivity;
import com.fendara.sdk.listener.FendaRaResultCallback;
import com.fendara.sdk.util.Constants;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.SharedPreferenceUtil;
import com.fendara.sdk.util.SimpleCrypto;
import com.fendara.sdk.widget.FendaRaFloatManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FendaRaManager {
	public static String ROLE_ID = "";

	/**
	 * 登录
	 * 
	 * @param context
	 */
	public static int login(Context context) {
		// The login flow runs inside FendaRaApi.doLogin; the returned 10 is a constant and says
		// nothing about whether login succeeded.
		FendaRaApi.doLogin(context);
		return 10;
	}

	/**
	 * 注销
	 * 
	 * @param cb
	 */
	public static int logout(FendaRaResultCallback cb) {
		return 9;
	}

	/**
	 * 充值
	 * 
	 * @param context
	 * @param payRequest
	 *            充值参数
	 */

	public static int pay(Context context, PayRequest payRequest) {
		// On this branch no order is built or registered; the activity receives the PayRequest
		// through the intent extras along with the fromPay flag, and the method still returns 9.
		if(FendaRaGeneraryUsing.getGuestFlag(context) && FendaRaPlatform.isForceBindAccount()){
			Intent intent = new Intent(context,EnterNoticeActivity.class);
			intent.putExtra("fromPay", true);
			intent.putExtra("payRequest", payRequest);
			context.startActivity(intent);
		}else{
			// At most one floating view is dismissed, checked in the order floatViewL, floatViewR,
			// btn_floatView; the first one found shown wins and the rest are left as they are.
			if (FendaRaFloatManager.wm != null) {
				if (FendaRaFloatManager.floatViewL != null && FendaRaFloatManager.floatViewL.isShown()) {
					FendaRaFloatManager.removeWindowL(context);
				} else if (FendaRaFloatManager.floatViewR != null && FendaRaFloatManager.floatViewR.isShown()) {
					FendaRaFloatManager.removeWindowR(context);
				} else if (FendaRaFloatManager.btn_floatView != null && FendaRaFloatManager.btn_floatView.isShown()) {
					FendaRaFloatManager.hideFloat();
				}
			} else {
				// When no WindowManager is cached yet, it is fetched from the context and stored
				// in the shared static field before the same three checks run, so later calls take
				// the first branch.
				FendaRaFloatManager.wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				if (FendaRaFloatManager.floatViewL != null && FendaRaFloatManager.floatViewL.isShown()) {
					FendaRaFloatManager.removeWindowL(context);
				} else if (FendaRaFloatManager.floatViewR != null && FendaRaFloatManager.floatViewR.isShown()) {
					FendaRaFloatManager.removeWindowR(context);
				} else if (FendaRaFloatManager.btn_floatView != null && FendaRaFloatManager.btn_floatView.isShown()) {
					FendaRaFloatManager.hideFloat();
				}
			}

			// If any put throws JSONException the remaining keys are skipped, but the partly
			// filled object is still logged, encrypted and sent below.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("uid", FendaRaGeneraryUsing.getLastLoginUid(context));
				jsonObject.put("gameId", FendaRaPlatform.App_ID);
				jsonObject.put("serverId", payRequest.getServerId());
				jsonObject.put("cpOrderId", payRequest.getCpOrderId());
				jsonObject.put("gameGoodsId", payRequest.getGameGoodsId());
				jsonObject.put("goodsName", payRequest.getGoodsName());
				jsonObject.put("goodsDesc", payRequest.getGoodsDesc());
				jsonObject.put("goodsNum", payRequest.getGoodsNum());
				jsonObject.put("goodsPrice", payRequest.getGoodsPrice());
				jsonObject.put("goodsAmount", payRequest.getGoodsAmount());
				jsonObject.put("device", "Android");
				jsonObject.put("channelId", FendaRaApi.channelId);
				jsonObject.put("extParams", payRequest.getExtParams());

				// The stored advertising ID is preferred as udid; an empty stored value falls back
				// to FendaRaApi.uUid.
				String adid = SharedPreferenceUtil.getPrefString(context, Constants.PLATFORM_ADID, "");
				if (!adid.equals("")) {
					jsonObject.put("udid", adid);
				} else {
					jsonObject.put("udid", FendaRaApi.uUid);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The order is logged as plain JSON before it is encrypted.
			FendaRaPlatform.Log(context, jsonObject.toString());
			String encryptInfo = "";
			try {
				// If encryption throws, encryptInfo keeps its initial empty value and regOrder is
				// still called with it.
				encryptInfo = SimpleCrypto.getInstance().encrypt(jsonObject.toString());

			} catch (Exception e) {
				e.printStackTrace();
			}
			FendaRaApi.regOrder(context, encryptInfo, payRequest);
		}
		return 9;
	}

	/**
	 * 退出游戏
	 * 
	 * @param context
	 */
	public static int exitGame(Context context) {
		// Facebook logout runs only when both the platform and the Facebook SDK report
		// initialized; otherwise nothing happens and 9 is still returned.
		if (FendaRaPlatform.isInit() && FacebookSdk.isInitialized()) {
			LoginManager.getInstance().logOut();
		}
		return 9;
	}

	/**
	 * 记录等级信息
	 * 
	 * @param context
	 * @param step
	 * @param level
	 * @param serverId
	 * @param character
	 */
	public static int recordlevel(Context context, String step,int level, String serverId, String character) {
		// Level data is sent only for a logged-in user; otherwise the call does nothing and still
		// returns 10.
		if(FendaRaPlatform.isLogined()){
			FendaRaApi.level(context,step,level,serverId,character);
		}
		return 10;
	}
}
