package com.fendara.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fendara.sdk.activity.LoginNewUserActivity;
import com.fendara.sdk.util.ResourcesUtil;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platformserver.PlatformServer;

/**
 * Runs the example game under Robolectric against the platform server stand-in, plays a user's one
 * click on the first SDK screen (quick start) and prints what the SDK answers.
 * Run it with: mvn test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	/**
	 * Shared by every test in the JVM and never stopped, so the port is bound only once.
	 */
	private static PlatformServer server;

	/** The platform server stand-in on the port that the SDK's INITDATEURL names, once per JVM. */
	public static PlatformServer server() throws Exception {
		if (server == null) {
			server = new PlatformServer(PlatformServer.DEFAULT_PORT);
			server.start();
		}
		return server;
	}

	/** Runs the main looper until the condition holds (the SDK answers from its HTTP threads). */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// Twenty seconds from now. After that the wait fails with an AssertionError instead of
		// hanging the run.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Runs the work posted to the main thread, such as AsyncHttpClient's deliveries,
			// before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Gives the HTTP threads time to answer between idles.
			Thread.sleep(10);
		}
	}

	/** Waits for the next screen started of the given class and opens it as Android would. */
	public static <T extends Activity> T open(final Class<T> screen) throws Exception {
		final Intent[] next = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				// Started activities of other classes are taken off the queue and skipped, so they
				// cannot be found later.
				while (intent != null && !screen.getName().equals(intent.getComponent().getClassName())) {
					intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				}
				next[0] = intent;
				return intent != null;
			}
		});
		// setup() drives create, start and resume with the started Intent, so the screen can read
		// its extras.
		return Robolectric.buildActivity(screen, next[0]).setup().get();
	}

	/** Starts the example game as a host app does, with READ_PHONE_STATE granted. */
	public static ExampleGameActivity startGame() throws Exception {
		server();
		Application app = RuntimeEnvironment.getApplication();
		// Granted before the game is built, because doInit runs in the game's onCreate.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		return Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
	}

	public static void click(Activity screen, String viewName) {
		// Views are found by resource name through ResourcesUtil, not by R ids.
		screen.findViewById(ResourcesUtil.getViewID(screen, viewName)).performClick();
	}

	@Test
	public void quickStart() throws Exception {
		final ExampleGameActivity game = startGame();
		LoginNewUserActivity first = open(LoginNewUserActivity.class);
		System.out.println("user: clicks quick start on " + first.getClass().getSimpleName());
		click(first, "quickstart");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return game.loginResult != null;
			}
		});
		System.out.println("example: ended logged in as user " + game.loginResult.getUserId());
	}
}
