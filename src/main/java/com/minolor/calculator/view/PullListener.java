/*
 * Two callbacks for a vertical drag that ended below or above its start.
 */
package com.minolor.calculator.view;

public interface PullListener {
	void onPullDown();

	void onPullUp();
}
