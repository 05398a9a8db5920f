package com.gallarel.istudio.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The data sets of one report, with the job key (code) they run under.
 */
public class DataSourcesBean {
	private String code;
	private List<DataSetBean> dataSetList = new ArrayList<DataSetBean>();

	public DataSourcesBean() {
	}

	public void add(DataSetBean dataSet) {
		dataSetList.add(dataSet);
	}

	public DataSetBean get(int idx) {
		return dataSetList.get(idx);
	}

	public int listSize() {
		return dataSetList.size();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
