/*
 * A screen controller that inflates its own view and reaches the activity and preferences through
 * its tab manager. Its lifecycle calls are no-op hooks for subclasses to override.
 */
package com.custom.tab;

import android.content.SharedPreferences;
import android.view.View;

/**
 * One screen of a tab: its view is inflated from layoutResId and shown by the tab's
 * AbstractTabRootManager.
 */
public abstract class AbstractViewController {
	public AbstractTabRootManager tabRootManager;
	public View view;

	public AbstractViewController(AbstractTabRootManager root, int layoutResId) {
		tabRootManager = root;
		// Inflated with attachToRoot false, so the view gets the container's layout params but is
		// added only when the manager pushes this controller; the manager must already hold its
		// inflater and container.
		view = root.getLayoutInflater().inflate(layoutResId, root.getContainer(), false);
	}

	public AbstractTabActivity getActivity() {
		return tabRootManager.getActivity();
	}

	public View findViewById(int id) {
		return view.findViewById(id);
	}

	public View getView() {
		return view;
	}

	public String getString(int resId) {
		return getActivity().getString(resId);
	}

	public SharedPreferences getSharedPreferences() {
		return getActivity().getSharedPreferences();
	}

	public AbstractTabRootManager getTabRootManager() {
		return tabRootManager;
	}

	public void pushViewController(AbstractViewController viewController) {
		// Pushes onto this controller's own tab stack.
		tabRootManager.pushViewController(viewController);
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}

	public void broadcastMessageReceived(String key, String message) {
	}

	/**
	 * false = not handled: the manager pops this screen, or at a tab root the app exits.
	 */
	public boolean onBackPressed() {
		return false;
	}
}
