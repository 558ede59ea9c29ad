package com.zalnotor.viewcontroller;

import android.os.Bundle;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.af.R;

public class McqViewController extends AbstractViewController {

	public McqViewController(AbstractTabRootManager root, Bundle bundle) {
		super(root, R.layout.mcq);
	}
}
