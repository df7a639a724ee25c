// Stand-in for the Facebook SDK's GraphRequest: answers "me", "me/friends" and "me/invitable_friends" from the
// local account set with LoginManager.setLocalAccount (only for that account's access token), with the
// fields asked for; the callback runs on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GraphRequest {
	private static final List<String> ME_FIELDS = Arrays.asList("id", "name", "token_for_business");
	private static final List<String> FRIEND_FIELDS = Arrays.asList("id", "name", "picture");

	private final AccessToken accessToken;
	private final String graphPath;
	private final Callback callback;
	private Bundle parameters = new Bundle();

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	public interface GraphJSONArrayCallback {
		void onCompleted(JSONArray objects, GraphResponse response);
	}

	private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, "me", new Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				if (callback != null) {
					callback.onCompleted(response.getJSONObject(), response);
				}
			}
		});
	}

	public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
		return new GraphRequest(accessToken, "me/friends", new Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				if (callback != null) {
					JSONObject object = response.getJSONObject();
					callback.onCompleted(object == null ? null : object.optJSONArray("data"), response);
				}
			}
		});
	}

	public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
		return new GraphRequest(accessToken, graphPath, callback);
	}

	public final void setParameters(Bundle parameters) {
		this.parameters = parameters == null ? new Bundle() : parameters;
	}

	public final void executeAsync() {
		// The real SDK runs the request off the main thread; here it runs on it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				GraphResponse response = execute();
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}

	private GraphResponse execute() {
		LoginManager.LocalAccount account = LoginManager.getLocalAccount();
		if (accessToken == null || account == null || !accessToken.getToken().equals(account.token)) {
			return error(190, "OAuthException", "Invalid OAuth access token.");
		}
		String path = graphPath == null ? "" : graphPath.replaceAll("^/+|/+$", "");
		try {
			if (path.equals("me")) {
				List<String> fields = fields("id,name");
				String unknown = unknownField(fields, ME_FIELDS);
				if (unknown != null) {
					return error(100, "OAuthException", "(#100) Tried accessing nonexisting field (" + unknown + ")");
				}
				JSONObject me = new JSONObject();
				for (String field : fields) {
					if (field.equals("name")) {
						me.put("name", account.name);
					} else if (field.equals("token_for_business")) {
						me.put("token_for_business", account.id);
					}
				}
				me.put("id", account.id);
				return new GraphResponse(me, null);
			}
			if (path.equals("me/friends") || path.equals("me/invitable_friends")) {
				List<String> fields = fields("id,name");
				String unknown = unknownField(fields, FRIEND_FIELDS);
				if (unknown != null) {
					return error(100, "OAuthException", "(#100) Tried accessing nonexisting field (" + unknown + ")");
				}
				JSONArray data = new JSONArray();
				for (Map.Entry<String, String> friend : account.friends.entrySet()) {
					JSONObject object = new JSONObject();
					for (String field : fields) {
						if (field.equals("id")) {
							object.put("id", friend.getKey());
						} else if (field.equals("name")) {
							object.put("name", friend.getValue());
						} else if (field.equals("picture")) {
							JSONObject picture = new JSONObject();
							// Real answers give an image URL with height and width; here a fixed
							// Graph path.
							picture.put("url", "https://graph.facebook.com/" + friend.getKey() + "/picture");
							picture.put("is_silhouette", false);
							object.put("picture", new JSONObject().put("data", picture));
						}
					}
					data.put(object);
				}
				// Unlike the Graph API, no paging or summary is returned; all friends come in one
				// page.
				return new GraphResponse(new JSONObject().put("data", data), null);
			}
		} catch (JSONException e) {
			return error(1, "GraphMethodException", e.getMessage());
		}
		return error(2500, "OAuthException", "Unknown path components: /" + path);
	}

	private List<String> fields(String defaults) {
		String fields = parameters.getString("fields");
		if (fields == null || fields.trim().length() == 0) {
			fields = defaults;
		}
		List<String> list = Arrays.asList(fields.split(","));
		for (int i = 0; i < list.size(); i++) {
			list.set(i, list.get(i).trim());
		}
		return list;
	}

	private static String unknownField(List<String> fields, List<String> known) {
		for (String field : fields) {
			if (!known.contains(field)) {
				return field;
			}
		}
		return null;
	}

	private static GraphResponse error(int code, String type, String message) {
		return new GraphResponse(null, new FacebookRequestError(code, type, message));
	}
}
