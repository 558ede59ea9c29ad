package com.zalnotor.viewcontroller;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.af.R;

public class AddWordsDetailsViewController extends AbstractViewController {

	public AddWordsDetailsViewController(AbstractTabRootManager root, String word) {
		super(root, R.layout.add_words_details);
	}
}
