package com.gallarel.istudio.bean;

/**
 * Sort order of one column; type is StudioEnum.DS_SORT_DESC ("1") or DS_SORT_ASC ("2").
 */
public class DataOrderBean {
	private String columnName;
	private String type;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
