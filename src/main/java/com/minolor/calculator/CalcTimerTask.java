package com.minolor.calculator;

import java.util.TimerTask;

/** One step of the history animation: message 0 while showing, 1 while hiding. */
public class CalcTimerTask extends TimerTask {
	private final CalculatorActivity activity;
	private final boolean show;

	public CalcTimerTask(CalculatorActivity activity, boolean show) {
		this.activity = activity;
		this.show = show;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(show ? 0 : 1);
	}
}
