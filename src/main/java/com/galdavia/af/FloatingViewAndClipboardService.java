/*
 * Background service for the copy scanner. It watches the clipboard and opens a lookup screen on
 * newly copied text, keeps an ongoing notification that opens the popup, and can place a floating
 * app icon over other apps. Every onStartCommand rereads the preferences and adds or removes each
 * of the three, so starting the service again after a setting changes brings it up to date;
 * onDestroy removes all three.
 */
package com.galdavia.af;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.zalnotor.utils.Utils;

/**
 * Each start applies the settings as they are then: the clipboard watch (ENABLE_COPY_SCANNER),
 * the notification-bar icon (SHOW_ICON_ON_NOTIF_BAR, with notification permission) and the
 * floating icon over other apps (KEY_SHOW_ICON_ON_OTHER_APPS, with overlay permission).
 */
public class FloatingViewAndClipboardService extends Service {

	public static final int NOTIFICATION_ID = 131;
	/**
	 * Set on every onStartCommand; the clipboard listener and the floating view read it, and both
	 * are attached only after it is set.
	 */
	public SharedPreferences sharedPreferences;
	public ImageView floatingView;

	/**
	 * Copies made by the app itself stamp LAST_COPY_TIME just before they set the clip, so a
	 * change within a second of that stamp is ignored. getClipboardText gives null for an empty
	 * clip and, with COPY_SCAN_ONLY_ON_WORD, for more than one word.
	 */
	public final ClipboardManager.OnPrimaryClipChangedListener clipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
		@Override
		public void onPrimaryClipChanged() {
			try {
				// Example: the app stamps LAST_COPY_TIME at 10 000 ms and the clip changes at 10
				// 400 ms, a gap under 1000, so nothing opens.
				if (System.currentTimeMillis() - sharedPreferences.getLong("LAST_COPY_TIME", 0) < 1000
						|| Utils.getClipboardText(FloatingViewAndClipboardService.this, sharedPreferences) == null)
					return;
				// Without the popup the main screen searches the clipboard (its clipboard action).
				boolean asPopup = sharedPreferences.getBoolean("SHOW_MEANING_AS_POPUP_ON_COPY", true);
				startActivity(getClipboardIntent(asPopup ? PopupActivity.class : DictionaryActivity.class)
						.putExtra("KEY_FROM_COPY_SCANNER_SERVICE", true));
			} catch (Exception e) {
				Utils.show(e);
			}
		}
	};

	public Intent getClipboardIntent(Class<?> activityClass) {
		// FLAG_ACTIVITY_NEW_TASK is needed because these activities are started from a service
		// context, which has no task of its own.
		return new Intent(this, activityClass).setAction("com.dictionary.ur.action.clipboard_popup").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Removing first keeps repeated starts from registering the same listener twice, and
			// leaves it off when the setting is off.
			clipboard.removePrimaryClipChangedListener(clipChangedListener);
			if (sharedPreferences.getBoolean("ENABLE_COPY_SCANNER", true))
				clipboard.addPrimaryClipChangedListener(clipChangedListener);

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (sharedPreferences.getBoolean("SHOW_ICON_ON_NOTIF_BAR", true) && Utils.isNotificationGranted(this)) {
				// Notification channels exist only from API 26; on older versions the builder's
				// channel id is ignored.
				if (Build.VERSION.SDK_INT >= 26)
					notificationManager.createNotificationChannel(new NotificationChannel("copy_scanner", getString(R.string.copy_scanner), NotificationManager.IMPORTANCE_LOW));
				// FLAG_UPDATE_CURRENT refreshes an existing PendingIntent with request code 0;
				// Android 12 and later require a mutability flag such as FLAG_IMMUTABLE.
				PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, getClipboardIntent(PopupActivity.class),
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				notificationManager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, "copy_scanner").setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.tap_to_look_up_copied_text))
						.setContentIntent(pendingIntent).setOngoing(true).build());
			} else
				notificationManager.cancel(NOTIFICATION_ID);

			// The null check stops a second start from adding a second view when the icon is
			// already shown.
			boolean showIcon = Utils.isFloatingIconEnabled(sharedPreferences) && !Utils.shouldStartOverlayPermissionActivity(this);
			if (showIcon && floatingView == null)
				addFloatingView();
			else if (!showIcon)
				removeFloatingView();
		} catch (Exception e) {
			Utils.show(e);
		}
		// START_STICKY asks the system to recreate the service after it is killed; the intent is
		// never read, so a null intent on restart changes nothing.
		return START_STICKY;
	}

	/**
	 * The app icon at the right edge, sized and faded as Utils.setIconProperties does for the
	 * preview in settings; a tap opens the popup on the clipboard text.
	 */
	@SuppressWarnings("deprecation")
	public void addFloatingView() {
		floatingView = new ImageView(this);
		floatingView.setImageResource(R.drawable.ic_launcher);
		// TYPE_APPLICATION_OVERLAY replaces TYPE_PHONE from API 26, and FLAG_NOT_FOCUSABLE leaves
		// key input to the app underneath.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(0, 0, Build.VERSION.SDK_INT >= 26
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		floatingView.setLayoutParams(params);
		Utils.setIconProperties(floatingView, sharedPreferences, getResources().getDisplayMetrics().density);
		floatingView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					startActivity(getClipboardIntent(PopupActivity.class));
				} catch (Exception e) {
					Utils.show(e);
				}
			}
		});
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).addView(floatingView, params);
	}

	public void removeFloatingView() {
		if (floatingView != null)
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(floatingView);
		// Cleared even when nothing was added, so the next start can add a fresh view.
		floatingView = null;
	}

	@Override
	public void onDestroy() {
		try {
			((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(clipChangedListener);
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
			removeFloatingView();
		} catch (Exception e) {
			Utils.show(e);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
