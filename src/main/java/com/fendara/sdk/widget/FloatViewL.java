/*
 * Builds a float menu panel as a LinearLayout that inflates fendara_floatwindowleft by name. It
 * shows or hides its website, forum and record entries from FendaRaFloatManager flags and routes
 * button taps through onClick. The logo removes this window and has the manager create the float
 * view again. The account button chooses a login screen from the saved login state, website and
 * forum open links, and record opens the record screen. The root view and its declared size go
 * into static fields, so the most recently built panel overwrites them.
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

public class FloatViewL extends LinearLayout implements View.OnClickListener,
		FendaRaHorizontalScrollView.OnScrollListener {
	private static final String TAG = "FloatViewL";
	/**
	 * Each constructor overwrites these with the layout params of windowlayoutleft. They are the
	 * declared width and height, which can be MATCH_PARENT or WRAP_CONTENT values instead of
	 * pixels.
	 */
	public static int viewWidth;
	public static int viewHeight;
	/**
	 * Static handle to the root layout of the most recently built panel.
	 */
	public static View view;
	private ImageButton float_logo;
	private ImageButton float_account;
	private ImageButton float_website;
	private ImageButton float_forum;
	private ImageButton float_recorf;
	private ImageButton float_bar;
	private ImageButton float_bar02;	
	private LinearLayout floatscrollietmview;
	private FendaRaHorizontalScrollView floatscrollview;
	private Context mContext;
	int lift = 0;
	int right = 0;	
	int width = 0;
	int w = 0;
	private LinearLayout websitelay;
	private LinearLayout forumlay;
	private LinearLayout rcdlay;
	private TextView float_account_text;
	private TextView float_website_text;
	private TextView float_forum_text;
	private TextView float_recorf_text;
	private Typeface face;

	/**
	 * Registered as floatscrollview's scroll listener, but scrolling triggers nothing here.
	 */
	@Override
	public void onScroll(int scrollX) {

	}

	/**
	 * Each button has its own if statement comparing ids, and the ids come from getIdentifier
	 * lookups made in the constructor.
	 */
	@Override
	public void onClick(View v) {
		// Collapses the menu: this window is removed first, and then the float view is created
		// again through the manager.
		if (v.getId() == float_logo.getId()) {
			FendaRaFloatManager.removeWindowL(mContext);
			FendaRaFloatManager.creatFloatView(mContext);
		}
		if (v.getId() == float_account.getId()) {
			// If the SDK is not initialised, only a toast is shown. Otherwise a saved last user
			// with the guest flag opens LoginGuestActivity, and one without it opens
			// LoginUserActivity. A null or empty last user opens LoginNewUserActivity.
			if(FendaRaPlatform.isInit()){
				String username = FendaRaGeneraryUsing.getLastLoginUser(mContext);
				if(username!=null&&!"".equals(username)){
					if(FendaRaGeneraryUsing.getGuestFlag(mContext))
					{
						Intent intent = new Intent(mContext, LoginGuestActivity.class);
						// Every activity this class starts gets the same extra, floatinit set to
						// "FloatView".
						intent.putExtra("floatinit", "FloatView");                     
						mContext.startActivity(intent);
					}else{
						Intent intent = new Intent(mContext, LoginUserActivity.class);
						intent.putExtra("floatinit", "FloatView");                     
						mContext.startActivity(intent); 
					}
				}else{ 
					Intent intent = new Intent(mContext, LoginNewUserActivity.class);
					intent.putExtra("floatinit", "FloatView");                     
					mContext.startActivity(intent);
				}		
			}else{
		    	 FendaRaGeneraryUsing.showToast(mContext,mContext.getString(R.string.Initializationfailed));
			}
			
		}
		if (v.getId() == float_website.getId()) {
			// Only the empty check uses FendaRaApi.WebSiteUrl; the URL that is opened comes from
			// JFConfigUtil and is handed to the game's login callback.
			if (!FendaRaApi.WebSiteUrl.equals("")) {
				try {
					JFConfigUtil.getInstance();
					// Any exception here, such as a null config or login callback, is only logged,
					// and the tap then does nothing visible.
					String url = JFConfigUtil.getConfig().getWebSiteUrl();
					FendaRaPlatform.getInstance().getLoginCallback()
							.onWebSite(url);
				} catch (Exception e) {
					Log.e(TAG, "Open website url error");
				}
			}
		}

		if (v.getId() == float_forum.getId()) {
			// Assumes ForumUrl was set by FendaRaParms.froms; if it is still null, equals throws
			// outside the try.
			if (!FendaRaApi.ForumUrl.equals("")) {
				try {
					// The forum opens through ACTION_VIEW. If no app can handle the URI,
					// startActivity throws, and the catch logs it.
					Uri uri = Uri.parse(FendaRaApi.ForumUrl);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					mContext.startActivity(it);
				} catch (Exception e) {
					Log.e(TAG, "Open forum url error");
				}
			}
		}

		// When no user is logged in, the record button does nothing and shows no message.
		if (v.getId() == float_recorf.getId()) {
			if(FendaRaPlatform.isLogined()){
				Intent intent = new Intent(mContext, RecordActivity.class);
				intent.putExtra("floatinit", "FloatView");                     
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * Every child is found through a name lookup in ResourcesUtil, so each name must exist in the
	 * inflated layout for the casts and listener calls that follow.
	 */
	public FloatViewL(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(
				ResourcesUtil.getLayoutId(context, "fendara_floatwindowleft"),
				this);
		view = findViewById(ResourcesUtil.getViewID(context,
				"windowlayoutleft"));
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
		float_logo = (ImageButton) findViewById(ResourcesUtil.getViewID(
				context, "float_logo"));
		float_logo.setOnClickListener(this);
		floatscrollietmview = (LinearLayout) findViewById(ResourcesUtil
				.getViewID(context, "floatscrollietmview"));
		floatscrollview = (FendaRaHorizontalScrollView) findViewById(ResourcesUtil
				.getViewID(context, "floatscrollview"));
		floatscrollview.setOnScrollListener(this);
		float_account = (ImageButton) findViewById(ResourcesUtil.getViewID(
				context, "float_account"));
		float_account.setOnClickListener(this);

		websitelay = (LinearLayout) findViewById(ResourcesUtil.getViewID(
				context, "websitelay"));
		// Website and forum are shown or hidden by the flags read from fendara.cfg; showRcd is set
		// elsewhere in FendaRaFloatManager.
		if (FendaRaFloatManager.showWebSite) {
			websitelay.setVisibility(View.VISIBLE);
		} else {
			websitelay.setVisibility(View.GONE);
		}
		float_website = (ImageButton) findViewById(ResourcesUtil.getViewID(
				context, "float_website"));
		float_website.setOnClickListener(this);
		forumlay = (LinearLayout) findViewById(ResourcesUtil.getViewID(context,
				"forumlay"));
		if (FendaRaFloatManager.showForum) {
			forumlay.setVisibility(View.VISIBLE);
		} else {
			forumlay.setVisibility(View.GONE);
		}

		float_forum = (ImageButton) findViewById(ResourcesUtil.getViewID(
				context, "float_forum"));
		float_forum.setOnClickListener(this);
		rcdlay = (LinearLayout) findViewById(ResourcesUtil.getViewID(context,
				"rcdlay"));
		if (FendaRaFloatManager.showRcd) {
			rcdlay.setVisibility(View.VISIBLE);
		} else {
			rcdlay.setVisibility(View.GONE);
		}
		float_recorf = (ImageButton) findViewById(ResourcesUtil.getViewID(
				context, "float_recorf"));
		float_recorf.setOnClickListener(this);
		float_account_text = (TextView) findViewById(ResourcesUtil.getViewID(
				context, "float_account_text"));
		float_website_text = (TextView) findViewById(ResourcesUtil.getViewID(
				context, "float_website_text"));
		float_forum_text = (TextView) findViewById(ResourcesUtil.getViewID(
				context, "float_forum_text"));
		float_recorf_text = (TextView) findViewById(ResourcesUtil.getViewID(
				context, "float_recorf_text"));
		// The font is loaded from assets on each construction and applied to the four labels.
		// createFromAsset throws if fonts/Verdana.ttf is missing.
		face = Typeface.createFromAsset(context.getAssets(),
				"fonts/Verdana.ttf");
		float_account_text.setTypeface(face);
		float_website_text.setTypeface(face);
		float_forum_text.setTypeface(face);
		float_recorf_text.setTypeface(face);

	}

	/**
	 * Has no cases, so any message sent to it is passed only to the base Handler.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			}
		}
	};

}
