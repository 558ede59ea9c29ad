/*
 * Robolectric tests for the word popup and the clipboard service: looking up shared or selected
 * text, toggling the study plan, copying, handing a word to the main screen, the clipboard scanner
 * that opens the popup, the notification, and the floating icon. Every test reads and writes the
 * same default preferences and clipboard that `PopupActivity` and
 * `FloatingViewAndClipboardService` use. Services are built by hand from the intent the app tried
 * to start, so each test clears the recorded starts before the call whose start it checks.
 * Preferences are committed before `startCommand` or `Utils.manageClipboardAndNotificationbar`
 * runs so that the service sees the new values.
 */
package com.galdavia.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.preference.PreferenceManager;

import com.zalnotor.utils.Utils;
import com.zalnotor.viewcontroller.WordDetailsViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {

	/**
	 * Field initialisers run once per test instance, so each test gets the application,
	 * preferences and clipboard of its own fresh Robolectric environment.
	 */
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
	ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
	/**
	 * The action the tests expect on the notification's tap intent, on a popup opened by the
	 * scanner, and on a tap of the floating icon.
	 */
	static final String CLIPBOARD_ACTION = "com.dictionary.ur.action.clipboard_popup";

	/** The popup once its database is open and the text looked up. */
	static PopupActivity popup(Intent intent) throws Exception {
		// `setup()` takes the activity through create, start and resume, and the wait then polls
		// until `word` is set; callers read `tvMeaning` right after this returns, so without the
		// wait their assertions would race the lookup.
		final PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
		TestSupport.waitFor(() -> popup.word != null);
		return popup;
	}

	/**
	 * The text goes under whichever extra the caller names: `EXTRA_TEXT` for `ACTION_SEND` and
	 * `EXTRA_PROCESS_TEXT` for selected text.
	 */
	static Intent send(String action, String extra, String text) {
		return new Intent(action).setType("text/plain").putExtra(extra, text);
	}

	static java.util.List<View> views(WindowManager windowManager) {
		// Goes through the window manager's shadow to list the views added to it, so a test can
		// tell whether the floating icon is attached.
		return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
	}

	void copy(String text) {
		// Sets the primary clip, which is what the running service reacts to; the label is left
		// empty.
		clipboard.setPrimaryClip(ClipData.newPlainText("", text));
	}

	@Test
	public void sharedWordsShowMeaningsStudyPlanCopyAndDetails() throws Exception {
		// The main screen is started first so that the intent from the popup's details button can
		// be delivered to it with `newIntent` further down.
		ActivityController<DictionaryActivity> main = TestSupport.startMain(TestSupport.launcherIntent());
		// The surrounding spaces and the full stop do not stop the lookup: the study plan checks
		// below use the bare word "house".
		final PopupActivity popup = popup(send(Intent.ACTION_SEND, Intent.EXTRA_TEXT, " house. "));
		assertEquals("huis, woning", popup.tvMeaning.getText().toString());
		// The scanner-disable button stays hidden when the popup comes from a share; compare the
		// scanner-opened popup in the next test, where it is clicked.
		assertEquals(View.GONE, popup.buttonDisableCopyScanner.getVisibility());

		final Button studyPlan = popup.addToStudyPlanButton;
		studyPlan.performClick();
		// The button text changes only once the database write is done, so the test waits for the
		// text before it asks the database.
		TestSupport.waitFor(() -> popup.getString(R.string.remove_from_study_plan).equals(studyPlan.getText().toString()));
		assertTrue(popup.databaseAccessor.isInStudyPlan("house"));
		studyPlan.performClick();
		TestSupport.waitFor(() -> popup.getString(R.string.add_to_study_plan).equals(studyPlan.getText().toString()));
		assertFalse(popup.databaseAccessor.isInStudyPlan("house"));

		popup.buttonCopy.performClick();
		// The copied text is the word, " : " and then the meaning shown in the popup.
		assertEquals("house : huis, woning", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// Earlier starts are cleared so that the next started activity is the one sent by the
		// details button.
		shadowOf(app).clearNextStartedActivities();
		popup.findViewById(R.id.button_details).performClick();
		assertTrue(popup.isFinishing());
		// The popup finishes itself, and its intent reaches the running main screen as a new
		// intent; tab 0 then shows a `WordDetailsViewController` whose `details[1]` is the word.
		main.newIntent(shadowOf(popup).getNextStartedActivity());
		TestSupport.idle();
		assertEquals("house", ((WordDetailsViewController) TestSupport.top(main.get(), 0)).details[1]);

		// selected Afrikaans text; editing the word looks it up again
		PopupActivity other = popup(send(Intent.ACTION_PROCESS_TEXT, Intent.EXTRA_PROCESS_TEXT, "hond"));
		assertEquals("dog", other.tvMeaning.getText().toString());
		// There is no wait after `setText`, so editing the word must run the new lookup before
		// `setText` returns.
		other.etWord.setText("cat");
		assertEquals("kat", other.tvMeaning.getText().toString());
		other.buttonCopy.performClick();
		assertEquals("cat : kat", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		PopupActivity unknown = popup(send(Intent.ACTION_SEND, Intent.EXTRA_TEXT, "qwxz"));
		// A word that is not found leaves the meaning empty and disables adding it to the study
		// plan.
		assertEquals("", unknown.tvMeaning.getText().toString());
		assertFalse(unknown.addToStudyPlanButton.isEnabled());
	}

	@Test
	public void copyInAnotherAppOpensPopupAndIconsFollowSettings() throws Exception {
		// The floating icon is turned off first, so the service started below runs with only the
		// clipboard scanner and the notification.
		preferences.edit().putBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", false).commit();
		ActivityController<DictionaryActivity> main = TestSupport.startMain(TestSupport.launcherIntent());
		ShadowSettings.setCanDrawOverlays(true);
		shadowOf(app).clearStartedServices();
		// Recorded service starts are cleared first, so `getNextStartedService` returns exactly
		// the start made by this call, which is then fed to a hand-built service (flags 0, start
		// id 1).
		Utils.manageClipboardAndNotificationbar(app);
		Intent start = shadowOf(app).getNextStartedService();
		ServiceController<FloatingViewAndClipboardService> service = Robolectric.buildService(FloatingViewAndClipboardService.class, start).create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's pending intent is unwrapped through its shadow to read the intent it
		// would send on a tap.
		Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(CLIPBOARD_ACTION, tap.getAction());

		copy("dog");
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(CLIPBOARD_ACTION, opened.getAction());
		PopupActivity popup = popup(opened);
		assertEquals("hond", popup.tvMeaning.getText().toString());
		// Clears the scanner's start so that the null check below sees only what the popup's own
		// copy causes.
		shadowOf(app).clearNextStartedActivities();
		// the popup's own copy is not scanned
		popup.buttonCopy.performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
		// disable copy scanning (shown as the scanner opened it)
		popup.buttonDisableCopyScanner.performClick();
		// Confirms the dialog that the disable button opens; the preference is read only after
		// `idle` has run the posted work.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertFalse(preferences.getBoolean("ENABLE_COPY_SCANNER", true));
		// A second start command makes the running service read the preferences again; after it, a
		// copy starts nothing.
		service.startCommand(0, 2);
		copy("cat");
		assertNull(shadowOf(app).getNextStartedActivity());

		preferences.edit().putBoolean("SHOW_ICON_ON_NOTIF_BAR", false).commit();
		Utils.manageClipboardAndNotificationbar(app);
		// With the notification bar off as well, the same call now stops the service instead of
		// starting it; `destroy` is then needed for its notification to go away.
		assertEquals(FloatingViewAndClipboardService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

		// floating icon on: the main screen starts the service when it goes to the background
		preferences.edit().putBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", true).putInt("KEY_FLOATING_ICON_OPACITY", 60).commit();
		// Pausing the main screen with the icon setting on is what starts the service, here built
		// from that recorded start.
		main.pause();
		service = Robolectric.buildService(FloatingViewAndClipboardService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		WindowManager windowManager = (WindowManager) service.get().getSystemService(Context.WINDOW_SERVICE);
		View icon = service.get().floatingView;
		assertTrue(views(windowManager).contains(icon));
		// Stored opacity 60 becomes alpha 0.6 on the icon view.
		assertEquals(0.6f, icon.getAlpha(), 0.01);
		icon.performClick();
		assertEquals(CLIPBOARD_ACTION, shadowOf(app).getNextStartedActivity().getAction());
		preferences.edit().putBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", false).commit();
		// With the icon setting off again, another start command removes the icon view from the
		// window manager.
		service.startCommand(0, 2);
		assertFalse(views(windowManager).contains(icon));
	}

	@Test
	public void scannerRules() throws Exception {
		// Built with no intent, with the default preferences: scanner on, one word only and the
		// popup on copy.
		ServiceController<FloatingViewAndClipboardService> service = Robolectric.buildService(FloatingViewAndClipboardService.class).create().startCommand(0, 1);
		// one word only (default): more words are ignored; with any text they open the popup
		copy("big house");
		assertNull(shadowOf(app).getNextStartedActivity());
		preferences.edit().putBoolean("COPY_SCAN_ONLY_ON_WORD", false).commit();
		copy("big house");
		assertEquals(PopupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// without the popup the main screen searches the copied text
		preferences.edit().putBoolean("SHOW_MEANING_AS_POPUP_ON_COPY", false).commit();
		copy("cat");
		assertEquals(DictionaryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// no overlay permission, no icon; with it the activities, not the settings, run the service
		assertNull(service.get().floatingView);
		// The permission is granted only after the service was created, which is why
		// `floatingView` was still null.
		ShadowSettings.setCanDrawOverlays(true);
		Utils.manageClipboardAndNotificationbar(app);
		assertNull(shadowOf(app).getNextStartedService());
	}
}
