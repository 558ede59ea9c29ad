/*
 * Keeps the right compound drawable of an autocomplete field in step with its text. init installs
 * a watcher that calls updateClearButton after every edit. onTouchEvent turns a finger lift over
 * that drawable into setText(""), whose own edit makes the watcher hide the button again.
 */
package com.zalnotor.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.content.ContextCompat;

import com.galdavia.af.R;

/**
 * AutoCompleteTextView with a clear button on the right, shown while there is text; touching it
 * clears the text.
 */
public class ClearableAutoCompleteTextView extends AppCompatAutoCompleteTextView {
	public Drawable imgClearButton;

	public ClearableAutoCompleteTextView(Context context) {
		super(context);
		init();
	}

	public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		imgClearButton = ContextCompat.getDrawable(getContext(), R.drawable.clear_search_black);
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				updateClearButton();
			}
		});
		updateClearButton();
	}

	/**
	 * Refreshes at once, so the new icon shows straight away if there is text.
	 */
	public void setImgClearButton(Drawable drawable) {
		imgClearButton = drawable;
		updateClearButton();
	}

	public void updateClearButton() {
		Drawable[] drawables = getCompoundDrawables();
		// Only slot 2, the right one, is toggled; the left, top and bottom drawables are read back
		// and kept.
		setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], length() > 0 ? imgClearButton : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit strip is the icon's intrinsic width inside the right padding. With width 600,
		// padding 20 and a 48-pixel icon, a lift at x 532 or more clears; other lifts and other
		// actions get normal handling.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getPaddingRight() - getCompoundDrawables()[2].getIntrinsicWidth()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
