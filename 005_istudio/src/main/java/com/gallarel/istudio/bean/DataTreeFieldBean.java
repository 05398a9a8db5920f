/*
 * Holds four field names as strings, each set and read through its own accessor with no
 * validation. The bean never checks that the names exist in the data set or that they differ.
 */
package com.gallarel.istudio.bean;

/**
 * Field names that make a data set a tree: key, value, parent key and caption.
 */
public class DataTreeFieldBean {
	/**
	 * All four names start null until their setters run, so a reader must handle a field that was
	 * never given.
	 */
	private String keyFieldName;
	private String valueFieldName;
	private String parentFieldName;
	private String captionFieldName;

	public String getKeyFieldName() {
		return keyFieldName;
	}

	public void setKeyFieldName(String keyFieldName) {
		this.keyFieldName = keyFieldName;
	}

	public String getValueFieldName() {
		return valueFieldName;
	}

	public void setValueFieldName(String valueFieldName) {
		this.valueFieldName = valueFieldName;
	}

	public String getParentFieldName() {
		return parentFieldName;
	}

	public void setParentFieldName(String parentFieldName) {
		this.parentFieldName = parentFieldName;
	}

	public String getCaptionFieldName() {
		return captionFieldName;
	}

	public void setCaptionFieldName(String captionFieldName) {
		this.captionFieldName = captionFieldName;
	}
}
