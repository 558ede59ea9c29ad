// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which the registry does not serve.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	public int width;
	public int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** The full width given, at banner height. */
	public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
		// The height is fixed at 50 here; the SDK's adaptive height varies.
		return new AdSize(width, 50);
	}
}
