/*
 * Sends an exception to Utils.show; the context argument goes unused.
 */
package com.zalnotor.utils;

import android.content.Context;

public class LogUtils {
	public static void log(Context context, Exception e) {
		Utils.show(e);
	}
}
