/*
 * Keeps a history of ad displays in the SQLite table tb_adshow_history: each display is inserted
 * with a formatted timestamp, rows older than a day can be pruned, and displays are counted per ad
 * type and id.
 */
package com.fendara.sdk.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fendara.sdk.bean.AdShowDetail;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 数据库操作类
 * 
 */
public class AdOperateDao {

	private SQLiteDatabase db;

	public AdOperateDao(Context context) {
		this.db = AdOperateDaoHelper.getInstance(context);

	}

	public void addShowTimes(AdShowDetail ad) {
		// Insert and delete must use the same pattern, double space included, because showTime is
		// compared as text.
		SimpleDateFormat mFmt = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		String sql = "insert into tb_adshow_history(adType,adId,showTime) values(?,?,?)";
		db.execSQL(sql, new Object[] { ad.getAdType(), ad.getAdId(), mFmt.format(ad.getShowTime()) });
		System.out.println(sql);
	}

	public void deleteOverdue() {
		SimpleDateFormat mFmt = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		// records older than one day
		Date t = new Date(new Date().getTime() - 86400000L);
		System.out.println(t);
		// The text comparison matches time order because the pattern is zero-padded and
		// fixed-width, largest unit first.
		String sql = "delete from tb_adshow_history where showTime <'" + mFmt.format(t) + "'";
		db.execSQL(sql);
		System.out.println(sql);
	}

	public int countShowTimes(String adType, String adId) {
		int result = 0;
		// A null type or id returns 0 without querying.
		if (adType == null || adId == null)
			return result;
		String sql = "select count(*) as showTimes from tb_adshow_history where adType=? and adId=? ";
		Cursor cursor = db.rawQuery(sql, new String[] { adType, adId });
		// count(*) always yields exactly one row, so the loop reads a single value.
		while (cursor.moveToNext()) {
			result = cursor.getInt(0);
		}
		cursor.close();
		return result;
	}
}
