/*
 * Checks file downloads through the download servlets. A report file is fetched by its report
 * code, with access counting and per-user read authority. Log files are served from the log
 * folder, with paths that climb out refused and access limited to the desktop client, an
 * administrator session or an SSO_AUTH_IP address. The outer module serves files from its own
 * report path. A one-time setup writes the report file and the org, user and report rows that the
 * tests share. Refusals come back as bodies starting with "<@e@>".
 */
package com.gallarel.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J09: report and log files through /servlet/Download.maf, and the outer file exchange's MTXDownload.maf. */
class DownloadTest {

	@BeforeAll
	static void report() throws Exception {
		// The file is written at DL/DL1.mtr under the configured report path, matching the
		// REPORT_PATH of the DL1 row inserted below.
		Path rp = Path.of((String) Servlets.setting("PATH_REPORTPATH"));
		Files.createDirectories(rp.resolve("DL"));
		Files.writeString(rp.resolve("DL/DL1.mtr"), "report-dl1");
		// The user dluser belongs to org DLO, and report DL1 starts with no grant, so the
		// authority test begins from a refusal.
		Servlets.sql("INSERT INTO MTX_ORG (ORG_CODE, ORG_NAME, PARENT_ORG_CODE) VALUES ('DLO','dl org','-1')",
				"INSERT INTO MTX_USER (USER_CODE, USER_NAME, ORG_CODE, LOCK_FLAG) VALUES ('dluser','dl','DLO','N')",
				"INSERT INTO MTX_REPORT (REPORT_CODE, REPORT_NAME, FOLDER_CODE, REPORT_PATH) VALUES ('DL1','Report dl1','DLF','DL/DL1.mtr')");
	}

	/**
	 * Returns the reply body as UTF-8 text, whether it is file contents or an error.
	 */
	static String download(Map<String, String> params) throws Exception {
		return new String(Servlets.post("/servlet/Download.maf", params).body(), StandardCharsets.UTF_8);
	}

	@Test
	void reportFileByCodeCountsTheAccess() throws Exception {
		// Flag "0" looks the report up by the code in resourceno, and each served download is
		// counted in ACCESS_CNT.
		assertEquals("report-dl1", download(Map.of("flag", "0", "resourceno", "DL1")));
		assertEquals("1", Servlets.rows("SELECT ACCESS_CNT FROM MTX_REPORT WHERE REPORT_CODE = 'DL1'"));
		// a code with no report row has no file to send
		assertTrue(download(Map.of("flag", "0", "resourceno", "NOSUCH")).startsWith("<@e@>"));
	}

	@Test
	void userNeedsReadAuthorityOnTheReport() throws Exception {
		// UID is sent in encrypted form.
		String uid = Servlets.enc("dluser");
		// no grant for the user, its org or its groups: refused, and authcheck answers 0
		String reply = download(Map.of("flag", "0", "resourceno", "DL1", "UID", uid));
		// A refused download must not carry the file's contents.
		assertTrue(reply.startsWith("<@e@>") && !reply.contains("report-dl1"), reply);
		// With authcheck the servlet answers an authority number instead of the file: "0" while no
		// grant applies.
		assertEquals("0", download(Map.of("flag", "0", "resourceno", "DL1", "UID", uid, "authcheck", "true")));
		// an authcheck without a user is refused outright
		assertTrue(download(Map.of("flag", "0", "resourceno", "DL1", "authcheck", "true")).startsWith("<@e@>"));
		// a grant on the user's org opens the report
		Servlets.sql("INSERT INTO MTX_AUTHORITY (AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE, OBJECT_CODE, AUTHORITY_NO) VALUES ('DLO','DL1','O0','R0',2)");
		try {
			// The grant on org DLO with AUTHORITY_NO 2 reaches dluser through its org, so
			// authcheck answers "2" and the file is served.
			assertEquals("2", download(Map.of("flag", "0", "resourceno", "DL1", "UID", uid, "authcheck", "true")));
			assertEquals("report-dl1", download(Map.of("flag", "0", "resourceno", "DL1", "UID", uid)));
		} finally {
			// The grant is removed so the report is closed again for later runs.
			Servlets.sql("DELETE FROM MTX_AUTHORITY WHERE AUTH_OBJECT_CODE = 'DL1'");
		}
	}

	@Test
	void logFileFromTheLogPathButNotAbove() throws Exception {
		Path logs = Path.of((String) Servlets.setting("PATH_LOGERPATH"), "logs");
		Files.writeString(logs.resolve("dltest.log"), "log-line");
		assertEquals("log-line", download(Map.of("flag", "20", "resourceno", "dltest.log")));
		// A name that leaves the logs folder is refused with "Access denied.", and the reply must
		// not contain the properties file above it.
		String reply = download(Map.of("flag", "20", "resourceno", "../matrix.properties"));
		assertTrue(reply.startsWith("<@e@>Access denied.") && !reply.contains("matrix.mtxrpty"), reply);
	}

	@Test
	void logFilesAreForAdministratorsClientsAndTrustedHostsOnly() throws Exception {
		Path logs = Path.of((String) Servlets.setting("PATH_LOGERPATH"), "logs");
		Files.writeString(logs.resolve("dladmin.log"), "admin-line");
		Map<String, String> log = Map.of("flag", "20", "resourceno", "dladmin.log");
		// Any existing row is deleted first, so the list starts with only an address the test host
		// does not use.
		Servlets.sql("DELETE FROM MTX_OPTION WHERE OPTION_CODE = 'SSO_AUTH_IP'", "INSERT INTO MTX_OPTION (OPTION_CODE, OPTION_VALUE) VALUES ('SSO_AUTH_IP', '10.9.9.9')");
		// Servlets.set returns the previous value, which the finally block restores; the checks
		// run with DBMS_VERSION at 8.
		Object old = Servlets.set("DBMS_VERSION", 8);
		try {
			// a browser page without an administrator session, from a host not in SSO_AUTH_IP
			assertEquals("<@e@>Access denied.  Check Admin Permision or SSO_AUTH_IP", Servlets.browser("/servlet/Download.maf", log));
			// the desktop client is let through
			assertEquals("admin-line", download(log));
			// and so is a host listed in SSO_AUTH_IP
			Servlets.sql("UPDATE MTX_OPTION SET OPTION_VALUE = '10.9.9.9;127.0.0.1' WHERE OPTION_CODE = 'SSO_AUTH_IP'");
			assertEquals("admin-line", Servlets.browser("/servlet/Download.maf", log));
		} finally {
			Servlets.set("DBMS_VERSION", old);
			Servlets.sql("DELETE FROM MTX_OPTION WHERE OPTION_CODE = 'SSO_AUTH_IP'");
		}
	}

	@Test
	void outerDownloadSendsAFileOfTheOuterReportPath() throws Exception {
		// the outer module's report path (outer.local.reportpath) pointed at the test's web app folder
		java.lang.reflect.Field path = Servlets.app().appClass("com.gallarel.outer.common.OMatrix").getField("PATH_REPORTPATH");
		// The outer module takes its report path from a public static field, so the test swaps it
		// by reflection and restores the old value in finally.
		Object old = path.get(null);
		Path dir = Files.createDirectories(Servlets.app().home.resolve("outer-report"));
		path.set(null, dir.toString());
		try {
			Files.writeString(dir.resolve("out1.txt"), "outer-file");
			assertEquals("outer-file", new String(Servlets.post("/servlet/MTXDownload.maf", Map.of("flag", "0", "fname", "out1.txt")).body(), StandardCharsets.UTF_8));
			String reply = new String(Servlets.post("/servlet/MTXDownload.maf", Map.of("flag", "0", "fname", "../out1.txt")).body(), StandardCharsets.UTF_8);
			// A file name with "../" is refused with "Invalid file name." even though the file it
			// names exists one folder up.
			assertTrue(reply.startsWith("<@e@>Invalid file name."), reply);
		} finally {
			path.set(null, old);
		}
	}
}
