/*
 * Static helpers used across the app: one log tag, builders for alert, volume, full-screen and
 * transparent dialogs, and checks on permissions, network, running services and device support.
 * Several read the SharedPreferences passed in to decide what happens, such as whether the
 * clipboard service runs, how many suggestions to offer and which ad type a start shows. Text
 * helpers prepare clipboard and dictionary text for lookup and tappable display. Most platform
 * calls catch Exception and log it with show, so a failure leaves the action undone instead of
 * reaching the caller.
 */
package com.zalnotor.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.galdavia.af.FloatingViewAndClipboardService;
import com.galdavia.af.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.vision.text.TextRecognizer;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipInputStream;

public class Utils {

	public static final String TAG = "Dictionary";
	/** Values of the "words in suggestion" spinner, in the order of its entries array. */
	public static final int[] MAX_NUMBER_OF_SUGGESTIONS = new int[]{3, 5, 7, 10, 15, 20};

	public static void show(String message) {
		// String.valueOf logs a null message as the text null.
		Log.d(TAG, String.valueOf(message));
	}

	public static void show(Exception e) {
		Log.e(TAG, getException(e));
	}

	public static String getException(Exception e) {
		StringWriter writer = new StringWriter();
		// A null exception yields an empty string.
		if (e != null) e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	public static void showAlertMessage(Context context, String message) {
		// The OK button has no listener, so pressing it only closes the dialog.
		showAlertMessage(context, message, context.getString(R.string.ok), null, null, null, null, null);
	}

	public static void showAlertMessage(Context context, String message, String button1, DialogInterface.OnClickListener listener1) {
		showAlertMessage(context, message, button1, listener1, null, null, null, null);
	}

	public static void showAlertMessage(Context context, String message, String button1, DialogInterface.OnClickListener listener1,
			String button2, DialogInterface.OnClickListener listener2) {
		showAlertMessage(context, message, button1, listener1, button2, listener2, null, null);
	}

	public static void showAlertMessage(Context context, String message, String button1, DialogInterface.OnClickListener listener1,
			String button2, DialogInterface.OnClickListener listener2, String button3, DialogInterface.OnClickListener listener3) {
		try {
			// Not cancelable: back or an outside tap leave it open, so one of the buttons must end
			// it. The second and third buttons appear only when their text is non-null. A failure
			// to show is only logged.
			AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
					.setPositiveButton(button1, listener1);
			if (button2 != null) builder.setNegativeButton(button2, listener2);
			if (button3 != null) builder.setNeutralButton(button3, listener3);
			builder.show();
		} catch (Exception e) {
			show(e);
		}
	}

	public static int getCColor(Context context, int colorRes) {
		return ContextCompat.getColor(context, colorRes);
	}

	public static ColorStateList getColorStateList(Context context, int res) {
		return ContextCompat.getColorStateList(context, res);
	}

	public static Drawable getDDrawable(Context context, int drawableRes) {
		return ContextCompat.getDrawable(context, drawableRes);
	}

	public static void showToast(Context context, String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}

	public static boolean shouldStartOverlayPermissionActivity(Context context) {
		// Before API 23 drawing over other apps needs no runtime grant, so the settings screen is
		// never needed there.
		return Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context);
	}

	/**
	 * Starts the clipboard and notification-bar service when the copy scanner or the
	 * notification-bar icon is on, and stops it when both are off. While the floating icon is
	 * on (with overlay permission) the activities run it, only while they are in the background,
	 * so it is stopped here (the callers are in the foreground).
	 */
	public static void manageClipboardAndNotificationbar(Context context) {
		try {
			SharedPreferences preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
			// Worked cases with the defaults: copy scanner on and floating icon off gives true.
			// Floating icon on with overlay granted gives false whatever the other two say.
			// Floating icon on without the grant leaves it to the first two preferences.
			boolean needed = (preferences.getBoolean("ENABLE_COPY_SCANNER", true)
					|| (preferences.getBoolean("SHOW_ICON_ON_NOTIF_BAR", true) && isNotificationGranted(context)))
					&& !(isFloatingIconEnabled(preferences) && !shouldStartOverlayPermissionActivity(context));
			Intent intent = new Intent(context, FloatingViewAndClipboardService.class);
			// Starting a service that is already running does not create a second instance, so
			// repeated calls still leave one.
			if (needed)
				context.startService(intent);
			else
				context.stopService(intent);
		} catch (Exception e) {
			show(e);
		}
	}

	public static boolean isPurchased(SharedPreferences preferences) {
		// The flag is stored under the key held in Constants.INAPP_PRODUCT_ID_ENCODED; when absent
		// the app counts as not purchased.
		return preferences.getBoolean(Constants.INAPP_PRODUCT_ID_ENCODED, false);
	}

	public static boolean isNotificationGranted(Context context) {
		// Both the app's notification switch and, from API 33, the POST_NOTIFICATIONS runtime
		// permission must allow it; older versions have no such permission.
		return NotificationManagerCompat.from(context).areNotificationsEnabled()
				&& (Build.VERSION.SDK_INT < 33 || !isPermissionNotGranted(context, "android.permission.POST_NOTIFICATIONS"));
	}

	public static boolean isPermissionNotGranted(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
	}

	public static void hideKeyboard(Activity activity) {
		try {
			View view = activity.getCurrentFocus();
			// With no focused view the decor view still carries the window token needed to hide
			// the keyboard.
			if (view == null) view = activity.getWindow().getDecorView();
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Exception e) {
			show(e);
		}
	}

	public static void hideAd(LinearLayout adContainer) {
		adContainer.removeAllViews();
		adContainer.setVisibility(View.GONE);
	}

	@SuppressWarnings("deprecation")
	public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// From API 26 this list holds only the caller's own services, so only this app's services
		// can match; matching compares full class names.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName()))
				return true;
		}
		return false;
	}

	public static void setTintColor(CompoundButton button, int color) {
		CompoundButtonCompat.setButtonTintList(button, ColorStateList.valueOf(color));
	}

	@SuppressWarnings("deprecation")
	public static boolean isDeviceOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// No active network gives null and so false.
		return networkInfo != null && networkInfo.isConnected();
	}

	/** Preview of the floating icon: KEY_FLOATING_ICON_SIZE percent of 48 dp, KEY_FLOATING_ICON_OPACITY percent alpha. */
	public static void setIconProperties(ImageView imageView, SharedPreferences preferences, float density) {
		// Worked: density 2.75 and size 80 give 48 x 2.75 x 80 / 100 = 105.6, cast to 105 px for
		// both sides. The default opacity 40 gives alpha 0.4. The view must already have layout
		// params.
		int size = (int) (48 * density * preferences.getInt("KEY_FLOATING_ICON_SIZE", 100) / 100f);
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = size;
		params.height = size;
		imageView.setLayoutParams(params);
		imageView.setAlpha(preferences.getInt("KEY_FLOATING_ICON_OPACITY", 40) / 100f);
	}

	/**
	 * Line breaks and tabs become spaces and the text is trimmed. With trimPunctuation the
	 * characters before the first and after the last letter are removed too.
	 */
	public static String getModifiedText(String text, boolean trimPunctuation) {
		// Worked: "(3) cats." followed by a line break becomes "(3) cats."; with trimPunctuation
		// it becomes "cats". Digits at the ends go too, since \p{L} matches only letters (of any
		// script), while inner punctuation stays.
		String modifiedText = text.replaceAll("[\\r\\n\\t]+", " ").trim();
		if (trimPunctuation)
			modifiedText = modifiedText.replaceAll("^[^\\p{L}]+|[^\\p{L}]+$", "");
		return modifiedText;
	}

	public static ActivityResultLauncher<Intent> getActivityResultLauncher(ComponentActivity activity, ActivityResultCallback<ActivityResult> callback) {
		// androidx requires registering before the activity reaches STARTED, so this belongs in
		// the activity's creation.
		return activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), callback);
	}

	public static boolean isTextRecognizerOperational(Context context) {
		// The recognizer exists only for the check and is released at once.
		TextRecognizer textRecognizer = new TextRecognizer.Builder(context).build();
		boolean operational = textRecognizer.isOperational();
		textRecognizer.release();
		return operational;
	}

	public static String initCap(String text) {
		if (TextUtils.isEmpty(text)) return text;
		// Only the first character is uppercased, in the default locale; the rest is left as is,
		// so "word list" becomes "Word list".
		return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
	}

	public static View getView(Context context, int layoutRes) {
		// No parent is passed, so the layout parameters on the XML root are dropped.
		return LayoutInflater.from(context).inflate(layoutRes, null);
	}

	public static int getIntValue(String value) {
		// null maps to 0; any other non-numeric text throws NumberFormatException.
		return value == null ? 0 : Integer.parseInt(value);
	}

	/**
	 * The clipboard text, trimmed, or null when there is none. With COPY_SCAN_ONLY_ON_WORD on,
	 * a text of more than one word gives null as well.
	 */
	public static String getClipboardText(Context context, SharedPreferences preferences) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboard.getPrimaryClip();
		// An empty clipboard, or a first item without text such as a bare Uri, gives null.
		if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null)
			return null;
		String text = getModifiedText(clip.getItemAt(0).getText().toString(), true);
		// Worked: "  Hello!" plus a line break gives "Hello". "good morning" gives null while
		// COPY_SCAN_ONLY_ON_WORD is on, its default, because of the space.
		if (text.length() == 0 || (preferences.getBoolean("COPY_SCAN_ONLY_ON_WORD", true) && text.contains(" ")))
			return null;
		return text;
	}

	/** Checks every 15 minutes whether a word-of-the-day time has come (WordOfTheDayWorker); kept when already scheduled. */
	public static void startWorkManager(Context context, SharedPreferences preferences) {
		try {
			// KEEP leaves an existing schedule and its timing alone, so repeated calls do not
			// restart the period. Fifteen minutes is the shortest period WorkManager allows.
			androidx.work.WorkManager.getInstance(context).enqueueUniquePeriodicWork("WORD_OF_THE_DAY", androidx.work.ExistingPeriodicWorkPolicy.KEEP,
					new androidx.work.PeriodicWorkRequest.Builder(WordOfTheDayWorker.class, 15, java.util.concurrent.TimeUnit.MINUTES).build());
		} catch (Exception e) {
			show(e);
		}
	}

	/**
	 * A media volume bar: OK sets the media volume, keeps its percentage under key (speak() then
	 * speaks at once at that percentage) and speaks the text on the media stream.
	 */
	public static void showTTSVolumePopup(ComponentActivity activity, final SharedPreferences preferences, final AudioManager audioManager,
			final TextToSpeech textToSpeech, final String key, final String text, int percentV, final int maxV) {
		try {
			final SeekBar seekBar = new SeekBar(activity);
			seekBar.setMax(maxV);
			seekBar.setPadding(60, 40, 60, 40);
			// The bar runs from 0 to maxV and starts at the current media volume.
			seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			new AlertDialog.Builder(activity).setTitle(R.string.tts_volume).setMessage(activity.getString(R.string.tts_volume_message, percentV))
					.setView(seekBar).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), 0);
								// Stored as a percentage with integer division: progress 9 of maxV
								// 15 gives 60. commit writes synchronously.
								preferences.edit().putInt(key, seekBar.getProgress() * 100 / maxV).commit();
								Bundle bundle = new Bundle();
								// Speech goes to the music stream whose volume was just set, and
								// QUEUE_FLUSH drops anything still queued.
								bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);
								textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, bundle, null);
							} catch (Exception e) {
								show(e);
							}
						}
					}).show();
		} catch (Exception e) {
			show(e);
		}
	}

	public static void populateNativeAdView(NativeAd nativeAd, NativeAdView nativeAdView) {
		// The layout must contain ad_headline and ad_call_to_action; only those two assets are
		// filled and registered before the ad is bound to the view.
		TextView headline = nativeAdView.findViewById(R.id.ad_headline);
		TextView callToAction = nativeAdView.findViewById(R.id.ad_call_to_action);
		headline.setText(nativeAd.getHeadline());
		callToAction.setText(nativeAd.getCallToAction());
		nativeAdView.setHeadlineView(headline);
		nativeAdView.setCallToActionView(callToAction);
		nativeAdView.setNativeAd(nativeAd);
	}

	public static void openAppDetaisSettings(Activity activity) {
		try {
			// A package: Uri names this app, so the system opens its own details page.
			activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName())));
		} catch (Exception e) {
			show(e);
		}
	}

	public static int maximumNumberOfSuggestioValueToIndexConverter(int value) {
		// Maps a stored count to its spinner position, so 10 gives 3. A value not in the table
		// falls back to position 1, which is 5.
		for (int i = 0; i < MAX_NUMBER_OF_SUGGESTIONS.length; i++)
			if (MAX_NUMBER_OF_SUGGESTIONS[i] == value) return i;
		return 1;
	}

	public static int maximumNumberOfSuggestioIndexToValueConverter(int index) {
		// The inverse mapping; an index outside 0..5 throws ArrayIndexOutOfBoundsException.
		return MAX_NUMBER_OF_SUGGESTIONS[index];
	}

	public static boolean isLanguageSupportedByDevice(String languageCode) {
		// Only the language part is compared, so "af" matches an af locale of any region, and a
		// code that includes a region never matches.
		for (Locale locale : Locale.getAvailableLocales())
			if (languageCode.equals(locale.getLanguage())) return true;
		return false;
	}

	public static boolean isFloatingIconEnabled(SharedPreferences preferences) {
		return preferences.getBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", Constants.DEFAULT_SHOW_ICON_ON_OTHER_APPS);
	}

	public static Dialog getFullscreenDialog(Context context, View view) {
		// Not cancelable, so back does not close it; the caller must dismiss it.
		Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		return dialog;
	}

	public static Dialog getTransparentDialog(Context context, View view) {
		Dialog dialog = new Dialog(context);
		// The title feature must be dropped before setContentView. The transparent window
		// background lets the view's own shape show without the dialog frame.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}

	/**
	 * Every word of the text underlined, so that each becomes a tappable span (a word may hold ' and -,
	 * as in 'n or don't). Only &, < and > are escaped, and the entity names they leave are no words.
	 */
	public static String getModifiedLinkedString(String text) {
		// Escaping & first keeps the later &lt; and &gt; from being escaped twice, and <br> comes
		// last because Html treats plain line breaks as spaces. Worked: x < y becomes x &lt; y,
		// then x and y are underlined while lt is skipped because it follows &.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replaceAll("(?<![&\\p{L}\\p{N}])['’]?[\\p{L}\\p{N}]+(['’-][\\p{L}\\p{N}]+)*", "<u>$0</u>").replace("\n", "<br>");
	}

	@SuppressWarnings("deprecation")
	public static CharSequence fromHtml(String html) {
		// Legacy mode keeps the block spacing of the single-argument call used before API 24.
		return Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html);
	}

	public static String getDeviceInfo(Context context) {
		String version = "";
		try {
			// If the package lookup fails the version stays empty and the rest is still built.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			show(e);
		}
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Opens with two line breaks and a dash line, so it stands apart from any text before it.
		// The screen size is in pixels for the current orientation.
		return "\n\n-----\nApp: " + context.getPackageName() + " " + version + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
				+ "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\nScreen: "
				+ metrics.widthPixels + "x" + metrics.heightPixels + "\n";
	}

	/** The vendor's autostart manager for this device's manufacturer, or null when it has none. */
	public static ComponentName getComponentName() {
		// Locale.ENGLISH avoids locale-specific case rules such as the Turkish dotless i. The
		// whole manufacturer string must equal one of the listed names; anything else gives null.
		String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
		if ("xiaomi".equals(manufacturer))
			return new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
		else if ("oppo".equals(manufacturer))
			return new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
		else if ("vivo".equals(manufacturer))
			return new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
		else if ("letv".equals(manufacturer))
			return new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity");
		else if ("honor".equals(manufacturer))
			return new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
		return null;
	}

	public static void autoStartSettings(Activity activity) {
		try {
			// Any failure to start, such as the vendor screen being absent, is only logged.
			activity.startActivity(new Intent().setComponent(getComponentName()));
		} catch (Exception e) {
			show(e);
		}
	}

	public static List<View> getAllChildrenBFS(View view) {
		List<View> children = new ArrayList<>();
		// Breadth-first with the root included: a root holding A (which holds A1) and B yields
		// root, A, B, A1.
		List<View> queue = new ArrayList<>(Collections.singletonList(view));
		while (!queue.isEmpty()) {
			View child = queue.remove(0);
			children.add(child);
			if (child instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) child;
				for (int i = 0; i < group.getChildCount(); i++)
					queue.add(group.getChildAt(i));
			}
		}
		return children;
	}

	/**
	 * The ad type of this start: counter modulo KEY_AD_CYCLE (default 10) looked up in the index
	 * lists from the update file, or in the Constants lists when none was stored. -1 means no ad.
	 */
	public static int getAdType(SharedPreferences preferences, int counter) {
		// Worked: counter 23 with cycle 10 gives index 3. Math.max keeps a stored cycle of 0 from
		// dividing by zero.
		int index = counter % Math.max(1, preferences.getInt("KEY_AD_CYCLE", 10));
		String[] keys = {"KEY_AD_INDEXS_BANNER", "KEY_AD_INDEXS_NATIVE", "KEY_AD_INDEXS_INTERSTITIAL", "KEY_AD_INDEXS_ISBANNER",
				"KEY_AD_INDEXS_ISINTERSTITIAL", "KEY_AD_INDEXS_FBBANNER", "KEY_AD_INDEXS_FBNATIVE"};
		int[][] defaults = {Constants.B_ADS, Constants.N_ADS, Constants.I_ADS, Constants.ISB_ADS, Constants.ISI_ADS,
				Constants.FBB_ADS, Constants.FBN_ADS};
		// Types are tried in the order of keys, and the first list holding the index wins. The
		// result is that list's position, 0 for the first key up to 6 for the last, or -1.
		for (int type = 0; type < keys.length; type++) {
			try {
				// A stored list replaces that type's defaults entirely, so a stored [] turns the
				// type off. A stored string that fails to parse is logged, and the type is skipped
				// without falling back.
				String stored = preferences.getString(keys[type], null);
				if (stored != null) {
					JSONArray indexes = new JSONArray(stored);
					for (int i = 0; i < indexes.length(); i++)
						if (indexes.getInt(i) == index) return type;
				} else {
					for (int value : defaults[type])
						if (value == index) return type;
				}
			} catch (Exception e) {
				show(e);
			}
		}
		return -1;
	}

	public static com.google.android.gms.ads.AdSize getAdSize(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// The width is converted from pixels to dp, which the adaptive banner size expects.
		return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (metrics.widthPixels / metrics.density));
	}

	/** The first entry of a zip archive. */
	public static byte[] decompress(byte[] data) throws Exception {
		try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(data))) {
			// Only the first entry is read, because ZipInputStream.read stops at that entry's end.
			// An archive with no entries throws instead of returning empty bytes.
			if (zip.getNextEntry() == null) throw new java.io.IOException("empty archive");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = zip.read(buffer)) > 0; )
				out.write(buffer, 0, n);
			return out.toByteArray();
		}
	}

	/** A dynamic launcher shortcut that opens the given activity; setting it again replaces it. */
	public static void createShortCut(Context context, Class<?> activityClass) {
		// Shortcut intents must carry an action, hence ACTION_MAIN; the fixed id search is what a
		// later call matches.
		Intent intent = new Intent(context, activityClass).setAction(Intent.ACTION_MAIN);
		ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "search")
				.setShortLabel(context.getString(R.string.app_name)).setIntent(intent).build();
		ShortcutManagerCompat.addDynamicShortcuts(context, Collections.singletonList(shortcut));
	}
}
