package com.minolor.calculator;

/** The calculation kept across restarts: the write view's text and the display's line. */
public class CalcHolder {
	String text = "0";
	String line = "";
	CalcInputHandler inputHandler;

	public void clear() {
		text = "0";
		line = "";
	}
}
