// Stand-in for the Play Billing Library (com.android.billingclient:billing), which the registry does not serve.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
	void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
