// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which the registry does not serve.
package com.google.android.gms.ads.nativead;

/** Never loaded here (see AdLoader). */
public abstract class NativeAd {
	public interface OnNativeAdLoadedListener {
		void onNativeAdLoaded(NativeAd nativeAd);
	}

	public abstract String getHeadline();

	public abstract String getCallToAction();

	public abstract void destroy();
}
