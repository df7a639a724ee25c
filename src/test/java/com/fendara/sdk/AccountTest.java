package com.fendara.sdk;

import static com.fendara.example.ExampleRun.click;
import static com.fendara.example.ExampleRun.idleUntil;
import static com.fendara.example.ExampleRun.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fendara.example.ExampleGameActivity;
import com.fendara.example.ExampleRun;
import com.fendara.sdk.activity.LoginActivity;
import com.fendara.sdk.activity.LoginNewUserActivity;
import com.fendara.sdk.activity.SignUpActivity;
import com.fendara.sdk.bean.FendaRaInitInfo;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.ResourcesUtil;
import com.fendara.sdk.util.SharedPreferenceUtil;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Init, the login entry and the email and guest accounts, from the example game. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Idles the main looper first, so a toast posted by a callback is shown before it is read.
	 * Null when no toast was shown.
	 */
	static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	static void type(Activity screen, String viewName, String text) {
		((EditText) screen.findViewById(ResourcesUtil.getViewID(screen, viewName))).setText(text);
	}

	/**
	 * Sign-up, reset and bind screens refuse to go on until this box is checked (see
	 * signUpAndLoginScreensCheckTheirFields).
	 */
	static void check(Activity screen, String viewName) {
		((CheckBox) screen.findViewById(ResourcesUtil.getViewID(screen, viewName))).setChecked(true);
	}

	/**
	 * Callers clear game.loginResult before a new login, so a result left from an earlier login
	 * cannot end the wait.
	 */
	static void awaitLogin(final ExampleGameActivity game) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return game.loginResult != null;
			}
		});
	}

	/** Signs up an email account from the first login screen; the game ends logged in. */
	static ExampleGameActivity signUp(String email, String password) throws Exception {
		ExampleGameActivity game = ExampleRun.startGame();
		click(open(LoginNewUserActivity.class), "login");
		click(open(com.fendara.sdk.activity.LoginByPActivity.class), "loginbyemail");
		click(open(LoginActivity.class), "signup");
		SignUpActivity signUp = open(SignUpActivity.class);
		type(signUp, "email", email);
		type(signUp, "uppassword", password);
		type(signUp, "confirmpassword", password);
		check(signUp, "checkBoxagree");
		click(signUp, "signupbutton");
		awaitLogin(game);
		return game;
	}

	@Test
	public void initFetchesTheConfigAndAnswers() throws Exception {
		ExampleRun.startGame();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return FendaRaPlatform.isInit();
			}
		});
		// The seed comes from the test server's config, so this shows that init stored it for
		// SimpleCrypto.
		assertEquals(ExampleRun.server().getSeed(), com.fendara.sdk.util.SimpleCrypto.SEED_16_CHARACTER);
		// Only the prefix is checked. Port 18765 is the test server's.
		assertTrue(com.fendara.sdk.util.JFConfigUtil.getConfig().getFendaraAccUrl().startsWith("http://localhost:18765/acc"));
	}

	@Test
	public void quickStartLogsInAGuestAndSavesTheNotice() throws Exception {
		ExampleGameActivity game = ExampleRun.startGame();
		LoginNewUserActivity first = open(LoginNewUserActivity.class);
		click(first, "quickstart");
		awaitLogin(game);
		assertTrue(FendaRaGeneraryUsing.getGuestFlag(game));
		assertEquals(game.loginResult.getUserId(), FendaRaGeneraryUsing.getLastLoginUid(game));
		android.app.AlertDialog notice = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		// Entering from the notice saves one .png under the public Pictures folder, and the wait
		// below is for exactly one file there.
		notice.findViewById(R.id.btnNoticeEnter).performClick();
		final java.io.File pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				String[] saved = pictures.list();
				return saved != null && saved.length == 1 && saved[0].endsWith(".png");
			}
		});
		assertTrue(first.isFinishing());
	}

	/** The back key closes the first login screen. */
	@Test
	public void backKeyLeavesTheFirstLoginScreen() throws Exception {
		ExampleRun.startGame();
		LoginNewUserActivity first = open(LoginNewUserActivity.class);
		// A back press is a down followed by an up. The Activity's default back handling acts on
		// the up.
		first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(first.isFinishing());
	}

	@Test
	public void emailSignUpAndLogin() throws Exception {
		ExampleGameActivity game = signUp("ann@example.com", "secret12");
		assertEquals("ann@example.com", game.loginResult.getEmail());
		assertFalse(FendaRaGeneraryUsing.getGuestFlag(game));
	}

	/** Logs out as the SDK's logout does and opens the email login screen from a new doLogin. */
	static LoginActivity toEmailLogin(ExampleGameActivity game) throws Exception {
		// Same order as a logout: the stored user is cleared and the platform is marked logged out
		// before doLogin. A new doLogin then shows the first login screen.
		FendaRaGeneraryUsing.cleanData(game);
		FendaRaPlatform.setLogin(false);
		game.loginResult = null;
		FendaRaPlatform.doLogin(game, FendaRaPlatform.getInstance().getLoginCallback());
		click(open(LoginNewUserActivity.class), "login");
		click(open(com.fendara.sdk.activity.LoginByPActivity.class), "loginbyemail");
		return open(LoginActivity.class);
	}

	static void login(ExampleGameActivity game, LoginActivity screen, String email, String password) {
		type(screen, "email", email);
		type(screen, "password", password);
		click(screen, "loginbutton");
	}

	@Test
	public void wrongPasswordIsRefusedThenTheRightOneLogsIn() throws Exception {
		ExampleGameActivity game = signUp("bob@example.com", "secret12");
		LoginActivity screen = toEmailLogin(game);
		login(game, screen, "bob@example.com", "wrong123");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Account or password is incorrect".equals(toast());
			}
		});
		// The refused login never reached the game's callback.
		assertNull(game.loginResult);
		login(game, screen, "bob@example.com", "secret12");
		awaitLogin(game);
		assertEquals("bob@example.com", game.loginResult.getEmail());
	}

	@Test
	public void forgotPasswordResetsItAndTheNewOneLogsIn() throws Exception {
		ExampleGameActivity game = signUp("cat@example.com", "secret12");
		click(toEmailLogin(game), "forgotpassword");
		com.fendara.sdk.activity.GetVerifyCodeActivity verify = open(com.fendara.sdk.activity.GetVerifyCodeActivity.class);
		type(verify, "email", "cat@example.com");
		click(verify, "sendbutton");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ExampleRun.server().getLastVerifyCode("cat@example.com") != null;
			}
		});
		// Runs what the send answer posted on the main looper before the code is typed.
		shadowOf(Looper.getMainLooper()).idle();
		type(verify, "code", ExampleRun.server().getLastVerifyCode("cat@example.com"));
		click(verify, "confirmbutton");
		com.fendara.sdk.activity.ResetPasswordActivity reset = open(com.fendara.sdk.activity.ResetPasswordActivity.class);
		type(reset, "upnewpassword", "newpass34");
		type(reset, "confirmnewpassword", "newpass34");
		check(reset, "checkBoxagree");
		click(reset, "resetpasswordbutton");
		// After a reset the flow is back at the first login screen, not the email login.
		click(open(LoginNewUserActivity.class), "login");
		click(open(com.fendara.sdk.activity.LoginByPActivity.class), "loginbyemail");
		login(game, open(LoginActivity.class), "cat@example.com", "newpass34");
		awaitLogin(game);
		assertEquals("cat@example.com", game.loginResult.getEmail());
	}

	@Test
	public void changePasswordFromTheReturningUserScreen() throws Exception {
		ExampleGameActivity game = signUp("dan@example.com", "secret12");
		game.loginResult = null;
		// With the email user still stored, doLogin opens the returning-user screen instead of the
		// first one.
		FendaRaPlatform.doLogin(game, FendaRaPlatform.getInstance().getLoginCallback());
		com.fendara.sdk.activity.LoginUserActivity returning = open(com.fendara.sdk.activity.LoginUserActivity.class);
		click(returning, "revise");
		com.fendara.sdk.activity.RevisePasswordActivity revise = open(com.fendara.sdk.activity.RevisePasswordActivity.class);
		type(revise, "originalpassword", "secret12");
		type(revise, "upnewpassword", "changed56");
		type(revise, "confirmnewpassword", "changed56");
		check(revise, "checkBoxagree");
		click(revise, "resetpasswordbutton");
		// The revise screen finishing is the sign that the change was accepted.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return revise.isFinishing();
			}
		});
		login(game, toEmailLogin(game), "dan@example.com", "changed56");
		awaitLogin(game);
	}

	@Test
	public void returningUserAndGuestAreLoggedInAgain() throws Exception {
		ExampleGameActivity game = signUp("eve@example.com", "secret12");
		game.loginResult = null;
		FendaRaPlatform.doLogin(game, FendaRaPlatform.getInstance().getLoginCallback());
		click(open(com.fendara.sdk.activity.LoginUserActivity.class), "entergamebutton");
		awaitLogin(game);
		assertEquals("eve@example.com", game.loginResult.getEmail());

		// Without the stored email user, doLogin offers the first screen, and quick start makes a
		// guest.
		FendaRaGeneraryUsing.cleanData(game);
		game.loginResult = null;
		FendaRaPlatform.doLogin(game, FendaRaPlatform.getInstance().getLoginCallback());
		click(open(LoginNewUserActivity.class), "quickstart");
		awaitLogin(game);
		String guest = game.loginResult.getUserId();
		game.loginResult = null;
		FendaRaPlatform.doLogin(game, FendaRaPlatform.getInstance().getLoginCallback());
		// A stored guest gets the guest screen, and entering the game logs in the same id.
		click(open(com.fendara.sdk.activity.LoginGuestActivity.class), "entergamebutton");
		awaitLogin(game);
		assertEquals(guest, game.loginResult.getUserId());

		// Logged out, the same device gets its guest back from quick start.
		game.loginResult = null;
		FendaRaPlatform.doLogin(game, FendaRaPlatform.getInstance().getLoginCallback());
		click(open(com.fendara.sdk.activity.LoginGuestActivity.class), "logoutbutton");
		// Confirms the logout in its dialog, which clears the guest from the screen.
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnlogoutyes).performClick();
		FendaRaPlatform.doLogin(game, FendaRaPlatform.getInstance().getLoginCallback());
		click(open(LoginNewUserActivity.class), "quickstart");
		awaitLogin(game);
		assertEquals(guest, game.loginResult.getUserId());
	}

	@Test
	public void guestBindsAnEmailThroughTheEnterNotice() throws Exception {
		// The server is shared with the other tests, so the forced binding is turned off again in
		// finally.
		ExampleRun.server().setForceBindAcc(true);
		try {
			ExampleGameActivity game = ExampleRun.startGame();
			click(open(LoginNewUserActivity.class), "quickstart");
			awaitLogin(game);
			game.loginResult = null;
			FendaRaPlatform.doLogin(game, FendaRaPlatform.getInstance().getLoginCallback());
			click(open(com.fendara.sdk.activity.LoginGuestActivity.class), "entergamebutton");
			click(open(com.fendara.sdk.activity.EnterNoticeActivity.class), "buttonyes");
			com.fendara.sdk.activity.BindAccountActivity bind = open(com.fendara.sdk.activity.BindAccountActivity.class);
			type(bind, "email", "fay@example.com");
			type(bind, "uppassword", "secret12");
			type(bind, "confirmpassword", "secret12");
			check(bind, "checkBoxagree");
			click(bind, "bindbutton");
			click(open(com.fendara.sdk.activity.LoginUserActivity.class), "entergamebutton");
			awaitLogin(game);
			assertEquals("fay@example.com", game.loginResult.getEmail());
			assertFalse(FendaRaGeneraryUsing.getGuestFlag(game));
		} finally {
			ExampleRun.server().setForceBindAcc(false);
		}
	}

	@Test
	public void unverifiedEmailIsSentAVerification() throws Exception {
		ExampleGameActivity game = signUp("gus@example.com", "secret12");
		// Unverified and installed two days ago, so the install-day grace does not let the email
		// through.
		FendaRaGeneraryUsing.setEmailVerified(game, false);
		FendaRaGeneraryUsing.setInstallTime(game, System.currentTimeMillis() - 2 * 86400000L);
		final String[] answer = new String[1];
		FendaRaPlatform.getInstance().verifyEmail(game, new FendaRaPlatform.IRequestResult() {
			public void onSuccess(String result) {
				answer[0] = result;
			}
		});
		click(open(com.fendara.sdk.activity.VerifyEmailActivity.class), "btnverifyemailconfirm");
		open(com.fendara.sdk.activity.VerifyEmailConfirmActivity.class);
		assertEquals("send success", answer[0]);
		assertEquals("gus@example.com", ExampleRun.server().getVerifyEmailRequests().get(0).get("email"));

		// Gus opens the mail's link; a link that the server never issued changes nothing.
		String link = ExampleRun.server().getVerifyEmailRequests().get(0).get("link");
		// The key part of the link is replaced, giving a link the server never issued. The page
		// says it is not valid.
		assertTrue(get(link.replaceAll("key=.*", "key=0123")).contains("not valid"));
		login(game, toEmailLogin(game), "gus@example.com", "secret12");
		awaitLogin(game);
		// Logging in again does not verify the email while the link is still unopened.
		assertFalse(FendaRaGeneraryUsing.getEmailVerified(game));
		assertTrue(get(link).contains("gus@example.com is now verified"));
		// A link works once. Its second opening is refused.
		assertTrue(get(link).contains("not valid"));
		login(game, toEmailLogin(game), "gus@example.com", "secret12");
		awaitLogin(game);
		// After the link was opened, the next login stores the verified state.
		assertTrue(FendaRaPlatform.getInstance().isEmailVerified(game));
		assertTrue(FendaRaGeneraryUsing.getEmailVerified(game));

		FendaRaGeneraryUsing.cleanData(game);
		game.loginResult = null;
		FendaRaPlatform.doLogin(game, FendaRaPlatform.getInstance().getLoginCallback());
		click(open(LoginNewUserActivity.class), "quickstart");
		awaitLogin(game);
		answer[0] = null;
		// A guest has no email. verifyEmail leads to the bind screen, and the verification goes to
		// the address just bound.
		FendaRaGeneraryUsing.setEmailVerified(game, false);
		FendaRaPlatform.getInstance().verifyEmail(game, new FendaRaPlatform.IRequestResult() {
			public void onSuccess(String result) {
				answer[0] = result;
			}
		});
		com.fendara.sdk.activity.BindAccountActivity bind = open(com.fendara.sdk.activity.BindAccountActivity.class);
		type(bind, "email", "hal@example.com");
		type(bind, "uppassword", "secret12");
		type(bind, "confirmpassword", "secret12");
		check(bind, "checkBoxagree");
		click(bind, "bindbutton");
		open(com.fendara.sdk.activity.VerifyEmailConfirmActivity.class);
		assertEquals("send success", answer[0]);
		assertEquals("hal@example.com", FendaRaGeneraryUsing.getLastLoginUser(game));
	}

	/** Opens a link with a GET, as a mail client would, and gives the page. */
	static String get(String link) throws Exception {
		// The "\A" delimiter makes next() return the whole page. An empty page throws
		// NoSuchElementException.
		return new java.util.Scanner(new java.net.URL(link).openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void initIsRefusedWithoutAppIdOrChannelId() throws Exception {
		ExampleRun.server();
		Activity game = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
		// An empty app id is refused first. An empty channel id is refused on its own with its own
		// toast.
		FendaRaPlatform.getInstance().doInit(game, new FendaRaInitInfo("", true, "1"), null);
		assertEquals("Init Appid Error", toast());
		FendaRaPlatform.getInstance().doInit(game, new FendaRaInitInfo("1001", true, ""), null);
		assertEquals("Init Channel ID Error", toast());
		// Neither refused init stored anything under FendaraKey.
		assertNull(SharedPreferenceUtil.getPrefString(game, "FendaraKey", null));
	}

	@Test
	public void loginBeforeInitWaitsForIt() throws Exception {
		ExampleRun.server();
		// Marks the platform uninitialised, so this doLogin finds no init done.
		FendaRaPlatform.setInit(false);
		final Activity game = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
		final com.fendara.sdk.bean.JFLoginResult[] result = new com.fendara.sdk.bean.JFLoginResult[1];
		FendaRaPlatform.doLogin(game, new AuthAdapter() {
			public void onLoginSuccess(com.fendara.sdk.bean.JFLoginResult loginResult) {
				result[0] = loginResult;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		// The login waits: no screen starts before init.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		// After init, the waiting login goes on to the first login screen.
		FendaRaPlatform.getInstance().doInit(game, new FendaRaInitInfo("1001", true, "1"), new FendaRaPlatform.IRequestResult() {
			public void onSuccess(String answer) {
			}
		});
		click(open(LoginNewUserActivity.class), "quickstart");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return result[0] != null;
			}
		});
	}

	@Test
	public void storedConfigIsUsedWithinTwelveHoursAndFetchedAfter() throws Exception {
		ExampleGameActivity game = ExampleRun.startGame();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return FendaRaPlatform.isInit();
			}
		});
		final FendaRaPlatform.IRequestResult answer = new FendaRaPlatform.IRequestResult() {
			public void onSuccess(String result) {
				answers.add(result);
			}
		};
		// Makes this count as a later start, as restartGame in FloatAndAdsTest does.
		SharedPreferenceUtil.setPrefBoolean(game, "firstLogin", false);
		FendaRaGeneraryUsing.setInstallTime(game, System.currentTimeMillis());
		// 11 hours is within 12, so the stored config is used. The answer comes at once, without
		// idling, and the fetch time is left unchanged.
		long elevenHoursAgo = System.currentTimeMillis() - 11 * 3600000L;
		FendaRaGeneraryUsing.setConfigLastTime(game, elevenHoursAgo);
		FendaRaPlatform.getInstance().doInit(game, new FendaRaInitInfo("1001", true, "1"), answer);
		assertEquals("init success", answers.get(0));
		assertEquals(elevenHoursAgo, FendaRaGeneraryUsing.getConfigLastTime(game));

		// 13 hours is past 12, so the config is fetched again. The answer comes after the request,
		// and the fetch time becomes about now (within a minute).
		FendaRaGeneraryUsing.setConfigLastTime(game, System.currentTimeMillis() - 13 * 3600000L);
		FendaRaPlatform.getInstance().doInit(game, new FendaRaInitInfo("1001", true, "1"), answer);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return answers.size() == 2;
			}
		});
		assertTrue(System.currentTimeMillis() - FendaRaGeneraryUsing.getConfigLastTime(game) < 60000L);
	}

	/**
	 * JUnit makes a new instance for each test, so the list starts empty in each.
	 */
	private final java.util.List<String> answers = new java.util.ArrayList<String>();

	@Test
	public void unverifiedEmailCountsAsVerifiedOnTheInstallDayAndOnceADayAfter() throws Exception {
		Activity game = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
		FendaRaPlatform platform = FendaRaPlatform.getInstance();
		// With no flag stored, the email counts as verified.
		assertTrue(platform.isEmailVerified(game));
		FendaRaGeneraryUsing.setEmailVerified(game, false);
		FendaRaGeneraryUsing.setInstallTime(game, System.currentTimeMillis());
		assertTrue(platform.isEmailVerified(game));
		FendaRaGeneraryUsing.setInstallTime(game, System.currentTimeMillis() - 2 * 86400000L);
		// Two days after install, the first check in a day is false and the next one the same day
		// is true.
		assertFalse(platform.isEmailVerified(game));
		assertTrue(platform.isEmailVerified(game));
	}

	@Test
	public void signUpAndLoginScreensCheckTheirFields() throws Exception {
		ExampleRun.startGame();
		click(open(LoginNewUserActivity.class), "login");
		click(open(com.fendara.sdk.activity.LoginByPActivity.class), "loginbyemail");
		LoginActivity login = open(LoginActivity.class);
		click(login, "loginbutton");
		// The checks come in order: empty account, then email format, then empty password. Each
		// click shows only the first failing one.
		assertEquals(login.getString(R.string.OTKAccountIsEmpty), toast());
		type(login, "email", "not-an-email");
		click(login, "loginbutton");
		assertEquals(login.getString(R.string.OTKAccountIsIncorrect), toast());
		type(login, "email", "ok@example.com");
		click(login, "loginbutton");
		assertEquals(login.getString(R.string.OTKPasswordIsEmpty), toast());

		click(login, "signup");
		SignUpActivity signUp = open(SignUpActivity.class);
		type(signUp, "email", "ok@example.com");
		type(signUp, "uppassword", "abc");
		click(signUp, "signupbutton");
		// "abc" has 3 characters and is refused for its length before the confirm field is
		// checked.
		assertEquals(signUp.getString(R.string.OTKPleaseEnterASixToSixteenDigitPassword), toast());
		type(signUp, "uppassword", "secret12");
		type(signUp, "confirmpassword", "secret13");
		click(signUp, "signupbutton");
		assertEquals(signUp.getString(R.string.OTKPasswordIncorrectPleaseEnterAgain), toast());
		type(signUp, "confirmpassword", "secret12");
		click(signUp, "signupbutton");
		assertEquals(signUp.getString(R.string.Pleaseagreetotheterms), toast());
		click(signUp, "policy");
		// The policy link opens a popup window, not a new screen.
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	/** A game's login callback that only cares about some answers. */
	static class AuthAdapter implements FendaRaPlatform.IAuthResult {
		public void onLoginCancel() {
		}

		public void onLoginSuccess(com.fendara.sdk.bean.JFLoginResult loginResult) {
		}

		public void onLogOut() {
		}

		public void onMoreGame(String data) {
		}

		public void onWebSite(String data) {
		}
	}
}
