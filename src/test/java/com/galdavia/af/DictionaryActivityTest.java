/*
 * Robolectric tests that start DictionaryActivity from a launcher intent and check the layout it
 * builds, the notification permission loop and first-run dialog of a fresh install, the rating
 * prompt and themed background of a later start, the order in which back is handled, and where
 * each drawer and options menu item leads. All tests read and write the default SharedPreferences
 * through the preferences field. A test that must not meet the first-run dialog stores that
 * dialog's saved id before it starts the activity. Most tests start through TestSupport.startMain;
 * only the first two build the activity themselves.
 */
package com.galdavia.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ViewAnimator;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DictionaryActivityTest {

	/**
	 * JUnit makes a new test class instance for each test method, so this field is looked up again
	 * before every test.
	 */
	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Test
	public void launcherIntentGetsThroughOnCreate() {
		// setup() runs create, start, post-create, resume and visible, so the views and the
		// support action bar exist before the assertions.
		DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class, TestSupport.launcherIntent()).setup().get();
		assertTrue(activity.getApplication() instanceof DictionaryApp);
		assertNotNull(activity.getSupportActionBar());
		assertTrue(activity.findViewById(R.id.toolbar) instanceof Toolbar);
		assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
		NavigationView navigationView = activity.findViewById(R.id.nav_view);
		assertEquals(1, navigationView.getHeaderCount());
		assertNotNull(navigationView.getMenu().findItem(R.id.nav_backup_in_google_drive));
	}

	@Test
	public void freshStartAsksPermissionTwiceThenShowsTabsAndFirstRunDialog() throws Exception {
		// The activity is built directly rather than through TestSupport.startMain, so the
		// permission requests stay open for this test to answer.
		final DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class, TestSupport.launcherIntent()).setup().get();
		// notifications are refused twice: each denial brings the request once more, then the start goes on
		ShadowActivity.PermissionsRequest previous = null;
		for (int i = 0; i < 2; i++) {
			// Runs the queued main-looper work, which is where the activity makes its next
			// request.
			TestSupport.idle();
			ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			// Each pass needs a new request object carrying the expected request code, and
			// isExitingOk still false shows the start has not yet finished.
			assertTrue(request != previous && request.requestCode == 10002 && !activity.isExitingOk);
			// Without clearing this flag the framework would treat the next requestPermissions
			// call as a duplicate of the first.
			ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false); // the system's answer ends the request
			// -1 is PackageManager.PERMISSION_DENIED, the same answer a user refusal gives.
			activity.onRequestPermissionsResult(10002, request.requestedPermissions, new int[]{-1});
			previous = request;
		}
		// After the second refusal the start goes on by itself, so the test polls for its end
		// rather than asserting at once.
		TestSupport.waitFor(() -> activity.isExitingOk);
		// The main flipper has moved to its second child, and the tab area holds six tabs (indices
		// 0 to 5 are used by the other tests).
		assertEquals(1, ((ViewAnimator) activity.findViewById(R.id.main_view_flipper)).getDisplayedChild());
		assertEquals(6, ((ViewAnimator) activity.findViewById(R.id.tab_content)).getChildCount());
		assertEquals(getString(R.string.home), String.valueOf(activity.getSupportActionBar().getTitle()));

		// first-run dialog: OK without a yes/no choice asks for one; then the choices are saved
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// No radio button is chosen yet, so OK only shows a toast and leaves the dialog open.
		dialog.findViewById(R.id.button_positive).performClick();
		assertEquals(getString(R.string.please_choose_yes_no), ShadowToast.getTextOfLatestToast());
		// no notification icon (not granted) and no floating icon: the copy scanner is turned off on Yes
		dialog.findViewById(R.id.rb_no).performClick();
		dialog.findViewById(R.id.button_positive).performClick();
		// With No chosen and neither icon possible, OK leads to a warning that copy-to-search will
		// not work; its positive button accepts that.
		assertEquals(getString(R.string.copy_to_search_will_not_work), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle(); // dialog button clicks arrive through the main looper
		assertFalse(dialog.isShowing());
		// The saved values: copy scanner off, the dialog's id stored as 5, and both the icon and
		// word-of-the-day options off. Default arguments opposite to the expected values make a
		// missing key fail the check.
		assertFalse(preferences.getBoolean("ENABLE_COPY_SCANNER", true));
		assertEquals(5, preferences.getInt("KEY_LAST_SHOWN_POPUP_MESSAGE_ID", 0));
		assertFalse(preferences.getBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", true));
		assertFalse(preferences.getBoolean("KEY_SHOW_WORD_OF_THE_DAY", true));

		// a later start skips the dialog
		ShadowDialog.reset();
		TestSupport.startMain(TestSupport.launcherIntent());
		// A start may show no dialog at all (null) or a dialog already closed; both count as
		// skipped.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void twentiethStartPromptsRatingAndBackgroundGivesItsTheme() throws Exception {
		// The counter is stored as 19 and the first-run id as 5, so the start that follows shows
		// the rating request and not the first-run dialog.
		preferences.edit().putInt("KEY_APP_START_COUNTER", 19).putInt("KEY_LAST_SHOWN_POPUP_MESSAGE_ID", 5)
				.putInt("KEY_BACKGROUND_INDEX_20", 0).commit();
		DictionaryActivity activity = TestSupport.startMain(TestSupport.launcherIntent()).get();
		assertEquals(getString(R.string.rating_request), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Background index 0 gives theme style 1 and white as the main text colour.
		assertEquals(1, activity.getThemeStyle());
		assertEquals(Color.WHITE, activity.getMainTextColor());
	}

	@Test
	public void backShowsAdNoticeOnceThenClosesDrawerThenGoesHomeThenExits() throws Exception {
		// Counter 1 and the first-run id preset; on this start the first back press brings the ad
		// notice.
		preferences.edit().putInt("KEY_APP_START_COUNTER", 1).putInt("KEY_LAST_SHOWN_POPUP_MESSAGE_ID", 5).commit();
		DictionaryActivity activity = TestSupport.startMain(TestSupport.launcherIntent()).get();
		DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
		// Opened without animation so the drawer is open at once, with no frames needed.
		drawer.openDrawer(GravityCompat.START, false);
		TestSupport.idle();
		// Back goes through onKeyDown; this first press only shows the notice, leaving the drawer
		// open.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(getString(R.string.ad_confession), shadowOf(notice).getMessage());
		// its OK goes on with back: the open drawer closes
		final int[] drawerState = {DrawerLayout.STATE_IDLE};
		drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {
				drawerState[0] = newState;
			}
		});
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		// STATE_SETTLING proves the notice's OK carried on with back and started closing the
		// drawer.
		assertEquals(DrawerLayout.STATE_SETTLING, drawerState[0]);
		drawer.closeDrawer(GravityCompat.START, false); // no frames are drawn here to end the closing animation
		// Closing the drawer used up that back press without ending the activity.
		assertFalse(activity.isFinishing());

		// finish() does not end the activity from tab 2: it returns to the home tab first, and
		// only a second finish() at home ends it.
		activity.onTabTapped(2);
		activity.finish();
		assertEquals(0, activity.getCurrentTab());
		assertFalse(activity.isFinishing());
		activity.finish();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void drawerAndMenuItems() throws Exception {
		preferences.edit().putInt("KEY_LAST_SHOWN_POPUP_MESSAGE_ID", 5).commit();
		DictionaryActivity activity = TestSupport.startMain(TestSupport.launcherIntent()).get();
		NavigationView navigationView = activity.findViewById(R.id.nav_view);
		ShadowActivity shadow = shadowOf(activity);
		while (shadow.getNextStartedActivity() != null) ; // the start's own (text-to-speech check)

		// All intents of the start were drained above, so every later getNextStartedActivity
		// returns only what the item just tapped launched. Favourites selects tab 1, add-or-edit
		// tab 5, and the history menu item tab 2.
		navigationView.getMenu().performIdentifierAction(R.id.nav_favorite, 0);
		assertEquals(1, activity.getCurrentTab());
		navigationView.getMenu().performIdentifierAction(R.id.nav_add_or_edit_words, 0);
		assertEquals(5, activity.getCurrentTab());
		shadow.clickMenuItem(R.id.mi_history);
		assertEquals(2, activity.getCurrentTab());

		navigationView.getMenu().performIdentifierAction(R.id.nav_about, 0);
		// The about dialog is a custom layout with its own positive button, not an AlertDialog.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.button_positive));
		navigationView.getMenu().performIdentifierAction(R.id.nav_copyright, 0);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("ACME-LABS"));
		navigationView.getMenu().performIdentifierAction(R.id.nav_disclaimer, 0);
		assertEquals(getString(R.string.disclaimer_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// The email item first shows a dialog; its OK starts a chooser whose EXTRA_INTENT is the
		// mail, addressed to the first configured address and with a body that mentions "API".
		navigationView.getMenu().performIdentifierAction(R.id.nav_email_me, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(getString(R.string.email_address_1), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("API"));

		// Share starts a chooser straight away, with no dialog; the text it shares holds the app's
		// package name.
		shadow.clickMenuItem(R.id.mi_share);
		Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.galdavia.af"));
		// Rate asks first; its OK opens the store page for this package.
		shadow.clickMenuItem(R.id.mi_rate);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals("market://details?id=com.galdavia.af", shadow.getNextStartedActivity().getDataString());
		// The FAQ opens WebViewActivity with a local asset page passed in the "URL" extra.
		shadow.clickMenuItem(R.id.mi_faq);
		Intent faq = shadow.getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), faq.getComponent().getClassName());
		assertEquals("file:///android_asset/faq/af.htm", faq.getStringExtra("URL"));

		// TTS settings and app details are started as plain settings actions.
		navigationView.getMenu().performIdentifierAction(R.id.nav_tts_settings, 0);
		assertEquals("com.android.settings.TTS_SETTINGS", shadow.getNextStartedActivity().getAction());
		navigationView.getMenu().performIdentifierAction(R.id.nav_details_settings, 0);
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadow.getNextStartedActivity().getAction());
		// this device's maker has no autostart manager, so the item is hidden
		assertFalse(navigationView.getMenu().findItem(R.id.nav_autostart_settings).isVisible());
	}

	/**
	 * Package-private and static so the other test classes can resolve string resources the same
	 * way.
	 */
	static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
