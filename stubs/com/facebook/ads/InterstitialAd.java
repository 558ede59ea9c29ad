// Stand-in for Meta Audience Network (com.facebook.android:audience-network-sdk), which the registry does not serve.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Never loads: loadAd reports "No fill" to the listener on the main looper. */
public class InterstitialAd implements Ad {
	public String placementId;

	public InterstitialAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public LoadConfigBuilder buildLoadAdConfig() {
		return new LoadConfigBuilder();
	}

	public void loadAd(LoadConfig config) {
		new Handler(Looper.getMainLooper()).post(() -> config.listener.onError(this, new AdError(1001, "No fill")));
	}

	/**
	 * Always false, unlike the real ad, which turns true once a load succeeds.
	 */
	public boolean isAdLoaded() {
		return false;
	}

	public boolean isAdInvalidated() {
		return false;
	}

	public void show() {
	}

	public void destroy() {
	}

	public static class LoadConfig {
		public InterstitialAdListener listener;
	}

	public static class LoadConfigBuilder {
		public final LoadConfig config = new LoadConfig();

		public LoadConfigBuilder withAdListener(InterstitialAdListener listener) {
			config.listener = listener;
			return this;
		}

		public LoadConfig build() {
			return config;
		}
	}
}
