/*
 * Registers a new account by phone number and country. onCreate wires the views, gets the
 * TelephonyManager, calls Country.getAll and then autoFlag, which shows a flag and sets curLocale
 * to an ISO country code. Tapping the flag opens a CountryPicker that can replace both. Pressing
 * sign-up validates the fields and posts message 0, and mhandler sends the phone number, curLocale
 * and password to FendaRaApi.signupPhone. onDestroy calls Country.destroy.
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
import com.sahooz.library.Country;
import com.sahooz.library.CountryPicker;
import com.sahooz.library.OnPick;

/**
 * 通过手机注册
 */
public class SignUpByPActivity extends AppCompatActivity implements View.OnClickListener {
	
	
	private Button signupbutton;
	private EditText phone,uppassword,confirmpassword;
	//checkbox 
	private CheckBox checkBoxagree;
	private TextView flagtv;
    private Typeface face,face1;
    private TextView customerService;
    private TextView back;
    private TextView signup;
    private TextView signupbye;
    private TextView checkBoxtext,policy;
    /**
     * The ISO country code sent with the phone number. autoFlag sets it, and the picker changes it
     * only when the chosen country has a flag.
     */
    private String curLocale;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fendara_signupbypactivity);
		init();
		// telephonyManager must be set before autoFlag, which passes it to
		// Country.getCurrentCountryISO. Country.getAll is called first, so the Country lookups in
		// autoFlag come after it.
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		Country.getAll(this, null);
		autoFlag();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void init(){
		signupbutton=(Button)findViewById(ResourcesUtil.getViewID(this, "signupbutton"));
		signupbutton.setOnClickListener(this);
		checkBoxagree=(CheckBox)findViewById(ResourcesUtil.getViewID(this, "checkBoxagree"));
		customerService=(TextView)findViewById(ResourcesUtil.getViewID(this, "customerService"));
		customerService.setOnClickListener(this);
		back=(TextView)findViewById(ResourcesUtil.getViewID(this, "backc"));
		back.setOnClickListener(this);
		policy=(TextView)findViewById(ResourcesUtil.getViewID(this, "policy"));
		policy.setOnClickListener(this);
		checkBoxtext=(TextView)findViewById(ResourcesUtil.getViewID(this, "checkBoxtext"));
		signup=(TextView)findViewById(ResourcesUtil.getViewID(this, "sign_up"));
        // The phone field is the view named "email" in this layout.
        phone=(EditText)findViewById(ResourcesUtil.getViewID(this, "email"));
        uppassword=(EditText)findViewById(ResourcesUtil.getViewID(this, "uppassword"));
        confirmpassword=(EditText)findViewById(ResourcesUtil.getViewID(this, "confirmpassword"));
        signupbye=(TextView)findViewById(ResourcesUtil.getViewID(this, "signupbyemail"));
        signupbye.setOnClickListener(this);
        flagtv=(TextView)findViewById(ResourcesUtil.getViewID(this, "flagtv"));
		flagtv.setOnClickListener(this);
		uppassword.setTypeface(Typeface.DEFAULT);
		uppassword.setTransformationMethod(new PasswordTransformationMethod());
		confirmpassword.setTypeface(Typeface.DEFAULT);
		confirmpassword.setTransformationMethod(new PasswordTransformationMethod());
		face = Typeface.createFromAsset(getAssets(),"fonts/verdanab.ttf");
		face1= Typeface.createFromAsset(getAssets(),"fonts/Verdana.ttf");
		signupbutton.setTypeface(face);
		checkBoxagree.setTypeface(face1);
		customerService.setTypeface(face1);
		signup.setTypeface(face);
		back.setTypeface(face1);
		checkBoxtext.setTypeface(face1);
		policy.setTypeface(face1);
		phone.setTypeface(face1);
		uppassword.setTypeface(face1);
		confirmpassword.setTypeface(face1);
	}
	
	@Override
	public void onClick(View v) {
		
		// After the phone check, the rules match the email screen: password present, 6 to 20 ASCII
		// letters or digits, confirmation equal and non-empty, terms checked. Only the first
		// failure is shown.
		if(v.getId()==signupbutton.getId()){
			// Only the phone field's emptiness is checked, with no
			// format rule.
			if(phone.getText().toString()==null||phone.getText().toString().equals("")){
				FendaRaGeneraryUsing.showToast(this, this.getString(R.string.JFMobileNotEmpty));
			}
			else if(uppassword.getText().toString()==null||uppassword.getText().toString().equals("")){
				
				FendaRaGeneraryUsing.showToast(this, this.getString(R.string.OTKPasswordIsEmpty));
			}
			else if(!uppassword.getText().toString().matches("^([A-Za-z]|[0-9]){6,20}$")){
				FendaRaGeneraryUsing.showToast(this, this.getString(R.string.OTKPleaseEnterASixToSixteenDigitPassword));
			}
			else if(!uppassword.getText().toString().equals(confirmpassword.getText().toString())){
				FendaRaGeneraryUsing.showToast(this, this.getString(R.string.OTKPasswordIncorrectPleaseEnterAgain));
			}
			else if("".equals(confirmpassword.getText().toString())){
				FendaRaGeneraryUsing.showToast(this, this.getString(R.string.OTKReEnterPasswordCannotBeEmpty));
			}else if(!checkBoxagree.isChecked()){
				FendaRaGeneraryUsing.showToast(this, this.getString(R.string.Pleaseagreetotheterms));
			}
			else{
				// mhandler reads the phone number, password and curLocale only when it handles
				// message 0.
				mhandler.sendEmptyMessage(0);
			}
		}
		if(v.getId()==policy.getId()){
			android.widget.PopupWindow pop = ConfirmPopWindow.createPopWindow(this, this.getString(R.string.policy),null,this.getString(R.string.notice_iagree));
			pop.showAtLocation((View) this.findViewById(R.id.signupactivityll), Gravity.CENTER, 0, 0);
		}
		if(v.getId()==customerService.getId()){
			FendaRaGeneraryUsing.sendEmail(this);
		}
		if(v.getId()==back.getId()){
			Intent intent =new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		if (v.getId() == signupbye.getId()) {
			Intent intent =new Intent(this, SignUpActivity.class);
			startActivity(intent);
			finish();
		}
		if (v.getId() == flagtv.getId()) {
			// getSupportFragmentManager comes from the AppCompatActivity base; the picker is shown
			// under the tag "country".
			CountryPicker.newInstance(null, new OnPick() {
				@Override
				public void onPick(Country country) {
					// A country whose flag id is 0 is ignored, so the icon and curLocale keep
					// their previous values.
					if (country.flag != 0) {
						Drawable drawable = SignUpByPActivity.this.getResources().getDrawable(country.flag);
						// setCompoundDrawables needs explicit bounds, so the drawable is sized to
						// its minimum width and height before it is placed left of the text.
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						flagtv.setCompoundDrawables(drawable, null, null, null);
						curLocale=country.locale;
					}
				}
			}).show(getSupportFragmentManager(), "country");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Skipping super for back leaves the hardware key unable to close this screen; other keys
		// get the normal handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
	/**
	 * Bound to the main looper because it is created during activity construction; only what 0
	 * sends a request.
	 */
	Handler mhandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				FendaRaApi.signupPhone(SignUpByPActivity.this, phone.getText().toString(),curLocale,uppassword.getText().toString());
				break;
			default:
				break;
			}
		};
	};
	
	TelephonyManager telephonyManager;

	// Shows the flag of the device's country, falling back to US
	private void autoFlag() {
		// Two cases fall back to US: no ISO from the telephony manager, or an ISO with no flag
		// resource (getFlagByISO returns 0). For example, a null ISO becomes "US", and the US flag
		// is then looked up.
		String countryISO = Country.getCurrentCountryISO(telephonyManager);
		if (countryISO == null) {
			countryISO = "US";
		}
		int resId = Country.getFlagByISO(this, countryISO);
		String code = resId != 0 ? Country.getCountryCodeByISO(countryISO) : null;
		if (resId == 0) {
			countryISO = "US";
			resId = Country.getFlagByISO(this, "US");
		}
		Drawable drawable = getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		this.flagtv.setCompoundDrawables(drawable, null, null, null);
		// curLocale ends as the code of the flag shown, so the request matches the icon until the
		// picker changes it.
		curLocale=countryISO;
	}

	@Override
	protected void onDestroy() {
		// Called on every destroy, pairing with the Country.getAll call made in each onCreate.
		Country.destroy();
		super.onDestroy();
	}
}
