/*
 * Builds one column description from a Column XML element, reading Name and Caption as text and
 * KeyType and DataType as integers.
 */
package com.gallarel.icanvas.execute;

import com.gallarel.common.CLoger;

import org.w3c.dom.Element;

public class DataColumn{
	//-- 전역 변수---------------------------------------------------------
	public String Name;
	public String Caption;
	public int KeyType;
	public int DataType;

	//-- log  ---------------------------------------------------------
	private static CLoger cloger = new CLoger();

	//-- Constructor 1 ------------------------------------------------------
	public DataColumn(Element columns) throws Exception{
		cloger.debug("execute DataColumn  construct call!");
		
		try{
			this.Name = columns.getAttribute("Name");
			this.Caption = columns.getAttribute("Caption");
			// A missing or non-numeric KeyType or DataType makes parseInt throw; the rethrown
			// message carries only the Caption, already read by then, e.g. "(Amount DataColumn )".
			this.KeyType = Integer.parseInt(columns.getAttribute("KeyType"));
			this.DataType= Integer.parseInt(columns.getAttribute("DataType"));
		}catch (Exception error){
			cloger.error(error);
			throw new Exception("("+this.Caption +" DataColumn )");
		}//end trycatch 
	}//end constructer 1 
	
}
