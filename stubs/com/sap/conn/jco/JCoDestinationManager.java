/*
 * Stand-in for the SAP Java Connector 3 (com.sap.conn.jco), which no public registry serves.
 * A destination is read from the file <name>.jcoDestination in the working directory, the file
 * that com.gallarel.common.jco.GeneratorSAP writes.
 */
package com.sap.conn.jco;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class JCoDestinationManager {

	private JCoDestinationManager() {
	}

	public static JCoDestination getDestination(String name) throws JCoException {
		File file = new File(name + ".jcoDestination");
		if (!file.isFile())
			throw new JCoException("JCO_ERROR_RESOURCE", "Destination " + name + " does not exist");

		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException error) {
			throw new JCoException("JCO_ERROR_RESOURCE", "Destination " + name + " cannot be read: " + error.getMessage());
		}
		return new JCoDestination(name, properties);
	}
}
