/*
 * Builds the settings screen and keeps it in step with SharedPreferences and the hosting
 * DictionaryActivity. The constructor inflates the settings layout through the superclass and
 * binds each widget. It loads each widget's stored value first and attaches its listener
 * afterwards. Each listener writes the change back with commit and, for many settings, also pushes
 * the value into the host. The notification bar icon, the icon on other apps and the copy scanner
 * check each other and can undo a change through an alert. A background image comes from a dialog,
 * the camera or the gallery, and returns through onIFCActivityResult or onIFGActivityResult.
 * setShowingSettings(true) in the constructor is paired with setShowingSettings(false) in
 * onDestroy.
 */
package com.zalnotor.viewcontroller;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zalnotor.listeners.ActivityResultListener;
import com.zalnotor.ui.NumberPicker;
import com.zalnotor.utils.Constants;
import com.zalnotor.utils.ImageUtils;
import com.zalnotor.utils.Utils;
import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.af.DictionaryActivity;
import com.galdavia.af.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Every widget is held in a public field, so listeners created in the constructor can reach
 * widgets bound later in it. Listeners run only after the constructor returns, so by then each
 * field that the constructor assigns has been set. Some fields stay null when their option is not
 * offered.
 */
public class SettingsViewController extends AbstractViewController {
	/**
	 * Twelve-hour format with an AM/PM marker and US locale, used for the five notification time
	 * labels. For example, hour 15 and minute 0 format as "03:00 PM", and hour 7 as "07:00 AM".
	 * SimpleDateFormat is not thread-safe, and every use in this class runs in the constructor or
	 * in a UI callback.
	 */
	public static final SimpleDateFormat SDF = new SimpleDateFormat("hh:mm aa", Locale.US);

	/**
	 * Both labels get the message_font_size string, with "English" for one and the language_name
	 * string for the other.
	 */
	public TextView other_font_label, english_font_label;
	/**
	 * Containers passed to setBackgroundResources at the start of the constructor, which gives
	 * them their themed backgrounds.
	 */
	public static final int[] VIEW_IDS = new int[] { R.id.cont_1, R.id.cont_2, R.id.cont_3, R.id.cont_4, R.id.cont_5, R.id.cont_6, R.id.cont_7, R.id.container_ocr_options, R.id.container_use_default_font_for_other, R.id.cont_8, R.id.cont_9, R.id.container_keyboard_options, R.id.container_detect_language_options, R.id.container_defination_elements, R.id.container_example_elements, R.id.container_phonetics_symbol_elements, R.id.cont_15, R.id.cont_16, R.id.cont_17, R.id.cont_21, R.id.cont_22, R.id.cont_23, R.id.cont_24, R.id.cont_25, R.id.cont_26, R.id.cont_27, R.id.cont_28, R.id.cont_29 };
	/**
	 * Spinner position i stands for (i + 1) * 10 questions. The stored count is turned back into a
	 * position with integer division, count / 10 - 1, so the default 20 selects position 1.
	 */
	public static final String[] NUMBER_OF_TEST_OPTIONS = new String[] { "10", "20", "30", "40", "50", "60", "70", "80", "90", "100" };
	/**
	 * The constructor searches this array for the host's current history limit and selects the
	 * match. If no entry equals it, position 0 ("50") is selected. The listener parses the chosen
	 * entry back to an int.
	 */
	public final static String[] MAX_NUMBER_OF_HISTORY_ENTRIES = new String[] { "50", "100", "200", "500", "1000", "2000", "10000" };
	public Spinner spinnerMaxNumHistory, spinnerTestOption, spinnerMaxNumberOfWordsInSuggestion, spinnerBackground, spinnerFont, spinnerTTSEnglish, spinnerTTSOther;
	public Button buttonBackgroundImage;
	public Button resetDatabase;
	/**
	 * Host activity, cast from getActivity in the constructor. If the cast or any later step
	 * throws, the constructor's single catch reports the exception, and the remaining widgets are
	 * left unbound.
	 */
	public DictionaryActivity dictionaryActivity;
	public CheckBox checkBoxShowDef, checkBoxShowExample, checkBoxShowAntonyms, checkBoxShowPhoneticsSymbols, checkBoxEnableLinks, checkBoxAutoDetectLanguageOnOff, checkBoxUseDefaultFontForOtherLanguage, checkBoxShowAddedWordsInSuggestion, checkBoxAutoFocusOcr, checkBoxNightMode, checkBoxAutoSearchOnOff, checkBoxEnableOCR, checkBoxIconOnOtherApps, checkBoxKeepScreenOn, checkBoxIconOnNotificationBarOnOff, checkBoxWordOfTheDayNotificationOnOff;
	public CheckBox checkBoxWordOfTheDayNotification1, checkBoxWordOfTheDayNotification2, checkBoxWordOfTheDayNotification3, checkBoxWordOfTheDayNotification4, checkBoxWordOfTheDayNotification5, checkBoxCopyScannerOnOff, checkBoxShowCopiedTextMeaningInPopup, checkBoxBuiltinKeyboardOnOff, checkBoxUseSystemMediaVolumeAsTTSVolume;
	public Button buttonWordOfTheDayNotificatioTime1, buttonWordOfTheDayNotificatioTime2, buttonWordOfTheDayNotificatioTime3, buttonWordOfTheDayNotificatioTime4, buttonWordOfTheDayNotificatioTime5;
	public RadioGroup radioGroupCopyScanner;
	public RadioButton radioButtonrOnlyWord, radioButtonrAnyText;
	/**
	 * Progress ranges: opacity uses 0 to 90 plus 10, size uses 0 to 150 plus 50, and TTS volume is
	 * stored as 0 to 100 directly.
	 */
	public SeekBar sbFloatingIconOpacity, sbFloatingIconSize, sbTTSVolume;
	public ImageView ivCollapse;
	/**
	 * Set by takePicture to the MediaStore entry the camera writes into. onIFCActivityResult falls
	 * back to it when the result intent carries no Uri.
	 */
	public Uri imageUri;
	/**
	 * Pickers run from 5 to 20 and show the labels 50 to 200. The stored font factor is the picker
	 * value divided by 10.
	 */
	public NumberPicker englishFontSizePicker, otherFontSizePicker;
	public View containerKeyboardOptions, containerDetectLanguageOptions, containerWordOfTheDayButton, containerTTSVolume, containerDefinationOptions, containerExampleOptions, containerPhoneticSymbolOptions;

	/**
	 * Widgets are bound in layout order. Each check box gets its stored value through setChecked
	 * before its listener is attached, so this initial state is not written back to preferences.
	 * The whole body sits in one try block, so an exception stops setup at that point.
	 */
	public SettingsViewController(AbstractTabRootManager tabRootManager) {
		super(tabRootManager, R.layout.settings);

		try {
			dictionaryActivity = (DictionaryActivity) getActivity();
			View view = getView();
			dictionaryActivity.setBackgroundResources(view, VIEW_IDS);
			dictionaryActivity.setCompoundButtonsAndSeekBarTintColor(view);

			// Marks the settings screen as showing in the host. onDestroy clears the flag.
			dictionaryActivity.setShowingSettings(true);

			containerKeyboardOptions = findViewById(R.id.container_keyboard_options);
			containerDetectLanguageOptions = findViewById(R.id.container_detect_language_options);
			// These two containers decide whether their check boxes are bound. The blocks below
			// look the boxes up only when the container is visible, so otherwise the fields stay
			// null.
			containerKeyboardOptions.setVisibility(dictionaryActivity.isBuiltInKeyboardAvailble() ? View.VISIBLE : View.GONE);
			containerDetectLanguageOptions.setVisibility(dictionaryActivity.isCharsetSimilarToEnglish() ? View.GONE : View.VISIBLE);

			checkBoxAutoSearchOnOff = (CheckBox) findViewById(R.id.check_box_auto_suggestion);
			// Auto search defaults to on when the key has never been written.
			checkBoxAutoSearchOnOff.setChecked(getSharedPreferences().getBoolean("KEY_AUTO_SEARCH_ON_OFF", true));
			checkBoxAutoSearchOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton cButton, boolean isChecked) {
					try {
						SharedPreferences.Editor editor = getSharedPreferences().edit();
						editor.putBoolean("KEY_AUTO_SEARCH_ON_OFF", isChecked).commit();
					} catch (Exception e) {
						Utils.show(e);
					}
				}
			});
			// Bound only when the built-in keyboard option is shown. The flag defaults to on.
			if (dictionaryActivity.isBuiltInKeyboardAvailble()) {
				checkBoxBuiltinKeyboardOnOff = (CheckBox) findViewById(R.id.check_box_builtin_keyboard);
				checkBoxBuiltinKeyboardOnOff.setChecked(getSharedPreferences().getBoolean("KEY_BUILT_IN_KEYBOARD_ON_OFF", true));
				checkBoxBuiltinKeyboardOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton cButton, boolean isChecked) {
						try {
							SharedPreferences.Editor editor = getSharedPreferences().edit();
							editor.putBoolean("KEY_BUILT_IN_KEYBOARD_ON_OFF", isChecked).commit();
						} catch (Exception e) {
							Utils.show(e);
						}
					}
				});
			}
			// Bound only when the detect-language container is visible, which is when
			// isCharsetSimilarToEnglish is false. The flag defaults to on.
			if (!dictionaryActivity.isCharsetSimilarToEnglish()) {
				checkBoxAutoDetectLanguageOnOff = (CheckBox) findViewById(R.id.check_box_detect_language);
				checkBoxAutoDetectLanguageOnOff.setChecked(getSharedPreferences().getBoolean("KEY_AUTO_DETECT_LANGUAGE_ON_OFF", true));
				checkBoxAutoDetectLanguageOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton cButton, boolean isChecked) {
						try {
							SharedPreferences.Editor editor = getSharedPreferences().edit();
							editor.putBoolean("KEY_AUTO_DETECT_LANGUAGE_ON_OFF", isChecked).commit();
						} catch (Exception e) {
							Utils.show(e);
						}
					}
				});
			}
			checkBoxIconOnNotificationBarOnOff = (CheckBox) findViewById(R.id.check_box_show_on_notification_bar);
			// Starts checked only when notification permission is granted and the stored flag is
			// true. A stored true with permission revoked therefore shows as unchecked.
			checkBoxIconOnNotificationBarOnOff.setChecked(Utils.isNotificationGranted(dictionaryActivity) && getSharedPreferences().getBoolean("SHOW_ICON_ON_NOTIF_BAR", true));
			checkBoxIconOnOtherApps = (CheckBox) findViewById(R.id.check_box_show_icon_on_other_apps);
			checkBoxIconOnOtherApps.setChecked(getSharedPreferences().getBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", Constants.DEFAULT_SHOW_ICON_ON_OTHER_APPS));
			// The first branch applies on API 26 and above. It blocks turning the bar icon off
			// while the other-apps icon is off and the copy scanner is on. Nothing is stored
			// there, and the alert's OK re-checks the box. Turning the box on without notification
			// permission reverts it and asks for permission. Any setChecked inside this listener
			// calls it again with the new value.
			checkBoxIconOnNotificationBarOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(final CompoundButton cButton, final boolean isChecked) {
					try {
						if (!isChecked && !checkBoxIconOnOtherApps.isChecked() && checkBoxCopyScannerOnOff.isChecked() && Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
							Utils.showAlertMessage(getActivity(), getString(R.string.notification_bar_dependency), getString(R.string.ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									checkBoxIconOnNotificationBarOnOff.setChecked(true);
								}
							});
						} else if (isChecked && !Utils.isNotificationGranted(dictionaryActivity)) {
							checkBoxIconOnNotificationBarOnOff.setChecked(false);
							dictionaryActivity.showPermissionAlert(getString(R.string.notification_permission_is_not_given));
						} else {
							// Only this branch persists the choice.
							// manageClipboardAndNotificationbar then applies the new combination.
							SharedPreferences.Editor editor = getSharedPreferences().edit();
							editor.putBoolean("SHOW_ICON_ON_NOTIF_BAR", isChecked).commit();
							Utils.manageClipboardAndNotificationbar(getActivity());
						}
					} catch (Exception e) {
						Utils.show(e);
					}
				}
			});
			// Mirrors the dependency rule of the bar-icon listener. On API 26 and above, with the
			// copy scanner on, at least one of the two icons must stay checked.
			checkBoxIconOnOtherApps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(final CompoundButton cButton, final boolean isChecked) {
					try {
						if (!isChecked && !checkBoxIconOnNotificationBarOnOff.isChecked() && checkBoxCopyScannerOnOff.isChecked() && Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
							Utils.showAlertMessage(getActivity(), getString(R.string.notification_bar_dependency), getString(R.string.ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									checkBoxIconOnOtherApps.setChecked(true);
								}
							});
						} else {
							SharedPreferences.Editor editor = getSharedPreferences().edit();
							editor.putBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", isChecked).commit();
							Utils.manageClipboardAndNotificationbar(getActivity());
							// After storing the flag, the host is asked to show the overlay
							// permission popup if it is required.
							dictionaryActivity.showOverlayPermissionPopupIfRequired();
						}
					} catch (Exception e) {
						Utils.show(e);
					}
				}
			});

			checkBoxNightMode = (CheckBox) findViewById(R.id.check_box_night_mode);
			int background = dictionaryActivity.getBackgroundIndex();
			// Background indexes 0, 18 and 20 count as night themes; SpinAdapter uses the same set
			// for white drop-down text. For example, a stored index of 5 leaves the box unchecked.
			boolean isNightModeEnable = background == 0 || background == 18 || background == 20;
			checkBoxNightMode.setChecked(isNightModeEnable);
			checkBoxNightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(final CompoundButton cButton, final boolean isChecked) {
					try {
						// isNightModeEnable is captured once at construction. A dialog appears
						// only when the new state differs from it. Yes stores index 18 for night
						// or 19 for day and restarts. No sets the box back to !isChecked, which
						// re-enters this listener with the original value, so the condition is
						// false and no second dialog opens.
						if (isNightModeEnable != isChecked)
							Utils.showAlertMessage(dictionaryActivity, getString(R.string.night_mode_change_will_change_theme), getString(R.string.yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dictionaryActivity.setBackgroundIndex(isChecked ? 18 : 19, false);
									dictionaryActivity.restartApp();
								}
							}, getString(R.string.no), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									cButton.setChecked(!isChecked);
								}
							});
					} catch (Exception e) {
						Utils.show(e);
					}
				}
			});

			checkBoxCopyScannerOnOff = (CheckBox) findViewById(R.id.check_box_copy_scanner);
			checkBoxShowCopiedTextMeaningInPopup = (CheckBox) findViewById(R.id.check_box_show_copied_as_popup);
			radioGroupCopyScanner = (RadioGroup) findViewById(R.id.radio_group_copy_scanner);
			radioButtonrOnlyWord = (RadioButton) findViewById(R.id.rb_only_word);
			radioButtonrAnyText = (RadioButton) findViewById(R.id.rb_any_text);
			checkBoxCopyScannerOnOff.setChecked(getSharedPreferences().getBoolean("ENABLE_COPY_SCANNER", true));
			checkBoxShowCopiedTextMeaningInPopup.setChecked(getSharedPreferences().getBoolean("SHOW_MEANING_AS_POPUP_ON_COPY", true));
			// The only-word or any-text choice is shown only up to API 28 and only while the copy
			// scanner is on.
			radioGroupCopyScanner.setVisibility(Build.VERSION.SDK_INT > Build.VERSION_CODES.P || !checkBoxCopyScannerOnOff.isChecked() ? View.GONE : View.VISIBLE);
			checkBoxShowCopiedTextMeaningInPopup.setVisibility(checkBoxCopyScannerOnOff.isChecked() ? View.VISIBLE : View.GONE);
			boolean onlyword = getSharedPreferences().getBoolean("COPY_SCAN_ONLY_ON_WORD", true);
			// COPY_SCAN_ONLY_ON_WORD defaults to true, which selects rb_only_word.
			radioGroupCopyScanner.check(!onlyword ? R.id.rb_any_text : R.id.rb_only_word);

			// Above API 28, turning the scanner on asks for confirmation when the overlay
			// permission activity is needed and the stored bar-icon flag is false. OK stores the
			// flag and leads to an overlay permission request. That happens directly when the
			// other-apps icon is already on, or by checking that box, whose listener then does it.
			// Cancel unchecks the box, which re-enters this listener with false and stores false.
			checkBoxCopyScannerOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton cButton, final boolean isChecked) {
					try {
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
							// The stored SHOW_ICON_ON_NOTIF_BAR preference is read here, not the
							// bar-icon check box.
							if (Utils.shouldStartOverlayPermissionActivity(dictionaryActivity) && !getSharedPreferences().getBoolean("SHOW_ICON_ON_NOTIF_BAR", true) && isChecked) {
								Utils.showAlertMessage(dictionaryActivity, getString(R.string.request_draw_on_other_app_copy_to_search), getString(R.string.ok), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										try {
											getSharedPreferences().edit().putBoolean("ENABLE_COPY_SCANNER", isChecked).commit();
											if (checkBoxIconOnOtherApps.isChecked())
												dictionaryActivity.showOverlayPermissionPopupIfRequired();
											else
												checkBoxIconOnOtherApps.setChecked(true);
										} catch (Exception e) {
											Utils.show(e);
										}
									}
								}, getString(R.string.cancel), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										checkBoxCopyScannerOnOff.setChecked(false);
									}
								});
							} else {
								getSharedPreferences().edit().putBoolean("ENABLE_COPY_SCANNER", isChecked).commit();
								Utils.manageClipboardAndNotificationbar(getActivity());
								// The radio group is not touched on this path because it stays
								// hidden above API 28.
								checkBoxShowCopiedTextMeaningInPopup.setVisibility(checkBoxCopyScannerOnOff.isChecked() ? View.VISIBLE : View.GONE);
							}
						} else if (isChecked && !checkBoxIconOnNotificationBarOnOff.isChecked() && !checkBoxIconOnOtherApps.isChecked() && Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
							Utils.showAlertMessage(getActivity(), getString(R.string.copy_scanner_dependency), getString(R.string.ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									checkBoxCopyScannerOnOff.setChecked(false);
								}
							});
						} else {
							getSharedPreferences().edit().putBoolean("ENABLE_COPY_SCANNER", isChecked).commit();
							Utils.manageClipboardAndNotificationbar(getActivity());
							// Up to API 28 the radio group follows the scanner state, matching the
							// rule used at construction.
							radioGroupCopyScanner.setVisibility(isChecked ? View.VISIBLE : View.GONE);
							checkBoxShowCopiedTextMeaningInPopup.setVisibility(checkBoxCopyScannerOnOff.isChecked() ? View.VISIBLE : View.GONE);
						}
					} catch (Exception e) {
						Utils.show(e);
					}
				}
			});
			checkBoxShowCopiedTextMeaningInPopup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					try {
						getSharedPreferences().edit().putBoolean("SHOW_MEANING_AS_POPUP_ON_COPY", isChecked).commit();
					} catch (Exception e) {
						Utils.show(e);
					}
				}
			});

			radioGroupCopyScanner.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					try {
						// True is stored only when rb_only_word is the checked id. Any other id
						// stores false.
						getSharedPreferences().edit().putBoolean("COPY_SCAN_ONLY_ON_WORD", checkedId == R.id.rb_only_word).commit();
					} catch (Exception ignored) {
					}
				}
			});

			checkBoxWordOfTheDayNotificationOnOff = (CheckBox) findViewById(R.id.check_box_notify_word_of_the_day);
			checkBoxWordOfTheDayNotification1 = (CheckBox) findViewById(R.id.check_box_notification_time_1);
			checkBoxWordOfTheDayNotification2 = (CheckBox) findViewById(R.id.check_box_notification_time_2);
			checkBoxWordOfTheDayNotification3 = (CheckBox) findViewById(R.id.check_box_notification_time_3);
			checkBoxWordOfTheDayNotification4 = (CheckBox) findViewById(R.id.check_box_notification_time_4);
			checkBoxWordOfTheDayNotification5 = (CheckBox) findViewById(R.id.check_box_notification_time_5);

			// Like the bar icon, this box starts checked only with notification permission and a
			// true stored flag.
			checkBoxWordOfTheDayNotificationOnOff.setChecked(Utils.isNotificationGranted(dictionaryActivity) && getSharedPreferences().getBoolean("KEY_SHOW_WORD_OF_THE_DAY", true));
			// Slot 1 defaults to enabled and slots 2 to 5 to disabled.
			checkBoxWordOfTheDayNotification1.setChecked(getSharedPreferences().getBoolean("KEY_WORD_OF_THE_DAY_1_ENABLED", true));
			checkBoxWordOfTheDayNotification2.setChecked(getSharedPreferences().getBoolean("KEY_WORD_OF_THE_DAY_2_ENABLED", false));
			checkBoxWordOfTheDayNotification3.setChecked(getSharedPreferences().getBoolean("KEY_WORD_OF_THE_DAY_3_ENABLED", false));
			checkBoxWordOfTheDayNotification4.setChecked(getSharedPreferences().getBoolean("KEY_WORD_OF_THE_DAY_4_ENABLED", false));
			checkBoxWordOfTheDayNotification5.setChecked(getSharedPreferences().getBoolean("KEY_WORD_OF_THE_DAY_5_ENABLED", false));
			containerWordOfTheDayButton = findViewById(R.id.container_word_of_the_day_button);
			buttonWordOfTheDayNotificatioTime1 = (Button) findViewById(R.id.button_set_notification_time_1);
			buttonWordOfTheDayNotificatioTime2 = (Button) findViewById(R.id.button_set_notification_time_2);
			buttonWordOfTheDayNotificatioTime3 = (Button) findViewById(R.id.button_set_notification_time_3);
			buttonWordOfTheDayNotificatioTime4 = (Button) findViewById(R.id.button_set_notification_time_4);
			buttonWordOfTheDayNotificatioTime5 = (Button) findViewById(R.id.button_set_notification_time_5);


			// One Calendar is reused for all five labels. Only the hour and minute are set, and
			// the format shows nothing else. Slot 1 uses unsuffixed keys and slots 2 to 5 use the
			// _2 to _5 suffixes. The defaults are 11:00, 15:00, 9:00, 21:00 and 7:00, shown as
			// "11:00 AM", "03:00 PM", "09:00 AM", "09:00 PM" and "07:00 AM".
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_HOUR", 11));
			calendar.set(Calendar.MINUTE, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_MIN", 0));
			buttonWordOfTheDayNotificatioTime1.setText(SDF.format(calendar.getTime()));

			calendar.set(Calendar.HOUR_OF_DAY, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_HOUR_2", 15));
			calendar.set(Calendar.MINUTE, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_MIN_2", 0));
			buttonWordOfTheDayNotificatioTime2.setText(SDF.format(calendar.getTime()));

			calendar.set(Calendar.HOUR_OF_DAY, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_HOUR_3", 9));
			calendar.set(Calendar.MINUTE, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_MIN_3", 0));
			buttonWordOfTheDayNotificatioTime3.setText(SDF.format(calendar.getTime()));

			calendar.set(Calendar.HOUR_OF_DAY, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_HOUR_4", 21));
			calendar.set(Calendar.MINUTE, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_MIN_4", 0));
			buttonWordOfTheDayNotificatioTime4.setText(SDF.format(calendar.getTime()));

			calendar.set(Calendar.HOUR_OF_DAY, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_HOUR_5", 7));
			calendar.set(Calendar.MINUTE, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_MIN_5", 0));
			buttonWordOfTheDayNotificatioTime5.setText(SDF.format(calendar.getTime()));

			// The time buttons are shown only while the word-of-the-day box is checked.
			if (checkBoxWordOfTheDayNotificationOnOff.isChecked())
				containerWordOfTheDayButton.setVisibility(View.VISIBLE);
			else
				containerWordOfTheDayButton.setVisibility(View.GONE);

			// Opens a 12-hour TimePickerDialog (is24HourView is false) preset from the stored slot
			// 1 time. onTimeSet relabels the button and stores the hour and minute in two separate
			// commits.
			buttonWordOfTheDayNotificatioTime1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					new TimePickerDialog(dictionaryActivity, new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							Calendar calendar = Calendar.getInstance();
							calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
							calendar.set(Calendar.MINUTE, minute);
							buttonWordOfTheDayNotificatioTime1.setText(SDF.format(calendar.getTime()));
							getSharedPreferences().edit().putInt("KEY_WORD_OF_THE_DAY_HOUR", hourOfDay).commit();
							getSharedPreferences().edit().putInt("KEY_WORD_OF_THE_DAY_MIN", minute).commit();
						}
					}, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_HOUR", 11), getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_MIN", 0), false).show();
				}
			});

			// Same as slot 1, but with the _2 keys and a default of 15:00.
			buttonWordOfTheDayNotificatioTime2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					new TimePickerDialog(dictionaryActivity, new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							Calendar calendar = Calendar.getInstance();
							calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
							calendar.set(Calendar.MINUTE, minute);
							buttonWordOfTheDayNotificatioTime2.setText(SDF.format(calendar.getTime()));
							getSharedPreferences().edit().putInt("KEY_WORD_OF_THE_DAY_HOUR_2", hourOfDay).commit();
							getSharedPreferences().edit().putInt("KEY_WORD_OF_THE_DAY_MIN_2", minute).commit();
						}
					}, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_HOUR_2", 15), getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_MIN_2", 0), false).show();
				}
			});

			// Same as slot 1, but with the _3 keys and a default of 9:00.
			buttonWordOfTheDayNotificatioTime3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					new TimePickerDialog(dictionaryActivity, new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							Calendar calendar = Calendar.getInstance();
							calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
							calendar.set(Calendar.MINUTE, minute);
							buttonWordOfTheDayNotificatioTime3.setText(SDF.format(calendar.getTime()));
							getSharedPreferences().edit().putInt("KEY_WORD_OF_THE_DAY_HOUR_3", hourOfDay).commit();
							getSharedPreferences().edit().putInt("KEY_WORD_OF_THE_DAY_MIN_3", minute).commit();
						}
					}, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_HOUR_3", 9), getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_MIN_3", 0), false).show();
				}
			});

			// Same as slot 1, but with the _4 keys and a default of 21:00.
			buttonWordOfTheDayNotificatioTime4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					new TimePickerDialog(dictionaryActivity, new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							Calendar calendar = Calendar.getInstance();
							calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
							calendar.set(Calendar.MINUTE, minute);
							buttonWordOfTheDayNotificatioTime4.setText(SDF.format(calendar.getTime()));
							getSharedPreferences().edit().putInt("KEY_WORD_OF_THE_DAY_HOUR_4", hourOfDay).commit();
							getSharedPreferences().edit().putInt("KEY_WORD_OF_THE_DAY_MIN_4", minute).commit();
						}
					}, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_HOUR_4", 21), getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_MIN_4", 0), false).show();
				}
			});

			// Same as slot 1, but with the _5 keys and a default of 7:00.
			buttonWordOfTheDayNotificatioTime5.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					new TimePickerDialog(dictionaryActivity, new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							Calendar calendar = Calendar.getInstance();
							calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
							calendar.set(Calendar.MINUTE, minute);
							buttonWordOfTheDayNotificatioTime5.setText(SDF.format(calendar.getTime()));
							getSharedPreferences().edit().putInt("KEY_WORD_OF_THE_DAY_HOUR_5", hourOfDay).commit();
							getSharedPreferences().edit().putInt("KEY_WORD_OF_THE_DAY_MIN_5", minute).commit();
						}
					}, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_HOUR_5", 7), getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_MIN_5", 0), false).show();
				}
			});
			// Turning the box on with permission shows the time buttons and calls
			// manageAutostartPermission. Without permission the box is unchecked again, which
			// re-enters this listener with false, and checked becomes false so that false is
			// stored. Every call also stamps the current time.
			checkBoxWordOfTheDayNotificationOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(final CompoundButton cButton, final boolean isChecked) {
					try {
						boolean checked = isChecked;
						if (checked) {
							if (Utils.isNotificationGranted(dictionaryActivity)) {
								containerWordOfTheDayButton.setVisibility(View.VISIBLE);
								dictionaryActivity.manageAutostartPermission();
							} else {
								checkBoxWordOfTheDayNotificationOnOff.setChecked(false);
								dictionaryActivity.showPermissionAlert(getString(R.string.notification_permission_is_not_given));
								containerWordOfTheDayButton.setVisibility(View.GONE);
								checked = false;
							}
						}
						// The flag and KEY_LAST_WORD_OF_THE_DAY_TIME, set to
						// System.currentTimeMillis(), go into one commit.
						getSharedPreferences().edit().putBoolean("KEY_SHOW_WORD_OF_THE_DAY", checked).putLong("KEY_LAST_WORD_OF_THE_DAY_TIME", System.currentTimeMillis()).commit();
					} catch (Exception e) {
						Utils.show(e);
					}
				}
			});

			// Each slot box stores only its own enabled flag. The times live under separate keys.
			checkBoxWordOfTheDayNotification1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(final CompoundButton cButton, final boolean isChecked) {
					try {
						getSharedPreferences().edit().putBoolean("KEY_WORD_OF_THE_DAY_1_ENABLED", isChecked).commit();
					} catch (Exception e) {
						Utils.show(e);
					}
				}
			});
			checkBoxWordOfTheDayNotification2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(final CompoundButton cButton, final boolean isChecked) {
					try {
						getSharedPreferences().edit().putBoolean("KEY_WORD_OF_THE_DAY_2_ENABLED", isChecked).commit();
					} catch (Exception e) {
						Utils.show(e);
					}
				}
			});
			checkBoxWordOfTheDayNotification3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(final CompoundButton cButton, final boolean isChecked) {
					try {
						getSharedPreferences().edit().putBoolean("KEY_WORD_OF_THE_DAY_3_ENABLED", isChecked).commit();
					} catch (Exception e) {
						Utils.show(e);
					}
				}
			});
			checkBoxWordOfTheDayNotification4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(final CompoundButton cButton, final boolean isChecked) {
					try {
						getSharedPreferences().edit().putBoolean("KEY_WORD_OF_THE_DAY_4_ENABLED", isChecked).commit();
					} catch (Exception e) {
						Utils.show(e);
					}
				}
			});
			checkBoxWordOfTheDayNotification5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(final CompoundButton cButton, final boolean isChecked) {
					try {
						getSharedPreferences().edit().putBoolean("KEY_WORD_OF_THE_DAY_5_ENABLED", isChecked).commit();
					} catch (Exception e) {
						Utils.show(e);
					}
				}
			});

			ivCollapse = (ImageView) findViewById(R.id.iv_collapse);
			float density = dictionaryActivity.getResources().getDisplayMetrics().density;
			// ivCollapse previews the floating icon. Utils.setIconProperties reads the stored
			// opacity and size, together with the screen density, and applies them.
			Utils.setIconProperties(ivCollapse, getSharedPreferences(), density);

			sbFloatingIconOpacity = (SeekBar) findViewById(R.id.seekbar_floating_icon_opacity);
			sbFloatingIconOpacity.setMax(90);
			// The stored opacity is clamped to 10..100, and progress is that value minus 10. The
			// default 40 gives progress 30, and a stored 5 is raised to 10, giving progress 0.
			int floatingIconOpacity = Math.max(10, getSharedPreferences().getInt("KEY_FLOATING_ICON_OPACITY", 40));
			floatingIconOpacity = Math.min(100, floatingIconOpacity);
			sbFloatingIconOpacity.setProgress(floatingIconOpacity - 10);
			sbFloatingIconOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Only user drags are stored, as progress + 10, and the preview is refreshed
					// after each one.
					if (fromUser) {
						try {
							getSharedPreferences().edit().putInt("KEY_FLOATING_ICON_OPACITY", progress + 10).commit();
							float density = dictionaryActivity.getResources().getDisplayMetrics().density;
							Utils.setIconProperties(ivCollapse, getSharedPreferences(), density);
						} catch (Exception e) {
							Utils.show(e);
						}
					}
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});

			sbFloatingIconSize = (SeekBar) findViewById(R.id.seekbar_floating_icon_size);
			sbFloatingIconSize.setMax(150);
			// The stored size is clamped to 50..200, and progress is that value minus 50. The
			// default 100 gives progress 50.
			int floatingIconSize = Math.max(50, getSharedPreferences().getInt("KEY_FLOATING_ICON_SIZE", 100));
			floatingIconSize = Math.min(200, floatingIconSize);
			sbFloatingIconSize.setProgress(floatingIconSize - 50);
			sbFloatingIconSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (fromUser) {
						try {
							// Stores progress + 50, so the full range of 0 to 150 maps back to 50
							// to 200.
							getSharedPreferences().edit().putInt("KEY_FLOATING_ICON_SIZE", progress + 50).commit();
							float density = dictionaryActivity.getResources().getDisplayMetrics().density;
							Utils.setIconProperties(ivCollapse, getSharedPreferences(), density);
						} catch (Exception e) {
							Utils.show(e);
						}
					}
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});

			checkBoxAutoFocusOcr = (CheckBox) findViewById(R.id.check_box_auto_focus_ocr);
			checkBoxEnableOCR = (CheckBox) findViewById(R.id.check_box_enable_ocr);
			// OCR options are shown and wired only when the text recognizer is operational.
			// Otherwise the container is hidden and both boxes keep their layout state without
			// listeners.
			if (Utils.isTextRecognizerOperational(dictionaryActivity)) {
				findViewById(R.id.container_ocr_options).setVisibility(View.VISIBLE);
				checkBoxAutoFocusOcr.setChecked(getSharedPreferences().getBoolean("KEY_AUTO_FOCUS_OCR", true));
				checkBoxAutoFocusOcr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(final CompoundButton cButton, final boolean isChecked) {
						try {
							getSharedPreferences().edit().putBoolean("KEY_AUTO_FOCUS_OCR", isChecked).commit();
						} catch (Exception e) {
							Utils.show(e);
						}
					}
				});
				// The enable box starts from the host's isOCREnabled, not from a preference read.
				// The auto-focus box is visible only while OCR is enabled.
				checkBoxEnableOCR.setChecked(dictionaryActivity.isOCREnabled());
				checkBoxAutoFocusOcr.setVisibility(checkBoxEnableOCR.isChecked() ? View.VISIBLE : View.GONE);
				checkBoxEnableOCR.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(final CompoundButton cButton, final boolean isChecked) {
						try {
							// Writes the preference and updates the host, so the running app and
							// later starts agree.
							getSharedPreferences().edit().putBoolean("KEY_ENABLE_OCR", isChecked).commit();
							dictionaryActivity.setOCREnabled(isChecked);
							checkBoxAutoFocusOcr.setVisibility(checkBoxEnableOCR.isChecked() ? View.VISIBLE : View.GONE);
						} catch (Exception e) {
							Utils.show(e);
						}
					}
				});
			} else {
				findViewById(R.id.container_ocr_options).setVisibility(View.GONE);
			}

			checkBoxKeepScreenOn = (CheckBox) findViewById(R.id.check_box_keep_screen_on);
			checkBoxKeepScreenOn.setChecked(dictionaryActivity.isKeepScreenOn());
			checkBoxKeepScreenOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					try {
						// Stores the flag, records it in the host, then applies it at once through
						// keepScreenOn.
						getSharedPreferences().edit().putBoolean("KEY_KEEP_SCREEN_ON", isChecked).commit();
						dictionaryActivity.setKeepScreenOn(isChecked);
						dictionaryActivity.keepScreenOn(isChecked);
					} catch (Exception e) {
						Utils.show(e);
					}
				}
			});

			containerDefinationOptions = findViewById(R.id.container_defination_elements);
			// The definition options are always shown. The phonetic-symbol container below is
			// always hidden, and checkBoxShowPhoneticsSymbols is not assigned anywhere in this
			// class.
			containerDefinationOptions.setVisibility(View.VISIBLE);
			checkBoxShowDef = (CheckBox) findViewById(R.id.check_box_show_def);
			checkBoxShowDef.setChecked(getSharedPreferences().getBoolean("KEY_DEF_ON_OFF", true));
			checkBoxShowDef.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					try {
						getSharedPreferences().edit().putBoolean("KEY_DEF_ON_OFF", isChecked).commit();
						dictionaryActivity.setShowDef(isChecked);
					} catch (Exception e) {
						Utils.show(e);
					}
				}
			});

			containerExampleOptions = findViewById(R.id.container_example_elements);
			containerExampleOptions.setVisibility(View.VISIBLE);
			checkBoxShowExample = (CheckBox) findViewById(R.id.check_box_show_example);
			checkBoxShowExample.setChecked(getSharedPreferences().getBoolean("KEY_EXAMPLE_ON_OFF", true));
			checkBoxShowExample.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					try {
						getSharedPreferences().edit().putBoolean("KEY_EXAMPLE_ON_OFF", isChecked).commit();
						dictionaryActivity.setShowExample(isChecked);
					} catch (Exception e) {
						Utils.show(e);
					}
				}
			});

			containerPhoneticSymbolOptions = findViewById(R.id.container_phonetics_symbol_elements);
			containerPhoneticSymbolOptions.setVisibility(View.GONE);
			checkBoxShowAntonyms = (CheckBox) findViewById(R.id.check_box_show_antonyms);
			checkBoxShowAntonyms.setChecked(getSharedPreferences().getBoolean("KEY_ANTONYM_ON_OFF", true));
			checkBoxShowAntonyms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					try {
						getSharedPreferences().edit().putBoolean("KEY_ANTONYM_ON_OFF", isChecked).commit();
						dictionaryActivity.setShowAntonyms(isChecked);
					} catch (Exception e) {
						Utils.show(e);
					}
				}
			});

			checkBoxShowAddedWordsInSuggestion = (CheckBox) findViewById(R.id.check_box_show_added_word_in_word_suggestion);
			// With no stored value, the default is whatever isWordAdded returns on the host.
			checkBoxShowAddedWordsInSuggestion.setChecked(getSharedPreferences().getBoolean("KEY_SHOW_ADDED_WORDS_IN_SUGGESTION", dictionaryActivity.isWordAdded()));
			checkBoxShowAddedWordsInSuggestion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					try {
						getSharedPreferences().edit().putBoolean("KEY_SHOW_ADDED_WORDS_IN_SUGGESTION", isChecked).commit();
						dictionaryActivity.setShowAddedWordInWordSuggestion(isChecked);
					} catch (Exception e) {
						Utils.show(e);
					}
				}
			});

			checkBoxEnableLinks = (CheckBox) findViewById(R.id.check_box_enable_link);
			checkBoxEnableLinks.setChecked(getSharedPreferences().getBoolean("KEY_ENABLE_LINKS", true));
			checkBoxEnableLinks.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					try {
						getSharedPreferences().edit().putBoolean("KEY_ENABLE_LINKS", isChecked).commit();
						dictionaryActivity.setEnableLinks(isChecked);
					} catch (Exception e) {
						Utils.show(e);
					}
				}
			});

			String languageCode = dictionaryActivity.getLanguageCode();
			// The default-font option is offered only when the language code is one of those
			// listed. Otherwise its container is hidden and checkBoxUseDefaultFontForOtherLanguage
			// stays null.
			final boolean rightToLeft = languageCode.equals("ar") || languageCode.equals("ps") || languageCode.equals("fa") || languageCode.equals("he") || languageCode.equals("hy") || languageCode.equals("bn") || languageCode.equals("ta") || languageCode.equals("te") || languageCode.equals("kn") || languageCode.equals("ur") || languageCode.equals("ka") || languageCode.equals("th") || languageCode.equals("ne") || languageCode.equals("pa") || languageCode.equals("km") || languageCode.equals("lo") || languageCode.equals("mr") || languageCode.equals("hi") || languageCode.equals("gu") || languageCode.equals("my") || languageCode.equals("ml");
			if (rightToLeft) {
				findViewById(R.id.container_use_default_font_for_other).setVisibility(View.VISIBLE);
				checkBoxUseDefaultFontForOtherLanguage = (CheckBox) findViewById(R.id.check_box_use_default_font_for_other);
				checkBoxUseDefaultFontForOtherLanguage.setChecked(dictionaryActivity.isUseDefaultFontForOtherLanguage());
				checkBoxUseDefaultFontForOtherLanguage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						try {
							getSharedPreferences().edit().putBoolean("KEY_USE_DEFAULT_FONT_FOR_OTHER_LANGUAGE", isChecked).commit();
							// The change is only stored here. The user is then offered a restart
							// to apply it.
							showFontChangeRestartMessage();
						} catch (Exception e) {
							Utils.show(e);
						}
					}
				});
			} else {
				findViewById(R.id.container_use_default_font_for_other).setVisibility(View.GONE);
			}

			resetDatabase = (Button) findViewById(R.id.button_reset_database);
			resetDatabase.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showResetDatabaseMessage();
				}
			});
			// Restoring defaults clears every preference without confirmation and then restarts
			// the app.
			findViewById(R.id.button_restore_default).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getSharedPreferences().edit().clear().commit();
					dictionaryActivity.restartApp();
				}
			});

			buttonBackgroundImage = (Button) findViewById(R.id.button_background_image);
			buttonBackgroundImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setBackgroundImage();
				}
			});

			spinnerMaxNumHistory = (Spinner) findViewById(R.id.spinner_max_number_of_entry_in_history);
			spinnerTestOption = (Spinner) findViewById(R.id.number_of_question_in_test);
			spinnerMaxNumberOfWordsInSuggestion = (Spinner) findViewById(R.id.spinner_max_number_of_words_in_suggestion);
			spinnerFont = (Spinner) findViewById(R.id.spinner_font);
			spinnerBackground = (Spinner) findViewById(R.id.spinner_background);
			spinnerTTSEnglish = (Spinner) findViewById(R.id.spinner_tts_english);
			spinnerTTSOther = (Spinner) findViewById(R.id.spinner_tts_other);

			ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, NUMBER_OF_TEST_OPTIONS);
			int questionNum = getSharedPreferences().getInt("KEY_NUMBER_OF_QUESTIONS_IN_TEST", 20);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerTestOption.setAdapter(adapter);
			// With the default of 20 questions, 20 / 10 - 1 selects position 1.
			spinnerTestOption.setSelection(questionNum / 10 - 1);
			spinnerTestOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					try {
						// For example, position 4 stores (4 + 1) * 10 = 50 questions.
						getSharedPreferences().edit().putInt("KEY_NUMBER_OF_QUESTIONS_IN_TEST", (position + 1) * 10).commit();
					} catch (Exception e) {
						Utils.show(e);
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			int number = dictionaryActivity.getMaximimNumberOfHistoryEntries();
			int index = 0;
			try {
				// Linear search for the host's current limit. For example, a limit of 500 selects
				// index 3.
				for (int i = 0; i < MAX_NUMBER_OF_HISTORY_ENTRIES.length; i++) {
					if (Integer.parseInt(MAX_NUMBER_OF_HISTORY_ENTRIES[i]) == number) {
						index = i;
						break;
					}
				}
			} catch (Exception e) {
				Utils.show(e);
			}

			ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, MAX_NUMBER_OF_HISTORY_ENTRIES);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerMaxNumHistory.setAdapter(adapter2);
			spinnerMaxNumHistory.setSelection(index);
			spinnerMaxNumHistory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int p, long id) {
					try {
						// The limit is handed to the host; nothing is written to preferences here.
						int number = Integer.parseInt(MAX_NUMBER_OF_HISTORY_ENTRIES[p]);
						dictionaryActivity.setMaximimNumberOfHistoryEntries(number);
					} catch (Exception e) {
						Utils.show(e);
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			int maximumNumberOfSuggestion = getSharedPreferences().getInt("KEY_MAX_NUM_WORDS_IN_SUGGESTION", 5);
			// Utils converts the stored maximum, default 5, into a spinner position, and the
			// listener converts the position back. The two converters must stay inverse to each
			// other.
			spinnerMaxNumberOfWordsInSuggestion.setSelection(Utils.maximumNumberOfSuggestioValueToIndexConverter(maximumNumberOfSuggestion));
			spinnerMaxNumberOfWordsInSuggestion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int p, long id) {
					try {
						int maximumNumberOfSuggestio = Utils.maximumNumberOfSuggestioIndexToValueConverter(p);
						getSharedPreferences().edit().putInt("KEY_MAX_NUM_WORDS_IN_SUGGESTION", maximumNumberOfSuggestio).commit();
						dictionaryActivity.setNumberOfWordsInSuggestion(maximumNumberOfSuggestio);
					} catch (Exception e) {
						Utils.show(e);
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			// The list position is what gets stored, so this order must match the stored
			// KEY_APP_FONT index. The default 3 selects roboto_light.
			String[] fonts = new String[] { getString(R.string.century_gothic), getString(R.string.default_font), getString(R.string.roboto_con_light), getString(R.string.roboto_light), getString(R.string.roboto_regular) };
			ArrayAdapter fontAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, fonts);
			fontAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerFont.setAdapter(fontAdapter);
			int idx = getSharedPreferences().getInt("KEY_APP_FONT", 3);
			spinnerFont.setSelection(idx);
			spinnerFont.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int p, long id) {
					try {
						// The app restarts only when the selected index differs from the stored
						// one. A callback for the item that is already selected, such as the one
						// for the initial selection, does not write or restart.
						if (getSharedPreferences().getInt("KEY_APP_FONT", 3) != p) {
							getSharedPreferences().edit().putInt("KEY_APP_FONT", p).commit();
							dictionaryActivity.restartApp();
						}
					} catch (Exception e) {
						Utils.show(e);
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			// No item-selected listener is attached to this spinner. A background is applied by
			// clicking a drop-down row, which SpinAdapter.getDropDownView handles.
			ArrayAdapter adapterBackground = new SpinAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, DictionaryActivity.BACKGROUND_NAMES);
			adapterBackground.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerBackground.setAdapter(adapterBackground);
			spinnerBackground.setSelection(dictionaryActivity.getBackgroundIndex());

			english_font_label = (TextView) findViewById(R.id.english_font_label);
			english_font_label.setText(String.format(getString(R.string.message_font_size), "English"));
			other_font_label = (TextView) findViewById(R.id.other_font_label);
			other_font_label.setText(String.format(getString(R.string.message_font_size), getString(R.string.language_name)));

			// Sixteen labels cover the sixteen picker values from 5 to 20. A stored factor of 1.0
			// shows "100", and 1.25 becomes (int) 12.5 = 12, shown as "120".
			String[] values = new String[] { "50", "60", "70", "80", "90", "100", "110", "120", "130", "140", "150", "160", "170", "180", "190", "200" };
			englishFontSizePicker = (NumberPicker) findViewById(R.id.english_font_size);
			otherFontSizePicker = (NumberPicker) findViewById(R.id.other_font_size);
			englishFontSizePicker.setRange(5, 20, values);
			otherFontSizePicker.setRange(5, 20, values);
			englishFontSizePicker.setCurrent((int) (getSharedPreferences().getFloat("KEY_FONT_FACTOR_ENGLISH", 1) * 10));
			otherFontSizePicker.setCurrent((int) (getSharedPreferences().getFloat("KEY_FONT_FACTOR_BENGALI", 1) * 10));
			englishFontSizePicker.setOnChangeListener(new NumberPicker.OnChangedListener() {
				public void onChanged(NumberPicker picker, int oldVal, int newVal) {
					try {
						// For example, picker value 15 stores a factor of 1.5.
						getSharedPreferences().edit().putFloat("KEY_FONT_FACTOR_ENGLISH", newVal / 10f).commit();
					} catch (Exception e) {
						Utils.show(e);
					}
				}
			});
			otherFontSizePicker.setOnChangeListener(new NumberPicker.OnChangedListener() {
				public void onChanged(NumberPicker picker, int oldVal, int newVal) {
					try {
						getSharedPreferences().edit().putFloat("KEY_FONT_FACTOR_BENGALI", newVal / 10f).commit();
					} catch (Exception e) {
						Utils.show(e);
					}
				}
			});

			List<Locale> englishLocales = dictionaryActivity.getTtsUtils().getEnglishLocales();
			// The English voice picker appears only when TtsUtils reports more than one English
			// locale. Each item is the locale's display country, in the same order as the list, so
			// the spinner position is the locale index.
			if (englishLocales.size() > 1) {
				String[] items = new String[englishLocales.size()];
				for (int i = 0; i < englishLocales.size(); i++) {
					items[i] = englishLocales.get(i).getDisplayCountry();
				}
				ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, items);
				spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerTTSEnglish.setAdapter(spinnerArrayAdapter);
				spinnerTTSEnglish.setSelection(dictionaryActivity.getTtsUtils().getEnglishSelectedLocaleIndex());
				spinnerTTSEnglish.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view, int p, long id) {
						try {
							dictionaryActivity.getTtsUtils().setEnglishLocaleIndex(p);
						} catch (Exception e) {
							Utils.show(e);
						}
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
				findViewById(R.id.cont_27).setVisibility(View.VISIBLE);
			} else
				findViewById(R.id.cont_27).setVisibility(View.GONE);

			List<Locale> otherLocales = dictionaryActivity.getTtsUtils().getOtherLocales();
			// Same scheme for the other language's locales, inside container cont_28.
			if (otherLocales.size() > 1) {
				String[] items = new String[otherLocales.size()];
				for (int i = 0; i < otherLocales.size(); i++) {
					items[i] = otherLocales.get(i).getDisplayCountry();
				}
				ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, items);
				spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerTTSOther.setAdapter(spinnerArrayAdapter);
				spinnerTTSOther.setSelection(dictionaryActivity.getTtsUtils().getOtherSelectedLocaleIndex());
				spinnerTTSOther.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view, int p, long id) {
						try {
							dictionaryActivity.getTtsUtils().setOtherLocaleIndex(p);
						} catch (Exception e) {
							Utils.show(e);
						}
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
				findViewById(R.id.cont_28).setVisibility(View.VISIBLE);
			} else
				findViewById(R.id.cont_28).setVisibility(View.GONE);

			checkBoxUseSystemMediaVolumeAsTTSVolume = (CheckBox) findViewById(R.id.use_system_media_volume_as_tts_volume);
			containerTTSVolume = findViewById(R.id.container_tts_volume);
			// Using the system media volume, the default, hides the separate TTS volume slider.
			checkBoxUseSystemMediaVolumeAsTTSVolume.setChecked(getSharedPreferences().getBoolean("KEY_MEIDA_VOLUME_AS_TTS", true));
			containerTTSVolume.setVisibility(checkBoxUseSystemMediaVolumeAsTTSVolume.isChecked() ? View.GONE : View.VISIBLE);
			checkBoxUseSystemMediaVolumeAsTTSVolume.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton cButton, boolean isChecked) {
					try {
						getSharedPreferences().edit().putBoolean("KEY_MEIDA_VOLUME_AS_TTS", isChecked).commit();
						containerTTSVolume.setVisibility(isChecked ? View.GONE : View.VISIBLE);
					} catch (Exception e) {
						Utils.show(e);
					}
				}
			});

			sbTTSVolume = (SeekBar) findViewById(R.id.seekbar_tts_volume);
			sbTTSVolume.setMax(100);
			// The stored volume is clamped to 0..100 and used directly as progress. The default is
			// 50.
			int ttsVolume = Math.max(0, getSharedPreferences().getInt("KEY_TTS_VOLUME", 50));
			ttsVolume = Math.min(100, ttsVolume);
			sbTTSVolume.setProgress(ttsVolume);
			sbTTSVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (fromUser) {
						try {
							getSharedPreferences().edit().putInt("KEY_TTS_VOLUME", progress).commit();
						} catch (Exception e) {
							Utils.show(e);
						}
					}
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});

			// The secondary text colour is applied last because every widget has been bound by
			// now.
			checkBoxAutoSearchOnOff.setTextColor(dictionaryActivity.getSecondaryTextColor());
			checkBoxIconOnNotificationBarOnOff.setTextColor(dictionaryActivity.getSecondaryTextColor());
			checkBoxWordOfTheDayNotificationOnOff.setTextColor(dictionaryActivity.getSecondaryTextColor());
			checkBoxWordOfTheDayNotification1.setTextColor(dictionaryActivity.getSecondaryTextColor());
			checkBoxWordOfTheDayNotification2.setTextColor(dictionaryActivity.getSecondaryTextColor());
			checkBoxWordOfTheDayNotification3.setTextColor(dictionaryActivity.getSecondaryTextColor());
			checkBoxWordOfTheDayNotification4.setTextColor(dictionaryActivity.getSecondaryTextColor());
			checkBoxWordOfTheDayNotification5.setTextColor(dictionaryActivity.getSecondaryTextColor());
			checkBoxEnableOCR.setTextColor(dictionaryActivity.getSecondaryTextColor());
			checkBoxCopyScannerOnOff.setTextColor(dictionaryActivity.getSecondaryTextColor());
			radioButtonrOnlyWord.setTextColor(dictionaryActivity.getSecondaryTextColor());
			radioButtonrAnyText.setTextColor(dictionaryActivity.getSecondaryTextColor());
			// These check boxes are only looked up when their options are shown
			if (checkBoxBuiltinKeyboardOnOff != null)
				checkBoxBuiltinKeyboardOnOff.setTextColor(dictionaryActivity.getSecondaryTextColor());
			if (checkBoxAutoDetectLanguageOnOff != null)
				checkBoxAutoDetectLanguageOnOff.setTextColor(dictionaryActivity.getSecondaryTextColor());
			checkBoxShowAntonyms.setTextColor(dictionaryActivity.getSecondaryTextColor());
			checkBoxShowAddedWordsInSuggestion.setTextColor(dictionaryActivity.getSecondaryTextColor());
			// Null when the language code was not in the default-font list.
			if (checkBoxUseDefaultFontForOtherLanguage != null)
				checkBoxUseDefaultFontForOtherLanguage.setTextColor(dictionaryActivity.getSecondaryTextColor());
			checkBoxEnableLinks.setTextColor(dictionaryActivity.getSecondaryTextColor());
			checkBoxUseSystemMediaVolumeAsTTSVolume.setTextColor(dictionaryActivity.getSecondaryTextColor());
			other_font_label.setTextColor(dictionaryActivity.getSecondaryTextColor());
			english_font_label.setTextColor(dictionaryActivity.getSecondaryTextColor());
			((TextView) findViewById(R.id.tv_max_number_of_words_in_suggestion)).setTextColor(dictionaryActivity.getSecondaryTextColor());
			((TextView) findViewById(R.id.tv_font)).setTextColor(dictionaryActivity.getSecondaryTextColor());
			((TextView) findViewById(R.id.number_of_question_in_test_label)).setTextColor(dictionaryActivity.getSecondaryTextColor());
			((TextView) findViewById(R.id.max_number_of_entry_in_history)).setTextColor(dictionaryActivity.getSecondaryTextColor());
			((TextView) findViewById(R.id.background_label)).setTextColor(dictionaryActivity.getSecondaryTextColor());
			if (checkBoxShowExample != null)
				checkBoxShowExample.setTextColor(dictionaryActivity.getSecondaryTextColor());
			if (checkBoxShowDef != null)
				checkBoxShowDef.setTextColor(dictionaryActivity.getSecondaryTextColor());
			// checkBoxShowPhoneticsSymbols is never assigned in this class, so this null check
			// skips it.
			if (checkBoxShowPhoneticsSymbols != null)
				checkBoxShowPhoneticsSymbols.setTextColor(dictionaryActivity.getSecondaryTextColor());
		} catch (Exception e) {
			// Any exception from the setup above ends here, and the widgets after the failing step
			// stay unbound.
			Utils.show(e);
		}
	}

	/**
	 * Clears the showing flag set in the constructor before the superclass tears the view down.
	 */
	@Override
	public void onDestroy() {
		dictionaryActivity.setShowingSettings(false);
		super.onDestroy();
	}

	/**
	 * Shown after a background row is clicked in SpinAdapter, once setBackgroundIndex has already
	 * run. Yes restarts the app; No closes the dialog without restarting.
	 */
	public final void showRestartMessage() {
		Utils.showAlertMessage(dictionaryActivity, getString(R.string.message_theme_effect), getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dictionaryActivity.restartApp();
			}
		}, getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}

	/**
	 * Used after the default-font option changes. Yes restarts the app; No leaves the stored value
	 * to take effect later.
	 */
	public final void showFontChangeRestartMessage() {
		Utils.showAlertMessage(dictionaryActivity, getString(R.string.message_font_effect), getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dictionaryActivity.restartApp();
			}
		}, getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}

	/**
	 * Opens a full-window dialog offering camera, gallery or cancel. Below API 30 the fullscreen
	 * flags are set. The window fills its parent and has a transparent background, so the inflated
	 * layout is all that shows. Each button dismisses the dialog before starting its action.
	 */
	public final void setBackgroundImage() {
		try {
			final Dialog dialog = new Dialog(dictionaryActivity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
				dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
			final View view = LayoutInflater.from(dictionaryActivity).inflate(R.layout.image_input_options, null);
			dialog.setContentView(view);
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

			Button start_camera = (Button) dialog.findViewById(R.id.start_camera);
			start_camera.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					takePicture();
				}
			});

			Button open_gallery = (Button) dialog.findViewById(R.id.open_gallery);
			open_gallery.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					pickFromGallery();
				}
			});

			Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();
		} catch (Exception e) {
			Utils.show(e);
		}
	}

	/**
	 * Asks for confirmation and calls resetDatabase on the host only when Yes is chosen.
	 */
	public final void showResetDatabaseMessage() {
		Utils.showAlertMessage(dictionaryActivity, getString(R.string.message_reset_database), getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dictionaryActivity.resetDatabase();
			}
		}, getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Hides the soft keyboard each time the screen resumes.
			Utils.hideKeyboard(getActivity());
		} catch (Exception e) {
			Utils.show(e);
		}
	}

	/**
	 * Inserts a new MediaStore image entry to get a content Uri and passes it to the camera as
	 * EXTRA_OUTPUT. The Uri is kept in imageUri. The host launches the capture and routes the
	 * result to onIFCActivityResult.
	 */
	public final void takePicture() {
		try {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, "captured");
			values.put(MediaStore.Images.Media.DESCRIPTION, getString(R.string.capture_image));
			imageUri = dictionaryActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			dictionaryActivity.launchCameraActivityResult(intent, new ActivityResultListener() {
				@Override
				public void onActivityResult(int resultCode, Intent data) {
					try {
						Utils.show("onIFCActivityResult");
						onIFCActivityResult(resultCode, data);
					} catch (Exception e) {
						Utils.show(e);
					}
				}
			});
		} catch (Exception e) {
			Utils.show(e);
		}
	}

	public final void pickFromGallery() {
		try {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			dictionaryActivity.launchGeneralActivityResult(Intent.createChooser(intent, getString(R.string.choose_image)), new ActivityResultListener() {
				@Override
				public void onActivityResult(int resultCode, Intent data) {
					try {
						Utils.show("onIFGActivityResult");
						onIFGActivityResult(resultCode, data);
					} catch (Exception e) {
						Utils.show(e);
					}
				}
			});
		} catch (Exception e) {
			Utils.show(e);
		}
	}

	/**
	 * Only RESULT_OK is handled. The picked content is copied in 2048-byte chunks into temp.png
	 * under the database path, creating the parent folder if needed. The file is decoded scaled to
	 * the main container's width and height, set as the background, then deleted. Any failure is
	 * passed to Utils.show and also shown as a long toast with the exception text.
	 */
	public final void onIFGActivityResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			try {
				Uri selectedImageUri = data.getData();
				InputStream content = dictionaryActivity.getContentResolver().openInputStream(selectedImageUri);
				File file = dictionaryActivity.getDatabasePath("temp.png");
				File folder = file.getParentFile();
				if (!folder.exists())
					folder.mkdirs();
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buf = new byte[2048];
				int read = 0;
				while ((read = content.read(buf)) != -1)
					fos.write(buf, 0, read);
				fos.close();
				content.close();
				Bitmap bitmap = ImageUtils.decodeFile(file, dictionaryActivity.getMainContainerWidth(), dictionaryActivity.getMainContainerHeight());
				dictionaryActivity.setBackgroundImage(bitmap);
				file.delete();
			} catch (final Exception e) {
				try {
					Utils.show(e);
					Toast.makeText(dictionaryActivity.getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
				} catch (Exception ex) {
					Utils.show(ex);
				}
			}
		}
	}

	/**
	 * Only RESULT_OK is handled. A Uri in the result intent takes priority; otherwise the imageUri
	 * inserted by takePicture is used. The image is decoded at the main container's size and set
	 * as the background. Failures go only to Utils.show, with no toast.
	 */
	public final void onIFCActivityResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			try {
				File selectedImageFile;
				if (null != data && null != data.getData()) {
					selectedImageFile = ImageUtils.convertImageUriToFile(data.getData(), dictionaryActivity.getApplicationContext());
				} else {
					selectedImageFile = ImageUtils.convertImageUriToFile(imageUri, dictionaryActivity.getApplicationContext());
				}
				Bitmap bitmap = ImageUtils.decodeFile(selectedImageFile, dictionaryActivity.getMainContainerWidth(), dictionaryActivity.getMainContainerHeight());
				dictionaryActivity.setBackgroundImage(bitmap);
			} catch (final Exception e) {
				try {
					Utils.show(e);
				} catch (Exception ex) {
					Utils.show(ex);
				}
			}
		}
	}

	/**
	 * Re-reads the other-apps flag when that key changes. setChecked notifies only on a real state
	 * change, so a write made by the box's own listener, which already matches, does not run the
	 * listener again.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		super.onSharedPreferenceChanged(sharedPreferences, key);
		try {
			if ("KEY_SHOW_ICON_ON_OTHER_APPS".equals(key))
				checkBoxIconOnOtherApps.setChecked(getSharedPreferences().getBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", Constants.DEFAULT_SHOW_ICON_ON_OTHER_APPS));
		} catch (Exception e) {
			Utils.show(e);
		}
	}

	@Override
	public boolean onBackPressed() {
		// Sends the host back to its home view and returns true.
		dictionaryActivity.showHome();
		return true;
	}

	/**
	 * Adapter for the background spinner. A row's position indexes both
	 * DictionaryActivity.BACKGROUND_RESOURCES and BACKGROUND_NAMES, so the two arrays must have
	 * the same length and order.
	 */
	public class SpinAdapter<T> extends ArrayAdapter<T> {
		public LayoutInflater mInflater;

		public SpinAdapter(Context context, int resource, T[] objects) {
			super(context, resource, objects);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The collapsed spinner view keeps the standard row and gets the selected background
			// resource painted behind it.
			View row = super.getView(position, convertView, parent);
			try {
				row.setBackgroundResource(DictionaryActivity.BACKGROUND_RESOURCES[position]);
			} catch (Exception e) {
				Utils.show(e);
			}
			return row;
		}

		@Override
		public View getDropDownView(final int position, View convertView, ViewGroup parent) {
			try {
				final ViewHolder viewHolder;
				if (convertView == null) {
					// Falls back to the adapter's own context if the inflater field has been
					// cleared.
					if (mInflater == null) {
						mInflater = LayoutInflater.from(getContext());
					}
					convertView = mInflater.inflate(R.layout.color_spinner_content, null);
					viewHolder = new ViewHolder();
					viewHolder.containerTvName = convertView.findViewById(R.id.container_theme_name);
					viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_theme_name);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				viewHolder.containerTvName.setBackgroundResource(DictionaryActivity.BACKGROUND_RESOURCES[position]);
				viewHolder.tvName.setText(DictionaryActivity.BACKGROUND_NAMES[position]);
				viewHolder.tvName.setTextColor((position == 0 || position == 18 || position == 20) ? Color.WHITE : Color.BLACK);
				convertView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							// Applies the clicked background index, then offers a restart.
							// Exceptions here are swallowed without reporting.
							dictionaryActivity.setBackgroundIndex(position, false);
							showRestartMessage();
						} catch (Exception e) {
						}
					}
				});
			} catch (Exception e) {
				Utils.show(e);
			}
			return convertView;
		}

		/**
		 * Caches the row's container and name views so a recycled row skips findViewById.
		 */
		public class ViewHolder {
			public View containerTvName;
			public TextView tvName;
		}
	}
}
