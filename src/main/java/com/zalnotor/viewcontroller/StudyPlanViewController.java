package com.zalnotor.viewcontroller;

import com.custom.tab.AbstractTabRootManager;
import com.galdavia.af.R;
import com.zalnotor.db.DatabaseAccessor;

import java.util.List;

/**
 * The English study plan in the given order ("add_time DESC" or "word ASC").
 */
public class StudyPlanViewController extends WordListViewController {

	/**
	 * Supplies only the rows for WordListViewController through getItems; true is passed where the
	 * Afrikaans study plan passes false.
	 */
	public StudyPlanViewController(AbstractTabRootManager root, String order) {
		super(root, R.layout.word_list, order, true);
	}

	public List<String> getItems(DatabaseAccessor accessor) {
		return accessor.getStudyPlan(order);
	}
}
