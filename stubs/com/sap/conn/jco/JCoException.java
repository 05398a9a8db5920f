/*
 * Stand-in for the SAP Java Connector 3 (com.sap.conn.jco), which no public registry serves.
 * Only what com.gallarel.core.Sap calls. It holds destinations and tables in memory; it reaches
 * no SAP host, so a remote function call fails with this exception.
 */
package com.sap.conn.jco;

public class JCoException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String key;

	public JCoException(String key, String message) {
		super(key + ": " + message);
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
