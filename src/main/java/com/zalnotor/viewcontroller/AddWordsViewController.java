/*
 * Builds the screen for entering a new English word from the add_words layout, with a clear button
 * that empties the field and an OK button that runs next(). next() pushes
 * AddWordsDetailsViewController with the typed text, or shows an alert when the field is empty.
 * When the activity reports a charset unlike English, a writing-support notice appears once,
 * guarded by a flag in shared preferences. Any failure in the constructor is caught and passed to
 * Utils.show, so the steps after the failing one, such as the button listeners, are not set.
 */
package com.zalnotor.viewcontroller;

import android.view.View;
import android.widget.ViewAnimator;

import androidx.appcompat.widget.AppCompatEditText;

import com.zalnotor.utils.Utils;
import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.af.DictionaryActivity;
import com.galdavia.af.R;

public class AddWordsViewController extends AbstractViewController {
    public DictionaryActivity dictionaryActivity;
    public AppCompatEditText englishEditText;
    public ViewAnimator mainViewAnimator;

    public AddWordsViewController(AbstractTabRootManager root) {
        super(root, R.layout.add_words);

        try {
            dictionaryActivity = (DictionaryActivity)getActivity();

            mainViewAnimator = (ViewAnimator)findViewById(R.id.main_view_flipper);

            englishEditText = (AppCompatEditText)findViewById(R.id.english_word_field);
            dictionaryActivity.setEditTextProperties(englishEditText);
            if(!dictionaryActivity.isCharsetSimilarToEnglish())
            {
                // Show the writing-support notice only once
                if(getSharedPreferences().getBoolean("KEY_IS_SHOWN_ADD_WORD_MSG", false) == false)
                {
                    // The flag is set before the alert is built, and commit() writes
                    // synchronously, so the notice is not repeated even if building or showing the
                    // alert then throws.
                    getSharedPreferences().edit().putBoolean("KEY_IS_SHOWN_ADD_WORD_MSG", true).commit();
                    String message = String.format(getString(R.string.writing_supported), getString(R.string.language_name));
                    Utils.showAlertMessage(dictionaryActivity, message);
                }
            }

            findViewById(R.id.button_clear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Click handlers run after the constructor has returned, outside its try
                    // block, so each one catches and shows its own exceptions.
                    try {
                        englishEditText.setText("");
                    }
                    catch (Exception e) {
                        Utils.show(e);
                    }
                }
            });

            findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        next();
                    }
                    catch (Exception e)
                    {
                        Utils.show(e);
                    }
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
            // The keyboard is hidden each time this controller's onResume runs, not only on first
            // display.
            Utils.hideKeyboard(dictionaryActivity);
        }
        catch (Exception e)
        {
            Utils.show(e);
        }
    }

    /**
     * Any non-empty text counts, including whitespace: a single space passes the length check and
     * is pushed as the word, while an empty field shows the messge_empty_string alert instead.
     */
    public final void next()
    {
        try {
            String word = englishEditText.getText().toString();
            if (word.length() > 0)
            {
                pushViewController(new AddWordsDetailsViewController(getTabRootManager(), word));
            }
            else
            {
                Utils.showAlertMessage(dictionaryActivity, getString(R.string.messge_empty_string));
            }
        }
        catch (Exception e)
        {
            Utils.show(e);
        }
    }

    /**
     * Back returns to the activity's home screen rather than popping this controller, and returns
     * true to report the press as handled.
     */
    public boolean onBackPressed()
    {
        dictionaryActivity.showHome();
        return true;
    }
}
