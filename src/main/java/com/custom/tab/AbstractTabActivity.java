/*
 * Base activity that owns one stack manager per tab and, when resumed, passes onResume on to the
 * manager of the tab now shown.
 */
package com.custom.tab;

import android.content.SharedPreferences;
import android.util.SparseArray;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity holding tabs of stacked view controllers.
 */
public abstract class AbstractTabActivity extends AppCompatActivity {
	/**
	 * Keyed by the same tab index getCurrentTab returns; a tab with no entry is skipped on resume.
	 */
	public SparseArray<AbstractTabRootManager> tabRootManagers = new SparseArray<>();

	public abstract int getCurrentTab();

	/**
	 * Coming back resumes the top screen of the shown tab, as showing a tab does.
	 */
	@Override
	public void onResume() {
		super.onResume();
		AbstractTabRootManager shown = tabRootManagers.get(getCurrentTab());
		if (shown != null)
			shown.onResume();
	}

	public abstract SharedPreferences getSharedPreferences();

	public abstract void sendBroadcastMessage(String key, String message);
}
