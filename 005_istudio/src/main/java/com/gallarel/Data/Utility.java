package com.gallarel.Data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Small text, number and date helpers of the data engine.
 */
public final class Utility {

	private static final AtomicLong SEQ = new AtomicLong(0);

	private Utility() {
	}

	public static boolean IsNullOrEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/**
	 * With trim, text made only of blanks counts as empty.
	 */
	public static boolean IsNullOrEmpty(String text, boolean trim) {
		if (text == null) return true;
		return trim ? text.trim().length() == 0 : text.length() == 0;
	}

	/**
	 * Parses text with the pattern, strictly; returns null when it does not parse.
	 */
	public static Date ConvertToDate(String text, String pattern) {
		if (IsNullOrEmpty(text, true)) return null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			sdf.setLenient(false);
			return sdf.parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public static int ConvertToInteger(String text, int defaultValue) {
		if (IsNullOrEmpty(text, true)) return defaultValue;
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Formats the date with the pattern; a null date gives "".
	 */
	public static String getFormatDate(Date date, String pattern) {
		if (date == null) return "";
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * prefix + yyyyMMddHHmmssSSS + a sequence number of this JVM, e.g. "DOWN_REPORTS_20240101120000000_1".
	 */
	public static String getUniqueKey(String prefix) {
		return (prefix == null ? "" : prefix) + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + "_" + SEQ.incrementAndGet();
	}
}
