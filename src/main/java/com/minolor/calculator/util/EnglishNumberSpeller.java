/*
 * Spells plain decimal numbers in English words; split also parses numbers for the Chinese
 * speller. The integer part is read in groups of three digits from the trillions down, each group
 * through hundreds, and fraction digits are read one at a time.
 */
package com.minolor.calculator.util;

import android.content.Context;

import com.minolor.calculator.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EnglishNumberSpeller {
	/**
	 * The lazy \d+? keeps at least one digit, so "007" gives "7" and "0" gives "0". A point needs
	 * digits after it, so "1." fails.
	 */
	private static final Pattern NUMBER = Pattern.compile("(-?)0*(\\d+?)(?:\\.(\\d+))?");
	private static final String[] ONES = { "zero", "one", "two", "three", "four", "five", "six", "seven", "eight",
			"nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen",
			"nineteen" };
	private static final String[] TENS = { "", "", "twenty", "thirty", "forty", "fifty", "sixty", "seventy", "eighty",
			"ninety" };
	private static final String[] SCALES = { "", " thousand", " million", " billion", " trillion" };

	/** Sign, integer digits less leading zeros, fraction or null; null unless a number of up to maxDigits. */
	static String[] split(String text, int maxDigits) {
		Matcher matcher = NUMBER.matcher(text == null ? "" : text);
		if (!matcher.matches() || matcher.group(2).length() > maxDigits)
			return null;
		return new String[] { matcher.group(1), matcher.group(2), matcher.group(3) };
	}

	/** The number in words, integer parts up to the trillions; null for anything else. */
	public static String spell(Context context, String text) {
		String[] parts = split(text, 15);
		if (parts == null)
			return null;
		long number = Long.parseLong(parts[1]);
		String words = number == 0 ? ONES[0] : "";
		for (int scale = SCALES.length - 1; scale >= 0; scale--) {
			// Example: 105012 gives group 105 at the thousands and 12 at the ones, read as one
			// hundred five thousand twelve.
			int group = (int) (number / (long) Math.pow(1000, scale) % 1000);
			if (group > 0)
				words += (words.isEmpty() ? "" : " ") + hundreds(group) + SCALES[scale];
		}
		if (parts[2] != null)
			words += " point";
		// Each digit is spelled, trailing zeros included: 7.50 ends with point five zero.
		for (char digit : (parts[2] == null ? "" : parts[2]).toCharArray())
			words += " " + ONES[digit - '0'];
		return parts[0].isEmpty() ? words : context.getString(R.string.minus_word) + " " + words;
	}

	private static String hundreds(int group) {
		String words = group >= 100 ? ONES[group / 100] + " hundred" : "";
		int rest = group % 100;
		if (rest > 0)
			words += (words.isEmpty() ? "" : " ")
					+ (rest < 20 ? ONES[rest] : TENS[rest / 10] + (rest % 10 > 0 ? "-" + ONES[rest % 10] : ""));
		return words;
	}
}
