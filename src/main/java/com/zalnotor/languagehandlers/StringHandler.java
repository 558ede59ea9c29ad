/*
 * Declares the two text conversions a script handler supplies: to display form and to stored form.
 */
package com.zalnotor.languagehandlers;

/**
 * Shapes text of a script for display and turns typed text back into stored form.
 */
public interface StringHandler {
	String formatToDisplay(String text);

	String formatInput(String text);
}
