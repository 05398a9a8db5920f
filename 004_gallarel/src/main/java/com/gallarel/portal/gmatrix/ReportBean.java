/*
 * Holds one keyword-search hit as it is built up: codes and names, the matched and original
 * keyword, a rank, a keyword list and a set of keyword strings. Seven of the fields have only
 * setters in this class.
 */
package com.gallarel.portal.gmatrix;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A report found by a keyword search, with its matched keywords; orderKey ranks it (higher first).
 * getKeywordSet returns the live set, so callers add to it directly.
 */
public class ReportBean {
	private String reportCode;
	private String reportName;
	private String reportDesc;
	private String moduleCode;
	private String fieldCode;
	private String fieldName;
	private String keyword;
	private String originalKeyword;
	/**
	 * orderKey defaults to 0 until set.
	 */
	private int orderKey;
	/**
	 * Stays null until setKeywords is called.
	 */
	private List<KeywordBean> keywords;
	/**
	 * Starts empty and has no setter, so all changes go through the set that getKeywordSet
	 * returns. As a HashSet it drops duplicate strings and keeps no order.
	 */
	private Set<String> keywordSet = new HashSet<String>();

	public void setReportCode(String reportCode) {
		this.reportCode = reportCode;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public void setReportDesc(String reportDesc) {
		this.reportDesc = reportDesc;
	}

	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}

	public void setFieldCode(String fieldCode) {
		this.fieldCode = fieldCode;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getOriginalKeyword() {
		return originalKeyword;
	}

	public void setOriginalKeyword(String originalKeyword) {
		this.originalKeyword = originalKeyword;
	}

	public int getOrderKey() {
		return orderKey;
	}

	public void setOrderKey(int orderKey) {
		this.orderKey = orderKey;
	}

	public List<KeywordBean> getKeywords() {
		return keywords;
	}

	public void setKeywords(List<KeywordBean> keywords) {
		this.keywords = keywords;
	}

	public Set<String> getKeywordSet() {
		return keywordSet;
	}
}
