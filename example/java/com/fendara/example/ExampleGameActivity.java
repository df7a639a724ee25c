package com.fendara.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fendara.sdk.bean.FendaRaInitInfo;
import com.fendara.sdk.bean.JFLoginResult;
import com.fendara.sdk.platform.FendaRaPlatform;

/**
 * A demo game: the host's part of the SDK and no more. It initialises the SDK, logs in once init
 * answers, forwards its lifecycle calls and prints each callback.
 */
public class ExampleGameActivity extends Activity {

	/**
	 * Passed unchanged to FendaRaInitInfo in onCreate, together with the flag true.
	 */
	public static final String APP_ID = "1001";
	public static final String CHANNEL_ID = "1";

	/**
	 * Null until onLoginSuccess sets it. ExampleRun polls this field to know the login has ended,
	 * which is why it is public.
	 */
	public JFLoginResult loginResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FendaRaInitInfo initInfo = new FendaRaInitInfo(APP_ID, true, CHANNEL_ID);
		FendaRaPlatform.getInstance().doInit(this, initInfo, new FendaRaPlatform.IRequestResult() {
			@Override
			public void onSuccess(String result) {
				System.out.println("game: doInit answered " + result);
				// Login starts only inside the init callback, so it never runs before init has
				// answered. authResult is a field initialiser, so it is already set before
				// onCreate runs.
				FendaRaPlatform.doLogin(ExampleGameActivity.this, authResult);
			}
		});
	}

	private final FendaRaPlatform.IAuthResult authResult = new FendaRaPlatform.IAuthResult() {
		@Override
		public void onLoginSuccess(JFLoginResult result) {
			loginResult = result;
			System.out.println("game: logged in, userId " + result.getUserId() + ", nickname " + result.getNickname());
		}

		@Override
		public void onLoginCancel() {
			System.out.println("game: login cancelled");
		}

		@Override
		public void onLogOut() {
			System.out.println("game: logged out");
		}

		@Override
		public void onMoreGame(String data) {
			System.out.println("game: more games " + data);
		}

		@Override
		public void onWebSite(String data) {
			System.out.println("game: website " + data);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Every lifecycle call is forwarded after super, so the SDK sees the activity in its new
		// state.
		FendaRaPlatform.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FendaRaPlatform.getInstance().onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FendaRaPlatform.getInstance().onDestroy(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All results arrive here unfiltered; the SDK sorts out the ones that belong to it.
		FendaRaPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
