// Stand-in for the Facebook SDK's LoginManager: signs in the one local account that a runner sets with
// setLocalAccount (none set: the login ends as cancelled). The result goes, on the main looper, to the login
// callback of the CallbackManager registered last; no Facebook activity is started.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class LoginManager {
	private static LoginManager instance;
	private static LocalAccount localAccount;

	private CallbackManager callbackManager;

	/** The local Facebook account: app-scoped user id, name, access token and friends (id to name). */
	public static final class LocalAccount {
		public final String id;
		public final String name;
		public final String token;
		public final Map<String, String> friends;

		LocalAccount(String id, String name, String token, Map<String, String> friends) {
			this.id = id;
			this.name = name;
			this.token = token;
			this.friends = Collections.unmodifiableMap(new LinkedHashMap<String, String>(friends));
		}
	}

	LoginManager() {
	}

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	/**
	 * For runners: the account a login signs in. The Graph stand-in answers "me" from it (its id also serves as
	 * token_for_business) and the friends and invitable friends edges from the friends map, in map order.
	 * A null id sets no account.
	 */
	public static synchronized void setLocalAccount(String id, String name, String token, Map<String, String> friends) {
		localAccount = id == null ? null : new LocalAccount(id, name, token,
				friends == null ? Collections.<String, String>emptyMap() : friends);
	}

	/** For runners: forgets the local account and signs out (current access token and profile become null). */
	public static void clearLocalAccount() {
		synchronized (LoginManager.class) {
			localAccount = null;
		}
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}

	/** The local account, or null when none is set. */
	public static synchronized LocalAccount getLocalAccount() {
		return localAccount;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(CallbackManager.LOGIN_REQUEST_CODE, callback);
		synchronized (this) {
			this.callbackManager = callbackManager;
		}
	}

	/**
	 * The activity and permissions go unused; the real SDK asks the user to grant those
	 * permissions.
	 */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		final CallbackManager target;
		synchronized (this) {
			target = callbackManager;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				FacebookCallback<LoginResult> callback = target == null ? null
						: target.<LoginResult>getCallback(CallbackManager.LOGIN_REQUEST_CODE);
				LocalAccount account = getLocalAccount();
				if (account == null) {
					if (callback != null) {
						callback.onCancel();
					}
					return;
				}
				AccessToken accessToken = new AccessToken(account.token, account.id);
				AccessToken.setCurrentAccessToken(accessToken);
				Profile.setCurrentProfile(new Profile(account.name));
				if (callback != null) {
					callback.onSuccess(new LoginResult(accessToken));
				}
			}
		});
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
