package com.fendara.sdk.exception;

import android.content.Context;

import com.fendara.sdk.log.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches uncaught exceptions, sends their stack trace as a crash log, then hands them on to
 * the handler that was the default before init.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	/** Time given to the crash log upload thread before the previous handler ends the process. */
	private static final long UPLOAD_WAIT = 2000;

	private static CrashHandler instance;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		// synchronized, so two threads that call this first at the same time get the same
		// instance.
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * Registers this handler as the default one. Calling it again only updates the context, so
	 * the handler never hands exceptions on to itself.
	 */
	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// If this handler were stored as mDefaultHandler, uncaughtException would call itself
		// without end.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			if (mContext != null && ex != null) {
				StringWriter writer = new StringWriter();
				PrintWriter printWriter = new PrintWriter(writer);
				ex.printStackTrace(printWriter);
				printWriter.close();
				// The upload runs on its own thread and keeps the log under files/log when it fails.
				Log.crash(writer.toString(), mContext.getFilesDir().getAbsolutePath());
				Thread.sleep(UPLOAD_WAIT);
			}
		} catch (Throwable e) {
			Log.e(TAG, "send crash log error");
		}
		// With no previous handler, the exception ends here.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
