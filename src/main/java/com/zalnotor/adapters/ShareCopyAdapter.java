package com.zalnotor.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galdavia.af.DictionaryActivity;

public class ShareCopyAdapter extends BaseAdapter {

	public ShareCopyAdapter(DictionaryActivity activity, String englishText, String otherText) {
	}

	public int getCount() {
		return 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
