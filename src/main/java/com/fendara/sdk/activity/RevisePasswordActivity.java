/*
 * Lets a logged-in user change their password. onCreate builds the views through init, then reads
 * the last login's uid and token. onClick validates the three password fields and then posts
 * message 0 to mhandler. The handler reads the field texts when it runs and passes them, with the
 * stored uid and token, to FendaRaApi.revisePassword. onClick also returns to the login screen,
 * opens the customer-service email or shows the policy popup, and the hardware back key is kept
 * from closing the screen.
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
 * 修改密码
 */
public class RevisePasswordActivity extends Activity implements View.OnClickListener {
	
	
	private Button revisepasswordbutton;
	private EditText originalpassword,upnewpassword,confirmnewpassword;
	//checkbox 
	private CheckBox checkBoxagree;
    private Typeface face,face1;
    private TextView customerService;
    private TextView back;
    //修改密码请求所需的uid和token
    private String uid,token;
    private TextView revisepassword;
    private TextView policy;
    private TextView checkBoxtext;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fendara_reviseactivity);
		init();
		// These are read once, so the handler always sends the uid and token that were current
		// when this screen was created.
		uid=FendaRaGeneraryUsing.getLastLoginUid(this);
		token=FendaRaGeneraryUsing.getLastLoginToken(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Finds each view by its name string through ResourcesUtil and registers this activity as
	 * click listener where needed. It also masks the three password fields and applies the two
	 * fonts loaded from assets.
	 */
	private void init(){
		revisepasswordbutton=(Button)findViewById(ResourcesUtil.getViewID(this, "resetpasswordbutton"));
		revisepasswordbutton.setOnClickListener(this);
		checkBoxagree=(CheckBox)findViewById(ResourcesUtil.getViewID(this, "checkBoxagree"));
		checkBoxagree.setOnClickListener(this);
		customerService=(TextView)findViewById(ResourcesUtil.getViewID(this, "customerService"));
		customerService.setOnClickListener(this);
		back=(TextView)findViewById(ResourcesUtil.getViewID(this, "backc"));
		back.setOnClickListener(this);
		policy=(TextView)findViewById(ResourcesUtil.getViewID(this, "policy"));
		policy.setOnClickListener(this);
		checkBoxtext=(TextView)findViewById(ResourcesUtil.getViewID(this, "checkBoxtext"));
		revisepassword=(TextView)findViewById(ResourcesUtil.getViewID(this, "resetpassword"));
        originalpassword=(EditText)findViewById(ResourcesUtil.getViewID(this, "originalpassword"));
        upnewpassword=(EditText)findViewById(ResourcesUtil.getViewID(this, "upnewpassword"));
        confirmnewpassword=(EditText)findViewById(ResourcesUtil.getViewID(this, "confirmnewpassword"));
        originalpassword.setTransformationMethod(new PasswordTransformationMethod());
       upnewpassword.setTransformationMethod(new PasswordTransformationMethod());
        confirmnewpassword.setTransformationMethod(new PasswordTransformationMethod());
		// Both font files must exist under assets/fonts, or createFromAsset throws and the screen
		// fails to open.
		face = Typeface.createFromAsset(getAssets(),"fonts/verdanab.ttf");
		face1= Typeface.createFromAsset(getAssets(),"fonts/Verdana.ttf");
		revisepasswordbutton.setTypeface(face);
		checkBoxagree.setTypeface(face1);
		customerService.setTypeface(face1);
		revisepassword.setTypeface(face);
		back.setTypeface(face1);
		policy.setTypeface(face1);
		checkBoxtext.setTypeface(face1);
		originalpassword.setTypeface(face1);
		upnewpassword.setTypeface(face1);
		confirmnewpassword.setTypeface(face1);
	}
	
	@Override
	public void onClick(View v) {
		
		// Checks stop at the first failure, which shows a single toast. The order is: old password
		// present, new password present, new password of 6 to 20 ASCII letters or digits,
		// confirmation equal to it, confirmation non-empty, terms checked. A new password "abc12"
		// fails on length, and "abc123" with confirmation "abc124" fails on the match.
		if(v.getId()==revisepasswordbutton.getId()){
			if(originalpassword.getText().toString()==null||originalpassword.getText().toString().equals("")){
				FendaRaGeneraryUsing.showToast(this, this.getString(R.string.OTKoldPasswordIsEmpty));	
			}else if(upnewpassword.getText().toString()==null||upnewpassword.getText().toString().equals("")){
				
				FendaRaGeneraryUsing.showToast(this, this.getString(R.string.OTKnewPasswordIsEmpty));
			}
			else if(!upnewpassword.getText().toString().matches("^([A-Za-z]|[0-9]){6,20}$")){
				FendaRaGeneraryUsing.showToast(this, this.getString(R.string.OTKPleaseEnterASixToSixteenDigitPassword));
			}
			else if(!upnewpassword.getText().toString().equals(confirmnewpassword.getText().toString())){
				FendaRaGeneraryUsing.showToast(this, this.getString(R.string.OTKPasswordIncorrectPleaseEnterAgain));
			}
			else if("".equals(confirmnewpassword.getText().toString())){
				FendaRaGeneraryUsing.showToast(this, this.getString(R.string.OTKReEnterPasswordCannotBeEmpty));
			}else if(!checkBoxagree.isChecked()){
				FendaRaGeneraryUsing.showToast(this, this.getString(R.string.Pleaseagreetotheterms));
			}
			else{
				// The request is queued rather than sent here; mhandler reads the fields again
				// when it handles message 0.
				mhandler.sendEmptyMessage(0);
			}
		}
		// Finishing here removes this screen, so the login screen replaces it rather than stacking
		// above it.
		if(v.getId()==back.getId()){
			Intent intent =new Intent(this, LoginUserActivity.class);
			startActivity(intent);
			finish();
		}
		if(v.getId()==customerService.getId()){
			FendaRaGeneraryUsing.sendEmail(this);
		}
		if (v.getId() == policy.getId()) {
			android.widget.PopupWindow pop = ConfirmPopWindow.createPopWindow(this, this.getString(R.string.policy),null,this.getString(R.string.notice_iagree));
			// The popup is centred over revisepwactivityll, which is looked up in the current
			// layout.
			pop.showAtLocation((View) this.findViewById(R.id.revisepwactivityll), Gravity.CENTER, 0, 0);
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Skipping super for the back key means the default back handling never runs, so the
		// hardware key leaves this screen open and the back link is the way out. Other keys keep
		// the normal handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
	/**
	 * It is created with the no-argument constructor during activity construction, so it is bound
	 * to the main looper and handleMessage runs on the UI thread. Only what 0 starts a request.
	 */
	Handler mhandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				FendaRaApi.revisePassword(RevisePasswordActivity.this, uid, token, originalpassword.getText().toString(),
						upnewpassword.getText().toString());
				break;

			default:
				break;
			}
		};
	};

}
