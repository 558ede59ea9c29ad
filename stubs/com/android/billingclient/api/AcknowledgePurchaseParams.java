// Stand-in for the Play Billing Library (com.android.billingclient:billing), which the registry does not serve.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
	public String purchaseToken;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		public final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

		public Builder setPurchaseToken(String purchaseToken) {
			params.purchaseToken = purchaseToken;
			return this;
		}

		public AcknowledgePurchaseParams build() {
			return params;
		}
	}
}
