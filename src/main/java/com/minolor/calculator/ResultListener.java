/*
 * Receives each successful evaluation's completed expression and rounded result; CalcController
 * skips it on errors.
 */
package com.minolor.calculator;

public interface ResultListener {
	void onResult(String expression, String result);
}
