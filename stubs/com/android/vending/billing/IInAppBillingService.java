// Stand-in for Google Play's in-app billing service: the v3 interface (IInAppBillingService) the SDK's IabHelper talks to, with only the calls the helper makes.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * The calls of Play's in-app billing service (API version 3) that the helper uses. The answers are
 * the response codes and Bundle keys of that API (RESPONSE_CODE, BUY_INTENT,
 * INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST, INAPP_DATA_SIGNATURE_LIST,
 * INAPP_CONTINUATION_TOKEN).
 */
public interface IInAppBillingService {

	/** Returns 0 (OK) when the given API version and item type ("inapp") are supported. */
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	/**
	 * Returns RESPONSE_CODE and, on 0 (OK), BUY_INTENT: a PendingIntent to start for result. The
	 * result Intent carries RESPONSE_CODE, INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE.
	 */
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	/**
	 * Returns RESPONSE_CODE and the owned items: INAPP_PURCHASE_ITEM_LIST (skus),
	 * INAPP_PURCHASE_DATA_LIST (purchase JSON), INAPP_DATA_SIGNATURE_LIST and
	 * INAPP_CONTINUATION_TOKEN (null when there are no more).
	 */
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	/** Consumes the owned purchase with this token; returns 0 (OK) or 8 (item not owned). */
	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;
}
