// Stand-in for the Facebook SDK's ShareDialog: showing a link share only writes it to the Android log
// (tag "ShareDialog"); no dialog appears.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {
	private ShareDialog() {
	}

	/**
	 * The activity is ignored.
	 */
	public static void show(Activity activity, ShareLinkContent shareContent) {
		Log.i("ShareDialog", "share " + shareContent.getContentUrl());
	}
}
