/*
 * Builds a PopupWindow showing the terms of service, with a title, two custom fonts and a confirm
 * button that dismisses it. The first part of the terms is placed in the text view at once with
 * the company name filled in. The second part, with company name and support email substituted, is
 * built on a worker thread and appended through a Handler. The caller is responsible for showing
 * the returned window.
 */
package com.fendara.sdk.util;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendara.sdk.R;

public class ConfirmPopWindow {

	/**
	 * These three statics are replaced on every call, so a second popup built before the first
	 * append arrives redirects that append to the newer text view.
	 */
	private static TextView tvcontent;
	private static CharSequence charSequence = "";
	private static Handler handler;
	
	public static PopupWindow createPopWindow(final Activity activity,String title,String content,String confirmMessage) {
		// A Handler made without a Looper binds to the calling thread, so this method must be
		// called on a thread with a Looper (normally the UI thread) for the append to touch the
		// view safely.
		handler =new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				tvcontent.append(charSequence);
			}
		};
		
		View view = activity.getLayoutInflater().inflate(
				ResourcesUtil.getLayoutId(activity,"fendara_comfirmpopwindow"), null);
		final PopupWindow mPop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/Verdana.ttf");
		Typeface tfb = Typeface.createFromAsset(activity.getAssets(), "fonts/verdanab.ttf");
		
		TextView tv = (TextView) view.findViewById(ResourcesUtil.getViewID(activity,"title"));
		tv.setText(title);
		tv.setTypeface(tf);
		
		String sdkTermofservice1 = activity.getResources().getString(ResourcesUtil.getStringId(activity, "SDKTERMOFSERVICE1"));
		// replaceAll treats the placeholder as a regular expression and the replacement as a
		// template in which $ and \ are special.
		sdkTermofservice1 = sdkTermofservice1.replaceAll("###COMPANY-NAME###", JFConfigUtil.getConfig().getCompanyName());
		
		tvcontent = (TextView) view.findViewById(ResourcesUtil.getViewID(activity,"tvcontext"));
		

		tvcontent.setText(Html.fromHtml(sdkTermofservice1));
		tvcontent.setTypeface(tf);
		Button bt = (Button) view.findViewById(R.id.btnConfirm);
		bt.setText(confirmMessage);
		bt.setTypeface(tfb);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button dismisses only a popup that is still showing.
				if (mPop.isShowing())
					mPop.dismiss();
			}
		});
		
		// the second part of the terms is prepared in the background and appended via the handler
		new Thread(){
			@Override
			public void run() {
				String sdkTermofservice2 = activity.getResources().getString(ResourcesUtil.getStringId(activity, "SDKTERMOFSERVICE2"));
				sdkTermofservice2 = sdkTermofservice2.replaceAll("###COMPANY-NAME###", JFConfigUtil.getConfig().getCompanyName());
				sdkTermofservice2 = sdkTermofservice2.replaceAll("###SUPPORT-EMAIL###",JFConfigUtil.getConfig().getSupportEmail());
				charSequence = Html.fromHtml(sdkTermofservice2);
				// The message code 1 carries nothing; handleMessage appends whatever charSequence
				// holds when the message is handled.
				handler.sendEmptyMessage(1);
			}
		}.start();

		return mPop;
	}
}
