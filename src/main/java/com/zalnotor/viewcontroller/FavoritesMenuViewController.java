/*
 * Builds the favourites menu from the favorites layout as four buttons that each push a study-plan
 * list: two for English words through StudyPlanViewController and two for the other language
 * through StudyPlanOtherViewController. Within each pair one button passes the ordering "add_time
 * DESC" and the other "word ASC", so the pushed controller receives its sort order as a plain
 * string. Labels are filled from two shared templates with either the literal "English" or the
 * language_name resource. Back returns to the activity's home screen.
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

public class FavoritesMenuViewController extends AbstractViewController {
    public DictionaryActivity dictionaryActivity;

    public FavoritesMenuViewController(AbstractTabRootManager root) {
        super(root, R.layout.favorites);

        try {
            dictionaryActivity = (DictionaryActivity) getActivity();

            Button buttonStudyPlanAll_1 = (Button) findViewById(R.id.button_study_plan_order_by_time);
            // Locale.ENGLISH fixes any locale-sensitive formatting in the template regardless of
            // the device setting; the same study_plan_newest template serves both language groups
            // and differs only in the name passed in.
            buttonStudyPlanAll_1.setText(String.format(Locale.ENGLISH, getString(R.string.study_plan_newest), "English"));
            buttonStudyPlanAll_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ordering string is handed over exactly as written, so the newest-first
                    // and alphabetical buttons differ only in this argument.
                    pushViewController(new StudyPlanViewController(getTabRootManager(), "add_time DESC"));
                }
            });

            Button buttonStudyPlanAll_2 = (Button) findViewById(R.id.button_study_plan_order_by_alphabetical);
            buttonStudyPlanAll_2.setText(String.format(Locale.ENGLISH, getString(R.string.study_plan_alphabeticallly), "English"));
            buttonStudyPlanAll_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushViewController(new StudyPlanViewController(getTabRootManager(), "word ASC"));
                }
            });

            Button buttonStudyPlanOther_1 = (Button) findViewById(R.id.button_study_plan_other_order_by_time);
            // The other-language buttons take their name from the language_name resource, so their
            // labels follow that resource rather than a fixed string.
            buttonStudyPlanOther_1.setText(String.format(Locale.ENGLISH, getString(R.string.study_plan_newest), getString(R.string.language_name)));
            buttonStudyPlanOther_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushViewController(new StudyPlanOtherViewController(getTabRootManager(), "add_time DESC"));
                }
            });

            Button buttonStudyPlanOther_2 = (Button) findViewById(R.id.button_study_plan_other_order_by_alphabetical);
            buttonStudyPlanOther_2.setText(String.format(Locale.ENGLISH, getString(R.string.study_plan_alphabeticallly), getString(R.string.language_name)));
            buttonStudyPlanOther_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushViewController(new StudyPlanOtherViewController(getTabRootManager(), "word ASC"));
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
