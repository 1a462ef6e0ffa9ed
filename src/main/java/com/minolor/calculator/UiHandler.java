/*
 * Drives the history window's slide one message at a time. Each message moves windowsParams.height
 * by a quarter of windowsHeight and ends the animation at the limit. It then posts
 * activity.runnable to apply the new height.
 */
package com.minolor.calculator;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** Runs the history animation (0 grows the window, 1 shrinks it) and takes a tapped row's result (2). */
public class UiHandler extends Handler {
	static final int TAKE_RESULT = 2;
	private final CalculatorActivity activity;

	public UiHandler(CalculatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		CalculatorActivity a = activity;
		int step = a.windowsHeight / 4;
		if (msg.what == 0) {
			int full = ((View) a.windowsLayout.getParent()).getHeight();
			// Clamping lands the last step exactly on the parent's height, so the equality test
			// below ends the animation. Example: windowsHeight 400 and a parent of 900 step from
			// 400 to 500, 600 and on to 900.
			a.windowsParams.height = Math.min(a.windowsParams.height + step, full);
			if (a.windowsParams.height == full) {
				CalculatorActivity.stopHistoryAnimation(a, true);
				CalculatorActivity.markHistoryOpen(a);
				a.btnLayout.setVisibility(View.VISIBLE);
			}
		} else if (msg.what == 1) {
			a.windowsParams.height = Math.max(a.windowsParams.height - step, a.windowsHeight);
			if (a.windowsParams.height == a.windowsHeight) {
				CalculatorActivity.stopHistoryAnimation(a, false);
				CalculatorActivity.restorePanels(a);
				a.btnLayout.setVisibility(View.GONE);
				a.historyOpen = false;
			}
		} else {
			a.calcController.setInput((String) msg.obj);
			if (CalculatorActivity.toggleHistoryFor(a, false))
				a.historyClosed = true;
		}
		post(a.runnable);
	}
}
