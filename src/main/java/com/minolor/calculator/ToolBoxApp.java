/*
 * Stores the screen width in pixels once, at process start, in a static field.
 */
package com.minolor.calculator;

import android.app.Application;

public class ToolBoxApp extends Application {
	public static int screenWidth;

	@Override
	public void onCreate() {
		super.onCreate();
		screenWidth = getResources().getDisplayMetrics().widthPixels;
	}
}
