package com.gallarel.Data;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.outer.ext.DbmsSecurity;
import com.gallarel.util.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Column security of a query, marked in its SQL the way the core query engine reads it:
 * <ul>
 * <li>external DB security (XMatrix.EXT_USEDBSECURITY): [E[column]] encrypts, [D[column]] or
 * [[column]] decrypts the column's values through outer.ext.DbmsSecurity;</li>
 * <li>server masking (XMatrix.SVR_USEMASKING): [pattern[column]c] masks the values with
 * Util.replacePatternToMasking (mask character c, "*" when omitted).</li>
 * </ul>
 * The marks are removed from the SQL (getSql); getValue applies the rules to one value.
 */
public class DataSecurity {

	private static CLoger cloger = new CLoger();

	private static final Pattern SECURITY_MARK = Pattern.compile("\\[([ED]?)\\[([^\\[\\]]{1,50})\\]\\]");
	private static final Pattern MASKING_MARK = Pattern.compile("\\[([^\\[\\]DE][^\\[\\]]{0,49})\\[([^\\[\\]]{1,50})\\]([^\\[\\]]?)\\]");

	private String sql;
	private Set<String> encryptColumns = new HashSet<String>();
	private Set<String> decryptColumns = new HashSet<String>();
	private List<String[]> maskings = new ArrayList<String[]>();

	public DataSecurity(String sql) {
		String text = sql;
		if (text != null && XMatrix.EXT_USEDBSECURITY) {
			Matcher m = SECURITY_MARK.matcher(text);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				String column = columnName(m.group(2));
				if ("E".equals(m.group(1))) {
					encryptColumns.add(column);
				} else {
					decryptColumns.add(column);
				}
				m.appendReplacement(sb, Matcher.quoteReplacement(m.group(2)));
			}
			m.appendTail(sb);
			text = sb.toString();
		}
		if (text != null && XMatrix.SVR_USEMASKING) {
			Matcher m = MASKING_MARK.matcher(text);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				String maskChar = (m.group(3) == null || m.group(3).trim().length() == 0) ? "*" : m.group(3);
				maskings.add(new String[] { columnName(m.group(2)), m.group(1).trim(), maskChar });
				m.appendReplacement(sb, Matcher.quoteReplacement(m.group(2)));
			}
			m.appendTail(sb);
			text = sb.toString();
		}
		this.sql = text;
		if (isUse()) {
			cloger.debug("DataSecurity - encrypt " + encryptColumns + ", decrypt " + decryptColumns + ", masking columns " + maskings.size());
		}
	}

	/**
	 * Upper-case column name of a mark, without quotes and table prefix ("a.ssn" gives "SSN").
	 */
	private static String columnName(String expr) {
		String name = expr.replace("\"", "").trim();
		int dot = name.lastIndexOf('.');
		if (dot >= 0) name = name.substring(dot + 1).trim();
		return name.toUpperCase();
	}

	public boolean isUse() {
		return !encryptColumns.isEmpty() || !decryptColumns.isEmpty() || !maskings.isEmpty();
	}

	/**
	 * The SQL without the security marks.
	 */
	public String getSql() {
		return sql;
	}

	/**
	 * The value as the column's rules give it: encrypted, decrypted, then masked.
	 */
	public String getValue(String columnName, String text) {
		if (text == null || columnName == null) return text;
		String column = columnName.toUpperCase();
		String value = text;
		if (encryptColumns.contains(column)) {
			value = DbmsSecurity.getInstance().getEncrypt(value);
		}
		if (decryptColumns.contains(column)) {
			value = DbmsSecurity.getInstance().getDecrypt(value);
		}
		if (value == null) value = "";
		for (String[] masking : maskings) {
			if (masking[0].equals(column)) {
				try {
					value = Util.replacePatternToMasking(value, masking[1], masking[2]);
				} catch (Exception e) {
					cloger.error("DataSecurity.getValue() masking " + column + " - " + e.getMessage());
				}
			}
		}
		return value;
	}
}
