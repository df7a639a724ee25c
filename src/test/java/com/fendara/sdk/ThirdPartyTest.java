package com.fendara.sdk;

import static com.fendara.example.ExampleRun.click;
import static com.fendara.example.ExampleRun.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.fendara.example.ExampleGameActivity;
import com.fendara.example.ExampleRun;
import com.fendara.sdk.activity.LoginGuestActivity;
import com.fendara.sdk.activity.LoginNewUserActivity;
import com.fendara.sdk.activity.LoginUserActivity;
import com.fendara.sdk.bean.JFLoginResult;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.ResourcesUtil;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.AccountPickerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Third-party sign-in (Facebook, Google, Twitter), binding and the Facebook friends, from the example
 * game through the SDK's screens, the sign-in stand-ins and the platform server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyTest {

	/** FendaRaApi.loginResult as a process starts with it, read before the first test signs in. */
	private static Object startLoginResult;
	private static boolean started;

	private final Context app = RuntimeEnvironment.getApplication();
	private ExampleGameActivity game;

	@Before
	public void noSignedInAccounts() throws Exception {
		if (!started) {
			started = true;
			startLoginResult = loginResultField().get(null);
		}
		LoginManager.clearLocalAccount();
		TwitterLoginButton.clearLocalAccount();
		GoogleAuthUtil.clearLocalAccount();
	}

	@Test
	public void facebookLoginCreatesFindsAndReturnsUser() throws Exception {
		LoginManager.setLocalAccount("fb-ann", "Ann", "fb-token-ann", null);
		String userId = returningUser("fb");
		// The game starts again: the returning user enters through LoginUserActivity.
		startGame();
		LoginUserActivity screen = ExampleRun.open(LoginUserActivity.class);
		click(screen, "entergamebutton");
		assertEquals(userId, loggedIn().getUserId());
		assertEquals("fb-ann", third(game.loginResult.getThird(), "100000"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void googleAndTwitterLoginsCreateUsers() throws Exception {
		GoogleAuthUtil.setLocalAccount("bob@gmail.example", "Bob", "gp-bob", "gp-token-bob");
		startGame();
		LoginNewUserActivity screen = ExampleRun.open(LoginNewUserActivity.class);
		click(screen, "gp");
		pickGoogleAccount(screen);
		assertEquals("gp-bob", third(loggedIn().getThird(), "100001"));

		freshInstall();
		TwitterLoginButton.setLocalAccount(4242L, "carl", "tw-token-carl", "tw-secret-carl");
		startGame();
		click(ExampleRun.open(LoginNewUserActivity.class), "tw");
		assertEquals("4242", third(loggedIn().getThird(), "100002"));
	}

	@Test
	public void guestBindsAllThreeBeforeAnyLoginInTheProcess() throws Exception {
		startGame();
		click(ExampleRun.open(LoginNewUserActivity.class), "quickstart");
		loggedIn();
		newProcess();
		startGame();
		ActivityController<LoginGuestActivity> guest = screen(LoginGuestActivity.class);
		assertTrue(visible(guest.get(), "bindthirrdbutton"));

		LoginManager.setLocalAccount("fb-dora", "Dora", "fb-token-dora", null);
		bind(guest, "fb");
		assertTrue(FendaRaGeneraryUsing.getBindFB(app));
		assertEquals("fb-dora", FendaRaGeneraryUsing.getFBID(app));
		assertFalse(visible(guest.get(), "buttonfacebook"));
		assertTrue(visible(guest.get(), "buttontgoogle") && visible(guest.get(), "buttontwitter"));

		GoogleAuthUtil.setLocalAccount("dora@gmail.example", "Dora", "gp-dora", "gp-token-dora");
		LoginGuestActivity before = guest.get();
		click(before, "buttontgoogle");
		pickGoogleAccount(before);
		recreated(guest, before);
		assertTrue(FendaRaGeneraryUsing.getBindGP(app));
		assertFalse(visible(guest.get(), "buttontgoogle"));

		TwitterLoginButton.setLocalAccount(77L, "dora", "tw-token-dora", "tw-secret-dora");
		bind(guest, "buttontwitter");
		assertTrue(FendaRaGeneraryUsing.getBindTW(app));
		assertFalse(visible(guest.get(), "bindthirrdtextview"));

		JsonObject third = serverUser().getAsJsonObject("third");
		assertEquals("fb-dora", third.getAsJsonObject("100000").get("thirdparty_uid").getAsString());
		assertEquals("gp-dora", third.getAsJsonObject("100001").get("thirdparty_uid").getAsString());
		assertEquals("77", third.getAsJsonObject("100002").get("thirdparty_uid").getAsString());
	}

	@Test
	public void userBindsFacebookAndGoogleBeforeAnyLoginInTheProcess() throws Exception {
		TwitterLoginButton.setLocalAccount(88L, "erin", "tw-token-erin", "tw-secret-erin");
		returningUser("tw");
		newProcess();
		startGame();
		ActivityController<LoginUserActivity> user = screen(LoginUserActivity.class);
		assertTrue(visible(user.get(), "buttonfacebook") && visible(user.get(), "buttontgoogle"));

		LoginManager.setLocalAccount("fb-erin", "Erin", "fb-token-erin", null);
		bind(user, "buttonfacebook");
		assertEquals("fb-erin", FendaRaGeneraryUsing.getFBID(app));
		assertFalse(visible(user.get(), "buttonfacebook"));

		GoogleAuthUtil.setLocalAccount("erin@gmail.example", "Erin", "gp-erin", "gp-token-erin");
		LoginUserActivity before = user.get();
		click(before, "buttontgoogle");
		pickGoogleAccount(before);
		recreated(user, before);
		assertTrue(FendaRaGeneraryUsing.getBindGP(app) && FendaRaGeneraryUsing.getBindFB(app));
		assertFalse(visible(user.get(), "bindthirrdtextview"));
		assertEquals("gp-erin", third(serverUser().get("third").toString(), "100001"));
	}

	@Test
	public void friendsAreTheBoundAccountsFriendsWhoPlay() throws Exception {
		startGame();
		LoginNewUserActivity screen = ExampleRun.open(LoginNewUserActivity.class);
		JsonObject unbound = answer(cb -> FendaRaPlatform.getInstance().friends(game, cb));
		assertEquals(1, unbound.get("errorCode").getAsInt());

		LoginManager.setLocalAccount("fb-fay", "Fay", "fb-token-fay", null);
		click(screen, "fb");
		String fayId = loggedIn().getUserId();

		freshInstall();
		Map<String, String> friends = new LinkedHashMap<String, String>();
		friends.put("fb-fay", "Fay");
		friends.put("fb-gus", "Gus");
		LoginManager.clearLocalAccount();
		LoginManager.setLocalAccount("fb-hal", "Hal", "fb-token-hal", friends);
		startGame();
		click(ExampleRun.open(LoginNewUserActivity.class), "fb");
		loggedIn();
		JsonObject answer = answer(cb -> FendaRaPlatform.getInstance().friends(game, cb));
		assertEquals(0, answer.get("errorCode").getAsInt());
		JsonArray list = answer.getAsJsonObject("friendList").getAsJsonArray("100000");
		assertEquals(1, list.size());
		JsonObject fay = list.get(0).getAsJsonObject();
		assertEquals("fb-fay", fay.get("thid").getAsString());
		assertEquals("Fay", fay.get("name").getAsString());
		assertEquals(fayId, fay.get("uid").getAsString());

		// Bound, but the Facebook token is gone: a sign-in runs again and the friends follow.
		LoginManager.getInstance().logOut();
		answer = answer(cb -> FendaRaPlatform.getInstance().friends(game, cb));
		assertEquals(fayId, answer.getAsJsonObject("friendList").getAsJsonArray("100000").get(0).getAsJsonObject().get("uid").getAsString());
	}

	@Test
	public void invitableFriendsSignInAndBindFirst() throws Exception {
		startGame();
		click(ExampleRun.open(LoginNewUserActivity.class), "quickstart");
		loggedIn();
		LoginManager.setLocalAccount("fb-ida", "Ida", "fb-token-ida", Collections.singletonMap("fb-jon", "Jon"));
		JsonObject answer = answer(cb -> FendaRaPlatform.getInstance().invitableFBFriends(game, cb));
		assertEquals("fb-jon", answer.getAsJsonObject("friendList").getAsJsonArray("100000").get(0).getAsJsonObject().get("thid").getAsString());
		assertEquals("fb-ida", FendaRaGeneraryUsing.getFBID(app));
		assertEquals("fb-ida", third(serverUser().get("third").toString(), "100000"));

		// Bound, but the Facebook token is gone: a sign-in runs again and the list follows.
		LoginManager.getInstance().logOut();
		answer = answer(cb -> FendaRaPlatform.getInstance().invitableFBFriends(game, cb));
		assertEquals("Jon", answer.getAsJsonObject("friendList").getAsJsonArray("100000").get(0).getAsJsonObject().get("name").getAsString());
	}

	@Test
	public void inviteSendsRequestAndServerRecordsIt() throws Exception {
		LoginManager.setLocalAccount("fb-kim", "Kim", "fb-token-kim", Collections.singletonMap("fb-lou", "Lou"));
		startGame();
		click(ExampleRun.open(LoginNewUserActivity.class), "fb");
		String userId = loggedIn().getUserId();
		AtomicReference<String> answer = new AtomicReference<String>();
		FendaRaPlatform.getInstance().inviteFaceBook(game, "Join", "Play with me", "fb-lou", answer::set);
		idleUntil(() -> answer.get() != null && ExampleRun.server().getInvitations().containsValue(userId));
		assertEquals("invite success", answer.get());
		String requestId = null;
		for (Map.Entry<String, String> invitation : ExampleRun.server().getInvitations().entrySet()) {
			assertTrue(!invitation.getValue().equals(userId) || invitation.getKey().startsWith("fb-kim_"));
			requestId = invitation.getValue().equals(userId) ? invitation.getKey() : requestId;
		}

		// Lou opens the game from the request on a device of her own and signs in with Facebook.
		freshInstall();
		LoginManager.getInstance().logOut();
		LoginManager.setLocalAccount("fb-lou", "Lou", "fb-token-lou", null);
		game = Robolectric.buildActivity(ExampleGameActivity.class, new Intent(app, ExampleGameActivity.class).putExtra("request_id", requestId)).setup().get();
		click(ExampleRun.open(LoginNewUserActivity.class), "fb");
		assertEquals("fb-lou", third(loggedIn().getThird(), "100000"));
		assertEquals(userId, serverUser().get("invitationFromUid").getAsString());
	}

	@Test
	public void facebookAccountNotMatchingTheStoredOneIsRefused() throws Exception {
		LoginManager.setLocalAccount("fb-max", "Max", "fb-token-max", null);
		startGame();
		click(ExampleRun.open(LoginNewUserActivity.class), "fb");
		loggedIn();
		LoginManager.getInstance().logOut();
		LoginManager.setLocalAccount("fb-ned", "Ned", "fb-token-ned", null);
		AtomicReference<String> answer = new AtomicReference<String>();
		FendaRaPlatform.getInstance().invitableFBFriends(game, answer::set);
		idleUntil(() -> app.getString(R.string.OTKFBAcountNotMatch).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(AccessToken.getCurrentAccessToken());
		assertNull(answer.get());
		assertEquals("fb-max", FendaRaGeneraryUsing.getFBID(app));
		assertEquals("fb-max", third(serverUser().get("third").toString(), "100000"));
	}

	@Test
	public void cancelledSignInsChangeNothing() throws Exception {
		startGame();
		LoginNewUserActivity screen = ExampleRun.open(LoginNewUserActivity.class);
		click(screen, "fb");
		click(screen, "tw");
		click(screen, "gp");
		pickGoogleAccount(screen);
		idleUntil(() -> true); // the Facebook and Twitter answers arrive on the main looper
		assertNull(game.loginResult);
		assertFalse(screen.isFinishing());
		assertEquals("", FendaRaGeneraryUsing.getLastLoginUid(app));
		// The screen still signs in once an account is there.
		TwitterLoginButton.setLocalAccount(99L, "olga", "tw-token-olga", "tw-secret-olga");
		click(screen, "tw");
		assertEquals("99", third(loggedIn().getThird(), "100002"));
	}

	/*------------------------------------------------------------------ helpers */

	/**
	 * Signs in on LoginNewUserActivity with the given button; the player adds an e-mail address on the
	 * website; on a fresh install the same sign-in finds that user, now with an e-mail (not a guest).
	 */
	private String returningUser(String button) throws Exception {
		startGame();
		click(ExampleRun.open(LoginNewUserActivity.class), button);
		String userId = loggedIn().getUserId();
		JsonObject added = post("haddinfo", "userId=" + userId + "&token=" + game.loginResult.getToken() + "&email=" + userId + "@mail.example");
		assertEquals("0", added.get("errorCode").getAsString());
		freshInstall();
		startGame();
		click(ExampleRun.open(LoginNewUserActivity.class), button);
		assertEquals(userId, loggedIn().getUserId());
		assertFalse(FendaRaGeneraryUsing.getGuestFlag(app));
		return userId;
	}

	private void startGame() throws Exception {
		game = ExampleRun.startGame();
	}

	private JFLoginResult loggedIn() throws Exception {
		idleUntil(() -> game.loginResult != null);
		return game.loginResult;
	}

	/** A new process of the game: the SDK's in-memory login result is again the one a process starts with. */
	private static void newProcess() throws Exception {
		loginResultField().set(null, startLoginResult == null ? null : startLoginResult.getClass().newInstance());
	}

	private static Field loginResultField() throws Exception {
		Field loginResult = FendaRaApi.class.getDeclaredField("loginResult");
		loginResult.setAccessible(true);
		return loginResult;
	}

	/** The game installed anew: the SDK's stored data is gone (the server keeps its users). */
	private void freshInstall() {
		app.getSharedPreferences("FendaRaSdkInfo", Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** Like ExampleRun.open, keeping the controller, so that a recreated screen can be followed. */
	private static <T extends Activity> ActivityController<T> screen(Class<T> type) throws Exception {
		AtomicReference<Intent> next = new AtomicReference<Intent>();
		idleUntil(() -> {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
				intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			next.set(intent);
			return intent != null;
		});
		return Robolectric.buildActivity(type, next.get()).setup();
	}

	/** Clicks a bind button; the screen is recreated when the binding succeeds. */
	private static <T extends Activity> void bind(ActivityController<T> screen, String button) throws Exception {
		T before = screen.get();
		click(before, button);
		recreated(screen, before);
	}

	private static <T extends Activity> void recreated(ActivityController<T> screen, T before) throws Exception {
		idleUntil(() -> screen.get() != before);
	}

	/** Completes the account picker that the screen started, as Android would. */
	private static void pickGoogleAccount(Activity screen) {
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		Activity picker = Robolectric.buildActivity(AccountPickerActivity.class, pick.intent).setup().get();
		shadowOf(screen).callOnActivityResult(pick.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static boolean visible(Activity screen, String viewName) {
		return screen.findViewById(ResourcesUtil.getViewID(screen, viewName)).getVisibility() == View.VISIBLE;
	}

	/** The third-party user id bound under a channel in a "third" JSON text. */
	private static String third(String third, String channel) {
		return JsonParser.parseString(third).getAsJsonObject().getAsJsonObject(channel).get("thirdparty_uid").getAsString();
	}

	interface Call {
		void run(FendaRaPlatform.IRequestResult callback) throws Exception;
	}

	/** The JSON that an SDK call answers through its callback (possibly from another thread). */
	private static JsonObject answer(Call call) throws Exception {
		AtomicReference<String> answer = new AtomicReference<String>();
		call.run(answer::set);
		idleUntil(() -> answer.get() != null);
		return JsonParser.parseString(answer.get()).getAsJsonObject();
	}

	/** The server's account of the stored user (its quicklogin answer). */
	private JsonObject serverUser() throws Exception {
		return post("quicklogin", "userId=" + FendaRaGeneraryUsing.getLastLoginUid(app) + "&token=" + FendaRaGeneraryUsing.getLastLoginToken(app));
	}

	private static JsonObject post(String endpoint, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(ExampleRun.server().getBaseUrl() + "/acc/" + endpoint).openConnection();
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
		return JsonParser.parseString(in.next()).getAsJsonObject();
	}
}
