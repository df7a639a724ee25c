// Stand-in for the Facebook SDK's ProfileTracker: tracks from construction on, until stopTracking, and is told of every change of
// the current profile (held weakly, so a tracker lives as long as its owner).
package com.facebook;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
	private static final List<WeakReference<ProfileTracker>> trackers = new ArrayList<WeakReference<ProfileTracker>>();

	public ProfileTracker() {
		synchronized (trackers) {
			trackers.add(new WeakReference<ProfileTracker>(this));
		}
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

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

	static void notifyTrackers(Profile oldProfile, Profile currentProfile) {
		List<ProfileTracker> live = new ArrayList<ProfileTracker>();
		synchronized (trackers) {
			for (int i = trackers.size() - 1; i >= 0; i--) {
				ProfileTracker tracker = trackers.get(i).get();
				if (tracker == null) {
					trackers.remove(i);
				} else {
					live.add(0, tracker);
				}
			}
		}
		for (ProfileTracker tracker : live) {
			// Called on the setter's thread, not the main thread as in the real SDK.
			tracker.onCurrentProfileChanged(oldProfile, currentProfile);
		}
	}
}
