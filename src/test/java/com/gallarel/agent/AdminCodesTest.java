/*
 * Tests how Agentquery routes admin codes, using two users added once before all tests: mgtadmin
 * is allowed and mgtplain is refused. mgt puts the encrypted UID ahead of the given key/value
 * pairs, sends no sqlText, and returns the reply body. The server code used for the insert, update
 * and delete test is removed again at its end.
 */
package com.gallarel.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J24 admin codes: Agentquery hands SID #Mnnn to MgtBizControl, #Mnn to MgtQueryGenerator, #Ann to AuthQueryGenerator. */
class AdminCodesTest {

	/**
	 * The ASCII unit separator and group separator, which delimit columns and groups inside
	 * sqlparam.
	 */
	static final String COL = "\u001f", GRP = "\u001d";

	@BeforeAll
	static void users() throws Exception {
		Agents.app();
		// The two roles differ only in role number, and the tests below show that number deciding
		// whether admin DML is allowed.
		Agents.exec("INSERT INTO MTX_USER (USER_CODE, USER_NAME, USER_ROLE_NO) VALUES ('mgtadmin', 'Admin', 1), ('mgtplain', 'Plain', 3)");
	}

	static String mgt(String uid, String... kv) throws Exception {
		// UID comes first, then the caller's pairs in their order. The null SQL leaves sqlText out
		// of the request.
		return Agents.agentquery(null, java.util.stream.Stream.concat(java.util.stream.Stream.of("UID", Agents.enc(uid)), java.util.Arrays.stream(kv))
				.toArray(String[]::new)).body();
	}

	@Test
	void mgtBizListsInsertsUpdatesDeletesServers() throws Exception {
		// The sqlparam layout is the code, GRP, the column names joined by COL, GRP, then the
		// values in the same column order. Here dml 1 inserts and dml 2 updates.
		String row = "#M240" + GRP + "SERVER_CODE" + COL + "SERVER_NAME" + COL + "SERVER_IPADDR" + GRP;
		String ins = mgt("mgtadmin", "SID", "#M240", "dml", "1", "sqlparam", row + "SVRAGENT" + COL + "agent server" + COL + "127.0.0.1");
		assertTrue(ins.startsWith("{\"success\":true"), ins);
		assertEquals("agent server", Agents.one("SELECT SERVER_NAME FROM MTX_SERVER WHERE SERVER_CODE = 'SVRAGENT'"));
		mgt("mgtadmin", "SID", "#M240", "dml", "2", "sqlparam", row + "SVRAGENT" + COL + "renamed" + COL + "127.0.0.1");
		assertEquals("renamed", Agents.one("SELECT SERVER_NAME FROM MTX_SERVER WHERE SERVER_CODE = 'SVRAGENT'"));
		String list = mgt("mgtadmin", "SID", "#M240");
		assertTrue(list.startsWith("{\"success\":true") && list.contains("\"server_code\":\"SVRAGENT\",\"server_name\":\"renamed\""), list);
		// Dml 3 deletes, and needs only the key column name and its value between the GRP
		// separators.
		mgt("mgtadmin", "SID", "#M240", "dml", "3", "sqlparam", "#M240" + GRP + "SERVER_CODE" + GRP + "SVRAGENT");
		assertNull(Agents.one("SELECT SERVER_NAME FROM MTX_SERVER WHERE SERVER_CODE = 'SVRAGENT'"));
	}

	@Test
	void mgtBizRefusesUserWithoutAdminRole() throws Exception {
		String reply = mgt("mgtplain", "SID", "#M240", "dml", "1", "sqlparam", "#M240" + GRP + "SERVER_CODE" + COL + "SERVER_NAME" + GRP + "SVRPLAIN" + COL + "x");
		// The refusal has FAIL unquoted and carries ERR01012 in the server's default language, and
		// no row is inserted.
		assertEquals("{\"success\":FAIL, \"message\":\"" + Agents.message("ERR01012", null) + "\", \"items\":{}}", reply);
		assertNull(Agents.one("SELECT SERVER_CODE FROM MTX_SERVER WHERE SERVER_CODE = 'SVRPLAIN'"));
	}

	@Test
	void mgtQueryListsServers() throws Exception {
		String reply = mgt("mgtadmin", "SID", "#M41");
		// #M41 answers in another JSON shape, which starts with "total" instead of "success".
		assertTrue(reply.startsWith("{ \"total\":") && reply.contains("\"server_code\":\"MTXRPTY\""), reply);
	}

	@Test
	void authQueryGivesFolderPath() throws Exception {
		Agents.exec("INSERT INTO MTX_FOLDER (FOLDER_CODE, FOLDER_NAME, PARENT_FOLDER_CODE, FOLDER_DEPTH, FOLDER_PATH) VALUES ('AUFA', 'Sales', 'ROOT', 1, 'AUFA'), ('AUFB', 'Monthly', 'AUFA', 2, 'AUFA/AUFB')");
		// The message is the folder names from ROOT down, with "//" after ROOT and "/" between the
		// remaining names.
		assertEquals("{\"success\":true, \"message\":\"ROOT//Sales/Monthly\", \"items\":{}}", mgt("mgtadmin", "SID", "#A28", "object", "F0", "ojcode", "AUFB"));
	}

	@Test
	void executeBizMakesTemporaryMetaReportForTable() throws Exception {
		// For a table name, #S01 records a meta object for the table, three attribute rows and a
		// temporary report owned by the calling user.
		mgt("mgtadmin", "SID", "#S01", "object", "mtx_option");
		assertEquals("postgres.MTX_OPTION", Agents.one("SELECT ENTITY_SOURCE FROM MTX_META_OBJECT WHERE ENTITY_CODE LIKE '%.MTX_OPTION'"));
		assertEquals("3", Agents.one("SELECT COUNT(*) FROM MTX_META_ATTR WHERE ENTITY_CODE LIKE '%.MTX_OPTION'"));
		String path = Agents.one("SELECT REPORT_PATH FROM MTX_REPORT WHERE REPORT_CODE = 'META_mgtadmin_TEMP'");
		assertEquals("MYDOCUMENT.mgtadmin/META_mgtadmin_TEMP.mtmz", path);
		java.nio.file.Path file = java.nio.file.Paths.get((String) Agents.app().staticField("com.gallarel.common.XMatrix", "PATH_REPORTPATH"), path);
		// The report path is relative to PATH_REPORTPATH, and REPORT_SIZE must equal the byte size
		// of the written file.
		assertEquals(String.valueOf(java.nio.file.Files.size(file)), Agents.one("SELECT REPORT_SIZE FROM MTX_REPORT WHERE REPORT_CODE = 'META_mgtadmin_TEMP'"));
	}
}
