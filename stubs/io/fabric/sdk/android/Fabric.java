// Stand-in for Fabric: with() only takes the kits; the stand-in kits need no start-up.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
	private Fabric() {
	}

	/**
	 * Kits are ignored.
	 */
	public static void with(Context context, Kit... kits) {
	}
}
