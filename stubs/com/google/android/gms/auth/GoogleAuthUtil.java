// Stand-in for com.google.android.gms.auth.GoogleAuthUtil (play-services-auth), as GoogleAccountCredential calls it:
// the token is made from the account name; the stand-in server (standin.StandInServer) accepts such tokens only.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public class GoogleAuthUtil {
	public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
		return "standin-" + accountName;
	}

	/**
	 * Does nothing here; Play services would drop the cached token.
	 */
	public static void clearToken(Context context, String token) throws GoogleAuthException {
	}
}
