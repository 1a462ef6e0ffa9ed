/*
 * A single callback, onPanelUpdate, taking and returning nothing.
 */
package com.minolor.calculator;

public interface PanelListener {
	void onPanelUpdate();
}
