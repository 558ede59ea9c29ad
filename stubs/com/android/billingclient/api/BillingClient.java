// Stand-in for the Play Billing Library (com.android.billingclient:billing), which the registry does not serve.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** A billing service that answers unpaid: nothing is owned and nothing is sold. Callbacks come on the main looper. */
public class BillingClient {

	/** Tests only: the purchases the account owns. Empty unless a test adds to it; the app never writes it. */
	public static final List<Purchase> OWNED_FOR_TESTS = new ArrayList<>();

	public interface BillingResponseCode {
		int OK = 0;
		int USER_CANCELED = 1;
	}

	public interface ProductType {
		String INAPP = "inapp";
	}

	public PurchasesUpdatedListener listener;

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {
		public final BillingClient client = new BillingClient();

		public Builder setListener(PurchasesUpdatedListener listener) {
			client.listener = listener;
			return this;
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return client;
		}
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	private static BillingResult ok() {
		return new BillingResult(BillingResponseCode.OK, "");
	}

	/**
	 * Always answers OK on the main looper and never calls onBillingServiceDisconnected, which the
	 * real client calls when its service connection drops.
	 */
	public void startConnection(BillingClientStateListener stateListener) {
		post(() -> stateListener.onBillingSetupFinished(ok()));
	}

	/**
	 * Ignores the product type in params, which the real client filters by.
	 */
	public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
		post(() -> responseListener.onQueryPurchasesResponse(ok(), new ArrayList<>(OWNED_FOR_TESTS)));
	}

	/** One ProductDetails for each requested product id. */
	public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
		List<ProductDetails> details = new ArrayList<>();
		for (QueryProductDetailsParams.Product product : params.productList)
			details.add(new ProductDetails(product.productId));
		post(() -> responseListener.onProductDetailsResponse(ok(), details));
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
		// Ignores the token and always answers OK.
		post(() -> responseListener.onAcknowledgePurchaseResponse(ok()));
	}

	/** Sells nothing: the user "cancels", unless a test has set owned purchases, which are then reported. */
	public void launchBillingFlow(Activity activity, BillingFlowParams params) {
		if (OWNED_FOR_TESTS.isEmpty())
			post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "stand-in sells nothing"), null));
		else
			post(() -> listener.onPurchasesUpdated(ok(), new ArrayList<>(OWNED_FOR_TESTS)));
	}
}
