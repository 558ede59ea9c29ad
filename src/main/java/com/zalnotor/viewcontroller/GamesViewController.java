/*
 * Builds the quiz menu from the mcq_menu layout: ten buttons each start a multiple-choice quiz and
 * one more opens the score list. Labels come from three string templates filled with "EN" and a
 * two-letter code cut from the package name. Each quiz button calls startMcq with a direction
 * flag, a word source and a test type id. startMcq packs these into a Bundle for a new
 * McqViewController. The buttons form five pairs that share a word source and differ only in
 * direction. Any failure in the constructor is caught and passed to Utils.show, leaving the
 * remaining labels and listeners unset.
 */
package com.zalnotor.viewcontroller;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalnotor.utils.Utils;
import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.af.DictionaryActivity;
import com.galdavia.af.R;

public class GamesViewController extends AbstractViewController {
    public DictionaryActivity dictionaryActivity;

    public Button buttonMcqEnToOtherAllWords;
    public Button buttonMcqOtherToEnAllWords;

    public Button buttonMcqEnToOtherStudyPlanWordsEn;
    public Button buttonMcqOtherToEnStudyPlanWordsEn;

    public Button buttonMcqEnToOtherHistoryWordsEn;
    public Button buttonMcqOtherToEnHistiryWordsEn;

    public Button buttonMcqEnToOtherStudyPlanWordsOther;
    public Button buttonMcqOtherToEnStudyPlanWordsOther;

    public Button buttonMcqEnToOtherHistoryWordsOther;
    public Button buttonMcqOtherToEnHistiryWordsOther;

    public Button buttonScores;

    /**
     * Uppercase code derived in the constructor and used in every quiz button label.
     */
    public String languageCode;

    public GamesViewController(AbstractTabRootManager root) {
        super(root, R.layout.mcq_menu);

        try {
            dictionaryActivity = (DictionaryActivity) getActivity();

            buttonMcqEnToOtherAllWords = (Button) findViewById(R.id.button_mcq_en_to_other);
            buttonMcqOtherToEnAllWords = (Button) findViewById(R.id.button_mcq_other_to_en);

            buttonMcqEnToOtherStudyPlanWordsEn = (Button) findViewById(R.id.button_mcq_en_to_other_only_en_studyplan);
            buttonMcqOtherToEnStudyPlanWordsEn = (Button) findViewById(R.id.button_mcq_other_to_en_only_en_studyplan);

            buttonMcqEnToOtherHistoryWordsEn = (Button) findViewById(R.id.button_mcq_en_to_other_only_en_history);
            buttonMcqOtherToEnHistiryWordsEn = (Button) findViewById(R.id.button_mcq_other_to_en_only_en_history);

            buttonMcqEnToOtherStudyPlanWordsOther = (Button) findViewById(R.id.button_mcq_en_to_other_only_other_studyplan);
            buttonMcqOtherToEnStudyPlanWordsOther = (Button) findViewById(R.id.button_mcq_other_to_en_only_other_studyplan);

            buttonMcqEnToOtherHistoryWordsOther = (Button) findViewById(R.id.button_mcq_en_to_other_only_other_history);
            buttonMcqOtherToEnHistiryWordsOther = (Button) findViewById(R.id.button_mcq_other_to_en_only_other_history);

            buttonScores = (Button) findViewById(R.id.button_score);

            // The language code is taken from the last two characters of the package name
            String packageName = getActivity().getPackageName();
            // For the package com.galdavia.af this yields "AF". A package name shorter than two
            // characters makes substring throw, which lands in the catch below before any button
            // is labelled.
            languageCode = packageName.substring(packageName.length() - 2, packageName.length()).toUpperCase();

            // The two-argument all-words template gets ("EN", code) for the EN-to-other button and
            // the reverse for the other; with code AF that is ("EN", "AF") and ("AF", "EN").
            buttonMcqEnToOtherAllWords.setText(String.format(getString(R.string.mcq_all_words), "EN", languageCode));
            buttonMcqOtherToEnAllWords.setText(String.format(getString(R.string.mcq_all_words), languageCode, "EN"));

            // The three-argument templates use a different order: the first argument is
            // languageCode on every EN-to-other button and "EN" on every reverse button, the third
            // is the opposite, and the middle one is "EN" for the WordsEn buttons and languageCode
            // for the WordsOther buttons.
            buttonMcqEnToOtherStudyPlanWordsEn.setText(String.format(getString(R.string.mcq_studyplan), languageCode, "EN", "EN"));
            buttonMcqOtherToEnStudyPlanWordsEn.setText(String.format(getString(R.string.mcq_studyplan), "EN", "EN", languageCode));

            buttonMcqEnToOtherHistoryWordsEn.setText(String.format(getString(R.string.mcq_history), languageCode, "EN", "EN"));
            buttonMcqOtherToEnHistiryWordsEn.setText(String.format(getString(R.string.mcq_history), "EN", "EN", languageCode));

            buttonMcqEnToOtherStudyPlanWordsOther.setText(String.format(getString(R.string.mcq_studyplan), languageCode, languageCode, "EN"));
            buttonMcqOtherToEnStudyPlanWordsOther.setText(String.format(getString(R.string.mcq_studyplan), "EN", languageCode, languageCode));

            buttonMcqEnToOtherHistoryWordsOther.setText(String.format(getString(R.string.mcq_history), languageCode, languageCode, "EN"));
            buttonMcqOtherToEnHistiryWordsOther.setText(String.format(getString(R.string.mcq_history), "EN", languageCode, languageCode));


            // Each quiz listener passes a direction flag, a word source from 1 to 5 shared by both
            // buttons of a pair, and a test type id from 0 to 9 that differs on every button: even
            // ids go with EN-to-other, odd ids with the reverse direction.
            buttonMcqEnToOtherAllWords.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMcq(true, 1, 0);
                }
            });

            buttonMcqOtherToEnAllWords.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMcq(false, 1, 1);
                }
            });

            buttonMcqEnToOtherStudyPlanWordsEn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMcq(true, 2, 2);
                }
            });

            buttonMcqOtherToEnStudyPlanWordsEn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMcq(false, 2, 3);
                }
            });

            buttonMcqEnToOtherHistoryWordsEn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMcq(true, 3, 4);
                }
            });

            buttonMcqOtherToEnHistiryWordsEn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMcq(false, 3, 5);
                }
            });

            buttonMcqEnToOtherStudyPlanWordsOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMcq(true, 4, 6);
                }
            });

            buttonMcqOtherToEnStudyPlanWordsOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMcq(false, 4, 7);
                }
            });

            buttonMcqEnToOtherHistoryWordsOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The last pair uses word source 5 with ids 8 and 9, so the ids 0 to 9 are all
                    // taken by the ten quiz buttons.
                    startMcq(true, 5, 8);
                }
            });

            buttonMcqOtherToEnHistiryWordsOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMcq(false, 5, 9);
                }
            });

            buttonScores.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The score list needs no quiz settings, so it is pushed directly rather than
                    // through startMcq.
                    pushViewController(new ScoreListViewController(getTabRootManager()));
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

    /**
     * Packs the three quiz settings into a Bundle under the keys KEY_IS_EN_TO_OTHER,
     * KEY_WORDS_TYPE and KEY_TEST_TYPE_ID and pushes a McqViewController built from it. For
     * example the reverse study-plan button for English words calls startMcq(false, 2, 3), giving
     * a bundle with false, 2 and 3 under those keys. It runs from click handlers after the
     * constructor's try block has ended, hence its own catch.
     */
    public final void startMcq(boolean isEnToOther, int wordsType, int testTypeId)
    {
        try
        {
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_IS_EN_TO_OTHER", isEnToOther);
            bundle.putInt("KEY_WORDS_TYPE", wordsType);
            bundle.putInt("KEY_TEST_TYPE_ID", testTypeId);

            pushViewController(new McqViewController(getTabRootManager(), bundle));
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
