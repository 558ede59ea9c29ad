/*
 * load builds all questions off the UI thread, and then the screen steps through them.
 * showQuestion fills the four buttons, answer scores and locks them and shows Next. Next calls
 * showQuestion with the following index until it runs past the end, and then finish shows and
 * saves the score. current and correct are the shared state of that loop. In each question array,
 * index 0 is the word, 1 the right answer and 2 to 5 the choices.
 */
package com.zalnotor.viewcontroller;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.af.DictionaryActivity;
import com.galdavia.af.R;
import com.zalnotor.db.DatabaseAccessor;
import com.zalnotor.utils.MyAsyncTask;
import com.zalnotor.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Multiple-choice quiz over the source KEY_WORDS_TYPE in the direction KEY_IS_EN_TO_OTHER. Each
 * question is {word, right answer, four choices}; the score is saved under KEY_TEST_TYPE_ID.
 */
public class McqViewController extends AbstractViewController {
	public DictionaryActivity dictionaryActivity;
	public boolean isEnToOther;
	public int wordsType;
	public int testTypeId;
	public List<String[]> questions = new ArrayList<String[]>();
	public int current;
	public int correct;
	public TextView progressText;
	public TextView questionText;
	public ViewGroup choicesContainer;
	public Button nextButton;
	/**
	 * Text colours of the first button as laid out, used to undo the right and wrong colouring on
	 * the next question.
	 */
	public ColorStateList choiceColors;

	public McqViewController(AbstractTabRootManager root, Bundle bundle) {
		super(root, R.layout.mcq);
		try {
			dictionaryActivity = (DictionaryActivity) getActivity();
			isEnToOther = bundle.getBoolean("KEY_IS_EN_TO_OTHER");
			wordsType = bundle.getInt("KEY_WORDS_TYPE");
			testTypeId = bundle.getInt("KEY_TEST_TYPE_ID");

			progressText = (TextView) findViewById(R.id.tv_progress);
			questionText = (TextView) findViewById(R.id.tv_question);
			questionText.setTextColor(dictionaryActivity.getMainTextColor());
			choicesContainer = (ViewGroup) findViewById(R.id.container_choices);
			choiceColors = ((Button) choicesContainer.getChildAt(0)).getTextColors();
			for (int i = 0; i < 4; i++) {
				final int index = i;
				choicesContainer.getChildAt(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						answer(index);
					}
				});
			}
			nextButton = (Button) findViewById(R.id.button_next);
			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showQuestion(current + 1);
				}
			});
			load();
		} catch (Exception e) {
			Utils.show(e);
		}
	}

	/**
	 * Wrong choices are answers of other words of the whole dictionary, none of them a meaning of
	 * the asked word.
	 */
	public final void load() {
		final DatabaseAccessor accessor = dictionaryActivity.getDatabaseAccessor();
		// At most 20 questions unless the setting says otherwise.
		final int max = getSharedPreferences().getInt("KEY_NUMBER_OF_QUESTIONS_IN_TEST", 20);
		new MyAsyncTask() {
			public void doInBackground() {
				List<String[]> pairs = accessor.getQuizPairs(isEnToOther, wordsType);
				List<String[]> others = accessor.getQuizPairs(isEnToOther, 1);
				for (int i = 0; i < pairs.size() && i < max; i++) {
					List<String> choices = new ArrayList<String>();
					choices.add(pairs.get(i)[1]);
					List<String> meanings = accessor.getMeanings(pairs.get(i)[0], isEnToOther);
					// Shuffled again for each question, so each question gets different wrong
					// choices.
					Collections.shuffle(others);
					// Adds up to three distractors, skipping meanings of the asked word and
					// repeats.
					for (String[] other : others)
						if (choices.size() < 4 && !meanings.contains(other[1]) && !choices.contains(other[1]))
							choices.add(other[1]);
					// Shuffled before the word and answer are put in front: [ans, a, b, c] may
					// become [b, ans, c, a] and then [word, ans, b, ans, c, a].
					Collections.shuffle(choices);
					choices.add(0, pairs.get(i)[0]);
					choices.add(1, pairs.get(i)[1]);
					questions.add(choices.toArray(new String[0]));
				}
			}

			public void onPostExecute() {
				try {
					// Fewer than four questions shows a message instead of a quiz, and no score is
					// saved.
					if (questions.size() < 4)
						questionText.setText(getString(R.string.mcq_not_enough_words));
					else
						showQuestion(0);
				} catch (Exception e) {
					Utils.show(e);
				}
			}
		}.start();
	}

	public final void showQuestion(int index) {
		try {
			current = index;
			nextButton.setVisibility(View.GONE);
			// Reaching the size means the last question was answered, so the score replaces the
			// quiz.
			if (index == questions.size()) {
				finish();
				return;
			}
			String[] question = questions.get(index);
			progressText.setText((index + 1) + " / " + questions.size());
			questionText.setText(question[0]);
			choicesContainer.setVisibility(View.VISIBLE);
			for (int i = 0; i < 4; i++) {
				Button button = (Button) choicesContainer.getChildAt(i);
				button.setText(question[i + 2]);
				button.setTextColor(choiceColors);
				button.setEnabled(true);
			}
		} catch (Exception e) {
			Utils.show(e);
		}
	}

	/**
	 * The right choice turns the correct colour, a wrong pick the wrong colour.
	 */
	public final void answer(int index) {
		try {
			String[] question = questions.get(current);
			// Right and wrong are decided by text, comparing the picked choice with the answer at
			// index 1.
			if (question[index + 2].equals(question[1]))
				correct++;
			else
				((Button) choicesContainer.getChildAt(index)).setTextColor(dictionaryActivity.getWrongTextColor());
			for (int i = 0; i < 4; i++) {
				Button button = (Button) choicesContainer.getChildAt(i);
				// Disabling every button stops a second tap on the same question from counting.
				button.setEnabled(false);
				if (question[i + 2].equals(question[1]))
					button.setTextColor(dictionaryActivity.getCorrenctTextColor());
			}
			nextButton.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			Utils.show(e);
		}
	}

	public final void finish() {
		choicesContainer.setVisibility(View.GONE);
		questionText.setText(String.format(getString(R.string.mcq_score), correct, questions.size()));
		final DatabaseAccessor accessor = dictionaryActivity.getDatabaseAccessor();
		final int total = questions.size();
		new MyAsyncTask() {
			public void doInBackground() {
				// Passed as test type id, correct, total and time, the order in which
				// ScoreListViewController formats score rows.
				accessor.saveScore(testTypeId, correct, total, System.currentTimeMillis());
			}
		}.start();
	}
}
