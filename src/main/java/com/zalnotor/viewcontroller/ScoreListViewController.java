/*
 * Each score row is read as test type id, correct count, total and time in milliseconds, and
 * formatted into one line; tapping a row does nothing.
 */
package com.zalnotor.viewcontroller;

import com.custom.tab.AbstractTabRootManager;
import com.galdavia.af.R;
import com.zalnotor.db.DatabaseAccessor;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Saved quiz scores, newest first, each named as GamesViewController names the quiz's button.
 */
public class ScoreListViewController extends WordListViewController {

	public ScoreListViewController(AbstractTabRootManager root) {
		super(root, R.layout.score_list, null, true);
	}

	public List<String> getItems(DatabaseAccessor accessor) {
		List<String> items = new ArrayList<String>();
		for (long[] score : accessor.getScores())
			items.add(String.format(getString(R.string.score_row), getTestName((int) score[0]), score[1], score[2],
					DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(score[3]))));
		return items;
	}

	/**
	 * The label of test type id (0..9): even ids go from English, ids 2-5 use the English lists,
	 * 6-9 the other language's, ids 2, 3, 6, 7 the study plans.
	 */
	public String getTestName(int id) {
		String languageCode = getActivity().getPackageName();
		// The language code is the last two letters of the package name, uppercased.
		languageCode = languageCode.substring(languageCode.length() - 2).toUpperCase();
		String from = id % 2 == 0 ? "EN" : languageCode;
		String to = id % 2 == 0 ? languageCode : "EN";
		if (id < 2)
			return String.format(getString(R.string.mcq_all_words), from, to);
		// Example for a package ending in "af": id 7 is odd, so it goes from AF to EN. Since 7 % 4
		// = 3, it gets the study plan label, and since the id is 6 or more it names AF, giving the
		// arguments (EN, AF, AF).
		return String.format(getString(id % 4 >= 2 ? R.string.mcq_studyplan : R.string.mcq_history), to, id < 6 ? "EN" : languageCode, from);
	}

	@Override
	public void onItemTapped(String item) {
	}
}
