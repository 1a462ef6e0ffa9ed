package com.minolor.calculator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CalculatorDisplay extends EditText {
	private final int maxLength;

	public CalculatorDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxLength = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength",
				Integer.MAX_VALUE);
	}

	/** The most characters of input the calculator takes, from the layout's android:maxLength. */
	public int getMaxLength() {
		return maxLength;
	}
}
