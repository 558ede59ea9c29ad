package com.zalnotor.viewcontroller;

import com.custom.tab.AbstractTabRootManager;
import com.galdavia.af.R;
import com.zalnotor.db.DatabaseAccessor;

import java.util.List;

/**
 * The Afrikaans study plan in the given order ("add_time DESC" or "word ASC").
 */
public class StudyPlanOtherViewController extends WordListViewController {

	/**
	 * Supplies only the rows: WordListViewController asks getItems for them with the database
	 * accessor, and false is passed where the English study plan passes true.
	 */
	public StudyPlanOtherViewController(AbstractTabRootManager root, String order) {
		super(root, R.layout.word_list, order, false);
	}

	public List<String> getItems(DatabaseAccessor accessor) {
		return accessor.getStudyPlanOther(order);
	}
}
