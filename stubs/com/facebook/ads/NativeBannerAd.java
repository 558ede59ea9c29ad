// Stand-in for Meta Audience Network (com.facebook.android:audience-network-sdk), which the registry does not serve.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

/** Never loads: loadAd reports "No fill" to the listener on the main looper, so the ad texts stay empty. */
public class NativeBannerAd extends NativeAdBase {
	public String placementId;

	public NativeBannerAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public LoadConfigBuilder buildLoadAdConfig() {
		return new LoadConfigBuilder();
	}

	public void loadAd(LoadConfig config) {
		new Handler(Looper.getMainLooper()).post(() -> config.listener.onError(this, new AdError(1001, "No fill")));
	}

	public void unregisterView() {
	}

	public void destroy() {
	}

	/**
	 * These getters all give null, and hasCallToAction gives false, whereas a loaded real ad fills
	 * them from its data.
	 */
	public String getAdCallToAction() {
		return null;
	}

	public boolean hasCallToAction() {
		return false;
	}

	public String getAdvertiserName() {
		return null;
	}

	public String getAdSocialContext() {
		return null;
	}

	public String getSponsoredTranslation() {
		return null;
	}

	public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
	}

	public static class LoadConfig {
		public NativeAdListener listener;
	}

	public static class LoadConfigBuilder {
		public final LoadConfig config = new LoadConfig();

		public LoadConfigBuilder withAdListener(NativeAdListener listener) {
			config.listener = listener;
			return this;
		}

		public LoadConfig build() {
			return config;
		}
	}
}
