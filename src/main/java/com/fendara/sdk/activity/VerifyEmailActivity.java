/*
 * Shows the email of the last login and lets the user ask for a verification mail. Confirm checks
 * the shown address for presence and email format, then calls FendaRaApi.sendVerifyEmail with the
 * trimmed text. Leave and the back link both finish the screen, and customer service opens an
 * email.
 */
package com.fendara.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.ResourcesUtil;

/**
 * 验证邮箱
 */
public class VerifyEmailActivity extends Activity implements View.OnClickListener{
	
	private TextView verifyemailtv;
	private Button btnConfirm,btnLeave;
	private TextView customerService;
	private TextView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fendara_verifyemail);
		// The address comes from stored login data rather than user input, and the text view is
		// only filled here.
		String email=FendaRaGeneraryUsing.getLastLoginUser(this);
		verifyemailtv=(TextView)findViewById(ResourcesUtil.getViewID(this, "verifyemailtv"));
		verifyemailtv.setText(email);
		back=(TextView)findViewById(ResourcesUtil.getViewID(this, "backc"));
		btnConfirm=(Button)findViewById(ResourcesUtil.getViewID(this, "btnverifyemailconfirm"));
		btnLeave=(Button)findViewById(ResourcesUtil.getViewID(this, "btnverifyemailleave"));
		customerService=(TextView)findViewById(ResourcesUtil.getViewID(this, "customerService"));
		customerService.setOnClickListener(this);
		back.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnLeave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==btnConfirm.getId()){
			// The format check uses the untrimmed text, so an address with surrounding spaces is
			// rejected before trim is reached.
			if(verifyemailtv.getText().toString()==null||verifyemailtv.getText().toString().equals("")){
				FendaRaGeneraryUsing.showToast(this, this.getString(R.string.OTKAccountIsEmpty));	
			}
			else if(!verifyemailtv.getText().toString().matches("^\\w+([-.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")){
				FendaRaGeneraryUsing.showToast(this, this.getString(R.string.OTKAccountIsIncorrect));
			}else{
				FendaRaApi.sendVerifyEmail(this, verifyemailtv.getText().toString().trim());
			}
		}else if(v.getId()==btnLeave.getId()||v.getId()==back.getId()){
			finish();
		}else if(v.getId()==customerService.getId()){
			FendaRaGeneraryUsing.sendEmail(this);
		}
	}

}
