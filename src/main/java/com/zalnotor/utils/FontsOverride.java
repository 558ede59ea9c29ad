/*
 * Reflection helper that points a static Typeface constant at another typeface, logging rather
 * than throwing on failure.
 */
package com.zalnotor.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class FontsOverride {
	/**
	 * Replaces the static Typeface field named staticTypefaceFieldName (e.g. "MONOSPACE"), so
	 * views using that typeface get newTypeface.
	 */
	public static void setDefaultFont(Context context, String staticTypefaceFieldName, Typeface newTypeface) {
		try {
			Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
			field.setAccessible(true);
			// The target object is null because the field is static; context is unused.
			field.set(null, newTypeface);
		} catch (Exception e) {
			Utils.show(e);
		}
	}
}
