/*
 * Stand-in for the SAP Java Connector 3 (com.sap.conn.jco), which no public registry serves.
 * A destination is its name and its connection properties (jco.client.*, jco.destination.*).
 */
package com.sap.conn.jco;

import java.util.Properties;

public class JCoDestination {

	private final String name;
	private final Properties properties;

	JCoDestination(String name, Properties properties) {
		this.name = name;
		this.properties = properties;
	}

	public String getDestinationName() {
		return name;
	}

	String getProperty(String key) {
		return properties.getProperty(key);
	}

	public JCoRepository getRepository() throws JCoException {
		return new JCoRepository();
	}
}
