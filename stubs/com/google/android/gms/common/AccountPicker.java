// Stand-in for Google Play services' AccountPicker: the intent opens AccountPickerActivity through an
// implicit intent with the action ACTION_CHOOSE_ACCOUNT (its own action, not Play services' one, so a device
// with Play services offers no second chooser); the app's manifest declares that activity with this action.
package com.google.android.gms.common;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public final class AccountPicker {
	public static final String ACTION_CHOOSE_ACCOUNT = "com.google.android.gms.common.account.CHOOSE_LOCAL_ACCOUNT";

	private AccountPicker() {
	}

	public static Intent newChooseAccountIntent(Account selectedAccount, ArrayList<Account> allowableAccounts,
			String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText,
			String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions) {
		// All arguments but allowableAccountTypes are ignored.
		Intent intent = new Intent(ACTION_CHOOSE_ACCOUNT);
		intent.putExtra("allowableAccountTypes", allowableAccountTypes);
		return intent;
	}
}
