/*
 * Renders one lookup result as a column of TextViews made by addText and records the word in the
 * English or Afrikaans history when the screen is built. It also wires the study plan, speak and
 * share buttons. showWord is the way in: it chooses which table to ask, and a tap on a linked word
 * calls it again, so details screens stack on each other. meanings collects the text of all groups
 * for sharing. The study plan label is kept current through the
 * KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME broadcast.
 */
package com.zalnotor.viewcontroller;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.af.DictionaryActivity;
import com.galdavia.af.R;
import com.zalnotor.db.DatabaseAccessor;
import com.zalnotor.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Headword and meanings grouped by part of speech, with the definition, example and antonym the
 * lookup gave (it is passed the display settings). details is {id, headword, groupsJson} from
 * getDataFromWord / getDataFromOtherWord; isEnglish says which. Showing a word records it in history.
 */
public class WordDetailsViewController extends AbstractViewController {
	/**
	 * A single ASCII letter anywhere marks the input as English.
	 */
	public static final Pattern P_ENG = Pattern.compile("[a-zA-Z]");
	/**
	 * Runs of letters, straight or curly apostrophes and hyphens; e.g. "well-known, can't" yields
	 * "well-known" and "can't".
	 */
	public static final Pattern P_WORD = Pattern.compile("[\\p{L}'’-]+");
	public DictionaryActivity dictionaryActivity;
	public String[] details;
	public boolean isEnglish;
	/**
	 * Groups are joined with "; " and meanings within a group with ", ", e.g. "huis, woning; bou".
	 */
	public String meanings = "";
	public LinearLayout container;
	public Button studyPlanButton;

	public WordDetailsViewController(AbstractTabRootManager root, String[] details, boolean isEnglish) {
		super(root, R.layout.word_details);
		this.details = details;
		this.isEnglish = isEnglish;
		try {
			dictionaryActivity = (DictionaryActivity) getActivity();
			container = (LinearLayout) findViewById(R.id.details_container);
			// The headword uses its own language's font, while the part-of-speech labels below are
			// always set as English.
			TextView headword = addText(details[1], isEnglish, dictionaryActivity.getMainTextColor(), false);
			headword.setTypeface(headword.getTypeface(), Typeface.BOLD);
			JSONArray groups = new JSONArray(details[2]);
			for (int i = 0; i < groups.length(); i++) {
				JSONObject group = groups.getJSONObject(i);
				TextView ps = addText(dictionaryActivity.getForwordMappingValue(group.getInt("ps")), true, dictionaryActivity.getExpandableListTextColor(), false);
				ps.setTypeface(ps.getTypeface(), Typeface.ITALIC);
				JSONArray list = group.getJSONArray("meanings");
				String text = "";
				for (int j = 0; j < list.length(); j++)
					text += (j > 0 ? ", " : "") + list.getString(j);
				// Meanings are in the other language from the headword and, with definition,
				// example and antonym, are the lines that can carry links.
				addText(text, !isEnglish, dictionaryActivity.getMainTextColor(), true);
				meanings += (meanings.length() > 0 ? "; " : "") + text;
				if (group.has("def"))
					addText(group.getString("def"), true, dictionaryActivity.getSecondaryTextColor(), true);
				if (group.has("example"))
					addText(group.getString("example"), true, dictionaryActivity.getSecondaryTextColor(), true);
				if (group.has("antonym"))
					addText(group.getString("antonym"), true, dictionaryActivity.getSecondaryTextColor(), true);
			}

			DatabaseAccessor accessor = dictionaryActivity.getDatabaseAccessor();
			// Recorded each time the screen is built, with now as its time and the history limit
			// passed along.
			if (isEnglish)
				accessor.addToHistory(details[0], details[1], System.currentTimeMillis(), dictionaryActivity.getMaximimNumberOfHistoryEntries());
			else
				accessor.addToHistoryOther(details[0], details[1], System.currentTimeMillis(), dictionaryActivity.getMaximimNumberOfHistoryEntries());
			dictionaryActivity.setHistoryChanged(true);

			// The three action buttons share the home buttons' background and text selector.
			int[] buttonIds = {R.id.button_study_plan, R.id.button_speak, R.id.button_share};
			for (int id : buttonIds) {
				Button button = (Button) findViewById(id);
				button.setBackgroundResource(dictionaryActivity.getBackgroudHomeButtons());
				button.setTextColor(dictionaryActivity.getButtonTextSelecter());
			}
			studyPlanButton = (Button) findViewById(R.id.button_study_plan);
			updateStudyPlanButton();
			studyPlanButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						DatabaseAccessor accessor = dictionaryActivity.getDatabaseAccessor();
						// Membership is read before the change, so a tap toggles: in the plan it
						// removes, otherwise it adds.
						boolean inStudyPlan = isInStudyPlan();
						if (isEnglish && inStudyPlan)
							accessor.removeFromStudyPlan(details[0]);
						else if (isEnglish)
							accessor.addToStudyPlan(details[0], details[1], System.currentTimeMillis());
						else if (inStudyPlan)
							accessor.removeFromStudyPlanOther(details[0]);
						else
							accessor.addToStudyPlanOther(details[0], details[1], System.currentTimeMillis());
						// Every screen showing study plan data, this one included, reloads.
						dictionaryActivity.sendBroadcastMessage("KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME", null);
					} catch (Exception e) {
						Utils.show(e);
					}
				}
			});
			findViewById(R.id.button_speak).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dictionaryActivity.getTtsUtils().speak(details[1], isEnglish);
				}
			});
			findViewById(R.id.button_share).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// English text always goes first: for an English word that is the headword,
					// otherwise it is the collected meanings.
					if (isEnglish)
						dictionaryActivity.showShareOrCopyOption(details[1], meanings);
					else
						dictionaryActivity.showShareOrCopyOption(meanings, details[1]);
				}
			});
		} catch (Exception e) {
			Utils.show(e);
		}
	}

	/**
	 * One line of English or Afrikaans text in that language's font, size and gravity. With links
	 * enabled, each word of a linked line looks that word up.
	 */
	public TextView addText(String text, boolean isEnglishText, int color, boolean linked) {
		TextView textView = new TextView(dictionaryActivity);
		// Only non-English text passes through getFormattedString before display.
		SpannableString spannable = new SpannableString(isEnglishText ? text : dictionaryActivity.getFormattedString(text));
		if (linked && dictionaryActivity.isEnableLinks()) {
			Matcher matcher = P_WORD.matcher(spannable);
			while (matcher.find()) {
				final String word = matcher.group();
				// Each match gets its own span holding its word, so a tap looks up just that word
				// and pushes it above this screen.
				spannable.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View view) {
						try {
							showWord(WordDetailsViewController.this, word);
						} catch (Exception e) {
							Utils.show(e);
						}
					}
				}, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Without LinkMovementMethod the spans draw but taps never reach them.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			textView.setLinkTextColor(dictionaryActivity.getLinkTextColor());
		}
		textView.setText(spannable);
		textView.setTextColor(color);
		textView.setGravity(dictionaryActivity.getGravity());
		textView.setTypeface(isEnglishText ? dictionaryActivity.getRobotoCondensedLightTypeface() : dictionaryActivity.getToTypeface());
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, isEnglishText ? dictionaryActivity.getEnglishFontSize() : dictionaryActivity.getOtherFontSize());
		// Padding is in pixels, 8 above and below each line.
		textView.setPadding(0, 8, 0, 8);
		container.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return textView;
	}

	public boolean isInStudyPlan() {
		DatabaseAccessor accessor = dictionaryActivity.getDatabaseAccessor();
		// Looked up by headword in the table of this screen's language.
		return isEnglish ? accessor.isInStudyPlan(details[1]) : accessor.isInStudyPlanOther(details[1]);
	}

	public void updateStudyPlanButton() {
		studyPlanButton.setText(isInStudyPlan() ? R.string.remove_from_study_plan : R.string.add_to_study_plan);
	}

	@Override
	public void broadcastMessageReceived(String key, String message) {
		// This screen also receives the broadcast it sends after a toggle, which is how its own
		// label changes.
		if ("KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME".equals(key))
			updateStudyPlanButton();
	}

	/**
	 * Looks the word up choosing the table as PopupActivity.showMeanings does and pushes its
	 * details above the given screen; a word that is not there is reported.
	 */
	public static void showWord(AbstractViewController from, String word) {
		DictionaryActivity activity = (DictionaryActivity) from.getActivity();
		DatabaseAccessor accessor = activity.getDatabaseAccessor();
		// On a charset close to English every word is tried as English first.
		boolean isEnglish = activity.isCharsetSimilarToEnglish() || P_ENG.matcher(word).find();
		String[] details = isEnglish ? accessor.getDataFromWord(word, activity.isShowDef(), activity.isShowExample(), activity.isShowAntonyms(), activity.isShowPhoneticsSymbol()) : null;
		// Traced: with a charset close to English, a word not found as English is tried in
		// Afrikaans. Otherwise a word with a Latin letter is only tried as English, and one
		// without goes straight to the Afrikaans table.
		if (details == null && (!isEnglish || activity.isCharsetSimilarToEnglish())) {
			isEnglish = false;
			// The Afrikaans lookup gets only the definition and example options.
			details = accessor.getDataFromOtherWord(word, activity.isShowDef(), activity.isShowExample());
		}
		// Not found in any table tried: a toast is shown and no screen is pushed.
		if (details == null) {
			Utils.showToast(activity, activity.getString(R.string.message_no_word_found), Toast.LENGTH_SHORT);
			return;
		}
		from.pushViewController(new WordDetailsViewController(from.getTabRootManager(), details, isEnglish));
		activity.onActionPerformed(true);
	}
}
