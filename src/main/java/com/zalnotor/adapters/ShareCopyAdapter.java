/*
 * List adapter that fills a simple one-line row layout with six share and copy labels for a word
 * and its translation.
 */
package com.zalnotor.adapters;

import android.widget.ArrayAdapter;

import com.galdavia.af.DictionaryActivity;
import com.galdavia.af.R;

/**
 * The six rows of DictionaryActivity.showShareOrCopyOption: share both, other, English, then copy
 * both, other, English.
 */
public class ShareCopyAdapter extends ArrayAdapter<String> {

	public ShareCopyAdapter(DictionaryActivity activity, String englishText, String otherText) {
		// Positions 0 to 2 share and 3 to 5 copy; the combined text joins both words with a colon,
		// as in dog:hond.
		super(activity, android.R.layout.simple_list_item_1, new String[]{
				activity.getString(R.string.share_text, englishText + ":" + otherText),
				activity.getString(R.string.share_text, otherText),
				activity.getString(R.string.share_text, englishText),
				activity.getString(R.string.copy_text, englishText + ":" + otherText),
				activity.getString(R.string.copy_text, otherText),
				activity.getString(R.string.copy_text, englishText)});
	}
}
