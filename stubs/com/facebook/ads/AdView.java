// Stand-in for Meta Audience Network (com.facebook.android:audience-network-sdk), which the registry does not serve.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** A banner that never gets an ad: loadAd reports "No fill" to the listener on the main looper. */
public class AdView extends FrameLayout implements Ad {
	public String placementId;
	public AdSize adSize;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		this.placementId = placementId;
		this.adSize = adSize;
	}

	public LoadConfigBuilder buildLoadAdConfig() {
		return new LoadConfigBuilder();
	}

	public void loadAd(LoadConfig config) {
		new Handler(Looper.getMainLooper()).post(() -> config.listener.onError(this, new AdError(1001, "No fill")));
	}

	/**
	 * Empty here; the real destroy frees the resources of the loaded ad.
	 */
	public void destroy() {
	}

	public static class LoadConfig {
		public AdListener listener;
	}

	public static class LoadConfigBuilder {
		public final LoadConfig config = new LoadConfig();

		public LoadConfigBuilder withAdListener(AdListener listener) {
			config.listener = listener;
			return this;
		}

		public LoadConfig build() {
			return config;
		}
	}
}
