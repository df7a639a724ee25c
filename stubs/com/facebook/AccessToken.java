// Stand-in for the Facebook SDK's AccessToken: the token of the signed-in local account; setting the current
// token tells every live AccessTokenTracker at once.
package com.facebook;

public final class AccessToken {
	private static AccessToken currentAccessToken;

	private final String token;
	private final String userId;

	public AccessToken(String token, String userId) {
		this.token = token;
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	/** Tokens of the local account never expire. */
	public boolean isExpired() {
		return false;
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return currentAccessToken;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		AccessToken oldAccessToken;
		synchronized (AccessToken.class) {
			oldAccessToken = currentAccessToken;
			currentAccessToken = accessToken;
		}
		// Unlike the real SDK, trackers are told even of an unchanged token.
		if (oldAccessToken != null || accessToken != null) {
			AccessTokenTracker.notifyTrackers(oldAccessToken, accessToken);
		}
	}

	@Override
	public String toString() {
		// Like the real SDK, the token itself is not shown.
		return "{AccessToken token:ACCESS_TOKEN_REMOVED userId:" + userId + "}";
	}
}
