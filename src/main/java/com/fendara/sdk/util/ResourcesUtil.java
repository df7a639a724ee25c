/*
 * Looks up resource ids at run time by type and name through Resources.getIdentifier, so resources
 * are reached by their string names rather than by compile-time R fields. Each typed getter passes
 * one of the type constants to a single private lookup.
 */
package com.fendara.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

public final class ResourcesUtil {
	/**
	 * These constants are the type strings getIdentifier expects, matching the R inner classes
	 * such as layout and id.
	 */
	public static final String LAYOUT = "layout";
	
	public static final String ID = "id";
	
	public static final String STRING = "string";
	
	public static final String COLOR = "color";
	
	public static final String DRAWABLE = "drawable";
	
	public static final String STYLE = "style";
	
	public static final String ANIM = "anim";
	
	public static final String DIMEN = "dimen";

	/**
	 * Returns 0 when nothing matches. A miss is only logged, under the tag Joyfunsdk with the
	 * missing name, so the caller receives 0 and must cope with it.
	 */
	private static int getResourcesIdByName(Context context,String type,String name){
		Resources res = context.getResources();
		// The package comes from the context, so the search runs over that application's resource
		// table.
		int resId = res.getIdentifier(name, type, context.getPackageName());
		if (resId == 0) Log.e("Joyfunsdk", name + "资源文件读取不到！");
		return resId;
	}
	
	public static int getAnimId(Context context,String name){
		return getResourcesIdByName(context, ANIM, name);
	}
	
	public static int getDrawableId(Context context,String name){
		return getResourcesIdByName(context, DRAWABLE, name);
	}
	
	public static int getLayoutId(Context context,String name){
		return getResourcesIdByName(context, LAYOUT, name);
	}
	
	/**
	 * Resolves entries of type "id", the ids used with findViewById.
	 */
	public static int getViewID(Context context,String name){
		return getResourcesIdByName(context, ID, name);
	}
	
	public static int getColorId(Context context,String name){
		return getResourcesIdByName(context, COLOR, name);
	}
	
	public static int getDimenId(Context context,String name){
		return getResourcesIdByName(context, DIMEN, name);
	}
	
	public static int getStringId(Context context,String name){
		return getResourcesIdByName(context, STRING, name);
	}
	
	public static int getStyleId(Context context,String name){
		return getResourcesIdByName(context, STYLE, name);
	}
}
