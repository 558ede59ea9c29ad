// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which the registry does not serve.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Root of the ad_native_dark / ad_native_light layouts. */
public class NativeAdView extends FrameLayout {
	public NativeAd nativeAd;
	public View headlineView, callToActionView;

	public NativeAdView(Context context) {
		super(context);
	}

	public NativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeadlineView(View view) {
		headlineView = view;
	}

	public void setCallToActionView(View view) {
		callToActionView = view;
	}

	public void setNativeAd(NativeAd nativeAd) {
		// Only stored here; the SDK also binds the asset views and tracks clicks.
		this.nativeAd = nativeAd;
	}
}
