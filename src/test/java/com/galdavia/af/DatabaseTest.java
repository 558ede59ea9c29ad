/*
 * Robolectric tests of the database layer: lookups and popup history against the shipped data,
 * importing from an older database file when the user agrees, and rebuilding a file whose version
 * is current but whose content is unusable. databaseFile creates a file at the app's database path
 * with only an empty ps table and the given version, so the activity meets that file at start-up.
 * The import test fills the old file through a DatabaseAccessor and closes it before starting the
 * activity.
 */
package com.galdavia.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.zalnotor.db.DatabaseAccessor;
import com.zalnotor.db.DatabaseHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	Context context = RuntimeEnvironment.getApplication();

	/** A database file stamped with the given version, its user tables filled by the given accessor steps. */
	File databaseFile(int version) {
		// The same path the app opens, so the activity finds this file instead of creating its
		// own.
		File file = context.getDatabasePath(DatabaseHelper.DATABASE_NAME);
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		// Only an empty ps table is created. The caller adds anything else the file should hold.
		db.execSQL("CREATE TABLE ps(id INTEGER PRIMARY KEY, name TEXT)");
		// setVersion stores SQLite's user_version in the file.
		db.setVersion(version);
		db.close();
		return file;
	}

	@Test
	public void lookupsReturnShippedMeaningsAndPopupKeepsHistoryToItsLimit() throws Exception {
		DatabaseAccessor accessor = TestSupport.startMain(TestSupport.launcherIntent()).get().databaseAccessor;
		// The input Good finds good, so the popup lookup matches regardless of case. Element 0 is
		// the word and element 1 holds goed.
		JSONArray good = accessor.getDataFromWordForPopup("Good", 2);
		assertEquals("good", good.getString(0));
		assertEquals("goed", good.getString(1));
		assertTrue(accessor.getDataFromOtherWordForPopup("huis", 2).toString().contains("house"));
		// An unknown word yields at most one element, and the full lookup returns null rather than
		// throwing.
		assertTrue(accessor.getDataFromWordForPopup("nosuchword", 2).length() <= 1);
		assertNull(accessor.getDataFromWord("nosuchword", true, true, true, false));
		accessor.getDataFromWordForPopup("water", 2);
		accessor.getDataFromWordForPopup("house", 2);
		// Every popup lookup here passes 2, and the history ends with only house and water, the
		// last two words found, so good is no longer listed.
		assertEquals(Arrays.asList("house", "water"), accessor.getHistory("word ASC"));
	}

	@Test
	public void olderDatabaseIsImportedWhenTheUserSaysYes() throws Exception {
		databaseFile(300);
		DatabaseAccessor old = new DatabaseAccessor(context);
		// Builds the user tables in the version 300 file so older data can be stored before the
		// activity starts.
		old.createTablesAndPorcess();
		old.addToStudyPlan("7", "house", 1000);
		old.addToHistory("8", "water", 2000, 10);
		old.closeDB();

		// Granted up front so that no notification permission request comes before the import
		// question.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
		DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class, TestSupport.launcherIntent()).setup().get();
		TestSupport.idle();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.do_you_want_to_import_user_data_new), shadowOf(question).getMessage());
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> activity.isExitingOk);
		// After the user accepts, the file is at version 400, the old study plan and history
		// entries have come across, and the shipped dictionary data is present as well.
		assertEquals(400, DatabaseHelper.getExistingDatabaseFileVersion(context));
		assertEquals(Arrays.asList("house"), activity.databaseAccessor.getStudyPlan("word ASC"));
		assertEquals(Arrays.asList("water"), activity.databaseAccessor.getHistory("word ASC"));
		assertTrue(activity.databaseAccessor.getDataFromWord("house", false, false, false, false) != null);
	}

	@Test
	public void brokenDatabaseIsRebuilt() throws Exception {
		// A file already at version 400 that holds only the empty ps table, so start-up has to
		// rebuild it.
		databaseFile(400);
		final DictionaryActivity activity = TestSupport.startMain(TestSupport.launcherIntent()).get();
		// Waits until IDSToPS has entries and the start has finished.
		TestSupport.waitFor(() -> activity.IDSToPS.size() > 0 && activity.isExitingOk);
		// Mapping noun through getReverseMappingValue and back through getForwordMappingValue must
		// return noun, so both directions were loaded.
		assertEquals("noun", activity.getForwordMappingValue(activity.getReverseMappingValue("noun")));
		assertEquals("goed", activity.databaseAccessor.getDataFromWordForPopup("good", 10).getString(1));
	}
}
