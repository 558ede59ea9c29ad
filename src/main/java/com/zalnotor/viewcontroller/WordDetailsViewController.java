package com.zalnotor.viewcontroller;

import java.util.regex.Pattern;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.af.R;

public class WordDetailsViewController extends AbstractViewController {
	public static final Pattern P_ENG = Pattern.compile("[a-zA-Z]");

	public WordDetailsViewController(AbstractTabRootManager root, String[] details, boolean isEnglish) {
		super(root, R.layout.word_details);
	}
}
