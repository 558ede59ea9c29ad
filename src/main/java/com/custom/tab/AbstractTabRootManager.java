/*
 * Pushing a controller adds its view to the container and displays it. Back either lets the top
 * controller handle it, or pops and destroys that controller and then shows and resumes the one
 * below. Lifecycle, preference and broadcast calls go out to every controller on the stack, each
 * guarded so that one failure does not stop the rest.
 */
package com.custom.tab;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.widget.ViewAnimator;

import com.zalnotor.utils.Utils;

import java.util.ArrayList;

/**
 * Keeps the stack of view controllers of one tab inside the tab's ViewAnimator. The top one is
 * the one shown.
 */
public abstract class AbstractTabRootManager {
	public AbstractTabActivity activity;
	public LayoutInflater layoutInflater;
	public ViewAnimator container;
	public ArrayList<AbstractViewController> viewControllers = new ArrayList<AbstractViewController>();

	public AbstractTabRootManager(AbstractTabActivity activity, LayoutInflater inflater, ViewAnimator container) {
		this.activity = activity;
		this.layoutInflater = inflater;
		this.container = container;
	}

	public AbstractTabActivity getActivity() {
		return activity;
	}

	public LayoutInflater getLayoutInflater() {
		return layoutInflater;
	}

	public ViewAnimator getContainer() {
		return container;
	}

	/**
	 * Throws when the stack is empty, so a root controller must have been pushed first.
	 */
	public AbstractViewController getTopViewController() {
		return viewControllers.get(viewControllers.size() - 1);
	}

	public void pushViewController(AbstractViewController viewController) {
		viewControllers.add(viewController);
		container.addView(viewController.getView());
		// The ViewAnimator keeps every stacked view as a child, so the new top is looked up by
		// index and displayed.
		container.setDisplayedChild(container.indexOfChild(viewController.getView()));
		// a tab's first screen is resumed by the activity when the tab is shown
		if (viewControllers.size() > 1)
			viewController.onResume();
	}

	public void onResume() {
		getTopViewController().onResume();
	}

	/**
	 * The top screen may handle back itself; otherwise it is popped. At the root, false lets the
	 * activity exit.
	 */
	public boolean onBackPressed() {
		AbstractViewController top = getTopViewController();
		if (top.onBackPressed())
			return true;
		if (viewControllers.size() > 1) {
			// Removed from the list before getTopViewController below, so that call returns the
			// screen underneath.
			viewControllers.remove(viewControllers.size() - 1);
			top.onDestroy();
			container.removeView(top.getView());
			AbstractViewController below = getTopViewController();
			container.setDisplayedChild(container.indexOfChild(below.getView()));
			below.onResume();
			return true;
		}
		return false;
	}

	public void onDestroy() {
		// Destroys from top to bottom; a controller that throws is reported and the rest still
		// run.
		for (int i = viewControllers.size() - 1; i >= 0; i--) {
			try {
				viewControllers.get(i).onDestroy();
			} catch (Exception e) {
				Utils.show(e);
			}
		}
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Every stacked controller is told, not only the shown one.
		for (int i = 0; i < viewControllers.size(); i++) {
			try {
				viewControllers.get(i).onSharedPreferenceChanged(sharedPreferences, key);
			} catch (Exception e) {
				Utils.show(e);
			}
		}
	}

	public void broadcastMessageReceived(String key, String message) {
		for (int i = 0; i < viewControllers.size(); i++) {
			try {
				viewControllers.get(i).broadcastMessageReceived(key, message);
			} catch (Exception e) {
				Utils.show(e);
			}
		}
	}
}
