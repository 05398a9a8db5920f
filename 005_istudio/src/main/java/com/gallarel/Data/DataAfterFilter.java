package com.gallarel.Data;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Filters the fetched rows of a table by keyword, after the query has run.
 * <ul>
 * <li>Each filter compares the column value with its keyword by operator: "=", "&lt;&gt;", "&gt;",
 * "&gt;=", "&lt;", "&lt;=", In / NotIn (comma-separated keywords), Like / NotLike (contains),
 * StartWidth, EndWidth, Between ("from,to"). No operator means Like.</li>
 * <li>Numbers are compared as numbers when the filter type is "1" (number) or the column is
 * numeric and both sides parse.</li>
 * <li>UseUpperCase "true" compares without regard to case.</li>
 * <li>UseAndFilter / UseOrFilter "true" split the keyword at blanks: every word / any word must
 * match.</li>
 * <li>A filter joins the result of the filters before it with AND, or with OR when its IsAnd is
 * "false".</li>
 * </ul>
 */
public class DataAfterFilter {

	private List<DataAfterFilterBean> filterList;

	public DataAfterFilter(List<DataAfterFilterBean> filterList) {
		this.filterList = (filterList == null) ? new ArrayList<DataAfterFilterBean>() : filterList;
	}

	boolean accept(DataTable table, DataRow row) throws DataException {
		Boolean result = null;
		for (DataAfterFilterBean filter : filterList) {
			boolean matched = matchFilter(table, row, filter);
			if (result == null) {
				result = matched;
			} else if ("false".equalsIgnoreCase(filter.getIsAnd())) {
				result = result || matched;
			} else {
				result = result && matched;
			}
		}
		return result == null || result;
	}

	private boolean matchFilter(DataTable table, DataRow row, DataAfterFilterBean filter) throws DataException {
		DataColumn column = table.getColumn(filter.getColumnName());
		if (column == null) {
			throw new DataException("After filter column not found : " + filter.getColumnName());
		}
		Object data = row.getData(filter.getColumnName());
		String text = (data == null) ? "" : data.toString();
		String keyword = (filter.getKeyword() == null) ? "" : filter.getKeyword();

		boolean ignoreCase = "true".equalsIgnoreCase(filter.getUseUpperCase());
		boolean numeric = "1".equals(filter.getType()) || "numeric".equalsIgnoreCase(filter.getType())
				|| "number".equalsIgnoreCase(filter.getType()) || column.isNumeric();

		boolean useAnd = "true".equalsIgnoreCase(filter.getUseAndFilter());
		boolean useOr = "true".equalsIgnoreCase(filter.getUseOrFilter());
		if (!useAnd && !useOr) {
			return matchValue(text, keyword, filter.getOperator(), ignoreCase, numeric);
		}

		String[] words = keyword.trim().split("\\s+");
		for (int i = 0; i < words.length; i++) {
			boolean matched = matchValue(text, words[i], filter.getOperator(), ignoreCase, numeric);
			if (useAnd && !matched) return false;
			if (!useAnd && matched) return true;
		}
		return useAnd;
	}

	private boolean matchValue(String text, String keyword, String operator, boolean ignoreCase, boolean numeric) throws DataException {
		if (ignoreCase) {
			text = text.toUpperCase();
			keyword = keyword.toUpperCase();
		}
		String op = (operator == null || operator.length() == 0) ? "Like" : operator;

		if ("Like".equalsIgnoreCase(op)) return text.indexOf(keyword) >= 0;
		if ("NotLike".equalsIgnoreCase(op)) return text.indexOf(keyword) < 0;
		if ("StartWidth".equalsIgnoreCase(op)) return text.startsWith(keyword);
		if ("EndWidth".equalsIgnoreCase(op)) return text.endsWith(keyword);
		if ("In".equalsIgnoreCase(op) || "NotIn".equalsIgnoreCase(op)) {
			boolean found = false;
			String[] items = keyword.split(",");
			for (int i = 0; i < items.length && !found; i++) {
				found = compare(text, items[i].trim(), numeric) == 0;
			}
			return "In".equalsIgnoreCase(op) ? found : !found;
		}
		if ("Between".equalsIgnoreCase(op)) {
			String[] range = keyword.split(",");
			if (range.length != 2) {
				throw new DataException("After filter Between needs \"from,to\" : " + keyword);
			}
			return compare(text, range[0].trim(), numeric) >= 0 && compare(text, range[1].trim(), numeric) <= 0;
		}
		int cmp = compare(text, keyword, numeric);
		if ("=".equals(op)) return cmp == 0;
		if ("<>".equals(op)) return cmp != 0;
		if (">".equals(op)) return cmp > 0;
		if (">=".equals(op)) return cmp >= 0;
		if ("<".equals(op)) return cmp < 0;
		if ("<=".equals(op)) return cmp <= 0;
		throw new DataException("Invalid after filter operator : " + operator);
	}

	private int compare(String text, String keyword, boolean numeric) {
		if (numeric) {
			try {
				return new BigDecimal(text.trim()).compareTo(new BigDecimal(keyword.trim()));
			} catch (NumberFormatException e) {
				// not both numbers: compared as text
			}
		}
		return text.compareTo(keyword);
	}
}
