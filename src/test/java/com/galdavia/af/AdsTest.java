/*
 * Robolectric tests for the ad and remove-ads paths of DictionaryActivity. Ownership is simulated
 * by putting Purchase objects built by removeAds into the static BillingClient.OWNED_FOR_TESTS
 * list. Each test drives the activity through the drawer, the toolbar menu or purchase(), answers
 * the post-payment notice through confirmNotice, and then checks the purchased flag in default
 * shared preferences, menu visibility and the ad container. The ad-type test builds AdManager
 * directly around a fresh container. It checks which type each start count selects and that every
 * type ends with the area hidden and empty.
 */
package com.galdavia.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.navigation.NavigationView;
import com.zalnotor.utils.AdManager;
import com.zalnotor.utils.Constants;
import com.zalnotor.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The remove-ads purchase against the billing stand-in, and ads after consent down to the hidden ad area. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@After
	public void ownNothing() {
		// The list is static, so without clearing it a purchase added in one test would carry into
		// the next.
		BillingClient.OWNED_FOR_TESTS.clear();
	}

	static Purchase removeAds(int state) throws Exception { // state 0 bought, 2 pending
		// Built from its JSON form with an empty signature. Only the product id, the state and the
		// token are set.
		return new Purchase("{\"productId\":\"remove_ads\",\"purchaseState\":" + state + ",\"purchaseToken\":\"t\"}", "");
	}

	static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Idles first so the notice dialog exists, checks its text, presses OK, then idles again so
	 * the flow it starts has finished before the caller asserts.
	 */
	static void confirmNotice(DictionaryActivity activity) {
		TestSupport.idle();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.ad_showing_after_payment), shadowOf(notice).getMessage().toString());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
	}

	@Test
	public void removeAdsFromDrawerAndMenu() throws Exception {
		DictionaryActivity activity = TestSupport.startMain(TestSupport.launcherIntent()).get();
		NavigationView navigationView = activity.findViewById(R.id.nav_view);
		// First attempt with nothing owned: after the notice, the flag stays false and the drawer
		// item stays visible.
		navigationView.getMenu().performIdentifierAction(R.id.nav_remove_ads, 0);
		confirmNotice(activity);
		assertFalse(Utils.isPurchased(preferences()));
		assertTrue(navigationView.getMenu().findItem(R.id.nav_remove_ads).isVisible());

		// A bought purchase is now owned, so the second attempt, this time from the toolbar, ends
		// purchased and hides the ad area and the drawer entry.
		BillingClient.OWNED_FOR_TESTS.add(removeAds(0));
		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		toolbar.getMenu().performIdentifierAction(R.id.mi_remove_ads, 0);
		confirmNotice(activity);
		assertTrue(Utils.isPurchased(preferences()));
		assertEquals(View.GONE, activity.adContainer.getVisibility());
		assertFalse(navigationView.getMenu().findItem(R.id.nav_remove_ads).isVisible());
		// The toolbar item is checked only after a further idle, and it is expected to be removed
		// from the menu rather than hidden.
		TestSupport.idle();
		assertNull(toolbar.getMenu().findItem(R.id.mi_remove_ads));
	}

	@Test
	public void startAdsFailDownTheChainToHiddenAdArea() throws Exception {
		DictionaryActivity activity = TestSupport.startMain(TestSupport.launcherIntent()).get();
		// Waits until the area is hidden, which ends the ad chain for this start.
		TestSupport.waitFor(() -> activity.adContainer.getVisibility() == View.GONE);
		// start 1 is in Constants.N_ADS (native); the chain ran down to the other network's native banner and banner
		assertEquals(1, activity.adManager.adType);
		assertNotNull(activity.adManager.nativeBannerAd);
		assertNotNull(activity.adManager.adView);
		// No failed ad view is left attached to the container.
		assertEquals(0, activity.adContainer.getChildCount());
	}

	@Test
	public void eachAdTypeOfTheUpdateFileTakesItsBranchAndEndsHidden() throws Exception {
		DictionaryActivity activity = TestSupport.startMain(TestSupport.launcherIntent()).get();
		// the lists as the update file stores them; the start counter modulo KEY_AD_CYCLE picks the list
		preferences().edit().putInt("KEY_AD_CYCLE", 7).putString("KEY_AD_INDEXS_BANNER", "[0]").putString("KEY_AD_INDEXS_NATIVE", "[1]")
				.putString("KEY_AD_INDEXS_INTERSTITIAL", "[2]").putString("KEY_AD_INDEXS_ISBANNER", "[]")
				.putString("KEY_AD_INDEXS_ISINTERSTITIAL", "[]").putString("KEY_AD_INDEXS_FBBANNER", "[5]")
				.putString("KEY_AD_INDEXS_FBNATIVE", "[6]").commit();
		// -1 is the case with no matching list. Start 7 + 3 = 10 gives 10 mod 7 = 3, and no list
		// holds 3; the two empty lists would otherwise be the only candidates.
		int[] types = {0, 1, 2, 5, 6, -1};
		// first request: banner view, native loader, interstitial (area hidden), FB banner, FB native banner, none
		Class<?>[] firstView = {com.google.android.gms.ads.AdView.class, null, null, com.facebook.ads.AdView.class, null, null};
		for (int i = 0; i < types.length; i++) {
			LinearLayout container = new LinearLayout(activity);
			// Start 7 + t gives t modulo the cycle of 7, so each start picks the one list that
			// holds t. For example, t = 5 gives 12, and 12 mod 7 = 5, the FBBANNER list [5].
			AdManager adManager = new AdManager(activity, container, preferences(), 7 + (types[i] < 0 ? 3 : types[i]), 19);
			assertEquals(types[i], adManager.adType);
			adManager.showAds();
			// Before idling, banner types attach their view at once, native types load without a
			// view, and the interstitial and the no-ad case hide the area immediately.
			assertEquals(firstView[i], container.getChildCount() > 0 ? container.getChildAt(0).getClass() : null);
			assertEquals(types[i] == 2 || types[i] == -1, container.getVisibility() == View.GONE);
			assertEquals(types[i] == 6, adManager.nativeBannerAd != null);
			// Once the looper runs, every type ends hidden and emptied. Only the interstitial
			// keeps its ad object afterwards.
			TestSupport.idle();
			assertEquals(View.GONE, container.getVisibility());
			assertEquals(0, container.getChildCount());
			assertEquals(types[i] == 2, adManager.fbInterstitialAd != null);
		}
	}

	@Test
	public void noAdRequestedOfflineOrPurchasedAndOnlyBillingSetsTheKey() throws Exception {
		ConnectivityManager connectivityManager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// A null active network makes this first start count as offline.
		shadowOf(connectivityManager).setActiveNetworkInfo(null);
		// The purchased key is written directly rather than by billing, and the only owned
		// purchase is pending.
		preferences().edit().putBoolean(Constants.INAPP_PRODUCT_ID_ENCODED, true).commit();
		BillingClient.OWNED_FOR_TESTS.add(removeAds(2));
		DictionaryActivity offline = TestSupport.startMain(TestSupport.launcherIntent()).get();
		// Offline, no AdManager is created at all and the area is hidden.
		assertNull(offline.adManager);
		assertEquals(View.GONE, offline.adContainer.getVisibility());
		// the start's purchase check replaced the key not set by billing: pending is not bought
		assertFalse(Utils.isPurchased(preferences()));
		assertEquals(offline.getString(R.string.purchase_pending), ShadowToast.getTextOfLatestToast());

		// Replaces the pending purchase in place with a bought one before buying through
		// purchase().
		BillingClient.OWNED_FOR_TESTS.set(0, removeAds(0));
		offline.purchase();
		confirmNotice(offline);
		assertTrue(Utils.isPurchased(preferences()));
		// Back online on Wi-Fi, a fresh start shows that the purchase alone stops an AdManager
		// from being created and hides the remove-ads entry.
		shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		DictionaryActivity purchased = TestSupport.startMain(TestSupport.launcherIntent()).get();
		assertTrue(Utils.isDeviceOnline(purchased));
		assertNull(purchased.adManager);
		assertEquals(View.GONE, purchased.adContainer.getVisibility());
		assertFalse(((NavigationView) purchased.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_remove_ads).isVisible());
	}
}
