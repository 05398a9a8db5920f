/*
 * Tests the repository backup and the transfer between two repositories on one database server.
 * The backup test stores a report row and file, backs up, changes both, restores, and expects the
 * old row and file contents back. The transfer test creates a second database named after the
 * process id and registers it as connection ADMTRG. It then copies organisations and a report into
 * it, with a local HTTP server receiving the report file. dropTarget removes that database after
 * all tests.
 */
package com.gallarel.admin;

import static com.gallarel.admin.App.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.gallarel.test.MatrixWebApp;

/** J18: the repository backup backup.Main, and the transfer man.Transfer between two repositories on this machine. */
class TransferBackupTest {

	@Test
	void backupMainBacksUpAndRestores() throws Exception {
		app();
		Path file = Paths.get((String) xmatrix("PATH_REPORTPATH"), "FLDBK", "BK1.mtx");
		Files.createDirectories(file.getParent());
		Files.writeString(file, "kept report");
		sql("INSERT INTO MTX_REPORT (REPORT_CODE, REPORT_NAME, FOLDER_CODE, REPORT_PATH, MODULE_CODE) VALUES ('BK1', 'backed', 'FLDBK', 'FLDBK/BK1.mtx', 'V0')");
		Object main = create("com.gallarel.backup.Main");
		String done = (String) call(main, "backup", "1");
		// Backup answers with a fixed prefix followed by the zip path, so the path is the text
		// after that prefix.
		assertTrue(done.startsWith("백업 완료: PATH = "), done);
		Path zip = Paths.get(done.substring("백업 완료: PATH = ".length()));
		assertTrue(Files.exists(zip));
		// The zip is written to the log folder, which lets restore below take a bare file name.
		assertEquals(Paths.get((String) xmatrix("PATH_LOGERPATH")), zip.getParent());

		sql("UPDATE MTX_REPORT SET REPORT_NAME = 'changed' WHERE REPORT_CODE = 'BK1'");
		Files.writeString(file, "changed");
		// a name without a path is looked up in the log folder
		String back = (String) call(main, "restore", "1", zip.getFileName().toString());
		assertTrue(back.startsWith("복구 완료: PATH = "), back);
		assertEquals("backed", one("SELECT REPORT_NAME FROM MTX_REPORT WHERE REPORT_CODE = 'BK1'"));
		assertEquals("kept report", Files.readString(file));
		// a backup that is not there
		assertTrue(((String) call(main, "restore", "1", "backup_none")).startsWith("복구 실패"));
	}

	/**
	 * Adding the process id keeps concurrent test runs against the same database server from
	 * sharing one target database.
	 */
	static final String TARGET = "admin_target_" + ProcessHandle.current().pid();

	@AfterAll
	static void dropTarget() {
		MatrixWebApp.dropDatabase(TARGET);
	}

	@Test
	void transferCopiesBetweenRepositories() throws Exception {
		app();
		// a second repository on this machine, registered as a connection of the first
		MatrixWebApp.createDatabase(TARGET);
		// The new connection copies server, driver, credentials and pool sizes from the
		// repository's own entry MTXRPTY. Only the database name changes, with both ? bound to
		// TARGET for DBMS_SID and DBMS_NAME.
		sql("INSERT INTO MTX_DBMS (DBMS_CODE, DBMS_ALIAS_NAME, SERVER_CODE, PRODUCT_NO, DRIVER_NO, DBMS_SID, DBMS_UID, DBMS_PWD, DBMS_PORT, DBMS_MIN, DBMS_MAX,"
				+ " DBMS_NAME, DBMS_PER, ATTRIBUTE1) SELECT 'ADMTRG', 'transfer target', SERVER_CODE, PRODUCT_NO, DRIVER_NO, ?, DBMS_UID, DBMS_PWD, DBMS_PORT, DBMS_MIN, DBMS_MAX,"
				+ " ?, '0', '1' FROM MTX_DBMS WHERE DBMS_CODE = 'MTXRPTY'", TARGET, TARGET);
		// A null result means the pool for ADMTRG was made. Transfer relies on it when targetdb is
		// ADMTRG.
		assertNull(call("com.gallarel.admin.mgt.AdminHelper", "ConnectionCreate", "ADMTRG"));
		sql("INSERT INTO MTX_ORG (ORG_CODE, ORG_DEPTH, ORG_NAME, PARENT_ORG_CODE) VALUES ('TO1', 1, 'Sales', 'ROOT'), ('TO2', 1, 'Finance', 'ROOT')");
		try (Connection t = MatrixWebApp.connect(TARGET); Statement s = t.createStatement()) {
			// The target already holds TO1 under another name, so the copy must overwrite it,
			// giving TO1=Sales.
			s.execute("INSERT INTO MTX_ORG (ORG_CODE, ORG_DEPTH, ORG_NAME, PARENT_ORG_CODE) VALUES ('TO1', 1, 'old name', 'ROOT')");
		}
		// the page lists the source's organisations by name, then copies the chosen ones
		Object list = create("com.gallarel.man.Transfer", form("doflag", "ORG", "sideflag", "L", "sourcedb", "MTXRPTY", "targetdb", "ADMTRG", "selectlist", "Sal"), null);
		List<?> orgs = (List<?>) call(list, "GetOrg");
		assertEquals(1, orgs.size());
		assertTrue(((String) orgs.get(0)).startsWith("TO1<@t@>1<@t@>Sales<@t@>ROOT<@t@>"), (String) orgs.get(0));
		// In copy mode, selectlist holds codes each followed by <@r@>, so both TO1 and TO2 are
		// copied.
		Object copy = create("com.gallarel.man.Transfer", form("doflag", "ORG", "sideflag", "L", "sourcedb", "MTXRPTY", "targetdb", "ADMTRG",
				"sourcescope", "S1", "selectlist", "TO1<@r@>TO2<@r@>"), null);
		// (the count it returns is the drivers' update count after a batch, -1 a statement on PostgreSQL; -1 alone is the error)
		assertTrue((Integer) call(copy, "CopyOrg") != -1, (String) call(copy, "GetErrorMessage"));
		try (Connection t = MatrixWebApp.connect(TARGET); Statement s = t.createStatement()) {
			ResultSet rs = s.executeQuery("SELECT STRING_AGG(ORG_CODE || '=' || ORG_NAME, ',' ORDER BY ORG_CODE) FROM MTX_ORG");
			rs.next();
			assertEquals("TO1=Sales,TO2=Finance", rs.getString(1));
		}
		// Each copy appends to TRANSFER.txt in the log folder, naming the item kind that was
		// moved.
		assertTrue(Files.readString(Paths.get((String) xmatrix("PATH_LOGERPATH"), "TRANSFER.txt")).contains("item=ORG"));

		// a report: its row goes to the target repository, its file to the upload URL of the target server (MTX_DOUBLEARCH, MG)
		Path file = CMTest.report("TR1", "report for the other server");
		StringBuilder posted = new StringBuilder();
		com.sun.net.httpserver.HttpServer peer = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		// Records the posted body and answers 200 with "OK". The length 2 passed to
		// sendResponseHeaders matches the two bytes written.
		peer.createContext("/servlet/Upload.maf", ex -> {
			posted.append(new String(ex.getRequestBody().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("OK".getBytes());
			ex.close();
		});
		peer.start();
		try {
			// The MG row gives the upload URL to which the report file is posted. It uses the port
			// the local server was bound to.
			sql("INSERT INTO MTX_DOUBLEARCH (SERVER_IPADDRESS, UPLOAD_URL, WORK_FLAG) VALUES ('peer', ?, 'MG')",
					"http://127.0.0.1:" + peer.getAddress().getPort() + "/servlet/Upload.maf");
			Object reports = create("com.gallarel.man.Transfer", form("doflag", "REPORT", "sideflag", "L", "sourcedb", "MTXRPTY", "targetdb", "ADMTRG",
					"sourcescope", "S1", "selectlist", "TR1<@r@>"), null);
			assertTrue((Integer) call(reports, "CopyReport") != -1, (String) call(reports, "GetErrorMessage"));
		} finally {
			// Stopping in finally frees the port even when CopyReport fails or the assertion
			// throws.
			peer.stop(0);
		}
		try (Connection t = MatrixWebApp.connect(TARGET); Statement s = t.createStatement()) {
			ResultSet rs = s.executeQuery("SELECT REPORT_NAME || '|' || REPORT_PATH FROM MTX_REPORT WHERE REPORT_CODE = 'TR1'");
			assertTrue(rs.next());
			assertEquals("report TR1|FLDCM/TR1.mtx", rs.getString(1));
		}
		assertTrue(posted.toString().contains("report for the other server"), posted.toString());
		assertTrue(posted.toString().contains("TR1.mtx"), posted.toString());
		// The source report file is still there after the copy.
		assertTrue(Files.exists(file));
		// a target that is not registered
		Object bad = create("com.gallarel.man.Transfer", form("doflag", "ORG", "sideflag", "L", "sourcedb", "MTXRPTY", "targetdb", "NOSUCH", "sourcescope", "S1", "selectlist", "TO1"), null);
		// An unregistered targetdb makes CopyOrg return -1, the error value.
		assertEquals(-1, call(bad, "CopyOrg"));
	}
}
