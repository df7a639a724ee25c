/*
 * Counts clicks per advertisement in the private SharedPreferences file FendaRaSdkAdv, keeping a
 * separate counter for each of three placements. Each key is the placement prefix, the ad id and
 * "click", and each counter starts at 0.
 */
package com.fendara.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AdvUtil {

    public static final String  PREFILENAME = "FendaRaSdkAdv";

    public static void setPrefInt(Context context,String itemKey,int value )
    {
        
        SharedPreferences settings = context.getSharedPreferences(PREFILENAME, Context.MODE_PRIVATE);
        // commit writes synchronously and blocks until the value is stored.
        settings.edit().putInt(itemKey, value).commit();
    } 

    public static int getPrefInt(Context context,String itemKey,int defValue )
    {

        SharedPreferences settings = context.getSharedPreferences(PREFILENAME, Context.MODE_PRIVATE);
        return settings.getInt(itemKey, defValue);
    }      

    /**
     * A read-then-write increment: for advId 42 with a stored count of 3, the key "index42click"
     * becomes 4. Two calls running at once can both read 3.
     */
    public static void setIndexAdvClickTimes(Context context, long advId) {
        int times = getIndexAdvClickTimes(context,advId);
        setPrefInt(context,"index" + advId + "click", times + 1);
    }
    public static int getIndexAdvClickTimes(Context context,long advId) {
        return getPrefInt(context,"index" + advId + "click", 0);
    }

    /**
     * Uses the prefix "popup", so the same advId keeps its own counter here, separate from the
     * index and text counters.
     */
    public static void setPopupAdvClickTimes(Context context,long advId) {
        int times = getPopupAdvClickTimes(context,advId);
        setPrefInt(context,"popup" + advId + "click", times + 1);
    }
    public static int getPopupAdvClickTimes(Context context,long advId) {
        return getPrefInt(context,"popup" +advId + "click", 0);
    }

    /**
     * Example: advId 7 updates the key "text7click".
     */
    public static void setTextAdvClickTimes(Context context,long advId) {
        int times = getTextAdvClickTimes(context,advId);
        setPrefInt(context,"text"+ advId + "click",times + 1);
    }
    public static int getTextAdvClickTimes(Context context,long advId) {
        return getPrefInt(context,"text" + advId + "click",0);
    }
}
