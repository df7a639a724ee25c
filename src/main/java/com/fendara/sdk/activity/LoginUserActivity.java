/*
 * Shows the returning-user screen of a login SDK: it loads the last signed-in account from stored
 * preferences and lets the user enter the game, log out, change the password, bind a phone or
 * email, or link a Facebook, Google or Twitter account. onCreate sets up the Facebook and Twitter
 * SDKs before inflating the layout, then runs initView, initData and callback in that order, and
 * each onResume recomputes which link buttons to show. Facebook and Twitter identities arrive
 * through SDK callbacks and are kept in static fields. A message to mhandler then passes them to
 * FendaRaApi.BindVerification together with the stored user id and token. Google linking goes
 * through an account picker and an AccountInfo task that is handed mhandler.
 */
package com.fendara.sdk.activity;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.fendara.sdk.util.AccountInfo;
import com.fendara.sdk.util.AccountInfoTask;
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
import java.util.Map.Entry;

import org.json.JSONObject;

/**
 * Acts as its own click listener, so the single onClick method dispatches every registered view by
 * comparing view ids.
 */
public class LoginUserActivity extends Activity implements View.OnClickListener {
	private Button entergamebutton;
	private Button logoutbutton;
	private ImageView logo;
	private TextView username;
	private TextView customerService;
	private TextView moregame;
	private String lastUserName;
	private String lastUserpassword;
	/**
	 * Static so that mhandler's bind calls can read them; initData fills them from stored
	 * preferences and only overwrites them with non-null values.
	 */
	private static String lastUserID ;
	private static String lastToken;

	public static final String EXTRA_ACCOUNTNAME = "extra_accountname";
	private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";
	/**
	 * Request codes matched in onActivityResult; both recovery codes lead to
	 * handleAuthorizeResult, and handleException uses the Play Services code for both kinds of
	 * recovery.
	 */
	static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
	static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
	static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;
	private Button logoutyes;
	private Button logoutno;
	private LinearLayout bindthirrdbutton;
	private TextView bindthirrdtextview;
	private TextView revise;
	private String phone;
	private TextView floatback;
	private TextView viewbackgound;
	private ImageButton fb;
	private ImageButton tw;
	private ImageButton gp;
	private Button bindbtn;
	private Typeface face;
	private Typeface face1;
	private Boolean isThirdLogin;

	// Facebook Sdk
	private AccessTokenTracker accessTokenTracker;
	private ProfileTracker profileTracker;
	private CallbackManager callbackManager;
	/**
	 * Filled by three separate callbacks: the token and user id by accessTokenTracker, the name by
	 * profileTracker, and fbUserId by the Graph request. Message 1 sends all four at once.
	 */
	private static String fbToken;
	private static String fbUserAppId;
	private static String fbUserName;
	private static String fbUserId;
	//twitter
	private static String twname;
	private static String twuid;
	private static String twtoken;

	private ImageButton buttonfacebook;
	private ImageButton buttontgoogle;
	private ImageButton buttontwitter;
	private LoginButton loginButtonfb;
	private TwitterLoginButton loginButtontw;
	/**
	 * Each stays empty unless the stored login type for that network is non-empty; initData copies
	 * the non-empty ones into bindThird under upper-case keys.
	 */
	private String thirdTypefb = "";
	private String thirdTypegp = "";
	private String thirdTypetw = "";
	/**
	 * Static reference to the current activity, set in onCreate and read by the handler and by the
	 * SDK callbacks.
	 */
	private static Context mContext;
	/**
	 * Networks this account already has linked, keyed "FACEBOOK", "GOOGLE" or "TWITTER"; built
	 * once in initData.
	 */
	private Map<String, String> bindThird;
	public static String mEmail;
	
	/**
	 * Created during field initialization, so it is bound to the looper of the thread that
	 * constructs the activity. Message 1 binds Facebook, 3 binds Twitter and 5 recreates the
	 * screen; any other what value falls to default and does nothing.
	 */
	public Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 1:
				// Facebook binding waits for the Graph request to set fbUserId; the token and name
				// are whatever the trackers last stored.
				if (fbUserId != null) {
					FendaRaApi.BindVerification(mContext, lastUserID, lastToken ,fbUserId, fbToken, fbUserName, "male", "100000", fbUserAppId, mhandler);
				}
				break;
			case 3:
				FendaRaApi.BindVerification(mContext, lastUserID, lastToken ,twuid, twtoken, twname, "male", "100002", "", mhandler);
				break;
			case 5:
				try{
					// A failing recreate is logged rather than allowed to crash the handler.
					recreate();
				}catch(Exception e){
					Log.e("LoginUserActivity","recreate activity error");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Order matters here. The Facebook SDK is initialized before the callback manager and layout
	 * inflation, and Fabric before setContentView inflates the Twitter button. The window feature
	 * request must come before setContentView, because Android rejects it once content is set.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FacebookSdk.sdkInitialize(this);
		callbackManager = CallbackManager.Factory.create();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		TwitterAuthConfig authConfig = new TwitterAuthConfig(JFConfigUtil.getConfig().getTwitterKey(), JFConfigUtil.getConfig().getTwitterSecret());
		Fabric.with(this, new Twitter(authConfig));
		setContentView(R.layout.fendara_loginuseractivity);
		mContext=LoginUserActivity.this;
		Intent intent = getIntent();
		// The floatinit extra goes into LoginNewUserActivity's static field, which initUI reads to
		// decide whether to show the float-back link.
		if(intent!=null && intent.hasExtra("floatinit"))
		{
			LoginNewUserActivity.floatinit = intent.getStringExtra("floatinit");
		}
		
		initView();
		initData();
		callback();
	}

	/**
	 * The link buttons are recomputed on every resume from FendaRaApi.getThirdchannels() against
	 * bindThird, which is built only once, in onCreate.
	 */
	protected void onResume() {
		super.onResume();
		initUI();
	}

	@Override
	protected void onDestroy() {
		// Both trackers are created in callback(), so they exist only if onCreate ran to the end.
		accessTokenTracker.stopTracking();
		profileTracker.stopTracking();
		super.onDestroy();
	}

	/**
	 * Each stored value is read twice: once for the check and once to assign it. Must run after
	 * initView because it sets the text of bindbtn. The bind button depends on the stored phone:
	 * when it is empty, the button offers phone binding. When it equals the user name (ignoring
	 * case), for example a phone of "5551234" with the user name "5551234", the account is
	 * phone-based and the button offers email binding. Otherwise the button is hidden.
	 */
	private void initData() {
		bindThird = new HashMap<String, String>();
		if(!"".equals(FendaRaGeneraryUsing.getLoginTypefb(this))){
			thirdTypefb = FendaRaGeneraryUsing.getLoginTypefb(this);
			bindThird.put("FACEBOOK", thirdTypefb);
		}
		if(!"".equals(FendaRaGeneraryUsing.getLoginTypegp(this))){
			thirdTypegp = FendaRaGeneraryUsing.getLoginTypegp(this);
			bindThird.put("GOOGLE", thirdTypegp);
		}
		if(!"".equals(FendaRaGeneraryUsing.getLoginTypetw(this))){
			thirdTypetw = FendaRaGeneraryUsing.getLoginTypetw(this);
			bindThird.put("TWITTER", thirdTypetw);
		}
		if (FendaRaGeneraryUsing.getLastLoginUser(this) != null) {
			lastUserName = FendaRaGeneraryUsing.getLastLoginUser(this);
		}
		if (FendaRaGeneraryUsing.getLastLoginUid(this) != null) {
			lastUserID = FendaRaGeneraryUsing.getLastLoginUid(this);
		}
		if (FendaRaGeneraryUsing.getLastLoginPassword(this) != null) {
			lastUserpassword = FendaRaGeneraryUsing.getLastLoginPassword(this);
		}
		if (FendaRaGeneraryUsing.getLastLoginToken(this) != null) {
			lastToken = FendaRaGeneraryUsing.getLastLoginToken(this);
		}
		isThirdLogin = FendaRaGeneraryUsing.getIsThirdLogin(this);
		phone = FendaRaGeneraryUsing.getPhone(this);
		
		if(phone.equals("")){
			bindbtn.setText(mContext.getString(R.string.JFbindbtnphone));
		}
		else{
			if(phone.equalsIgnoreCase(lastUserName)){
				bindbtn.setText(mContext.getString(R.string.JFbindbtnemail));
			}
			else{
				bindbtn.setVisibility(View.GONE);
			}
		}	

	}

	/**
	 * Starts by hiding all three single buttons, then chooses a layout from the number of unlinked
	 * networks. Three shows the whole bindthirrdbutton row. Two shows just the matching single
	 * buttons. One shows its button with a single-icon background. Zero hides the row and its
	 * label.
	 */
	private void initUI(){
		Map<String, String> showThird = getNeedShowThirdChannel(FendaRaApi.getThirdchannels(), bindThird);
		username.setText(lastUserName);
		// Expects LoginNewUserActivity.floatinit to be non-null, since equals is called on it.
		if (LoginNewUserActivity.floatinit.equals("FloatView")) {
			floatback.setVisibility(View.VISIBLE);
			floatback.setText(" " + getString(R.string.floatback));

		} else {
			floatback.setVisibility(View.INVISIBLE);
		}

			logo.setVisibility(View.VISIBLE);
			bindthirrdtextview.setVisibility(View.VISIBLE);
			viewbackgound.setVisibility(View.GONE);
			buttonfacebook.setVisibility(View.GONE);
			buttontgoogle.setVisibility(View.GONE);
			buttontwitter.setVisibility(View.GONE);
			if(showThird.size()==3)
			{
				bindthirrdbutton.setVisibility(View.VISIBLE);
			}
			else if(showThird.size()==2)
			{
				if(showThird.containsKey("FACEBOOK")){
					buttonfacebook.setVisibility(View.VISIBLE);
				}
				if(showThird.containsKey("GOOGLE")){
					buttontgoogle.setVisibility(View.VISIBLE);
				}
				if(showThird.containsKey("TWITTER")){
					buttontwitter.setVisibility(View.VISIBLE);
				}
			}else if (showThird.size()==1){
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
			}else if(showThird.size()==0)
			{
				bindthirrdbutton.setVisibility(View.GONE);
				bindthirrdtextview.setVisibility(View.GONE);
			}

	}

	/**
	 * Resolves each view by its resource name through ResourcesUtil.getViewID. initData, initUI
	 * and callback all dereference these fields, so this must run first.
	 */
	private void initView() {

		entergamebutton = (Button) findViewById(ResourcesUtil.getViewID(this, "entergamebutton"));
		entergamebutton.setOnClickListener(this);
		logoutbutton = (Button) findViewById(ResourcesUtil.getViewID(this, "logoutbutton"));
		logoutbutton.setOnClickListener(this);
		logo = (ImageView) findViewById(ResourcesUtil.getViewID(this, "logo"));
		logo.setOnClickListener(this);
		username = (TextView) findViewById(ResourcesUtil.getViewID(this, "username"));
		customerService = (TextView) findViewById(ResourcesUtil.getViewID(this, "customerService"));
		customerService.setOnClickListener(this);
		bindthirrdbutton = (LinearLayout) findViewById(ResourcesUtil.getViewID(this, "bindthirrdbutton"));
		bindthirrdtextview = (TextView) findViewById(ResourcesUtil.getViewID(this, "bindthirrdtextview"));
		revise = (TextView) findViewById(ResourcesUtil.getViewID(this, "revise"));
		revise.setOnClickListener(this);
		floatback = (TextView) findViewById(ResourcesUtil.getViewID(this, "floatback"));
		floatback.setOnClickListener(this);
		viewbackgound = (TextView) findViewById(ResourcesUtil.getViewID(this, "viewbackgound"));

		loginButtonfb = (LoginButton) findViewById(ResourcesUtil.getViewID(this, "loginfb"));
		// The hidden Facebook button requests only the user_friends read permission.
		loginButtonfb.setReadPermissions(Arrays.asList("user_friends"));

		loginButtontw = (TwitterLoginButton) findViewById(ResourcesUtil.getViewID(this, "logintw"));

		fb = (ImageButton) findViewById(ResourcesUtil.getViewID(this, "fb"));
		fb.setOnClickListener(this);
		tw = (ImageButton) findViewById(ResourcesUtil.getViewID(this, "tw"));
		tw.setOnClickListener(this);
		gp = (ImageButton) findViewById(ResourcesUtil.getViewID(this, "gp"));
		gp.setOnClickListener(this);
		buttonfacebook = (ImageButton) findViewById(ResourcesUtil.getViewID(this, "buttonfacebook"));
		buttonfacebook.setOnClickListener(this);
		buttontgoogle = (ImageButton) findViewById(ResourcesUtil.getViewID(this, "buttontgoogle"));
		buttontgoogle.setOnClickListener(this);
		buttontwitter = (ImageButton) findViewById(ResourcesUtil.getViewID(this, "buttontwitter"));
		buttontwitter.setOnClickListener(this);
		bindbtn = (Button) findViewById(ResourcesUtil.getViewID(this, "bindbutton"));
		bindbtn.setOnClickListener(this);
		moregame = (TextView)findViewById(ResourcesUtil.getViewID(this, "tvmoregame"));
		moregame.setOnClickListener(this);

		face = Typeface.createFromAsset(getAssets(), "fonts/verdanab.ttf");
		face1 = Typeface.createFromAsset(getAssets(), "fonts/Verdana.ttf");
		logoutbutton.setTypeface(face);
		entergamebutton.setTypeface(face);
		username.setTypeface(face1);
		bindthirrdtextview.setTypeface(face1);
		revise.setTypeface(face1);
		customerService.setTypeface(face1);
		floatback.setTypeface(face1);

	}

	/**
	 * The checks are separate if blocks rather than else-if, so the clicked view's id is compared
	 * against every handled view.
	 */
	public void onClick(View v) {
		if (v.getId() == entergamebutton.getId()) {
			// The password is re-read from storage at click time, so a value stored after onCreate
			// is used. An empty password means a third-party account, which enters through
			// enterGameWithThirdPart. Otherwise the stored login way selects phone or email login;
			// any other value does nothing.
			if (FendaRaGeneraryUsing.getLastLoginPassword(this) != null) {
				lastUserpassword = FendaRaGeneraryUsing.getLastLoginPassword(this);
			}
			if(lastUserpassword.equals("")){
				FendaRaApi.enterGameWithThirdPart(this);
			}
			else{
				String loginWay = FendaRaGeneraryUsing.getLoginWay(this);
				String countryCode = FendaRaGeneraryUsing.getPhoneLocale(this);
				if(loginWay.equalsIgnoreCase("phone")){
					FendaRaApi.loginPhone(this, phone, countryCode, lastUserpassword, true);
				}
				else if(loginWay.equalsIgnoreCase("email")){
					FendaRaApi.login(this, lastUserName, lastUserpassword, true);
				}

			}

		}
		if (v.getId() == logoutbutton.getId()) {

			LayoutInflater inflater = getLayoutInflater();
			// The dialog buttons are looked up only after show(), because an AlertDialog builds
			// its content view when it is first shown.
			View layout = inflater.inflate(R.layout.fendara_logoutnotice, (ViewGroup) findViewById(R.id.joyfunlogoutdialog));
			AlertDialog dialog = new AlertDialog.Builder(this).setView(layout).create();

			dialog.show();

			logoutyes = (Button) dialog.findViewById(R.id.btnlogoutyes);
			logoutno = (Button) dialog.findViewById(R.id.btnlogoutno);

			logoutyes.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
					// Logout order: take the player offline if in game, clear stored data, clear
					// the login flag, and log out of Facebook only if its SDK is initialized. Then
					// notify the host's login callback before closing the dialog and the screen.
					if (FendaRaPlatform.getLoginGame()) {
						FendaRaPlatform.getInstance().offLine(LoginUserActivity.this);
						FendaRaPlatform.setLoginGame(false);
					}

					FendaRaGeneraryUsing.cleanData(LoginUserActivity.this);
					FendaRaPlatform.setLogin(false);
					if (FacebookSdk.isInitialized()) {
						LoginManager.getInstance().logOut();
					}
					FendaRaPlatform.getInstance().getLoginCallback().onLogOut();
					dialog.dismiss();
					LoginUserActivity.this.finish();
				}
			});
			logoutno.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					dialog.dismiss();
				}
			});
		}

		if (v.getId() == customerService.getId()) {

			FendaRaGeneraryUsing.sendEmail(this);
		}

		if (v.getId() == revise.getId()) {
			Intent intent = new Intent(this, RevisePasswordActivity.class);
			startActivity(intent);
		}
		// Both Facebook icons forward the click to the hidden SDK LoginButton. Its result comes
		// back through callbackManager in onActivityResult and then the registered
		// FacebookCallback.
		if(v.getId() == fb.getId()||v.getId() == buttonfacebook.getId()) {
			loginButtonfb.performClick();
		}
		if(v.getId() == gp.getId()) {
			
			// Clearing mEmail makes getUsername open the account picker. An unrecoverable Play
			// Services status does nothing. The error dialog uses request code 0, which
			// onActivityResult does not match.
			int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
			if (statusCode == ConnectionResult.SUCCESS) {
				mEmail = null;
				getUsername();
			} else if (GooglePlayServicesUtil.isUserRecoverableError(statusCode)) {
				
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode, this, 0);
				dialog.show();
			}
		}
		if (v.getId() == tw.getId() || v.getId() == buttontwitter.getId()) {
			loginButtontw.performClick();
		}
		if (v.getId() == floatback.getId()) {
			// Clearing floatinit hides the float-back link the next time initUI runs.
			LoginNewUserActivity.floatinit = "";
			mhandler.sendEmptyMessage(2);
			finish();
		}
		if(v.getId() == buttontgoogle.getId()) {
			
			int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
			if (statusCode == ConnectionResult.SUCCESS) {
				mEmail = null;
				getUsername();
			} else if (GooglePlayServicesUtil.isUserRecoverableError(statusCode)) {
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode, this, 0);
				dialog.show();
			}
		}
		
		if(v.getId() == bindbtn.getId()) {
			
			// The phone/email choice is made by comparing the button's text, which initData set
			// from the same string resources.
			if(bindbtn.getText().equals(mContext.getString(R.string.JFbindbtnphone))){
				Intent intent = new Intent(this, BindPhoneNoPwActivity.class);
				this.startActivity(intent);
				finish();
			}
			else{
				Intent intent = new Intent(this, BindEmailNoPwActivity.class);
				this.startActivity(intent);
				finish();
			}
						
		}
		if (v.getId() == moregame.getId()) {
			String moreurl = JFConfigUtil.getInstance().getConfig().getMoreGameUrl();
			FendaRaPlatform.getInstance().getLoginCallback().onMoreGame(moreurl);
			finish();
		}
	}

	/**
	 * Registers the Facebook result callback on the shared LoginManager through this activity's
	 * callbackManager. The Facebook trackers begin tracking as soon as they are constructed, and
	 * Twitter results go to the login button's callback.
	 */
	private void callback() {
		/*
		 * Facebook Callback Registration
		 */
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				//Facebook Data At successful login
				FendaRaPlatform.Log(mContext, loginResult.getAccessToken().toString());
				// Requests only the token_for_business field. If reading it fails, for example
				// because object is null after a request error, the failure is logged and no bind
				// message is sent.
				GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {
						try {
							fbUserId = object.get("token_for_business").toString();
						} catch (Exception e) {
							FendaRaPlatform.Log(LoginUserActivity.this, e.toString());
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
			public void onError(FacebookException error) {
				FendaRaPlatform.Log(mContext, error.getMessage().toString());
			}
		});

		accessTokenTracker = new AccessTokenTracker() {
			protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
				if (currentAccessToken != null) {
					fbToken = currentAccessToken.getToken().toString();
					fbUserAppId = currentAccessToken.getUserId().toString();
				}
			}
		};
		profileTracker = new ProfileTracker() {
			protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
				if (currentProfile != null) {
					fbUserName = currentProfile.getName().toString();
				}
			}
		};
		/*
		 * Twitter Callback Registration
		 */
		loginButtontw.setCallback(new com.twitter.sdk.android.core.Callback<TwitterSession>() {

			@Override
			public void success(Result<TwitterSession> result) {

				// Identity values come from the session manager's active session rather than from
				// result; the numeric user id is stored as a string.
				TwitterSession session = Twitter.getSessionManager().getActiveSession();
				TwitterAuthToken authToken = session.getAuthToken();
				twtoken = authToken.token;
				twuid = String.valueOf(session.getUserId());
				twname = session.getUserName();

				mhandler.sendEmptyMessage(3);
			}

			@Override
			public void failure(TwitterException exception) {

				if (exception != null) {
					// Only a failure whose message contains that text shows the install-Twitter
					// toast; other failures are silent.
					if (exception.getMessage().indexOf("Failed to get request token") >= 0) {
						FendaRaGeneraryUsing.showToast(mContext, mContext.getString(R.string.OTKInstallTwitterFrist));
					}
				}
			}
		});

	}

	/**
	 * A picked account stores its email and continues in getUsername. A successful recovery
	 * retries through handleAuthorizeResult and returns early. Everything else, including
	 * cancelled recoveries and the picker result, reaches super and is then passed to the Facebook
	 * and Twitter handlers, which need it to finish their login flows.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
			if (resultCode == RESULT_OK) {
				mEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				getUsername();
			}
		} else if ((requestCode == REQUEST_CODE_RECOVER_FROM_AUTH_ERROR) || (requestCode == REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR)) {
			if (resultCode == RESULT_OK) {
				handleAuthorizeResult(resultCode, data);
				return;
			}
		} 
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
		loginButtontw.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * With null data it logs and stops; with RESULT_OK it reruns the account task for the current
	 * mEmail.
	 */
	private void handleAuthorizeResult(int resultCode, Intent data) {
		if (data == null) {
			FendaRaPlatform.Log(this, "Unknown error, click the button again");
			return;
		}
		if (resultCode == RESULT_OK) {
			FendaRaPlatform.Log(this,"Retrying");
			getTask(this, mEmail, SCOPE).execute();
			return;
		}
		if (resultCode == RESULT_CANCELED) {
			FendaRaPlatform.Log(this,"User rejected authorization.");
			return;
		}
		FendaRaPlatform.Log(this, "Unknown error, click the button again");
	}

	/**
	 * The first call with a null email opens the picker. onActivityResult then sets mEmail and
	 * calls back in here, which starts the task if a network is connected and otherwise shows a
	 * toast.
	 */
	private void getUsername() {
		if (mEmail == null) {
			pickUserAccount();
		} else {
			if (isDeviceOnline()) {
				getTask(this, mEmail, SCOPE).execute();
			} else {
				FendaRaGeneraryUsing.showToast(this, mContext.getString(R.string.Nonetworkconnectionavailable));
			}
		}
	}

	private void pickUserAccount() {
		String[] accountTypes = new String[] { "com.google" };
		// Limits the picker to Google accounts and does not force the prompt when only one account
		// exists.
		Intent intent = AccountPicker.newChooseAccountIntent(null, null, accountTypes, false, null, null, null, null);
		startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
	}

	/**
	 * Online means an active network exists and reports itself connected.
	 */
	private boolean isDeviceOnline() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Public and wrapped in runOnUiThread, so it can be called from a background thread. Both
	 * handled exception types restart Google authorization through a recovery request that returns
	 * to onActivityResult; other exception types are ignored.
	 */
	public void handleException(final Exception e) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (e instanceof GooglePlayServicesAvailabilityException) {
					int statusCode = ((GooglePlayServicesAvailabilityException) e).getConnectionStatusCode();
					Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode, LoginUserActivity.this, REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
					dialog.show();
				} else if (e instanceof UserRecoverableAuthException) {
					Intent intent = ((UserRecoverableAuthException) e).getIntent();
					startActivityForResult(intent, REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
				}
			}
		});

	}

	/**
	 * Builds a fresh AccountInfo each time, passing mhandler so the task can post back to this
	 * screen.
	 */
	private AccountInfoTask getTask(LoginUserActivity activity, String email, String scope) {
		return new AccountInfo(activity, email, scope, mhandler);
	}

	/**
	 * Back presses return before super.onKeyDown, so the activity's default back handling is not
	 * started from here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Copies the supported channels, then removes every key already linked. It iterates the
	 * original map while removing from the copy, which avoids a concurrent modification error. For
	 * example, supported {FACEBOOK, GOOGLE, TWITTER} with GOOGLE linked returns {FACEBOOK,
	 * TWITTER}, and initUI then shows two single buttons. Keys must match exactly.
	 */
	private Map<String,String> getNeedShowThirdChannel(Map<String,String> supportChannels, Map<String, String> alreadyBindThird) {
		Map<String,String> showThird = new HashMap<String, String>();
		showThird.putAll(supportChannels);
		Iterator<Entry<String, String>> iter = supportChannels.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, String> entry = iter.next();
			Object key = entry.getKey();
			if(alreadyBindThird.containsKey(key)){
				showThird.remove(entry.getKey());
			}
		}
		return showThird;
	}
}
