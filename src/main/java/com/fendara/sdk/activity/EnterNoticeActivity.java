/*
 * Shows a full-screen notice that offers to bind the current account, reached either from a
 * payment flow or from elsewhere. onCreate reads the fromPay flag and, only when it is set, the
 * serialized PayRequest. It then wires the views and loads the last login uid and token. Choosing
 * yes forwards the flag and the request to BindAccountActivity. Choosing no either just closes the
 * notice (payment case) or starts a quick login with the stored uid and token through the handler.
 */
package com.fendara.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.PayRequest;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.ResourcesUtil;

public class EnterNoticeActivity extends Activity implements View.OnClickListener {
	private Button enteryes;
	private Button enterno;
	/**
	 * Set from the fromPay extra; it decides the bind title text and what the no button does.
	 */
	private boolean isFromPay;
	private Typeface face;
	private Typeface face1;

	private TextView notice;
	private TextView notice_bind;
	private TextView notice_safe;
	private TextView notice_login;
	private String uid;
	private String token;
	/**
	 * Stays null unless the activity was started with fromPay true, yet it is passed on to
	 * BindAccountActivity in both cases.
	 */
	private PayRequest payRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fendara_enternotice);
		isFromPay = getIntent().getBooleanExtra("fromPay", false);
		if(isFromPay){
			payRequest = (PayRequest) getIntent().getSerializableExtra("payRequest");
		}
		// init reads isFromPay to choose the bind title, so the extras must be parsed before this
		// call.
		init();
		// Loaded here so that the no button's quick login uses the credentials of the last stored
		// session.
		uid = FendaRaGeneraryUsing.getLastLoginUid(this);
		token = FendaRaGeneraryUsing.getLastLoginToken(this);

	}

	private void init() {
		enteryes = (Button) findViewById(ResourcesUtil.getViewID(this, "buttonyes"));
		enteryes.setOnClickListener(this);
		
		enterno = (Button) findViewById(ResourcesUtil.getViewID(this, "buttontno"));
		enterno.setOnClickListener(this);

		notice = (TextView) findViewById(ResourcesUtil.getViewID(this, "notice"));

		notice_bind = (TextView) findViewById(ResourcesUtil
				.getViewID(this, "notice_bind"));
		if(isFromPay){
			notice_bind.setText(ResourcesUtil.getStringId(this, "notice_title_guestpay"));
		}
		notice_safe = (TextView) findViewById(ResourcesUtil
				.getViewID(this, "notice_safe"));
		notice_login = (TextView) findViewById(ResourcesUtil
				.getViewID(this, "notice_login"));

		face = Typeface.createFromAsset(getAssets(), "fonts/verdanab.ttf");
		face1 = Typeface.createFromAsset(getAssets(), "fonts/Verdana.ttf");

		enteryes.setTypeface(face);
		enterno.setTypeface(face);

		notice.setTypeface(face1);
		notice_bind.setTypeface(face1);
		notice_safe.setTypeface(face1);
		notice_login.setTypeface(face1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == enteryes.getId()) {

			Intent intent = new Intent(this, BindAccountActivity.class);
			intent.putExtra("fromPay", isFromPay);
			intent.putExtra("payRequest", payRequest);
			startActivity(intent);
			// Finishing removes this notice from the back stack, so the bind screen replaces it
			// rather than sitting on top of it.
			finish();
		}
		if (v.getId() == enterno.getId()) {
			if(isFromPay){
				finish();
			}else {
				// Posted rather than called directly; the field-created handler runs quicklogin
				// later on the UI thread's looper.
				mhandler.sendEmptyMessage(0);
			}
		}
	}

	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				FendaRaApi.quicklogin(EnterNoticeActivity.this, uid, token);
				break;

			default:
				break;
			}
		};
	};
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super keeps the framework from acting on back, so the
		// user must press yes or no.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
