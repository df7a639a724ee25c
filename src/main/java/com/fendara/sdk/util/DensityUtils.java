package com.fendara.sdk.util;

import android.content.Context;

/**
 * Unit conversions.
 */
public class DensityUtils {

	/**
	 * Converts dp to pixels for the screen density, rounded to the nearest pixel.
	 */
	public static int dp2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
