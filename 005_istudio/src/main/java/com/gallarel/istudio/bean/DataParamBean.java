package com.gallarel.istudio.bean;

import java.util.ArrayList;

/**
 * One data set parameter: name (without the leading ':'), data type and values.
 */
public class DataParamBean {
	private String name;
	private String dataType;
	private ArrayList<String> value = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public ArrayList<String> getValue() {
		return value;
	}

	public void setValue(ArrayList<String> value) {
		this.value = value;
	}
}
