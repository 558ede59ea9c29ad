/*
 * Fills a list with words that the subclass's getItems reads from the database, and styles every
 * row from the hosting activity's current colours and font sizes. reload runs getItems as a
 * background task and swaps the adapter's contents in the post-execute step. It runs on each
 * resume and when the broadcast key KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME arrives. A tap starts
 * a second background lookup. isEnglish picks getDataFromWord or getDataFromOtherWord for it, and
 * a non-null result opens a WordDetailsViewController. Failures in the constructor and in the
 * callbacks go to Utils.show instead of being thrown.
 */
package com.zalnotor.viewcontroller;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.af.DictionaryActivity;
import com.galdavia.af.R;
import com.zalnotor.db.DatabaseAccessor;
import com.zalnotor.utils.MyAsyncTask;
import com.zalnotor.utils.Utils;

import java.util.List;

/**
 * A list (ids list_view and tv_empty, the text shown when it is empty) reloaded from the database
 * on every resume and after a database reset. A tap opens the word's details, or says that no
 * word was found when the lookup finds none.
 */
public abstract class WordListViewController extends AbstractViewController {
	/**
	 * Cast from getActivity(), so the hosting activity must be a DictionaryActivity. It supplies
	 * the database accessor, the display toggles and the row styling.
	 */
	public DictionaryActivity dictionaryActivity;
	public ArrayAdapter<String> adapter;
	public String order;
	/**
	 * Chooses both the row font size and which lookup a tap runs.
	 */
	public boolean isEnglish;

	public WordListViewController(AbstractTabRootManager root, int layoutResId, String order, boolean isEnglish) {
		super(root, layoutResId);
		try {
			dictionaryActivity = (DictionaryActivity) getActivity();
			this.order = order;
			this.isEnglish = isEnglish;
			// The adapter is built with only a layout id, so super.getView casts the inflated
			// R.layout.list_item root to TextView, and that root must be a TextView. Every call
			// restyles the row, so recycled views also follow the activity's current settings.
			adapter = new ArrayAdapter<String>(getActivity(), R.layout.list_item) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView textView = (TextView) super.getView(position, convertView, parent);
					textView.setBackgroundResource(dictionaryActivity.getListItemBackgroudResID());
					textView.setTextColor(dictionaryActivity.getMainTextColor());
					// COMPLEX_UNIT_PX means the sizes from the activity's getters are taken as raw
					// pixels.
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WordListViewController.this.isEnglish ? dictionaryActivity.getEnglishFontSize() : dictionaryActivity.getOtherFontSize());
					return textView;
				}
			};
			ListView listView = (ListView) findViewById(R.id.list_view);
			// The empty view replaces the list whenever the adapter has no rows, including before
			// the first reload has finished.
			listView.setEmptyView(findViewById(R.id.tv_empty));
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Passes the row's string, not its position, so an override of onItemTapped
					// gets the word itself.
					onItemTapped(adapter.getItem(position));
				}
			});
		} catch (Exception e) {
			Utils.show(e);
		}
	}

	/**
	 * The rows, read on the background thread.
	 */
	public abstract List<String> getItems(DatabaseAccessor accessor);

	/**
	 * The display toggles are read inside doInBackground, at lookup time, so a settings change
	 * applies from the next tap on.
	 */
	public void onItemTapped(final String word) {
		final DatabaseAccessor accessor = dictionaryActivity.getDatabaseAccessor();
		new MyAsyncTask() {
			// Written on the background thread and read only in onPostExecute. null means no word
			// was found.
			public String[] details;

			public void doInBackground() {
				// English words pass four toggles, adding antonyms and phonetics. Other words pass
				// only definition and example.
				if (isEnglish)
					details = accessor.getDataFromWord(word, dictionaryActivity.isShowDef(), dictionaryActivity.isShowExample(), dictionaryActivity.isShowAntonyms(), dictionaryActivity.isShowPhoneticsSymbol());
				else
					details = accessor.getDataFromOtherWord(word, dictionaryActivity.isShowDef(), dictionaryActivity.isShowExample());
			}

			// A null result shows the not-found toast instead of opening a details screen.
			public void onPostExecute() {
				try {
					if (details == null)
						Utils.showToast(dictionaryActivity, getString(R.string.message_no_word_found), Toast.LENGTH_SHORT);
					else
						pushViewController(new WordDetailsViewController(getTabRootManager(), details, isEnglish));
				} catch (Exception e) {
					Utils.show(e);
				}
			}
		}.start();
	}

	/**
	 * final, so a subclass controls only what getItems returns, not how rows are loaded or
	 * applied.
	 */
	public final void reload() {
		final DatabaseAccessor accessor = dictionaryActivity.getDatabaseAccessor();
		new MyAsyncTask() {
			public List<String> items;

			public void doInBackground() {
				items = getItems(accessor);
			}

			public void onPostExecute() {
				try {
					adapter.clear();
					// clear and addAll run together in onPostExecute, replacing all rows in one
					// pass. If getItems returned null, addAll throws, the exception goes to
					// Utils.show, and the list stays cleared.
					adapter.addAll(items);
				} catch (Exception e) {
					Utils.show(e);
				}
			}
		}.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Runs on every resume, so changes made in other tabs show on return.
			reload();
		} catch (Exception e) {
			Utils.show(e);
		}
	}

	@Override
	public void broadcastMessageReceived(String key, String message) {
		try {
			// The literal comes first, so a null key is simply a non-match. Any other key is
			// ignored.
			if ("KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME".equals(key))
				reload();
		} catch (Exception e) {
			Utils.show(e);
		}
	}
}
