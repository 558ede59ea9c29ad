/*
 * Returns any string it is given, null too, unchanged from both StringHandler methods.
 */
package com.zalnotor.languagehandlers;

/**
 * Passes text through unchanged: no script is shaped in this app.
 */
public class MarathiHandler implements StringHandler {
	public String formatToDisplay(String text) {
		return text;
	}

	public String formatInput(String text) {
		return text;
	}
}
