// Stand-in for Meta Audience Network (com.facebook.android:audience-network-sdk), which the registry does not serve.
package com.facebook.ads;

public class AdError {
	public int errorCode;
	public String errorMessage;

	public AdError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
