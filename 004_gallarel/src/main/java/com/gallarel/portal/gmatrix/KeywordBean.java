package com.gallarel.portal.gmatrix;

/**
 * A keyword with its sort key (0 = matches a searched term, 1 = other) and how often it was found.
 */
public class KeywordBean {
	private String keyword;
	private int sortKey;
	private int count;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getSortKey() {
		return sortKey;
	}

	public void setSortKey(int sortKey) {
		this.sortKey = sortKey;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
