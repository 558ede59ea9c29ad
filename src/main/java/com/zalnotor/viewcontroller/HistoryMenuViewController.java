/*
 * Builds the history menu from the histories layout as four buttons that each push a history list:
 * two for English words through HistoryViewController and two for the other language through
 * HistoryOtherViewController. Within each pair one button passes "add_time DESC" and the other
 * "word ASC", so the sort order reaches the pushed controller as a plain string. Labels are filled
 * from two templates with either the literal "English" or the language_name resource. Any failure
 * in the constructor is caught and passed to Utils.show, and back returns to the activity's home
 * screen.
 */
package com.zalnotor.viewcontroller;

import android.view.View;
import android.widget.Button;

import com.zalnotor.utils.Utils;
import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.af.DictionaryActivity;
import com.galdavia.af.R;

import java.util.Locale;

public class HistoryMenuViewController extends AbstractViewController {
    public DictionaryActivity dictionaryActivity;

    public HistoryMenuViewController(AbstractTabRootManager root) {
        super(root, R.layout.histories);

        try {
            dictionaryActivity = (DictionaryActivity) getActivity();
            Button buttonAll_1 = (Button) findViewById(R.id.button_history_order_by_time);
            // Locale.ENGLISH fixes any locale-sensitive formatting in the template regardless of
            // the device setting; the same history_newest template serves both language groups and
            // differs only in the name passed in.
            buttonAll_1.setText(String.format(Locale.ENGLISH, getString(R.string.history_newest), "English"));
            buttonAll_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ordering string is handed over exactly as written, so the newest-first
                    // and alphabetical buttons differ only in this argument.
                    pushViewController(new HistoryViewController(getTabRootManager(), "add_time DESC"));
                }
            });

            Button buttonAll_2 = (Button) findViewById(R.id.button_history_order_by_alphabetical);
            buttonAll_2.setText(String.format(Locale.ENGLISH, getString(R.string.history_alphabeticallly), "English"));
            buttonAll_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushViewController(new HistoryViewController(getTabRootManager(), "word ASC"));
                }
            });

            Button buttonOther_1 = (Button) findViewById(R.id.button_history_other_order_by_time);
            // The other-language buttons take their name from the language_name resource rather
            // than a fixed string.
            buttonOther_1.setText(String.format(Locale.ENGLISH, getString(R.string.history_newest), getString(R.string.language_name)));
            buttonOther_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushViewController(new HistoryOtherViewController(getTabRootManager(), "add_time DESC"));
                }
            });

            Button buttonOther_2 = (Button) findViewById(R.id.button_history_other_order_by_alphabetical);
            buttonOther_2.setText(String.format(Locale.ENGLISH, getString(R.string.history_alphabeticallly), getString(R.string.language_name)));
            buttonOther_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushViewController(new HistoryOtherViewController(getTabRootManager(), "word ASC"));
                }
            });
        }
        catch (Exception e)
        {
            Utils.show(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try
        {
            // The keyboard is hidden each time this controller's onResume runs.
            Utils.hideKeyboard(getActivity());
        }
        catch (Exception e)
        {
            Utils.show(e);
        }
    }

    public boolean onBackPressed()
    {
        // Back returns to the activity's home screen and returns true to report the press as
        // handled.
        dictionaryActivity.showHome();
        return true;
    }
}
