/*
 * Robolectric tests for the multiple-choice quiz on tab 3 and the score list it feeds. Each quiz
 * is opened through `start`, which taps the tab, clicks a menu button, drains pending work and
 * returns the screen now on top. A question is a `String[]` holding the asked word at 0, the right
 * answer at 1 and the four choices at 2 to 5, and the tests read and mutate
 * `McqViewController.questions` directly. One test answers a quiz and matches the saved score
 * against the list, one checks that wrong choices never include a meaning of the asked word, and
 * one checks the word sources and the minimum of four words.
 */
package com.galdavia.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.custom.tab.AbstractViewController;
import com.zalnotor.viewcontroller.McqViewController;
import com.zalnotor.viewcontroller.ScoreListViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

	/**
	 * The result is whatever `TestSupport.top` returns, cast to the type the caller assigns it to;
	 * a wrong type shows up only as a `ClassCastException` at the caller.
	 */
	static <T extends AbstractViewController> T start(DictionaryActivity activity, int buttonId) throws Exception {
		activity.onTabTapped(3);
		TestSupport.top(activity, 3).getView().findViewById(buttonId).performClick();
		ListsTest.drain();
		return TestSupport.top(activity, 3);
	}

	static String text(AbstractViewController screen, int id) {
		return ((TextView) screen.getView().findViewById(id)).getText().toString();
	}

	@Test
	public void quizAsksScoresAndScoreListShowsIt() throws Exception {
		DictionaryActivity activity = TestSupport.startMain(TestSupport.launcherIntent()).get();
		// Stored before the quiz is opened, because the question count is read when the quiz
		// loads.
		activity.getSharedPreferences().edit().putInt("KEY_NUMBER_OF_QUESTIONS_IN_TEST", 10).commit();
		McqViewController mcq = start(activity, R.id.button_mcq_en_to_other);
		assertEquals(10, mcq.questions.size());
		ViewGroup buttons = mcq.getView().findViewById(R.id.container_choices);
		for (int q = 0; q < 10; q++) {
			// The choices are `question[2..5]`, and the right answer `question[1]` is among them.
			String[] question = mcq.questions.get(q);
			// four different choices, one of them right
			List<String> choices = Arrays.asList(question).subList(2, 6);
			assertEquals(4, new HashSet<>(choices).size());
			int right = choices.indexOf(question[1]);
			// The first seven answers are right and the last three take the next button round:
			// right index 3 gives `(3 + 1) % 4 = 0`. That makes the score 7 of 10.
			int picked = q < 7 ? right : (right + 1) % 4;
			buttons.getChildAt(picked).performClick();
			// The right button is coloured as correct even after a wrong pick, and a wrong pick is
			// coloured as wrong as well.
			assertEquals(activity.getCorrenctTextColor(), ((Button) buttons.getChildAt(right)).getCurrentTextColor());
			if (picked != right)
				assertEquals(activity.getWrongTextColor(), ((Button) buttons.getChildAt(picked)).getCurrentTextColor());
			mcq.getView().findViewById(R.id.button_next).performClick();
		}
		assertEquals("Your score: 7 of 10", text(mcq, R.id.tv_question));
		ListsTest.drain();
		ListsTest.back(activity);
		// the score list, newest first, names each test as its menu button does
		for (int id = 1; id < 10; id++)
			activity.databaseAccessor.saveScore(id, 1, 4, System.currentTimeMillis() + id);
		// The quiz menu is read before the score list is opened, while it is still on top of tab
		// 3. The nine scores saved just before it use test ids 1 to 9 with later and later times,
		// so with the quiz just taken the list holds 10 entries.
		ViewGroup menu = (ViewGroup) ((ViewGroup) TestSupport.top(activity, 3).getView()).getChildAt(0);
		ScoreListViewController scores = start(activity, R.id.button_score);
		assertEquals(10, scores.adapter.getCount());
		// Newest first means the entry for test id `id` sits at index `9 - id`: id 9, saved last,
		// is at index 0, and the real quiz, id 0, is at index 9 with "7 of 10". Each entry starts
		// with the text of menu child `id`.
		for (int id = 0; id < 10; id++)
			assertTrue(scores.adapter.getItem(9 - id).startsWith(((Button) menu.getChildAt(id)).getText() + (id == 0 ? "\n7 of 10, " : "\n1 of 4, ")));
	}

	@Test
	public void noWrongChoiceIsAMeaningOfTheAskedWord() throws Exception {
		DictionaryActivity activity = TestSupport.startMain(TestSupport.launcherIntent()).get();
		// five words left, two of them sharing "vinnig": the wrong choices can only be the other three
		activity.databaseAccessor.db.execSQL("DELETE FROM meaning WHERE en_id NOT IN (SELECT id FROM en WHERE word IN (?,?,?,?,?))",
				new Object[]{"quickly", "fast", "house", "dog", "cat"});
		Map<String, List<String>> meanings = new HashMap<>();
		// The map is filled in both directions, so a word asked in either language finds all of
		// its meanings.
		for (String[] pair : new String[][]{{"quickly", "vinnig"}, {"quickly", "gou"}, {"fast", "vinnig"}, {"house", "huis"}, {"house", "woning"}, {"dog", "hond"}, {"cat", "kat"}}) {
			meanings.computeIfAbsent(pair[0], k -> new ArrayList<>()).add(pair[1]);
			meanings.computeIfAbsent(pair[1], k -> new ArrayList<>()).add(pair[0]);
		}
		for (int button : new int[]{R.id.button_mcq_en_to_other, R.id.button_mcq_other_to_en}) {
			McqViewController mcq = start(activity, button);
			// Twenty reloads sample many random sets of choices; `questions` is cleared first so
			// that `load` starts from an empty list.
			for (int round = 0; round < 20; round++) {
				for (String[] question : mcq.questions)
					for (String choice : Arrays.asList(question).subList(2, 6))
						assertTrue(question[0] + ": " + choice, choice.equals(question[1]) || !meanings.get(question[0]).contains(choice));
				mcq.questions.clear();
				mcq.load();
				ListsTest.drain();
			}
			ListsTest.back(activity);
		}
	}

	@Test
	public void quizUsesItsSourceAndNeedsFourWords() throws Exception {
		DictionaryActivity activity = TestSupport.startMain(TestSupport.launcherIntent()).get();
		// Three study plan words are fewer than the four choices a question needs; the five
		// Afrikaans history words are enough.
		ListsTest.add(activity.databaseAccessor, "studyplan", "house", "water", "yes");
		ListsTest.add(activity.databaseAccessor, "history_other", "huis", "ja", "nee", "dankie", "water");
		// too few words: said so, nothing asked
		McqViewController mcq = start(activity, R.id.button_mcq_en_to_other_only_en_studyplan);
		assertEquals(activity.getString(R.string.mcq_not_enough_words), text(mcq, R.id.tv_question));
		assertEquals(View.GONE, mcq.getView().findViewById(R.id.container_choices).getVisibility());
		ListsTest.back(activity);
		// fewer words than the 20 questions: one question per word, asked in Afrikaans
		mcq = start(activity, R.id.button_mcq_other_to_en_only_other_history);
		assertEquals(5, mcq.questions.size());
		// Every question is taken from the Afrikaans history, one per word, and asked in
		// Afrikaans; opening a quiz saves no score.
		for (String[] question : mcq.questions)
			assertTrue(activity.databaseAccessor.getHistoryOther("word").contains(question[0]));
		assertEquals(0, activity.databaseAccessor.getScores().size());
	}
}
