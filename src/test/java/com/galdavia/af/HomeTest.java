/*
 * Robolectric tests of the home tab's search: suggestions while typing, the word details screen a
 * search pushes for English and Afrikaans words, the history and study plan rows it changes, the
 * share and copy menu, text shared in from other apps, and display settings that drop definitions
 * and examples or turn meanings into links. The helper search submits the field as the keyboard's
 * search key does, and text flattens a details screen into one line per child view so a whole
 * screen can be matched as one string. TestSupport.top(activity, tab) gives the controller on top
 * of a tab, which is how each test sees whether a search pushed details or stayed on home.
 */
package com.galdavia.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.zalnotor.viewcontroller.HomeViewController;
import com.zalnotor.viewcontroller.WordDetailsViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Fires IME_ACTION_SEARCH on the field, the same path the keyboard's search key takes; idle
	 * then lets the posted lookup results reach the screen.
	 */
	static void search(HomeViewController home, String text) {
		home.searchField.setText(text);
		home.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestSupport.idle();
	}

	/** All text of the details screen, one line per view. */
	static String text(WordDetailsViewController details) {
		StringBuilder text = new StringBuilder();
		// Every child is cast to TextView, so a details screen holding any other kind of view
		// would throw ClassCastException here.
		for (int i = 0; i < details.container.getChildCount(); i++)
			text.append(((TextView) details.container.getChildAt(i)).getText()).append('\n');
		return text.toString();
	}

	@Test
	public void searchSuggestDetailsHistoryStudyPlanShareAndSharedText() throws Exception {
		ActivityController<DictionaryActivity> controller = TestSupport.startMain(TestSupport.launcherIntent());
		final DictionaryActivity activity = controller.get();
		final HomeViewController home = TestSupport.top(activity, 0);

		// typing the first letters offers the shipped word
		home.searchField.setText("hou");
		// The adapter fills only after its filter has run, so the count is polled instead of read
		// at once.
		TestSupport.waitFor(() -> home.searchField.getAdapter().getCount() > 0);
		ListAdapter suggestions = home.searchField.getAdapter();
		assertEquals("house", suggestions.getItem(0));

		// an English word: details by part of speech, then in history
		search(home, "house ");
		WordDetailsViewController details = TestSupport.top(activity, 0);
		assertTrue(details.isEnglish);
		// The text is passed as the failure message so a mismatch prints the whole screen; (?s)
		// lets .* cross line breaks, leaving the lines after "A building" unchecked.
		assertTrue(text(details), text(details).matches("(?s)house\nnoun\nhuis, woning\nA building.*"));
		// The search also wrote a row into the English history table, read here newest first.
		assertTrue(activity.databaseAccessor.getHistory("add_time DESC").contains("house"));

		// study plan toggles
		Button studyPlan = (Button) details.findViewById(R.id.button_study_plan);
		assertEquals(activity.getString(R.string.add_to_study_plan), studyPlan.getText());
		studyPlan.performClick();
		assertTrue(activity.databaseAccessor.isInStudyPlan("house"));
		assertEquals(activity.getString(R.string.remove_from_study_plan), studyPlan.getText());
		studyPlan.performClick();
		assertFalse(activity.databaseAccessor.isInStudyPlan("house"));

		// share/copy: six rows; copy English puts the word on the clipboard, share other opens a chooser
		details.findViewById(R.id.button_share).performClick();
		ListView rows = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals(6, rows.getAdapter().getCount());
		// Row 5 copies the English word and row 1 shares the meanings, as the checks below show.
		shadowOf(rows).performItemClick(5);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("house", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		details.findViewById(R.id.button_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("huis, woning", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		// back to home; an Afrikaans word is looked up in the Afrikaans table
		activity.finish();
		assertEquals(home, TestSupport.top(activity, 0));
		search(home, "hond");
		details = TestSupport.top(activity, 0);
		assertFalse(details.isEnglish);
		assertTrue(text(details).startsWith("hond\nnoun\ndog\n"));
		assertTrue(activity.databaseAccessor.getHistoryOther("add_time DESC").contains("hond"));

		// unknown word and empty search stay on home with a message
		activity.finish();
		// An unknown word gives a toast, while a blank search gives an alert dialog; neither
		// pushes a screen.
		search(home, "qwxz");
		assertEquals(home, TestSupport.top(activity, 0));
		assertEquals(activity.getString(R.string.message_no_word_found), ShadowToast.getTextOfLatestToast());
		search(home, "  ");
		assertEquals(home, TestSupport.top(activity, 0));
		assertEquals(activity.getString(R.string.messge_empty_string), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// text shared to DictionaryActivity is searched on the home tab
		activity.setCurrentTab(2);
		// newIntent delivers the intent through onNewIntent; the trailing newline is dropped,
		// since details[1] holds just "cat".
		controller.newIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "cat\n"));
		TestSupport.idle();
		assertEquals(0, activity.getCurrentTab());
		assertEquals("cat", ((WordDetailsViewController) TestSupport.top(activity, 0)).details[1]);

		// back at the home root lets the app exit
		activity.finish();
		assertFalse(activity.isFinishing());
		activity.finish();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void displayOptionsLinksAndSuggestionSwitch() throws Exception {
		// Both options are stored before the start so the details screens below leave out
		// definitions and examples.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("KEY_DEF_ON_OFF", false).putBoolean("KEY_EXAMPLE_ON_OFF", false).commit();
		final DictionaryActivity activity = TestSupport.startMain(TestSupport.launcherIntent()).get();
		final HomeViewController home = TestSupport.top(activity, 0);

		// no definition or example, antonyms kept; every meaning word is a link to its own details
		search(home, "love");
		WordDetailsViewController details = TestSupport.top(activity, 0);
		// For each part of speech the lines are word, part of speech, meanings and antonym, so
		// "hate" closes both the noun block and the verb block.
		assertEquals("love\nnoun\nliefde\nhate\nverb\nliefhê, bemin\nhate\n", text(details));
		// Child 5 holds the verb's meanings "liefhê, bemin"; each meaning gets its own
		// ClickableSpan.
		Spanned meanings = (Spanned) ((TextView) details.container.getChildAt(5)).getText();
		ClickableSpan[] links = meanings.getSpans(0, meanings.length(), ClickableSpan.class);
		assertEquals(2, links.length);
		assertEquals("bemin", meanings.subSequence(meanings.getSpanStart(links[1]), meanings.getSpanEnd(links[1])).toString());
		// Clicking the link searches that Afrikaans word and pushes its details.
		links[1].onClick(details.container);
		details = TestSupport.top(activity, 0);
		assertFalse(details.isEnglish);
		assertEquals("bemin\nverb\nlove\n", text(details));

		// links off: plain text
		activity.setEnableLinks(false);
		search(home, "cat");
		// Child 2 holds the meanings of "cat"; with links off it carries no clickable spans.
		Spanned plain = (Spanned) ((TextView) ((WordDetailsViewController) TestSupport.top(activity, 0)).container.getChildAt(2)).getText();
		assertEquals(0, plain.getSpans(0, plain.length(), ClickableSpan.class).length);

		// suggestions switched off in settings: none offered
		activity.getSharedPreferences().edit().putBoolean("KEY_AUTO_SEARCH_ON_OFF", false).commit();
		final int[] count = {-1};
		((Filterable) home.searchField.getAdapter()).getFilter().filter("hou", c -> count[0] = c);
		TestSupport.waitFor(() -> count[0] >= 0);
		assertEquals(0, count[0]);
	}
}
