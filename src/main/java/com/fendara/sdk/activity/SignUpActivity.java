/*
 * Registers a new account by email. init wires the views and fonts. onClick validates the email,
 * password and confirmation, then posts message 0 to mhandler, which passes the email and password
 * texts to FendaRaApi.signup. Other clicks show the policy popup, open the customer-service email,
 * or finish this screen in favour of LoginActivity or SignUpByPActivity. The hardware back key is
 * kept from closing the screen.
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
 * 通过邮箱注册
 */
public class SignUpActivity extends Activity implements View.OnClickListener {
	
	
	private Button signupbutton;
	private EditText email,uppassword,confirmpassword;
	//checkbox 
	private CheckBox checkBoxagree;
    private Typeface face,face1;
    private TextView customerService;
    private TextView back;
    private TextView signup;
    private TextView signupbyp;
    private TextView checkBoxtext,policy;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fendara_signupactivity);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void init(){
		signupbutton=(Button)findViewById(ResourcesUtil.getViewID(this, "signupbutton"));
		signupbutton.setOnClickListener(this);
		// The agree box gets no click listener; its checked state is only read when sign-up is
		// pressed.
		checkBoxagree=(CheckBox)findViewById(ResourcesUtil.getViewID(this, "checkBoxagree"));
		customerService=(TextView)findViewById(ResourcesUtil.getViewID(this, "customerService"));
		customerService.setOnClickListener(this);
		back=(TextView)findViewById(ResourcesUtil.getViewID(this, "backc"));
		back.setOnClickListener(this);
		policy=(TextView)findViewById(ResourcesUtil.getViewID(this, "policy"));
		policy.setOnClickListener(this);
		checkBoxtext=(TextView)findViewById(ResourcesUtil.getViewID(this, "checkBoxtext"));
		signup=(TextView)findViewById(ResourcesUtil.getViewID(this, "sign_up"));
        email=(EditText)findViewById(ResourcesUtil.getViewID(this, "email"));
        uppassword=(EditText)findViewById(ResourcesUtil.getViewID(this, "uppassword"));
        confirmpassword=(EditText)findViewById(ResourcesUtil.getViewID(this, "confirmpassword"));
        signupbyp=(TextView)findViewById(ResourcesUtil.getViewID(this, "signupbyphone"));
        signupbyp.setOnClickListener(this);
		// The default typeface set before masking is replaced by face1 further down.
		uppassword.setTypeface(Typeface.DEFAULT);
		uppassword.setTransformationMethod(new PasswordTransformationMethod());
		confirmpassword.setTypeface(Typeface.DEFAULT);
		confirmpassword.setTransformationMethod(new PasswordTransformationMethod());
		// createFromAsset throws if either font file is missing from assets/fonts.
		face = Typeface.createFromAsset(getAssets(),"fonts/verdanab.ttf");
		face1= Typeface.createFromAsset(getAssets(),"fonts/Verdana.ttf");
		signupbutton.setTypeface(face);
		checkBoxagree.setTypeface(face1);
		customerService.setTypeface(face1);
		signup.setTypeface(face);
		back.setTypeface(face1);
		checkBoxtext.setTypeface(face1);
		policy.setTypeface(face1);
		email.setTypeface(face1);
		uppassword.setTypeface(face1);
		confirmpassword.setTypeface(face1);
	}
	
	@Override
	public void onClick(View v) {
		
		// Validation stops at the first failing rule with a single toast. The order is: email
		// present, email format, password present, password of 6 to 20 ASCII letters or digits,
		// confirmation equal, confirmation non-empty, terms checked.
		if(v.getId()==signupbutton.getId()){
			if(email.getText().toString()==null||email.getText().toString().equals("")){
				FendaRaGeneraryUsing.showToast(this, this.getString(R.string.OTKAccountIsEmpty));	
			}
			else if(!email.getText().toString().matches("^\\w+([-.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")){
				FendaRaGeneraryUsing.showToast(this, this.getString(R.string.OTKAccountIsIncorrect));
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
				// Sending is deferred to mhandler, which reads the fields again when message 0 is
				// handled.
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
			// Finishing here keeps this screen off the back stack once the login screen opens.
			Intent intent =new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		if (v.getId() == signupbyp.getId()) {
			Intent intent =new Intent(this, SignUpByPActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Skipping super for back means the default back handling never runs, so the hardware key
		// leaves this screen open and the back link is the way out.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
	/**
	 * Bound to the main looper because it is created during activity construction. Message 0 sends
	 * the email and password; any other what is ignored.
	 */
	Handler mhandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				FendaRaApi.signup(SignUpActivity.this, email.getText().toString() ,uppassword.getText().toString());
				break;

			default:
				break;
			}
		};
	};

}
