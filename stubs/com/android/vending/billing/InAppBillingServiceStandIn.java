// Stand-in for Google Play's in-app billing service: an in-process Play Store (no bound service) that answers unpaid unless a test calls setPaid(true).
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Play Store side of in-app billing, kept in this process. The SDK's IabHelper makes an instance
 * directly (new InAppBillingServiceStandIn(context)) where the real helper binds to Play's service;
 * no Service and no manifest entry are involved. All instances share one static store.
 *
 * By default it answers UNPAID: nothing is owned and every purchase flow ends as cancelled
 * (resultCode Activity.RESULT_CANCELED, RESPONSE_CODE 1 = user canceled). Only a test's own call to
 * setPaid(true) makes purchases succeed; no example, setting or runner may call setPaid.
 *
 * The buy intent is a PendingIntent nothing answers: the SDK starts it with
 * startIntentSenderForResult (under Robolectric that only records the request), and the test
 * completes the flow itself:
 *
 *   InAppBillingServiceStandIn.BuyFlowResult r = InAppBillingServiceStandIn.finishBuyFlow();
 *   payActivity.onActivityResult(requestCode, r.resultCode, r.data);
 *
 * where requestCode is the one the activity was started with
 * (shadowOf(payActivity).getLastIntentSenderRequest().requestCode); the activity hands the result
 * to IabHelper.handleActivityResult as it would with Play's answer.
 */
public class InAppBillingServiceStandIn implements IInAppBillingService {
	/** Response codes of the billing API. */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	/** Action of the Intent inside the buy PendingIntent; extras: packageName, sku, developerPayload. */
	public static final String ACTION_BUY = "com.android.vending.billing.standin.BUY";

	private static final String ITEM_TYPE_INAPP = "inapp";

	private static final Object LOCK = new Object();
	private static final Random RANDOM = new Random();
	private static boolean paid = false;
	private static int orderCount = 0;
	/** Owned purchases by purchase token, oldest first. */
	private static final Map<String, OwnedPurchase> owned = new LinkedHashMap<String, OwnedPurchase>();
	/** The buy flow started last and not finished yet, or null. */
	private static PendingBuy pendingBuy = null;

	private final Context context;

	public InAppBillingServiceStandIn(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	/**
	 * FOR TESTS ONLY: true makes every later finished buy flow a successful purchase, false (the
	 * default) makes it cancelled. No example, setting or runner may call this.
	 */
	public static void setPaid(boolean isPaid) {
		synchronized (LOCK) {
			paid = isPaid;
		}
	}

	/** FOR TESTS: back to the start state: unpaid, nothing owned, no buy flow pending. */
	public static void reset() {
		synchronized (LOCK) {
			paid = false;
			owned.clear();
			pendingBuy = null;
		}
	}

	/**
	 * Answers the pending buy flow as the Play purchase screen would, and returns the result to hand
	 * to onActivityResult / IabHelper.handleActivityResult. Unpaid: RESULT_CANCELED with
	 * RESPONSE_CODE 1. Paid: RESULT_OK with RESPONSE_CODE 0, INAPP_PURCHASE_DATA (JSON: orderId,
	 * packageName, productId, purchaseTime, purchaseState, developerPayload, purchaseToken) and
	 * INAPP_DATA_SIGNATURE; the item is then owned until consumePurchase consumes its token.
	 *
	 * @throws IllegalStateException when no buy flow is pending
	 */
	public static BuyFlowResult finishBuyFlow() {
		synchronized (LOCK) {
			PendingBuy buy = pendingBuy;
			if (buy == null) {
				throw new IllegalStateException("No buy flow is pending");
			}
			pendingBuy = null;
			Intent data = new Intent();
			if (!paid) {
				data.putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED);
				return new BuyFlowResult(Activity.RESULT_CANCELED, data);
			}
			OwnedPurchase purchase = newPurchase(buy);
			owned.put(purchase.token, purchase);
			data.putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
			data.putExtra("INAPP_PURCHASE_DATA", purchase.json);
			data.putExtra("INAPP_DATA_SIGNATURE", purchase.signature);
			return new BuyFlowResult(Activity.RESULT_OK, data);
		}
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && ITEM_TYPE_INAPP.equals(type) ? BILLING_RESPONSE_RESULT_OK
				: BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle bundle = new Bundle();
		if (isBillingSupported(apiVersion, packageName, type) != BILLING_RESPONSE_RESULT_OK) {
			bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
			return bundle;
		}
		if (sku == null || sku.length() == 0) {
			bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_DEVELOPER_ERROR);
			return bundle;
		}
		synchronized (LOCK) {
			for (OwnedPurchase p : owned.values()) {
				if (p.packageName.equals(packageName) && p.sku.equals(sku)) {
					bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED);
					return bundle;
				}
			}
			pendingBuy = new PendingBuy(packageName, sku, developerPayload);
		}
		Intent buy = new Intent(ACTION_BUY);
		buy.putExtra("packageName", packageName);
		buy.putExtra("sku", sku);
		buy.putExtra("developerPayload", developerPayload);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, buy,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		bundle.putParcelable("BUY_INTENT", pendingIntent);
		return bundle;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle bundle = new Bundle();
		if (isBillingSupported(apiVersion, packageName, type) != BILLING_RESPONSE_RESULT_OK) {
			bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
			return bundle;
		}
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		synchronized (LOCK) {
			for (OwnedPurchase p : owned.values()) {
				if (p.packageName.equals(packageName)) {
					skus.add(p.sku);
					data.add(p.json);
					signatures.add(p.signature);
				}
			}
		}
		// Everything fits in one page, so there is never a continuation token.
		bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		bundle.putString("INAPP_CONTINUATION_TOKEN", null);
		return bundle;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		if (apiVersion < 3 || purchaseToken == null || purchaseToken.length() == 0) {
			return BILLING_RESPONSE_RESULT_DEVELOPER_ERROR;
		}
		synchronized (LOCK) {
			Iterator<OwnedPurchase> it = owned.values().iterator();
			while (it.hasNext()) {
				OwnedPurchase p = it.next();
				if (p.token.equals(purchaseToken) && p.packageName.equals(packageName)) {
					it.remove();
					return BILLING_RESPONSE_RESULT_OK;
				}
			}
		}
		return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
	}

	/** Called with LOCK held: a new purchase with a fresh order id and purchase token. */
	private static OwnedPurchase newPurchase(PendingBuy buy) {
		orderCount++;
		String orderId = String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d", RANDOM.nextInt(10000),
				RANDOM.nextInt(10000), RANDOM.nextInt(10000), orderCount % 100000);
		String token = UUID.randomUUID().toString();
		JSONObject o = new JSONObject();
		try {
			o.put("orderId", orderId);
			o.put("packageName", buy.packageName);
			o.put("productId", buy.sku);
			o.put("purchaseTime", System.currentTimeMillis());
			o.put("purchaseState", 0);
			o.put("developerPayload", buy.developerPayload != null ? buy.developerPayload : "");
			o.put("purchaseToken", token);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		String json = o.toString();
		return new OwnedPurchase(buy.packageName, buy.sku, token, json, sign(json));
	}

	/**
	 * Not an RSA signature (the stand-in holds no key): the Base64 SHA-256 digest of the purchase
	 * data, so that INAPP_DATA_SIGNATURE is present and differs per purchase.
	 */
	private static String sign(String json) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8"));
			return Base64.encodeToString(digest, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** What the purchase screen hands back: pass both to onActivityResult. */
	public static class BuyFlowResult {
		public final int resultCode;
		public final Intent data;

		BuyFlowResult(int resultCode, Intent data) {
			this.resultCode = resultCode;
			this.data = data;
		}
	}

	private static class PendingBuy {
		final String packageName;
		final String sku;
		final String developerPayload;

		PendingBuy(String packageName, String sku, String developerPayload) {
			this.packageName = packageName;
			this.sku = sku;
			this.developerPayload = developerPayload;
		}
	}

	private static class OwnedPurchase {
		final String packageName;
		final String sku;
		final String token;
		final String json;
		final String signature;

		OwnedPurchase(String packageName, String sku, String token, String json, String signature) {
			this.packageName = packageName;
			this.sku = sku;
			this.token = token;
			this.json = json;
			this.signature = signature;
		}
	}
}
