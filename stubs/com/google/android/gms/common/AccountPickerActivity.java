// Stand-in for Google Play services' account chooser screen: finishes at once with RESULT_OK and the local
// Google account's email (AccountManager.KEY_ACCOUNT_NAME, type "com.google"), or RESULT_CANCELED when no
// local account is set with GoogleAuthUtil.setLocalAccount. Shows nothing.
package com.google.android.gms.common;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.GoogleAuthUtil;

public class AccountPickerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The allowableAccountTypes extra is not read.
		String accountName = GoogleAuthUtil.getLocalAccountName();
		if (accountName == null) {
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			data.putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName);
			data.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google");
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
