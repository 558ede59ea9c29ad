package com.zalnotor.viewcontroller;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.af.R;

public class ScoreListViewController extends AbstractViewController {

	public ScoreListViewController(AbstractTabRootManager root) {
		super(root, R.layout.score_list);
	}
}
