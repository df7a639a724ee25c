package com.fendara.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendara.sdk.platform.FendaRaPlatform;

/**
 * Web payment page: shows the pay method's page (extra "loadUrl", loaded with GET) in a
 * full-screen WebView built in code. The page that opened it has already finished, so when this
 * page ends (back key or finish) it ends the pay flow itself: the game's pay callback gets
 * onFinish(), as PaymentCenterH5Activity answers a closed payment page; the order's outcome is
 * settled by the server.
 */
public class PaymentWebActivity extends Activity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links of the payment page open in this WebView, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		String loadUrl = getIntent().getStringExtra("loadUrl");
		// Without the extra the WebView stays blank. The pay callback still fires when the page
		// ends.
		if (loadUrl != null) {
			webView.loadUrl(loadUrl);
		}
	}

	@Override
	protected void onDestroy() {
		// Only a real end of the page answers the game; a rotation also destroys the activity.
		if (isFinishing() && FendaRaPlatform.getInstance().getPayCallback() != null) {
			FendaRaPlatform.getInstance().getPayCallback().onFinish();
		}
		// The game is answered first, while this activity still exists.
		super.onDestroy();
	}
}
