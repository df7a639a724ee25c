/*
 * Runs the SDK's login entry screen, which offers account login, quick start, customer-service
 * email and Facebook, Google and Twitter login, showing each third-party button only when its
 * channel is configured. A click in onClick does one of three things: it opens another activity,
 * it posts a message code to mhandler, or it forwards the click to a hidden Facebook or Twitter
 * SDK button. Those SDKs report back through the callbacks registered in callback(), which store
 * ids and tokens in static fields and then post messages 1 or 4 so that mhandler calls
 * FendaRaApi.ThirdVerification. Google login goes from the account picker through onActivityResult
 * and getUsername to a GetUserInfo task, and handleException sends recoverable failures back
 * through startActivityForResult. The static mContext lets finishUi close the current screen from
 * static code.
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
import android.support.v4.app.FragmentActivity;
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
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.util.AbstractGetUserInfoTask;
import com.fendara.sdk.util.GetUserInfo;
import com.fendara.sdk.util.GlobalScreenshot;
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

import org.json.JSONObject;

/**
 * login entry screen: account login, quick start and third-party login
 * 
 */

public class LoginNewUserActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * btnNoticeEnter is assigned only when screenshot() builds the notice dialog.
	 */
	private Button quickstart, login, btnNoticeEnter;

	private TextView loginwith0, loginwith1, loginwith2, loginwith3, floatback,
			floatbackgound;
	/**
	 * Facebook SDK button that the fb image button clicks programmatically; init() gives it the
	 * user_friends read permission.
	 */
	private LoginButton loginButtonfb;
	private LinearLayout loginwith;
	/**
	 * Request codes let onActivityResult tell the account-picker result apart from the two
	 * recovery results.
	 */
	static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
	/**
	 * Chosen Google account name; null means getUsername must show the account picker first, and
	 * every gp click resets it to null.
	 */
	private String mEmail;
	public static final String EXTRA_ACCOUNTNAME = "extra_accountname";
	/**
	 * This code and REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR are treated alike in
	 * onActivityResult: with RESULT_OK both lead to handleAuthorizeResult.
	 */
	static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
	static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;
	/**
	 * OAuth scope passed to each GetUserInfo task.
	 */
	private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";
	private TwitterLoginButton loginButtontw;

	// joyfunlogo
	private ImageView logo;
	private TextView username, noticeTitle, noticeMessage;
	private TextView customerService;

	private Typeface face, face1;
	/**
	 * Static, so it outlives the activity: onCreate overwrites it only when the intent carries a
	 * "floatinit" extra, and the back key resets it to "".
	 */
	public static String floatinit = "";
	/**
	 * Shown or hidden in each onResume according to the configured third-party channels.
	 */
	private ImageButton tw, fb, gp;

	// thirdverfication

	private CallbackManager callbackManager;
	/**
	 * Both trackers are created in callback() and stopped in onDestroy, so callback() must have
	 * run before the activity is destroyed.
	 */
	private AccessTokenTracker accessTokenTracker;
	private ProfileTracker profileTracker;
	/**
	 * The Facebook fields are filled by three separate callbacks: fbUserId by the Graph request,
	 * fbToken and fbUserAppId by the token tracker, and fbUserName by the profile tracker. Message
	 * 1 reads all four at whatever state they hold at that moment.
	 */
	private static String fbUserId;
	private static String fbUserName;
	private static String fbToken;
	private static String fbUserAppId;

	/**
	 * Set together in the Twitter success callback just before message 4 is posted.
	 */
	private static String twuid;
	private static String twtoken;
	private static String twname;

	/**
	 * Holds the instance that last ran onCreate; finishUi and the notice dialog act on that
	 * instance.
	 */
	private static Context mContext;

	/**
	 * Message codes: 0 runs quick start, 1 runs Facebook verification, 3 shows the guest notice
	 * dialog, 4 runs Twitter verification. The handler is created without a Looper, so it binds to
	 * the thread that constructs the activity.
	 */
	public Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 0:
				// Passes mhandler along so the quick-start call receives this same handler.
				FendaRaApi.quickStart(mContext, LoginNewUserActivity.this.mhandler);
				break;

			case 1:// fb
				// Skips verification while no Facebook user id is stored.
				if (fbUserId != null) {
					FendaRaApi.ThirdVerification(mContext, fbUserId, fbToken, fbUserName, "male",
							"100000", fbUserAppId);
				}

				break;

			case 3:
				screenshot();
				break;
			case 4:// tw
				// Unlike the Facebook case, the last argument here is an empty string rather than
				// an app-scoped user id.
				FendaRaApi.ThirdVerification(mContext, twuid, twtoken,
						twname, "male", "100002", "");
				break;

			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The SDK is initialised before setContentView because the layout contains a Facebook
		// LoginButton.
		FacebookSdk.sdkInitialize(this);

		callbackManager = CallbackManager.Factory.create();

		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Twitter is set up with the configured key and secret before the layout holding the
		// TwitterLoginButton is inflated.
		TwitterAuthConfig authConfig = new TwitterAuthConfig(JFConfigUtil.getConfig().getTwitterKey(), JFConfigUtil.getConfig().getTwitterSecret());
		Fabric.with(this, new Twitter(authConfig));
		
		setContentView(R.layout.fendara_loginmainactivity);
		mContext=this;

 
	

		// init() must run before callback(), which uses loginButtontw.
		init();

		final Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("floatinit")) {
				floatinit = intent.getStringExtra("floatinit");
			}

		}

		// Only makes the logo visible here; onResume decides both ways.
		if (FendaRaPlatform.isShowLogo()) {
			logo.setVisibility(View.VISIBLE);
		}
		callback();

		AppEventsLogger.newLogger(this).logEvent("fb_mobile_activate_app");

	}

	/**
	 * Static so that other screens can close this one; it finishes whichever instance mContext
	 * currently refers to.
	 */
	static public void finishUi() {
		((Activity) mContext).finish();

	}
	

	@Override
	protected void onResume() {

		super.onResume();
		// Runs on every resume, so changes to the logo setting or channel map show up when the
		// user returns to the screen.
		if (FendaRaPlatform.isShowLogo()) {
			logo.setVisibility(View.VISIBLE);
		} else {
			logo.setVisibility(View.GONE);
		}

		// Tracks whether any channel button is visible. For example, with only "GOOGLE" in the
		// map, gp is shown, fb and tw are hidden, and the loginwith row stays visible.
		boolean thirdSwitch = false;
		if (FendaRaApi.getThirdchannels().containsKey("FACEBOOK")) {
			fb.setVisibility(View.VISIBLE);
			thirdSwitch = true;
		} else {
			fb.setVisibility(View.GONE);
		}

		
		if (FendaRaApi.getThirdchannels().containsKey("GOOGLE")) {
			gp.setVisibility(View.VISIBLE);
			thirdSwitch = true;

		} else {
			gp.setVisibility(View.GONE);
		}
		if (FendaRaApi.getThirdchannels().containsKey("TWITTER")) {
			tw.setVisibility(View.VISIBLE);
			thirdSwitch = true;

		} else {
			tw.setVisibility(View.GONE);
		}
		if (thirdSwitch) {
			loginwith.setVisibility(View.VISIBLE);

		} else {
			loginwith.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onDestroy() {
		accessTokenTracker.stopTracking();
		profileTracker.stopTracking();
		super.onDestroy();
	}

	/**
	 * Looks views up by name through ResourcesUtil.getViewID instead of by R.id constants. The two
	 * SDK login buttons get no listener from this class because they are only triggered through
	 * performClick.
	 */
	private void init() {

		login = (Button) findViewById(ResourcesUtil.getViewID(
				LoginNewUserActivity.this, "login"));
		login.setOnClickListener(this);

		quickstart = (Button) findViewById(ResourcesUtil.getViewID(
				LoginNewUserActivity.this, "quickstart"));
		quickstart.setOnClickListener(this);
		logo = (ImageView) findViewById(ResourcesUtil.getViewID(
				LoginNewUserActivity.this, "logo"));
		logo.setOnClickListener(this);

		username = (TextView) findViewById(ResourcesUtil.getViewID(
				LoginNewUserActivity.this, "username"));
		username.setOnClickListener(this);

		customerService = (TextView) findViewById(ResourcesUtil.getViewID(
				LoginNewUserActivity.this, "customerService"));
		customerService.setOnClickListener(this);

		loginwith = (LinearLayout) findViewById(ResourcesUtil.getViewID(
				LoginNewUserActivity.this, "loginwith"));
		loginwith0 = (TextView) findViewById(ResourcesUtil.getViewID(
				LoginNewUserActivity.this, "loginwith0"));
		loginwith1 = (TextView) findViewById(ResourcesUtil.getViewID(
				LoginNewUserActivity.this, "loginwith1"));
		loginwith2 = (TextView) findViewById(ResourcesUtil.getViewID(
				LoginNewUserActivity.this, "loginwith2"));
		loginwith3 = (TextView) findViewById(ResourcesUtil.getViewID(
				LoginNewUserActivity.this, "loginwith3"));
		loginButtonfb = (LoginButton) findViewById(ResourcesUtil.getViewID(
				LoginNewUserActivity.this, "loginfb"));
		loginButtonfb.setReadPermissions(Arrays.asList("user_friends"));
		loginButtontw = (TwitterLoginButton) findViewById(ResourcesUtil
				.getViewID(LoginNewUserActivity.this, "logintw"));
		fb = (ImageButton) findViewById(ResourcesUtil.getViewID(
				LoginNewUserActivity.this, "fb"));
		fb.setOnClickListener(this);
		tw = (ImageButton) findViewById(ResourcesUtil.getViewID(
				LoginNewUserActivity.this, "tw"));
		tw.setOnClickListener(this);
		gp = (ImageButton) findViewById(ResourcesUtil.getViewID(
				LoginNewUserActivity.this, "gp"));

		gp.setOnClickListener(this);

		// The bold face goes on the two main buttons and the regular face on the "login with"
		// labels and customer-service text.
		face = Typeface.createFromAsset(this.getAssets(), "fonts/verdanab.ttf");
		face1 = Typeface.createFromAsset(this.getAssets(), "fonts/Verdana.ttf");
		login.setTypeface(face);
		quickstart.setTypeface(face);

		loginwith0.setTypeface(face1);
		loginwith1.setTypeface(face1);
		loginwith2.setTypeface(face1);
		loginwith3.setTypeface(face1);
		customerService.setTypeface(face1);

	}

	// fb and tw
	private void callback() {
		// Facebook success does not post message 1 directly: it first runs an asynchronous Graph
		// "me" request, and only when that completes with the id stored does message 1 go out.
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {

					@Override
					public void onSuccess(LoginResult loginResult) {
						GraphRequest request = GraphRequest.newMeRequest(
								loginResult.getAccessToken(),
								new GraphRequest.GraphJSONObjectCallback() {

									@Override
									public void onCompleted(JSONObject object,
											GraphResponse response) {
										try {

											// token_for_business is the only field requested
											// below, so it serves as the user id; if it is missing
											// the exception is logged and message 1 is not sent.
											fbUserId = object.get(
													"token_for_business")
													.toString();

										} catch (Exception e) {
											FendaRaPlatform.Log( LoginNewUserActivity.this, e.toString());
											return;
										}
										mhandler.sendEmptyMessage(1);

									}
								});
						Bundle parameters = new Bundle();
						// Limits the response to the single field read in onCompleted.
						parameters.putString("fields", "token_for_business");
						request.setParameters(parameters);
						request.executeAsync();

					}

					@Override
					public void onError(FacebookException e) {
						FendaRaPlatform.Log( LoginNewUserActivity.this,
								e.getMessage().toString());

					}

					@Override
					public void onCancel() {
						FendaRaPlatform.Log( LoginNewUserActivity.this,
								"Cancel");

					}
				});

		accessTokenTracker = new AccessTokenTracker() {

			@Override
			protected void onCurrentAccessTokenChanged(
					AccessToken oldAccessToken, AccessToken currentAccessToken) {

				// A null token, as after logout, leaves the previously stored token and user id in
				// place.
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
		loginButtontw
				.setCallback(new com.twitter.sdk.android.core.Callback<TwitterSession>() {
					@Override
					public void success(Result<TwitterSession> result) {
						// Reads the active session from the session manager instead of from
						// result.
						TwitterSession session = Twitter.getSessionManager()
								.getActiveSession();
						TwitterAuthToken authToken = session.getAuthToken();
						twtoken = authToken.token;
						twuid = String.valueOf(session.getUserId());
						twname = session.getUserName();

						mhandler.sendEmptyMessage(4);

					}

					@Override
					public void failure(TwitterException exception) {

						// Only failures whose message contains the request-token text show a
						// toast; any other failure is silent.
						if (exception != null) {
							if (exception.getMessage().indexOf(
									"Failed to get request token") >= 0) {
								FendaRaGeneraryUsing
										.showToast(
												mContext,
												mContext.getString(R.string.OTKInstallTwitterFrist));

							}
						}

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that match neither branch below, including the account-picker result, fall
		// through and are forwarded to super, the Facebook callbackManager and the Twitter button,
		// and each of these filters by its own request codes.
		if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
			// FOR SELECTING AN ACCOUNT
			if (resultCode == RESULT_OK) {
				mEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				getUsername();
			}
		} else if ((requestCode == REQUEST_CODE_RECOVER_FROM_AUTH_ERROR ||
				requestCode == REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR)
				&& resultCode == RESULT_OK) {



			// Returns early so recovery results are not forwarded to the Facebook and Twitter
			// handlers; this branch is entered only with RESULT_OK.
			handleAuthorizeResult(resultCode, data);
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
		loginButtontw.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * With data present and RESULT_OK, it retries by running a new GetUserInfo task for the stored
	 * mEmail.
	 */
	private void handleAuthorizeResult(int resultCode, Intent data) {
		if (data == null) {

			FendaRaPlatform.Log( LoginNewUserActivity.this,
					"Unknown error, click the button again");
			return;
		}
		if (resultCode == RESULT_OK) {

			FendaRaPlatform.Log( LoginNewUserActivity.this,
					"Retrying");
			getTask(LoginNewUserActivity.this, mEmail, SCOPE).execute();
			return;
		}
		if (resultCode == RESULT_CANCELED) {

			FendaRaPlatform.Log( LoginNewUserActivity.this,
					"User rejected authorization.");
			return;
		}

		FendaRaPlatform.Log( LoginNewUserActivity.this,
				"Unknown error, click the button again");
	}

	/**
	 * The branches are separate ifs, but each compares against a distinct view id, so one click
	 * matches at most one. Every branch except customer service also requires
	 * FendaRaPlatform.isInit().
	 */
	@Override
	public void onClick(View v) {
		//to login
		if (v.getId() == login.getId()&&FendaRaPlatform.isInit()) {
			
			Intent intent = new Intent(LoginNewUserActivity.this,
					LoginByPActivity.class);
			startActivity(intent);
			// Finishes this screen after starting LoginByPActivity, so it is no longer in the back
			// stack.
			finishUi();
		}
		//quickStart
		if (v.getId() == quickstart.getId()&& FendaRaPlatform.isInit()) {

			mhandler.sendEmptyMessage(0);
		}
		
		//fendara service center , the email client
		if (v.getId() == customerService.getId()) {
			FendaRaGeneraryUsing.sendEmail(LoginNewUserActivity.this);

		}
		
		//fb third login
		if (v.getId() == fb.getId()&&FendaRaPlatform.isInit()) {
		
			// Starts the Facebook SDK's own login flow; its result comes back through
			// onActivityResult to callbackManager and then to the callbacks in callback().
			loginButtonfb.performClick();

		}
		//tw third login
		if (v.getId() == tw.getId()&&FendaRaPlatform.isInit()) {
		
			loginButtontw.performClick();

		}
		//gp third login
		if (v.getId() == gp.getId()&&FendaRaPlatform.isInit()) {
			
			int statusCode = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(this);
			if (statusCode == ConnectionResult.SUCCESS) {
				// Clearing mEmail forces the account picker on every Google click.
				mEmail = null;
				getUsername();
			} else {

				if (GooglePlayServicesUtil.isUserRecoverableError(statusCode)) {

					// Request code 0 matches none of the branches in onActivityResult.
					Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
							statusCode, this, 0);
					dialog.show();

				}

			}

		}

	}
	//gp
	private void getUsername() {
		// Without an account it opens the picker, whose result calls this method again with mEmail
		// set; with an account it runs the task only when a network is connected.
		if (mEmail == null) {
			pickUserAccount();
		} else {
			if (isDeviceOnline()) {

				getTask(this, mEmail, SCOPE).execute();
			} else {
				FendaRaGeneraryUsing
						.showToast(
								this,
								mContext.getString(R.string.Nonetworkconnectionavailable));
			}
		}
	}
	//gp
	private void pickUserAccount() {
		// Restricts the picker to Google accounts; with false for alwaysPromptForAccount, the
		// picker can skip itself when a single account exists.
		String[] accountTypes = new String[] { "com.google" };
		Intent intent = AccountPicker.newChooseAccountIntent(null, null,
				accountTypes, false, null, null, null, null);
		startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
	}
	//network status
	private boolean isDeviceOnline() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as offline.
		return (networkInfo != null && networkInfo.isConnected());
	}


	/**
	 * Posts to the UI thread because dialogs and activity starts must run there. Play-services
	 * errors show the error dialog, and auth errors launch their recovery intent; both use
	 * REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR, so a successful recovery leads to
	 * handleAuthorizeResult. Other exception types are ignored.
	 */
	public void handleException(final Exception e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (e instanceof GooglePlayServicesAvailabilityException) {
					int statusCode = ((GooglePlayServicesAvailabilityException) e)
							.getConnectionStatusCode();
					Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
							statusCode, LoginNewUserActivity.this,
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
	//gp 
	private AbstractGetUserInfoTask getTask(LoginNewUserActivity activity,
			String email, String scope) {
		// Returns a new task on every call because each caller runs execute() on the instance it
		// gets.
		return new GetUserInfo(activity, email, scope);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Resets the static value before the default back handling runs.
			floatinit = "";

			// super tracks the key, so its release finishes the activity through the default back
			// handling.
			return super.onKeyDown(keyCode, event);
		}

		else {

			return super.onKeyDown(keyCode, event);
		}
	}
	//notice ui
	private void screenshot() {

		// Builds a notice dialog that cannot be cancelled, so its confirm button is the only way
		// out; confirming captures the screen, dismisses the dialog and finishes the activity.
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(
				R.layout.fendara_notice,
				(ViewGroup) findViewById(R.id.joyfunnoticedialog));

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setView(layout);

		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();

		// The views are looked up after show(), once the dialog's content view is installed.
		noticeTitle = (TextView) dialog.findViewById(R.id.notice_title);
		noticeMessage = (TextView) dialog.findViewById(R.id.notice_message);
		btnNoticeEnter = (Button) dialog.findViewById(R.id.btnNoticeEnter);
		noticeTitle.setText(getResources().getString(
				ResourcesUtil.getStringId(this, "OTKGuestNoticeTitle")));
		String message =

		getResources().getString(
				ResourcesUtil.getStringId(this, "OTKGuestNoticeMessage"));
		// replaceAll treats its first argument as a regex, and "###" has no special meaning there.
		// For example, "Mail ###SUPPORT-EMAIL###, id ###UID###" with email a@b and uid 42 becomes
		// "Mail a@b, id 42".
		message = message.replaceAll("###SUPPORT-EMAIL###",
				JFConfigUtil.getConfig().getSupportEmail());
		String uid = (FendaRaGeneraryUsing
				.getLastLoginUid(LoginNewUserActivity.this));
		message = message.replaceAll("###UID###", uid);
		noticeMessage.setText(message);
		btnNoticeEnter.setText(getResources().getString(
				ResourcesUtil.getStringId(this, "OTKGuestNoticeConfirm")));
		btnNoticeEnter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				GlobalScreenshot screenshot = new GlobalScreenshot(LoginNewUserActivity.mContext);

				// Captures the dialog's root view before dismiss() removes it.
				screenshot.takeScreenshot(btnNoticeEnter.getRootView(),
						new Runnable() {
							@Override
							public void run() {
							}
						}, true, true);

				// Dismisses the dialog before finishing the activity, so it is not left attached
				// to a finishing window.
				dialog.dismiss();
				LoginNewUserActivity.finishUi();

			}

		});

	}

}
