// Stand-in for the Play Billing Library (com.android.billingclient:billing), which the registry does not serve.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A purchase read from its JSON: productIds (array) or productId, purchaseTime, purchaseState, purchaseToken, acknowledged. */
public class Purchase {

	public interface PurchaseState {
		int PURCHASED = 1;
		int PENDING = 2;
	}

	public String originalJson;
	public JSONObject json;

	/**
	 * The signature is dropped, and unlike the real class there is no getSignature().
	 */
	public Purchase(String originalJson, String signature) throws JSONException {
		this.originalJson = originalJson;
		this.json = new JSONObject(originalJson);
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public List<String> getProducts() {
		List<String> products = new ArrayList<>();
		JSONArray ids = json.optJSONArray("productIds");
		if (ids != null)
			for (int i = 0; i < ids.length(); i++)
				products.add(ids.optString(i));
		else if (json.has("productId"))
			products.add(json.optString("productId"));
		return products;
	}

	public long getPurchaseTime() {
		return json.optLong("purchaseTime");
	}

	/** JSON purchaseState 0 (the service's "purchased") or 1 gives PURCHASED, 2 gives PENDING; any other value is returned as it is. */
	public int getPurchaseState() {
		int state = json.optInt("purchaseState");
		return state == 0 ? PurchaseState.PURCHASED : state;
	}

	public String getPurchaseToken() {
		return json.optString("purchaseToken");
	}

	public boolean isAcknowledged() {
		return json.optBoolean("acknowledged");
	}
}
