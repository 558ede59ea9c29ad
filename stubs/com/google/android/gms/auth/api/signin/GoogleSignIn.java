// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (play-services-auth): the signed-in account is
// the one named in the sign-in result intent (extra AccountManager.KEY_ACCOUNT_NAME); without it, sign-in fails.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {
	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		// The options and activity are ignored, and every call gets a fresh client.
		return new GoogleSignInClient();
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
		if (email == null) {
			return Tasks.forException(new Exception("The sign-in result names no account"));
		}
		return Tasks.forResult(new GoogleSignInAccount(email));
	}
}
