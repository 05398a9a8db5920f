/*
 * Stand-in for the SAP Java Connector 3 (com.sap.conn.jco), which no public registry serves.
 * An in-memory table: rows of named fields and a current-row cursor, which stands on the first
 * row of a filled table and on the row last appended.
 */
package com.sap.conn.jco;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JCoTable {

	private final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
	private int row = 0;

	public void appendRow() {
		rows.add(new HashMap<String, Object>());
		row = rows.size() - 1;
	}

	public int getNumRows() {
		return rows.size();
	}

	public void setRow(int index) {
		if (index < 0 || index >= rows.size())
			throw new IndexOutOfBoundsException("Row " + index + " of " + rows.size());
		row = index;
	}

	public boolean nextRow() {
		if (row + 1 >= rows.size())
			return false;
		row++;
		return true;
	}

	public void setValue(String name, Object value) {
		current().put(name, value);
	}

	public String getString(String name) {
		Object value = current().get(name);
		return value == null ? "" : value.toString();
	}

	public int getInt(String name) {
		Object value = current().get(name);
		if (value == null)
			return 0;
		if (value instanceof Number)
			return ((Number) value).intValue();
		return Integer.parseInt(value.toString().trim());
	}

	public JCoTable getTable(String name) {
		Object value = current().get(name);
		if (value == null) {
			value = new JCoTable();
			current().put(name, value);
		}
		return (JCoTable) value;
	}

	private Map<String, Object> current() {
		if (rows.isEmpty())
			throw new IllegalStateException("The table has no rows");
		return rows.get(row);
	}
}
