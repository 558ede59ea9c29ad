// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which the registry does not serve.
package com.google.android.gms.ads;

/**
 * Has only two callbacks; the real class also has onAdClicked, onAdClosed, onAdOpened and
 * onAdImpression.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(LoadAdError adError) {
	}
}
