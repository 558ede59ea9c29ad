/*
 * Robolectric tests for backing up user data and restoring it, both through a file picked as a
 * document and through Google Drive with StandInServer as the endpoint whose files list is
 * checked. A round trip seeds a study plan entry, a history entry and an added word with
 * addUserData, backs them up through a drawer item, wipes them with resetDatabase, restores
 * through another drawer item, and checks them with assertUserDataBack. drawer feeds the result of
 * the screen each tap opens straight back to the activity. waitForMessage waits for the outcome
 * dialog and dismisses it.
 */
package com.galdavia.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.google.android.material.navigation.NavigationView;
import com.zalnotor.db.DatabaseAccessor;
import com.zalnotor.utils.MyAsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when there is no dialog or it has been dismissed, so a message already
		// handled is not seen again.
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	static void waitForMessage(int resId) throws Exception {
		String text = RuntimeEnvironment.getApplication().getString(resId);
		TestSupport.waitFor(() -> text.equals(message()));
		// Dismissed so that a later wait for the same text cannot match this dialog.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	/** Taps a drawer item and answers the screen it opens (a document picker or the sign-in) with the given result. */
	static Intent drawer(DictionaryActivity activity, int itemId, int resultCode, Intent result) {
		activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(itemId));
		// Takes the started request off Robolectric's queue, so each call consumes the one screen
		// the tap opened. It throws if the tap started no activity for result.
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Delivers the result to the activity as the answer to that started intent.
		shadowOf(activity).receiveResult(started, resultCode, result);
		return started;
	}

	static void addUserData(DatabaseAccessor db) {
		// The ids come from element 0 of the shipped lookups, so house and huis must exist in the
		// dictionary data.
		db.addToStudyPlan(db.getDataFromWord("house", false, false, false, false)[0], "house", 1000);
		db.addToHistoryOther(db.getDataFromOtherWord("huis", false, false)[0], "huis", 2000, 100);
		// A user-added word, found again later through getSuggestions for the prefix zebra.
		db.saveAddedWord("zebrafish", 1, Collections.singletonList("sebravis"));
	}

	static void resetDatabase(DictionaryActivity activity) throws Exception {
		activity.resetDatabase();
		// Waits on an empty task submitted to MyAsyncTask.EXECUTOR after the reset's task, then
		// idles for its main-thread step. The empty study plan confirms the reset took effect.
		MyAsyncTask.EXECUTOR.submit(() -> { }).get();
		TestSupport.idle();
		assertEquals(0, activity.databaseAccessor.getStudyPlan("word").size());
	}

	static void assertUserDataBack(DatabaseAccessor db) {
		assertEquals(Arrays.asList("house"), db.getStudyPlan("word"));
		assertEquals(Arrays.asList("huis"), db.getHistoryOther("word"));
		assertEquals(Arrays.asList("zebrafish"), db.getSuggestions("zebra", 5, true));
	}

	@Test
	public void backupToFileAndRestoreAfterReset() throws Exception {
		DictionaryActivity activity = TestSupport.startMain(TestSupport.launcherIntent()).get();
		addUserData(activity.databaseAccessor);
		// The backup target is a file URI in the cache dir, returned as if the user had picked it.
		Uri uri = Uri.fromFile(new File(activity.getCacheDir(), "backup.txt"));
		Intent create = drawer(activity, R.id.nav_backup_in_file_system, Activity.RESULT_OK, new Intent().setData(uri));
		assertTrue(create.getStringExtra(Intent.EXTRA_TITLE).startsWith("dictionary_backup_Afrikaans."));
		waitForMessage(R.string.backed_up);
		resetDatabase(activity);
		drawer(activity, R.id.nav_restore_from_file_system, Activity.RESULT_OK, new Intent().setData(uri));
		waitForMessage(R.string.restored);
		assertUserDataBack(activity.databaseAccessor);
	}

	@Test
	public void restoreFromFileRejectsWhatIsNotABackup() throws Exception {
		DictionaryActivity activity = TestSupport.startMain(TestSupport.launcherIntent()).get();
		File notes = new File(activity.getCacheDir(), "notes.txt");
		Files.write(notes.toPath(), "shopping list".getBytes());
		// Plain text that is not a backup is refused with the not_a_valid_file message.
		drawer(activity, R.id.nav_restore_from_file_system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
		waitForMessage(R.string.not_a_valid_file);
		// a file that is gone can't be read either
		drawer(activity, R.id.nav_restore_from_file_system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(notes + ".gone"))));
		waitForMessage(R.string.not_a_valid_file);
		// picker cancelled: nothing happens
		drawer(activity, R.id.nav_restore_from_file_system, Activity.RESULT_CANCELED, null);
		TestSupport.idle();
		assertNull(message());
	}

	@Test
	public void backupToDriveAndRestoreFromTheList() throws Exception {
		StandInServer.start();
		StandInServer.clear();
		DictionaryActivity activity = TestSupport.startMain(TestSupport.launcherIntent()).get();
		addUserData(activity.databaseAccessor);
		Intent account = new Intent().putExtra("authAccount", "user@example.com");
		// The sign-in result carries only the authAccount extra, and the backup reaches the server
		// as a single zip file.
		drawer(activity, R.id.nav_backup_in_google_drive, Activity.RESULT_OK, account);
		waitForMessage(R.string.backed_up);
		assertEquals("application/zip", StandInServer.files.get(0).getString("mimeType"));
		resetDatabase(activity);
		drawer(activity, R.id.nav_restore_from_google_drive, Activity.RESULT_OK, account);
		// A Drive restore first lists the backups in a dialog. The test waits for it to show,
		// checks that the first item is the name the server stored, and picks it.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(StandInServer.files.get(0).getString("name"), String.valueOf(list.getItems()[0]));
		list.clickOnItem(0);
		waitForMessage(R.string.restored);
		assertUserDataBack(activity.databaseAccessor);
	}

	@Test
	public void driveRestoreWithNoBackupOrNoSignIn() throws Exception {
		StandInServer.start();
		StandInServer.clear();
		DictionaryActivity activity = TestSupport.startMain(TestSupport.launcherIntent()).get();
		// Signed in against an empty server, restore reports no backup. A cancelled sign-in
		// reports something_went_wrong and uploads nothing.
		drawer(activity, R.id.nav_restore_from_google_drive, Activity.RESULT_OK, new Intent().putExtra("authAccount", "user@example.com"));
		waitForMessage(R.string.no_backup_file_found);
		drawer(activity, R.id.nav_backup_in_google_drive, Activity.RESULT_CANCELED, null);
		waitForMessage(R.string.something_went_wrong);
		assertEquals(0, StandInServer.files.size());
	}
}
