/*
 * Runs one Google Play in-app purchase and confirms it with the SDK's server. onPay stores the
 * order in static fields and starts IabHelper setup. On success the inventory is queried: an
 * already owned unit of the SKU is consumed, otherwise a handler message launches the purchase
 * flow. The finished purchase is consumed and reported, encrypted, to the server. Every listener
 * reads the same static fields, so a second onPay before the first completes overwrites the order
 * they report, and GOOGLE_Key must be set before onPay because the helper is built with it.
 */
package com.fendara.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.fendara.sdk.http.AsyncHttpClient;
import com.fendara.sdk.http.AsyncHttpResponseHandler;
import com.fendara.sdk.http.RequestParams;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.util.IabHelper.IabAsyncInProgressException;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：google内购支付
 * 
 */
public class GooglepaymentApi {
	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;
	public static IabHelper mHelper;
	public static String GOOGLE_Key = "";
	private static boolean iap_is_ok = false;
	static String goodsNum;
	static String goodsPrice;
	static String goodsAmount;
	static String GOOGLE_SKU = "";
	static String OrderId;
	static String payload;
	static String originalJson = "";
	static String signature = "";
	static Context mContext;

	/**
	 * context must be an Activity because the purchase flow casts it; each call builds a new
	 * IabHelper in place of the previous one.
	 */
	public static void onPay(Context context, String orderId, String cpOrderId, String gameGoodsId, int goodNum, float goodPrice, float goodAmount) {
		mContext = context;
		payload = cpOrderId;
		GOOGLE_SKU = gameGoodsId;
		OrderId = orderId;
		goodsPrice = String.valueOf(goodPrice);
		goodsAmount = String.valueOf(goodAmount);
		goodsNum = String.valueOf(goodNum);
		mHelper = new IabHelper(context, GOOGLE_Key);
		mHelper.enableDebugLogging(false);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.d("Problem setting up in-app billing: ", "" + result);
					return;
				}
				if (mHelper == null)
					return;
				iap_is_ok = true;
				if (iap_is_ok) {
					try {
						// The query starts only when setup is done and no other async billing
						// operation is running; otherwise nothing further happens and no purchase
						// is launched.
						if (mHelper.isSetupDone() && !mHelper.isAsyncInProgress()) {
							mHelper.queryInventoryAsync(mGotInventoryListener);
						}
					} catch (IabAsyncInProgressException e) {
						e.printStackTrace();
					}
				} else {
					FendaRaPlatform.Log(mContext, "Googlepayment!  Initialization failed");
				}
			}
		});
	}

	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (result.isFailure()) {
			} else {
				// The loop body runs at most once because it returns: when the SKU is already
				// owned, that purchase is consumed and this payment stops without starting a new
				// flow, and a failed query also ends silently.
				Purchase mPurchase = inventory.getPurchase(GOOGLE_SKU);
				for (; mPurchase != null && verifyDeveloperPayload(mPurchase);) {
					try {
						mHelper.consumeAsync(mPurchase, mConsumeFinishedListener);
					} catch (IabAsyncInProgressException e) {
						e.printStackTrace();
					}
					return;
				}
				iapHandler.sendEmptyMessage(1);
			}
		}
	};

	static boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();
		return true;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that first initializes this class,
	 * so that thread must have a Looper, normally the main thread.
	 */
	static Handler iapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (iap_is_ok) {
					try {
						// The purchase result comes back to the Activity under RC_REQUEST, and
						// payload carries the game's order ID into the purchase.
						mHelper.launchPurchaseFlow((Activity) mContext, GOOGLE_SKU, RC_REQUEST, mPurchaseFinishedListener, payload);
					} catch (IabAsyncInProgressException e) {
						e.printStackTrace();
					}
				} else {
					FendaRaPlatform.Log(mContext, "Googlepayment!  Initialization failed");
				}
				break;
			}
		}
	};

	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			System.out.println("---------------OnIabPurchaseFinishedListener");
			if (result.isFailure()) {
				// Every failed result, user cancellation included, is reported to the game as a
				// cancel.
				FendaRaPlatform.getInstance().getPayCallback().onPayCancel();
				return;
			}
			if (mHelper == null)
				return;
			if(purchase.getSku()!= null)
			try {
				// Consumption runs asynchronously while the server confirmation below proceeds
				// with the same purchase.
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			} catch (IabAsyncInProgressException e) {
				e.printStackTrace();
			}
			originalJson = purchase.getOriginalJson();
			signature = purchase.getSignature();
			
			// 请求服务器确认支付订单
			
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("uid", FendaRaGeneraryUsing.getLastLoginUid(mContext));
				jsonObject.put("orderId", OrderId);
				jsonObject.put("cpOrderId", payload);
				// The purchase signature goes in transactionNumber and the raw purchase JSON in
				// extParams.
				jsonObject.put("transactionNumber", signature);
				jsonObject.put("gameId", FendaRaPlatform.App_ID);
				jsonObject.put("gameGoodsId", GOOGLE_SKU);
				jsonObject.put("goodsNum", goodsNum);
				jsonObject.put("goodsPrice", goodsPrice);
				jsonObject.put("goodsAmount", goodsAmount);
				jsonObject.put("payStatus", "510");
				jsonObject.put("extParams", originalJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
			
			FendaRaPlatform.Log(mContext, jsonObject.toString());
			String p= "";
			try {
				// The whole JSON is encrypted into the single form field "p"; if encryption
				// throws, an empty string is posted.
				p = SimpleCrypto.getInstance().encrypt(jsonObject.toString());
			} catch (Exception e1) {
				e1.printStackTrace();
			}			
			FendaRaPlatform.Log(mContext, "p--" + p);
			
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("p", p);
			client.post(Constants.URL_PAY_GOOGLECONFIRMORDER, params ,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				FendaRaPlatform.Log(mContext, content);
				try {
					JSONObject json = new JSONObject(content);
					String errorcode = json.getString("errorCode");
					String message = json.getString("errorMessage");
					// Only errorCode "0" counts as success; any other code shows errorMessage to
					// the user and reports it as a payment failure, and a missing key throws and
					// is printed with no callback.
					if("0".equals(errorcode)){
						
						String status = json.getString("status");
						// Revenue events go to AppsFlyer and Facebook only when status equals
						// "510", the value sent as payStatus; onFinish is called for errorCode "0"
						// in either case.
						if (status != null && status.equals("510")) {
							if(FendaRaApi.appsflyerEventEnable) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put(AFInAppEventParameterName.REVENUE, goodsAmount);
								map.put(AFInAppEventParameterName.CONTENT_ID, FendaRaGeneraryUsing.getLastLoginUid(mContext));
								AppsFlyerLib.getInstance().trackEvent(mContext, AFInAppEventType.PURCHASE, map);						
							}
							
							if(FendaRaApi.facebookEventEnable) {
								AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
								// goodsAmount comes from String.valueOf(float), so 4.99f becomes
								// "4.99" and a BigDecimal of 4.99, always logged in USD.
								BigDecimal revenue = new BigDecimal(goodsAmount);
								Currency currency = Currency.getInstance("USD");
								logger.logPurchase(revenue, currency);
							}
							
						}
						
						
						
						FendaRaPlatform.getInstance().getPayCallback().onFinish();
					}else {
						FendaRaGeneraryUsing.showToast(mContext, message);
						FendaRaPlatform.getInstance().getPayCallback().onPayFaile(message);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
						
			// A failed request calls no pay callback, so the game gets neither a finish nor a
			// failure from it.
			@Override
			public void onFailure(Throwable error) {
				
			}
		
		});
			
		}
	};

	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// A failed consume is only logged; the server confirmation does not depend on its
			// outcome.
			if (mHelper == null)
				return;
			if (result.isSuccess()) {
				purchase.getSku().equals(GOOGLE_SKU);
			} else {
				Log.d("Error while consuming: ", "" + result);
			}
		}
	};

}
