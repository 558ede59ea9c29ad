/*
 * Robolectric tests of the study plan and history tabs and of the add-words tab. The helpers write
 * rows straight into the database with increasing times, tap a tab's list buttons and wait for the
 * lists to load, and type and save a word in the add-words form; the tests then compare what the
 * lists and the database hold. drain must follow each action that starts a MyAsyncTask, since list
 * contents and saved words only show up once the shared executor has run and the main looper has
 * delivered the result.
 */
package com.galdavia.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnotor.db.DatabaseAccessor;
import com.zalnotor.utils.MyAsyncTask;
import com.zalnotor.viewcontroller.AddWordsDetailsViewController;
import com.zalnotor.viewcontroller.WordDetailsViewController;
import com.zalnotor.viewcontroller.WordListViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/** Adds words to a list table (studyplan, history, ..._other) as the app does, the first oldest. */
	static void add(DatabaseAccessor db, String table, String... words) {
		for (int i = 0; i < words.length; i++) {
			// The "other" suffix selects the Afrikaans table; index 0 of the row returned for the
			// word is its id.
			String id = table.endsWith("other") ? db.getDataFromOtherWord(words[i], false, false)[0] : db.getDataFromWord(words[i], false, false, false, false)[0];
			// The loop index is passed as the time, so the first word gets 0 and is the oldest;
			// history calls also pass a fixed 100.
			if (table.equals("studyplan")) db.addToStudyPlan(id, words[i], i);
			else if (table.equals("studyplan_other")) db.addToStudyPlanOther(id, words[i], i);
			else if (table.equals("history")) db.addToHistory(id, words[i], i, 100);
			else db.addToHistoryOther(id, words[i], i, 100);
		}
	}

	/** Lets the queued background tasks finish and their results reach the screen. */
	static void drain() throws Exception {
		// Queues an empty task behind the ones already submitted and blocks until it has run; idle
		// then delivers the results posted to the main looper.
		MyAsyncTask.EXECUTOR.submit(() -> { }).get();
		TestSupport.idle();
	}

	static void back(DictionaryActivity activity) {
		// Sent as a key event rather than through finish(), so the back handling pops the list
		// screen and returns to the tab's menu.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestSupport.idle();
	}

	/** Taps the menu's four buttons in turn (newest, A-Z, then the same for Afrikaans): label and rows of each list. */
	static void checkMenu(DictionaryActivity activity, int tab, String name, String[]... rows) throws Exception {
		// Before each later button, back returns to the menu, and tapping the tab again makes the
		// menu the top view. For example, i = 0 expects "English study plan (newest first)" and i
		// = 3 expects "Afrikaans study plan (A to Z)".
		for (int i = 0; i < 4; i++) {
			if (i > 0) back(activity);
			activity.onTabTapped(tab);
			TextView button = (TextView) ((ViewGroup) TestSupport.top(activity, tab).getView()).getChildAt(i);
			assertEquals((i < 2 ? "English " : "Afrikaans ") + name + (i % 2 == 0 ? " (newest first)" : " (A to Z)"), button.getText().toString());
			button.performClick();
			WordListViewController list = TestSupport.top(activity, tab);
			drain();
			List<String> items = new ArrayList<>();
			for (int j = 0; j < list.adapter.getCount(); j++) items.add(list.adapter.getItem(j));
			assertEquals(Arrays.asList(rows[i]), items);
		}
		// The fourth list is still shown; tapping its first row must bring up the details of that
		// word.
		shadowOf((ListView) TestSupport.top(activity, tab).getView().findViewById(R.id.list_view)).performItemClick(0);
		TestSupport.waitFor(() -> TestSupport.top(activity, tab) instanceof WordDetailsViewController);
	}

	@Test
	public void studyPlanListsShowTheirWordsInOrder() throws Exception {
		DictionaryActivity activity = TestSupport.startMain(TestSupport.launcherIntent()).get();
		add(activity.databaseAccessor, "studyplan", "water", "house");
		add(activity.databaseAccessor, "studyplan_other", "huis", "dankie");
		// water gets time 0 and house time 1, so newest first is house, water, which is also A to
		// Z; huis gets 0 and dankie 1, giving dankie, huis both ways.
		checkMenu(activity, 1, "study plan", new String[]{"house", "water"}, new String[]{"house", "water"},
				new String[]{"dankie", "huis"}, new String[]{"dankie", "huis"});
	}

	@Test
	public void historyListsShowTheirWordsInOrder() throws Exception {
		DictionaryActivity activity = TestSupport.startMain(TestSupport.launcherIntent()).get();
		add(activity.databaseAccessor, "history", "yes", "house", "water");
		add(activity.databaseAccessor, "history_other", "ja", "water", "huis");
		// Times yes 0, house 1, water 2 give newest first water, house, yes; the Afrikaans rows
		// ja, water, huis give huis, water, ja newest first and huis, ja, water from A to Z.
		checkMenu(activity, 2, "history", new String[]{"water", "house", "yes"}, new String[]{"house", "water", "yes"},
				new String[]{"huis", "water", "ja"}, new String[]{"huis", "ja", "water"});
	}

	@Test
	public void listsSayWhenEmptyAndFollowChangesMadeElsewhere() throws Exception {
		ActivityController<DictionaryActivity> controller = TestSupport.startMain(TestSupport.launcherIntent());
		DictionaryActivity activity = controller.get();
		activity.onTabTapped(1);
		// Opens the English study plan ordered by time while the table is still empty.
		TestSupport.top(activity, 1).getView().findViewById(R.id.button_study_plan_order_by_time).performClick();
		drain();
		WordListViewController list = TestSupport.top(activity, 1);
		TextView empty = list.getView().findViewById(R.id.tv_empty);
		assertTrue(empty.getVisibility() == View.VISIBLE && empty.getText().toString().equals("This list is empty."));
		// a word added while another tab is shown appears on return
		activity.onTabTapped(0);
		add(activity.databaseAccessor, "studyplan", "house");
		activity.onTabTapped(1);
		drain();
		assertEquals(1, list.adapter.getCount());
		assertEquals(View.GONE, empty.getVisibility());
		// a word added while the app is left (the popup) appears when it comes back
		controller.pause();
		add(activity.databaseAccessor, "studyplan", "water");
		controller.resume();
		drain();
		assertEquals(2, list.adapter.getCount());
		// a database reset (settings) empties it through its broadcast
		activity.resetDatabase();
		drain();
		// The reset reaches the list through a broadcast, so the count is polled until the list is
		// empty.
		TestSupport.waitFor(() -> list.adapter.getCount() == 0);
	}

	/**
	 * Opens the add-words tab, types the English word and presses OK; the form that OK pushes is
	 * returned.
	 */
	static AddWordsDetailsViewController typeWord(DictionaryActivity activity, String word) throws Exception {
		activity.onTabTapped(5);
		((EditText) TestSupport.top(activity, 5).getView().findViewById(R.id.english_word_field)).setText(word);
		TestSupport.top(activity, 5).getView().findViewById(R.id.button_ok).performClick();
		drain();
		return TestSupport.top(activity, 5);
	}

	/**
	 * Fills the meanings field and saves, then waits for the save task to finish.
	 */
	static void save(AddWordsDetailsViewController details, String meanings) throws Exception {
		((EditText) details.getView().findViewById(R.id.et_meanings)).setText(meanings);
		details.getView().findViewById(R.id.button_save).performClick();
		drain();
	}

	@Test
	public void addedWordIsSavedAndExistingWordEdited() throws Exception {
		DictionaryActivity activity = TestSupport.startMain(TestSupport.launcherIntent()).get();
		// A history row for "woning" exists before the edit below leaves that meaning without a
		// word.
		add(activity.databaseAccessor, "history_other", "woning");
		AddWordsDetailsViewController details = typeWord(activity, "zebra ");
		((Spinner) details.getView().findViewById(R.id.spinner_ps)).setSelection(activity.getAllPS_VALUES().indexOf("noun"));
		// The empty entry is dropped and the repeated "sebra" kept once, and noun is stored as ps
		// 1, as the JSON check below shows.
		save(details, "sebra, , sebra");
		assertTrue(activity.isWordAdded());
		String[] saved = activity.databaseAccessor.getDataFromWord("zebra", false, false, false, false);
		assertEquals("zebra", saved[1]);
		assertTrue(saved[2].contains("{\"ps\":1,\"meanings\":[\"sebra\"]}"));
		assertTrue(activity.databaseAccessor.getSuggestions("zeb", 5, true).contains("zebra"));
		back(activity);
		// an existing word shows what it holds and can be changed
		details = typeWord(activity, "house");
		assertEquals("huis, woning", ((EditText) details.getView().findViewById(R.id.et_meanings)).getText().toString());
		save(details, "huis, tuiste");
		assertTrue(activity.databaseAccessor.getDataFromWord("house", false, false, false, false)[2].contains("[\"huis\",\"tuiste\"]"));
		// a meaning left with no word is no longer suggested, and its history row says so when tapped
		assertTrue(activity.databaseAccessor.getSuggestions("won", 5, true).isEmpty());
		activity.onTabTapped(2);
		// Opens the Afrikaans history ordered by time, where "woning" is the only row.
		TestSupport.top(activity, 2).getView().findViewById(R.id.button_history_other_order_by_time).performClick();
		drain();
		shadowOf((ListView) TestSupport.top(activity, 2).getView().findViewById(R.id.list_view)).performItemClick(0);
		drain();
		assertEquals(activity.getString(R.string.message_no_word_found), ShadowToast.getTextOfLatestToast());
		// The tap only gives a toast; no details screen is pushed over the list.
		assertTrue(TestSupport.top(activity, 2) instanceof WordListViewController);
	}

	@Test
	public void emptyMeaningOrWordIsRefused() throws Exception {
		DictionaryActivity activity = TestSupport.startMain(TestSupport.launcherIntent()).get();
		// Each row holds a word, its meanings and the message expected: " , " leaves no meaning,
		// and a blank word has no word.
		for (String[] input : new String[][]{{"zebra", " , ", "Please enter a meaning."}, {"  ", "sebra", "Please enter a word."}}) {
			save(typeWord(activity, input[0]), input[1]);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(input[2], shadowOf(dialog).getMessage().toString());
			// Closed before going back, so the next pass starts with no dialog showing.
			dialog.dismiss();
			back(activity);
		}
		DatabaseAccessor db = activity.databaseAccessor;
		// Neither refused input left a word behind, and the activity reports no word added.
		assertTrue(db.getSuggestions("zebra", 5, true).isEmpty() && db.getSuggestions("sebra", 5, true).isEmpty() && !activity.isWordAdded());
	}
}
