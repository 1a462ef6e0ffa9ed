package com.minolor.calculator.util;

public class ChineseNumberSpeller {
	private static final String DIGITS = "零一二三四五六七八九";
	private static final String[] UNITS = { "", "十", "百", "千" };
	/** 10^4, 10^8, the point and the minus sign, simplified and traditional. */
	private static final String[] SIMPLIFIED = { "万", "亿", "点", "负" }, TRADITIONAL = { "萬", "億", "點", "負" };

	/** The number in Chinese words, integers below 10^16; null for anything else. */
	public static String spell(String text, boolean traditional) {
		String[] parts = EnglishNumberSpeller.split(text, 16);
		if (parts == null)
			return null;
		String[] words = traditional ? TRADITIONAL : SIMPLIFIED;
		long number = Long.parseLong(parts[1]);
		String spelled = number == 0 ? "零" : whole(number, words);
		// Ten to nineteen at the head are read without the one.
		if (spelled.startsWith("一十"))
			spelled = spelled.substring(1);
		if (parts[2] != null)
			spelled += words[2];
		for (char digit : (parts[2] == null ? "" : parts[2]).toCharArray())
			spelled += DIGITS.charAt(digit - '0');
		return parts[0].isEmpty() ? spelled : words[3] + spelled;
	}

	private static String whole(long number, String[] words) {
		if (number >= 100000000L)
			return join(whole(number / 100000000L, words) + words[1], number % 100000000L, 10000000L, words);
		if (number >= 10000)
			return join(whole(number / 10000, words) + words[0], number % 10000, 1000, words);
		String spelled = "";
		boolean zero = false;
		for (int place = 3; place >= 0; place--) {
			int digit = (int) (number / (long) Math.pow(10, place) % 10);
			if (digit > 0)
				spelled += (zero ? "零" : "") + DIGITS.charAt(digit) + UNITS[place];
			zero = digit == 0 && !spelled.isEmpty();
		}
		return spelled;
	}

	/** The head, then the rest of its section after one 零 where the rest lacks the section's top place. */
	private static String join(String head, long rest, long top, String[] words) {
		return rest == 0 ? head : head + (rest < top ? "零" : "") + whole(rest, words);
	}
}
