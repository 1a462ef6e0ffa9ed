/*
 * Commits an editor with apply, which changes memory at once and writes to disk in the background.
 */
package com.minolor.calculator.util;

import android.content.SharedPreferences;

public class PrefsUtil {
	public static void apply(SharedPreferences.Editor editor) {
		editor.apply();
	}
}
