/*
 * Shows the stored guest account and lets the player enter the game, log out, bind a phone, or
 * attach a Facebook, Google or Twitter account to the guest. onCreate starts the Facebook and
 * Twitter SDKs, wires the views, loads the stored login and bound channels, then registers the
 * social-login callbacks; onResume rebuilds which bind buttons are visible. Facebook and Twitter
 * results are saved in fields, and a message to mhandler (1 or 3) sends the guest's stored uid and
 * token with the third-party identity to FendaRaApi.BindVerification. Google goes through an
 * account picker and then an AccountGetUserInfo task that holds mhandler; its recoverable errors
 * come back through onActivityResult.
 */
package com.fendara.sdk.activity;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.fendara.sdk.R;
import com.fendara.sdk.log.Log;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.util.AccountGetUserInfo;
import com.fendara.sdk.util.AccountGetUserInfoTask;
import com.fendara.sdk.util.JFConfigUtil;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.ResourcesUtil;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class LoginGuestActivity extends Activity implements View.OnClickListener {
	private Button logoutyes,logoutno;
	public static final String EXTRA_ACCOUNTNAME = "extra_accountname";
	/**
	 * Channels already bound, keyed FACEBOOK, GOOGLE or TWITTER; filled only in initData and read
	 * by initUI to decide which bind buttons to offer.
	 */
	private Map <String,String> bindThird;
	private String thirdTypefb="";
	private String thirdTypegp="";
	private String thirdTypetw="";
	private String lastUserName;
	/**
	 * Static because the handler's bind calls read them; they hold the guest uid and token that a
	 * third-party identity is bound to.
	 */
	private static String lastUserID;
	private static String lastToken;
	/**
	 * Set to true in initUI when nothing is left to bind or binding is forced; nothing shown here
	 * sets it back to false, and resetLogo reads it only in landscape.
	 */
	private boolean showBigLogo=false;
	static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
	static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
	static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;
	/**
	 * The "oauth2:" prefix marks a scope string; it is passed to every AccountGetUserInfo task
	 * created by getTask.
	 */
	private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";
	/**
	 * Null means no Google account has been chosen yet, so getUsername opens the account picker
	 * instead of running the token task.
	 */
	public static String mEmail;
	private Button bindbutton;
	private Button entergamebutton;
	private Button logoutbutton;
	private ImageView logo;
	private ImageView logos;
	private TextView username;
	/**
	 * Filled by three separate Facebook callbacks: the token and app-scoped id from
	 * accessTokenTracker, the name from profileTracker and fbUserId from the Graph request;
	 * message 1 reads them all.
	 */
	private static String fbToken;
	private static String fbUserId;
	private static String fbUserName;
	private static String fbUserAppId;
	private static Context mContext;
	private CallbackManager callbackManager;
	private AccessTokenTracker accessTokenTracker;
	private ProfileTracker profileTracker;
	private LoginButton loginButtonfb;
	private TwitterLoginButton loginButtontw;

	private ImageButton fb;
	private ImageButton gp;
	private ImageButton tw;
	
	
	private ImageButton buttonfacebook;
	private ImageButton buttontgoogle;
	private ImageButton buttontwitter;

	private String twuid;
	private String twtoken;
	private String twname;

	/**
	 * Dispatches work posted from SDK callbacks onto the main thread; the same handler is also
	 * handed to BindVerification and AccountGetUserInfo, so their replies come back to it.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// facebook
				// fbUserId is set only after the Graph request succeeds, so a message that arrives
				// without it binds nothing.
				if (fbUserId!=null){
					FendaRaApi.BindVerification(mContext,lastUserID,lastToken, fbUserId, fbToken,
							fbUserName, "male", "100000", fbUserAppId, mhandler);
				}
				break;
			// Uses the values stored by the Twitter success callback just before it sent this
			// message; no empty-string app id is passed for Twitter.
			case 3:// twitter
				FendaRaApi.BindVerification(mContext,lastUserID,lastToken, twuid, twtoken, twname, "male",
						"100002","", mhandler);
				
				break;
			case 5:
				
				try {
					// Rebuilding the activity runs onCreate and onResume again, so the stored bind
					// state and button layout are reloaded; a failure is only logged.
					recreate();
				} catch (Exception e) {
					Log.e("LoginGuestActivity", "recreate activity error");
				}
				break;
			default:
				break;

			}

		}
	};
	private TextView bindtextview;
	private TextView usernametopbackgound;
	private TextView floatbackgound;
	private TextView floatback;
	private TextView bindthirrdtextview;
	private TextView moregame;
	private LinearLayout lllga;
	private Typeface face;
	private Typeface face1;
	private LinearLayout bindthirrdbutton;
	private TextView customerService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Facebook SDK and the Twitter kit are started before setContentView because the
		// layout inflates their LoginButton and TwitterLoginButton widgets.
		FacebookSdk.sdkInitialize(this);
		callbackManager = CallbackManager.Factory.create();
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		TwitterAuthConfig authConfig = new TwitterAuthConfig(JFConfigUtil
				.getConfig().getTwitterKey(), JFConfigUtil.getConfig()
				.getTwitterSecret());
		Fabric.with(this, new Twitter(authConfig));

		setContentView(R.layout.fendara_loginguestactivity);
		// Static, so the handler and SDK callbacks can reach a context after this method returns.
		mContext = this;

		Intent intent = getIntent();
		// A "floatinit" extra is copied to LoginNewUserActivity.floatinit; initUI compares it with
		// "FloatView" to choose between the back label and the plain background.
		if(intent!=null && intent.hasExtra("floatinit")){
			LoginNewUserActivity.floatinit=intent.getStringExtra("floatinit");
		}
		// Order matters: callback() uses loginButtontw from initView, and initUI in onResume needs
		// the bindThird map that initData fills.
		initView();
		initData();
		callback();
	}
	
	@Override
	protected void onResume() {
		 super.onResume();
		initUI();
	}

	@Override
	protected void onDestroy() {
		// The trackers are created in callback(); stopping them here ends their token and profile
		// updates when the activity goes away.
		accessTokenTracker.stopTracking();
		profileTracker.stopTracking();
		super.onDestroy();
	}
	
	/**
	 * Each third-party channel already bound is read from stored data and recorded under a fixed
	 * key (FACEBOOK, GOOGLE, TWITTER); these keys have to match the keys in
	 * FendaRaApi.getThirdchannels() for getNeedShowThirdChannel to subtract them.
	 */
	private void initData() {
		bindThird=new HashMap<String,String>();
		// Each stored value is read twice, once for the test and once for the assignment; an empty
		// string means that channel is not bound.
		if (!"".equals(FendaRaGeneraryUsing.getLoginTypefb(LoginGuestActivity.this))){
			thirdTypefb=FendaRaGeneraryUsing.getLoginTypefb(LoginGuestActivity.this);
			bindThird.put("FACEBOOK", thirdTypefb);
		}
		if (!"".equals(FendaRaGeneraryUsing.getLoginTypegp(LoginGuestActivity.this))){
			thirdTypegp=FendaRaGeneraryUsing.getLoginTypegp(LoginGuestActivity.this);
			bindThird.put("GOOGLE", thirdTypegp);
		}
		if (!"".equals(FendaRaGeneraryUsing.getLoginTypetw(LoginGuestActivity.this))){
			thirdTypetw=FendaRaGeneraryUsing.getLoginTypetw(LoginGuestActivity.this);
			bindThird.put("TWITTER", thirdTypetw);
		}
		// When a getter returns null the field keeps what it already had; for the static uid and
		// token that can be a value from an earlier instance.
		if (FendaRaGeneraryUsing.getLastLoginUser(LoginGuestActivity.this)!=null){
			lastUserName=FendaRaGeneraryUsing.getLastLoginUser(LoginGuestActivity.this);
		}
		if (FendaRaGeneraryUsing.getLastLoginUid(LoginGuestActivity.this)!=null){
			lastUserID=FendaRaGeneraryUsing.getLastLoginUid(LoginGuestActivity.this);
		}
		if (FendaRaGeneraryUsing.getLastLoginToken(LoginGuestActivity.this)!=null){
			lastToken=FendaRaGeneraryUsing.getLastLoginToken(LoginGuestActivity.this);
		}
		
	}
	private void initUI() {
		// Worked case: supported {FACEBOOK, GOOGLE, TWITTER} and bound {FACEBOOK} leave {GOOGLE,
		// TWITTER}, size 2, so the Google and Twitter buttons show with their layout backgrounds.
		Map <String,String> showThird = getNeedShowThirdChannel(FendaRaApi.getThirdchannels(),bindThird);
		if(showThird.size()==0 ||FendaRaPlatform.isForceBindAccount()){
			showBigLogo=true;
		}
		// lastUserName is the stored name, "" when none is stored, so the label never reads "null".
		username.setText(getString(R.string.Guest)+lastUserName);
		// Forced binding hides every third-party option, leaving the phone bind, enter and logout
		// buttons.
		if(FendaRaPlatform.isForceBindAccount()){
			bindthirrdbutton.setVisibility(View.GONE);
			usernametopbackgound.setVisibility(View.GONE);
			bindthirrdtextview.setVisibility(View.GONE);
			buttonfacebook.setVisibility(View.GONE);
			buttontgoogle.setVisibility(View.GONE);
			buttontwitter.setVisibility(View.GONE);
		}else{
		    bindthirrdtextview.setVisibility(View.VISIBLE);
		    // All three single-channel buttons are hidden first, so only the branch below decides
		    // which come back after a later onResume.
		    buttonfacebook.setVisibility(View.GONE);
			buttontgoogle.setVisibility(View.GONE);
			buttontwitter.setVisibility(View.GONE);
			usernametopbackgound.setVisibility(View.VISIBLE);
		    // Nothing bound yet: the whole bindthirrdbutton row is shown instead of the standalone
		    // buttons.
		    if(showThird.size()==3){
		    	bindthirrdbutton.setVisibility(View.VISIBLE);
		    }else if(showThird.size()==2){
		    	if(showThird.containsKey("FACEBOOK")){
		    		buttonfacebook.setVisibility(View.VISIBLE);
		    	}
		    	if(showThird.containsKey("GOOGLE")){
		    		buttontgoogle.setVisibility(View.VISIBLE);
		    	}
		    	if(showThird.containsKey("TWITTER")){
		    		buttontwitter.setVisibility(View.VISIBLE);
		    	}
		    }else if(showThird.size()==1){
		    	if(showThird.containsKey("FACEBOOK")){
		    		buttonfacebook.setVisibility(View.VISIBLE);
		    		buttonfacebook.setBackgroundResource(ResourcesUtil.getDrawableId(this,"com_fendara_sdk_f"));
		    	}
		    	if(showThird.containsKey("GOOGLE")){
		    		buttontgoogle.setVisibility(View.VISIBLE);
		    		buttontgoogle.setBackgroundResource(ResourcesUtil.getDrawableId(this,"com_fendara_sdk_g"));
		    	}
		    	if(showThird.containsKey("TWITTER")){
		    		buttontwitter.setVisibility(View.VISIBLE);
		    		buttontwitter.setBackgroundResource(ResourcesUtil.getDrawableId(this,"com_fendara_sdk_t"));
		    	}
		    }else if(showThird.size()==0){
		    	bindthirrdbutton.setVisibility(View.GONE);
		    	bindthirrdtextview.setVisibility(View.GONE);
		    	usernametopbackgound.setVisibility(View.GONE);
		    }
		}
		// Opened from the floating view: the back label replaces the background, and clicking it
		// clears floatinit and closes the screen.
		if(LoginNewUserActivity.floatinit.equals("FloatView")){
			floatbackgound.setVisibility(View.INVISIBLE);
			floatback.setVisibility(View.VISIBLE);
			floatback.setText(" "+getString(R.string.floatback));
			usernametopbackgound.setVisibility(View.GONE);
		}else{
			floatbackgound.setVisibility(View.VISIBLE);
			floatback.setVisibility(View.INVISIBLE);
		}
	}
	
	

	/**
	 * Returns a new map holding the supported channels whose keys are not in alreadyBindThird; the
	 * values are taken from supportChannels. Loop example: supported {FACEBOOK, GOOGLE}, bound
	 * {GOOGLE} gives {FACEBOOK}. The loop walks supportChannels and removes from the copy, so
	 * iteration and removal use different maps.
	 */
	private Map<String, String> getNeedShowThirdChannel(Map<String, String> supportChannels, Map<String, String> alreadyBindThird) {
		Map<String, String> showThird = new HashMap<String, String>();
		showThird.putAll(supportChannels);
		Iterator<Map.Entry<String, String>> iter = supportChannels.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey();
			if(alreadyBindThird.containsKey(key)){
				showThird.remove(entry.getKey());
			}
		}
		return showThird;
	}

	/**
	 * All views are looked up by name through ResourcesUtil, so each name must exist in
	 * fendara_loginguestactivity or findViewById returns null and the calls below throw.
	 */
	private void initView() {
		bindbutton = (Button) findViewById(ResourcesUtil.getViewID(this,
				"bindbutton"));
		bindbutton.setOnClickListener(this);
		entergamebutton = (Button) findViewById(ResourcesUtil.getViewID(this,
				"entergamebutton"));
		entergamebutton.setOnClickListener(this);
		logoutbutton = (Button) findViewById(ResourcesUtil.getViewID(this,
				"logoutbutton"));
		logoutbutton.setOnClickListener(this);
		logo = (ImageView) findViewById(ResourcesUtil
				.getViewID(this, "logo"));
		logos = (ImageView) findViewById(ResourcesUtil
				.getViewID(this, "logos"));
		username = (TextView) findViewById(ResourcesUtil.getViewID(this,
				"username"));
		floatback = (TextView) findViewById(ResourcesUtil.getViewID(this,
				"floatback"));
		floatback.setOnClickListener(this);
		floatbackgound = (TextView) findViewById(ResourcesUtil.getViewID(this,
				"floatbackgound"));
		
		customerService = (TextView) findViewById(ResourcesUtil.getViewID(this,
				"customerService"));
		customerService.setOnClickListener(this);
		bindthirrdbutton=(LinearLayout) findViewById(ResourcesUtil.getViewID(this,
				"bindthirrdbutton"));

		bindthirrdtextview=(TextView) findViewById(ResourcesUtil.getViewID(this,
				"bindthirrdtextview"));
		usernametopbackgound=(TextView) findViewById(ResourcesUtil.getViewID(this,
				"usernametopbackgound"));
		
		bindtextview = (TextView) findViewById(ResourcesUtil.getViewID(this,
				"bindtextview"));
		//fb
		loginButtonfb = (LoginButton) findViewById(ResourcesUtil.getViewID(
				this, "loginfb"));
		loginButtonfb.setReadPermissions(Arrays.asList("user_friends"));
		//tw
		loginButtontw = (TwitterLoginButton) findViewById(ResourcesUtil
				.getViewID(this, "logintw"));
		//fb
		fb = (ImageButton) findViewById(ResourcesUtil.getViewID(this, "fb"));
		fb.setOnClickListener(this);
		//tw
		tw = (ImageButton) findViewById(ResourcesUtil.getViewID(this, "tw"));
		tw.setOnClickListener(this);
		//gg
		gp = (ImageButton) findViewById(ResourcesUtil.getViewID(this, "gp"));
		gp.setOnClickListener(this);
		//fb
		buttonfacebook = (ImageButton) findViewById(ResourcesUtil.getViewID(
				this, "buttonfacebook"));
		buttonfacebook.setOnClickListener(this);
		//gg
		buttontgoogle = (ImageButton) findViewById(ResourcesUtil.getViewID(
				this, "buttontgoogle"));
		buttontgoogle.setOnClickListener(this);
		//tw
		buttontwitter = (ImageButton) findViewById(ResourcesUtil.getViewID(
				this, "buttontwitter"));
		buttontwitter.setOnClickListener(this);
		
		moregame =(TextView) findViewById(ResourcesUtil.getViewID(this,
				"tvmoregame")); //MORE GAME
		moregame.setOnClickListener(this);
		
		// Both font files must be in the app's assets; createFromAsset throws when one is missing.
		face=Typeface.createFromAsset(this.getAssets(), "fonts/verdanab.ttf");
		face1=Typeface.createFromAsset(this.getAssets(), "fonts/Verdana.ttf");
		bindbutton.setTypeface(face);
		logoutbutton.setTypeface(face);
		entergamebutton.setTypeface(face);
		username.setTypeface(face1);
		usernametopbackgound.setTypeface(face1);
		bindthirrdtextview.setTypeface(face1);
		bindtextview.setTypeface(face1);
		customerService.setTypeface(face1);
		floatback.setTypeface(face1);
		
		lllga = (LinearLayout) findViewById(R.id.lllga);
		// Posting defers resetLogo until the layout's message queue runs it, once the view is
		// attached, so the window frame and orientation can be read.
		lllga.post(new Runnable() {
			public void run() {
				resetLogo();
			}
		});
		
	}

	@Override
	public void onClick(View view) {
		// Every branch is a separate if that compares ids, so one click runs only the branch whose
		// view id matches.
		if (view.getId() == bindbutton.getId()) {
            
			Intent intent = new Intent(LoginGuestActivity.this,
					BindPhoneActivity.class); // BindPhoneActivity
			startActivity(intent);
			finish();
		}
		if (view.getId() == entergamebutton.getId()) {
			// Entering the game may log "loginSuccess", then sends optional AppsFlyer and Facebook
			// login events with the stored uid before moving on.
			if (FendaRaGeneraryUsing.needSendLog(LoginGuestActivity.this)) {
				Log.u(FendaRaApi.prepareLogBean(LoginGuestActivity.this, "loginSuccess"), getFilesDir().getAbsolutePath());
			}
			if (FendaRaApi.appsflyerEventEnable) {
				Map<String, Object> eventValue = new HashMap<String, Object>();
				eventValue.put("af_content_id", FendaRaGeneraryUsing.getLastLoginUid(this));
				AppsFlyerLib.getInstance().trackEvent(this, "af_login", eventValue);
			}

			if (FendaRaApi.facebookEventEnable) {
				AppEventsLogger logger = AppEventsLogger.newLogger(this);
				logger.logEvent("EVENT_LOGIN");
			}
			// With forced binding the player goes to EnterNoticeActivity; otherwise quicklogin is
			// called with the stored uid and token and this screen stays open.
			if(FendaRaPlatform.isForceBindAccount()){
				Intent entergamebutton_notice = new Intent(LoginGuestActivity.this, EnterNoticeActivity.class);
				startActivity(entergamebutton_notice);
				finish();
			}else{
				String uid=FendaRaGeneraryUsing.getLastLoginUid(LoginGuestActivity.this);
				String token=FendaRaGeneraryUsing.getLastLoginToken(LoginGuestActivity.this);
				FendaRaApi.quicklogin(LoginGuestActivity.this, uid, token);
			}
		}
		if (view.getId() == logoutbutton.getId()) {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.fendara_logoutnotice,
					(ViewGroup) findViewById(R.id.joyfunlogoutdialog));
			final AlertDialog dialog = new AlertDialog.Builder(
					LoginGuestActivity.this).setView(layout).create();
			dialog.show();
			logoutyes = (Button) dialog.findViewById(R.id.btnlogoutyes);
			logoutno = (Button) dialog.findViewById(R.id.btnlogoutno);
			logoutyes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				
				   // The game is taken offline only when the platform reports a game login; then
				   // stored data is wiped, the Facebook session is closed and the game's logout
				   // callback runs before the screen closes.
				   if(FendaRaPlatform.getLoginGame()){
					   FendaRaPlatform.getInstance().offLine(LoginGuestActivity.this);
				       FendaRaPlatform.setLoginGame(false);
				   }
					FendaRaGeneraryUsing.cleanData(LoginGuestActivity.this);
					FendaRaPlatform.setLogin(false);
					if (FacebookSdk.isInitialized()) {
						LoginManager.getInstance().logOut();
					}
					FendaRaPlatform.getInstance().getLoginCallback().onLogOut();
					dialog.dismiss();
					finish();
				}
			});
			logoutno.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		
		// fb/buttonfacebook and tw/buttontwitter only forward the click; the results arrive in the
		// callbacks registered in callback().
		if (view.getId() == fb.getId()) {
			loginButtonfb.performClick();
		}
		if (view.getId() == gp.getId()) {
			int googleAvailable = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(this);
			// mEmail is cleared so getUsername always asks the user to pick a Google account
			// again.
			if (googleAvailable == ConnectionResult.SUCCESS) {
				mEmail = null;
				getUsername();
			} else if (GooglePlayServicesUtil
					.isUserRecoverableError(googleAvailable)) {
				// This error dialog uses request code 0, which onActivityResult does not treat as
				// a Google code; it only forwards it to the Facebook and Twitter handlers.
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
						googleAvailable, this, 0);
				dialog.show();
			}
		}
		if (view.getId() == tw.getId()) {
			loginButtontw.performClick();
		}
		
		if (view.getId() == buttonfacebook.getId()) {
			loginButtonfb.performClick();
		}
		if (view.getId() == buttontgoogle.getId()) {
			int googleAvailable = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(this);
			if (googleAvailable == ConnectionResult.SUCCESS) {
				mEmail = null;
				getUsername();
			} else if (GooglePlayServicesUtil
					.isUserRecoverableError(googleAvailable)) {
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
						googleAvailable, this, 0);
				dialog.show();
			}
		}
		if (view.getId() == buttontwitter.getId()) {
			loginButtontw.performClick();
		}
		if (view.getId() == customerService.getId()) {
			FendaRaGeneraryUsing.sendEmail(this);
		}
		if (view.getId() == floatback.getId()) {
			// Clearing floatinit means the next open of this screen shows the normal background
			// instead of the back label.
			LoginNewUserActivity.floatinit="";
			mhandler.sendEmptyMessage(2);
			finish();
		}
		if (view.getId() == moregame.getId()) {
			JFConfigUtil.getInstance();
			String moreGameUrl=JFConfigUtil.getConfig().getMoreGameUrl();
			FendaRaPlatform.getInstance().getLoginCallback().onMoreGame(moreGameUrl);
			finish();
		}
	}

	/**
	 * Registers the Facebook login callback, the token and profile trackers and the Twitter
	 * callback; each one stores the values that the handler's bind messages read.
	 */
	private void callback() {
		//fb
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						FendaRaPlatform.Log(mContext, loginResult
								.getAccessToken().toString());
						// The Graph "me" request runs asynchronously; its callback sends message
						// 1, which binds using fbToken, fbUserName and fbUserAppId if the trackers
						// have set them by then.
						GraphRequest request = GraphRequest.newMeRequest(
								loginResult.getAccessToken(),
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(JSONObject object,
											GraphResponse response) {
										try {
											// token_for_business is the only field asked for
											// below; if it is missing the exception is logged and
											// nothing is bound.
											fbUserId = object.get("token_for_business").toString();
										} catch (Exception ee) {
											FendaRaPlatform.Log(
													LoginGuestActivity.this,
													ee.toString());
											return;
										}
										mhandler.sendEmptyMessage(1);
									}
								});
						Bundle parameters = new Bundle();
						parameters.putString("fields", "token_for_business");
						request.setParameters(parameters);
						request.executeAsync();
					}

					@Override
					public void onCancel() {
						FendaRaPlatform.Log(mContext, "Cancel");
					}

					@Override
					public void onError(FacebookException e) {
						FendaRaPlatform
								.Log(mContext, e.getMessage().toString());
					}
				});
		// Creating the trackers starts them; the token's user id is kept as fbUserAppId, while
		// fbUserId comes from token_for_business.
		accessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(
					AccessToken oldAccessToken, AccessToken currentAccessToken) {
				if (currentAccessToken != null) {
					fbToken = currentAccessToken.getToken().toString();
					fbUserAppId = currentAccessToken.getUserId().toString();
				}
			}
		};
		profileTracker = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile,
					Profile currentProfile) {
				if (currentProfile != null) {
					fbUserName = currentProfile.getName().toString();
				}
			}
		};
		//tw
		loginButtontw.setCallback(new com.twitter.sdk.android.core.Callback<TwitterSession>() {
					@Override
					public void success(Result<TwitterSession> result) {
						// The session is read from the session manager, not from the result, and
						// its token, numeric id as a string and name are stored before message 3
						// asks for the bind.
						TwitterSession session = Twitter.getSessionManager()
								.getActiveSession();
						TwitterAuthToken authToken = session.getAuthToken();
						twtoken = authToken.token;
						twuid = String.valueOf(session.getUserId());
						twname = session.getUserName();
						mhandler.sendEmptyMessage(3);

					}

					@Override
					public void failure(TwitterException e) {
						if (e == null) {
							return;
						}
						// Only a failure to get a request token shows the install-Twitter toast;
						// other failures do nothing.
						if (e.getMessage().indexOf(
								"Failed to get request token") >= 0) {
							FendaRaGeneraryUsing.showToast(mContext,
									mContext.getString(R.string.OTKInstallTwitterFrist));
						}
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		// A picked account is saved in mEmail and getUsername runs again, which now starts the
		// token task if the device is online.
		if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
			if (responseCode == RESULT_OK) {
				mEmail = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				getUsername();
			}
		} else if ((requestCode == REQUEST_CODE_RECOVER_FROM_AUTH_ERROR || requestCode == REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR)
				&& responseCode == RESULT_OK) {
			handleAuthorizeResult(responseCode, intent);
			return;
		}
		super.onActivityResult(requestCode, responseCode, intent);
		// Every other result, including the Google codes with a non-OK response, is passed to the
		// Facebook callback manager and the Twitter button so their logins finish.
		callbackManager.onActivityResult(requestCode, responseCode, intent);
		loginButtontw.onActivityResult(requestCode, responseCode, intent);
	}

	/**
	 * Retries the Google token task with the current mEmail and SCOPE when the intent is present
	 * and the response is OK; anything else is only logged.
	 */
	private void handleAuthorizeResult(int responseCode, Intent intent) {
		if (intent == null) {
			FendaRaPlatform.Log(this, "Unknown error, click the button again");
			return;
		}
		if (responseCode == RESULT_OK) {
			FendaRaPlatform.Log(this, "Retrying");
			getTask(this, mEmail, SCOPE).execute();
			return;
		}
		if (responseCode == RESULT_CANCELED) {
			FendaRaPlatform.Log(this, "User rejected authorization.");
			return;
		}
		FendaRaPlatform.Log(this, "Unknown error, click the button again");
	}

	/**
	 * Picks an account first when none is chosen; otherwise runs AccountGetUserInfo only when a
	 * network is connected, and shows a toast when none is.
	 */
	private void getUsername() {
		if (mEmail == null) {
			pickUserAccount();
		} else {
			if (isDeviceOnline()) {
				getTask(this, mEmail, SCOPE).execute();
			} else {
				Toast.makeText(this, "No network connection available",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void pickUserAccount() {
		// Restricting the type to "com.google" lists only Google accounts; the choice returns with
		// REQUEST_CODE_PICK_ACCOUNT.
		String[] accountTypes = new String[] { "com.google" };
		Intent intent = AccountPicker.newChooseAccountIntent(null, null,
				accountTypes, false, null, null, null, null);
		startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
	}

	private boolean isDeviceOnline() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// No active network gives null from getActiveNetworkInfo, which counts as offline.
		return (networkInfo != null && networkInfo.isConnected());
	}

	/**
	 * Runs on the UI thread whatever thread calls it, because it shows a dialog or starts an
	 * activity. Both recoverable cases use REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR, so an OK
	 * result returns to handleAuthorizeResult and the task is retried.
	 */
	public void handleException(final Exception e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (e instanceof GooglePlayServicesAvailabilityException) {
					int statusCode = ((GooglePlayServicesAvailabilityException) e)
							.getConnectionStatusCode();
					Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
							statusCode, LoginGuestActivity.this,
							REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
					dialog.show();
				} else if (e instanceof UserRecoverableAuthException) {
					Intent intent = ((UserRecoverableAuthException) e)
							.getIntent();
					startActivityForResult(intent,
							REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
				}
			}
		});
	}

	private AccountGetUserInfoTask getTask(LoginGuestActivity activity,
			String email, String scope) {
		// Each call makes a new task, which can only be executed once, and passes mhandler so its
		// results reach this activity's handler.
		return new AccountGetUserInfo(activity, email, scope, mhandler);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On a config change the layout is posted again so the logo is chosen for the new
		// orientation.
		lllga.post(new Runnable() {
			public void run() {
				resetLogo();
			}
		});
	}

	protected void resetLogo() {
		if (FendaRaPlatform.isShowLogo()) {
			WindowManager ww = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int sbar = frame.top;
			Configuration mConfiguration = this.getResources()
					.getConfiguration();
			// Portrait always shows the big logo; landscape shows it only when showBigLogo is set,
			// and nothing changes when the platform disables logos.
			if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (showBigLogo) {
					showBigLogo(true);
				} else {
					showBigLogo(false);
				}
			} else {
				showBigLogo(true);
			}
		}
	}

	private void showBigLogo(boolean big) {
		if (big) {
			logo.setVisibility(View.VISIBLE);
			logos.setVisibility(View.GONE);
		} else {
			logo.setVisibility(View.GONE);
			logos.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning for the back key without calling super skips the Activity's default back
		// handling, so back does not close this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
