package com.fendara.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fendara.example.ExampleGameActivity;
import com.fendara.example.ExampleRun;
import com.fendara.sdk.activity.AdIndexActivity;
import com.fendara.sdk.activity.AdPopupDialog;
import com.fendara.sdk.activity.LoginGuestActivity;
import com.fendara.sdk.activity.LoginNewUserActivity;
import com.fendara.sdk.activity.RecordActivity;
import com.fendara.sdk.bean.AdPosition;
import com.fendara.sdk.bean.AdShowDetail;
import com.fendara.sdk.bean.Adv;
import com.fendara.sdk.bean.AdvConfig;
import com.fendara.sdk.platform.AdvManager;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.util.AdOperateDao;
import com.fendara.sdk.util.AdOperateDaoHelper;
import com.fendara.sdk.util.AdvUtil;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.ResourcesUtil;
import com.fendara.sdk.util.SharedPreferenceUtil;
import com.fendara.sdk.widget.AdTextViewManager;
import com.fendara.sdk.widget.FendaRaFloatManager;
import com.fendara.sdk.widget.MarqueeTextView;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Issue 10: the floating button and the index, popup and text ads, from the example game. */
@RunWith(RobolectricTestRunner.class)
public class FloatAndAdsTest {

	/**
	 * HOUR is 3,600,000 ms and DAY is 86,400,000 ms.
	 */
	private static final long HOUR = 3600000L, DAY = 24 * HOUR;

	private ActivityController<ExampleGameActivity> controller;
	private ExampleGameActivity game;

	/** Static state of the SDK that outlives a Robolectric test in this JVM: the index-ad flag and the show history. */
	@Before
	public void cleanStatics() {
		FendaRaPlatform.showIndexAd = false;
		// Every row of the show history is deleted, so each test's show counts start at 0.
		AdOperateDaoHelper.getInstance(RuntimeEnvironment.getApplication()).delete("tb_adshow_history", null, null);
	}

	/** The SDK's windows are kept in statics too: none may stay up for the next test. */
	@After
	public void removeWindows() {
		AdTextViewManager.hideFloat();
		FendaRaFloatManager.hideFloat();
	}

	/** The example game started (ExampleRun.startGame, keeping its controller) and logged in by quick start. */
	private void startAndLogin() throws Exception {
		ExampleRun.server();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		startGame();
		ExampleRun.click(ExampleRun.open(LoginNewUserActivity.class), "quickstart");
		waitLogin();
		// The ad config is fetched in the background after login. The clock runs in 10 ms steps
		// until it is stored.
		runUntil(10, () -> !FendaRaGeneraryUsing.getAdvConfig(game).equals(""));
		// Empties the queue of started intents, so nextStarted later returns only what the test
		// itself started.
		clearStarted();
	}

	private void startGame() {
		controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
		game = controller.get();
	}

	private void waitLogin() throws Exception {
		ExampleRun.idleUntil(() -> game.loginResult != null);
	}

	/** The returning guest logs in again from the game (doLogin, then "enter game" on the guest screen). */
	private void loginAgain() throws Exception {
		game.loginResult = null;
		FendaRaPlatform.doLogin(game, FendaRaPlatform.getInstance().getLoginCallback());
		ExampleRun.click(ExampleRun.open(LoginGuestActivity.class), "entergamebutton");
		waitLogin();
	}

	/**
	 * Like ExampleRun.idleUntil, but the shared clock runs too (stepMs a step), so delayed messages
	 * of background loopers (Picasso's dispatcher batches its answers) and the SDK's timers come.
	 */
	private static void runUntil(int stepMs, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			// Moves the paused main-looper clock on by stepMs, which fires delayed messages and
			// timers. The sleep gives background threads real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	private List<View> windows() {
		WindowManager wm = (WindowManager) game.getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}

	private static void touch(View v, int action, float x) {
		// y stays at 10. Only x matters for the horizontal drag.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, 10, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A finger pressed on the button, moved by dx and lifted (dx 0 is a tap). */
	private static void drag(View button, int dx) {
		touch(button, MotionEvent.ACTION_DOWN, 100);
		touch(button, MotionEvent.ACTION_MOVE, 100 + dx);
		touch(button, MotionEvent.ACTION_UP, 100 + dx);
	}

	private static void click(View panel, String id) {
		panel.findViewById(ResourcesUtil.getViewID(panel.getContext(), id)).performClick();
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so looping until null empties the
	 * queue.
	 */
	private static void clearStarted() {
		while (nextStarted() != null);
	}

	/** The popup ad dialog now showing, or null. */
	private static Dialog popup() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AdPopupDialog && d.isShowing()) {
				return d;
			}
		}
		return null;
	}

	/** showPopupAd as the game calls it; the id of the ad shown (its count in the history grew), 0 if none shows within 3 s. */
	private long showPopup() throws Exception {
		final int before = ShadowDialog.getShownDialogs().size();
		int[] counts = new int[POPUPS.length];
		for (int i = 0; i < POPUPS.length; i++) {
			// The history keys ads by their id as text.
			counts[i] = shows("popup", POPUPS[i] + "");
		}
		FendaRaPlatform.getInstance().showPopupAd(game);
		long end = System.currentTimeMillis() + 3000;
		while (ShadowDialog.getShownDialogs().size() == before && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		if (ShadowDialog.getShownDialogs().size() == before) {
			return 0;
		}
		for (int i = 0; i < POPUPS.length; i++) {
			// The ad shown is the one whose count went up by exactly one.
			if (shows("popup", POPUPS[i] + "") == counts[i] + 1) {
				return POPUPS[i];
			}
		}
		throw new AssertionError("a popup shown but not counted");
	}

	private static final long[] POPUPS = { 20001, 20002, 20003 };

	private void closePopup() {
		Dialog dialog = popup();
		dialog.findViewById(R.id.btnadclose).performClick();
		assertFalse(dialog.isShowing());
	}

	/** The game closed and started again on a later run (its stored data kept). */
	private void restartGame() {
		// Marks the next start as a later run. The new activity runs in the same process, so
		// statics and stored data stay.
		SharedPreferenceUtil.setPrefBoolean(game, "firstLogin", false);
		controller.pause().stop().destroy();
		clearStarted();
		startGame();
	}

	private View textBanner() {
		for (View v : windows()) {
			// The text banner is the window that holds tvAd2.
			if (v.findViewById(R.id.tvAd2) != null) {
				return v;
			}
		}
		return null;
	}

	private int shows(String type, String id) {
		return new AdOperateDao(game).countShowTimes(type, id);
	}

	@Test
	public void floatingButtonOverTheGame() throws Exception {
		startAndLogin();
		// Pause then resume, as when the game comes back. After this the button is in the window
		// manager.
		controller.pause().resume();
		View button = FendaRaFloatManager.btn_floatView;
		assertTrue(windows().contains(button));
		int width = ((WindowManager) game.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		shadowOf(Looper.getMainLooper()).idle();

		// dragged to the right half, then tucked half past the right edge after hideIconSec (5 s)
		drag(button, 200);
		// The button starts at x 0, so a 200 px drag leaves params.x at 200.
		assertEquals(200, FendaRaFloatManager.params.x);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// Past hideIconSec the button is tucked half off the right edge. With width 480 and a 60
		// px button, x is 450.
		assertEquals(width - button.getWidth() / 2, FendaRaFloatManager.params.x);

		// a tap on the right opens the right panel with every entry the config allows
		drag(button, 0);
		View panel = FendaRaFloatManager.floatViewR;
		assertTrue(windows().contains(panel) && !windows().contains(button));
		for (String entry : new String[] { "websitelay", "forumlay", "rcdlay" }) {
			assertEquals(View.VISIBLE, panel.findViewById(ResourcesUtil.getViewID(game, entry)).getVisibility());
		}
		clearStarted();
		click(panel, "float_recorf");
		assertEquals(RecordActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(panel, "float_forum");
		Intent forum = nextStarted();
		assertEquals(Intent.ACTION_VIEW, forum.getAction());
		assertEquals(ExampleRun.server().getBaseUrl() + "/forum", forum.getDataString());
		click(panel, "float_account");
		assertEquals(LoginGuestActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The example game prints the website link, so System.out is captured here and restored in
		// finally.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			click(panel, "float_website");
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("game: website " + ExampleRun.server().getBaseUrl() + "/site"));
		click(panel, "float_logo");
		assertFalse(windows().contains(panel));
		// Closing the panel makes a new button view, so the static is read again.
		button = FendaRaFloatManager.btn_floatView;
		assertTrue(windows().contains(button));

		// dragged back to the left, it tucks half past the left edge; a tap opens the left panel
		shadowOf(Looper.getMainLooper()).idle();
		// Half the width plus 50 takes the button past the middle, into the left half.
		drag(button, -(width / 2 + 50));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// Tucked half off the left edge. A 60 px button gives x -30.
		assertEquals(-button.getWidth() / 2, FendaRaFloatManager.params.x);
		drag(button, 0);
		panel = FendaRaFloatManager.floatViewL;
		assertTrue(windows().contains(panel));
		click(panel, "float_logo");
		button = FendaRaFloatManager.btn_floatView;
		assertTrue(windows().contains(button));

		// the game hides and shows it, and onPause takes it away
		FendaRaPlatform.getInstance().hideSuspensionBtn(game, true);
		assertFalse(windows().contains(button));
		FendaRaPlatform.getInstance().hideSuspensionBtn(game, false);
		button = FendaRaFloatManager.btn_floatView;
		assertTrue(windows().contains(button));
		// onPause removes the button window.
		controller.pause();
		assertFalse(windows().contains(button));
	}

	@Test
	public void adConfigFetchedAfterLoginAtMostEvery6Hours() throws Exception {
		startAndLogin();
		AdvConfig stored = new Gson().fromJson(FendaRaGeneraryUsing.getAdvConfig(game), AdvConfig.class);
		assertEquals(2, stored.getIndexAdv().getAdvs().size());
		assertEquals(2, stored.getTextAdv().getAdvs().size());
		List<Adv> popups = stored.getEventAdv().getAdvs();
		// the VIP-only popup ad is filtered out for a user without paid orders
		assertEquals(2, popups.size());
		assertEquals(20001, popups.get(0).getAdvId());
		assertEquals(20003, popups.get(1).getAdvId());

		FendaRaGeneraryUsing.setAdvConfig(game, "");
		FendaRaGeneraryUsing.setAdvLastTime(game, System.currentTimeMillis() - 5 * HOUR);
		loginAgain();
		// 5 hours is within 6, so no fetch runs. The sleep and idle give one time to happen, and
		// the config stays empty.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", FendaRaGeneraryUsing.getAdvConfig(game));
		// 7 hours is past 6, so the next login fetches again.
		FendaRaGeneraryUsing.setAdvLastTime(game, System.currentTimeMillis() - 7 * HOUR);
		loginAgain();
		ExampleRun.idleUntil(() -> !FendaRaGeneraryUsing.getAdvConfig(game).equals(""));
	}

	@Test
	public void indexAdOnALaterDayThenTheLoginRuns() throws Exception {
		startAndLogin();
		// A day back, this start is on a later day than the install, so the index ad may show.
		FendaRaGeneraryUsing.setInstallTime(game, System.currentTimeMillis() - DAY);
		restartGame();
		assertTrue(FendaRaPlatform.showIndexAd);
		AdIndexActivity index = ExampleRun.open(AdIndexActivity.class);
		// the game's doLogin waits while the ad shows
		assertNull(nextStarted());
		final View skip = index.findViewById(R.id.tvSkip);
		runUntil(10, () -> skip.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, index.findViewById(R.id.imageAd).getVisibility());
		// Both the position ("index") and the ad (10001) count one show.
		assertEquals(1, shows("index", "index"));
		assertEquals(1, shows("index", "10001"));
		skip.performClick();
		assertTrue(index.isFinishing());
		assertFalse(FendaRaPlatform.showIndexAd);
		shadowOf(Looper.getMainLooper()).idle();
		ExampleRun.click(ExampleRun.open(LoginGuestActivity.class), "entergamebutton");
		waitLogin();
		// Runs the clock past where the skipped ad's timers would have fired.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// the skipped ad's timer ended with it: the second ad, never shown, has no show
		assertEquals(0, shows("index", "10002"));

		// the next start in the same process: both ads play (3 s, then 5 s) and the screen closes itself
		restartGame();
		final AdIndexActivity again = ExampleRun.open(AdIndexActivity.class);
		// 100 ms steps, so 3 s and then 5 s of clock pass in about 80 steps.
		runUntil(100, () -> again.isFinishing());
		assertEquals(2, shows("index", "index"));
		assertEquals(1, shows("index", "10002"));
		shadowOf(Looper.getMainLooper()).idle();
		// Once the index screen is done, the delayed login opens the guest screen.
		assertEquals(LoginGuestActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * A first image that answers only after 6 s on a slow network: the screen's own client gives
	 * up after 5 s, so the ad never shows, and the 10-second close timer ends the screen.
	 */
	@Test
	public void indexAdTooSlowForTheShortTimeoutsIsNotShown() throws Exception {
		startAndLogin();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The real image is fetched once so the slow server can send the same bytes.
		try (InputStream in = new URL(ExampleRun.server().getBaseUrl() + "/adimg/index1.png").openStream()) {
			for (int b; (b = in.read()) != -1; ) {
				bytes.write(b);
			}
		}
		final byte[] png = bytes.toByteArray();
		HttpServer slow = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		slow.createContext("/", exchange -> {
			try {
				// Writing after the client has closed throws, and the exchange is closed either
				// way.
				Thread.sleep(6000);
				exchange.sendResponseHeaders(200, png.length);
				exchange.getResponseBody().write(png);
			} catch (Exception e) {
				// the client has given up
			}
			exchange.close();
		});
		slow.start();
		try {
			AdvManager.getAdvConfig().getIndexAdv().getAdvs().get(0).setAdvImageLink("http://localhost:" + slow.getAddress().getPort() + "/index1.png");
			FendaRaGeneraryUsing.setInstallTime(game, System.currentTimeMillis() - DAY);
			restartGame();
			final AdIndexActivity index = ExampleRun.open(AdIndexActivity.class);
			final View image = index.findViewById(R.id.imageAd);
			// Stops on either outcome, so a shown ad fails on the next line instead of timing out.
			runUntil(10, () -> index.isFinishing() || image.getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, image.getVisibility());
			// An ad that never showed counts no show, not even for its position.
			assertEquals(0, shows("index", "index"));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(LoginGuestActivity.class.getName(), nextStarted().getComponent().getClassName());
		} finally {
			slow.stop(0);
		}
	}

	@Test
	public void indexAdNotOnTheInstallDayAndATapOpensItsLink() throws Exception {
		startAndLogin();
		restartGame();
		// No index ad on the install day, so the login screen opens straight away.
		assertFalse(FendaRaPlatform.showIndexAd);
		assertEquals(LoginGuestActivity.class.getName(), nextStarted().getComponent().getClassName());

		FendaRaGeneraryUsing.setInstallTime(game, System.currentTimeMillis() - DAY);
		restartGame();
		AdIndexActivity index = ExampleRun.open(AdIndexActivity.class);
		final View image = index.findViewById(R.id.imageAd);
		runUntil(10, () -> image.getVisibility() == View.VISIBLE);
		clearStarted();
		image.performClick();
		Intent link = nextStarted();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(ExampleRun.server().getBaseUrl() + "/site", link.getDataString());
		assertEquals(1, AdvUtil.getIndexAdvClickTimes(game, 10001));
		assertTrue(index.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginGuestActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void popupAdShowsClosesAndOpensItsLink() throws Exception {
		startAndLogin();
		long first = showPopup();
		// 20002 is VIP-only and filtered out, so the first ad is 20001 or 20003.
		assertTrue(first == 20001 || first == 20003);
		RoundedImageView image = (RoundedImageView) popup().findViewById(R.id.imageAd);
		assertNotNull(image.getDrawable());
		assertEquals(1, shows("popup", "popup"));
		closePopup();

		long second = showPopup();
		assertNotEquals(0, second);
		clearStarted();
		popup().findViewById(R.id.imageAd).performClick();
		// Tapping the image closes the dialog and opens that ad's own link.
		assertNull(popup());
		Intent link = nextStarted();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(ExampleRun.server().getBaseUrl() + (second == 20001 ? "/site" : "/moregames"), link.getDataString());
		assertEquals(1, AdvUtil.getPopupAdvClickTimes(game, second));
		assertEquals(2, shows("popup", "popup"));
	}

	@Test
	public void textAdScrollsThroughItsAdsOverTheGame() throws Exception {
		startAndLogin();
		AdPosition text = AdvManager.getAdvConfig().getTextAdv();
		// the server's 5 s interval and 10 s close delay shortened for the test
		text.setIntervalTime(1);
		text.setCloseTime(1);
		FendaRaPlatform.getInstance().showTextAd(game);
		final View banner = textBanner();
		final TextView marquee = (MarqueeTextView) banner.findViewById(R.id.tvAd2);
		assertEquals("Server maintenance on Monday 02:00-04:00.", marquee.getText().toString());
		assertEquals(1, shows("text", "text"));
		assertEquals(1, shows("text", "30001"));
		// while it runs, a second call adds no second banner
		int count = windows().size();
		FendaRaPlatform.getInstance().showTextAd(game);
		assertEquals(count, windows().size());

		// the next ad's text is set on the UI thread, where a tap on the banner reads the ad shown
		final Thread[] setBy = new Thread[1];
		marquee.addTextChangedListener(new android.text.TextWatcher() {
			public void beforeTextChanged(CharSequence t, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence t, int start, int before, int count) {
			}

			public void afterTextChanged(android.text.Editable t) {
				setBy[0] = Thread.currentThread();
			}
		});
		runUntil(50, () -> marquee.getText().toString().equals("Double rewards this weekend!") && shows("text", "30002") == 1);
		// The listener ran on the main looper's thread, so the text was set on the UI thread.
		assertSame(Looper.getMainLooper().getThread(), setBy[0]);
		// After the close time the banner window is removed.
		runUntil(50, () -> !windows().contains(banner));
	}

	@Test
	public void popupChoiceFollowsTheShowCounts() throws Exception {
		startAndLogin();
		AdPosition popups = AdvManager.getAdvConfig().getEventAdv();
		// In sequential order the second popup is the other of the two ads.
		popups.setDisplayOrder(AdPosition.ADORDER_TYPE_SEQUENTIAL);
		long first = showPopup();
		closePopup();
		long second = showPopup();
		closePopup();
		assertNotEquals(first, second);
		// random among the least shown: after a tie, the other one comes next
		popups.setDisplayOrder(AdPosition.ADORDER_TYPE_RANDOM);
		long third = showPopup();
		closePopup();
		// After one show each, the last two draws share no tie, so the least shown one follows.
		assertNotEquals(third, showPopup());
	}

	@Test
	public void displayLimitsCountTheShowsOfTheLastDay() throws Exception {
		startAndLogin();
		long now = System.currentTimeMillis();
		for (int i = 0; i < 5; i++) {
			// Shows from a day and an hour ago are outside the one-day window and are dropped.
			// Afterwards the position count is 1: only the new show.
			AdvManager.addShowTimes(new AdShowDetail("popup", "popup", new Date(now - DAY - HOUR)));
		}
		// 3 shows of one ad today: its own limit (3) is reached
		for (int i = 0; i < 3; i++) {
			// 23 hours ago is within the day, so 20001 has 3 shows.
			AdvManager.addShowTimes(new AdShowDetail("popup", "20001", new Date(now - 23 * HOUR)));
		}
		assertEquals(20003, showPopup());
		// the shows of more than a day ago were dropped
		assertEquals(1, shows("popup", "popup"));
		closePopup();
		// the position's limit (5) reached today: no popup at all
		for (int i = 0; i < 4; i++) {
			// 4 shows plus the one just made give 5 today, the position's limit.
			AdvManager.addShowTimes(new AdShowDetail("popup", "popup", new Date(now - HOUR)));
		}
		assertEquals(0, showPopup());

		for (int i = 0; i < 5; i++) {
			// Five text shows within the day, so showTextAd adds no banner.
			AdvManager.addShowTimes(new AdShowDetail("text", "text", new Date(now - HOUR)));
		}
		FendaRaPlatform.getInstance().showTextAd(game);
		assertNull(textBanner());
	}

	@Test
	public void vipAndClickedFilters() throws Exception {
		startAndLogin();
		String fetched = FendaRaGeneraryUsing.getAdvConfig(game);
		// a clicked popup ad is not shown again, and the next fetch drops it
		long clicked = showPopup();
		popup().findViewById(R.id.imageAd).performClick();
		// Two more popups, and neither is the clicked ad.
		for (int i = 0; i < 2; i++) {
			assertNotEquals(clicked, showPopup());
			closePopup();
		}
		// Processing the first fetched config again drops the clicked ad from what is stored.
		AdvManager.processAdvConfig(game, fetched);
		assertEquals("[" + (clicked == 20001 ? 20003 : 20001) + "]", popupIds());

		// a clicked text ad: its link opens, the banner goes, and the next banner starts with the other ad
		FendaRaPlatform.getInstance().showTextAd(game);
		clearStarted();
		click(textBanner(), "tvAd2");
		assertEquals(ExampleRun.server().getBaseUrl() + "/forum", nextStarted().getDataString());
		assertEquals(1, AdvUtil.getTextAdvClickTimes(game, 30001));
		assertNull(textBanner());
		FendaRaPlatform.getInstance().showTextAd(game);
		assertEquals("Double rewards this weekend!", ((TextView) textBanner().findViewById(R.id.tvAd2)).getText().toString());

		// VIP rules: >=1 alone; >=1 and <3; <1 or >=5
		AdvConfig config = new Gson().fromJson(fetched, AdvConfig.class);
		List<Adv> popups = config.getEventAdv().getAdvs();
		popups.clear();
		popups.add(vipAdv(1, ">=", 1, "NoRelations", "", 0));
		popups.add(vipAdv(2, ">=", 1, "And", "<", 3));
		popups.add(vipAdv(3, "<", 1, "Or", ">=", 5));
		// Level 0: only ad 3 passes (0<1). Level 1: ad 1 (1>=1) and ad 2 (1>=1 and 1<3) pass.
		// Level 5: ad 1 (5>=1) and ad 3 (5>=5) pass.
		assertEquals("[3]", vipFiltered(config, 0));
		assertEquals("[1, 2]", vipFiltered(config, 1));
		assertEquals("[1, 3]", vipFiltered(config, 5));
	}

	private static Adv vipAdv(long id, String first, int firstValue, String relation, String second, int secondValue) {
		Adv adv = new Adv(id, "VIP " + id, "Quick,Third,Normal", -1, 2592000, 0, 0);
		adv.setVipFirstOperator(first);
		adv.setVipFirstValue(firstValue);
		adv.setVipRelations(relation);
		adv.setVipSecondOperator(second);
		adv.setVipSecondValue(secondValue);
		return adv;
	}

	/** The ids of the popup ads that processAdvConfig keeps (and stores) for a user of this VIP level. */
	private String vipFiltered(AdvConfig config, int vipLevel) {
		config.setUserVipLevel(vipLevel);
		AdvManager.processAdvConfig(game, new Gson().toJson(config));
		return popupIds();
	}

	/** The ids of the popup ads in the stored config. */
	private String popupIds() {
		List<Long> ids = new java.util.ArrayList<Long>();
		for (Adv adv : new Gson().fromJson(FendaRaGeneraryUsing.getAdvConfig(game), AdvConfig.class).getEventAdv().getAdvs()) {
			ids.add(adv.getAdvId());
		}
		return ids.toString();
	}
}
