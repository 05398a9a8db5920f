package com.gallarel.istudio.bean;

/**
 * One condition (value with optional operator) of a data set filter.
 */
public class DataFilterConditionBean {
	private String value;
	private String operator;
	private String dataType;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
}
