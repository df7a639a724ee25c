/*
 * Checks a phone number and a password typed twice, then posts message 0. The handler calls
 * FendaRaApi.BindPhone with the stored uid and token, the number, curLocale, the password, the
 * sendEmail flag and any payRequest. onCreate reads the intent extras before init, because init
 * uses sendEmail to choose between showing the bind title with the policy area or the email
 * notice. After init it fetches the telephony service, loads country data and lets autoFlag pick a
 * starting country, which the flag view's picker can later replace. The bind-by-email view hands
 * the same extras on to BindAccountActivity.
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
import com.fendara.sdk.platform.PayRequest;
import com.fendara.sdk.util.ConfirmPopWindow;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.ResourcesUtil;
import com.sahooz.library.Country;
import com.sahooz.library.CountryPicker;
import com.sahooz.library.OnPick;

/**
 * Screen that binds the last logged-in account to a phone number with a password. The phone
 * field (view id "email") holds the number, and curLocale holds the country ISO from the flag picker.
 */
public class BindPhoneActivity extends AppCompatActivity implements
        OnClickListener {

    private Button bindbutton;

    private TextView policy;

    private TextView back;

    private TextView customerService;

    private CheckBox checkBoxagree;

    private TextView checkBoxtext;

    private TextView bind;

    private EditText phone;

    private EditText uppassword;

    private EditText confirmpassword;

    private TextView bindbye;

    private TextView flagtv;

    private LinearLayout policyviewlayout;

    /**
     * Static, so the values are shared across instances and remain after the screen closes;
     * onClick writes them just before posting the message.
     */
    static String mPhone;

    static String mPassword;

    /**
     * Read from the fromPay extra, default false; only when true is payRequest loaded.
     */
    private boolean isFromPay;

    private boolean sendEmail;

    /**
     * Null unless fromPay was set; handed to BindPhone unchanged as the last argument.
     */
    private PayRequest payRequest;

    private LinearLayout bindemailnotice;

    private Typeface face, face1;

    /**
     * Set by autoFlag at start and replaced only by a picker choice that has a flag; passed to
     * BindPhone right after the number.
     */
    private String curLocale;

    TelephonyManager telephonyManager;

    /**
     * Message 0 sends the number, locale, password, the sendEmail flag and payRequest to
     * FendaRaApi.BindPhone. The static mPhone and mPassword must be set before the message is
     * posted.
     */
    Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    FendaRaApi.BindPhone(
                            BindPhoneActivity.this,
                            FendaRaGeneraryUsing
                                    .getLastLoginUid(BindPhoneActivity.this),
                            FendaRaGeneraryUsing
                                    .getLastLoginToken(BindPhoneActivity.this),
                            mPhone,
                            curLocale, mPassword,
                            sendEmail, payRequest);
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fendara_bindphoneactivity);
        isFromPay = getIntent().getBooleanExtra("fromPay", false);
        if (isFromPay) {
            payRequest = (PayRequest) getIntent().getSerializableExtra(
                    "payRequest");
        }

        // Must be read before init, which uses it to choose which views are visible.
        sendEmail = getIntent().getBooleanExtra("sendEmail", false);

        init();

        // telephonyManager must be assigned before autoFlag, which reads it to guess the country. Country.getAll
        // loads the country data that the lookups in autoFlag and the picker use.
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
        bind = (TextView) findViewById(ResourcesUtil.getViewID(this,
                "bind"));
        phone = (EditText) findViewById(ResourcesUtil.getViewID(this,
                "email"));
        uppassword = (EditText) findViewById(ResourcesUtil.getViewID(this,
                "uppassword"));
        confirmpassword = (EditText) findViewById(ResourcesUtil.getViewID(this,
                "confirmpassword"));
        flagtv = (TextView) findViewById(ResourcesUtil.getViewID(this,
                "flagtv"));
        flagtv.setOnClickListener(this);

        bindbye = (TextView) findViewById(ResourcesUtil.getViewID(this,
                "bindbyemail"));
        bindbye.setOnClickListener(this);

        // The default typeface and the password masking are set first; face1 is applied further
        // down, so the fields end up in Verdana with masked characters.
        uppassword.setTypeface(Typeface.DEFAULT);
        uppassword.setTransformationMethod(new PasswordTransformationMethod());
        confirmpassword.setTypeface(Typeface.DEFAULT);
        confirmpassword
                .setTransformationMethod(new PasswordTransformationMethod());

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
        uppassword.setTypeface(face1);
        confirmpassword.setTypeface(face1);


        policyviewlayout = (LinearLayout) findViewById(ResourcesUtil
                .getViewID(this, "policyviewlayout"));
        bindemailnotice = (LinearLayout) findViewById(ResourcesUtil
                .getViewID(this, "bindemailnotice"));

        // With sendEmail set, the bind title and the policy area are hidden and the email notice
        // is shown; without it, the reverse.
        if (sendEmail) {

            bind.setVisibility(View.GONE);
            bindemailnotice.setVisibility(View.VISIBLE);
            policyviewlayout.setVisibility(View.GONE);

        } else {
            bind.setVisibility(View.VISIBLE);
            bindemailnotice.setVisibility(View.GONE);
            policyviewlayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Checks in order: empty number, empty password, password and confirmation differ, terms
        // box unticked. Each shows a toast and returns. The comparison is exact, so 1234 and "1234
        // " with a trailing space count as different.
        if (v.getId() == bindbutton.getId()) {
            if (phone.getText().toString() != null
                    && !phone.getText().toString().equals("")) {

            } else {
                FendaRaGeneraryUsing.showToast(this, this
                        .getString(R.string.JFMobileNotEmpty));
                return;
            }
            if (uppassword.getText().toString() != null
                    && !uppassword.getText().toString().equals("")) {

            } else {
                FendaRaGeneraryUsing.showToast(this,
                        this.getString(R.string.OTKPasswordIsEmpty));
                return;
            }
            if (!uppassword.getText().toString()
                    .equals(confirmpassword.getText().toString())) {
                FendaRaGeneraryUsing
                        .showToast(
                                this,
                                this.getString(R.string.OTKPasswordIncorrectPleaseEnterAgain));
                return;
            } else if ("".equals(confirmpassword.getText().toString())) {
                FendaRaGeneraryUsing.showToast(this,
                        this.getString(R.string.OTKReEnterPasswordCannotBeEmpty));
                return;
            }
            if (!checkBoxagree.isChecked()) {
                FendaRaGeneraryUsing.showToast(this,
                        this.getString(R.string.Pleaseagreetotheterms));
                return;
            }

            // Both statics are written only after every check passes, right before the message is
            // posted.
            mPhone = phone.getText().toString();
            mPassword = uppassword.getText().toString();

            mhandler.sendEmptyMessage(0);

        }

        if (v.getId() == policy.getId()) {

            PopupWindow pop = ConfirmPopWindow.createPopWindow(
                    BindPhoneActivity.this,
                    BindPhoneActivity.this.getString(R.string.policy),
                    null,
                    BindPhoneActivity.this.getString(R.string.notice_iagree));
            pop.showAtLocation((View) findViewById(R.id.bindactivityll), Gravity.CENTER,
                    0, 0);
        }

        if (v.getId() == customerService.getId()) {
            FendaRaGeneraryUsing.sendEmail(BindPhoneActivity.this);

        }

        if (v.getId() == back.getId()) {
            // Opens LoginGuestActivity only when neither fromPay nor sendEmail is set; in every
            // case the screen then finishes.
            if (!isFromPay && !sendEmail) {
                Intent intent = new Intent(BindPhoneActivity.this,
                        LoginGuestActivity.class);
                startActivity(intent);
            }
            finish();
        }

        // Replaces this screen with the email bind screen, handing on fromPay, payRequest and
        // sendEmail.
        if (v.getId() == bindbye.getId()) {
            Intent intent = new Intent(BindPhoneActivity.this,
                    BindAccountActivity.class);
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
        }

        if (v.getId() == flagtv.getId()) {
            // The callback changes the shown flag and curLocale together, and only for a country
            // whose flag id is non-zero; a zero id leaves both as they were.
            CountryPicker picker = CountryPicker.newInstance(null, new OnPick() {
                @Override
                public void onPick(Country c) {
                    if (c.flag != 0) {
                        Drawable drawable = BindPhoneActivity.this
                                .getResources().getDrawable(c.flag);
                        // setCompoundDrawables draws with the drawable's own bounds, so they are
                        // set to its minimum size first; without this it would draw at zero size.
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
        // handling is skipped and only the back view leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the country data loaded in onCreate, then signals message 1 to FendaRaApi on
        // every destroy.
        Country.destroy();
        FendaRaApi.handler.sendEmptyMessage(1);

        super.onDestroy();

    }

    /**
     * Sets the initial flag and curLocale from the telephony country. A null ISO falls back to
     * "US", and so does an ISO with no flag: the US flag is shown and curLocale holds "US".
     */
    private void autoFlag() {
        // For example, a telephony ISO of DE that has a flag shows that flag and leaves curLocale
        // as DE.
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
        // On the fallback path the US flag id is used without a check, so the country data must
        // contain a US flag.
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        flagtv.setCompoundDrawables(drawable, null, null, null);
        curLocale = countryISO;
    }

}
