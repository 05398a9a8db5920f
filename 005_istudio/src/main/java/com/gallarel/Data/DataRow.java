package com.gallarel.Data;

/**
 * A row of a DataTable. Values are kept by column position; names are looked up in the table
 * without regard to case.
 */
public class DataRow {

	private DataTable table;
	private Object[] values;

	DataRow(DataTable table) {
		this.table = table;
		this.values = new Object[table.getColumnCount()];
	}

	Object get(int idx) {
		return (idx < values.length) ? values[idx] : null;
	}

	void set(int idx, Object value) {
		if (idx >= values.length) {
			Object[] grown = new Object[table.getColumnCount()];
			System.arraycopy(values, 0, grown, 0, values.length);
			values = grown;
		}
		values[idx] = value;
	}

	/**
	 * Value of the column, or null when the table has no such column.
	 */
	public Object getData(String columnName) {
		int idx = table.indexOf(columnName);
		return (idx < 0) ? null : get(idx);
	}

	public void setData(String columnName, Object value) throws DataException {
		int idx = table.indexOf(columnName);
		if (idx < 0) {
			throw new DataException("Column not found : " + columnName);
		}
		set(idx, value);
	}

	/**
	 * Sets the value of the column, adding the column to the table first when it is missing (a
	 * Number makes a numeric column).
	 */
	public void addColumn(String columnName, Object value) {
		int idx = table.indexOf(columnName);
		if (idx < 0) {
			table.AddColumn(columnName, value instanceof Number);
			idx = table.indexOf(columnName);
		}
		set(idx, value);
	}
}
