/*
 * Builds one column's metadata from the attributes of an XML element: name, caption, constraint,
 * data type and update flag.
 */
package com.gallarel.sql.execute;

import com.gallarel.common.CLoger;
import com.gallarel.util.Util;

import org.w3c.dom.Element;

public class DataColumn {
	public String Name = null;
	public String Caption = null;
	public String Constraint = null;
	public String DataType = null;
	public String UpdateFlag = null;
	
	private static CLoger cloger = new CLoger();
	
	public DataColumn(Element element) throws Exception{
		cloger.debug("execute DataColumn  construct call!");
		try{
			Name = element.getAttribute("Name");
			Caption = element.getAttribute("Caption");
			Constraint = element.getAttribute("Constraint");
			DataType = element.getAttribute("DataType");
			UpdateFlag = element.getAttribute("UpdateFlag");
			// DOM getAttribute gives an empty string for a missing attribute, so an absent
			// UpdateFlag becomes "Y"; a given value is upper-cased, turning "n" into "N".
			if(Util.isEmpty(UpdateFlag)){
				UpdateFlag ="Y";
			}else{
				UpdateFlag = UpdateFlag.toUpperCase();
			}
			cloger.debug("Name :"+Name+", Caption :" + Caption+", Constraint : "+Constraint + ", DataType : " + DataType+", UpadateFlag : "+UpdateFlag);
		}	catch (Exception error){
			cloger.error(error);
			// The rethrown message names only the caption; the original error goes to the log.
			throw new Exception("(" + Caption + " DataColumn )");
		}
	}
}
