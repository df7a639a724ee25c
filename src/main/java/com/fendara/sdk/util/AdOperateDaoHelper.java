package com.fendara.sdk.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the SDK's ad database, which holds the table of ad show times that AdOperateDao reads
 * and writes.
 */
public class AdOperateDaoHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "fendara_ad.db";
	private static final int DB_VERSION = 1;

	private static AdOperateDaoHelper helper;

	private AdOperateDaoHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * The shared writable database; the helper is made once from the application context.
	 */
	public static synchronized SQLiteDatabase getInstance(Context context) {
		if (helper == null) {
			helper = new AdOperateDaoHelper(context.getApplicationContext());
		}
		return helper.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// showTime holds "yyyy-MM-dd  HH:mm:ss" text, so rows compare by time as strings.
		db.execSQL("create table if not exists tb_adshow_history("
				+ "id integer primary key autoincrement, adType text, adId text, showTime text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists tb_adshow_history");
		onCreate(db);
	}
}
