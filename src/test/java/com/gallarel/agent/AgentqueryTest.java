/*
 * Tests Agentquery against a second database created for this process and registered as datasource
 * AGENTT. targetAlias builds it once: it creates the database with a two-row T_SALES table and
 * copies the repository's MTX_DBMS entry with the database name replaced. It also stores an update
 * that the #050 call runs to set the description and create the pool. The tests then check the
 * reply formats, queries and DML on AGENTT, stored SQL by id, loads into target tables and the
 * registration. dropTarget drops the database afterwards.
 */
package com.gallarel.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.gallarel.test.MatrixWebApp;

/** J24: Agentquery runs the client's encrypted SQL on a datasource and answers in the format rtntype names. */
class AgentqueryTest {

	/**
	 * A number and a text column, so each reply format shows how both kinds of value are written.
	 */
	static final String SQL = "SELECT 1 AS A, 'x' AS B";
	static final String TARGET = "agent_target_" + ProcessHandle.current().pid();

	/** A second database on this machine, registered in the repository as datasource AGENTT. */
	@BeforeAll
	static void targetAlias() throws Exception {
		MatrixWebApp app = Agents.app();
		try (var c = MatrixWebApp.connect("postgres"); var s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + TARGET);
			s.execute("CREATE DATABASE " + TARGET);
		}
		try (var c = MatrixWebApp.connect(TARGET); var s = c.createStatement()) {
			s.execute("CREATE TABLE T_SALES (ID INTEGER PRIMARY KEY, AMOUNT INTEGER)");
			s.execute("INSERT INTO T_SALES VALUES (1, 10), (2, 20)");
		}
		// The temporary table exists only in the one connection exec opens, so all four statements
		// must go in this single call. The copied row keeps every column of MTXRPTY except the
		// code, the alias and the database name inside SID, NAME and URL.
		Agents.exec("CREATE TEMP TABLE T AS SELECT * FROM MTX_DBMS WHERE DBMS_CODE = 'MTXRPTY'",
				"UPDATE T SET DBMS_CODE = 'AGENTT', DBMS_ALIAS_NAME = 'AGENTT', DBMS_SID = REPLACE(DBMS_SID, '" + app.db + "', '" + TARGET
						+ "'), DBMS_NAME = REPLACE(DBMS_NAME, '" + app.db + "', '" + TARGET + "'), DBMS_URL = REPLACE(DBMS_URL, '" + app.db + "', '" + TARGET + "')",
				"INSERT INTO MTX_DBMS SELECT * FROM T",
				"INSERT INTO MTX_AGENT_SQL (MODULE_CODE, PRODUCT_NO, SQL_ID, SQL_TEXT, SQL_ENCRYPT) VALUES ('A0', 31, 'AGQ_DBMS', 'UPDATE MTX_DBMS SET DBMS_DESC = :S WHERE DBMS_CODE = :S', 'N')");
		// #050: the stored DML changes the datasource, then its pool and its entry in the configuration are made
		Agents.agentquery(null, "dml", "1", "SID", "#050", "sqlid", "AGQ_DBMS", "sqlparam", "agent target|AGENTT", "Others", Agents.enc("AGENTT"));
	}

	@AfterAll
	static void dropTarget() {
		MatrixWebApp.dropDatabase(TARGET);
	}

	static String target(String sql) throws Exception {
		try (var c = MatrixWebApp.connect(TARGET); var s = c.createStatement(); var rs = s.executeQuery(sql)) {
			// Returns the first column of the first row, or null when there is no row.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	void queryAnswersInEachReturnType() throws Exception {
		// Column names come back in lower case (A becomes a), and the rtntype value selects the
		// reply format.
		assertEquals("[{\"a\":1,\"b\":\"x\"}]", Agents.agentquery(SQL, "rtntype", "1").body());
		assertEquals("a<@t@>b<@s@>1<@t@>x", Agents.agentquery(SQL, "rtntype", "2").body());
		// Format 3 separates fields with 0x1F and the header from the rows with 0x1E.
		assertEquals("a_2\u001fb_1\u001e1\u001fx", Agents.agentquery(SQL, "rtntype", "3").body());
		assertEquals("a<@c@>3<@t@>b<@c@>200<@end of schema@>\n1<@c@>x<@r@>\n<@eof@>", Agents.agentquery(SQL, "rtntype", "6").body().trim());
		String rows = Agents.agentquery(SQL, "rtntype", "9").body();
		assertTrue(rows.startsWith("SUCCESS") && rows.contains("end-of-data"), rows);
		// 4: the rows go to an export file under the report path, the reply is its download address
		String url = Agents.agentquery(SQL, "rtntype", "4", "hashcode", "agenttest4").body();
		assertTrue(url.endsWith("/servlet/Download.maf?resourceno=EXPORT/agenttest4.mdat&flag=10"), url);
		Path file = Paths.get((String) Agents.app().staticField("com.gallarel.common.XMatrix", "PATH_REPORTPATH"), "EXPORT", "agenttest4.mdat");
		assertTrue(Files.readString(file).contains("x"));
	}

	@Test
	void queryOnTargetAlias() throws Exception {
		// 10 + 20 = 30 shows that the query ran on the target database and not the repository.
		assertEquals("[{\"amount\":30}]", Agents.agentquery("SELECT SUM(AMOUNT) AS AMOUNT FROM T_SALES", "Connection", "AGENTT").body());
	}

	@Test
	void dmlCommitsAllStatementsOrRollsAllBack() throws Exception {
		// "^^" separates statements in one sqlText. With dml 1 both run and are committed: 30 + 1
		// + 1 = 32.
		Agents.agentquery("UPDATE T_SALES SET AMOUNT = AMOUNT + 1 WHERE ID = 1^^UPDATE T_SALES SET AMOUNT = AMOUNT + 1 WHERE ID = 2",
				"Connection", "AGENTT", "dml", "1");
		assertEquals("32", target("SELECT SUM(AMOUNT) FROM T_SALES"));
		// the second statement fails: the first one is rolled back with it
		Agents.agentquery("UPDATE T_SALES SET AMOUNT = 0 WHERE ID = 1^^UPDATE T_SALES SET NOSUCH = 0", "Connection", "AGENTT", "dml", "1");
		// Had the first statement been kept, the sum would be 0 + 21 = 21. 32 shows that the
		// failure of the second statement rolled back the first.
		assertEquals("32", target("SELECT SUM(AMOUNT) FROM T_SALES"));
	}

	@Test
	void unencryptedSqlIsRefused() throws Exception {
		// Posts directly because agentquery always encrypts sqlText. This call sends the text
		// plainly with sqlcrypt false.
		String reply = Agents.app().post("/servlet/Agentquery.maf", Agents.params("UID", Agents.enc("admin"), "rtntype", "0", "sqlcrypt", "false",
				"sqlText", "SELECT 1")).body();
		// The error text is looked up in admin's language because the refusal names that user.
		assertTrue(reply.startsWith("{\"success\":false") && reply.contains(Agents.message("ERR04010", "admin")), reply);
	}

	@Test
	void storedSqlRunsById() throws Exception {
		Agents.exec("INSERT INTO MTX_AGENT_SQL (MODULE_CODE, PRODUCT_NO, SQL_ID, SQL_TEXT, SQL_ENCRYPT) VALUES ('A0', 31, 'AGQ_PLAIN', 'SELECT 7 AS N', 'N')",
				"INSERT INTO MTX_AGENT_SQL (MODULE_CODE, PRODUCT_NO, SQL_ID, SQL_TEXT, SQL_ENCRYPT) VALUES ('A0', 31, 'AGQ_CRYPT', '" + Agents.enc("SELECT 8 AS N") + "', 'Y')");
		assertEquals("[{\"n\":7}]", Agents.agentquery(null, "sqlid", "AGQ_PLAIN").body());
		assertEquals("[{\"n\":8}]", Agents.agentquery(null, "sqlid", "AGQ_CRYPT").body());
	}

	@Test
	void rowsLoadIntoTargetDatasources() throws Exception {
		String q = "SELECT OPTION_CODE FROM MTX_OPTION WHERE OPTION_CODE = 'VALIDKEY'";
		// one target: the rows land in its TEMP_ table, which the load creates
		String reply = Agents.agentquery(q, "rtntype", "0", "targetDS", "AGENTT", "targetTbl", "T_LOAD").body();
		assertTrue(reply.startsWith("{\"success\":true, \"totalCnt\":1"), reply);
		assertEquals("VALIDKEY", target("SELECT * FROM TEMP_T_LOAD"));
		// two targets at once
		reply = Agents.agentquery(q, "rtntype", "0", "targetDS", "AGENTT|MTXRPTY", "targetTbl", "T_LOAD2").body();
		assertTrue(reply.startsWith("{\"success\":true, \"totalCnt\":1"), reply);
		assertEquals("VALIDKEY", target("SELECT * FROM TEMP_T_LOAD2"));
		assertEquals("VALIDKEY", Agents.one("SELECT * FROM TEMP_T_LOAD2"));
	}

	@Test
	void dml050RegistersDatasource() throws Exception {
		assertEquals("agent target", Agents.one("SELECT DBMS_DESC FROM MTX_DBMS WHERE DBMS_CODE = 'AGENTT'"));
		// DBMS_DBMap containing AGENTT shows that #050 also registered the datasource in the
		// in-memory configuration.
		assertTrue(((java.util.Map<?, ?>) Agents.app().staticField("com.gallarel.common.XMatrix", "DBMS_DBMap")).containsKey("AGENTT"));
	}
}
