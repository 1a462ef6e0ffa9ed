/*
 * Turns key presses into edits of the write view and evaluates finished expressions with exp4j.
 * onKey and delete edit the text through holder.inputHandler. "=" runs equal, which closes open
 * brackets and calls calculate, then moves the expression to the display and the rounded value or
 * the error text to the write view. mode decides whether the next key extends the text or starts
 * anew.
 */
package com.minolor.calculator;

import com.minolor.calculator.model.AngleMode;
import com.minolor.calculator.view.CalculatorView;

import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.function.Function;
import net.objecthunter.exp4j.operator.Operator;

import java.math.BigDecimal;
import java.math.MathContext;

public class CalcController {
	/** What the write view holds: an expression being typed or a finished result. */
	static final int INPUT = 0, RESULT = 1;

	/** sin, cos and tan, in degrees while AngleMode.angle is set. */
	private static class Trig extends Function {
		Trig(String name) {
			super(name);
		}

		@Override
		public double apply(double... args) {
			// The static flag is read on every call, so a switch of mode affects later
			// evaluations.
			double x = AngleMode.angle ? Math.toRadians(args[0]) : args[0];
			// Any name other than sin or cos gives tan.
			return getName().equals("sin") ? Math.sin(x) : getName().equals("cos") ? Math.cos(x) : Math.tan(x);
		}
	}

	private static final Operator FACTORIAL = new Operator("!", 1, true, Operator.PRECEDENCE_POWER + 1) {
		@Override
		public double apply(double... args) {
			// Negative or fractional operands throw; calculate turns that into null, so 2.5! shows
			// the error text.
			if (args[0] < 0 || args[0] != Math.floor(args[0]))
				throw new IllegalArgumentException();
			double result = 1;
			// Stops once the product overflows, as 171! does, so calculate returns null for it.
			// Example: 3! is 1×2×3 = 6.
			for (int i = 2; i <= args[0] && !Double.isInfinite(result); i++)
				result *= i;
			return result;
		}
	};

	private final CalculatorActivity activity;
	private final CalcHolder holder;
	private final CalculatorDisplay display;
	private final CalculatorView calcView;
	private ResultListener listener;
	private int mode;
	int maxLength;

	public CalcController(CalculatorActivity activity, CalcHolder holder, CalculatorDisplay display,
			CalculatorView calcView) {
		this.activity = activity;
		this.holder = holder;
		this.display = display;
		this.calcView = calcView;
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void resume() {
		calcView.setWriteViewText(holder.text);
		display.setText(holder.line);
	}

	public void updateHistory() {
		holder.text = calcView.getWriteViewText();
		holder.line = display.getText().toString();
	}

	public void onClear() {
		holder.clear();
		mode = INPUT;
		resume();
	}

	/** Takes a key's text. After a result an operator goes on from it; any other key starts anew. */
	void onKey(String key) {
		String text = calcView.getWriteViewText();
		if (key.equals("=")) {
			if (mode == INPUT)
				equal(text);
			return;
		}
		if (mode == RESULT) {
			mode = INPUT;
			// An operator extends a result (42 then + gives 42+) unless the result is the error
			// text. Any other key starts from "0", which apply drops unless the key is "." or "!".
			if (!CalcInputHandler.isOperator(key) || text.equals(activity.getString(R.string.illegal_result)))
				text = "0";
		}
		calcView.setWriteViewText(holder.inputHandler.apply(text, key));
	}

	/** Takes back the last key; a result is cleared as a whole. */
	void delete() {
		if (mode == RESULT)
			onClear();
		else
			calcView.setWriteViewText(holder.inputHandler.delete(calcView.getWriteViewText()));
	}

	void setInput(String text) {
		// Called by UiHandler with a history row's result; INPUT lets the next key append to it
		// instead of replacing it.
		mode = INPUT;
		calcView.setWriteViewText(text);
	}

	private void equal(String expression) {
		int open = 0;
		for (char c : expression.toCharArray())
			open += c == '(' ? 1 : c == ')' ? -1 : 0;
		for (; open > 0; open--)
			expression += ")";
		String result = calculate(expression);
		mode = RESULT;
		display.setText(expression);
		calcView.setWriteViewText(result == null ? activity.getString(R.string.illegal_result) : result);
		if (result != null && listener != null)
			listener.onResult(expression, result);
	}

	/** The value rounded to 12 significant digits, or null for an expression that has none. */
	static String calculate(String expression) {
		// Swapping "log" for "log10" must come before "ln" for "log", or natural logs would become
		// base 10 too.
		try {
			// exp4j's log is natural and log10 base 10.
			double value = new ExpressionBuilder(expression.replace('×', '*').replace('÷', '/').replace("√", "sqrt")
					.replace("log", "log10").replace("ln", "log")).functions(new Trig("sin"), new Trig("cos"), new Trig("tan"))
					.operator(FACTORIAL).build().evaluate();
			if (Double.isNaN(value) || Double.isInfinite(value))
				return null;
			// Rounding to 12 digits hides binary noise, so sin 30° (0.49999999999999994) shows
			// 0.5; toPlainString writes 100 rather than 1E+2.
			return new BigDecimal(value).round(new MathContext(12)).stripTrailingZeros().toPlainString();
		} catch (RuntimeException e) {
			return null;
		}
	}
}
