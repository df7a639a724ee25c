package com.fendara.sdk.bean;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A Facebook friend as read from a Graph API friend entry (fields id, name, picture). uid is the
 * game account id the server matched to the friend; Gson turns the object into the friend list
 * handed to the game.
 */
public class Friend {

	//第三方（Facebook）id
	private String thid;
	private String name;
	//头像地址
	private String picture;
	//游戏账号id，服务器返回匹配结果后设置
	private String uid;

	/**
	 * Reads "id", "name" and "picture" ({"data":{"url":...}}); a missing key leaves "" for that
	 * field.
	 */
	public Friend(JSONObject json) {
		thid = json.optString("id");
		name = json.optString("name");
		// Starts as "" so a friend without a picture key never has a null picture.
		picture = "";
		JSONObject pic = json.optJSONObject("picture");
		if (pic != null) {
			JSONObject data = pic.optJSONObject("data");
			// Reads the url nested under data. A picture object without data is read for a flat
			// url instead, and gives "" when that is absent too.
			picture = data != null ? data.optString("url") : pic.optString("url");
		}
	}

	public String getThid() {
		return thid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Joins the friends' third-party ids as quoted JSON strings separated by commas, e.g.
	 * "\"11\",\"22\"", to be placed inside a JSON array.
	 */
	public static String listToString(List<Friend> list) {
		StringBuilder sb = new StringBuilder();
		for (Friend friend : list) {
			// The comma goes only between entries, so an empty list gives "".
			if (sb.length() > 0) {
				sb.append(",");
			}
			// quote escapes quotes and backslashes inside the id.
			sb.append(JSONObject.quote(friend.thid));
		}
		return sb.toString();
	}

	/**
	 * Removes from the map every friend the server did not match to a game account (no uid), so
	 * only friends who also play the game remain.
	 */
	public static void mapCheck(Map<String, Friend> friendMap) {
		Iterator<Map.Entry<String, Friend>> it = friendMap.entrySet().iterator();
		while (it.hasNext()) {
			Friend friend = it.next().getValue();
			// A null entry is dropped as well, and an empty uid counts as unmatched.
			if (friend == null || friend.uid == null || friend.uid.equals("")) {
				// Removing through the iterator keeps the loop valid; removing from the map
				// directly would throw ConcurrentModificationException.
				it.remove();
			}
		}
	}
}
