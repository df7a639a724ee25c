package com.fendara.sdk.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingServiceStandIn;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * In-app billing of one-time ("inapp") items through Google Play's billing service, API version 3:
 * setup, owned-items query, purchase flow and consumption.
 *
 * The purchase flow starts Play's buy intent with startIntentSenderForResult; the activity that
 * launched it must pass its onActivityResult to handleActivityResult. queryInventoryAsync and
 * consumeAsync run on a background thread and report to their listener on the main looper. Only one
 * asynchronous operation (query, purchase flow or consume) runs at a time; starting another throws
 * IabAsyncInProgressException.
 */
public class IabHelper {
	// Response codes of Play's billing service
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	// The helper's own error codes
	static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	static final int IABHELPER_BAD_RESPONSE = -1002;
	static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	static final int IABHELPER_USER_CANCELLED = -1005;
	static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	static final int IABHELPER_MISSING_TOKEN = -1007;
	static final int IABHELPER_UNKNOWN_ERROR = -1008;

	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	// Keys of the Bundles and Intents the billing service returns
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	private static final String TAG = "IabHelper";

	private boolean mDebugLog = false;
	private volatile boolean mSetupDone = false;
	private volatile boolean mDisposed = false;

	private final Object mAsyncLock = new Object();
	private boolean mAsyncInProgress = false;
	private String mAsyncOperation = "";

	private Context mContext;
	private IInAppBillingService mService;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	// The pending purchase flow (main thread only)
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * @param base64PublicKey the app's Play licensing key; purchases are not verified against it
	 *        (the confirmation goes to the platform server with the signature)
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Connects to the billing service and checks that in-app billing v3 is supported; the listener
	 * is called on the main looper.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		checkNotDisposed();
		if (mSetupDone) {
			throw new IllegalStateException("IAB helper is already set up.");
		}
		logDebug("Starting in-app billing setup.");
		// Play's service would be bound here and reported connected later on the main looper; the
		// stand-in is an in-process instance, reported the same way.
		final IInAppBillingService service = new InAppBillingServiceStandIn(mContext);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mDisposed) {
					return;
				}
				mService = service;
				IabResult result;
				try {
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					if (response != BILLING_RESPONSE_RESULT_OK) {
						result = new IabResult(response, "Error checking for billing v3 support.");
					} else {
						logDebug("In-app billing version 3 supported.");
						mSetupDone = true;
						result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
					}
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
				}
				if (listener != null) {
					listener.onIabSetupFinished(result);
				}
			}
		});
	}

	public boolean isSetupDone() {
		return mSetupDone;
	}

	public boolean isAsyncInProgress() {
		synchronized (mAsyncLock) {
			return mAsyncInProgress;
		}
	}

	/**
	 * Releases the billing service. Throws when an asynchronous operation (including a purchase flow
	 * waiting for its activity result) is in progress.
	 */
	public void dispose() throws IabAsyncInProgressException {
		synchronized (mAsyncLock) {
			if (mAsyncInProgress) {
				throw new IabAsyncInProgressException("Can't dispose because an async operation ("
						+ mAsyncOperation + ") is in progress.");
			}
		}
		logDebug("Disposing.");
		mSetupDone = false;
		mDisposed = true;
		mService = null;
		mPurchaseListener = null;
		mContext = null;
	}

	/**
	 * Queries the items the user owns; the listener gets them as an Inventory on the main looper.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		checkNotDisposed();
		checkSetupDone("queryInventory");
		flagStartAsync("refresh inventory");
		final IInAppBillingService service = mService;
		final String packageName = mContext.getPackageName();
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				Inventory inv = new Inventory();
				try {
					int response = queryPurchases(service, packageName, inv);
					if (response == BILLING_RESPONSE_RESULT_OK) {
						result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
					} else {
						result = new IabResult(response, "Error refreshing inventory (querying owned items).");
						inv = null;
					}
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
					inv = null;
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
					inv = null;
				}
				flagEndAsync();
				final IabResult resultF = result;
				final Inventory invF = inv;
				if (!mDisposed && listener != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onQueryInventoryFinished(resultF, invF);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Starts the purchase of an in-app item: Play's buy intent is started for result with the given
	 * request code, and the listener is called from handleActivityResult (or at once on an error).
	 *
	 * @param extraData the developer payload, returned in the purchase
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) throws IabAsyncInProgressException {
		checkNotDisposed();
		checkSetupDone("launchPurchaseFlow");
		flagStartAsync("launchPurchaseFlow");
		IabResult result;
		try {
			logDebug("Constructing buy intent for " + sku);
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP,
					extraData);
			int response = getResponseCodeFromBundle(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				logError("Unable to buy item, Error response: " + getResponseDesc(response));
				flagEndAsync();
				result = new IabResult(response, "Unable to buy item");
				if (listener != null) {
					listener.onIabPurchaseFinished(result, null);
				}
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (SendIntentException e) {
			logError("SendIntentException while launching purchase flow for sku " + sku);
			flagEndAsync();
			mPurchaseListener = null;
			result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
			if (listener != null) {
				listener.onIabPurchaseFinished(result, null);
			}
		} catch (RemoteException e) {
			logError("RemoteException while launching purchase flow for sku " + sku);
			flagEndAsync();
			mPurchaseListener = null;
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
			if (listener != null) {
				listener.onIabPurchaseFinished(result, null);
			}
		}
	}

	/**
	 * Takes the activity result of the purchase flow. Returns false when the request code is not the
	 * pending purchase flow's (or no purchase flow is pending), true when the result was handled and
	 * the purchase listener was called.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		checkSetupDone("handleActivityResult");
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		// The flow ends here, so the listener may start the next operation (e.g. consumeAsync).
		flagEndAsync();

		IabResult result;
		if (data == null) {
			logError("Null data in IAB activity result.");
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
			listener.onIabPurchaseFinished(result, null);
			return true;
		}

		int responseCode = getResponseCodeFromIntent(data);
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			logDebug("Successful resultcode from purchase activity.");
			if (purchaseData == null || dataSignature == null) {
				logError("BUG: either purchaseData or dataSignature is null.");
				result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
				listener.onIabPurchaseFinished(result, null);
				return true;
			}
			Purchase purchase;
			try {
				purchase = new Purchase(purchaseData, dataSignature);
			} catch (JSONException e) {
				logError("Failed to parse purchase data.");
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
				listener.onIabPurchaseFinished(result, null);
				return true;
			}
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			logDebug("Result code was OK but in-app billing response was not OK: " + getResponseDesc(responseCode));
			listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			logDebug("Purchase canceled - Response: " + getResponseDesc(responseCode));
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else {
			logError("Purchase failed. Result code: " + resultCode + ". Response: " + getResponseDesc(responseCode));
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."),
					null);
		}
		return true;
	}

	/**
	 * Consumes an owned purchase so the item can be bought again; the listener is called on the main
	 * looper.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
			throws IabAsyncInProgressException {
		checkNotDisposed();
		checkSetupDone("consume");
		flagStartAsync("consume");
		final IInAppBillingService service = mService;
		final String packageName = mContext.getPackageName();
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				String token = purchase.getToken();
				String sku = purchase.getSku();
				if (TextUtils.isEmpty(token)) {
					logError("Can't consume " + sku + ". No token.");
					result = new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + sku);
				} else {
					try {
						logDebug("Consuming sku: " + sku + ", token: " + token);
						int response = service.consumePurchase(API_VERSION, packageName, token);
						if (response == BILLING_RESPONSE_RESULT_OK) {
							result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + sku);
						} else {
							result = new IabResult(response, "Error consuming sku " + sku);
						}
					} catch (RemoteException e) {
						result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + sku);
					}
				}
				flagEndAsync();
				final IabResult resultF = result;
				if (!mDisposed && listener != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onConsumeFinished(purchase, resultF);
						}
					});
				}
			}
		}).start();
	}

	/** Reads the owned in-app items page by page into inv; returns the service's response code. */
	private int queryPurchases(IInAppBillingService service, String packageName, Inventory inv)
			throws RemoteException, JSONException {
		String continueToken = null;
		do {
			Bundle ownedItems = service.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, continueToken);
			int response = getResponseCodeFromBundle(ownedItems);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				logDebug("getPurchases() failed: " + getResponseDesc(response));
				return response;
			}
			if (!ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST)
					|| !ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST)
					|| !ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)) {
				logError("Bundle returned from getPurchases() doesn't contain required fields.");
				return IABHELPER_BAD_RESPONSE;
			}
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			for (int i = 0; i < purchaseDataList.size(); ++i) {
				Purchase purchase = new Purchase(purchaseDataList.get(i), signatureList.get(i));
				if (TextUtils.isEmpty(purchase.getToken())) {
					logError("BUG: empty/null token for sku " + purchase.getSku());
				}
				inv.addPurchase(purchase);
			}
			continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
		} while (!TextUtils.isEmpty(continueToken));
		return BILLING_RESPONSE_RESULT_OK;
	}

	/** A missing RESPONSE_CODE means OK, as the billing service leaves it out on success. */
	private int getResponseCodeFromBundle(Bundle b) {
		Object o = b.get(RESPONSE_CODE);
		if (o == null) {
			return BILLING_RESPONSE_RESULT_OK;
		} else if (o instanceof Integer) {
			return ((Integer) o).intValue();
		} else if (o instanceof Long) {
			return (int) ((Long) o).longValue();
		}
		logError("Unexpected type for bundle response code: " + o.getClass().getName());
		return IABHELPER_BAD_RESPONSE;
	}

	private int getResponseCodeFromIntent(Intent i) {
		Bundle extras = i.getExtras();
		return extras == null ? BILLING_RESPONSE_RESULT_OK : getResponseCodeFromBundle(extras);
	}

	/** A readable description of a response code, e.g. "1:User Canceled". */
	static String getResponseDesc(int code) {
		String desc;
		switch (code) {
		case BILLING_RESPONSE_RESULT_OK:
			desc = "OK";
			break;
		case BILLING_RESPONSE_RESULT_USER_CANCELED:
			desc = "User Canceled";
			break;
		case BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE:
			desc = "Service Unavailable";
			break;
		case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
			desc = "Billing Unavailable";
			break;
		case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
			desc = "Item unavailable";
			break;
		case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
			desc = "Invalid arguments provided to API";
			break;
		case BILLING_RESPONSE_RESULT_ERROR:
			desc = "Fatal error during the API action";
			break;
		case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
			desc = "Item Already Owned";
			break;
		case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
			desc = "Item not owned";
			break;
		case IABHELPER_REMOTE_EXCEPTION:
			desc = "Remote exception during initialization";
			break;
		case IABHELPER_BAD_RESPONSE:
			desc = "Bad response received";
			break;
		case IABHELPER_SEND_INTENT_FAILED:
			desc = "Send intent failed";
			break;
		case IABHELPER_USER_CANCELLED:
			desc = "User cancelled";
			break;
		case IABHELPER_UNKNOWN_PURCHASE_RESPONSE:
			desc = "Unknown purchase response";
			break;
		case IABHELPER_MISSING_TOKEN:
			desc = "Missing token";
			break;
		case IABHELPER_UNKNOWN_ERROR:
			desc = "Unknown error";
			break;
		default:
			desc = "Unknown";
			break;
		}
		return code + ":" + desc;
	}

	private void checkNotDisposed() {
		if (mDisposed) {
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
		}
	}

	private void checkSetupDone(String operation) {
		if (!mSetupDone) {
			logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	private void flagStartAsync(String operation) throws IabAsyncInProgressException {
		synchronized (mAsyncLock) {
			if (mAsyncInProgress) {
				throw new IabAsyncInProgressException("Can't start async operation (" + operation
						+ ") because another async operation (" + mAsyncOperation + ") is in progress.");
			}
			mAsyncOperation = operation;
			mAsyncInProgress = true;
			logDebug("Starting async operation: " + operation);
		}
	}

	private void flagEndAsync() {
		synchronized (mAsyncLock) {
			logDebug("Ending async operation: " + mAsyncOperation);
			mAsyncOperation = "";
			mAsyncInProgress = false;
		}
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}

	private void logError(String msg) {
		Log.e(TAG, "In-app billing error: " + msg);
	}

	/** Thrown when an asynchronous operation is started (or the helper disposed) while another runs. */
	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}
}
