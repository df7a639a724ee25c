/*
 * Binds a phone number with no password to the last logged-in account. onClick checks that the
 * number is not empty and the terms box is ticked, stores the number in the static mPhone and
 * posts message 0. The handler then calls FendaRaApi.BindNoPw with the stored uid and token, the
 * number and curLocale. onCreate runs init, then fetches the telephony service and loads country
 * data so autoFlag can choose a starting country; the flag view opens a picker that can replace
 * it. The screen reads no intent extras, its back view always opens LoginUserActivity, and
 * onDestroy frees the country data and signals FendaRaApi.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.util.ConfirmPopWindow;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.ResourcesUtil;
import com.sahooz.library.Country;
import com.sahooz.library.CountryPicker;
import com.sahooz.library.OnPick;

public class BindPhoneNoPwActivity extends AppCompatActivity implements OnClickListener {

	private Button bindbutton;

	private TextView policy;

	private TextView back;

	private TextView customerService;

	private CheckBox checkBoxagree;

	private TextView checkBoxtext;

	private TextView bind;
	
	private TextView flagtv;

	private EditText phone;

	/**
	 * Static, so the last accepted number is shared across instances and remains after the screen
	 * closes.
	 */
	static String mPhone;

	static String mPassword;

	private Typeface face, face1;

	private LinearLayout policyviewlayout;

	private LinearLayout bindemailnotice;
	
	/**
	 * Set by autoFlag in onCreate and replaced only when the picker returns a country with a
	 * non-zero flag id.
	 */
	private String curLocale;
	
	TelephonyManager telephonyManager;

	/**
	 * Message 0 calls FendaRaApi.BindNoPw with the static mPhone, which onClick sets before posting
	 * the message.
	 */
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Passes the number and curLocale where the email screen passes two empty strings,
				// passes an empty string where that screen passes the address, and ends with phone
				// as the last argument.
				FendaRaApi.BindNoPw(
						BindPhoneNoPwActivity.this,
						FendaRaGeneraryUsing
								.getLastLoginUid(BindPhoneNoPwActivity.this),
						FendaRaGeneraryUsing
								.getLastLoginToken(BindPhoneNoPwActivity.this),
						mPhone, curLocale,
						"",
						"phone");
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fendara_bindphonenopwactivity);
		init();
		// telephonyManager must exist before autoFlag reads it, and Country.getAll must run before the country
		// lookups.
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        Country.getAll(this, null);
		autoFlag();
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
		bind = (TextView) findViewById(ResourcesUtil.getViewID(this, "bind"));
		// The number field uses the view id email in this layout.
		phone = (EditText) findViewById(ResourcesUtil.getViewID(this, "email"));

		// The flag view both shows the chosen country's flag and opens the country picker when
		// clicked.
		flagtv= (TextView) findViewById(ResourcesUtil.getViewID(this, "flagtv"));
		flagtv.setOnClickListener(this);

		face = Typeface.createFromAsset(getAssets(), "fonts/verdanab.ttf");
		face1 = Typeface.createFromAsset(getAssets(), "fonts/Verdana.ttf");

		bindbutton.setTypeface(face);
		checkBoxagree.setTypeface(face1);
		customerService.setTypeface(face1);
		bind.setTypeface(face1);
		back.setTypeface(face1);
		checkBoxtext.setTypeface(face1);
		policy.setTypeface(face1);
		phone.setTypeface(face1);

		policyviewlayout=(LinearLayout) findViewById(ResourcesUtil
				.getViewID(this, "policyviewlayout"));

		bindemailnotice = (LinearLayout) findViewById(ResourcesUtil
				.getViewID(this, "bindemailnotice"));
	}

	@Override
	public void onClick(View v) {
		// Only two checks, in order: an empty number, then an unticked terms box. Each shows a
		// toast and returns. Any non-empty text passes the first check, since no format is tested
		// here.
		if (v.getId() == bindbutton.getId()) {
			if (phone.getText().toString() != null
					&& !phone.getText().toString().equals("")) {

			} else {
				FendaRaGeneraryUsing.showToast(this, this
						.getString(R.string.JFMobileNotEmpty));
				return;
			}

			if (!checkBoxagree.isChecked()) {
				FendaRaGeneraryUsing.showToast(this,
						this.getString(R.string.Pleaseagreetotheterms));
				return;
			}

			// Written only after both checks pass, right before the message is posted.
			mPhone = phone.getText().toString();

			mhandler.sendEmptyMessage(0);

		}

		if (v.getId() == policy.getId()) {

			PopupWindow pop = ConfirmPopWindow.createPopWindow(
                    BindPhoneNoPwActivity.this,
                    BindPhoneNoPwActivity.this.getString(R.string.policy),
                    null,
                    BindPhoneNoPwActivity.this
                            .getString(R.string.notice_iagree));
			pop.showAtLocation((View) findViewById(R.id.bindactivityll), Gravity.CENTER,
					0, 0);
		}

		if (v.getId() == customerService.getId()) {
			FendaRaGeneraryUsing.sendEmail(BindPhoneNoPwActivity.this);

		}

		// Always reopens LoginUserActivity before finishing, because this screen keeps no fromPay
		// or sendEmail flags.
		if (v.getId() == back.getId()) {
			Intent intent = new Intent(BindPhoneNoPwActivity.this,
					LoginUserActivity.class);
			startActivity(intent);
			finish();
		}

		if (v.getId() == flagtv.getId()) {
            // The callback updates the flag and curLocale together, and only when the chosen
            // country's flag id is non-zero.
            CountryPicker picker = CountryPicker.newInstance(null, new OnPick() {
                @Override
                public void onPick(Country c) {
                    if (c.flag != 0) {
                        Drawable drawable = BindPhoneNoPwActivity.this
                                .getResources().getDrawable(c.flag);
                        // setCompoundDrawables uses the drawable's own bounds, so they must be set
                        // to its minimum size or nothing is drawn.
                        drawable.setBounds(0, 0,
                                drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        flagtv.setCompoundDrawables(drawable, null, null, null);
                        curLocale = c.locale;
                    }
                }
            });
            picker.show(getSupportFragmentManager(), "country");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for the hardware back key without calling super, so the default back
		// handling is skipped and the back view is the way out.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
        // Frees the country data from onCreate and signals message 1 to FendaRaApi on every
        // destroy.
        Country.destroy();
		FendaRaApi.handler.sendEmptyMessage(1);

		super.onDestroy();

	}

	/**
	 * A null telephony ISO becomes "US", and so does an ISO with no flag, which shows the US
	 * flag.
	 */
	private void autoFlag() {
        // For example, a telephony ISO of FR that has a flag keeps FR as curLocale and shows that
        // flag.
        String countryISO = Country.getCurrentCountryISO(telephonyManager);
        if (countryISO == null) {
            countryISO = "US";
        }
        int resId = Country.getFlagByISO(this, countryISO);

        if (resId != 0) {
            //+'国家码'
            String countryCode = Country.getCountryCodeByISO(countryISO);
        } else {
            //默认是usa
            countryISO = "US";
            resId = Country.getFlagByISO(this, "US");
        }
        // On the fallback path the US flag id is used unchecked, so the country data must hold a
        // US flag.
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        flagtv.setCompoundDrawables(drawable, null, null, null);
        curLocale = countryISO;
	}

}
