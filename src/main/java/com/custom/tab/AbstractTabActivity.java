package com.custom.tab;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity holding tabs of stacked view controllers.
 */
public abstract class AbstractTabActivity extends AppCompatActivity {
	public abstract SharedPreferences getSharedPreferences();

	public abstract void sendBroadcastMessage(String key, String message);
}
