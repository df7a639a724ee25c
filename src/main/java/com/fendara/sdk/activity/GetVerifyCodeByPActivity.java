/*
 * Runs the phone branch of password recovery, like the email screen but with a country selector.
 * onCreate builds the views, gets the TelephonyManager, calls Country.getAll and then autoFlag,
 * which picks a flag and sets curLocale from the device's country or from US. The send button
 * stores the number in forgotPhone and posts to a handler that calls FendaRaApi.getCodeP with the
 * number and curLocale. countDown then unlocks confirm and locks send for 60 seconds. A matching
 * code opens ResetPasswordActivity with type phone and curLocale; tapping the flag lets the user
 * change curLocale through CountryPicker.
 */
package com.fendara.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.ResourcesUtil;
import com.sahooz.library.Country;
import com.sahooz.library.CountryPicker;
import com.sahooz.library.OnPick;

public class GetVerifyCodeByPActivity extends AppCompatActivity implements View.OnClickListener {
	private EditText phone;
	private Button sendbutton;
	private Button confirmbutton;
	private TextView customerService;
	private TextView back;
	private TextView receive;
	private TextView helpcode;
	private EditText code;
	private static final int COUNT_DOWN_TIME = 60000;
	/**
	 * Static; keeps the last number handed to getCodeP.
	 */
	public static String forgotPhone = "";
	private Typeface face;
	private Typeface face1;
	private CheckBox checkBoxagree;
	private TextView findpwbyemail;
    private TextView flagtv;
    /**
     * The country value sent with the code request and forwarded to ResetPasswordActivity as
     * local. autoFlag sets it to an ISO code; the picker sets it to the chosen Country's locale.
     */
    private String curLocale;
    TelephonyManager telephonyManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fendara_forgotpwphactivity);
		// init must come before autoFlag, which draws the flag into flagtv.
		init();
		// autoFlag reads this field, so it has to be assigned before that call.
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		Country.getAll(this,null);
        autoFlag();
	}

	private void init() {
		sendbutton = (Button) findViewById(ResourcesUtil.getViewID(this,
				"sendbutton"));
		sendbutton.setOnClickListener(this);

		confirmbutton = (Button) findViewById(ResourcesUtil.getViewID(this,
				"confirmbutton"));
		confirmbutton.setOnClickListener(this);
		confirmbutton.setEnabled(false);
		confirmbutton
				.setBackgroundResource(R.drawable.selector_btn_disable);

		customerService = (TextView) findViewById(ResourcesUtil.getViewID(this,
				"customerService"));
		customerService.setOnClickListener(this);
		back = (TextView) findViewById(ResourcesUtil.getViewID(this, "backc"));
		back.setOnClickListener(this);

		receive = (TextView) findViewById(ResourcesUtil.getViewID(this,
				"receive"));
		helpcode = (TextView) findViewById(ResourcesUtil.getViewID(this,
				"helpcode"));
		// The phone number field is looked up under the view name email in this layout.
		phone = (EditText) findViewById(ResourcesUtil.getViewID(this, "email"));
		code = (EditText) findViewById(ResourcesUtil.getViewID(this, "code"));
	
		findpwbyemail = (TextView) findViewById(ResourcesUtil.getViewID(this,
				"findpwbyemail"));
		findpwbyemail.setOnClickListener(this);
		
		flagtv = (TextView) findViewById(ResourcesUtil.getViewID(this,"flagtv"));
        flagtv.setOnClickListener(this);

		face = Typeface.createFromAsset(getAssets(), "fonts/verdanab.ttf");
		face1 = Typeface.createFromAsset(getAssets(), "fonts/Verdana.ttf");

		sendbutton.setTypeface(face);
		confirmbutton.setTypeface(face);

		receive.setTypeface(face1);
		back.setTypeface(face1);
		customerService.setTypeface(face1);
		helpcode.setTypeface(face1);
		phone.setTypeface(face1);
		code.setTypeface(face1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == sendbutton.getId()) {
			// Only emptiness is checked here; unlike the email screen, no format pattern is
			// applied before the request.
			if (phone.getText().toString() == null
					|| phone.getText().toString().equals("")) {
				FendaRaGeneraryUsing.showToast(this, getString(R.string.JFMobileNotEmpty));
				return;
			} 
			forgotPhone = phone.getText().toString();
			mhandler.sendEmptyMessage(0);
		}
		if (v.getId() == confirmbutton.getId()) {
			if (code.getText().toString() == null
					|| code.getText().toString().equals("")) {
				FendaRaGeneraryUsing.showToast(this, getString(R.string.OTKPleaseEnterVerifyCode));
				return;
			} else if ((code.getText().toString())
					.equals(FendaRaApi.verifyCode)) {

				Intent intent = new Intent(this, ResetPasswordActivity.class);
				intent.putExtra("type", "phone");
				intent.putExtra("local", curLocale);
				startActivity(intent);
				finish();
			} else {
				FendaRaGeneraryUsing.showToast(this, getString(R.string.OTKVerificationCodeIsIncorrect));
			}
		}
		if (v.getId() == customerService.getId()) {
			FendaRaGeneraryUsing.sendEmail(this);
		}
		if (v.getId() == back.getId()) {
			Intent intent = new Intent(this, LoginByPActivity.class);
			startActivity(intent);
			finish();
		}
	
		if (v.getId() == findpwbyemail.getId()) {
			Intent intent = new Intent(this, GetVerifyCodeActivity.class);
			startActivity(intent);
			finish();
		}
		
		if (v.getId() == flagtv.getId()) {
			CountryPicker.newInstance(null, new OnPick() {
				@Override
				public void onPick(Country country) {
					// A country whose flag is 0 is ignored, so both the icon and curLocale keep
					// their previous values.
					if (country.flag != 0) {
						Drawable drawable = getResources().getDrawable(
								country.flag);
						// setCompoundDrawables draws nothing without bounds; the minimum width and
						// height give the drawable its intrinsic size.
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						flagtv.setCompoundDrawables(drawable, null, null, null);
						curLocale = country.locale;
					}
				}
			}).show(getSupportFragmentManager(), "country");
		}
	}

	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// forgotPhone and curLocale are read when the message is handled, so a flag picked
				// before sending is the one used.
				FendaRaApi.getCodeP(GetVerifyCodeByPActivity.this, forgotPhone, 
						curLocale, GetVerifyCodeByPActivity.this);
				break;

			default:
				break;
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void countDown() {

		// Same lock-out as the email screen: confirm becomes usable, and send shows the seconds
		// left and stays disabled for COUNT_DOWN_TIME.
		final String sendbtntext = sendbutton.getText().toString();
		confirmbutton.setEnabled(true);
		confirmbutton.setBackgroundResource(R.drawable.selector_btn_login);
		code.requestFocus();
		new CountDownTimer(COUNT_DOWN_TIME, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				sendbutton.setText(sendbtntext + " ("
						+ millisUntilFinished / 1000 + ")");
				sendbutton.setEnabled(false);
				sendbutton
						.setBackgroundResource(R.drawable.selector_btn_disable);
			}

			@Override
			public void onFinish() {
				sendbutton.setText(sendbtntext);
				sendbutton.setEnabled(true);
				sendbutton.setBackgroundResource(R.drawable.selector_btn_login);
			}
		}.start();

	}
	
	
	 // Shows the flag of the device's country, falling back to US
	 private void autoFlag() {
	        String iso = Country.getCurrentCountryISO(telephonyManager);
	        // A null ISO from the telephony lookup falls back to US before any flag is fetched.
	        if (iso == null) {
	            iso = "US";
	        }
	        
	        int flag = Country.getFlagByISO(this, iso);
	        
	        String countryCodeByISO;
	        // A flag of 0 means the ISO has no drawable; then iso and flag are both reset to US so
	        // getDrawable receives a real resource. For example, DE with a flag stays DE, while an
	        // ISO without one becomes US.
	        if (flag != 0) {
	            countryCodeByISO = Country.getCountryCodeByISO(iso);
	        } else {
	        	iso = "US";
	        	flag = Country.getFlagByISO(this, "US");
	        }
	        Drawable drawable = getResources().getDrawable(flag);
	        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	        flagtv.setCompoundDrawables(drawable, null, null, null);
	        // The ISO left after any fallback becomes the country sent by the next code request,
	        // unless the picker changes it.
	        curLocale = iso;
	    }

	 @Override
	 protected void onDestroy() {
		 Country.destroy();
		 super.onDestroy();
	 }
}
