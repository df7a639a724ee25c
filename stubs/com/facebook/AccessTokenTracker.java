// Stand-in for the Facebook SDK's AccessTokenTracker: tracks from construction on, until stopTracking, and is told of every change
// of the current access token (held weakly, so a tracker lives as long as its owner).
package com.facebook;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {
	private static final List<WeakReference<AccessTokenTracker>> trackers = new ArrayList<WeakReference<AccessTokenTracker>>();

	public AccessTokenTracker() {
		synchronized (trackers) {
			trackers.add(new WeakReference<AccessTokenTracker>(this));
		}
	}

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

	/** Stops telling this tracker of changes. */
	public void stopTracking() {
		synchronized (trackers) {
			for (int i = trackers.size() - 1; i >= 0; i--) {
				if (trackers.get(i).get() == this) {
					trackers.remove(i);
				}
			}
		}
	}

	static void notifyTrackers(AccessToken oldAccessToken, AccessToken currentAccessToken) {
		List<AccessTokenTracker> live = new ArrayList<AccessTokenTracker>();
		synchronized (trackers) {
			for (int i = trackers.size() - 1; i >= 0; i--) {
				AccessTokenTracker tracker = trackers.get(i).get();
				if (tracker == null) {
					trackers.remove(i);
				} else {
					live.add(0, tracker);
				}
			}
		}
		for (AccessTokenTracker tracker : live) {
			// Called on the setter's thread; the real SDK calls back on the main thread.
			tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
		}
	}
}
