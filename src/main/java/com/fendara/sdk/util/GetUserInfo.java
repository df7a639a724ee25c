/*
 * Fetches a Google OAuth token for one account on behalf of the login activity, and relaunches
 * that activity when a callback broadcast arrives. fetchToken runs inside the inherited task using
 * the activity, email and scope passed to the constructor. It yields a token or null, and when the
 * user must first grant consent it starts Google's recovery screen instead.
 */
package com.fendara.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.fendara.sdk.activity.LoginNewUserActivity;

import java.io.IOException;

/**
 * 功能：获取用户信息
 * 
 */
public class GetUserInfo extends AbstractGetUserInfoTask
{

	public GetUserInfo(LoginNewUserActivity context, String email, String scope) {
		super(context, email, scope);
	}

	@Override
	protected String fetchToken() throws IOException {
		String token = null;
		try
		{
			// Blocking call made with the inherited activity, email and scope, and no extra
			// options bundle.
			token = GoogleAuthUtil.getToken(mActivity, mEmail, mScope, null);
		} catch (UserRecoverableAuthException userRecoverableException) {
			// When user consent is needed, the recovery screen is started under request code 1002
			// and null is returned, so the activity has to handle that result to try again; other
			// auth or I/O errors also return null without any report.
			Intent recoveryIntent = userRecoverableException.getIntent();
			mActivity.startActivityForResult(recoveryIntent, 1002);
		} catch (GoogleAuthException | IOException e) {
		}

		return token;
	}

	private Intent makeCallback(String accountName) {
		Intent intent = new Intent();
		intent.setAction("com.fendara.sdk.Callback");
		intent.putExtra("extra_accountname", accountName);
		intent.putExtra("type_key", "BACKGROUND");
		return intent;
	}

	public static class CallbackReceiver extends BroadcastReceiver
	{

		public static final String TAG = "CallbackReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity;
			// the broadcast's extras, such as the account name and type that makeCallback sets,
			// are copied onto the relaunch.
			Intent callbackActivityIntent = new Intent(context, LoginNewUserActivity.class);
			callbackActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			callbackActivityIntent.putExtras(bundle);
			Log.i(TAG, "Received broadcast. Resurrecting activity");
			context.startActivity(callbackActivityIntent);
		}

	}
}
