/*
 * Each tab has its own manager. The constructor builds the root controller picked by index and
 * pushes it, so that screen sits at the bottom of the tab's stack. An index outside 0 to 5 pushes
 * nothing and leaves the tab empty.
 */
package com.zalnotor.viewcontroller;

import android.view.LayoutInflater;
import android.widget.ViewAnimator;

import com.custom.tab.AbstractTabRootManager;
import com.galdavia.af.DictionaryActivity;

/**
 * Pushes the root screen of tab index: 0 home, 1 favorites, 2 history, 3 games, 4 settings,
 * 5 add or edit words (the order of DictionaryActivity.TITLE_IDS).
 */
public class TabRootManager extends AbstractTabRootManager {

	public TabRootManager(DictionaryActivity activity, LayoutInflater inflater, ViewAnimator container, int index) {
		super(activity, inflater, container);
		if (index == 0)
			pushViewController(new HomeViewController(this));
		else if (index == 1)
			pushViewController(new FavoritesMenuViewController(this));
		else if (index == 2)
			pushViewController(new HistoryMenuViewController(this));
		else if (index == 3)
			pushViewController(new GamesViewController(this));
		else if (index == 4)
			pushViewController(new SettingsViewController(this));
		else if (index == 5)
			pushViewController(new AddWordsViewController(this));
	}
}
