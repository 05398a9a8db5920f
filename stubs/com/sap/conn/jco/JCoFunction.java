/*
 * Stand-in for the SAP Java Connector 3 (com.sap.conn.jco), which no public registry serves.
 * The parameter lists are filled and read in memory; execute needs the SAP host, which this
 * stand-in cannot reach, so it always fails with a communication JCoException.
 */
package com.sap.conn.jco;

public class JCoFunction {

	private final String name;
	private final JCoParameterList importList = new JCoParameterList();
	private final JCoParameterList exportList = new JCoParameterList();

	JCoFunction(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public JCoParameterList getImportParameterList() {
		return importList;
	}

	public JCoParameterList getExportParameterList() {
		return exportList;
	}

	public void execute(JCoDestination destination) throws JCoException {
		throw new JCoException("JCO_ERROR_COMMUNICATION", "Connect to SAP gateway failed for function " + name
				+ " (destination " + destination.getDestinationName() + ", ashost=" + destination.getProperty("jco.client.ashost")
				+ ", sysnr=" + destination.getProperty("jco.client.sysnr") + "): this stand-in reaches no SAP system");
	}
}
