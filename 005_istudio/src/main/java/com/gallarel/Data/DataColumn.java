/*
 * Records a column's name and java.sql.Types code; isNumeric drives numeric comparison in
 * after-filters and BigDecimal reading in DataTable.readValue, and getTypeName gives the label
 * written to JSON.
 */
package com.gallarel.Data;

import java.sql.Types;

/**
 * A column of a DataTable: its name and java.sql.Types code.
 */
public class DataColumn {

	public String ColumnName;
	public int ColumnType;

	public DataColumn(String columnName, int columnType) {
		this.ColumnName = columnName;
		this.ColumnType = columnType;
	}

	boolean isNumeric() {
		return isNumeric(ColumnType);
	}

	/**
	 * BIT and BOOLEAN are left out here, so they reach the Boolean branch of getTypeName.
	 */
	static boolean isNumeric(int type) {
		switch (type) {
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.NUMERIC:
			case Types.DECIMAL:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Type name sent to clients: Numeric, DateTime, Boolean or String.
	 */
	String getTypeName() {
		if (isNumeric(ColumnType)) return "Numeric";
		switch (ColumnType) {
			// TIME and TIME_WITH_TIMEZONE are labelled DateTime here, while DataTable.readValue
			// reads them with getString.
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
			case Types.TIME_WITH_TIMEZONE:
			case Types.TIMESTAMP_WITH_TIMEZONE:
				return "DateTime";
			case Types.BIT:
			case Types.BOOLEAN:
				return "Boolean";
			default:
				return "String";
		}
	}
}
