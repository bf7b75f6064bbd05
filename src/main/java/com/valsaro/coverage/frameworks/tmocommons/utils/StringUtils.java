/*
 * Small static string helpers: quoting, whitespace removal with truncation, finding the first
 * regex match, and one named pattern of two hex groups.
 */
package com.valsaro.coverage.frameworks.tmocommons.utils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils {

	public static final int ZERO;

	static {
		ZERO = 0;
		new HashMap<String, String>(){
			private static final long serialVersionUID = 608778720095463329L;

			{
				this.put("&lt;", "<"); // less than
				this.put("&gt;", ">"); // greater than
				this.put("&amp;", "&"); // Ampersand
				this.put("&nbsp;", " "); // non-breaking space
			}
		};
	}


	public static String quote(String s) {
		return "\"" + s + "\"";
	}


	/**
	 * Removes all whitespace, then keeps maxLength characters: the leading ones when
	 * truncateFromStart is true, otherwise the trailing ones. For example, "ab cd ef" with 4 gives
	 * "abcd" or "cdef", and null gives "".
	 */
	public static String stripWhitespaceAndTruncate(String textToTruncate, int maxLength, boolean truncateFromStart) {
		if (textToTruncate == null) {
			return "";
		}

		String textWithoutWhitespace = textToTruncate.replaceAll("\\s+", "");

		if (textWithoutWhitespace.length() <= maxLength) {
			return textWithoutWhitespace;
		} else {
			if (truncateFromStart) {
				return textWithoutWhitespace.substring(ZERO, maxLength);
			} else {
				return textWithoutWhitespace.substring(textWithoutWhitespace.length() - maxLength);
			}
		}
	}

	/**
	 * Compiles regexPattern on every call and returns the first matched text, or "" when nothing
	 * matches.
	 */
	public static String findFirstMatch(String text, String regexPattern) {
		String result = "";

		Pattern pattern = Pattern.compile(regexPattern);
		Matcher m = pattern.matcher(text);
		if (m.find()) {
			result = m.group();
		}

		return result;
	}

	public enum RegexPattern {
		/**
		 * Matches two groups of four hex digits joined by a dash; with findFirstMatch it can sit
		 * anywhere in the text.
		 */
		PATTERN_4_CHAR_DASH_4_CHAR("[a-fA-F0-9]{4}-[a-fA-F0-9]{4}");

		private final String regex;

		RegexPattern(String regex) {
			this.regex = regex;
		}

		public String getRegex() {
			return regex;
		}
	}
}
