/*
 * One history row, serializable so a list of rows can be written to a file.
 */
package com.minolor.calculator.model;

import java.io.Serializable;

public class HistoryItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String expression;
	public String result;
}
