/*
 * Edits the meanings of one English word, one part of speech at a time. load reads the stored
 * groups in the background into heldMeanings and selects the first part of speech. After that,
 * switching the spinner swaps the field text from that cache. save writes the field's meanings for
 * the selected part of speech and puts the normalised text back in the cache, so switching away
 * and back shows what was saved.
 */
package com.zalnotor.viewcontroller;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.af.DictionaryActivity;
import com.galdavia.af.R;
import com.zalnotor.db.DatabaseAccessor;
import com.zalnotor.utils.MyAsyncTask;
import com.zalnotor.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Afrikaans meanings (comma separated) of an English word for one part of speech. The field
 * shows what the database holds for the chosen part of speech, so a word can be edited.
 */
public class AddWordsDetailsViewController extends AbstractViewController {
	public DictionaryActivity dictionaryActivity;
	public String word;
	public Spinner psSpinner;
	public EditText meaningsEditText;
	/**
	 * Part-of-speech id to its meanings joined with ", "; an id not held reads as empty.
	 */
	public SparseArray<String> heldMeanings = new SparseArray<String>();

	public AddWordsDetailsViewController(AbstractTabRootManager root, String word) {
		super(root, R.layout.add_words_details);
		try {
			dictionaryActivity = (DictionaryActivity) getActivity();
			this.word = word.trim();
			((TextView) findViewById(R.id.tv_word)).setText(this.word);
			meaningsEditText = (EditText) findViewById(R.id.et_meanings);
			dictionaryActivity.setEditTextProperties(meaningsEditText);

			psSpinner = (Spinner) findViewById(R.id.spinner_ps);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, dictionaryActivity.getAllPS_VALUES());
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			psSpinner.setAdapter(adapter);
			psSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					try {
						// A part of speech with nothing held clears the field.
						meaningsEditText.setText(heldMeanings.get(getPsId(), ""));
					} catch (Exception e) {
						Utils.show(e);
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					save();
				}
			});
			load();
		} catch (Exception e) {
			Utils.show(e);
		}
	}

	public int getPsId() {
		return dictionaryActivity.getReverseMappingValue((String) psSpinner.getSelectedItem());
	}

	/**
	 * Reads the meanings held per part of speech and shows the first part of speech found.
	 */
	public final void load() {
		final DatabaseAccessor accessor = dictionaryActivity.getDatabaseAccessor();
		new MyAsyncTask() {
			// Stays -1 when the word is not stored or has no groups, and then nothing is selected
			// or filled.
			public int firstPs = -1;

			public void doInBackground() {
				try {
					// All four display flags are off, since only the part of speech and meanings
					// of each group are read here.
					String[] details = accessor.getDataFromWord(word, false, false, false, false);
					// A word not in the database gives null details and so an empty group list; a
					// group with meanings ["huis","woning"] is held as "huis, woning".
					JSONArray groups = new JSONArray(details == null ? "[]" : details[2]);
					for (int i = 0; i < groups.length(); i++) {
						JSONObject group = groups.getJSONObject(i);
						List<String> meanings = new ArrayList<String>();
						for (int j = 0; j < group.getJSONArray("meanings").length(); j++)
							meanings.add(group.getJSONArray("meanings").getString(j));
						heldMeanings.put(group.getInt("ps"), TextUtils.join(", ", meanings));
						if (i == 0)
							firstPs = group.getInt("ps");
					}
				} catch (Exception e) {
					Utils.show(e);
				}
			}

			public void onPostExecute() {
				try {
					if (firstPs != -1) {
						psSpinner.setSelection(dictionaryActivity.getAllPS_VALUES().indexOf(dictionaryActivity.getForwordMappingValue(firstPs)));
						// Also set directly because the spinner does not report a selection equal
						// to the current one, e.g. when the first part of speech is already item
						// 0.
						meaningsEditText.setText(heldMeanings.get(firstPs));
					}
				} catch (Exception e) {
					Utils.show(e);
				}
			}
		}.start();
	}

	/**
	 * Saves the trimmed meanings, each once; an empty word or no meaning is refused.
	 */
	public final void save() {
		try {
			final List<String> meanings = new ArrayList<String>();
			// Example: " huis, ,woning,huis " becomes [huis, woning]: pieces are trimmed, blanks
			// dropped, repeats compared after trimming, and the first order kept.
			for (String meaning : meaningsEditText.getText().toString().split(","))
				if (meaning.trim().length() > 0 && !meanings.contains(meaning.trim()))
					meanings.add(meaning.trim());
			if (word.length() == 0 || meanings.isEmpty()) {
				Utils.showAlertMessage(dictionaryActivity, getString(word.length() == 0 ? R.string.messge_empty_string : R.string.message_empty_meaning));
				return;
			}
			// Read on the UI thread before the task starts, so changing the spinner during the
			// save does not change which part of speech it writes.
			final int ps = getPsId();
			final DatabaseAccessor accessor = dictionaryActivity.getDatabaseAccessor();
			new MyAsyncTask() {
				public void doInBackground() {
					accessor.saveAddedWord(word, ps, meanings);
				}

				public void onPostExecute() {
					try {
						heldMeanings.put(ps, TextUtils.join(", ", meanings));
						dictionaryActivity.setWordAdded(true);
						Utils.showToast(dictionaryActivity, getString(R.string.saved), Toast.LENGTH_SHORT);
					} catch (Exception e) {
						Utils.show(e);
					}
				}
			}.start();
		} catch (Exception e) {
			Utils.show(e);
		}
	}
}
