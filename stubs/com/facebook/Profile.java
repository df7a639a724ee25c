// Stand-in for the Facebook SDK's Profile: the name of the signed-in local account; setting the current
// profile tells every live ProfileTracker at once.
package com.facebook;

public final class Profile {
	private static Profile currentProfile;

	private final String name;

	public Profile(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static synchronized Profile getCurrentProfile() {
		return currentProfile;
	}

	public static void setCurrentProfile(Profile profile) {
		Profile oldProfile;
		synchronized (Profile.class) {
			oldProfile = currentProfile;
			currentProfile = profile;
		}
		// Unlike the real SDK, trackers are told even of an unchanged profile.
		if (oldProfile != null || profile != null) {
			ProfileTracker.notifyTrackers(oldProfile, profile);
		}
	}
}
