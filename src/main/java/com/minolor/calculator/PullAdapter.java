package com.minolor.calculator;

import com.minolor.calculator.view.PullListener;

/** Opens the history when the write view is dragged down, closes it when dragged up. */
public class PullAdapter implements PullListener {
	private final CalculatorActivity activity;

	public PullAdapter(CalculatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDown() {
		if (activity.historyClosed && CalculatorActivity.toggleHistoryFor(activity, true))
			activity.historyClosed = false;
	}

	@Override
	public void onPullUp() {
		if (!activity.historyClosed && CalculatorActivity.toggleHistoryFor(activity, false))
			activity.historyClosed = true;
	}
}
