package com.fendara.sdk.util;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads images from the network into ImageViews without blocking the caller; hands the work to
 * Picasso.
 */
public class AsynImageLoader {
	private static AsynImageLoader instance;

	public static synchronized AsynImageLoader getInstance() {
		if (instance == null) {
			instance = new AsynImageLoader();
		}
		return instance;
	}

	/**
	 * Starts loading url into imageView; a null or empty url leaves the view unchanged.
	 */
	public void showImageAsyn(ImageView imageView, String url) {
		if (imageView == null || url == null || url.trim().length() == 0) {
			return;
		}
		Picasso.with(imageView.getContext()).load(url).into(imageView);
	}
}
