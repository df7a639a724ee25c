/*
 * The launching intent supplies the account kind in "type" and a locale in "local". A successful
 * check in onClick posts message 0 to mhandler. The handler sends the new password for
 * FendaRaApi.userId, using newPassword for "email" accounts and newPasswordPhone with the locale
 * for others. The back link returns to GetVerifyCodeActivity, and the policy link shows a confirm
 * popup. The hardware back key is not handled.
 */
package com.fendara.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.util.ConfirmPopWindow;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.ResourcesUtil;

/**
 * Resets the password: the new password must be 6-20 letters or digits, both password fields
 * must be filled and match, and the terms must be accepted. The customer service link sends an e-mail.
 */
public class ResetPasswordActivity extends Activity implements View.OnClickListener {
	private EditText upnewpassword, confirmnewpassword;
	private TextView resetpassword, checkBoxtext, back, policy;
	private Button resetpasswordbutton;
	private CheckBox checkBoxagree;
	private TextView customerService;
	private Typeface face;
	private Typeface face1;
	/**
	 * Only the value "email" picks the e-mail call; any other value uses the phone call.
	 */
	private String type;
	/**
	 * The locale is read from the "local" extra and is sent only with the phone-account request.
	 */
	private String locale;

	Handler mhandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				/**
				 * Send the new password for an e-mail account or a phone account
				 */
				if (type.equals("email")) {
					// FendaRaApi.userId is a static value that must already be set when this
					// screen is reached, since the screen never sets it.
					FendaRaApi.newPassword(ResetPasswordActivity.this, FendaRaApi.userId, upnewpassword.getText().toString());
				} else {
					FendaRaApi.newPasswordPhone(ResetPasswordActivity.this, FendaRaApi.userId, upnewpassword.getText().toString(), locale);
				}

				break;

			}

		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fendara_resetactivity);
		type = getIntent().getStringExtra("type");
		locale = getIntent().getStringExtra("local");
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		// Views are looked up by name through ResourcesUtil.getViewID, so the layout's id names
		// must match these strings.
		resetpasswordbutton = (Button) findViewById(ResourcesUtil.getViewID(this, "resetpasswordbutton"));
		resetpasswordbutton.setOnClickListener(this);

		checkBoxagree = (CheckBox) findViewById(ResourcesUtil.getViewID(this, "checkBoxagree"));
		checkBoxagree.setOnClickListener(this);

		customerService = (TextView) findViewById(ResourcesUtil.getViewID(this, "customerService"));
		customerService.setOnClickListener(this);

		back = (TextView) findViewById(ResourcesUtil.getViewID(this, "backc"));
		back.setOnClickListener(this);

		policy = (TextView) findViewById(ResourcesUtil.getViewID(this, "policy"));
		policy.setOnClickListener(this);

		checkBoxtext = (TextView) findViewById(ResourcesUtil.getViewID(this, "checkBoxtext"));

		resetpassword = (TextView) findViewById(ResourcesUtil.getViewID(this, "resetpassword"));
		upnewpassword = (EditText) findViewById(ResourcesUtil.getViewID(this, "upnewpassword"));
		confirmnewpassword = (EditText) findViewById(ResourcesUtil.getViewID(this, "confirmnewpassword"));
		upnewpassword.setTypeface(Typeface.DEFAULT);
		// The transformation masks input as dots. The typeface set here is replaced by face1 at
		// the end of init.
		upnewpassword.setTransformationMethod(new PasswordTransformationMethod());
		confirmnewpassword.setTypeface(Typeface.DEFAULT);
		confirmnewpassword.setTransformationMethod(new PasswordTransformationMethod());

		face = Typeface.createFromAsset(getAssets(), "fonts/verdanab.ttf");
		face1 = Typeface.createFromAsset(getAssets(), "fonts/Verdana.ttf");
		resetpasswordbutton.setTypeface(face);
		checkBoxagree.setTypeface(face1);
		customerService.setTypeface(face1);
		resetpassword.setTypeface(face);
		checkBoxtext.setTypeface(face1);
		back.setTypeface(face1);
		policy.setTypeface(face1);

		upnewpassword.setTypeface(face1);
		confirmnewpassword.setTypeface(face1);

	}

	public void onClick(View v) {

		if (v.getId() == resetpasswordbutton.getId()) {

			// The checks run in order and the first failure shows its toast and stops.
			if (upnewpassword.getText().toString() == null || upnewpassword.getText().toString().equals("")) {
				FendaRaGeneraryUsing.showToast(this, getString(R.string.OTKPasswordIsEmpty));
				return;
			}
			// The pattern allows only ASCII letters and digits, 6 to 20 characters. For example,
			// "abc12" fails on length and "abc_123" fails on the underscore.
			if (!upnewpassword.getText().toString().matches("^([A-Za-z]|[0-9]){6,20}$")) {
				FendaRaGeneraryUsing.showToast(this, getString(R.string.OTKPleaseEnterASixToSixteenDigitPassword));
				return;
			}
			if (!upnewpassword.getText().toString().equals(confirmnewpassword.getText().toString())) {
				FendaRaGeneraryUsing.showToast(this, getString(R.string.OTKPasswordIncorrectPleaseEnterAgain));
				return;
			}
			if ("".equals(confirmnewpassword.getText().toString())) {
				FendaRaGeneraryUsing.showToast(this, getString(R.string.OTKReEnterPasswordCannotBeEmpty));
				return;
			}
			// The terms box must be checked last; only then is the request posted.
			if (!checkBoxagree.isChecked()) {
				FendaRaGeneraryUsing
						.showToast(this,getString(R.string.Pleaseagreetotheterms));
				return;
			}
			// Posting message 0 runs the request on this thread's loop after onClick returns,
			// reading the field again at that point.
			mhandler.sendEmptyMessage(0);

		}
		if (v.getId() == back.getId()) {
			// Back starts a new GetVerifyCodeActivity and closes this one rather than returning to
			// an earlier screen.
			Intent intent = new Intent(this, GetVerifyCodeActivity.class);
			startActivity(intent);
			finish();
		}
		/**
		 * Customer service center methods
		 */
		if (v.getId() == customerService.getId()) {
			FendaRaGeneraryUsing.sendEmail(this);
		}

		if (v.getId() == policy.getId()) {
			// The popup shows the policy text with an agree label and is centered on the root
			// layout resetpwactivityll.
			android.widget.PopupWindow mConfirmPopWindow = ConfirmPopWindow.createPopWindow(this,
					getString(R.string.policy), null, getString(R.string.notice_iagree));
			mConfirmPopWindow.showAtLocation((View) findViewById(R.id.resetpwactivityll), Gravity.CENTER, 0, 0);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false skips the default back handling, so the back link is the way out of this
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
