// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (play-services-auth). Nothing on this host
// answers the sign-in intent: the caller (a test) returns RESULT_OK with the account name in the result intent's
// extra AccountManager.KEY_ACCOUNT_NAME ("authAccount"), which GoogleSignIn.getSignedInAccountFromIntent reads.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";

	public Intent getSignInIntent() {
		return new Intent(ACTION_SIGN_IN);
	}
}
