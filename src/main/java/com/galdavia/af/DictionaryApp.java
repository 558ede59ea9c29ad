/*
 * Application that picks the database folder from a stored preference and moves database files
 * between the two folders when the choice changes. Because getDatabasePath(String) is overridden,
 * every caller that asks the context for a database path follows the current setting.
 */
package com.galdavia.af;

import android.app.Application;

import androidx.preference.PreferenceManager;
import androidx.work.Configuration;

import com.zalnotor.utils.AdManager;
import com.zalnotor.utils.Utils;

import java.io.File;
import java.nio.file.Files;

/**
 * Decides where the database files live: on the SD card (the app's external files folder) or in
 * the internal database folder. WorkManager is initialised on demand through
 * Configuration.Provider.
 */
public class DictionaryApp extends Application implements Configuration.Provider {

	@Override
	public void onCreate() {
		super.onCreate();
		AdManager.initFacebook(this);
	}

	@Override
	public Configuration getWorkManagerConfiguration() {
		return new Configuration.Builder().build();
	}

	public boolean isOnSdCard() {
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("KEY_DATABASE_ON_SD_CARD", false);
	}

	public void setOnSdCard(boolean onSdCard) {
		// commit writes synchronously, so a getDatabasePath call right after already sees the new
		// location.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("KEY_DATABASE_ON_SD_CARD", onSdCard).commit();
	}

	public File getDatabasePath(String name, boolean onSdCard) {
		return onSdCard ? new File(getExternalFilesDir("databases"), name) : super.getDatabasePath(name);
	}

	@Override
	public File getDatabasePath(String name) {
		return getDatabasePath(name, isOnSdCard());
	}

	/**
	 * Moves the files left in the other location into the current one, unless the current one
	 * already holds one of them.
	 */
	public void managePreviousDatabaseFile() {
		try {
			File current = getDatabasePath("x").getParentFile();
			// The other location's folder; listFiles gives null when that folder does not exist.
			File[] files = getDatabasePath("x", !isOnSdCard()).getParentFile().listFiles();
			if (files == null || files.length == 0)
				return;
			// Checked before any move, so a single name clash leaves both folders untouched.
			for (File file : files)
				if (new File(current, file.getName()).exists())
					return;
			// Created first because Files.move does not create parent folders.
			current.mkdirs();
			for (File file : files)
				Files.move(file.toPath(), new File(current, file.getName()).toPath());
		} catch (Exception e) {
			Utils.show(e);
		}
	}
}
