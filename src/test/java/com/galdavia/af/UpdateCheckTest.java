/*
 * Checks the startup update check: StandInServer serves the file built by json, each test starts
 * the main screen with start, then reads the default preferences and looks for the please-update
 * prompt. Preferences persist across the start calls within one test, so later starts see what
 * earlier ones stored; the served file is cleared after each test. The assertions imply a running
 * version of 932: a minimum of 933 prompts and 900 does not.
 */
package com.galdavia.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.zalnotor.utils.MyAsyncTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	/**
	 * The same default preferences the app reads and writes, so tests can seed them before a start
	 * and inspect them afterwards.
	 */
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * lastKey names the final ad list. With fbb_ads the file holds every list the app needs, while
	 * any other name leaves that list out. For example, json(933, "fbb_ads") ends with
	 * "fbb_ads":[6]}.
	 */
	static String json(int minVersion, String lastKey) {
		return "{\"minversion\":" + minVersion + ",\"ad_cyc\":3,\"n_ads\":[1,2],\"b_ads\":[0],\"i_ads\":[1],\"isb_ads\":[],"
				+ "\"isi_ads\":[],\"fbn_ads\":[5],\"" + lastKey + "\":[6]}";
	}

	/** Starts the main screen and waits until its background work, the update check too, is done. */
	static DictionaryActivity start() throws Exception {
		DictionaryActivity activity = TestSupport.startMain(TestSupport.launcherIntent()).get();
		// The test lets the update check queued at startup finish by waiting on an empty task sent
		// to MyAsyncTask.EXECUTOR. idle then runs what the check posted back to the main looper.
		MyAsyncTask.EXECUTOR.submit(() -> { }).get();
		TestSupport.idle();
		return activity;
	}

	/** The showing "please update" prompt, or null. */
	static AlertDialog prompt() {
		String text = RuntimeEnvironment.getApplication().getString(R.string.please_use_latest_version);
		// A shown dialog may since have been dismissed, hence the isShowing check; matching the
		// message text skips every other dialog.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing() && dialog instanceof AlertDialog && text.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())))
				return (AlertDialog) dialog;
		return null;
	}

	@After
	public void noUpdateFile() {
		StandInServer.setUpdateJson(null);
	}

	@Test
	public void newerMinimumVersionPromptsAndOkOpensTheStoreAndCloses() throws Exception {
		StandInServer.start();
		StandInServer.setUpdateJson(json(933, "fbb_ads"));
		prefs.edit().putInt("KEY_APP_START_COUNTER", 3).commit();
		DictionaryActivity activity = start();
		// The fetched file was stored, and each ad list is kept as its JSON text, so [1,2] reads
		// back as "[1,2]".
		assertEquals(933, prefs.getInt("KEY_MIN_CODE_VERSION", 1));
		assertEquals("[1,2]", prefs.getString("KEY_AD_INDEXS_NATIVE", null));
		assertEquals(3, prefs.getInt("KEY_AD_CYCLE", 0));
		// Pressing OK on the prompt should open the store page for this package and then finish
		// the screen.
		prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.galdavia.af", store.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void checkedOnceIn30DaysAndCachedMinimumPromptsWithoutFetching() throws Exception {
		StandInServer.start();
		StandInServer.setUpdateJson(json(900, "fbb_ads"));
		start();
		assertNull(prompt());
		assertEquals(900, prefs.getInt("KEY_MIN_CODE_VERSION", 1));
		assertEquals("[0]", prefs.getString("KEY_AD_INDEXS_BANNER", null));
		// within 30 days a newer file is not fetched
		StandInServer.setUpdateJson(json(933, "fbb_ads"));
		start();
		assertNull(prompt());
		assertEquals(900, prefs.getInt("KEY_MIN_CODE_VERSION", 1));
		// a stored minimum above 932 prompts at once, with no fetch even though the period is over
		prefs.edit().putInt("KEY_MIN_CODE_VERSION", 933).putLong("KEY_VERSION_CHECKING_LAST_TIME", 0).commit();
		StandInServer.setUpdateJson(json(900, "fbb_ads"));
		start();
		assertTrue(prompt() != null);
		// The check time is still 0 and the minimum still 933 although the server now says 900,
		// which shows nothing was fetched.
		assertEquals(0, prefs.getLong("KEY_VERSION_CHECKING_LAST_TIME", 0));
		assertEquals(933, prefs.getInt("KEY_MIN_CODE_VERSION", 1));
	}

	@Test
	public void serverDownOrIncompleteFile() throws Exception {
		StandInServer.stop();
		DictionaryActivity activity = start();
		assertNull(prompt());
		// With the server down, the start still gets mainViewAnimator to child 1.
		assertEquals(1, activity.mainViewAnimator.getDisplayedChild());
		// A failed fetch leaves the check time at 0, so the next start checks again.
		assertEquals(0, prefs.getLong("KEY_VERSION_CHECKING_LAST_TIME", 0));
		// a file without every ad list: the fetched minimum still prompts, but only the check time is stored
		StandInServer.start();
		StandInServer.setUpdateJson(json(933, "other"));
		start();
		assertTrue(prompt() != null);
		assertEquals(1, prefs.getInt("KEY_MIN_CODE_VERSION", 1));
		assertNull(prefs.getString("KEY_AD_INDEXS_NATIVE", null));
		assertTrue(prefs.getLong("KEY_VERSION_CHECKING_LAST_TIME", 0) > 0);
	}
}
