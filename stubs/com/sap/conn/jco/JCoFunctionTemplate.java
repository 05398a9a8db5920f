/*
 * Stand-in for the SAP Java Connector 3 (com.sap.conn.jco), which no public registry serves.
 */
package com.sap.conn.jco;

public class JCoFunctionTemplate {

	private final String name;

	JCoFunctionTemplate(String name) {
		this.name = name;
	}

	public JCoFunction getFunction() {
		return new JCoFunction(name);
	}
}
