package com.fendara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingServiceStandIn;
import com.fendara.example.ExampleGameActivity;
import com.fendara.example.ExampleRun;
import com.fendara.sdk.activity.BindAccountActivity;
import com.fendara.sdk.activity.BindPhoneActivity;
import com.fendara.sdk.activity.EnterNoticeActivity;
import com.fendara.sdk.activity.LoginNewUserActivity;
import com.fendara.sdk.activity.PaymentCenterH5Activity;
import com.fendara.sdk.activity.PaymentWebActivity;
import com.fendara.sdk.activity.RecordActivity;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.platform.PayRequest;
import com.fendara.sdk.util.ResourcesUtil;
import com.fendara.sdk.widget.FendaRaListView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	/** The game's pay callback: each answer as "cancel", "finish" or "fail: message". */
	static class Answers implements FendaRaPlatform.IPayResult {
		final List<String> got = new ArrayList<String>();

		public void onPayFaile(String error) {
			got.add("fail: " + error);
		}

		public void onPayCancel() {
			got.add("cancel");
		}

		public void onFinish() {
			got.add("finish");
		}
	}

	@After
	public void serverDefaults() throws Exception {
		ExampleRun.server().setForceBindAcc(false);
		ExampleRun.server().setUseOfficialPayment(false);
		InAppBillingServiceStandIn.reset();
	}

	/** The example game logged in by quick start as a guest of its own (a fresh device id). */
	static ExampleGameActivity guest() throws Exception {
		// A fresh ANDROID_ID per test makes quick start create a new guest, so orders and records
		// never carry over from another test.
		final String deviceId = UUID.randomUUID().toString();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
		final ExampleGameActivity game = ExampleRun.startGame();
		// Quick start is clicked only once the SDK has read this device id; clicking earlier could
		// log in under an older id.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return deviceId.equals(FendaRaApi.uUid);
			}
		});
		ExampleRun.click(ExampleRun.open(LoginNewUserActivity.class), "quickstart");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return game.loginResult != null;
			}
		});
		return game;
	}

	static void idleUntil(Callable<Boolean> condition) throws Exception {
		ExampleRun.idleUntil(condition);
	}

	static PayRequest request(String cpOrderId, String goodsName, float amount) {
		PayRequest r = new PayRequest();
		r.setServerId("s1");
		r.setCpOrderId(cpOrderId);
		r.setGameGoodsId("gems100");
		r.setGoodsName(goodsName);
		r.setGoodsNum(1);
		r.setGoodsPrice(amount);
		r.setGoodsAmount(amount);
		return r;
	}

	/** doPay with a valid request, up to the payment screen the SDK opens for the order. */
	static PaymentCenterH5Activity pay(Activity game, String goodsName, Answers answers) throws Exception {
		// The game's order id comes from the goods name, e.g. "100 gems" gives "cp-100 gems", at
		// 4.99 for one item.
		FendaRaPlatform.getInstance().doPay(game, request("cp-" + goodsName, goodsName, 4.99f), answers);
		return ExampleRun.open(PaymentCenterH5Activity.class);
	}

	/** Waits for the next screen started of the given class; its intent. */
	static Intent next(final Class<? extends Activity> screen) throws Exception {
		// A one-element array, because the anonymous Callable can only write to a final local
		// through it.
		final Intent[] next = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent intent;
				// Drains the started-screen queue, dropping screens of other classes. Those are
				// lost to later calls, and a null means none yet, so the wait goes on.
				do {
					intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				} while (intent != null && !screen.getName().equals(intent.getComponent().getClassName()));
				next[0] = intent;
				return intent != null;
			}
		});
		return next[0];
	}

	/** Like ExampleRun.open, but hands back the controller, to end the screen as Android would. */
	static <T extends Activity> ActivityController<T> started(Class<T> screen) throws Exception {
		// setup() runs create, start and resume. The controller is kept so the test can later
		// pause, stop and destroy the screen in Android's order.
		return Robolectric.buildActivity(screen, next(screen)).setup();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void type(Activity screen, String viewName, String value) {
		((EditText) screen.findViewById(ResourcesUtil.getViewID(screen, viewName))).setText(value);
	}

	static String orderId(PaymentCenterH5Activity screen) throws Exception {
		return new JSONObject(screen.getIntent().getStringExtra("jsonString")).getString("orderId");
	}

	static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			// "\A" as delimiter makes the whole body one token; an empty body makes next() throw
			// NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	static String toast() {
		// Queued main-thread work runs first, so a toast posted from a callback is already shown
		// when read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Job 1: doPay registers the order and shows it; closing the screen answers onPayCancel. */
	@Test
	public void payShowsTheOrderAndClosingCancels() throws Exception {
		ExampleGameActivity game = guest();
		Answers answers = new Answers();
		PaymentCenterH5Activity pay = pay(game, "100 gems", answers);
		assertEquals(game.loginResult.getNickname(), text(pay, R.id.useremailtext));
		assertEquals("Game " + ExampleGameActivity.APP_ID, text(pay, R.id.gamenametext));
		assertEquals("100 gems", text(pay, R.id.productnametext));
		assertEquals("4.99", text(pay, R.id.paymentamounttext).trim());
		// The server holds the order as soon as doPay returns, before any payment. 500 is the
		// status test 4 also expects for an unpaid order.
		assertEquals("500", ExampleRun.server().getOrderStatus(orderId(pay)));
		pay.findViewById(R.id.close).performClick();
		assertTrue(pay.isFinishing());
		assertEquals("[cancel]", answers.got.toString());
	}

	/** Job 2: a guest, binding forced by the config, binds by e-mail from the notice and the pay goes on. */
	@Test
	public void forcedBindingByEmailThenPays() throws Exception {
		ExampleRun.server().setForceBindAcc(true);
		ExampleGameActivity game = guest();
		FendaRaPlatform.getInstance().doPay(game, request("cp-bind", "100 gems", 4.99f), new Answers());
		ExampleRun.click(ExampleRun.open(EnterNoticeActivity.class), "buttonyes");
		BindAccountActivity bind = ExampleRun.open(BindAccountActivity.class);
		// nanoTime keeps the address unique, since the server is shared and an address can be
		// bound only once per run.
		String email = "pay" + System.nanoTime() + "@example.com";
		type(bind, "email", email);
		type(bind, "uppassword", "secret1");
		type(bind, "confirmpassword", "secret1");
		((CheckBox) bind.findViewById(ResourcesUtil.getViewID(bind, "checkBoxagree"))).setChecked(true);
		ExampleRun.click(bind, "bindbutton");
		PaymentCenterH5Activity pay = ExampleRun.open(PaymentCenterH5Activity.class);
		assertEquals(email, text(pay, R.id.useremailtext));
		assertEquals("100 gems", text(pay, R.id.productnametext));
		assertEquals("500", ExampleRun.server().getOrderStatus(orderId(pay)));
	}

	/** Job 2 by phone: the bind screen's switch to phone binding keeps the order. */
	@Test
	public void forcedBindingByPhoneThenPays() throws Exception {
		ExampleRun.server().setForceBindAcc(true);
		ExampleGameActivity game = guest();
		FendaRaPlatform.getInstance().doPay(game, request("cp-bindp", "100 gems", 4.99f), new Answers());
		ExampleRun.click(ExampleRun.open(EnterNoticeActivity.class), "buttonyes");
		ExampleRun.click(ExampleRun.open(BindAccountActivity.class), "bindbymobile");
		BindPhoneActivity bind = ExampleRun.open(BindPhoneActivity.class);
		// Four digits from 1000 up are appended, e.g. a nanoTime ending in 437 gives
		// "20255501437".
		String phone = "2025550" + (System.nanoTime() % 1000 + 1000);
		type(bind, "email", phone);
		type(bind, "uppassword", "secret1");
		type(bind, "confirmpassword", "secret1");
		((CheckBox) bind.findViewById(ResourcesUtil.getViewID(bind, "checkBoxagree"))).setChecked(true);
		ExampleRun.click(bind, "bindbutton");
		PaymentCenterH5Activity pay = ExampleRun.open(PaymentCenterH5Activity.class);
		assertEquals("100 gems", text(pay, R.id.productnametext));
		assertEquals("500", ExampleRun.server().getOrderStatus(orderId(pay)));
	}

	/** Job 3: confirming opens the first web method's page on the pay server; ending it answers onFinish. */
	@Test
	public void webPaymentOpensTheFirstMethodsPage() throws Exception {
		ExampleGameActivity game = guest();
		Answers answers = new Answers();
		PaymentCenterH5Activity pay = pay(game, "100 gems", answers);
		String orderId = orderId(pay);
		pay.findViewById(R.id.confirmpay).performClick();
		assertTrue(pay.isFinishing());
		ActivityController<PaymentWebActivity> page = started(PaymentWebActivity.class);
		PaymentWebActivity web = page.get();
		String loadUrl = web.getIntent().getStringExtra("loadUrl");
		assertEquals(ExampleRun.server().getBaseUrl() + "/pay/paypage?method=creditcard&orderId=" + orderId, loadUrl);
		assertEquals("4.99", web.getIntent().getStringExtra("totalAmount"));
		assertTrue(get(loadUrl).contains("100 gems: 4.99"));
		// No answer yet while the web page shows. onFinish comes only once the page is ended.
		assertEquals("[]", answers.got.toString());
		web.onBackPressed();
		// Ends the page as Android would after back, which is what triggers onFinish.
		page.pause().stop().destroy();
		assertEquals("[finish]", answers.got.toString());
	}

	/** Clicks confirm on a Google Play order; returns the request code of the started buy flow. */
	static int buyFlow(final PaymentCenterH5Activity pay) throws Exception {
		pay.findViewById(R.id.confirmpay).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(pay).getLastIntentSenderRequest() != null;
			}
		});
		// The request code is handed back in onActivityResult so the screen can match the result
		// to its own buy flow.
		return shadowOf(pay).getLastIntentSenderRequest().requestCode;
	}

	static void finishBuyFlow(PaymentCenterH5Activity pay, int requestCode, final Answers answers) throws Exception {
		InAppBillingServiceStandIn.BuyFlowResult r = InAppBillingServiceStandIn.finishBuyFlow();
		pay.onActivityResult(requestCode, r.resultCode, r.data);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !answers.got.isEmpty();
			}
		});
	}

	static boolean playOwnsNothing() throws Exception {
		// Asks the billing service, API version 3, for owned in-app items with no continuation
		// token; an empty list means the purchase was consumed.
		Bundle owned = new InAppBillingServiceStandIn(RuntimeEnvironment.getApplication()).getPurchases(3,
				RuntimeEnvironment.getApplication().getPackageName(), "inapp", null);
		return owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty();
	}

	/** Job 4: Play answers unpaid (the game learns it), then paid: consumed, confirmed, onFinish. */
	@Test
	public void googlePlayPaymentUnpaidThenPaid() throws Exception {
		ExampleRun.server().setUseOfficialPayment(true);
		ExampleGameActivity game = guest();
		Answers unpaid = new Answers();
		PaymentCenterH5Activity pay = pay(game, "100 gems", unpaid);
		finishBuyFlow(pay, buyFlow(pay), unpaid);
		assertEquals("[cancel]", unpaid.got.toString());
		assertEquals("500", ExampleRun.server().getOrderStatus(orderId(pay)));

		InAppBillingServiceStandIn.setPaid(true);
		final Answers paid = new Answers();
		pay = pay(game, "100 gems", paid);
		finishBuyFlow(pay, buyFlow(pay), paid);
		// Consumption can complete after the game's answer, so the test waits for it before
		// checking the order.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return playOwnsNothing();
			}
		});
		assertEquals("[finish]", paid.got.toString());
		// 510 is the status the server holds once Play's purchase is confirmed, unlike the 500
		// left by the unpaid attempt.
		assertEquals("510", ExampleRun.server().getOrderStatus(orderId(pay)));
	}

	/** A confirm the server refuses (the order was paid on the web meanwhile) answers onPayFaile with its message. */
	@Test
	public void refusedConfirmAnswersPayFaile() throws Exception {
		ExampleRun.server().setUseOfficialPayment(true);
		InAppBillingServiceStandIn.setPaid(true);
		ExampleGameActivity game = guest();
		Answers answers = new Answers();
		PaymentCenterH5Activity pay = pay(game, "100 gems", answers);
		int requestCode = buyFlow(pay);
		get(ExampleRun.server().getBaseUrl() + "/pay/paypage?method=creditcard&orderId=" + orderId(pay) + "&result=paid");
		finishBuyFlow(pay, requestCode, answers);
		assertEquals("[fail: Order has already been confirmed]", answers.got.toString());
		assertEquals("Order has already been confirmed", toast());
	}

	/** The records screen as the float panel opens it. */
	static RecordActivity records(Activity game) {
		Intent intent = new Intent(game, RecordActivity.class);
		// The same extra the float panel passes, so the records screen opens in that mode.
		intent.putExtra("floatinit", "FloatView");
		return Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
	}

	/** The rows the list holds (its footer not counted). */
	static int rows(FendaRaListView list) {
		// A missing adapter counts as no rows. The footer is subtracted because the adapter counts
		// it.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	static String row(FendaRaListView list, int position, int id) {
		// A null convertView makes the adapter build and bind a fresh row.
		View view = list.getAdapter().getView(position, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** A user's slow upward swipe on the list, from near its bottom to near its top, held still before lifting. */
	static void swipeUp(FendaRaListView list) {
		// One ACTION_DOWN near the bottom, ten moves 50 ms apart, then a pause before lifting.
		// Height 510 gives bottom 500 and steps of 490/10 = 49 px, ending at y 10.
		long t = SystemClock.uptimeMillis();
		int bottom = list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, bottom, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 100, bottom - i * (bottom - 10) / 10, 0));
		}
		// Holding still for a long gap before ACTION_UP leaves no fling speed, so the list stops
		// where the finger does.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1010, MotionEvent.ACTION_UP, 100, 10, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Job 5: no orders give the empty notice; orders list newest first, five a page, more at the end. */
	@Test
	public void recordsListFiveAtATime() throws Exception {
		ExampleGameActivity game = guest();
		final RecordActivity empty = records(game);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return empty.findViewById(R.id.norecordlist).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, empty.findViewById(R.id.recordlist).getVisibility());

		// Six orders are one more than a page of five. Each payment screen is taken from the queue
		// so later next() calls don't see it.
		for (int i = 1; i <= 6; i++) {
			FendaRaPlatform.getInstance().doPay(game, request("cp-" + i, "item " + i, 4.99f), new Answers());
			next(PaymentCenterH5Activity.class);
		}
		final FendaRaListView list = (FendaRaListView) records(game).findViewById(R.id.recordlist);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 5;
			}
		});
		assertEquals("item 6", row(list, 0, R.id.OTKProduct));
		assertEquals("4.99", row(list, 0, R.id.OTKAmount));
		assertEquals("Unpaid", row(list, 0, R.id.OTKStatus));
		// Month abbreviation, two-digit day, year, hours:minutes. The actual text is the failure
		// message.
		assertTrue(row(list, 0, R.id.OTKdate), row(list, 0, R.id.OTKdate).matches("[A-Z][a-z]{2} \\d{2}, \\d{4} \\d{2}:\\d{2}"));
		// The user swipes up until the list's end (its footer) shows, which asks for the next page.
		for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			swipeUp(list);
		}
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 6;
			}
		});
		assertEquals("item 1", row(list, 5, R.id.OTKProduct));
	}

	/**
	 * Paging the records: a page that fails to load ends its loading, a second swipe while the next
	 * page loads asks for it once, and the page's rows come below the user's place in the list.
	 */
	@Test
	public void recordsPagingAfterAFailedLoadAndASecondSwipe() throws Exception {
		ExampleGameActivity game = guest();
		for (int i = 1; i <= 6; i++) {
			FendaRaPlatform.getInstance().doPay(game, request("cp-" + i, "item " + i, 4.99f), new Answers());
			next(PaymentCenterH5Activity.class);
		}
		final RecordActivity records = records(game);
		final FendaRaListView list = (FendaRaListView) records.findViewById(R.id.recordlist);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 5;
			}
		});
		// With the server stopped, the next page load fails. The finally restarts it even if the
		// toast never comes.
		ExampleRun.server().stop();
		try {
			for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
				swipeUp(list);
			}
			idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return records.getString(R.string.Networkconnectionfailure).equals(ShadowToast.getTextOfLatestToast());
				}
			});
		} finally {
			ExampleRun.server().start();
		}
		// A failed load must hide the footer's loading view, or the next swipe could not ask
		// again.
		assertEquals(View.GONE, list.findViewById(R.id.loading).getVisibility());
		// Where the user stands, to check later that added rows don't move the list.
		int place = list.getFirstVisiblePosition();
		assertTrue(place > 0);

		// The server answers no one meanwhile, so the second swipe comes while the page still loads.
		synchronized (ExampleRun.server()) {
			swipeUp(list);
			swipeUp(list);
		}
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) >= 6;
			}
		});
		// After the sixth row, real time and looper time are left to pass so a duplicate page
		// request has time to add rows. Only then is the count checked as exactly six.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(10);
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
		assertEquals(6, rows(list));
		assertEquals("item 1", row(list, 5, R.id.OTKProduct));
		assertEquals(place, list.getFirstVisiblePosition());
	}

	/** doPay's checks, in order, each refused with its toast and no order placed. */
	@Test
	public void doPayRefusesBadRequestsAndLoggedOutUsers() throws Exception {
		ExampleGameActivity game = guest();
		Answers answers = new Answers();
		// The checks run one by one, each fixed before the next, so every toast proves one check.
		// Amount 0 is refused first.
		PayRequest r = request("cp-1", "100 gems", 0f);
		FendaRaPlatform.getInstance().doPay(game, r, answers);
		assertEquals("Amount Error.", toast());
		r.setGoodsAmount(4.99f);
		r.setGameGoodsId("");
		FendaRaPlatform.getInstance().doPay(game, r, answers);
		assertEquals("GameGoodsId Error.", toast());
		r.setGameGoodsId("gems100");
		r.setGoodsName(null);
		FendaRaPlatform.getInstance().doPay(game, r, answers);
		assertEquals("GoodsName Error.", toast());
		r.setGoodsName("100 gems");
		r.setCpOrderId("");
		FendaRaPlatform.getInstance().doPay(game, r, answers);
		assertEquals("CPOrder Error.", toast());
		r.setCpOrderId("cp-1");
		r.setGoodsNum(0);
		FendaRaPlatform.getInstance().doPay(game, r, answers);
		assertEquals("GoodsNum Error.", toast());
		r.setGoodsNum(1);
		// The game closes: its onDestroy, forwarded to the SDK, ends the login.
		FendaRaPlatform.getInstance().onDestroy(game);
		FendaRaPlatform.getInstance().doPay(game, r, answers);
		assertEquals("Please login first.", toast());
		Intent started;
		// Empties the whole started-screen queue; no refused call may have opened a payment
		// screen.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			assertTrue(!started.getComponent().getClassName().equals(PaymentCenterH5Activity.class.getName()));
		}
		assertEquals("[]", answers.got.toString());
	}

	/** Of the web pay methods, the one with the smallest sortOrder (a number) opens, wherever it is listed. */
	@Test
	public void smallestSortOrderOpens() throws Exception {
		guest();
		JSONObject methods = new JSONObject();
		// The sort orders are strings: as numbers 2 is smallest and "bank" opens, while as text
		// "10" would come first.
		methods.put("wallet", method("wallet", "10"));
		methods.put("bank", method("bank", "2"));
		methods.put("card", method("card", "9"));
		JSONObject answer = new JSONObject();
		answer.put("errorCode", "0");
		answer.put("orderId", "FR1");
		answer.put("cpOrderId", "cp-1");
		// The methods arrive URL-encoded inside the order answer, as the screen decodes them.
		answer.put("payMethod", java.net.URLEncoder.encode(methods.toString(), "UTF-8"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentCenterH5Activity.class);
		intent.putExtra("jsonString", answer.toString());
		intent.putExtra("goodsName", "100 gems");
		intent.putExtra("goodsAmount", 4.99f);
		PaymentCenterH5Activity pay = Robolectric.buildActivity(PaymentCenterH5Activity.class, intent).setup().get();
		pay.findViewById(R.id.confirmpay).performClick();
		assertEquals(FendaRaApi.FENDARA_PayURL + "paypage?method=bank",
				started(PaymentWebActivity.class).get().getIntent().getStringExtra("loadUrl"));
	}

	static JSONObject method(String name, String sortOrder) throws Exception {
		JSONObject m = new JSONObject();
		m.put("name", name);
		m.put("url", "paypage?method=" + name);
		m.put("image", "");
		m.put("sortOrder", sortOrder);
		return m;
	}
}
