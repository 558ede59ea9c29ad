// Stand-in for the Play Billing Library (com.android.billingclient:billing), which the registry does not serve.
package com.android.billingclient.api;

public class QueryPurchasesParams {
	public String productType;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		public final QueryPurchasesParams params = new QueryPurchasesParams();

		public Builder setProductType(String productType) {
			params.productType = productType;
			return this;
		}

		public QueryPurchasesParams build() {
			return params;
		}
	}
}
