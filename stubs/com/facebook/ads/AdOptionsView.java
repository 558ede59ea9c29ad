// Stand-in for Meta Audience Network (com.facebook.android:audience-network-sdk), which the registry does not serve.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {
	/**
	 * The ad and layout are ignored, so this stays an empty view, unlike the real ad-choices
	 * control.
	 */
	public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
		super(context);
	}
}
