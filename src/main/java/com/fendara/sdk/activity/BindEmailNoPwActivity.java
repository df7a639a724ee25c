/*
 * Collects an email address, checks it, then has FendaRaApi.BindNoPw bind it to the last logged-in
 * account using the stored uid and token. The checks are: the field is not empty, it matches an
 * email pattern, and the terms box is ticked. onCreate reads the fromPay and sendEmail extras, and
 * init wires the views so that each click reaches onClick. The address passes from onClick to the
 * handler through the static mEmail. The back view uses the two flags to decide whether to reopen
 * LoginUserActivity, and onDestroy posts message 1 to FendaRaApi's shared handler.
 */
package com.fendara.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.PayRequest;
import com.fendara.sdk.util.ConfirmPopWindow;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.ResourcesUtil;

public class BindEmailNoPwActivity extends Activity implements OnClickListener {

	private Button bindbutton;

	private TextView policy;

	private TextView back;

	private TextView customerService;

	private CheckBox checkBoxagree;

	private TextView checkBoxtext;

	private TextView bind;

	private EditText email;

	/**
	 * Static, so the last accepted address is shared by every instance and stays set after this
	 * screen is destroyed.
	 */
	static String mEmail;

	static String mPassword;

	private PayRequest payRequest;

	/**
	 * Set from the fromPay extra; payRequest is read from the intent only when this is true, and
	 * otherwise stays null.
	 */
	private boolean isFromPay;

	private boolean sendEmail;

	/**
	 * face is the bold Verdana asset, used only on the bind button; face1 is the regular Verdana
	 * used on every other text view.
	 */
	private Typeface face, face1;

	/**
	 * The bind request goes through message 0 on this handler, so FendaRaApi.BindNoPw runs on the
	 * main looper after onClick returns. It reads the static mEmail, which must be set before the
	 * message is sent.
	 */
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				FendaRaApi.BindNoPw(
						BindEmailNoPwActivity.this,
						FendaRaGeneraryUsing
								.getLastLoginUid(BindEmailNoPwActivity.this),
						FendaRaGeneraryUsing
								.getLastLoginToken(BindEmailNoPwActivity.this),
						"", "", mEmail, "email");
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fendara_bindemailnopwactivity);

		// Both flags default to false when the starting intent does not carry them.
		isFromPay = getIntent().getBooleanExtra("fromPay", false);
		if (isFromPay) {
			payRequest = (PayRequest) getIntent().getSerializableExtra(
					"payRequest");
		}

		sendEmail = getIntent().getBooleanExtra("sendEmail", false);

		init();
	}

	private void init() {
		bindbutton = (Button) findViewById(ResourcesUtil.getViewID(this,
				"bindbutton"));
		bindbutton.setOnClickListener(this);
		checkBoxagree = (CheckBox) findViewById(ResourcesUtil.getViewID(this,
				"checkBoxagree"));
		customerService = (TextView) findViewById(ResourcesUtil.getViewID(this,
				"customerService"));
		customerService.setOnClickListener(this);
		back = (TextView) findViewById(ResourcesUtil.getViewID(this, "backc"));
		back.setOnClickListener(this);
		policy = (TextView) findViewById(ResourcesUtil
				.getViewID(this, "policy"));
		policy.setOnClickListener(this);
		checkBoxtext = (TextView) findViewById(ResourcesUtil.getViewID(this,
				"checkBoxtext"));
		bind = (TextView) findViewById(ResourcesUtil.getViewID(this,
				"bind"));
		email = (EditText) findViewById(ResourcesUtil.getViewID(this,
				"email"));

		face = Typeface.createFromAsset(getAssets(), "fonts/verdanab.ttf");
		face1 = Typeface.createFromAsset(getAssets(), "fonts/Verdana.ttf");

		bindbutton.setTypeface(face);
		checkBoxagree.setTypeface(face1);
		customerService.setTypeface(face1);
		bind.setTypeface(face1);
		back.setTypeface(face1);
		checkBoxtext.setTypeface(face1);
		policy.setTypeface(face1);

		email.setTypeface(face1);

	}

	@Override
	public void onClick(View v) {
		// Checks run in a fixed order: empty field, then pattern, then terms box. Each failure
		// shows a toast and returns before the next check.
		if (v.getId() == bindbutton.getId()) {
			if (email.getText().toString() != null
					&& !email.getText().toString().equals("")) {

			} else {
				FendaRaGeneraryUsing.showToast(this,
						this.getString(R.string.OTKAccountIsEmpty));

				return;
			}

			if (!email
					.getText()
					.toString()
					.matches(
							"^\\w+([-.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")) {
				FendaRaGeneraryUsing.showToast(this,
						this.getString(R.string.OTKAccountIsIncorrect));
				return;
			}

			if (!checkBoxagree.isChecked()) {
				FendaRaGeneraryUsing.showToast(this,
						this.getString(R.string.Pleaseagreetotheterms));
				return;
			}

			// Written only after every check passes, so the handler never reads a rejected
			// address.
			mEmail = email.getText().toString();

			mhandler.sendEmptyMessage(0);

		}

		if (v.getId() == policy.getId()) {

			PopupWindow pop = ConfirmPopWindow.createPopWindow(
					BindEmailNoPwActivity.this,
					BindEmailNoPwActivity.this.getString(R.string.policy),
					null,
					BindEmailNoPwActivity.this
							.getString(R.string.notice_iagree));
			// The popup is centred on the view with id bindactivityll, which must exist in this
			// layout or the lookup returns null.
			pop.showAtLocation((View) findViewById(R.id.bindactivityll), Gravity.CENTER,
					0, 0);
		}

		if (v.getId() == customerService.getId()) {
			FendaRaGeneraryUsing.sendEmail(BindEmailNoPwActivity.this);

		}

		if (v.getId() == back.getId()) {

			// Coming from a payment, or with sendEmail set, the screen only closes and returns to
			// its caller; otherwise LoginUserActivity is opened first.
			if (!isFromPay && !sendEmail) {
				Intent intent = new Intent(BindEmailNoPwActivity.this,
						LoginUserActivity.class);
				startActivity(intent);
			}
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for the hardware back key without calling super, so the activity's default
		// back handling is skipped and the back view is the way to leave.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Signals message 1 to FendaRaApi's shared handler whenever this screen is destroyed,
		// whether or not a bind was sent.
		FendaRaApi.handler.sendEmptyMessage(1);

		super.onDestroy();

	}

}
