/*
 * Chooses and loads one ad, either into a host activity's container or as an interstitial, walking
 * a fallback chain across Google Mobile Ads and Audience Network units until one loads. showAds
 * picks the first loader from adType. Each loader's failure callback calls the next loader,
 * alternating native and banner unit indices, then tries the Audience Network native banner and
 * banner before hiding the container. The loaders share the container, the adType field and the
 * two loaded flags, which decide whether that final fallback runs. The host calls showAds after
 * construction, showInterstitalAd when it wants the full-screen ad, and destroy when done;
 * initFacebook is a separate static step.
 */
package com.zalnotor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.galdavia.af.DictionaryActivity;
import com.galdavia.af.R;

import java.util.ArrayList;
import java.util.List;

public class AdManager {

    
    /**
     * Host activity; it supplies the context for every request, and its isFinishing state stops
     * the fallback chain once the screen is closing.
     */
    public Activity activity;

    /**
     * Audience Network banner view (the imported AdView is the Facebook class); each
     * loadFBBannerAds call replaces it.
     */
    public AdView adView;
    /**
     * Google banner view; loadBannerAd makes a new Google AdView each call, so this always holds
     * the most recent banner request.
     */
    public BaseAdView bannerView;
    /**
     * Google interstitial held between loading and showing; it is set on load, and nulled on load
     * failure and once it has been shown.
     */
    public com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;

    /**
     * Latest Google native ad, kept so destroy can release it.
     */
    public NativeAd unifiedNativeAd;

    /**
     * Audience Network interstitial, created only after every Google interstitial unit has failed.
     */
    public InterstitialAd fbInterstitialAd;
    
    /**
     * Current Audience Network native banner; onAdLoaded compares against this reference to drop
     * callbacks from older requests.
     */
    public NativeBannerAd nativeBannerAd;

    /**
     * Single view group that every banner and native ad is placed into; most loaders clear it
     * before adding their view.
     */
    public LinearLayout adContainer;


    /**
     * Chooses the Google native layout: 18 and 20 select the dark layout, any other value the
     * light one.
     */
    public int backgroundIndex;
    /**
     * Resolved ad mode that showAds dispatches on; failure callbacks read it again later, so when
     * showAds or the Audience Network interstitial error handler changes it, later fallbacks are
     * redirected.
     */
    public int adType;
    
    /**
     * A successful Google banner or native load sets these to true, and nothing here resets them,
     * so after any success the chain ends without the Audience Network fallback.
     */
    public boolean isBannerAdLoaded, isNativeAdLoaded;
    public SharedPreferences sharedPreferences;

    /**
     * AdManager class to manage all ad requests and load them.
     * */
    public AdManager(Activity activity, LinearLayout adContainer,SharedPreferences sharedPreferences,int adType, int backgroundIndex) {
        try {
            this.activity = activity;
            this.adContainer = adContainer;
            this.sharedPreferences = sharedPreferences;
            this.backgroundIndex = backgroundIndex;

            this.isBannerAdLoaded = false;
            isNativeAdLoaded = false;

            // The passed adType goes through Utils.getAdType with the preferences before it is
            // stored; showAds acts on that result, not on the argument.
            this.adType = Utils.getAdType(this.sharedPreferences, adType);

            try {
                // The completion listener is empty, so the constructor does not wait for
                // initialization to finish before returning.
                MobileAds.initialize(
                        this.activity,
                        new OnInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete(InitializationStatus initializationStatus) {
                            }
                        });
            } catch (Exception e) {
                Utils.show(e);
            }


        } catch (Exception e) {
            Utils.show(e);
        }
    }

    /**
     * Initializes Audience Network only; the constructor does not, so call this separately before
     * relying on the Audience Network loaders.
     */
    public static final void initFacebook(Context context){
        try {
            AudienceNetworkAds.initialize(context);
        } catch (Exception e) {
            Utils.show(e);
        }
    }


    /** Method to be called from activities to call the relevant ad loading method as per ad type. */
    public void showAds(){
        try {

            // -1 hides the container without a request; values other than -1, 0, 1, 2, 5 and 6
            // make no request and leave the container as it is.
            if (adType == -1) {
                Utils.hideAd(adContainer);
            } else if (adType == 2) {
                // Mode 2 uses an interstitial only inside DictionaryActivity, where the inline
                // container is hidden and the interstitial chain starts at unit 0.
                if(activity instanceof DictionaryActivity){
                    Utils.hideAd(adContainer);
                    //loading Interstitial ad
                    loadinterstitialAd(0);
                }else{
                    // Elsewhere mode 2 is rewritten to 1 on the field, so the failure handlers
                    // take the adType==1 path and alternate native i with banner i.
                    adType=1;
                    loadNativeAds(0);
                }

            } else if (adType == 1) {

                loadNativeAds(0);

            } else if (adType == 0) {
                loadBannerAd(0);
            } else if (adType == 5) {
                // Starts with the Audience Network banner; adTypeOnFailed 1 and index 0 make its
                // failure fall back to Google native unit 0.
                loadFBBannerAds(1,0);
            } else if (adType == 6) {
                // Audience Network native banner first; on error it passes (1,0) to the Audience
                // Network banner, whose own error falls back to Google native unit 0.
                loadFBNativeBannerAds(1,0);
            }
        } catch (Exception e) {
            Utils.show(e);
        }
    }


    public void showInterstitalAd(){
        try {
            // Nothing is shown when Utils.isPurchased reports a purchase.
            if(!Utils.isPurchased(sharedPreferences)) {
                // The Google interstitial is used only in mode 2 and only once it has loaded;
                // otherwise, including mode 2 with no Google ad, the Audience Network interstitial
                // is tried.
                if (adType == 2 && interstitialAd != null) {
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            //nothing to do
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            //nothing to do
                        }

                        // Clearing the reference once the ad is shown means a second call cannot
                        // show the same Google ad again; loadinterstitialAd must run to get a new
                        // one.
                        @Override
                        public void onAdShowedFullScreenContent() {
                            interstitialAd = null;
                        }
                    });

                    interstitialAd.show(activity);
                } else if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded() && !fbInterstitialAd.isAdInvalidated()) {
                    // Shown only when it is loaded and not invalidated; this ad is also shown
                    // automatically by its onAdLoaded callback.
                    fbInterstitialAd.show();
                }
            }
        } catch (Exception e) {
            Utils.show(e);
        }
    }


    /**
     * Releases each native ad and view held in the fields that is non-null; the fields keep their
     * references afterwards, and the Google interstitial is not touched.
     */
    public void destroy() {
        try {
            if (unifiedNativeAd != null) {
                unifiedNativeAd.destroy();
            }

            if (adView != null) {
                adView.destroy();
            }
            if (bannerView != null) {
                bannerView.destroy();
            }
            
            // Destroy the native ad to prevent memory leaks
            if (nativeBannerAd != null) {
                nativeBannerAd.destroy();
            }
            if (fbInterstitialAd != null) {
                fbInterstitialAd.destroy();
            }

        } catch (Exception e) {
            Utils.show(e);
        }
    }



    /**
     * Methods and listeners to handle ads.
     */


    /** Method to load Expandable native ad. */
    public final void loadNativeAds(int adUnitIndex) {
        try {
            // An index past the end of the native unit array makes this call do nothing, so no
            // listener fires and the chain stops here.
            if (adUnitIndex < Constants.NATIVE_EXPANDABLE_AD_UNIT_IDS.length) {
                AdLoader adLoader = new AdLoader.Builder(activity, Constants.NATIVE_EXPANDABLE_AD_UNIT_IDS[adUnitIndex])
                        .forNativeAd(
                                new NativeAd.OnNativeAdLoadedListener() {
                                    // OnNativeAdLoadedListener implementation.
                                    @Override
                                    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                                        try {
                                            // Success is marked before inflating, so even if
                                            // inflation throws, the Audience Network fallback is
                                            // skipped later.
                                            isNativeAdLoaded = true;
                                            AdManager.this.unifiedNativeAd = unifiedNativeAd;
                                            // Inflated with no parent; the dark layout is used
                                            // only for backgroundIndex 18 or 20.
                                            NativeAdView unifiedAdView = (NativeAdView) activity.getLayoutInflater()
                                                    .inflate(backgroundIndex == 18 || backgroundIndex == 20 ? R.layout.ad_native_dark : R.layout.ad_native_light, null);
                                            // Clearing first makes the native ad replace any
                                            // banner that an earlier step of the chain placed.
                                            adContainer.removeAllViews();
                                            adContainer.addView(unifiedAdView);
                                            Utils.populateNativeAdView(AdManager.this.unifiedNativeAd, unifiedAdView);
                                        }catch (Exception e){
                                            Utils.show(e);
                                        }
                                    }
                                })
                        .withAdListener(
                                new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError adError) {
                                        try {
                                            // Once the activity is finishing, no further fallback
                                            // request is started.
                                            if (!activity.isFinishing()) {
                                                // In mode 1 a native failure tries the banner at the
                                                // same index, so with four units of each kind the
                                                // order is native 0, banner 0, native 1, banner 1,
                                                // and so on up to banner 3.
                                                if (adType==1) {
                                                    if (adUnitIndex < Constants.BANNER_AD_UNIT_IDS.length) { //as a backup we load banner if native expandable fails
                                                        loadBannerAd(adUnitIndex);
                                                    } else if (adUnitIndex + 1 < Constants.NATIVE_EXPANDABLE_AD_UNIT_IDS.length) {
                                                        loadNativeAds(adUnitIndex + 1);
                                                    }else if(!isBannerAdLoaded && !isNativeAdLoaded){
                                                        loadFBNativeBannerAds(-1,-1);
                                                    }
                                                } else {
                                                    // In other modes the banner at this index was
                                                    // already tried, so the next banner is index+1:
                                                    // banner 0 failing leads to native 0, whose failure
                                                    // leads to banner 1.
                                                    if (adUnitIndex + 1 < Constants.BANNER_AD_UNIT_IDS.length) { //as a backup we load banner if native expandable fails
                                                        loadBannerAd(adUnitIndex + 1);
                                                    } else if (adUnitIndex + 1 < Constants.NATIVE_EXPANDABLE_AD_UNIT_IDS.length) {
                                                        loadNativeAds(adUnitIndex + 1);
                                                    }else if(!isBannerAdLoaded && !isNativeAdLoaded){
                                                        loadFBNativeBannerAds(-1,-1);
                                                    }
                                                }
                                            }
                                        }catch (Exception e){
                                            Utils.show(Utils.getException(e));
                                        }
                                    }
                                })
                        .build();

                // Requests one ad; the result arrives in one of the two listeners above.
                adLoader.loadAd(new AdRequest.Builder().build());
            }
        }catch (Exception e){
            Utils.show(Utils.getException(e));
        }
    }


    /**
     * Method to load Google normal banner ad.
     * @param adUnitIndex is the index into BANNER_AD_UNIT_IDS.
     * */
    public final void loadBannerAd(final int adUnitIndex) {
        try {
            // Out-of-range indices do nothing, which ends the chain.
            if (adUnitIndex < Constants.BANNER_AD_UNIT_IDS.length) {
                // A fresh Google view is made per call; the previous bannerView reference is
                // overwritten.
                bannerView = new com.google.android.gms.ads.AdView(activity);
                bannerView.setAdUnitId(Constants.BANNER_AD_UNIT_IDS[adUnitIndex]);
                bannerView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Only flags success; the view was already added to the container before
                        // loading.
                        isBannerAdLoaded = true;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        try {
                            // Stops the chain when the activity is finishing.
                            if (!activity.isFinishing()) {
                                // Mode 1 reached this banner from native i, so the next step is
                                // native i+1; with four of each, banner 3 failing passes neither 4
                                // < 4 test and falls to Audience Network.
                                if(adType==1){
                                    if(adUnitIndex+1<Constants.NATIVE_EXPANDABLE_AD_UNIT_IDS.length){
                                        loadNativeAds(adUnitIndex+1);
                                    }else if(adUnitIndex+1<Constants.BANNER_AD_UNIT_IDS.length){
                                        loadBannerAd(adUnitIndex+1);
                                    }else {
                                        //If none of them load, we finally load FB Native banner ads followed by normal FB banners as a backup plan
                                        if(!isBannerAdLoaded && !isNativeAdLoaded) {
                                            loadFBNativeBannerAds(-1,-1);
                                        }
                                    }
                                }else{
                                    // Other modes try the native ad at the same index after the
                                    // banner, giving banner i, native i, banner i+1.
                                    if(adUnitIndex<Constants.NATIVE_EXPANDABLE_AD_UNIT_IDS.length){
                                        loadNativeAds(adUnitIndex);
                                    }else if(adUnitIndex+1<Constants.BANNER_AD_UNIT_IDS.length){
                                        loadBannerAd(adUnitIndex+1);
                                    }else {
                                        //If none of them load, we finally load FB Native banner ads followed by normal FB banners as a backup plan
                                        if(!isBannerAdLoaded && !isNativeAdLoaded) {
                                            loadFBNativeBannerAds(-1,-1);
                                        }
                                    }
                                }
                            }
                        }catch (Exception e){
                            Utils.show(e);
                        }
                    }
                });
                // The banner view is added before it loads, replacing whatever the container held.
                adContainer.removeAllViews();
                adContainer.addView(bannerView);
                // Create an ad request.
                AdRequest adRequest = new AdRequest.Builder().build();
                // Start loading the ad in the background.
                bannerView.setAdSize(Utils.getAdSize(activity));
                // Called after the unit id and ad size are set, which the Google view needs before
                // a load.
                bannerView.loadAd(adRequest);
            }
        } catch (Exception e) {
            // Failures here are only printed, unlike most other loaders, which pass them to
            // Utils.show.
            e.printStackTrace();
        }
    }






    /**
     * Methods to load Facebook Audience Network ads.
     */

    /**
     * Method to load Facebook Audience Network Native ads.
     * */

    public void loadFBNativeBannerAds(int adTypeOnFailed,int adUnitIndex) {
        // A new NativeBannerAd replaces the field on each call; the listener's identity check
        // means only the newest request is inflated.
        try {
            // Instantiate a NativeBannerAd object.

            nativeBannerAd = new NativeBannerAd(activity, "YOUR_FB_NATIVE_BANNER_PLACEMENT_ID");


            NativeAdListener nativeAdListener=new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                    // On error the same two arguments go to the Audience Network banner, so the
                    // fallback there follows the caller's choice.
                    loadFBBannerAds(adTypeOnFailed,adUnitIndex);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ignore callbacks for an ad that is no longer the current one
                    if (nativeBannerAd == null || nativeBannerAd != ad) {
                        // Returns for a stale ad: once a later call has replaced nativeBannerAd,
                        // the older request's load is ignored.
                        return;
                    }
                    // Inflate Native Banner Ad into Container

                    inflateAd(nativeBannerAd);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };

            // load the ad.
            nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
        }catch (Exception e){
            Utils.show(Utils.getException(e));
        }
    }

    /**
     * Creates an Audience Network banner of height 50 and appends it to the container without
     * clearing it first; adTypeOnFailed picks the fallback.
     */
    public void loadFBBannerAds(int adTypeOnFailed,int adUnitIndex){
        try {

            // Create a banner's ad view with a placement ID.

            adView = new AdView(activity, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

            com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                    // Ad error callback
                    try {
                        // 0 falls back to the Google banner at adUnitIndex and 1 to Google native
                        // at adUnitIndex; any other value, such as the -1 passed at the end of the
                        // Google chain, hides the container and ends the chain.
                        if(adTypeOnFailed==0){
                            loadBannerAd(adUnitIndex);
                        }else if(adTypeOnFailed==1){
                            loadNativeAds(adUnitIndex);
                        }else{
                            Utils.hideAd(adContainer);
                        }
                    }catch (Exception e){
                        Utils.show(e);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad loaded callback
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            };

            // Add the ad view to the ad container
            adContainer.addView(adView);

            // Request an ad
            adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
        }catch (Exception e){
            Utils.show(e);
        }
    }


    /**
     * Method to load Google Interstitial ad.
     * @param adUnitIndex is the index into INTERSTITIAL_AD_UNIT_IDS.
     * */
    public final void loadinterstitialAd(final int adUnitIndex) {
        try {
            // Out-of-range indices request nothing.
            if (adUnitIndex < Constants.INTERSTITIAL_AD_UNIT_IDS.length) {
                // Create an ad request.
                AdRequest adRequest = new AdRequest.Builder().build();
                // Load an ad with the ad request.
                com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, Constants.INTERSTITIAL_AD_UNIT_IDS[adUnitIndex], adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                                try {
                                    // Only stored; showing waits for showInterstitalAd.
                                    interstitialAd = ad;
                                } catch (Exception e) {
                                    Utils.show(e);
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                try {
                                    // Cleared so that showInterstitalAd will not show an earlier
                                    // ad after a failed reload.
                                    interstitialAd = null;
                                    if (!activity.isFinishing()) {
                                        // Each failure moves on to the next unit; with four units,
                                        // unit 3 failing finds 4 < 4 false and switches to
                                        // Audience Network.
                                        if (adUnitIndex + 1 < Constants.INTERSTITIAL_AD_UNIT_IDS.length) {
                                            loadinterstitialAd(adUnitIndex + 1);
                                        } else {
                                            //Finally loading facebook interstitial ad.
                                            fbInterstitialAd = new InterstitialAd(activity, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
                                            
                                            fbInterstitialAd.loadAd(fbInterstitialAd.buildLoadAdConfig()
                                                    .withAdListener(new InterstitialAdListener() {
                                                        @Override
                                                        public void onInterstitialDisplayed(Ad ad) {
                                                            // Interstitial ad displayed callback
                                                        }

                                                        @Override
                                                        public void onInterstitialDismissed(Ad ad) {
                                                            // Interstitial dismissed callback
                                                        }

                                                        @Override
                                                        public void onError(Ad ad, com.facebook.ads.AdError adError) {
                                                            // Ad error callback
                                                            adType = 1;
                                                            // The mode was just set to 1, so this native chain's
                                                            // failures follow the mode 1 order of native i, then
                                                            // banner i.
                                                            loadNativeAds(0);
                                                        }

                                                        // Unlike the Google interstitial, this one is shown
                                                        // as soon as it loads.
                                                        @Override
                                                        public void onAdLoaded(Ad ad) {
                                                            // Interstitial ad is loaded and ready to be displayed
                                                            // Show the ad
                                                            fbInterstitialAd.show();
                                                        }

                                                        @Override
                                                        public void onAdClicked(Ad ad) {
                                                            // Ad clicked callback
                                                        }

                                                        @Override
                                                        public void onLoggingImpression(Ad ad) {
                                                            // Ad impression logged callback
                                                        }
                                                    })
                                                    .build());
                                        }
                                    }
                                } catch (Exception e) {
                                    Utils.show(e);
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the Audience Network native banner UI inside the container; if a view id is missing
     * from the layout, the exception is caught and shown, and the container keeps whatever was
     * added up to that point.
     */
    public final void inflateAd(NativeBannerAd nativeAdNew) {
        // unregisterView runs first so the ad is detached from any earlier views before new ones
        // are bound.
        try {
            // Unregister last ad
            nativeAdNew.unregisterView();

            // Add the Ad view into the ad container.
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflated against the container for its layout params but not attached, so it is
            // added explicitly after the container is cleared.
            NativeAdLayout adView = (NativeAdLayout) inflater.inflate(R.layout.native_ad_layout, adContainer, false);
            LinearLayout nativeAdContainer = (LinearLayout) adView.findViewById(R.id.ad_unit);
            adContainer.removeAllViews();
            adContainer.addView(adView);

            // Add the AdChoices icon
            RelativeLayout adChoicesContainer = nativeAdContainer.findViewById(R.id.ad_choices_container);
            // The AdOptionsView is built from the ad and its NativeAdLayout and put first in its
            // own cleared container.
            AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAdNew, adView);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);

            // Create native UI using the ad metadata.
            TextView nativeAdTitle = nativeAdContainer.findViewById(R.id.native_ad_title);
            TextView nativeAdSocialContext = nativeAdContainer.findViewById(R.id.native_ad_social_context);
            TextView sponsoredLabel = nativeAdContainer.findViewById(R.id.native_ad_sponsored_label);
            MediaView nativeAdIconView = nativeAdContainer.findViewById(R.id.native_icon_view);
            Button nativeAdCallToAction = nativeAdContainer.findViewById(R.id.native_ad_call_to_action);

            // Set the Text.
            nativeAdCallToAction.setText(nativeAdNew.getAdCallToAction());
            // INVISIBLE rather than GONE keeps the button's space when the ad has no call to
            // action.
            nativeAdCallToAction.setVisibility(nativeAdNew.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdTitle.setText(nativeAdNew.getAdvertiserName());
            nativeAdSocialContext.setText(nativeAdNew.getAdSocialContext());
            sponsoredLabel.setText(nativeAdNew.getSponsoredTranslation());

            // Register the Title and CTA button to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);
            // Only the title and the call-to-action button take clicks; the MediaView is passed as
            // the icon view.
            nativeAdNew.registerViewForInteraction(nativeAdContainer, nativeAdIconView, clickableViews);

        }catch (Exception e){
            Utils.show(Utils.getException(e));
        }
    }

}
