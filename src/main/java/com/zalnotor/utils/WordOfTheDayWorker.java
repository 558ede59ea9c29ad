/*
 * Each run looks only at today's slot times. It fires when a slot falls after the stored run time
 * and no later than now, so the first run after a slot catches it. Several slots passing in one
 * window still give a single notification. When the feature is off or notifications are denied,
 * the stored time is left alone. So after the feature is turned back on, a slot earlier today but
 * later than that old time fires at once.
 */
package com.zalnotor.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galdavia.af.DictionaryActivity;
import com.galdavia.af.R;
import com.zalnotor.db.DatabaseAccessor;

import java.util.Calendar;

/**
 * Run every 15 minutes by Utils.startWorkManager. When word of the day is on and notifications are
 * allowed, posts notification 132 with a random word and its meanings once an enabled time of today
 * (slot 1 keys have no suffix, slots 2..5 end in _2.._5; defaults as the settings screen shows them)
 * has passed since KEY_LAST_WORD_OF_THE_DAY_TIME, which is then moved to now. Tapping it sends the
 * word to DictionaryActivity.
 */
public class WordOfTheDayWorker extends Worker {
	/**
	 * Indexed by slot number minus one: slot 1 defaults to 11:00 and slot 3 to 09:00, with minutes
	 * defaulting to 0.
	 */
	public static final int[] DEFAULT_HOURS = {11, 15, 9, 21, 7};

	public WordOfTheDayWorker(Context context, WorkerParameters params) {
		super(context, params);
	}

	@Override
	public Result doWork() {
		try {
			Context context = getApplicationContext();
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			if (!preferences.getBoolean("KEY_SHOW_WORD_OF_THE_DAY", true) || !Utils.isNotificationGranted(context))
				return Result.success();
			long now = System.currentTimeMillis();
			// With no stored time the default is now, so no slot can be both after last and not
			// after now; a first run only records the time.
			long last = preferences.getLong("KEY_LAST_WORD_OF_THE_DAY_TIME", now);
			boolean due = false;
			for (int i = 1; i <= 5; i++) {
				String suffix = i == 1 ? "" : "_" + i;
				Calendar slot = Calendar.getInstance();
				slot.set(Calendar.HOUR_OF_DAY, preferences.getInt("KEY_WORD_OF_THE_DAY_HOUR" + suffix, DEFAULT_HOURS[i - 1]));
				slot.set(Calendar.MINUTE, preferences.getInt("KEY_WORD_OF_THE_DAY_MIN" + suffix, 0));
				slot.set(Calendar.SECOND, 0);
				slot.set(Calendar.MILLISECOND, 0);
				// Example: last 10:50, now 11:05, slot at 11:00 passes both tests and sets due.
				// Only slot 1 is enabled unless its setting says otherwise.
				due |= preferences.getBoolean("KEY_WORD_OF_THE_DAY_" + i + "_ENABLED", i == 1)
						&& slot.getTimeInMillis() > last && slot.getTimeInMillis() <= now;
			}
			if (due) {
				DatabaseAccessor databaseAccessor = new DatabaseAccessor(context);
				String[] word = databaseAccessor.getWordOfTheDay();
				databaseAccessor.closeDB();
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Channels exist only from API 26, and there a notification needs its channel to
				// be shown.
				if (Build.VERSION.SDK_INT >= 26)
					manager.createNotificationChannel(new NotificationChannel("word_of_the_day",
							context.getString(R.string.notify_word_of_the_day), NotificationManager.IMPORTANCE_DEFAULT));
				Intent intent = new Intent(context, DictionaryActivity.class).setAction(Intent.ACTION_SEND)
						.putExtra(Intent.EXTRA_TEXT, word[0]).putExtra("KEY_WORD_OF_THE_DAY_NOTIFICATION_ID", 132)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				manager.notify(132, new NotificationCompat.Builder(context, "word_of_the_day").setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle(word[0]).setContentText(word[1]).setAutoCancel(true)
						.setContentIntent(PendingIntent.getActivity(context, 132, intent,
								PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build());
			}
			// Stored even when nothing was due, so each run's window starts where the previous one
			// ended.
			preferences.edit().putLong("KEY_LAST_WORD_OF_THE_DAY_TIME", now).commit();
		} catch (Exception e) {
			Utils.show(e);
		}
		return Result.success();
	}
}
