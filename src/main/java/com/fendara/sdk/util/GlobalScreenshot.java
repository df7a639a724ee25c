package com.fendara.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves a picture of a view for the user, such as the guest account notice with its uid.
 */
public class GlobalScreenshot {
	private static final String TAG = "GlobalScreenshot";

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public GlobalScreenshot(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Draws view into a bitmap at once (so it can be dismissed right after this call), then
	 * stores it as a PNG on a background thread and runs finisher on the main thread. The
	 * picture goes to the public Pictures folder, or to the app's own external pictures folder
	 * when the public one cannot be written, and is handed to the media scanner. The system bar
	 * flags are accepted for the usual signature only: the view's own drawing holds no system
	 * bars.
	 */
	public void takeScreenshot(View view, final Runnable finisher, boolean statusBarVisible, boolean navBarVisible) {
		final Bitmap bitmap = drawView(view);
		if (bitmap == null) {
			runFinisher(finisher);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				saveBitmap(bitmap);
				runFinisher(finisher);
			}
		}.start();
	}

	private Bitmap drawView(View view) {
		if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		try {
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			return bitmap;
		} catch (Throwable e) {
			Log.e(TAG, "draw view error");
			return null;
		}
	}

	private void saveBitmap(Bitmap bitmap) {
		String name = "Screenshot_" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.ENGLISH).format(new Date()) + ".png";
		File file = writePng(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name, bitmap);
		if (file == null) {
			file = writePng(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name, bitmap);
		}
		if (file == null) {
			Log.e(TAG, "save screenshot error");
			return;
		}
		MediaScannerConnection.scanFile(mContext, new String[] { file.getAbsolutePath() },
				new String[] { "image/png" }, null);
	}

	/**
	 * Writes bitmap as dir/name; returns the file, or null when it could not be written.
	 */
	private File writePng(File dir, String name, Bitmap bitmap) {
		if (dir == null || (!dir.exists() && !dir.mkdirs())) {
			return null;
		}
		File file = new File(dir, name);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
				return null;
			}
			fos.flush();
			return file;
		} catch (Exception e) {
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private void runFinisher(final Runnable finisher) {
		if (finisher == null) {
			return;
		}
		mHandler.post(finisher);
	}
}
