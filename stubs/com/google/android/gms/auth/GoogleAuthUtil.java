// Stand-in for Google Play services' GoogleAuthUtil: getToken answers with the token of the one local Google
// account that a runner sets with setLocalAccount; getLocalUserInfo gives that account's profile for its
// token (the stand-in for Google's userinfo answer, without any network).
package com.google.android.gms.auth;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public final class GoogleAuthUtil {
	private static String localEmail;
	private static String localName;
	private static String localId;
	private static String localToken;

	private GoogleAuthUtil() {
	}

	/** For runners: the Google account (email, display name, user id, OAuth token). A null email sets none. */
	public static synchronized void setLocalAccount(String email, String name, String id, String token) {
		localEmail = email;
		localName = email == null ? null : name;
		localId = email == null ? null : id;
		localToken = email == null ? null : token;
	}

	/** For runners: forgets the local account. */
	public static void clearLocalAccount() {
		setLocalAccount(null, null, null, null);
	}

	/** The local account's email, or null when none is set. */
	public static synchronized String getLocalAccountName() {
		return localEmail;
	}

	/**
	 * The local account's profile as Google's userinfo answer has it ("id", "email", "name"), or null when no
	 * local account is set or the token is not its token.
	 */
	public static synchronized JSONObject getLocalUserInfo(String token) {
		if (localEmail == null || token == null || !token.equals(localToken)) {
			return null;
		}
		try {
			JSONObject userInfo = new JSONObject();
			userInfo.put("id", localId);
			userInfo.put("email", localEmail);
			userInfo.put("name", localName);
			return userInfo;
		} catch (JSONException e) {
			return null;
		}
	}

	/** Fails with GoogleAuthException("BadUsername") unless accountName is the local account's email. */
	public static synchronized String getToken(Context context, String accountName, String scope, Bundle extras)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		// Context, scope and extras are ignored, with no main-thread check; every scope gets the
		// same token.
		if (localEmail == null || !localEmail.equals(accountName)) {
			throw new GoogleAuthException("BadUsername");
		}
		return localToken;
	}
}
