package com.zalnotor.viewcontroller;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.af.R;

public class HomeViewController extends AbstractViewController {

	public HomeViewController(AbstractTabRootManager root) {
		super(root, R.layout.home);
	}
}
