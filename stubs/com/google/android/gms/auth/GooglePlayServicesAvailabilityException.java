// Stand-in for com.google.android.gms.auth.GooglePlayServicesAvailabilityException (play-services-auth), caught by
// GoogleAccountCredential.
package com.google.android.gms.auth;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
	public int connectionStatusCode;

	public int getConnectionStatusCode() {
		return connectionStatusCode;
	}
}
