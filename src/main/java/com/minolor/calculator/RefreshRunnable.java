/*
 * Reassigns windowsParams to windowsLayout so heights changed in those params take effect in
 * layout.
 */
package com.minolor.calculator;

public class RefreshRunnable implements Runnable {
	private final CalculatorActivity activity;

	public RefreshRunnable(CalculatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.windowsLayout.setLayoutParams(activity.windowsParams);
	}
}
