// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which the registry does not serve.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

/** Loads no native ad: loadAd reports "No fill." to the ad listener on the main looper. */
public class AdLoader {
	public String adUnitId;
	public NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
	public AdListener adListener;

	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(() -> adListener.onAdFailedToLoad(new LoadAdError(3, "No fill.")));
	}

	public static class Builder {
		public final AdLoader loader = new AdLoader();

		public Builder(Context context, String adUnitId) {
			loader.adUnitId = adUnitId;
		}

		/**
		 * The listener is stored but never called, since no load succeeds here, whereas the real
		 * loader calls it with each loaded ad.
		 */
		public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
			loader.nativeAdLoadedListener = listener;
			return this;
		}

		public Builder withAdListener(AdListener listener) {
			loader.adListener = listener;
			return this;
		}

		public AdLoader build() {
			return loader;
		}
	}
}
