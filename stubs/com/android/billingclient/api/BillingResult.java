// Stand-in for the Play Billing Library (com.android.billingclient:billing), which the registry does not serve.
package com.android.billingclient.api;

public class BillingResult {
	public int responseCode;
	public String debugMessage;

	public BillingResult(int responseCode, String debugMessage) {
		this.responseCode = responseCode;
		this.debugMessage = debugMessage;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getDebugMessage() {
		return debugMessage;
	}
}
