/*
 * Phone-number login screen: it binds the views, fills the number field with the last stored user,
 * and preselects a country from the SIM, falling back to US. The chosen country's value is kept in
 * curLocale, which the login call sends along with the number and password. Clicks on the other
 * links open sibling screens and close this one. The flag view opens a country picker that
 * replaces both the flag and curLocale.
 */
package com.fendara.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.ResourcesUtil;
import com.sahooz.library.Country;
import com.sahooz.library.CountryPicker;
import com.sahooz.library.OnPick;

public class LoginByPActivity extends AppCompatActivity implements View.OnClickListener{
	private TextView forgot, customerService,signup,back,log_in,loginbyemail,flagtv;
	private Button login;
	private EditText phone, password;
	private Typeface face,face1;
	/**
	 * Set by autoFlag during onCreate or by a picked country, so it already holds a value before
	 * any click can reach the login handler.
	 */
	private String curLocale;
	//获取手机基本信息
	 TelephonyManager telephonyManager;

	/**
	 * Message 0 runs the phone login, reading number, locale and password when it is handled. The
	 * Handler is bound to the thread that builds the activity, so the call runs there after
	 * onClick returns.
	 */
	Handler mhandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				FendaRaApi.loginPhone(LoginByPActivity.this, phone.getText().toString(), curLocale, password.getText().toString(), false);
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fendara_loginbypactivity);
		init();
		String lastUser = FendaRaGeneraryUsing.getLastLoginUser(this);
		// When a user is stored, the number is prefilled and focus moves to the password, so only
		// that needs typing.
		if (!lastUser.equals("")) {
			phone.setText(lastUser);
			password.setFocusable(true);
			password.setFocusableInTouchMode(true);
			password.requestFocus();
			password.requestFocusFromTouch();
		}
		// telephonyManager must be set before autoFlag, which reads the SIM country from it.
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		Country.getAll(this, null);
		autoFlag();
	}

	private void init() {
		// Views are looked up by name through ResourcesUtil; note that the phone field is bound to
		// the view named "email".
		login = (Button) findViewById(ResourcesUtil.getViewID(this, "loginbutton"));
		login.setOnClickListener(this);
		forgot = (TextView) findViewById(ResourcesUtil.getViewID(this, "forgotpassword"));
		forgot.setOnClickListener(this);
		customerService = (TextView) findViewById(ResourcesUtil.getViewID(this, "customerService"));
		customerService.setOnClickListener(this);
		back = (TextView) findViewById(ResourcesUtil.getViewID(this, "backc"));
		back.setOnClickListener(this);
		signup = (TextView) findViewById(ResourcesUtil.getViewID(this, "signup"));
		signup.setOnClickListener(this);
		log_in =(TextView) findViewById(ResourcesUtil.getViewID(this, "log_in"));
		phone = (EditText) findViewById(ResourcesUtil.getViewID(this, "email"));
		password = (EditText) findViewById(ResourcesUtil.getViewID(this, "password"));
		// The default typeface is set before the password transformation, and the Verdana face set
		// further down then replaces it.
		password.setTypeface(Typeface.DEFAULT);
		password.setTransformationMethod(new PasswordTransformationMethod());
		loginbyemail = (TextView) findViewById(ResourcesUtil.getViewID(this, "loginbyemail"));
		loginbyemail.setOnClickListener(this);
		flagtv = (TextView) findViewById(ResourcesUtil.getViewID(this, "flagtv"));
		flagtv.setOnClickListener(this);
		// 设置字体
		 face = Typeface.createFromAsset(this.getAssets(), "fonts/verdanab.ttf");
		 face1 = Typeface.createFromAsset(this.getAssets(), "fonts/Verdana.ttf");
		 login.setTypeface(face);
		 forgot.setTypeface(face1);
		 customerService.setTypeface(face1);
		 signup.setTypeface(face1);
		 back.setTypeface(face1);
		 customerService.setTypeface(face1);
		 log_in.setTypeface(face);
		 phone.setTypeface(face1);
		 password.setTypeface(face1);
		 loginbyemail.setTypeface(face1);
	}

	@Override
	public void onClick(View v) {
		// Each branch compares the clicked view's id, so this one listener serves every view
		// registered in init.
		if (v.getId() == login.getId()) {
			// Login is posted only when both fields hold text. The number is checked first, so
			// with both fields empty only the number toast shows.
			if (phone.getText().toString() == null
					|| phone.getText().toString().equals("")) {
				FendaRaGeneraryUsing.showToast(this, getString(R.string.JFMobileNotEmpty));
			} else if (password.getText().toString() == null
					|| password.getText().toString().equals("")) {
				FendaRaGeneraryUsing.showToast(this, getString(R.string.OTKPasswordIsEmpty));
			} else {
				
				mhandler.sendEmptyMessage(0);
				
			}
		}
		// Each navigation branch starts its screen and finishes this one, so this screen does not
		// stay underneath it.
		if (v.getId() == forgot.getId()) {
			Intent intent = new Intent(this, GetVerifyCodeByPActivity.class);
			startActivity(intent);
			finish();
		}
		if (v.getId() == customerService.getId()) {
			FendaRaGeneraryUsing.sendEmail(this);
		}
		if (v.getId() == signup.getId()) {
			//跳转至手机注册页面
			Intent intent = new Intent(this, SignUpByPActivity.class);
			startActivity(intent);
			finish();
		}
		if(v.getId() == back.getId()){
			//返回至前一页面
			Intent intent = new Intent(this, LoginNewUserActivity.class);
			startActivity(intent);
			finish();
		}
		if(v.getId() == loginbyemail.getId()){
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		if(v.getId() == flagtv.getId()){
			 CountryPicker picker = CountryPicker.newInstance(null, new OnPick() {
                 @Override
                 public void onPick(Country country) {
                	 // A country with no flag resource is ignored, leaving the previous flag and
                	 // curLocale in place.
                	 if (country.flag != 0) {
                         Drawable drawable = getResources().getDrawable(country.flag);
                         // Bounds must be set because setCompoundDrawables draws a drawable only
                         // within its bounds; the minimum width and height keep its natural size.
                         drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            	         flagtv.setCompoundDrawables(drawable, null, null, null);
                         curLocale = country.locale;
                     }
                 }
             });
             picker.show(getSupportFragmentManager(), "country");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses are reported as unhandled and never passed to super, so the default back
		// handling is skipped; leaving goes through the back view instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void autoFlag(){
		int flag;
		String iso = Country.getCurrentCountryISO(telephonyManager);
        // A missing SIM country is treated as US; for example, null becomes "US" before its flag
        // is looked up.
        iso = iso == null ? "US" : iso;
        flag = Country.getFlagByISO(this,iso);
        if (flag != 0) {
            Country.getCountryCodeByISO(iso);
        } else {
            // unknown country: show the US flag and use US
            iso = "US";
            flag = Country.getFlagByISO(this,"US");
        }
        Drawable drawable = getResources().getDrawable(flag);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        flagtv.setCompoundDrawables(drawable, null, null, null);
        // Here curLocale gets the ISO code itself, such as "US", whereas a picked country stores
        // its locale field instead.
        curLocale = iso;
	}
}
