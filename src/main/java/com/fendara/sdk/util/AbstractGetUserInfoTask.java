package com.fendara.sdk.util;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.fendara.sdk.activity.LoginNewUserActivity;
import com.fendara.sdk.platform.FendaRaApi;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Google login for LoginNewUserActivity: in the background it gets the token from fetchToken and the
 * profile of the signed-in Google account for that token, then logs in with the Google channel "100001".
 * A recoverable token error goes to the screen's handleException; any other failure is only logged.
 */
public abstract class AbstractGetUserInfoTask extends AsyncTask<Void, Void, JSONObject> {
	private static final String TAG = "AbstractGetUserInfoTask";

	protected LoginNewUserActivity mActivity;
	protected String mEmail;
	protected String mScope;
	/**
	 * Written in doInBackground and read in onPostExecute. AsyncTask makes the background write
	 * visible on the UI thread.
	 */
	private String mToken;

	protected AbstractGetUserInfoTask(LoginNewUserActivity activity, String email, String scope) {
		this.mActivity = activity;
		this.mEmail = email;
		this.mScope = scope;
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
			// With no token, onPostExecute gets null and does nothing.
			if (mToken == null) {
				return null;
			}
			// The profile of the signed-in account, as Google's userinfo answer has it.
			JSONObject userInfo = GoogleAuthUtil.getLocalUserInfo(mToken);
			if (userInfo == null) {
				Log.e(TAG, "No Google profile for the token");
			}
			// A null profile also reaches onPostExecute as null, and the login ends there.
			return userInfo;
		} catch (UserRecoverableAuthException e) {
			// Handed to the screen from the background thread; no login follows.
			mActivity.handleException(e);
		} catch (GoogleAuthException | IOException e) {
			Log.e(TAG, "Google login error: " + e.getMessage());
		}
		return null;
	}

	/**
	 * Runs on the UI thread. ThirdVerification finishes the screen when the login succeeds.
	 */
	@Override
	protected void onPostExecute(JSONObject userInfo) {
		if (userInfo == null) {
			return;
		}
		// "id" and "name" become "" when they are missing. The gender sent is always "male".
		FendaRaApi.ThirdVerification(mActivity, userInfo.optString("id"), mToken,
				userInfo.optString("name"), "male", "100001", "");
	}
}
