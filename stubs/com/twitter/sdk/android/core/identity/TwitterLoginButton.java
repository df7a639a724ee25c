// Stand-in for Twitter Kit's TwitterLoginButton: a plain Button whose click signs in the one local account
// that a runner sets with setLocalAccount (it becomes the active session) and reports success; with none
// set it reports failure as a cancelled authorization. The callback runs on the main looper; no Twitter
// activity is started.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {
	private static TwitterSession localAccount;

	private Callback<TwitterSession> callback;

	public TwitterLoginButton(Context context) {
		super(context);
		init();
	}

	public TwitterLoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TwitterLoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/** For runners: the account a click signs in (user id, screen name, OAuth token and secret). */
	public static synchronized void setLocalAccount(long userId, String userName, String token, String secret) {
		localAccount = new TwitterSession(new TwitterAuthToken(token, secret), userId, userName);
	}

	/** For runners: forgets the local account and clears the active session. */
	public static void clearLocalAccount() {
		synchronized (TwitterLoginButton.class) {
			localAccount = null;
		}
		Twitter.getSessionManager().clearActiveSession();
	}

	private static synchronized TwitterSession getLocalAccount() {
		return localAccount;
	}

	private void init() {
		super.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click before setCallback is dropped; Twitter Kit's button throws
				// IllegalStateException.
				final Callback<TwitterSession> target = callback;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						TwitterSession session = getLocalAccount();
						if (session == null) {
							if (target != null) {
								target.failure(new TwitterException("Authorization failed, request was canceled."));
							}
							return;
						}
						Twitter.getSessionManager().setActiveSession(session);
						if (target != null) {
							target.success(new Result<TwitterSession>(session));
						}
					}
				});
			}
		});
	}

	public void setCallback(Callback<TwitterSession> callback) {
		this.callback = callback;
	}

	/** The sign-in is answered without an activity round trip, so there is nothing to do here. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
