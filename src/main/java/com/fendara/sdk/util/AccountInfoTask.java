package com.fendara.sdk.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.fendara.sdk.activity.LoginUserActivity;
import com.fendara.sdk.platform.FendaRaApi;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Google binding for LoginUserActivity: in the background it gets the token from fetchToken and the
 * profile of the signed-in Google account for that token, then binds that account, with the Google
 * channel "100001", to the last logged-in user. mHandler is the screen's handler, which gets message 5
 * when the binding succeeds. A recoverable token error goes to the screen's handleException; any other
 * failure is only logged.
 */
public abstract class AccountInfoTask extends AsyncTask<Void, Void, JSONObject> {
	private static final String TAG = "AccountInfoTask";

	protected LoginUserActivity mActivity;
	protected String mEmail;
	protected String mScope;
	protected Handler mHandler;
	/**
	 * Written in doInBackground and read in onPostExecute. AsyncTask makes the background write
	 * visible on the UI thread.
	 */
	private String mToken;

	protected AccountInfoTask(LoginUserActivity activity, String email, String scope, Handler handler) {
		this.mActivity = activity;
		this.mEmail = email;
		this.mScope = scope;
		this.mHandler = handler;
	}

	/**
	 * Returns the OAuth token of mEmail for mScope, or null when there is none (nothing more is done
	 * then).
	 */
	protected abstract String fetchToken() throws IOException, GoogleAuthException;

	@Override
	protected JSONObject doInBackground(Void... params) {
		try {
			mToken = fetchToken();
			// With no token, onPostExecute gets null and nothing is bound.
			if (mToken == null) {
				return null;
			}
			// The profile of the signed-in account, as Google's userinfo answer has it.
			JSONObject userInfo = GoogleAuthUtil.getLocalUserInfo(mToken);
			if (userInfo == null) {
				Log.e(TAG, "No Google profile for the token");
			}
			// A null profile also reaches onPostExecute as null, and the binding ends there.
			return userInfo;
		} catch (UserRecoverableAuthException e) {
			// Handed to the screen from the background thread; no binding follows.
			mActivity.handleException(e);
		} catch (GoogleAuthException | IOException e) {
			Log.e(TAG, "Google bind error: " + e.getMessage());
		}
		return null;
	}

	/**
	 * Runs on the UI thread. The user to bind to is the last logged-in one; a missing uid or token is
	 * sent as "".
	 */
	@Override
	protected void onPostExecute(JSONObject userInfo) {
		if (userInfo == null) {
			return;
		}
		// Read on the UI thread after the background work, so the user bound is the one logged in
		// at that moment.
		String userId = FendaRaGeneraryUsing.getLastLoginUid(mActivity);
		String token = FendaRaGeneraryUsing.getLastLoginToken(mActivity);
		// "id" and "name" become "" when they are missing. The gender sent is always "male".
		FendaRaApi.BindVerification(mActivity, userId == null ? "" : userId, token == null ? "" : token,
				userInfo.optString("id"), mToken, userInfo.optString("name"), "male", "100001", "", mHandler);
	}
}
