/*
 * Holds one after-filter's settings as text, unparsed; DataAfterFilter reads them for every row,
 * so a setting only takes effect through the exact strings it tests.
 */
package com.gallarel.Data;

/**
 * One after-filter (AfterFilters/Filter node): a keyword searched in a column of the fetched
 * rows. All values are kept as the text of the report.
 */
public class DataAfterFilterBean {
	/**
	 * "1", or "numeric" or "number" in any case, makes DataAfterFilter compare as numbers; a
	 * numeric column does the same whatever this holds.
	 */
	private String type;
	/**
	 * Only "false", in any case, joins this filter to the earlier ones with OR; null or other text
	 * means AND.
	 */
	private String isAnd;
	private String columnName;
	private String keyword;
	private String operator;
	private String useUpperCase;
	/**
	 * When this and useOrFilter are both "true", this one wins and every word must match.
	 */
	private String useAndFilter;
	private String useOrFilter;

	public DataAfterFilterBean() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsAnd() {
		return isAnd;
	}

	public void setIsAnd(String isAnd) {
		this.isAnd = isAnd;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getUseUpperCase() {
		return useUpperCase;
	}

	public void setUseUpperCase(String useUpperCase) {
		this.useUpperCase = useUpperCase;
	}

	public String getUseAndFilter() {
		return useAndFilter;
	}

	public void setUseAndFilter(String useAndFilter) {
		this.useAndFilter = useAndFilter;
	}

	public String getUseOrFilter() {
		return useOrFilter;
	}

	public void setUseOrFilter(String useOrFilter) {
		this.useOrFilter = useOrFilter;
	}
}
