/*
 * Registers a report data source with newSqlType R, then runs it by report code and SQL id with
 * newSqlType E against the target alias. Registration is checked in MTX_SQL, MTX_SQL_PARAM and
 * MTX_SQL_ATTR_META. The run's reply is checked as a schema section followed by data rows.
 */
package com.gallarel.core;

import static com.gallarel.core.Queries.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** J06: the report's server SQL, registered (newSqlType R) and then run by its id (newSqlType E). */
class SqlSourceTest {

	@Test
	void registerThenExtractAndRun() throws Exception {
		// The REPORT_CATALOG_VERSION option is present only while registering, and the
		// MTX_SQL_ATTR_META assertion depends on it. The finally block deletes it even if the post
		// fails.
		sql("INSERT INTO MTX_OPTION (OPTION_CODE, OPTION_VALUE) VALUES ('REPORT_CATALOG_VERSION', '1')");
		try {
			// The '>' is XML-escaped as &gt; here, and MTX_SQL is expected to hold the plain '>'.
			// The parameter ":MINAMT" is expected back in MTX_SQL_PARAM as MINAMT, without the
			// colon.
			String regist = "<Report ReportCode=\"QSRC\" UserCode=\"quser\"><DataSource Code=\"SQL1\" Name=\"sales\" ConnectionCode=\"" + ALIAS + "\" Type=\"Text\">"
					+ "<SqlText>SELECT S.REGION, S.AMOUNT FROM SALES S WHERE S.AMOUNT &gt; :MINAMT ORDER BY S.ID</SqlText>"
					+ "<Params><Param Name=\":MINAMT\" ParamType=\"Numeric\"/></Params></DataSource></Report>";
			assertEquals("", webquery(form("newSqlType", "R", "sqlText", enc(regist), "Connection", ALIAS, "module", "V0")));
		} finally {
			sql("DELETE FROM MTX_OPTION WHERE OPTION_CODE = 'REPORT_CATALOG_VERSION'");
		}
		assertEquals(ALIAS + "|V0|N|SELECT S.REGION, S.AMOUNT FROM SALES S WHERE S.AMOUNT > :MINAMT ORDER BY S.ID",
				rows("SELECT DBMS_CODE, MODULE_TYPE, ISENCRYPT, SQL_TEXT FROM MTX_SQL WHERE REPORT_CODE = 'QSRC' AND SQL_ID = 'SQL1'"));
		assertEquals("MINAMT|Numeric", rows("SELECT PARAM_NAME, DATA_TYPE FROM MTX_SQL_PARAM WHERE REPORT_CODE = 'QSRC'"));
		// the catalog step parsed the SQL into its table columns
		assertEquals("SQL|SALES|AMOUNT;SQL|SALES|ID;SQL|SALES|REGION", rows("SELECT ATTR_TYPE, TABLE_NAME, COLUMN_NAME FROM MTX_SQL_ATTR_META WHERE REPORT_CODE = 'QSRC' ORDER BY COLUMN_NAME"));

		String extract = "<Request><Command ReportCode=\"QSRC\" Code=\"SQL1\" SqlType=\"Text\"><Params><Param Name=\":MINAMT\" ParamType=\"Numeric\">"
				+ "<Values><Value>15</Value></Values></Param></Params></Command></Request>";
		// With MINAMT 15, only rows with AMOUNT above 15 come back: WEST 20, NORTH 30 and SOUTH
		// 40, in ID order. EAST 10 is left out.
		assertEquals("<@s@>region<@t@>200<@t@>20<@r@>amount<@t@>3<@t@>10<@r@>end-of-schemaWEST<@t@>20<@r@>NORTH<@t@>30<@r@>SOUTH<@t@>40<@r@>",
				webquery(form("newSqlType", "E", "sqlText", enc(extract), "Connection", ALIAS)));
	}
}
