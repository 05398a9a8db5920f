/*
 * Stand-in for the SAP Java Connector 3 (com.sap.conn.jco), which no public registry serves.
 * Values are kept by name. Without the host's metadata every field that was never set reads as
 * an empty table, the state in which a table parameter comes with a fresh function.
 */
package com.sap.conn.jco;

import java.util.HashMap;
import java.util.Map;

public class JCoParameterList {

	private final Map<String, Object> values = new HashMap<String, Object>();

	public void setValue(String name, Object value) {
		values.put(name, value);
	}

	public Object getValue(String name) {
		if (!values.containsKey(name))
			values.put(name, new JCoTable());
		return values.get(name);
	}
}
