/*
 * Helpers the tests share to drive the app under Robolectric, where main-looper tasks run only
 * when the test asks. idle drains the tasks posted to the main looper, and waitFor alternates that
 * with short sleeps until a condition holds. startMain launches DictionaryActivity through its
 * full lifecycle and then blocks in waitFor. top reads a tab's screen, so it belongs after
 * startMain.
 */
package com.galdavia.af;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.custom.tab.AbstractViewController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** Shared steps of the tests: run the main looper, start the main screen as the launcher does. */
public class TestSupport {

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper (background tasks post back to it) until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// A wall-clock deadline of 20000 ms. fail throws, so a condition that never turns true
		// ends the test instead of looping forever.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			idle();
			// The pause gives background threads time to run between idles, so their results have
			// something to post.
			Thread.sleep(10);
		}
		// A last idle runs whatever was posted in the same pass that made the condition true.
		idle();
	}

	public static Intent launcherIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), DictionaryActivity.class).setAction(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER);
	}

	/** Starts DictionaryActivity with notifications granted and waits until the database and tabs are ready. */
	public static ActivityController<DictionaryActivity> startMain(Intent intent) throws Exception {
		// Granted before setup(), so the permission is already in place when the lifecycle runs
		// onCreate and onResume.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
		final ActivityController<DictionaryActivity> controller = Robolectric.buildActivity(DictionaryActivity.class, intent).setup();
		waitFor(() -> controller.get().isExitingOk);
		return controller;
	}

	/** The screen shown on top of the given tab. */
	@SuppressWarnings("unchecked")
	public static <T extends AbstractViewController> T top(DictionaryActivity activity, int tab) {
		// The cast is unchecked, so a wrong T fails with ClassCastException where the caller
		// assigns the result, not here.
		return (T) activity.tabRootManagers.get(tab).getTopViewController();
	}
}
