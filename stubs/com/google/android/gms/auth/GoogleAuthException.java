// Stand-in for com.google.android.gms.auth.GoogleAuthException (play-services-auth), caught by GoogleAccountCredential.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
}
