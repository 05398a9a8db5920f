package com.gallarel.Data;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A table of the data engine. It holds either fetched rows, or (cursor mode) the open result set
 * of a query, whose current row getRecordValue reads while the caller moves the cursor. Column
 * names are matched without regard to case.
 */
public class DataTable {

	private String tableName;
	private String connectionCode;
	private List<DataColumn> columns = new ArrayList<DataColumn>();
	private Map<String, Integer> columnIndex = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
	private List<DataRow> rows = new ArrayList<DataRow>();
	private ResultSet resultSet = null;
	private DataSecurity dataSecurity = null;

	public DataTable() {
	}

	public DataTable(String tableName) {
		this.tableName = tableName;
	}

	String getTableName() {
		return tableName;
	}

	String getConnectionCode() {
		return connectionCode;
	}

	public void setConnectionCode(String connectionCode) {
		this.connectionCode = connectionCode;
	}

	/**
	 * Adds a column of numeric or text type; an existing name returns the existing column.
	 */
	public DataColumn AddColumn(String columnName, boolean isNumeric) {
		return addColumn(columnName, isNumeric ? Types.NUMERIC : Types.VARCHAR);
	}

	DataColumn addColumn(String columnName, int type) {
		Integer idx = columnIndex.get(columnName);
		if (idx != null) {
			return columns.get(idx);
		}
		DataColumn column = new DataColumn(columnName, type);
		columnIndex.put(columnName, columns.size());
		columns.add(column);
		return column;
	}

	public DataRow AppendRow() {
		DataRow row = new DataRow(this);
		rows.add(row);
		return row;
	}

	int indexOf(String columnName) {
		if (columnName == null) return -1;
		Integer idx = columnIndex.get(columnName);
		return (idx == null) ? -1 : idx;
	}

	int getColumnCount() {
		return columns.size();
	}

	DataColumn getColumn(int idx) {
		return columns.get(idx);
	}

	/**
	 * The column of that name, or null.
	 */
	public DataColumn getColumn(String columnName) {
		int idx = indexOf(columnName);
		return (idx < 0) ? null : columns.get(idx);
	}

	/**
	 * Number of fetched rows (0 in cursor mode).
	 */
	public int getRecordCount() {
		return rows.size();
	}

	public DataRow getRow(int idx) {
		return rows.get(idx);
	}

	/**
	 * The open result set of a cursor-mode table, else null.
	 */
	public ResultSet getResultSet() {
		return resultSet;
	}

	public DataSecurity getDataSecurity() {
		return dataSecurity;
	}

	public void setDataSecurity(DataSecurity dataSecurity) {
		this.dataSecurity = dataSecurity;
	}

	/**
	 * Value of the column in the current row of the result set (cursor mode).
	 */
	public Object getRecordValue(int columnType, String columnName) throws SQLException, DataException {
		if (resultSet == null) {
			throw new DataException("DataTable.getRecordValue() - no open result set : " + tableName);
		}
		int idx = indexOf(columnName);
		if (idx < 0) {
			throw new DataException("DataTable.getRecordValue() - column not found : " + columnName);
		}
		return readValue(resultSet, idx + 1, columnType);
	}

	/**
	 * Removes the fetched rows the after-filter does not accept.
	 */
	public void FetchRows_afterFilter(DataAfterFilter afterFilter) throws DataException {
		if (resultSet != null) {
			throw new DataException("DataTable.FetchRows_afterFilter() - rows are not fetched (cursor mode) : " + tableName);
		}
		Iterator<DataRow> it = rows.iterator();
		while (it.hasNext()) {
			if (!afterFilter.accept(this, it.next())) {
				it.remove();
			}
		}
	}

	/**
	 * Takes the columns of the result set.
	 */
	void setColumns(ResultSet rs) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		int count = meta.getColumnCount();
		for (int i = 1; i <= count; i++) {
			addColumn(meta.getColumnLabel(i), meta.getColumnType(i));
		}
	}

	/**
	 * Fetches the rows of the result set, skipping startRow rows and taking at most maxRows rows
	 * (maxRows &lt;= 0: all).
	 */
	void fetch(ResultSet rs, int startRow, int maxRows) throws SQLException {
		setColumns(rs);
		int count = columns.size();
		int rowNum = 0;
		while (rs.next()) {
			rowNum++;
			if (rowNum <= startRow) continue;
			DataRow row = AppendRow();
			for (int i = 0; i < count; i++) {
				row.set(i, readValue(rs, i + 1, columns.get(i).ColumnType));
			}
			if (maxRows > 0 && rows.size() >= maxRows) break;
		}
	}

	/**
	 * Keeps the result set open; the caller reads it row by row.
	 */
	void open(ResultSet rs) throws SQLException {
		setColumns(rs);
		resultSet = rs;
	}

	/**
	 * Reads one value: numbers as BigDecimal, dates and times as "yyyy-MM-dd HH:mm:ss" text,
	 * booleans as Boolean, anything else as text. SQL NULL gives null.
	 */
	static Object readValue(ResultSet rs, int idx, int type) throws SQLException {
		if (DataColumn.isNumeric(type)) {
			return rs.getBigDecimal(idx);
		}
		switch (type) {
			case Types.DATE:
			case Types.TIMESTAMP:
			case Types.TIMESTAMP_WITH_TIMEZONE:
				Timestamp ts = rs.getTimestamp(idx);
				return (ts == null) ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ts);
			case Types.BIT:
			case Types.BOOLEAN:
				boolean b = rs.getBoolean(idx);
				return rs.wasNull() ? null : Boolean.valueOf(b);
			default:
				return rs.getString(idx);
		}
	}
}
