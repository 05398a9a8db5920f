package com.gallarel.dataset.rdata;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Implemented by RdataBuilderImpl, which RParserClassMake loads at run time. Both maps are keyed
 * by table name.
 */
public interface RdataBuilder
{
	/**
	 * @param sRId              : RId Key
	 * @param bLogicalDeletable : Delete Logical or Physical (Logical: true, Physical: false)
	 * */
	int RdataFileParser(String sRId, boolean bLogicalDeletable);
	
	/**
	 * @return  String : table name, Vector : rows of the table.
	 * */
	Hashtable<String,Vector<Vector<String>>> getRowsByTable();
	
	/**
	 * @return  String : table name, List : list of column name.
	 * */
	Hashtable<String,List<String>> getColumnsByTable();
	
	/**
	 * R Data 처리한뒤 Clear
	 * */
	void dataClear();
	int getReturnCode();
	String getReturnMsg();
}
