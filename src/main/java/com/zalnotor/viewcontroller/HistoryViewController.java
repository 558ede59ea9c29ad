/*
 * Supplies only the rows for WordListViewController through getItems; true is passed where the
 * Afrikaans history passes false.
 */
package com.zalnotor.viewcontroller;

import com.custom.tab.AbstractTabRootManager;
import com.galdavia.af.R;
import com.zalnotor.db.DatabaseAccessor;

import java.util.List;

/**
 * The English history in the given order ("add_time DESC" or "word ASC").
 */
public class HistoryViewController extends WordListViewController {

	public HistoryViewController(AbstractTabRootManager root, String order) {
		super(root, R.layout.word_list, order, true);
	}

	public List<String> getItems(DatabaseAccessor accessor) {
		return accessor.getHistory(order);
	}
}
