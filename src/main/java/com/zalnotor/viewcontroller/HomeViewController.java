/*
 * Every way of searching ends in search: the editor action, a picked suggestion and a
 * BROADCAST_SEARCH_KEY message. Suggestions come from a filter that replaces the adapter's own; it
 * asks the database on the filter thread and replaces the list on the UI thread. The soft keyboard
 * is shown on every resume or SYNC_KEYBOARD message, unless the activity holds a one-shot request
 * to keep it hidden.
 */
package com.zalnotor.viewcontroller;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.af.DictionaryActivity;
import com.galdavia.af.R;
import com.zalnotor.ui.ClearableAutoCompleteTextView;
import com.zalnotor.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Tab 0: the search field with word suggestions and the OCR button. A search pushes
 * WordDetailsViewController.
 */
public class HomeViewController extends AbstractViewController {
	public DictionaryActivity dictionaryActivity;
	public ClearableAutoCompleteTextView searchField;

	public HomeViewController(AbstractTabRootManager root) {
		super(root, R.layout.home);
		try {
			dictionaryActivity = (DictionaryActivity) getActivity();
			searchField = (ClearableAutoCompleteTextView) findViewById(R.id.search_field);
			dictionaryActivity.setEditTextProperties(searchField);
			// Example: with language code "af" the hint gets "'EN'/'AF'".
			searchField.setHint(String.format(getString(R.string.enter_word_here), "'EN'/'" + dictionaryActivity.getLanguageCode().toUpperCase(Locale.ENGLISH) + "'"));
			// The filter runs on the framework's filter thread, so the database is asked there.
			searchField.setAdapter(new ArrayAdapter<String>(dictionaryActivity, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>()) {
				@Override
				public Filter getFilter() {
					return new Filter() {
						@Override
						protected FilterResults performFiltering(CharSequence prefix) {
							FilterResults results = new FilterResults();
							try {
								// A null prefix, or auto-search turned off, leaves values null and
								// count 0, so publishResults only empties the list.
								if (prefix != null && getSharedPreferences().getBoolean("KEY_AUTO_SEARCH_ON_OFF", true)) {
									// The prefix is formatted the way a search is, and the
									// settings cap the number of rows and decide whether added
									// words are included.
									results.values = dictionaryActivity.getDatabaseAccessor().getSuggestions(dictionaryActivity.formatInput(prefix.toString().trim()),
											dictionaryActivity.getNumberOfWordsInSuggestion(), dictionaryActivity.isShowAddedWordInWordSuggestion());
									results.count = ((List<?>) results.values).size();
								}
							} catch (Exception e) {
								Utils.show(e);
							}
							return results;
						}

						@Override
						@SuppressWarnings("unchecked")
						protected void publishResults(CharSequence prefix, FilterResults results) {
							try {
								// The old suggestions are cleared before the new ones are added,
								// so rows never pile up across keystrokes.
								clear();
								if (results.values != null)
									addAll((List<String>) results.values);
								searchField.setDropDownHeight(dictionaryActivity.getMaxDrowdownHeight());
							} catch (Exception e) {
								Utils.show(e);
							}
						}
					};
				}
			});
			searchField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A picked suggestion is already in the field, so the field text is what gets
					// searched.
					search(searchField.getText().toString());
				}
			});
			searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					search(searchField.getText().toString());
					// Consumes every editor action, whatever its id.
					return true;
				}
			});

			View ocrButton = findViewById(R.id.button_ocr);
			ocrButton.setBackgroundResource(dictionaryActivity.getBackgroudHomeButtons());
			ocrButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dictionaryActivity.startOCRActivity();
				}
			});
			dictionaryActivity.setOcrButton(ocrButton);
		} catch (Exception e) {
			Utils.show(e);
		}
	}

	public void search(String text) {
		try {
			String word = dictionaryActivity.formatInput(text.trim());
			// Input that formats to nothing is refused before anything is hidden or pushed.
			if (word.length() == 0) {
				Utils.showAlertMessage(dictionaryActivity, getString(R.string.messge_empty_string));
				return;
			}
			searchField.dismissDropDown();
			Utils.hideKeyboard(dictionaryActivity);
			WordDetailsViewController.showWord(this, word);
		} catch (Exception e) {
			Utils.show(e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		syncKeyboard();
	}

	/**
	 * The keyboard pops up for the search field unless showHome asked not to.
	 */
	public void syncKeyboard() {
		try {
			// The request is cleared as it is honoured, so only this one resume skips the
			// keyboard.
			if (dictionaryActivity.isDontPopupKeyboardRequestPending()) {
				dictionaryActivity.celarDontPopupKeyboardRequest();
				Utils.hideKeyboard(dictionaryActivity);
			} else if (searchField.requestFocus())
				((InputMethodManager) dictionaryActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
		} catch (Exception e) {
			Utils.show(e);
		}
	}

	@Override
	public void broadcastMessageReceived(String key, String message) {
		if ("BROADCAST_SEARCH_KEY".equals(key)) {
			// Passing false keeps the suggestion filter from running for the broadcast text.
			searchField.setText(message, false);
			search(message);
		} else if ("SYNC_KEYBOARD".equals(key))
			syncKeyboard();
	}
}
