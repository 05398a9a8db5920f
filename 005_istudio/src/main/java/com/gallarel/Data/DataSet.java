package com.gallarel.Data;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The tables of one request. WriteStreamJson writes them as
 * <pre>
 * {"retCode":"0","DataSet":{"&lt;table name&gt;":{"ConnectionCode":"...","Columns":[{"Name":"A","Type":"Numeric"},...],
 *                                      "Rows":[{"A":1,...},...],"RecordCount":n},...}}
 * </pre>
 * Column types are Numeric, DateTime, Boolean or String; numbers are JSON numbers, dates
 * "yyyy-MM-dd HH:mm:ss", SQL NULL is null. A table's DataSecurity is applied to every value.
 */
public class DataSet {

	private List<DataTable> tables = new ArrayList<DataTable>();
	private HttpServletResponse response = null;

	public DataSet() {
	}

	/**
	 * A data set answering this request: WriteStreamJson without a writer writes to the response.
	 */
	public DataSet(HttpServletRequest request, HttpServletResponse response) {
		this.response = response;
	}

	public DataTable getTable(int idx) {
		return tables.get(idx);
	}

	/**
	 * Closes the result sets of cursor tables and drops all tables.
	 */
	public void ClearTables() {
		for (DataTable table : tables) {
			ResultSet rs = table.getResultSet();
			if (rs != null) {
				try { rs.close(); } catch (SQLException e) { }
			}
		}
		tables.clear();
	}

	/**
	 * Fetches all rows of the result set into a new table of that name (a table of the same name
	 * is replaced). The result set is read to its end but not closed.
	 */
	public DataTable CreateTable(String tableName, ResultSet rs) throws DataException {
		return CreateTable(tableName, rs, 0, 0);
	}

	/**
	 * As CreateTable(name, rs), fetching one page: startRow rows are skipped and at most maxRows
	 * rows are kept (maxRows &lt;= 0: all).
	 */
	public DataTable CreateTable(String tableName, ResultSet rs, int startRow, int maxRows) throws DataException {
		DataTable table = new DataTable(tableName);
		try {
			table.fetch(rs, startRow, maxRows);
		} catch (SQLException e) {
			throw new DataException("DataSet.CreateTable(" + tableName + ") - " + e.getMessage(), e);
		}
		putTable(table);
		return table;
	}

	/**
	 * A cursor-mode table over the open result set; rows are read by whoever moves the cursor
	 * (exports, WriteStreamJson). The result set stays open until ClearTables or its statement is
	 * closed.
	 */
	public DataTable CreateCursorTable(String tableName, ResultSet rs) throws DataException {
		DataTable table = new DataTable(tableName);
		try {
			table.open(rs);
		} catch (SQLException e) {
			throw new DataException("DataSet.CreateCursorTable(" + tableName + ") - " + e.getMessage(), e);
		}
		putTable(table);
		return table;
	}

	private void putTable(DataTable table) {
		for (int i = 0; i < tables.size(); i++) {
			String name = tables.get(i).getTableName();
			if (name != null && name.equals(table.getTableName())) {
				tables.set(i, table);
				return;
			}
		}
		tables.add(table);
	}

	/**
	 * Writes all tables as JSON (see the class comment) to the writer, or without one to the
	 * response this data set was made for; a data set made without a request writes nothing.
	 */
	public void WriteStreamJson(PrintWriter writer) throws IOException, DataException {
		if (writer == null) {
			if (response == null) return;
			writer = response.getWriter();
		}
		JsonWriter json = new JsonWriter(writer);
		json.setSerializeNulls(true);
		json.beginObject();
		json.name("retCode").value("0");
		json.name("DataSet").beginObject();
		for (int t = 0; t < tables.size(); t++) {
			DataTable table = tables.get(t);
			json.name(table.getTableName() == null ? String.valueOf(t) : table.getTableName());
			writeTable(json, table);
		}
		json.endObject();
		json.endObject();
		json.flush();
	}

	private void writeTable(JsonWriter json, DataTable table) throws IOException, DataException {
		int colCount = table.getColumnCount();
		json.beginObject();
		if (table.getConnectionCode() != null) {
			json.name("ConnectionCode").value(table.getConnectionCode());
		}
		json.name("Columns").beginArray();
		for (int c = 0; c < colCount; c++) {
			DataColumn column = table.getColumn(c);
			json.beginObject();
			json.name("Name").value(column.ColumnName);
			json.name("Type").value(column.getTypeName());
			json.endObject();
		}
		json.endArray();

		int count = 0;
		json.name("Rows").beginArray();
		ResultSet rs = table.getResultSet();
		if (rs == null) {
			for (int r = 0; r < table.getRecordCount(); r++) {
				DataRow row = table.getRow(r);
				json.beginObject();
				for (int c = 0; c < colCount; c++) {
					writeValue(json, table, table.getColumn(c), row.get(c));
				}
				json.endObject();
				count++;
			}
		} else {
			try {
				while (rs.next()) {
					json.beginObject();
					for (int c = 0; c < colCount; c++) {
						DataColumn column = table.getColumn(c);
						writeValue(json, table, column, DataTable.readValue(rs, c + 1, column.ColumnType));
					}
					json.endObject();
					count++;
				}
			} catch (SQLException e) {
				throw new DataException("DataSet.WriteStreamJson(" + table.getTableName() + ") - " + e.getMessage(), e);
			}
		}
		json.endArray();
		json.name("RecordCount").value(count);
		json.endObject();
	}

	private void writeValue(JsonWriter json, DataTable table, DataColumn column, Object value) throws IOException {
		json.name(column.ColumnName);
		if (value == null) {
			json.nullValue();
			return;
		}
		DataSecurity security = table.getDataSecurity();
		if (security != null) {
			json.value(security.getValue(column.ColumnName, value.toString()));
		} else if (value instanceof BigDecimal) {
			json.jsonValue(((BigDecimal) value).toPlainString());
		} else if (value instanceof Number) {
			json.value((Number) value);
		} else if (value instanceof Boolean) {
			json.value(((Boolean) value).booleanValue());
		} else {
			json.value(value.toString());
		}
	}
}
