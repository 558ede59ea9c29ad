/*
 * A stepper built in code: minus, label and plus in one row. Clicks call change with current minus
 * or plus one; change drops out-of-range values, stores through setCurrent, which relabels, then
 * tells the listener. setRange must run first, since the label comes from displayedValues.
 */
package com.zalnotor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A minus button, the label of the current value and a plus button. Values run from start to
 * end; the label of value v is displayedValues[v - start].
 */
public class NumberPicker extends LinearLayout {
	public interface OnChangedListener {
		void onChanged(NumberPicker picker, int oldVal, int newVal);
	}

	public int start, end, current;
	public String[] displayedValues;
	public TextView textView;
	public OnChangedListener onChangedListener;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		Button minus = new Button(context);
		minus.setText("-");
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setMinEms(3);
		Button plus = new Button(context);
		plus.setText("+");
		addView(minus);
		addView(textView);
		addView(plus);
		minus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				change(current - 1);
			}
		});
		plus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				change(current + 1);
			}
		});
	}

	public void change(int value) {
		// At the edges clicks do nothing: with range 1 to 5 and current 5, plus asks for 6, which
		// returns here without a callback.
		if (value < start || value > end)
			return;
		int oldValue = current;
		setCurrent(value);
		if (onChangedListener != null)
			onChangedListener.onChanged(this, oldValue, value);
	}

	public void setRange(int start, int end, String[] displayedValues) {
		this.start = start;
		this.end = end;
		this.displayedValues = displayedValues;
		// Resetting to start here does not notify the listener; displayedValues needs end - start
		// + 1 labels.
		setCurrent(start);
	}

	public void setCurrent(int current) {
		this.current = current;
		// There is no range check or callback here: with start 2 and current 4 the label is
		// displayedValues[2].
		textView.setText(displayedValues[current - start]);
	}

	public int getCurrent() {
		return current;
	}

	public void setOnChangeListener(OnChangedListener listener) {
		onChangedListener = listener;
	}
}
