/*
 * Stand-in for the SAP Java Connector 3 (com.sap.conn.jco), which no public registry serves.
 * Function metadata lives on the SAP host; this stand-in hands out templates by name only.
 */
package com.sap.conn.jco;

public class JCoRepository {

	JCoRepository() {
	}

	public JCoFunctionTemplate getFunctionTemplate(String functionName) throws JCoException {
		return new JCoFunctionTemplate(functionName);
	}
}
