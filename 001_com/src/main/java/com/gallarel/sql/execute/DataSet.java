/*
 * Builds the DataTable array from a node list, keeping only nodes named DataTable, in list order,
 * and lets callers look tables up by name. TmpDataTables is static, so setTable and close act on
 * one slot shared by every DataSet.
 */
package com.gallarel.sql.execute;

import com.gallarel.common.CLoger;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DataSet {
	public String Name = null;
	public String Caption = null;
	public DataTable[] DataTables = null;
	public static DataTable[] TmpDataTables = null;

	private static CLoger cloger = new CLoger();
	
	public DataSet(NodeList list) throws Exception {
		int cnt = 0;
		try {
			for (int ii = 0; ii < list.getLength(); ii++) {
				if (list.item(ii).getNodeName().equals("DataTable")) {
					cnt++;
				}
			}
			DataTables = new DataTable[cnt];

			int tcnt = 0;
			for (int ii = 0; ii < list.getLength(); ii++) {
				if (list.item(ii).getNodeName().equals("DataTable")) {
					Element element = (Element) list.item(ii);
					DataTables[tcnt] = new DataTable(element);
					tcnt++;
				}
			}
		} catch (Exception error) { 
			cloger.error(error);
			throw new Exception("DataSet generation error. " + error.getMessage());
		}
	}
	
	/**
	 * Returns the last table whose Name equals nm, or null when none matches.
	 */
	public DataTable getTable(String nm){
		cloger.debug("execute DataSet.getTable  call!");
		
		DataTable _Result_ = null;
		
		for(int ii = 0; ii<DataTables.length;ii++){
			if(DataTables[ii].Name.equals(nm)){
				_Result_ = DataTables[ii];
			}
		}
		
		return _Result_;
	}
	
	/**
	 * Requires TmpDataTables to be already allocated with at least one slot.
	 */
	public static void setTable(DataTable datatable){
		TmpDataTables[0] = datatable;
	}
	
	/**
	 * Errors are logged, not thrown; a table that fails to close stops the loop, leaving later
	 * tables and the shared slot untouched.
	 */
	public void close() {
		try {
			if(DataTables!=null){
				for(int i=0;i<DataTables.length;i++){					
					DataTables[i].close();
				}
				DataTables = null;
			}
			
			if(TmpDataTables!=null){
				TmpDataTables[0].close();
				TmpDataTables = null;
			}
		} catch (Exception error) {
			cloger.error(error);
		}
	}
}
