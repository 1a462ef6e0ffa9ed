package com.minolor.calculator.lockscreen;

import android.content.Intent;

/** The intents that tie the calculator to the lock-screen tools. */
public class LockScreenIntents {
	public static final String EXTRA_START_TOOLS = "com.dotools.lockScreen.startTools";
	public static final String ACTION_RECOVER = "com.dotools.lockScreenRecover";

	public static boolean isFromLockScreen(Intent intent) {
		return intent != null && intent.getBooleanExtra(EXTRA_START_TOOLS, false);
	}
}
