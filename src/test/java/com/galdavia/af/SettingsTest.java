/*
 * Robolectric tests for the settings tab, tab 4, of `DictionaryActivity`. `openSettings` starts
 * the main screen, optionally denies permissions, and opens the tab. The tests then click or drive
 * each control and check both the stored preference and how the activity reacts, including dialogs
 * answered through `answer`, pictures delivered as activity results and restarts. Background
 * pictures come from `picture`, which registers PNG bytes for a content URI so the activity can
 * read them.
 */
package com.galdavia.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ViewAnimator;

import androidx.preference.PreferenceManager;

import com.zalnotor.ui.NumberPicker;
import com.zalnotor.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	DictionaryActivity openSettings(String... denied) throws Exception {
		// Written before the activity starts, so the stored value is already there when it
		// launches.
		preferences.edit().putInt("KEY_LAST_SHOWN_POPUP_MESSAGE_ID", 5).commit();
		DictionaryActivity activity = TestSupport.startMain(TestSupport.launcherIntent()).get();
		// Permissions are denied before tab 4 is opened, so the settings screen is built seeing
		// them as denied.
		shadowOf(activity.getApplication()).denyPermissions(denied);
		activity.onTabTapped(4);
		TestSupport.idle();
		return activity;
	}

	static void answer(int button) {
		// Clicks a button of the most recent alert dialog, then `idle` runs the work the click
		// posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		TestSupport.idle();
	}

	/** uri gives a PNG of one colour. */
	Uri picture(Activity activity, Uri uri, int color) {
		// A 40 by 30 bitmap filled with one colour and compressed to PNG; the bytes are registered
		// on the content resolver, so opening `uri` yields that picture.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(out.toByteArray()));
		return uri;
	}

	static int background(DictionaryActivity activity) {
		// Pixel (0, 0) of the flipper's background bitmap; this cast fails if the background is
		// not a `BitmapDrawable`.
		return ((BitmapDrawable) activity.findViewById(R.id.main_view_flipper).getBackground()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void everyControlIsStoredAndFollowed() throws Exception {
		DictionaryActivity activity = openSettings();
		// Entries are added now so that the database reset further down can be seen to empty them.
		activity.databaseAccessor.addToStudyPlan("1", "house", 1);
		activity.databaseAccessor.addToHistory("1", "house", 1, 9);
		View view = TestSupport.top(activity, 4).getView();
		ShadowActivity shadow = shadowOf(activity);

		// each check box flips its key; the activity follows
		int[] boxes = { R.id.check_box_auto_suggestion, R.id.check_box_show_def, R.id.check_box_show_example, R.id.check_box_show_antonyms,
				R.id.check_box_enable_link, R.id.check_box_show_added_word_in_word_suggestion, R.id.check_box_keep_screen_on, R.id.check_box_enable_ocr,
				R.id.check_box_copy_scanner, R.id.use_system_media_volume_as_tts_volume, R.id.check_box_show_icon_on_other_apps };
		String[] keys = { "KEY_AUTO_SEARCH_ON_OFF", "KEY_DEF_ON_OFF", "KEY_EXAMPLE_ON_OFF", "KEY_ANTONYM_ON_OFF", "KEY_ENABLE_LINKS",
				"KEY_SHOW_ADDED_WORDS_IN_SUGGESTION", "KEY_KEEP_SCREEN_ON", "KEY_ENABLE_OCR", "ENABLE_COPY_SCANNER", "KEY_MEIDA_VOLUME_AS_TTS",
				"KEY_SHOW_ICON_ON_OTHER_APPS" };
		// The read falls back to `before`, so a key the click did not write reads as unchanged and
		// the assertion fails.
		for (int i = 0; i < boxes.length; i++) {
			boolean before = ((CheckBox) view.findViewById(boxes[i])).isChecked();
			view.findViewById(boxes[i]).performClick();
			assertEquals(keys[i], !before, preferences.getBoolean(keys[i], before));
		}
		// These boxes started ticked, so one click each left them off, and the activity getters
		// follow at once.
		assertFalse(activity.isShowDef() || activity.isShowExample() || activity.isShowAntonyms() || activity.isEnableLinks() || activity.isOCREnabled());
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// the icon on other apps re-decides the service at once: ticked with the overlay permission, it
		// is stopped so that leaving the app starts it with the icon
		ShadowSettings.setCanDrawOverlays(true);
		// This second click on the icon box, after the loop's click, is the one that runs with the
		// overlay permission granted.
		view.findViewById(R.id.check_box_show_icon_on_other_apps).performClick();
		assertEquals(FloatingViewAndClipboardService.class.getName(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());

		// floating icon opacity: 10 + progress, the preview follows
		SeekBar opacity = view.findViewById(R.id.seekbar_floating_icon_opacity);
		// The listener is called directly with progress 60; it stores 10 + 60 = 70, and the
		// preview image gets alpha 0.7.
		shadowOf(opacity).getOnSeekBarChangeListener().onProgressChanged(opacity, 60, true);
		assertEquals(70, preferences.getInt("KEY_FLOATING_ICON_OPACITY", 0));
		assertEquals(0.7f, ((ImageView) view.findViewById(R.id.iv_collapse)).getAlpha(), 0.001f);

		// font size picker: "+" twice gives factor 1.2 and bigger English text
		float size = activity.getEnglishFontSize();
		// Child 2 of the picker is "+"; starting from the default factor 1.0, two clicks give 1.2,
		// and the English font size grows by the same factor.
		NumberPicker picker = view.findViewById(R.id.english_font_size);
		picker.getChildAt(2).performClick();
		picker.getChildAt(2).performClick();
		assertEquals(1.2f, preferences.getFloat("KEY_FONT_FACTOR_ENGLISH", 0), 0.001f);
		assertEquals(size * 1.2f, activity.getEnglishFontSize(), 0.01f);

		// spinners: history size, quiz questions, words in suggestion
		((Spinner) view.findViewById(R.id.spinner_max_number_of_entry_in_history)).setSelection(1);
		((Spinner) view.findViewById(R.id.number_of_question_in_test)).setSelection(0);
		((Spinner) view.findViewById(R.id.spinner_max_number_of_words_in_suggestion)).setSelection(0);
		// `idle` lets the spinner selection callbacks run: history index 1 gives 100 entries,
		// question index 0 gives 10, and suggestion index 0 gives 3 words.
		TestSupport.idle();
		assertEquals(100, activity.getMaximimNumberOfHistoryEntries());
		assertEquals(10, preferences.getInt("KEY_NUMBER_OF_QUESTIONS_IN_TEST", 0));
		assertEquals(3, activity.getNumberOfWordsInSuggestion());

		// a background row is stored at once; the restart is asked (No here)
		Spinner backgrounds = view.findViewById(R.id.spinner_background);
		// Clicking the drop-down row for index 20 stores 20 at once under
		// `KEY_BACKGROUND_INDEX_20`, before the restart question is answered.
		backgrounds.getAdapter().getDropDownView(20, null, backgrounds).performClick();
		assertEquals(20, preferences.getInt("KEY_BACKGROUND_INDEX_20", 0));
		answer(DialogInterface.BUTTON_NEGATIVE);

		// background picture from the gallery becomes the main background
		view.findViewById(R.id.button_background_image).performClick();
		// The dialog opened by the background image button offers a gallery and a camera option.
		ShadowDialog.getLatestDialog().findViewById(R.id.open_gallery).performClick();
		Intent picked = new Intent().setData(picture(activity, Uri.parse("content://gallery/1"), Color.RED));
		// The pick is delivered as the result of the intent the activity started for it.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
		assertEquals(Color.RED, background(activity));
		// a file that is not a picture is reported and the saved picture stays
		view.findViewById(R.id.button_background_image).performClick();
		// The same route with a content URI whose bytes are not an image.
		ShadowDialog.getLatestDialog().findViewById(R.id.open_gallery).performClick();
		Uri text = Uri.parse("content://gallery/2");
		shadowOf(activity.getContentResolver()).registerInputStream(text, new ByteArrayInputStream("not a picture".getBytes()));
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(text));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Not a picture"));
		// The saved `bg.png` in the database directory is still red, so the failed pick did not
		// overwrite it.
		assertEquals(Color.RED, BitmapFactory.decodeFile(activity.getDatabasePath("bg.png").getPath()).getPixel(0, 0));

		// from the camera: permission asked with code 10004, then the capture fills the new picture
		view.findViewById(R.id.button_background_image).performClick();
		// The camera option asks for permission before it starts anything.
		ShadowDialog.getLatestDialog().findViewById(R.id.start_camera).performClick();
		ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
		assertEquals(10004, request.requestCode);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// The grant result is passed by hand; 0 is `PERMISSION_GRANTED`, and the capture intent is
		// started only after it.
		activity.onRequestPermissionsResult(10004, request.requestedPermissions, new int[] { 0 });
		Intent capture = shadow.getNextStartedActivityForResult().intent;
		// A blue picture is registered at the `EXTRA_OUTPUT` URI before the result arrives, and
		// the result carries no data because the picture is read from that URI.
		picture(activity, (Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), Color.BLUE);
		shadow.receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(Color.BLUE, background(activity));

		// reset database asks, then rebuilds: study plan and history are empty
		view.findViewById(R.id.button_reset_database).performClick();
		// After the confirmation the rebuild runs in the background; the flipper showing child 1
		// marks that it has finished.
		answer(DialogInterface.BUTTON_POSITIVE);
		ViewAnimator flipper = activity.findViewById(R.id.main_view_flipper);
		TestSupport.waitFor(() -> flipper.getDisplayedChild() == 1);
		assertTrue(activity.databaseAccessor.getStudyPlan("word").isEmpty());
		assertTrue(activity.databaseAccessor.getHistory("word").isEmpty());

		// night mode asks, stores background 18 and restarts into the night theme
		view.findViewById(R.id.check_box_night_mode).performClick();
		// Confirming starts a new main activity, which the test then launches from the recorded
		// intent.
		answer(DialogInterface.BUTTON_POSITIVE);
		activity = TestSupport.startMain(shadow.getNextStartedActivity()).get();
		assertEquals(18, activity.getBackgroundIndex());
		assertEquals(Color.WHITE, activity.getMainTextColor());

		// restore defaults clears every setting and restarts
		activity.onTabTapped(4);
		// The new activity needs tab 4 opened again before its restore button can be reached.
		TestSupport.idle();
		TestSupport.top(activity, 4).getView().findViewById(R.id.button_restore_default).performClick();
		// Restoring defaults leaves no stored preferences at all and starts `DictionaryActivity`
		// again.
		assertTrue(preferences.getAll().isEmpty());
		assertEquals(DictionaryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void suggestionEntriesRoundTripThroughConverters() {
		// Spinner position `i` maps to the number in entry `i` and back again. A stored 4 is not
		// an entry, so it maps to an index whose value is the default 5.
		String[] entries = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.max_number_of_words_in_suggestion);
		assertEquals(Utils.MAX_NUMBER_OF_SUGGESTIONS.length, entries.length);
		for (int i = 0; i < entries.length; i++) {
			assertEquals(Integer.parseInt(entries[i]), Utils.maximumNumberOfSuggestioIndexToValueConverter(i));
			assertEquals(i, Utils.maximumNumberOfSuggestioValueToIndexConverter(Integer.parseInt(entries[i])));
		}
		// an unlisted stored value shows the default 5
		assertEquals(5, Utils.maximumNumberOfSuggestioIndexToValueConverter(Utils.maximumNumberOfSuggestioValueToIndexConverter(4)));
	}

	@Test
	public void withoutNotificationPermissionAtPickerEndsAndFontRestart() throws Exception {
		// The stored font factors are already at the top (200) and the bottom (50) of the pickers.
		preferences.edit().putFloat("KEY_FONT_FACTOR_ENGLISH", 2f).putFloat("KEY_FONT_FACTOR_BENGALI", 0.5f).commit();
		DictionaryActivity activity = openSettings(Manifest.permission.POST_NOTIFICATIONS);
		View view = TestSupport.top(activity, 4).getView();
		// The spinners call back once while the screen is being built, and those first calls must
		// not restart the activity.
		assertFalse(activity.isFinishing()); // the spinners' first callbacks do not restart

		// stored "on" shows off without the permission; checking is refused with the settings prompt
		CheckBox notificationBar = view.findViewById(R.id.check_box_show_on_notification_bar);
		// Without `POST_NOTIFICATIONS` both boxes show unticked, the word-of-the-day button is
		// hidden, and a click is refused with a dialog naming the missing permission.
		CheckBox wordOfTheDay = view.findViewById(R.id.check_box_notify_word_of_the_day);
		assertFalse(notificationBar.isChecked() || wordOfTheDay.isChecked());
		assertEquals(View.GONE, view.findViewById(R.id.container_word_of_the_day_button).getVisibility());
		for (CheckBox box : new CheckBox[] { notificationBar, wordOfTheDay }) {
			box.performClick();
			assertFalse(box.isChecked());
			assertEquals(activity.getString(R.string.notification_permission_is_not_given), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
		assertFalse(preferences.getBoolean("KEY_SHOW_WORD_OF_THE_DAY", true));

		// 200 is the top and 50 the bottom of the font size pickers
		NumberPicker english = view.findViewById(R.id.english_font_size), other = view.findViewById(R.id.other_font_size);
		// "+" on English, already at 2.0, and "-" on the other, already at 0.5, leave both
		// unchanged: the labels read 200 and 50, and the factors still sum to 2.5.
		english.getChildAt(2).performClick();
		other.getChildAt(0).performClick();
		assertEquals("200 50", english.textView.getText() + " " + other.textView.getText());
		assertEquals(2.5f, preferences.getFloat("KEY_FONT_FACTOR_ENGLISH", 0) + preferences.getFloat("KEY_FONT_FACTOR_BENGALI", 0), 0);

		// another font is stored and restarts the app
		((Spinner) view.findViewById(R.id.spinner_font)).setSelection(0);
		// Selecting font 0 stores it and finishes the activity to restart it.
		TestSupport.idle();
		assertEquals(0, preferences.getInt("KEY_APP_FONT", 3));
		assertTrue(activity.isFinishing());
	}
}
