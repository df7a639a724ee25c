package com.fendara.sdk;

import static com.fendara.example.ExampleRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.fendara.example.ExampleGameActivity;
import com.fendara.sdk.activity.*;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.platform.PayRequest;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.ResourcesUtil;
import com.sahooz.library.Country;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneAccountTest {

	/**
	 * Shared by all tests in this class, so each call yields a new number, starting at 5550100 and
	 * counting up.
	 */
	private static int nextPhone = 5550100;

	private static String newPhone() {
		return String.valueOf(nextPhone++);
	}

	private static void type(Activity screen, String viewName, String text) {
		((EditText) screen.findViewById(ResourcesUtil.getViewID(screen, viewName))).setText(text);
	}

	private static void agree(Activity screen) {
		((CheckBox) screen.findViewById(ResourcesUtil.getViewID(screen, "checkBoxagree"))).setChecked(true);
	}

	/** Taps the flag, then the picker's row of the country with this ISO code, as a user does. */
	private static void pickCountry(AppCompatActivity screen, String iso) {
		click(screen, "flagtv");
		shadowOf(Looper.getMainLooper()).idle();
		// The picker is looked up by its fragment tag "country"; a different tag gives null and
		// the cast fails.
		DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("country");
		assertTrue(picker.getDialog().isShowing());
		ListView list = (ListView) picker.getView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The row's locale must equal the code exactly, so upper-case codes such as "DE" are
			// passed.
			if (((Country) list.getAdapter().getItem(i)).locale.equals(iso)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				shadowOf(Looper.getMainLooper()).idle();
				// Picking a row must dismiss the picker.
				assertNull(screen.getSupportFragmentManager().findFragmentByTag("country"));
				return;
			}
		}
		fail("no row for " + iso);
	}

	/** The toast the screen showed last is the string resource named. */
	private static void assertToast(Activity screen, int text) {
		// Runs queued main-thread work so a toast posted after the click is shown before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(screen.getString(text), ShadowToast.getTextOfLatestToast());
	}

	private static void waitLogin(final ExampleGameActivity game) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return game.loginResult != null;
			}
		});
	}

	/** From the game's first screen: login, then sign up by phone with the country picked. */
	private static SignUpByPActivity signUp(ExampleGameActivity game, String iso, String phone, String password) throws Exception {
		click(open(LoginNewUserActivity.class), "login");
		click(open(LoginByPActivity.class), "signup");
		SignUpByPActivity signUp = open(SignUpByPActivity.class);
		pickCountry(signUp, iso);
		type(signUp, "email", phone);
		type(signUp, "uppassword", password);
		type(signUp, "confirmpassword", password);
		agree(signUp);
		click(signUp, "signupbutton");
		// Sign-up counts as done only when the game's login callback has answered.
		waitLogin(game);
		return signUp;
	}

	@Test
	public void signUpByPhone() throws Exception {
		ExampleGameActivity game = startGame();
		String phone = newPhone();
		SignUpByPActivity signUp = signUp(game, "DE", phone, "secret1");
		assertTrue(signUp.isFinishing());
		assertEquals(phone, game.loginResult.getPhone());
		assertEquals("DE", FendaRaGeneraryUsing.getPhoneLocale(game));
		assertEquals("phone", FendaRaGeneraryUsing.getLoginWay(game));
	}

	@Test
	public void loginByPhoneAndAgainAsReturningUser() throws Exception {
		String phone = newPhone();
		signUp(startGame(), "FR", phone, "secret2");
		// Clears the stored login so the next start offers the new-user screen instead of the
		// returning user.
		FendaRaGeneraryUsing.cleanData(RuntimeEnvironment.getApplication());
		ExampleGameActivity game = startGame();
		click(open(LoginNewUserActivity.class), "login");
		LoginByPActivity login = open(LoginByPActivity.class);
		pickCountry(login, "FR");
		type(login, "email", phone);
		type(login, "password", "secret2");
		click(login, "loginbutton");
		waitLogin(game);
		assertTrue(login.isFinishing());
		String userId = game.loginResult.getUserId();
		game = startGame();
		// With a stored login, a game start opens the returning-user screen, which enters with the
		// same user id.
		LoginUserActivity returning = open(LoginUserActivity.class);
		click(returning, "entergamebutton");
		waitLogin(game);
		assertEquals(userId, game.loginResult.getUserId());
		assertTrue(returning.isFinishing());
	}

	@Test
	public void forgotPasswordByPhone() throws Exception {
		String phone = newPhone();
		signUp(startGame(), "JP", phone, "secret3");
		FendaRaGeneraryUsing.cleanData(RuntimeEnvironment.getApplication());
		ExampleGameActivity game = startGame();
		click(open(LoginNewUserActivity.class), "login");
		click(open(LoginByPActivity.class), "forgotpassword");
		final GetVerifyCodeByPActivity forgot = open(GetVerifyCodeByPActivity.class);
		pickCountry(forgot, "JP");
		type(forgot, "email", phone);
		click(forgot, "sendbutton");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return forgot.findViewById(ResourcesUtil.getViewID(forgot, "confirmbutton")).isEnabled();
			}
		});
		// The code the server sent to this number, read back from it.
		type(forgot, "code", server().getLastVerifyCode(phone));
		click(forgot, "confirmbutton");
		ResetPasswordActivity reset = open(ResetPasswordActivity.class);
		// "new4" has four characters, below the six-character minimum, so reset is refused.
		// "newpass4" has eight.
		type(reset, "upnewpassword", "new4");
		type(reset, "confirmnewpassword", "new4");
		agree(reset);
		click(reset, "resetpasswordbutton");
		assertToast(reset, R.string.OTKPleaseEnterASixToSixteenDigitPassword);
		type(reset, "upnewpassword", "newpass4");
		type(reset, "confirmnewpassword", "newpass4");
		click(reset, "resetpasswordbutton");
		click(open(LoginNewUserActivity.class), "login");
		LoginByPActivity login = open(LoginByPActivity.class);
		pickCountry(login, "JP");
		type(login, "email", phone);
		type(login, "password", "newpass4");
		click(login, "loginbutton");
		waitLogin(game);
		assertEquals(phone, game.loginResult.getPhone());
	}

	/** A guest from quick start, back at the next game start on the guest screen. */
	private static LoginGuestActivity guest() throws Exception {
		ExampleGameActivity game = startGame();
		click(open(LoginNewUserActivity.class), "quickstart");
		waitLogin(game);
		// The second start finds the stored guest and opens the guest screen.
		startGame();
		return open(LoginGuestActivity.class);
	}

	@Test
	public void guestBindsPhoneWithPassword() throws Exception {
		click(guest(), "bindbutton");
		BindPhoneActivity bind = open(BindPhoneActivity.class);
		// Binding with no number is refused first, before any country or number is set.
		click(bind, "bindbutton");
		assertToast(bind, R.string.JFMobileNotEmpty);
		String phone = newPhone();
		pickCountry(bind, "BR");
		type(bind, "email", phone);
		type(bind, "uppassword", "secret5");
		type(bind, "confirmpassword", "secret5");
		agree(bind);
		click(bind, "bindbutton");
		LoginUserActivity user = open(LoginUserActivity.class);
		assertTrue(bind.isFinishing());
		assertFalse(FendaRaGeneraryUsing.getGuestFlag(user));
		assertEquals("BR", FendaRaGeneraryUsing.getPhoneLocale(user));
		ExampleGameActivity game = startGame();
		click(open(LoginUserActivity.class), "entergamebutton");
		waitLogin(game);
		assertEquals(phone, game.loginResult.getPhone());
	}

	@Test
	public void userBindsPhoneWithoutPassword() throws Exception {
		ExampleGameActivity game = startGame();
		click(open(LoginNewUserActivity.class), "login");
		click(open(LoginByPActivity.class), "signup");
		click(open(SignUpByPActivity.class), "signupbyemail");
		SignUpActivity signUp = open(SignUpActivity.class);
		type(signUp, "email", "player" + newPhone() + "@example.com");
		type(signUp, "uppassword", "secret6");
		type(signUp, "confirmpassword", "secret6");
		agree(signUp);
		click(signUp, "signupbutton");
		waitLogin(game);
		startGame();
		click(open(LoginUserActivity.class), "bindbutton");
		BindPhoneNoPwActivity bind = open(BindPhoneNoPwActivity.class);
		click(bind, "bindbutton");
		assertToast(bind, R.string.JFMobileNotEmpty);
		String phone = newPhone();
		pickCountry(bind, "IN");
		type(bind, "email", phone);
		agree(bind);
		click(bind, "bindbutton");
		LoginUserActivity user = open(LoginUserActivity.class);
		assertEquals(phone, FendaRaGeneraryUsing.getPhone(user));
		assertEquals(android.view.View.GONE, user.findViewById(ResourcesUtil.getViewID(user, "bindbutton")).getVisibility());
	}

	/** The guest switches from the e-mail bind screen to the phone one and binds a number there. */
	private static void bindByMobile(BindAccountActivity bindEmail) throws Exception {
		click(bindEmail, "bindbymobile");
		BindPhoneActivity bind = open(BindPhoneActivity.class);
		type(bind, "email", newPhone());
		type(bind, "uppassword", "secret7");
		type(bind, "confirmpassword", "secret7");
		agree(bind);
		click(bind, "bindbutton");
	}

	@Test
	public void guestSwitchingToPhoneKeepsThePaymentAndTheEmailCheck() throws Exception {
		// This class has no @After, so the forced-binding flag is reset in finally.
		server().setForceBindAcc(true);
		try {
			ExampleGameActivity game = startGame();
			click(open(LoginNewUserActivity.class), "quickstart");
			waitLogin(game);
			PayRequest request = new PayRequest();
			request.setServerId("1");
			request.setCpOrderId("cp-phone-1");
			request.setGameGoodsId("gems");
			request.setGoodsName("100 gems");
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
			click(open(EnterNoticeActivity.class), "buttonyes");
			click(open(BindAccountActivity.class), "bindbymobile");
			// Switches to phone and back to e-mail; binding must still work and the order must
			// still reach the payment screen.
			click(open(BindPhoneActivity.class), "bindbyemail");
			bindByMobile(open(BindAccountActivity.class));
			open(PaymentCenterH5Activity.class);
		} finally {
			server().setForceBindAcc(false);
		}

		FendaRaGeneraryUsing.cleanData(RuntimeEnvironment.getApplication());
		final String[] answer = new String[1];
		// verifyEmail called for a guest leads, after a phone bind, to the e-mail confirm screen
		// marked "bind".
		FendaRaPlatform.getInstance().verifyEmail(guest(), new FendaRaPlatform.IRequestResult() {
			public void onSuccess(String result) {
				answer[0] = result;
			}
		});
		bindByMobile(open(BindAccountActivity.class));
		assertEquals("bind", open(VerifyEmailConfirmActivity.class).getIntent().getStringExtra("from"));
		assertEquals("send success", answer[0]);
	}

	@Test
	public void phoneUserAddsAnEmailWithoutPasswordAndLogsInWithIt() throws Exception {
		signUp(startGame(), "DE", newPhone(), "secret4");
		ExampleGameActivity game = startGame();
		click(open(LoginUserActivity.class), "bindbutton");
		com.fendara.sdk.activity.BindEmailNoPwActivity bind = open(com.fendara.sdk.activity.BindEmailNoPwActivity.class);
		type(bind, "email", "pia@example.com");
		agree(bind);
		click(bind, "bindbutton");
		open(LoginUserActivity.class);
		assertEquals("pia@example.com", FendaRaGeneraryUsing.getLastLoginUser(game));

		// Clearing the stored data and the last result makes waitLogin wait for the new login, not
		// the old one.
		FendaRaGeneraryUsing.cleanData(game);
		game.loginResult = null;
		FendaRaPlatform.doLogin(game, FendaRaPlatform.getInstance().getLoginCallback());
		click(open(LoginNewUserActivity.class), "login");
		click(open(LoginByPActivity.class), "loginbyemail");
		com.fendara.sdk.activity.LoginActivity login = open(com.fendara.sdk.activity.LoginActivity.class);
		type(login, "email", "pia@example.com");
		type(login, "password", "secret4");
		click(login, "loginbutton");
		waitLogin(game);
		assertEquals("pia@example.com", game.loginResult.getEmail());
	}

	@Test
	public void phoneScreensCheckNumberAndPasswordAndTakeTheSimCountryUnpicked() throws Exception {
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM country is lower case "gb"; with no country picked, the sign-up stores "GB".
		shadowOf(telephony).setSimCountryIso("gb");
		ExampleGameActivity game = startGame();
		click(open(LoginNewUserActivity.class), "login");
		LoginByPActivity login = open(LoginByPActivity.class);
		click(login, "loginbutton");
		assertToast(login, R.string.JFMobileNotEmpty);
		type(login, "email", newPhone());
		click(login, "loginbutton");
		assertToast(login, R.string.OTKPasswordIsEmpty);
		click(login, "forgotpassword");
		GetVerifyCodeByPActivity forgot = open(GetVerifyCodeByPActivity.class);
		click(forgot, "sendbutton");
		assertToast(forgot, R.string.JFMobileNotEmpty);
		click(forgot, "backc");
		click(open(LoginByPActivity.class), "signup");
		SignUpByPActivity signUp = open(SignUpByPActivity.class);
		agree(signUp);
		click(signUp, "signupbutton");
		assertToast(signUp, R.string.JFMobileNotEmpty);
		String phone = newPhone();
		type(signUp, "email", phone);
		// "abc12" has five characters and is refused; "abc123", at six, is the shortest accepted.
		type(signUp, "uppassword", "abc12");
		type(signUp, "confirmpassword", "abc12");
		click(signUp, "signupbutton");
		assertToast(signUp, R.string.OTKPleaseEnterASixToSixteenDigitPassword);
		type(signUp, "uppassword", "abc123");
		type(signUp, "confirmpassword", "abc123");
		click(signUp, "signupbutton");
		waitLogin(game);
		assertEquals(phone, game.loginResult.getPhone());
		assertEquals("GB", FendaRaGeneraryUsing.getPhoneLocale(game));
	}
}
