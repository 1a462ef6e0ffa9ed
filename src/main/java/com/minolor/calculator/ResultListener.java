package com.minolor.calculator;

public interface ResultListener {
	void onResult(String log, String last);
}
