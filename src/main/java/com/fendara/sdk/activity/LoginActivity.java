/*
 * Provides the email-and-password login screen and routes to the other entry screens. onCreate
 * fills the email field with the last stored user and moves focus to the password. The login
 * button validates both fields and posts to a handler that calls FendaRaApi.login with the current
 * text. The other links open forgot password, sign-up, phone login or the new-user screen, and
 * each of them closes this one.
 */
package com.fendara.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.ResourcesUtil;

public class LoginActivity extends Activity implements View.OnClickListener {

	private Button login;
	private TextView forgot;
	private TextView customerService;
	private TextView back;
	private TextView log_in;
	private TextView signup;
	private EditText email;
	private EditText password;
	private TextView loginbyphone;

	private Typeface face;
	private Typeface face1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fendara_loginactivity);
		init();
		String lastUser = FendaRaGeneraryUsing.getLastLoginUser(this);
		// An empty stored user leaves the form blank; otherwise only the password still needs
		// typing.
		if (!lastUser.equals("")) {
			email.setText(lastUser);
			// The field is made focusable, including in touch mode, before focus is requested, so
			// the request can take effect.
			password.setFocusable(true);  
			password.setFocusableInTouchMode(true);  
			password.requestFocus();  
			password.requestFocusFromTouch();
		}
	}

	private void init() {
		login = (Button) findViewById(ResourcesUtil.getViewID(this,
				"loginbutton"));
		login.setOnClickListener(this);
		forgot = (TextView) findViewById(ResourcesUtil.getViewID(this,
				"forgotpassword"));
		forgot.setOnClickListener(this);
		customerService = (TextView) findViewById(ResourcesUtil.getViewID(this,
				"customerService"));
		customerService.setOnClickListener(this);
		back = (TextView) findViewById(ResourcesUtil.getViewID(this, "backc"));
		back.setOnClickListener(this);
		signup = (TextView) findViewById(ResourcesUtil.getViewID(this, "signup"));
		signup.setOnClickListener(this);
		log_in = (TextView) findViewById(ResourcesUtil.getViewID(this, "log_in"));
		email = (EditText) findViewById(ResourcesUtil.getViewID(this, "email"));
		password = (EditText) findViewById(ResourcesUtil.getViewID(this, "password"));
		// Set together with the password transformation, which masks the typed characters; the
		// typeface is replaced by face1 later in init.
		password.setTypeface(Typeface.DEFAULT);
		password.setTransformationMethod(new PasswordTransformationMethod());

		loginbyphone  = (TextView) findViewById(ResourcesUtil.getViewID(this, "loginbyphone"));
		loginbyphone.setOnClickListener(this);
		face = Typeface.createFromAsset(getAssets(), "fonts/verdanab.ttf");
		face1 = Typeface.createFromAsset(getAssets(), "fonts/Verdana.ttf");
		login.setTypeface(face);
		forgot.setTypeface(face1);
		customerService.setTypeface(face1);
		signup.setTypeface(face1);
		back.setTypeface(face1);
		customerService.setTypeface(face1);
		log_in.setTypeface(face);
		email.setTypeface(face1);
		password.setTypeface(face1);
		loginbyphone.setTypeface(face1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == login.getId()) {
			// Checks run in order and stop at the first failure: empty email, then the email
			// pattern also used on the recovery screen, then empty password.
			if (email.getText().toString() == null
					|| email.getText().toString().equals("")) {
				FendaRaGeneraryUsing.showToast(this, getString(R.string.OTKAccountIsEmpty));
				return;
			} else if (!email.getText().toString().matches(
					"^\\w+([-.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")) {
				FendaRaGeneraryUsing.showToast(this, getString(R.string.OTKAccountIsIncorrect));
				return;
			}

			if (password.getText().toString() == null
					|| password.getText().toString().equals("")) {
				FendaRaGeneraryUsing.showToast(this, getString(R.string.OTKPasswordIsEmpty));
				return;
			}
			// The handler reads the email and password text when it runs, not at the time of the
			// click.
			mhandler.sendEmptyMessage(0);
		}
		if (v.getId() == forgot.getId()) {
			Intent intent = new Intent(this, GetVerifyCodeActivity.class);
			startActivity(intent);
			// Each navigation finishes this activity, so the target screen replaces it instead of
			// stacking on top.
			finish();
		}

		if (v.getId() == customerService.getId()) {

			FendaRaGeneraryUsing.sendEmail(this);
		}
		if (v.getId() == signup.getId()) {
			Intent intent = new Intent(this, SignUpActivity.class);
			startActivity(intent);
			finish();
		}
		if (v.getId() == back.getId()) {
			// back opens LoginNewUserActivity explicitly instead of returning to whatever screen
			// came before.
			Intent intent = new Intent(this, LoginNewUserActivity.class);
			startActivity(intent);
			finish();
		}

		if (v.getId() == loginbyphone.getId()) {
			Intent intent = new Intent(this, LoginByPActivity.class);
			startActivity(intent);
			finish();
		}
	}

	
	/**
	 * Created as a field, so it is bound to the UI thread's looper; message 0 logs in with false
	 * as the last argument.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				FendaRaApi.login(LoginActivity.this, email.getText().toString(), 
						password.getText().toString(), false);
				break;

			default:
				break;
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning false without calling super keeps the framework from acting on back, so this
		// screen is not closed that way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
