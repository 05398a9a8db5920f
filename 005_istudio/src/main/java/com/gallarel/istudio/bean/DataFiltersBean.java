package com.gallarel.istudio.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter on one column of a data set: data type, operator, AND/OR link to the filter before it
 * and its conditions.
 */
public class DataFiltersBean {
	private String type;
	private String columnName;
	private String operator;
	private String isAnd;
	private List<DataFilterConditionBean> conditionList = new ArrayList<DataFilterConditionBean>();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getIsAnd() {
		return isAnd;
	}

	public void setIsAnd(String isAnd) {
		this.isAnd = isAnd;
	}

	public void addfilterCondition(DataFilterConditionBean condition) {
		conditionList.add(condition);
	}

	public List<DataFilterConditionBean> getConditionList() {
		return conditionList;
	}
}
