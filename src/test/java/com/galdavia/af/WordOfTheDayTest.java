/*
 * Drives WordOfTheDayWorker through WorkManager and reads what it posts as notification 132.
 * Before each test, a fresh WorkManagerImpl for this application becomes the delegate, with
 * executors that run work on the calling thread; it is cleared afterwards. Tests start the main
 * screen with the feature off, seed the worker's preferences with slotPassed, and call runWork.
 * Each runWork enqueues a new request, so repeated runs within one test all execute.
 */
package com.galdavia.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.zalnotor.utils.WordOfTheDayWorker;
import com.zalnotor.viewcontroller.WordDetailsViewController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Executor;

/** The scheduled word-of-the-day work posts notification 132; tapping it opens the word. */
@RunWith(RobolectricTestRunner.class)
public class WordOfTheDayTest {
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
	NotificationManager notifications = app.getSystemService(NotificationManager.class);

	/** WorkManager keeps one instance per process: each test gets one for its application, running work at once. */
	@Before
	public void workManagerOfThisTest() {
		// Runnable::run runs each task on the thread that hands it over, so enqueued work executes
		// without a background pool.
		Executor now = Runnable::run;
		WorkManagerImpl.setDelegate(new WorkManagerImpl(app, new Configuration.Builder().setExecutor(now).build(), new WorkManagerTaskExecutor(now), true));
	}

	@After
	public void noWorkManager() {
		// Clearing the delegate keeps the next test from reaching this test's instance, which is
		// bound to a finished application.
		WorkManagerImpl.setDelegate(null);
	}

	/** Runs the work through WorkManager; notification 132 or null. */
	Notification runWork() throws Exception {
		OneTimeWorkRequest request = OneTimeWorkRequest.from(WordOfTheDayWorker.class);
		WorkManager.getInstance(app).enqueue(request);
		// isFinished is true for succeeded, failed and cancelled work alike, so a failing worker
		// ends the wait instead of timing out.
		TestSupport.waitFor(() -> WorkManager.getInstance(app).getWorkInfoById(request.getId()).get().getState().isFinished());
		return shadowOf(notifications).getNotification(132);
	}

	/** On, slot 1 at 00:00, last notified a day ago: the slot has passed since. */
	SharedPreferences.Editor slotPassed() {
		// Returned uncommitted so callers can add or override keys before commit. 86400000 ms is
		// 24 hours, so at least one 00:00 falls between the last notification and now.
		return preferences.edit().putBoolean("KEY_SHOW_WORD_OF_THE_DAY", true).putInt("KEY_WORD_OF_THE_DAY_HOUR", 0)
				.putInt("KEY_WORD_OF_THE_DAY_MIN", 0).putLong("KEY_LAST_WORD_OF_THE_DAY_TIME", System.currentTimeMillis() - 86400000L);
	}

	/** Off while starting, so the start's own run posts nothing. */
	ActivityController<DictionaryActivity> start() throws Exception {
		preferences.edit().putBoolean("KEY_SHOW_WORD_OF_THE_DAY", false).commit();
		ActivityController<DictionaryActivity> controller = TestSupport.startMain(TestSupport.launcherIntent());
		// Startup schedules exactly one unique work named WORD_OF_THE_DAY.
		assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("WORD_OF_THE_DAY").get().size());
		return controller;
	}

	@Test
	public void notificationOfTheWordOpensIt() throws Exception {
		ActivityController<DictionaryActivity> controller = start();
		DictionaryActivity activity = controller.get();
		slotPassed().commit();
		Notification notification = runWork();
		String word = notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
		String meanings = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();

		// Moving to tab 2 first lets the later assertion show that the tap brings tab 0 forward.
		activity.setCurrentTab(2);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_SEND, tap.getAction());
		assertEquals(132, tap.getIntExtra("KEY_WORD_OF_THE_DAY_NOTIFICATION_ID", 0));
		// newIntent hands the tap to the running activity rather than creating another one.
		controller.newIntent(tap);
		TestSupport.idle();
		assertEquals(0, activity.getCurrentTab());
		WordDetailsViewController details = TestSupport.top(activity, 0);
		assertEquals(word, details.details[1]);
		// The notification text joins meanings with ", ". Its first meaning, such as "a" from "a,
		// b", must appear in the details.
		assertTrue(details.details[2].contains(meanings.split(", ")[0]));
		// Opening the word also removes its notification.
		assertNull(shadowOf(notifications).getNotification(132));
	}

	@Test
	public void nothingPostedWhenOffWithoutPermissionDisabledOrAlreadyShown() throws Exception {
		start();
		// Each case below changes one thing from a passed slot and expects nothing to be posted.
		slotPassed().putBoolean("KEY_SHOW_WORD_OF_THE_DAY", false).commit();
		assertNull(runWork());
		slotPassed().commit();
		shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
		assertNull(runWork());
		// Granted again so that the following cases fail only for their own cause.
		shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
		slotPassed().putBoolean("KEY_WORD_OF_THE_DAY_1_ENABLED", false).commit();
		assertNull(runWork());
		// slot 1 off, slot 3 on at 00:00: posted once, not again for the same time
		slotPassed().putInt("KEY_WORD_OF_THE_DAY_HOUR_3", 0).putBoolean("KEY_WORD_OF_THE_DAY_3_ENABLED", true).commit();
		assertNotNull(runWork());
		// Cancelling first means the null below shows the worker did not post again, not that an
		// old notification was read.
		notifications.cancelAll();
		assertNull(runWork());
	}
}
