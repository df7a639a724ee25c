package com.fendara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.vending.billing.InAppBillingServiceStandIn;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.fendara.example.ExampleGameActivity;
import com.fendara.example.ExampleRun;
import com.fendara.sdk.activity.AdPopupDialog;
import com.fendara.sdk.activity.LoginActivity;
import com.fendara.sdk.activity.LoginByPActivity;
import com.fendara.sdk.activity.LoginNewUserActivity;
import com.fendara.sdk.activity.LoginUserActivity;
import com.fendara.sdk.activity.PaymentCenterH5Activity;
import com.fendara.sdk.activity.SignUpActivity;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.platform.PayRequest;
import com.fendara.sdk.util.Constants;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.GooglepaymentApi;
import com.fendara.sdk.util.IabHelper;
import com.fendara.sdk.util.SharedPreferenceUtil;
import com.fendara.sdk.util.SimpleCrypto;
import com.fendara.sdk.widget.FendaRaFloatManager;
import com.fendara.sdkforh5.platform.FendaRaJSApi;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import wendu.webviewjavascriptbridge.WVJBWebView;

/** Issue 11: game logs, attribution, language, the H5 bridge and the lifecycle calls. */
@RunWith(RobolectricTestRunner.class)
public class LogsAndBridgeTest {

	/** The example game, logged in with quick start (a new guest). */
	static ExampleGameActivity loggedInGame() throws Exception {
		final ExampleGameActivity game = ExampleRun.startGame();
		ExampleRun.click(ExampleRun.open(LoginNewUserActivity.class), "quickstart");
		// The login result is set asynchronously after the server answers.
		ExampleRun.idleUntil(() -> game.loginResult != null);
		return game;
	}

	/** The example game as ExampleRun.startGame builds it, with its controller for the lifecycle. */
	static ActivityController<ExampleGameActivity> gameController() throws Exception {
		ExampleRun.server();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		return Robolectric.buildActivity(ExampleGameActivity.class).setup();
	}

	/** Waits for the action record (getclientlog, as the server decrypted it) of this event whose key has value. */
	static JSONObject record(String event, String key, String value) throws Exception {
		JSONObject[] found = new JSONObject[1];
		ExampleRun.idleUntil(() -> {
			for (String text : ExampleRun.server().getLogs("getclientlog")) {
				JSONObject r = new JSONObject(text);
				// Every poll rescans all logs, and the last matching record wins.
				if (r.optString("event").equals(event) && r.optString(key).equals(value)) found[0] = r;
			}
			return found[0] != null;
		});
		return found[0];
	}

	static String toast() {
		// The toast is posted to the main looper, so the looper is idled before the latest toast
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Idles the main looper, moving its clock on (Picasso answers with delayed messages), until cond holds. */
	static void idleAdvancingUntil(Callable<Boolean> cond) throws Exception {
		ExampleRun.idleUntil(() -> {
			// Each round moves the clock on 250 ms so that delayed messages come due; a plain idle
			// would only run messages that are already due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			return cond.call();
		});
	}

	/** A WVJBWebView hosted by the game with the SDK's handlers registered. */
	static WVJBWebView page(Activity game) {
		WVJBWebView web = new WVJBWebView(game);
		FendaRaJSApi.registerWebViewEvent(web, game, new Handler(Looper.getMainLooper()));
		return web;
	}

	/** Plays the page calling a Java handler, as the bridge script posts it. */
	static void pageCalls(WVJBWebView web, String name, String data, String callbackId) throws Exception {
		// Null data goes as JSON null. A callbackId is added only when the page expects an answer.
		JSONObject msg = new JSONObject().put("handlerName", name).put("data", data == null ? JSONObject.NULL : new JSONObject(data));
		if (callbackId != null) msg.put("callbackId", callbackId);
		web.postMessage(msg.toString());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the page to get a message whose key has value (responseId of an answer, or handlerName of a call). */
	static JSONObject pageGets(WVJBWebView web, String key, String value) throws Exception {
		JSONObject[] msg = new JSONObject[1];
		ExampleRun.idleUntil(() -> {
			String js = shadowOf(web).getLastEvaluatedJavascript();
			// The last evaluated script wraps the message in a call, so the JSON is taken from
			// between the first '(' and the last ')'; for f({"a":1}) this parses {"a":1}. A null
			// script means the page has been sent nothing yet.
			msg[0] = js == null ? null : new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
			return msg[0] != null && value.equals(msg[0].optString(key));
		});
		return msg[0];
	}

	static void sendReferrer(String referrer) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void levelCharacterAndOfflineRecordsReachTheServer() throws Exception {
		ExampleGameActivity game = loggedInGame();
		String uid = game.loginResult.getUserId();
		FendaRaPlatform.getInstance().recordlevel(game, "3", 5, "s-level", null);
		JSONObject level = record("levelup", "serverId", "s-level");
		assertEquals("3", level.getString("setp"));
		assertEquals(5, level.getInt("gameLevel"));
		// A null character reaches the server as the string "null".
		assertEquals("null", level.getString("character"));
		assertEquals(uid, level.getString("uid"));
		assertEquals(ExampleGameActivity.APP_ID, level.getString("gameId"));

		FendaRaPlatform.getInstance().loginGame(game, "1", 7, "s-enter", "hero");
		assertEquals("hero", record("character", "serverId", "s-enter").getString("character"));
		assertTrue(FendaRaPlatform.getLoginGame());
		// Entering the game sets the login-game flag and stores the server id.
		assertEquals("s-enter", FendaRaGeneraryUsing.getServerId(game));

		FendaRaPlatform.getInstance().offLine(game);
		record("offLine", "uid", uid);
	}

	@Test
	public void registerAndLoginSuccessRecordsGoOutAsTheCodeSendsThem() throws Exception {
		final ExampleGameActivity game = ExampleRun.startGame();
		ExampleRun.click(ExampleRun.open(LoginNewUserActivity.class), "login");
		ExampleRun.click(ExampleRun.open(LoginByPActivity.class), "loginbyemail");
		ExampleRun.click(ExampleRun.open(LoginActivity.class), "signup");
		SignUpActivity signUp = ExampleRun.open(SignUpActivity.class);
		((EditText) signUp.findViewById(R.id.email)).setText("records@example.com");
		((EditText) signUp.findViewById(R.id.uppassword)).setText("secret1");
		((EditText) signUp.findViewById(R.id.confirmpassword)).setText("secret1");
		((CheckBox) signUp.findViewById(R.id.checkBoxagree)).setChecked(true);
		ExampleRun.click(signUp, "signupbutton");
		ExampleRun.idleUntil(() -> game.loginResult != null);
		String uid = game.loginResult.getUserId();
		record("register", "uid", uid);

		ExampleRun.startGame();
		ExampleRun.click(ExampleRun.open(LoginUserActivity.class), "logoutbutton");
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the logout makes the next start show the new-user login screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnlogoutyes).performClick();
		final ExampleGameActivity again = ExampleRun.startGame();
		ExampleRun.click(ExampleRun.open(LoginNewUserActivity.class), "login");
		ExampleRun.click(ExampleRun.open(LoginByPActivity.class), "loginbyemail");
		LoginActivity login = ExampleRun.open(LoginActivity.class);
		((EditText) login.findViewById(R.id.email)).setText("records@example.com");
		((EditText) login.findViewById(R.id.password)).setText("secret1");
		ExampleRun.click(login, "loginbutton");
		ExampleRun.idleUntil(() -> again.loginResult != null);
		record("loginSuccess", "uid", uid);
	}

	@Test
	public void recordsCheckStepServerAndLoginFirst() throws Exception {
		ActivityController<ExampleGameActivity> controller = gameController();
		// The game is destroyed first so that no user is logged in. The checks below show that the
		// arguments are checked before the login: an empty step and a null server id fail with
		// their own messages.
		controller.pause().stop().destroy();
		ExampleGameActivity game = controller.get();
		FendaRaPlatform platform = FendaRaPlatform.getInstance();
		assertFalse(FendaRaPlatform.isLogined());
		platform.recordlevel(game, "", 1, "s-check", null);
		assertEquals("Step Error.", toast());
		platform.loginGame(game, "1", 1, null, null);
		assertEquals("ServerId Error.", toast());
		platform.recordlevel(game, "1", 1, "s-check", null);
		assertEquals("Please login first.", toast());
		platform.loginGame(game, "1", 1, "s-check", "hero");
		assertEquals("Please login first.", toast());
		// A refused loginGame leaves the stored server id empty.
		assertEquals("", FendaRaGeneraryUsing.getServerId(game));
	}

	@Test
	public void recordThatCannotBeSentWaitsInTheLogFileAndGoesOutAfterTheNext() throws Exception {
		ExampleGameActivity game = loggedInGame();
		File waiting = new File(game.getFilesDir(), "log" + File.separator + "action.log");
		ExampleRun.server().stop();
		try {
			FendaRaPlatform.getInstance().recordlevel(game, "4", 4, "s-wait", null);
			// With the server stopped the record cannot be sent, so it has to land in action.log.
			ExampleRun.idleUntil(() -> waiting.exists() && Files.readAllLines(waiting.toPath()).size() > 0);
		} finally {
			// The server is restarted in finally so that a failed wait does not leave it down for
			// the other tests.
			ExampleRun.server().start();
		}
		boolean kept = false;
		for (String line : Files.readAllLines(waiting.toPath())) {
			// Each line of the log file is encrypted on its own, so the lines are decrypted one at
			// a time.
			kept |= SimpleCrypto.getInstance().decrypt(line).contains("\"serverId\":\"s-wait\"");
		}
		assertTrue(kept);
		FendaRaPlatform.getInstance().recordlevel(game, "5", 5, "s-sent", null);
		record("levelup", "serverId", "s-sent");
		// The waiting record goes out only after the next record is sent, and the file is deleted
		// then.
		record("levelup", "serverId", "s-wait");
		ExampleRun.idleUntil(() -> !waiting.exists());
	}

	@Test
	public void uncaughtExceptionIsSentAsCrashLogThenHandedOn() throws Exception {
		List<Throwable> handedOn = Collections.synchronizedList(new ArrayList<Throwable>());
		// This handler is set before the game starts, so the SDK's handler has it to hand the
		// exception on to. The handedOn assertion checks that hand-off.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		ExampleRun.startGame();
		ExampleRun.idleUntil(() -> FendaRaPlatform.isInit());
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("crash-in-game");
		});
		crashing.start();
		// Joining ensures that the uncaught handler has run before anything is asserted.
		crashing.join();
		assertTrue(handedOn.toString(), handedOn.toString().contains("crash-in-game"));
		ExampleRun.idleUntil(() -> !ExampleRun.server().getLogs("getclienterrorlog").isEmpty());
		String trace = "";
		for (String text : ExampleRun.server().getLogs("getclienterrorlog")) {
			if (text.contains("crash-in-game")) trace = text;
		}
		// The crash log is the stack trace text: "type: message", then a line starting with a tab
		// and "at ".
		assertTrue(trace, trace.startsWith("java.lang.IllegalStateException: crash-in-game\n\tat "));
	}

	@Test
	public void referrerAndAppsFlyerSourceRideOnTheRecords() throws Exception {
		Map<String, String> facebookAd = new HashMap<String, String>();
		facebookAd.put("af_status", "Non-organic");
		facebookAd.put("media_source", "Facebook Ads");
		facebookAd.put("campaign", "spring");
		facebookAd.put("adset_id", "set1");
		facebookAd.put("ad_id", "ad1");
		facebookAd.put("af_siteid", "unused");
		facebookAd.put("click_time", "2026-03-01");
		AppsFlyerLib.setConversionData(facebookAd);
		try {
			sendReferrer("utm_source=attribution");
			ExampleGameActivity game = ExampleRun.startGame();
			JSONObject install = record("install", "referrer", "utm_source=attribution");
			// For Facebook Ads, site_id comes from adset_id and subject from ad_id, and af_siteid
			// is ignored. Other fields map straight: campaign spring, clickTime from click_time.
			assertEquals("media_source=Facebook Ads&campaign=spring&site_id=set1&subject=ad1&clickTime=2026-03-01", install.getString("appsflyersource"));
			// The install record is sent before any login, so its uid is empty.
			assertEquals("", install.getString("uid"));

			Map<String, String> otherAd = new HashMap<String, String>(facebookAd);
			otherAd.put("media_source", "googleadwords_int");
			otherAd.put("af_sub1", "sub9");
			AppsFlyerLib.setConversionData(otherAd);
			Application app = RuntimeEnvironment.getApplication();
			FendaRaPlatform.startAF(app, "dev-key");
			shadowOf(Looper.getMainLooper()).idle();
			FendaRaPlatform.getInstance().offLine(game);
			// For a source other than Facebook Ads, site_id comes from af_siteid ("unused") and
			// subject from af_sub1 ("sub9"). The stored referrer still rides along.
			JSONObject offLine = record("offLine", "appsflyersource", "media_source=googleadwords_int&campaign=spring&site_id=unused&subject=sub9&clickTime=2026-03-01");
			assertEquals("utm_source=attribution", offLine.getString("referrer"));

			AppsFlyerLib.setConversionData(null);
			FendaRaPlatform.startAF(app, "dev-key");
			shadowOf(Looper.getMainLooper()).idle();
			// Null conversion data stores an empty source. The "null" default would show only if
			// nothing were stored.
			assertEquals("", SharedPreferenceUtil.getPrefString(app, Constants.PLATFORM_APPSFLYERSOURCE, "null"));
		} finally {
			AppsFlyerLib.setConversionData(null);
		}
	}

	/** A referrer broadcast without extras changes nothing; one with a null extra beside the referrer still stores it. */
	@Test
	public void referrerBroadcastsWithoutExtrasOrWithANullExtra() throws Exception {
		sendReferrer("utm_source=first");
		// A broadcast without extras must leave the stored referrer as it was.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
		shadowOf(Looper.getMainLooper()).idle();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("utm_content", (String) null).putExtra("referrer", "utm_source=second"));
		shadowOf(Looper.getMainLooper()).idle();
		ExampleRun.startGame();
		// The later referrer replaces the first one.
		record("install", "referrer", "utm_source=second");
	}

	@Test
	public void changedLanguageShowsOnTheScreensAfterTheNextInitWithEnglishFallback() throws Exception {
		ExampleGameActivity game = ExampleRun.startGame();
		assertEquals("en", game.getResources().getConfiguration().locale.getLanguage());
		// Each case holds the code passed in, the expected locale language and the quick start
		// label. "tw" gives "zh", and the unknown "pt" falls back to "en".
		String[][] cases = { { "de", "de", "Als Gast spielen" }, { "tw", "zh", "以訪客身分遊玩" }, { "pt", "en", "Play as guest" } };
		for (String[] c : cases) {
			FendaRaPlatform.getInstance().changeSdkLan(game, c[0]);
			// A new language takes effect only at the next init.
			game = ExampleRun.startGame();
			assertEquals(c[1], game.getResources().getConfiguration().locale.getLanguage());
			// The login URL carries the same language in its lang parameter.
			assertTrue(FendaRaApi.prepareUrl(Constants.URL_LOGIN).endsWith("/acc/login?lang=" + c[1]));
			assertEquals(c[2], ((android.widget.Button) ExampleRun.open(LoginNewUserActivity.class).findViewById(R.id.quickstart)).getText().toString());
		}

		// A toast of the SDK's in the chosen language.
		FendaRaPlatform.getInstance().changeSdkLan(game, "de");
		ExampleRun.startGame();
		ExampleRun.click(ExampleRun.open(LoginNewUserActivity.class), "login");
		ExampleRun.click(ExampleRun.open(LoginByPActivity.class), "loginbyemail");
		// Logging in with an empty email gives the SDK's toast in the chosen language.
		ExampleRun.click(ExampleRun.open(LoginActivity.class), "loginbutton");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Bitte geben Sie Ihre E-Mail-Adresse ein.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pageLogsInSendsRecordsAndInitsItsGame() throws Exception {
		sendReferrer("utm_source=h5");
		ExampleGameActivity game = ExampleRun.startGame();
		ExampleRun.open(LoginNewUserActivity.class);
		WVJBWebView web = page(game);
		// After showSDKView, the login result reaches the page as a call to its login handler.
		pageCalls(web, "showSDKView", null, null);
		ExampleRun.click(ExampleRun.open(LoginNewUserActivity.class), "quickstart");
		JSONObject login = new JSONObject(pageGets(web, "handlerName", "login").getString("data"));
		String uid = login.getString("userId");
		assertFalse(login.getString("token").isEmpty());

		pageCalls(web, "enterGameLog", "{\"step\":\"1\",\"level\":2,\"serverId\":\"s-h5\",\"character\":\"mage\"}", null);
		assertEquals(uid, record("character", "serverId", "s-h5").getString("uid"));
		pageCalls(web, "recordLevelLog", "{\"step\":\"2\",\"level\":3,\"serverId\":\"s-h5\"}", null);
		assertEquals(3, record("levelup", "serverId", "s-h5").getInt("gameLevel"));

		pageCalls(web, "initSDK", "{\"appId\":\"2002\"}", "init1");
		assertEquals("init success!", pageGets(web, "responseId", "init1").getString("responseData"));
		// The stored referrer goes out with the install record of the first page init only. The
		// second init, for 2003, sends an empty referrer.
		assertEquals("utm_source=h5", record("install", "gameId", "2002").getString("referrer"));
		assertEquals(uid, record("register", "gameId", "2002").getString("uid"));
		pageCalls(web, "initSDK", "{\"appId\":\"2003\"}", "init2");
		assertEquals("", record("install", "gameId", "2003").getString("referrer"));
		record("register", "gameId", "2003");
	}

	@Test
	public void pagePaysShowsAdsOpensBrowserAndEmailAndShares() throws Exception {
		ExampleGameActivity game = loggedInGame();
		WVJBWebView web = page(game);
		// Ads can show only once the ad config has been fetched.
		ExampleRun.idleUntil(() -> !FendaRaGeneraryUsing.getAdvConfig(game).isEmpty());
		ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
		int before = windows.getViews().size();
		pageCalls(web, "showTextAd", "{}", null);
		// The text ad is added straight to the window manager as one view.
		assertEquals(before + 1, windows.getViews().size());
		pageCalls(web, "showPopupAd", "{}", null);
		idleAdvancingUntil(() -> ShadowDialog.getLatestDialog() instanceof AdPopupDialog && ShadowDialog.getLatestDialog().isShowing());

		pageCalls(web, "payWithOrder", "{\"serverId\":\"s1\",\"cpOrderId\":\"cp-h5\",\"gameGoodsId\":\"gems\",\"goodsName\":\"Gems\","
				+ "\"goodsNum\":1,\"goodsPrice\":0.99,\"goodsAmount\":0.99}", "pay1");
		PaymentCenterH5Activity payCenter = ExampleRun.open(PaymentCenterH5Activity.class);
		assertTrue(payCenter.getIntent().getStringExtra("jsonString").contains("\"cpOrderId\":\"cp-h5\""));
		payCenter.findViewById(R.id.close).performClick();
		// Closing the pay center answers the page's pay callback with the cancel text.
		assertEquals("支付取消----", pageGets(web, "responseId", "pay1").getString("responseData"));

		Application app = RuntimeEnvironment.getApplication();
		pageCalls(web, "openBrowser", "{\"url\":\"http://localhost:18765/forum\"}", null);
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://localhost:18765/forum", browser.getDataString());
		pageCalls(web, "openEmail", "{\"email\":\"support@example.com\",\"subject\":\"Help\"}", null);
		Intent email = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto:support@example.com", email.getDataString());
		assertEquals("Help", email.getStringExtra(Intent.EXTRA_SUBJECT));
		pageCalls(web, "shareFacebook", "{}", null);
	}

	/** A page asking for a browser with an empty address, or for a mail app on a device with none, leaves the game running. */
	@Test
	public void pageOpeningWhatNoAppHandlesKeepsTheGame() throws Exception {
		ExampleGameActivity game = loggedInGame();
		WVJBWebView web = page(game);
		// With activity checking on, starting an activity that nothing resolves throws. The game
		// must survive this for both calls.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		pageCalls(web, "openBrowser", "{\"url\":\"\"}", null);
		pageCalls(web, "openEmail", "{\"email\":\"support@example.com\",\"subject\":\"Help\"}", null);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(game.isFinishing());
	}

	@Test
	public void pageGetsTheFriendsJobsAnswers() throws Exception {
		ExampleGameActivity game = loggedInGame();
		WVJBWebView web = page(game);
		pageCalls(web, "getAllFriends", "{}", "f1");
		JSONObject notBound = new JSONObject(pageGets(web, "responseId", "f1").getString("responseData"));
		// Without a Facebook account, friend calls answer errorCode 1.
		assertEquals(1, notBound.getInt("errorCode"));
		assertEquals("Not Bind Fb", notBound.getString("errorMessage"));

		LoginManager.setLocalAccount("fb-h5", "H5 Player", "tok-h5", Collections.singletonMap("fb-pal", "Pal"));
		try {
			pageCalls(web, "getInvitableFBFriends", "{}", "f2");
			JSONObject invitable = new JSONObject(pageGets(web, "responseId", "f2").getString("responseData"));
			assertEquals(0, invitable.getInt("errorCode"));
			assertEquals("fb-pal", invitable.getJSONObject("friendList").getJSONArray("100000").getJSONObject(0).getString("thid"));

			pageCalls(web, "inviteFBFriend", "{\"title\":\"Join\",\"message\":\"Play with me\",\"fbTokens\":\"fb-pal\"}", "f3");
			assertEquals("invite success", pageGets(web, "responseId", "f3").getString("responseData"));
			// The invitation reaches the server with the inviter's user id.
			ExampleRun.idleUntil(() -> ExampleRun.server().getInvitations().containsValue(game.loginResult.getUserId()));

			pageCalls(web, "getAllFriends", "{}", "f4");
			assertEquals(0, new JSONObject(pageGets(web, "responseId", "f4").getString("responseData")).getInt("errorCode"));
		} finally {
			LoginManager.clearLocalAccount();
		}
	}

	@Test
	public void lifecycleCallsShowTheButtonHandResultsOnAndReleaseOnDestroy() throws Exception {
		ActivityController<ExampleGameActivity> controller = gameController();
		ExampleGameActivity game = controller.get();
		LoginManager.setLocalAccount("fb-life", "Life Player", "tok-life", null);
		try {
			ExampleRun.click(ExampleRun.open(LoginNewUserActivity.class), "fb");
			ExampleRun.idleUntil(() -> game.loginResult != null);
			assertNotNull(AccessToken.getCurrentAccessToken());
			// The float button is shown on resume and hidden on pause.
			controller.pause().resume();
			assertTrue(FendaRaFloatManager.btn_floatView.isShown());
			controller.pause();
			assertFalse(FendaRaFloatManager.btn_floatView.isShown());
			controller.resume();

			ExampleRun.server().setUseOfficialPayment(true);
			PayRequest request = new PayRequest();
			request.setServerId("s1");
			request.setCpOrderId("cp-life");
			request.setGameGoodsId("gems");
			request.setGoodsName("Gems");
			request.setGoodsNum(1);
			request.setGoodsPrice(0.99f);
			request.setGoodsAmount(0.99f);
			FendaRaPlatform.getInstance().doPay(game, request, new FendaRaPlatform.IPayResult() {
				public void onPayFaile(String error) {
				}

				public void onPayCancel() {
				}

				public void onFinish() {
				}
			});
			PaymentCenterH5Activity payCenter = ExampleRun.open(PaymentCenterH5Activity.class);
			payCenter.findViewById(R.id.confirmpay).performClick();
			// Confirming starts the Play buy flow through an intent sender, and the test waits
			// until it is launched.
			ExampleRun.idleUntil(() -> shadowOf(payCenter).getLastIntentSenderRequest() != null);
			IabHelper helper = GooglepaymentApi.mHelper;
			assertTrue(helper.isAsyncInProgress());
			InAppBillingServiceStandIn.BuyFlowResult play = InAppBillingServiceStandIn.finishBuyFlow();
			// The result is delivered to the game's onActivityResult, not to the pay center's. The
			// SDK's lifecycle call there hands it on and ends the async operation.
			shadowOf(game).callOnActivityResult(shadowOf(payCenter).getLastIntentSenderRequest().requestCode, play.resultCode, play.data);
			assertFalse(helper.isAsyncInProgress());

			// Destroying the game logs out of Facebook, releases the billing helper and clears the
			// login.
			controller.pause().stop().destroy();
			assertNull(AccessToken.getCurrentAccessToken());
			assertNull(GooglepaymentApi.mHelper);
			assertFalse(FendaRaPlatform.isLogined());
		} finally {
			ExampleRun.server().setUseOfficialPayment(false);
			LoginManager.clearLocalAccount();
		}
	}
}
