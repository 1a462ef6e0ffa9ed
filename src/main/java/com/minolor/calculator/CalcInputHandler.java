package com.minolor.calculator;

/** The rules by which a key edits the expression. */
public class CalcInputHandler {
	static final String OPERATORS = "+-×÷^";
	/** Keys written with a "(" after them. */
	static final String[] FUNCTIONS = { "sin", "cos", "tan", "ln", "log", "√" };
	private final CalcController controller;

	public CalcInputHandler(CalculatorActivity activity, CalcHolder holder, CalcController controller) {
		this.controller = controller;
	}

	static boolean isOperator(String key) {
		return key.length() == 1 && OPERATORS.contains(key);
	}

	/** A second operator replaces the first, a lone 0 gives way, nothing goes past the max length. */
	String apply(String text, String key) {
		String base = text;
		if (isOperator(key) && isOperator(text.substring(text.length() - 1)))
			base = text.substring(0, text.length() - 1);
		else if (text.equals("0") && !isOperator(key) && !key.equals(".") && !key.equals("!"))
			base = "";
		for (String function : FUNCTIONS)
			if (key.equals(function))
				key += "(";
		return (base + key).length() > controller.maxLength ? text : base + key;
	}

	/** Takes back the last character, or the last function name with its "(". */
	String delete(String text) {
		int cut = 1;
		for (String function : FUNCTIONS)
			if (text.endsWith(function + "("))
				cut = function.length() + 1;
		return text.length() > cut ? text.substring(0, text.length() - cut) : "0";
	}
}
