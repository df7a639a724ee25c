/*
 * Supplies the token step for AccountGetUserInfoTask by asking GoogleAuthUtil for an OAuth token
 * for the stored email and scope on behalf of LoginGuestActivity. Every failure yields a null
 * token; a user-recoverable failure also starts the recovery screen on the activity with request
 * code 1002. The nested CallbackReceiver turns a broadcast back into a fresh LoginGuestActivity
 * carrying the broadcast's extras.
 */
package com.fendara.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.fendara.sdk.activity.LoginGuestActivity;

import java.io.IOException;

public class AccountGetUserInfo extends AccountGetUserInfoTask {
	public AccountGetUserInfo(LoginGuestActivity activity, String email, String scope, Handler handler) {
		super(activity, email, scope, handler);
	}

	@Override
	protected String fetchToken() throws IOException {
		String token = null;
		try {
			// GoogleAuthUtil.getToken blocks on network I/O, so fetchToken has to run off the main
			// thread.
			token = GoogleAuthUtil.getToken(mActivity, mEmail, mScope, null);
		} catch (UserRecoverableAuthException uraex) {
			// let the user resolve the problem, then try again
			Intent recover = uraex.getIntent();
			// The recovery screen is started, but this call still returns null, so the token has
			// to be fetched again once the user has resolved the problem.
			mActivity.startActivityForResult(recover, 1002);
		} catch (GoogleAuthException authEx) {
			// this is likely unrecoverable.
		} catch (IOException anIOEx) {
		}
		// Null here covers all three caught failures as well as a token that was never obtained.
		return token;
	}

	public static class CallbackReceiver extends BroadcastReceiver{
		public static final String TAG="CallbackReceiver";
		@Override
		public void onReceive(Context context, Intent callbackIntent){
			Bundle extras=callbackIntent.getExtras();
			Intent intent=new Intent(context,LoginGuestActivity.class);
			// A receiver's context is not an Activity, so starting one from it requires
			// FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(extras);
			Log.i(TAG, "Received broadcast. Resurrecting activity");
			context.startActivity(intent);
		}
	}

	/**
	 * Builds an intent with action com.fendara.sdk.Callback, carrying the account name under
	 * extra_accountname and BACKGROUND under type_key.
	 */
	private Intent makeCallback(String accountName){
		Intent intent=new Intent();
		intent.setAction("com.fendara.sdk.Callback");
		intent.putExtra("extra_accountname", accountName);
		intent.putExtra("type_key", "BACKGROUND");
		return intent;
	}


}
