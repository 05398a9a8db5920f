/*
 * Mutable holder of one exported control's settings, filled through setters and read back through
 * getters with no checks. Scalar options, count and useCache included, stay as the strings given.
 * The column list, multi header and three data sets are objects. The codes and the DataSetBean
 * objects are stored separately, so setting one never fills or checks the other.
 */
package com.gallarel.istudio.bean;

import java.util.List;

/**
 * One control of a grid export: its data sets (main, top, bottom), columns, multi header, output
 * format, file path and text separators.
 */
public class ExportXmlControlBean {
	private String type;
	private String name;
	private String dsCode;
	private String connectionCode;
	/**
	 * Text, not a number; nothing here parses or bounds it, so any conversion and its failure
	 * belong to the reader of the bean.
	 */
	private String count;
	private String topDsCode;
	private String bottomDsCode;
	private String useCache;
	/**
	 * Column and row separators start null and get no default here; whoever writes the text output
	 * has to handle a missing value.
	 */
	private String colSeparator;
	private String rowSeparator;
	private String fileFormat;
	private String sqlExecuteType;
	private String filePath;

	/**
	 * setColumnList stores the list reference it is given, not a copy, so later changes to that
	 * list are seen through getColumnList.
	 */
	private List<DataColumnBean> columnList;
	private MultiHeaderBean multiHeaderList;
	/**
	 * All three data sets start null; dsCode, topDsCode and bottomDsCode are not consulted when
	 * these are set or read.
	 */
	private DataSetBean dataSet;
	private DataSetBean topDataSet;
	private DataSetBean bottomDataSet;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDsCode() {
		return dsCode;
	}

	public void setDsCode(String dsCode) {
		this.dsCode = dsCode;
	}

	public String getConnectionCode() {
		return connectionCode;
	}

	public void setConnectionCode(String connectionCode) {
		this.connectionCode = connectionCode;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTopDsCode() {
		return topDsCode;
	}

	public void setTopDsCode(String topDsCode) {
		this.topDsCode = topDsCode;
	}

	public String getBottomDsCode() {
		return bottomDsCode;
	}

	public void setBottomDsCode(String bottomDsCode) {
		this.bottomDsCode = bottomDsCode;
	}

	public String getUseCache() {
		return useCache;
	}

	public void setUseCache(String useCache) {
		this.useCache = useCache;
	}

	public String getColSeparator() {
		return colSeparator;
	}

	public void setColSeparator(String colSeparator) {
		this.colSeparator = colSeparator;
	}

	public String getRowSeparator() {
		return rowSeparator;
	}

	public void setRowSeparator(String rowSeparator) {
		this.rowSeparator = rowSeparator;
	}

	/**
	 * StudioEnum.EXPORT_TYPE_* code of the output file.
	 */
	public String getFileFormat() {
		return fileFormat;
	}

	public void setFileFormat(String fileFormat) {
		this.fileFormat = fileFormat;
	}

	public String getSqlExecuteType() {
		return sqlExecuteType;
	}

	public void setSqlExecuteType(String sqlExecuteType) {
		this.sqlExecuteType = sqlExecuteType;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public List<DataColumnBean> getColumnList() {
		return columnList;
	}

	public void setColumnList(List<DataColumnBean> columnList) {
		this.columnList = columnList;
	}

	public MultiHeaderBean getMultiHeaderList() {
		return multiHeaderList;
	}

	public void setMultiHeaderList(MultiHeaderBean multiHeaderList) {
		this.multiHeaderList = multiHeaderList;
	}

	public DataSetBean getDataSet() {
		return dataSet;
	}

	public void setDataSet(DataSetBean dataSet) {
		this.dataSet = dataSet;
	}

	public DataSetBean getTopDataSet() {
		return topDataSet;
	}

	public void setTopDataSet(DataSetBean topDataSet) {
		this.topDataSet = topDataSet;
	}

	public DataSetBean getBottomDataSet() {
		return bottomDataSet;
	}

	public void setBottomDataSet(DataSetBean bottomDataSet) {
		this.bottomDataSet = bottomDataSet;
	}
}
