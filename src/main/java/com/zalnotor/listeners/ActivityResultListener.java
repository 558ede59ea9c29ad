/*
 * Callback for an activity result that carries only the result code and the returned Intent.
 */
package com.zalnotor.listeners;

import android.content.Intent;

public interface ActivityResultListener {
	void onActivityResult(int resultCode, Intent data);
}
