// Stand-in for com.google.android.gms.auth.UserRecoverableAuthException (play-services-auth), caught by
// GoogleAccountCredential; getIntent() is the screen that would let the user fix the problem.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
	public Intent intent;

	public Intent getIntent() {
		return intent;
	}
}
