/*
 * Builds the DataTable array from a node list: it counts nodes named DataTable, allocates the
 * array to that size, then constructs a DataTable from each such node in order. getTable then
 * finds one by Name.
 */
package com.gallarel.icanvas.execute;

import com.gallarel.common.CLoger;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DataSet{
	//-- 전역 변수 --------------------------------------------------------
	public String Name = null;
	public String Caption = null;
	public DataTable[] DataTables;
	public static DataTable[] TmpDataTables;
	
	//-- log  ---------------------------------------------------------
	private static CLoger cloger = new CLoger();

	//-- Constructor ------------------------------------------------------

	public DataSet(NodeList tableNodes) throws Exception{
		int cnt = 0;
		try{
			//-- 테이블 개수 만큼 DataTable 을 생성한다
			for(int ii = 0; ii < tableNodes.getLength(); ii++){
				// Nodes with any other name, such as whitespace text nodes, are skipped in both
				// passes, so the array has no empty slots.
				if(tableNodes.item(ii).getNodeName().equals("DataTable")) cnt++;
			}
			
			this.DataTables = new DataTable[cnt];
			int tcnt = 0;
			for(int ii = 0; ii < tableNodes.getLength(); ii++){

				if(tableNodes.item(ii).getNodeName().equals("DataTable")){
					Element tableElement = (Element) tableNodes.item(ii);
					// DataTable 엘리먼트로 DataTable을 생성한다. 
					this.DataTables[tcnt] = new DataTable(tableElement);
					tcnt++;
				}//end if
			} //end for 
		}catch (Exception error){
			cloger.error(error);
			// A failure in any table is rethrown with its message prefixed, so the cause text is
			// kept but the original exception is not chained.
			throw new Exception("DataSet generation error. " +error.getMessage());
		}//end trycatch 
		
	}//end constructer  
	
	//-- getTable -----------------------------------------------

	public DataTable getTable(String nm){
		cloger.debug("execute DataSet.getTable  call!");
		
		DataTable dataTable = null;
		//-- 이름으로 테이블 검색
		for(int ii = 0; ii < this.DataTables.length; ii++){
			// With no break, duplicate names resolve to the last table; null is returned when no
			// name matches.
			if(this.DataTables[ii].Name.equals(nm)){
				dataTable = this.DataTables[ii];
			}
		}//end for 
		
		return dataTable;
	}//end getTable

	//-- setTable (static)-----------------------------------------------

	public static void setTable(DataTable dataTable){
		TmpDataTables[0] = dataTable;
	}//end setTable 



}
