// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (play-services-auth).
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {
	public String email;

	public GoogleSignInAccount(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * A null email gives null in the library; here Account throws.
	 */
	public Account getAccount() {
		return new Account(email, "com.google");
	}
}
