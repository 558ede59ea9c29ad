// Stand-in for the Play Billing Library (com.android.billingclient:billing), which the registry does not serve.
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
	public List<ProductDetailsParams> productDetailsParamsList;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		public final BillingFlowParams params = new BillingFlowParams();

		public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
			params.productDetailsParamsList = productDetailsParamsList;
			return this;
		}

		/**
		 * Unlike the real library, this build() does not reject an empty or missing product list.
		 */
		public BillingFlowParams build() {
			return params;
		}
	}

	public static class ProductDetailsParams {
		public ProductDetails productDetails;

		public static Builder newBuilder() {
			return new Builder();
		}

		public static class Builder {
			public final ProductDetailsParams params = new ProductDetailsParams();

			public Builder setProductDetails(ProductDetails productDetails) {
				params.productDetails = productDetails;
				return this;
			}

			public ProductDetailsParams build() {
				return params;
			}
		}
	}
}
