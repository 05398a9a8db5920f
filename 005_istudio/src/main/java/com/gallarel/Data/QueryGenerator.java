package com.gallarel.Data;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * SQL-injection filter for values placed into SQL text. The filter list is the repository option
 * SQL_INJECTION_FILTER: comma-separated "from:to" pairs (a pair without ':' removes the text), for
 * example ";:,--:" removes ';' and "--". Escapes \n \r \t \b \f \' \" &apos; &quot; stand for
 * their characters. core/ExtractSQL keeps a private copy of the same rules.
 */
public class QueryGenerator {

	private static CLoger cloger = new CLoger();

	private String m_FilterText = null;
	private Map<String, String> m_InjectionFilterList = new TreeMap<String, String>(Collections.reverseOrder());

	/**
	 * @param filterText filter list to use instead of the repository option; null reads the option
	 */
	public QueryGenerator(String filterText) {
		m_FilterText = filterText;
	}

	/**
	 * Parses the filter list: the given text, else the text of the constructor, else the option
	 * SQL_INJECTION_FILTER. No list means no filtering.
	 */
	public void InitSQLInjectionFilters(String filterText) {
		String text = filterText;
		if (text == null) text = m_FilterText;
		if (text == null) text = XMatrix.getRepOption("SQL_INJECTION_FILTER");
		cloger.debug("QueryGenerator.InitSQLInjectionFilters Injection Filter Text : " + text);

		m_InjectionFilterList.clear();
		if (text == null || text.length() == 0) return;

		String[] rows = text.split(",");
		for (int ii = 0; ii < rows.length; ii++) {
			if (rows[ii].length() == 0) continue;
			String[] cols = rows[ii].split(":");
			if (cols.length >= 2) {
				m_InjectionFilterList.put(cols[0], cols[1]);
			} else if (cols.length == 1) {
				m_InjectionFilterList.put(cols[0], "");
			}
		}
	}

	/**
	 * Replaces every filtered text of the value, in reverse key order (a key before its own prefixes).
	 */
	public String getSQLInjectionFilterValue(String value) {
		if (value == null) return null;
		String result = value;
		for (Map.Entry<String, String> me : m_InjectionFilterList.entrySet()) {
			String from = replaceEscapeString(me.getKey());
			if (from.length() == 0) continue;
			result = result.replace(from, replaceEscapeString(me.getValue()));
		}
		cloger.debug("QueryGenerator.getSQLInjectionFilterValue Before=" + value + ", After=" + result);
		return result;
	}

	private static String replaceEscapeString(String t) {
		if ("\\n".equals(t)) {
			t = "\n";
		} else if ("\\r".equals(t)) {
			t = "\r";
		} else if ("\\t".equals(t)) {
			t = "\t";
		} else if ("&apos;".equals(t)) {
			t = "\'";
		} else if ("\\\'".equals(t)) {
			t = "\'";
		} else if ("&quot;".equals(t)) {
			t = "\"";
		} else if ("\\\"".equals(t)) {
			t = "\"";
		} else if ("\\b".equals(t)) {
			t = "\b";
		} else if ("\\f".equals(t)) {
			t = "\f";
		}
		return t;
	}
}
