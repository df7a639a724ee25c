// Stand-in for the Facebook SDK's GameRequestDialog: a request sent while the local account is signed in
// (current access token set) succeeds at once with a request id made of the account id and a count;
// otherwise it ends as cancelled. The result goes, on the main looper, to the callback registered with the
// CallbackManager; no dialog appears.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
	private static int requestCount = 0;

	private CallbackManager callbackManager;

	public static final class Result {
		private final String requestId;

		Result(String requestId) {
			this.requestId = requestId;
		}

		public String getRequestId() {
			return requestId;
		}
	}

	/**
	 * The activity is ignored; the real dialog shows its screen over it.
	 */
	public GameRequestDialog(Activity activity) {
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
		callbackManager.registerCallback(CallbackManager.GAME_REQUEST_CODE, callback);
		this.callbackManager = callbackManager;
	}

	public void show(final GameRequestContent content) {
		final CallbackManager target = callbackManager;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				FacebookCallback<Result> callback = target == null ? null
						: target.<Result>getCallback(CallbackManager.GAME_REQUEST_CODE);
				AccessToken accessToken = AccessToken.getCurrentAccessToken();
				if (accessToken == null) {
					if (callback != null) {
						callback.onCancel();
					}
					return;
				}
				String requestId;
				synchronized (GameRequestDialog.class) {
					requestId = accessToken.getUserId() + "_" + (++requestCount);
				}
				Log.i("GameRequestDialog", "request " + requestId + " to " + content.getTo() + ": "
						+ content.getTitle() + " / " + content.getMessage());
				if (callback != null) {
					callback.onSuccess(new Result(requestId));
				}
			}
		});
	}
}
