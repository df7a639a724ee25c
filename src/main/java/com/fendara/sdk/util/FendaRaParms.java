/*
 * Turns one Base64-encoded line from the app's assets into SDK-wide settings, written straight
 * into static fields of FendaRaApi, FendaRaFloatManager, SimpleCrypto and GooglepaymentApi. Code
 * that reads those fields sees only what the last froms call stored, so froms has to run before
 * them. Failures are logged and not thrown, so a caller cannot tell a failed load from a good one.
 */
package com.fendara.sdk.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.fendara.sdk.log.Log;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.widget.FendaRaFloatManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the bundled asset fendara.cfg, Base64-decodes it and copies its JSON values into static
 * fields used across the SDK; debug picks the test URLs over the fendara ones.
 */
public class FendaRaParms {
	private static final String TAG = "FendaRaParms"; 
	/**
	 * Only the first line of the file is read, so the Base64 text must sit on a single line. If
	 * the file is empty, readLine returns null and the builder holds the text "null".
	 */
	public static void froms(Context context,boolean debug)
	{
		AssetManager asset = context.getAssets();
		InputStream in = null;
		StringBuilder builder = null;
		try {
			in = asset.open("fendara.cfg"); 
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));	
			String readline = "";
			builder = new StringBuilder();
			readline = reader.readLine();
			builder.append(readline); 	
			// in cannot be null here, because open either returns a stream or throws. The stream
			// is closed before decoding because the text is already in the builder.
			if(in!=null)
			{
				try
				{
					in.close(); 
				} catch (IOException e) {
					Log.e(TAG, "open config error!");
				}
			}
			// Flag 0 is Base64.DEFAULT. The decoded bytes become a String in the platform default
			// charset.
			byte[] decode = android.util.Base64.decode(builder.toString(), 0);	
     
			JSONObject json;
			try
			{			 
				json = new JSONObject(new String(decode));
				 
				// The three URL blocks choose the test key or the fendara key by the same debug
				// flag and append "/", so a stored value "abc" becomes "abc/".
				if(debug){
					com.fendara.sdk.platform.FendaRaApi.FENDARA_URL=json.getString("testAccountUrl")+"/";
				}else{		
					com.fendara.sdk.platform.FendaRaApi.FENDARA_URL=json.getString("fendaraAccountUrl")+"/";
				}

				if(debug){
					com.fendara.sdk.platform.FendaRaApi.FENDARA_PayURL=json.getString("testPaymentUrl")+"/";
				}else{
					com.fendara.sdk.platform.FendaRaApi.FENDARA_PayURL=json.getString("fendaraPaymentUrl")+"/";
				}
				
				if(debug){
					com.fendara.sdk.platform.FendaRaApi.FENDARA_LogURL=json.getString("testLogUrl")+"/";
				}else{
					com.fendara.sdk.platform.FendaRaApi.FENDARA_LogURL=json.getString("fendaraLogUrl")+"/";
				}			
				
				// The website and forum URLs are stored as read, with no slash appended.
				com.fendara.sdk.platform.FendaRaApi.WebSiteUrl = json.getString("webSiteUrl");
				com.fendara.sdk.platform.FendaRaApi.ForumUrl = json.getString("forumUrl");
				
				FendaRaFloatManager.showWebSite = json.getBoolean("showwebsite");
				FendaRaFloatManager.showForum = json.getBoolean("showforum") ;
				
				// getString throws on the first missing key, so every assignment after it is
				// skipped while the earlier ones keep their new values. For example, a missing
				// googleKey leaves channelId unchanged.
				SimpleCrypto.SEED_16_CHARACTER=json.getString("joyfunseed");
				GooglepaymentApi.GOOGLE_Key = json.getString("googleKey");
				
				com.fendara.sdk.platform.FendaRaApi.channelId = json.getString("channelId"); 
			}
			catch(JSONException e1)
			{ 
				// JSON errors are reported through FendaRaPlatform.Log with the context, while
				// read errors below go to the SDK Log under TAG.
				FendaRaPlatform.Log(context, "fendara.cfg error");
			}
		} catch (IOException e1) {  	
			Log.e(TAG, "Get Config Error!");
		}
 
	}
}
