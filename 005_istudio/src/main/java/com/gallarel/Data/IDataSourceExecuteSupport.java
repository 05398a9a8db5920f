package com.gallarel.Data;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A data source plug-in: runs the data sets described by an input document and returns them as a
 * DataSet.
 */
public interface IDataSourceExecuteSupport {

	DataSet ExecuteDataSet(String inputXML, String cancelKey, HttpServletRequest request, HttpServletResponse response) throws DataException;

	/**
	 * Releases the connections the last execution still holds.
	 */
	void Close();
}
