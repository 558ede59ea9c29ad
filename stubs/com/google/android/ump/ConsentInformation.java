// Stand-in for the User Messaging Platform (com.google.android.ump:user-messaging-platform), which the registry does not serve.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** The update always succeeds (on the main looper); no consent is required and no form is available. */
public class ConsentInformation {

	public interface ConsentStatus {
		int NOT_REQUIRED = 1;
		int REQUIRED = 2;
		int OBTAINED = 3;
	}

	public interface OnConsentInfoUpdateSuccessListener {
		void onConsentInfoUpdateSuccess();
	}

	public interface OnConsentInfoUpdateFailureListener {
		void onConsentInfoUpdateFailure(FormError formError);
	}

	public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params, OnConsentInfoUpdateSuccessListener successListener, OnConsentInfoUpdateFailureListener failureListener) {
		// The activity and parameters are ignored, and the failure listener is never called.
		new Handler(Looper.getMainLooper()).post(successListener::onConsentInfoUpdateSuccess);
	}

	public boolean isConsentFormAvailable() {
		return false;
	}

	public int getConsentStatus() {
		return ConsentStatus.NOT_REQUIRED;
	}
}
