/*
 * Right-side floating panel that inflates its layout into itself, publishes the panel's size for
 * the window that hosts it, and turns taps on its items into actions. The logo collapses the panel
 * back to the floating button, and account opens a login screen chosen by the stored login state.
 * Website and forum open their URLs, and record opens the record screen for a logged-in user.
 * Which optional rows appear is fixed at construction from FendaRaFloatManager's flags.
 */
package com.fendara.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.activity.LoginGuestActivity;
import com.fendara.sdk.activity.LoginNewUserActivity;
import com.fendara.sdk.activity.LoginUserActivity;
import com.fendara.sdk.activity.RecordActivity;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.util.JFConfigUtil;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.ResourcesUtil;

public class FloatViewR extends LinearLayout  implements View.OnClickListener, FendaRaHorizontalScrollView.OnScrollListener{
	
	/**
	 * Shared by every instance: each new FloatViewR overwrites it, and FendaRaFloatManager reads it
	 * to animate the panel it just added.
	 */
	public static View view;
	/**
	 * Taken from the inflated root's declared layout params and used by
	 * FendaRaFloatManager.createWindowR to size the window. A panel is therefore constructed
	 * before its window params are built.
	 */
	public static int viewWidth;
	public static int viewHeight;
	
	private FendaRaHorizontalScrollView floatscrollview; 
	private ImageButton float_bar,float_bar02;
	private ImageButton float_logo,float_account,float_website,float_forum,float_recorf;
	int lift=0;
	int right=0;
	int width=0;
	private TextView float_account_text,float_website_text,float_forum_text,float_recorf_text;
	private LinearLayout floatscrollietmview;
	private Typeface face;
	public static final String TAG = "FloatViewR";
	private Context mContext;
	private LinearLayout websitelay,forumlay,rcdlay;
	
	public FloatViewR(Context context) {//调用系统层级的窗口
		
		super(context);
        mContext=context;
       
		// Inflating with this as the root attaches the layout's views as children, so the
		// findViewById calls below search them.
		LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutId(context, "fendara_floatwindowright"), this);
		
		view=findViewById(ResourcesUtil.getViewID(context,"windowlayoutright"));
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
		
		floatscrollietmview=(LinearLayout) findViewById(ResourcesUtil.getViewID(context,"floatscrollietmview"));
		floatscrollview = (FendaRaHorizontalScrollView) findViewById(ResourcesUtil.getViewID(context,"floatscrollview"));
		floatscrollview.setOnScrollListener(this);
		
		float_logo=(ImageButton) findViewById(ResourcesUtil.getViewID(context,"float_logo"));
		float_logo.setOnClickListener(this);
		float_account =(ImageButton) findViewById(ResourcesUtil.getViewID(context,"float_account"));
		float_account.setOnClickListener(this);
		websitelay=(LinearLayout) findViewById(ResourcesUtil.getViewID(context,"websitelay"));
		// Optional rows are hidden with GONE, so they take no space in the layout.
		if(FendaRaFloatManager.showWebSite){
			websitelay.setVisibility(View.VISIBLE);
		}else{
			websitelay.setVisibility(View.GONE);
		}
		float_website =(ImageButton) findViewById(ResourcesUtil.getViewID(context,"float_website"));
		float_website.setOnClickListener(this);
		forumlay=(LinearLayout) findViewById(ResourcesUtil.getViewID(context,"forumlay"));
		if(FendaRaFloatManager.showForum){
			forumlay.setVisibility(View.VISIBLE);
		}else{
			forumlay.setVisibility(View.GONE);
		}
		float_forum =(ImageButton) findViewById(ResourcesUtil.getViewID(context,"float_forum"));
		float_forum.setOnClickListener(this);
		rcdlay=(LinearLayout) findViewById(ResourcesUtil.getViewID(context,"rcdlay"));
		if(FendaRaFloatManager.showRcd){
			rcdlay.setVisibility(View.VISIBLE);
		}else{
			rcdlay.setVisibility(View.GONE);
		}
		float_recorf=(ImageButton) findViewById(ResourcesUtil.getViewID(context,"float_recorf"));
		float_recorf.setOnClickListener(this);
		float_account_text=(TextView) findViewById(ResourcesUtil.getViewID(context,"float_account_text"));
		float_website_text=(TextView) findViewById(ResourcesUtil.getViewID(context,"float_website_text"));
		float_forum_text=(TextView) findViewById(ResourcesUtil.getViewID(context,"float_forum_text"));
		float_recorf_text=(TextView) findViewById(ResourcesUtil.getViewID(context,"float_recorf_text"));
		
		// Every label shares one typeface loaded from the app assets; it is loaded again for each
		// new panel.
		face = Typeface.createFromAsset(context.getAssets(), "fonts/Verdana.ttf");
		float_account_text.setTypeface(face);
		float_website_text.setTypeface(face);
		float_forum_text.setTypeface(face);
		float_recorf_text.setTypeface(face);
		}
	
	/**
	 * Handles no message types: every message reaches the empty default branch.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
			  break;
			}
	}};
		
	
	
	@Override
	public void onClick(View v) {
		
		// The logo closes this panel and brings the floating button back at its remembered
		// position.
		if(v.getId()==float_logo.getId()){
			FendaRaFloatManager.removeWindowR(mContext);
			FendaRaFloatManager.creatFloatView(mContext);
			return;
		}
		
		if (v.getId() == float_account.getId()) {

			// Account requires platform initialisation; otherwise a toast is shown and nothing
			// opens.
			if (!FendaRaPlatform.isInit()) {
				FendaRaGeneraryUsing.showToast(mContext,
						mContext.getString(R.string.Initializationfailed));
				return;
			}

			String username = FendaRaGeneraryUsing.getLastLoginUser(mContext);
			// A non-empty last user opens the guest or the regular login screen, depending on the
			// stored guest flag; null or empty opens the new-user screen. Each launch carries the
			// extra floatinit=FloatView.
			if (username!=null&&!"".equals( username)) {

				if (FendaRaGeneraryUsing.getGuestFlag(mContext)) {
					Intent intent = new Intent(mContext,
							LoginGuestActivity.class);
					intent.putExtra("floatinit", "FloatView");
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,
							LoginUserActivity.class);
					intent.putExtra("floatinit", "FloatView");
					mContext.startActivity(intent);
				}
				
			} else {
				Intent intent = new Intent(mContext,LoginNewUserActivity.class);
				intent.putExtra("floatinit", "FloatView");
				mContext.startActivity(intent);
			}
			
			return;
		}
		if (v.getId() == float_website.getId()) {
			// The gate checks FendaRaApi.WebSiteUrl, but the URL handed on comes from the config;
			// either one being empty or null is handled differently.
			if (!FendaRaApi.WebSiteUrl.equals("")) {
				// The URL is passed to the login callback's onWebSite rather than to an intent.
				// Any exception is only logged, and the panel stays open.
				try {
					String url = JFConfigUtil.getInstance().getConfig().getWebSiteUrl();
					FendaRaPlatform.getInstance().getLoginCallback().onWebSite(url);
				} catch (Exception e) {
					Log.e("FloatViewR", "Open website url error");
				}
			}
			
			return;
		}
		
		if (v.getId() == float_forum.getId()) {
			if (!FendaRaApi.ForumUrl.equals("")) {				
				try {
					// The forum opens through an ACTION_VIEW intent; failures, such as no app to
					// handle the URL, are only logged.
					Uri uri = Uri.parse(FendaRaApi.ForumUrl); 
					Intent it = new Intent(Intent.ACTION_VIEW, uri); 
					mContext.startActivity(it);
				} catch (Exception e) {
					Log.e("FloatViewR", "Open forum url error");
				}
			}
			return;
		}
		
		if (v.getId() == float_recorf.getId()) {
			// Record opens only for a logged-in user; otherwise the tap does nothing.
			if (FendaRaPlatform.isLogined()) {
				Intent intent = new Intent(mContext,RecordActivity.class);
				intent.putExtra("floatinit", "FloatView");
				mContext.startActivity(intent);
				return;
			}
		}
			
	}
	/**
	 * Registered as the scroll view's listener, but it ignores the offset.
	 */
	@Override
	public void onScroll(int scrollX) {
		
	}
	
}
