package com.fendara.sdk.activity;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.PayRequest;
import com.fendara.sdk.util.ConfirmPopWindow;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.ResourcesUtil;

/**
 * Email binding for the logged-in guest account; it can be opened from payment (fromPay) or as a
 * send-email notice (sendEmail), which changes layout and back navigation.
 */
@SuppressLint("HandlerLeak")
public class BindAccountActivity extends Activity implements OnClickListener 
{
	/**
	 * Static, so the handler reads the values saved just before message 0 is sent.
	 */
	static String mEmail;
	static String mPassword;
	private TextView bind;
	private CheckBox checkBoxagree;
	private Button bindbutton;
	private TextView checkBoxtext;
	private TextView customerService;
	private TextView back;
	private TextView policy;
	private EditText email;
	private EditText uppassword;
	private EditText confirmpassword;
	private Typeface face;
	private Typeface face1;
	private LinearLayout bindemailnotice;
	private LinearLayout policyviewlayout;
	
	private PayRequest payRequest;
	private boolean isFromPay;
	private boolean sendEmail;
	private TextView bindbyp;
	Handler mhandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
				// Binds using the last stored login uid and token; payRequest is null unless the
				// screen came from payment.
				case 0: 
					FendaRaApi.BindOfficialAccount(BindAccountActivity.this,FendaRaGeneraryUsing.getLastLoginUid(BindAccountActivity.this),FendaRaGeneraryUsing.getLastLoginToken(BindAccountActivity.this),mEmail,mPassword,sendEmail,payRequest);
					break;
				default:
			    break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fendara_bindactivity);
		
		// payRequest is read only when fromPay is true, otherwise it stays null.
		isFromPay = getIntent().getBooleanExtra("fromPay", false);
		if(isFromPay){
			payRequest = (PayRequest) getIntent().getSerializableExtra("payRequest");
		}
		sendEmail = getIntent().getBooleanExtra("sendEmail", false);
		this.init();
	}

	private void init() 
	{
			bindbutton = (Button)findViewById(ResourcesUtil.getViewID(this, "bindbutton"));
			bindbutton.setOnClickListener(this);
		
			checkBoxagree = (CheckBox)findViewById(ResourcesUtil.getViewID(this, "checkBoxagree"));
			customerService = (TextView)findViewById(ResourcesUtil.getViewID(this, "customerService"));
			customerService.setOnClickListener(this);
			
			back = (TextView)findViewById(ResourcesUtil.getViewID(this, "backc"));
			back.setOnClickListener(this);
			
			policy = (TextView)findViewById(ResourcesUtil.getViewID(this, "policy"));
			policy.setOnClickListener(this);
			
			checkBoxtext = (TextView)findViewById(ResourcesUtil.getViewID(this, "checkBoxtext"));
			bind = (TextView)findViewById(ResourcesUtil.getViewID(this,"bind"));
			
			email = (EditText)findViewById(ResourcesUtil.getViewID(this, "email"));
			uppassword = (EditText)findViewById(ResourcesUtil.getViewID(this, "uppassword"));
			confirmpassword = (EditText)findViewById(ResourcesUtil.getViewID(this, "confirmpassword"));
			
			bindbyp = (TextView)findViewById(ResourcesUtil.getViewID(this, "bindbymobile"));
			bindbyp.setOnClickListener(this);
			uppassword.setTypeface(Typeface.DEFAULT);
			uppassword.setTransformationMethod(new PasswordTransformationMethod());
			confirmpassword.setTypeface(Typeface.DEFAULT);
			confirmpassword.setTransformationMethod(new PasswordTransformationMethod());
			
			face=Typeface.createFromAsset(getAssets(),"fonts/verdanab.ttf");
			face1=Typeface.createFromAsset(getAssets(),"fonts/Verdana.ttf");

			bindbutton.setTypeface(face);
			checkBoxagree.setTypeface(face1);
			customerService.setTypeface(face1);
			bind.setTypeface(face1);
			back.setTypeface(face1);

			checkBoxtext.setTypeface(face1);
			policy.setTypeface(face1);
			email.setTypeface(face1);
			uppassword.setTypeface(face1);
			confirmpassword.setTypeface(face1);
			
			policyviewlayout = (LinearLayout)findViewById(ResourcesUtil.getViewID(this, "policyviewlayout"));
			bindemailnotice = (LinearLayout)findViewById(ResourcesUtil.getViewID(this, "bindemailnotice"));
			// In sendEmail mode the bind title and policy row are hidden and the notice is shown
			// instead.
			if(sendEmail){
				bind.setVisibility(View.GONE);
				bindemailnotice.setVisibility(View.VISIBLE);
				policyviewlayout.setVisibility(View.GONE);
			}else{
				bind.setVisibility(View.VISIBLE);
				bindemailnotice.setVisibility(View.GONE);
				policyviewlayout.setVisibility(View.VISIBLE);
			}
	}

	@Override
	public void onClick(View v) 
	{
		// These checks are separate ifs rather than else-ifs; each view id matches only one
		// branch.
		if(v.getId()==bindbutton.getId())
		{

			// getText().toString() is never null, so the emptiness test is what matters here.
			if (email.getText().toString() == null|| email.getText().toString().equals("")) 
			{
						FendaRaGeneraryUsing.showToast(this, getString(R.string.OTKAccountIsEmpty));
						return;
						
			}else if (!email.getText().toString().matches("^\\w+([-.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")) 
			{
					FendaRaGeneraryUsing.showToast(this,getString(R.string.OTKAccountIsIncorrect));
					return;
					
			} else if (uppassword.getText().toString() == null|| uppassword.getText().toString().equals("")) 
			{
					FendaRaGeneraryUsing.showToast(this,getString(R.string.OTKPasswordIsEmpty));
					return;
					
			} else if (!uppassword.getText().toString().equals(confirmpassword.getText().toString())) 
			{
					FendaRaGeneraryUsing.showToast(this,getString(R.string.OTKPasswordIncorrectPleaseEnterAgain));
					return;
					
			} else if ("".equals(confirmpassword.getText().toString())) 
			{
					FendaRaGeneraryUsing.showToast(this,getString(R.string.OTKReEnterPasswordCannotBeEmpty));
					return;
					
			} else if (!checkBoxagree.isChecked()) 
			{
					FendaRaGeneraryUsing.showToast(this,getString(R.string.Pleaseagreetotheterms));
					return;
					
			} else 
			{
					mEmail = email.getText().toString();
					mPassword = uppassword.getText().toString();
					mhandler.sendEmptyMessage(0);
			}
		}
		if(v.getId()==policy.getId())
		{		
					ConfirmPopWindow.createPopWindow(this,getString(R.string.policy),null,getString(R.string.notice_iagree)).showAtLocation((View) findViewById(R.id.bindactivityll),Gravity.CENTER, 0, 0);
		}
		if(v.getId()==customerService.getId())
		{
					FendaRaGeneraryUsing.sendEmail(this);
		}
		if(v.getId()==back.getId())
		{
					// Only the plain guest flow goes back to the guest login screen; from payment
					// or sendEmail, the screen just closes.
					if(!isFromPay && !sendEmail){
						Intent intent = new Intent(this,LoginGuestActivity.class);
						startActivity(intent);
					}
					finish();
		}
		if(v.getId()==bindbyp.getId()){
			Intent intent = new Intent(this,BindPhoneActivity.class);
			intent.putExtras(getIntent());
			startActivity(intent);
			finish();
		}
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back is swallowed; leaving goes through the back view, which decides where to return.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		// Message 1 to FendaRaApi.handler is sent however the screen closes, including after a
		// successful bind.
		FendaRaApi.handler.sendEmptyMessage(1);
		super.onDestroy();
	}	
}
