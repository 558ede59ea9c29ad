package com.zalnotor.viewcontroller;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.af.R;

public class HistoryViewController extends AbstractViewController {

	public HistoryViewController(AbstractTabRootManager root, String order) {
		super(root, R.layout.word_list);
	}
}
