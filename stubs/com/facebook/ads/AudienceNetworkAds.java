// Stand-in for Meta Audience Network (com.facebook.android:audience-network-sdk), which the registry does not serve.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
	/**
	 * Does nothing here; the real call initializes the SDK.
	 */
	public static void initialize(Context context) {
	}
}
