package com.gallarel.portal.comm.util;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * String helpers for request values, byte lengths and escaping. None of them throws a checked
 * exception.
 */
public class StringUtil {

	/**
	 * True for null and "". The text "null" is not treated as null.
	 */
	public static boolean isNull(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * The value, or defaultStr when the value is null or "".
	 */
	public static String initStr(String str, String defaultStr) {
		return isNull(str) ? defaultStr : str;
	}

	/**
	 * Escapes a request value for HTML: &amp; &lt; &gt; &quot; &apos; and the parentheses as &#40; &#41;.
	 * An '&' that already starts one of these references is kept, so filtering twice gives the
	 * same text. null gives null.
	 */
	public static String strFilter(String str) {
		if (str == null) {
			return null;
		}
		return str.replaceAll("&(?!(amp|lt|gt|quot|apos|#40|#41);)", "&amp;")
				.replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;")
				.replace("(", "&#40;").replace(")", "&#41;");
	}

	/**
	 * Escapes the characters that start markup or script in a value written into a page:
	 * &lt; &gt; &quot; &#39; and the parentheses as &#40; &#41;. null gives null.
	 */
	public static String cleanXSS(String str) {
		if (str == null) {
			return null;
		}
		return str.replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;")
				.replace("(", "&#40;").replace(")", "&#41;");
	}

	/**
	 * Escapes a value for a JavaScript/JSON string literal: backslash, double quote, line breaks and
	 * tabs. null gives "".
	 */
	public static String replaceJsLen(String str) {
		if (str == null) {
			return "";
		}
		return str.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\r", "\\r").replace("\n", "\\n").replace("\t", "\\t");
	}

	/**
	 * Hex text (two digits per byte, e.g. "0aff") to bytes. null or an odd length gives an empty
	 * array.
	 */
	public static byte[] hexToByteArray(String hex) {
		if (hex == null || hex.length() % 2 != 0) {
			return new byte[0];
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/**
	 * The length of str in bytes in the given charset; 0 for null.
	 */
	public static int getByteLength(String str, String charset) {
		if (str == null) {
			return 0;
		}
		return str.getBytes(Charset.forName(charset)).length;
	}

	/**
	 * Cuts str into pieces of at most maxBytes bytes each in the given charset, never inside a
	 * character. null or "" gives an empty array.
	 */
	public static String[] parseStringByBytes(String str, int maxBytes, String charset) {
		List<String> list = new ArrayList<String>();
		if (str != null) {
			Charset cs = Charset.forName(charset);
			int start = 0;
			int bytes = 0;
			for (int i = 0; i < str.length(); ) {
				int cp = str.codePointAt(i);
				int next = i + Character.charCount(cp);
				int len = str.substring(i, next).getBytes(cs).length;
				if (bytes + len > maxBytes && i > start) {
					list.add(str.substring(start, i));
					start = i;
					bytes = 0;
				}
				bytes += len;
				i = next;
			}
			if (start < str.length()) {
				list.add(str.substring(start));
			}
		}
		return list.toArray(new String[list.size()]);
	}
}
