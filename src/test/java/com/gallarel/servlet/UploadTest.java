/*
 * Drives the upload servlets over HTTP with Servlets.multipart or Servlets.post, then checks the
 * result on disk under the report path held in XMatrix.PATH_REPORTPATH and in the repository
 * tables. Replies go through Servlets.decode, so a success reads as "<@s@>" plus a code and a
 * refusal starts with "<@e@>". Tests that change a static XMatrix setting or the outer module's
 * report path keep the old value and put it back in finally. The web app is one instance for the
 * whole run, so a setting left changed would alter every later test.
 */
package com.gallarel.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** J10: report files and text loads through /servlet/Upload.maf (Upload121 and core.Upload), ShareUpload, SHUpload and MTXUpload. */
class UploadTest {

	/**
	 * Read on each call from the running app's static field, so it follows whatever value the app
	 * holds at that moment.
	 */
	static Path reports() throws Exception {
		return Path.of((String) Servlets.setting("PATH_REPORTPATH"));
	}

	/**
	 * The content goes out as UTF-8 bytes, so the Files.readString checks below compare the same
	 * text that was sent.
	 */
	static String upload(Map<String, String> fields, String name, String content) throws Exception {
		return Servlets.decode(Servlets.multipart("/servlet/Upload.maf", fields, name, content.getBytes(StandardCharsets.UTF_8)).body());
	}

	@Test
	void designerSaveStoresReportAndKeepsTheOldOneAsBackup() throws Exception {
		// fpath names the folder under the report path and newname the stored file; the same map
		// serves both saves, so only the content differs between them.
		Map<String, String> save = Map.of("fpath", "UP", "flag", "1", "newname", "UP1.mtr");
		assertEquals("<@s@>0", upload(save, "UP1.mtr", "first"));
		// The file lands at UP/UP1.mtr relative to the report path.
		assertEquals("first", Files.readString(reports().resolve("UP/UP1.mtr")));
		// saving over it keeps the previous file as .bak (matrix.filebackup=1)
		assertEquals("<@s@>0", upload(save, "UP1.mtr", "second"));
		assertEquals("second", Files.readString(reports().resolve("UP/UP1.mtr")));
		assertEquals("first", Files.readString(reports().resolve("UP/UP1.mtr.bak")));
	}

	@Test
	void designerSaveOfARegisteredReportKeepsItsConfigurationBackup() throws Exception {
		// Registers CM1 with REPORT_PATH CMD/CM1.mtr, the same folder and name the two saves below
		// use.
		Servlets.sql("INSERT INTO MTX_REPORT (REPORT_CODE, REPORT_NAME, FOLDER_CODE, MODULE_CODE, REPORT_PATH) VALUES ('CM1','cm','CMF','V0','CMD/CM1.mtr')");
		// matrix.selfcm: before a registered report is saved, its configuration goes to a CM version (jar under <report path>/cm)
		Object self = Servlets.set("WEB_CONFIGMGTSELF", true);
		// UID is encrypted with the program's Crypt, as the client sends it; the version row is
		// expected to carry the plain "cmuser" as OWNER_CODE.
		Map<String, String> save = Map.of("fpath", "CMD", "flag", "1", "newname", "CM1.mtr", "UID", Servlets.enc("cmuser"));
		try {
			assertEquals("<@s@>0", upload(save, "CM1.mtr", "v1"));
			assertEquals("<@s@>0", upload(save, "CM1.mtr", "v2"));
		} finally {
			// Restored even when a save fails, so later tests see the original setting.
			Servlets.set("WEB_CONFIGMGTSELF", self);
		}
		assertEquals("v2", Files.readString(reports().resolve("CMD/CM1.mtr")));
		// one version, made by the second save, holding the file it replaced
		String[] version = Servlets.rows("SELECT SEQ, CM_DESC, MODULE_TYPE, OWNER_CODE, FILE_NAME FROM MTX_CM_LIST WHERE REPORT_CODE = 'CM1'").split("\\|");
		// Only the first four columns are compared; the file name is checked by opening that jar
		// below.
		assertEquals("1|Designer Upload|D|cmuser", String.join("|", version[0], version[1], version[2], version[3]));
		// the version jar: the report's repository rows and a report.jar with the replaced file
		String entries = "";
		String old = null;
		try (java.util.zip.ZipInputStream jar = new java.util.zip.ZipInputStream(Files.newInputStream(reports().resolve("cm").resolve(version[4])))) {
			for (java.util.zip.ZipEntry e; (e = jar.getNextEntry()) != null;) {
				entries += e.getName() + ";";
				if (!e.getName().equals("report.jar")) continue;
				// readAllBytes on the outer stream reads only the current entry, so the nested
				// report.jar is held in memory and walked with a second ZipInputStream.
				try (java.util.zip.ZipInputStream inner = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(jar.readAllBytes()))) {
					for (java.util.zip.ZipEntry f; (f = inner.getNextEntry()) != null;) {
						// endsWith matches the entry whatever folder prefix it is stored under.
						if (f.getName().endsWith("CM1.mtr")) old = new String(inner.readAllBytes(), StandardCharsets.UTF_8);
					}
				}
			}
		}
		// Both the order and the count of entries are fixed: exactly MTX_REPORT.sql, then
		// report.jar.
		assertEquals("MTX_REPORT.sql;report.jar;", entries);
		// "v1" shows the version holds the file the second save replaced, not the new content.
		assertEquals("v1", old);
	}

	@Test
	void theOlderFileUploadVersionSavesTheSameWay() throws Exception {
		// The stored content names the upload path this older version setting is meant to
		// exercise; the reply and the file must match the default version's.
		Object old = Servlets.set("WEB_FILEUPLOADVER", "1.0");
		try {
			assertEquals("<@s@>0", upload(Map.of("fpath", "UP", "flag", "1", "newname", "UP2.mtr"), "UP2.mtr", "by-core-upload"));
			assertEquals("by-core-upload", Files.readString(reports().resolve("UP/UP2.mtr")));
		} finally {
			Servlets.set("WEB_FILEUPLOADVER", old);
		}
	}

	@Test
	void refusesForbiddenExtensionsAndPathsOutsideTheReportPath() throws Exception {
		// The filter lists the allowed extensions, comma-separated; jsp is not among them.
		Object old = Servlets.set("UPLOAD_FILTER", "mtr,txt");
		try {
			String reply = upload(Map.of("fpath", "UP", "flag", "1", "newname", "bad.jsp"), "bad.jsp", "<% %>");
			// The reply is passed as the failure message, so a failed assert shows what the server
			// answered.
			assertTrue(reply.startsWith("<@e@>"), reply);
			assertFalse(Files.exists(reports().resolve("UP/bad.jsp")));
			// an allowed file under an allowed new name passes the filter
			assertEquals("<@s@>0", upload(Map.of("fpath", "UP", "flag", "1", "newname", "ok.txt"), "ok.txt", "ok"));
		} finally {
			Servlets.set("UPLOAD_FILTER", old);
		}
		// This runs with the filter restored: fpath "../.." climbs two levels above the report
		// path and must be refused, with nothing written there.
		String reply = upload(Map.of("fpath", "../..", "flag", "1", "newname", "escape.mtr"), "escape.mtr", "x");
		assertTrue(reply.startsWith("<@e@>"), reply);
		assertFalse(Files.exists(reports().resolve("../../escape.mtr")));
	}

	@Test
	void shUploadReturnsAServerFile() throws Exception {
		Files.createDirectories(reports().resolve("SH"));
		Files.writeString(reports().resolve("SH/sh1.txt"), "sh-content");
		// A plain form post, not multipart: fpath and newname name an existing file under the
		// report path, and its text comes back after "<@s@>".
		assertEquals("<@s@>sh-content", Servlets.decode(Servlets.post("/servlet/SHUpload.maf", Map.of("fpath", "SH", "newname", "sh1.txt")).body()));
		// handed back once: the file is gone afterwards
		assertFalse(Files.exists(reports().resolve("SH/sh1.txt")));
		// ".." points at the parent of the report path, so asking for matrix.properties there must
		// give an error reply.
		assertTrue(Servlets.decode(Servlets.post("/servlet/SHUpload.maf", Map.of("fpath", "..", "newname", "matrix.properties")).body()).startsWith("<@e@>"));
	}

	@Test
	void shareUploadRenamesAReportFile() throws Exception {
		Files.createDirectories(reports().resolve("SHR"));
		Files.writeString(reports().resolve("SHR/a.txt"), "share");
		Servlets.sql("INSERT INTO MTX_REPORT (REPORT_CODE, REPORT_NAME, FOLDER_CODE, REPORT_SEQ, REPORT_PATH) VALUES ('SHA','a','SHF',1,'SHR/a.txt')");
		// Copied into a HashMap because Map.of is immutable and putAll below overwrites some keys
		// for the second request. flag 13 pairs source and target code, folder and path; tname is
		// encrypted as the client sends it.
		Map<String, String> rename = new java.util.HashMap<>(Map.of("flag", "13", "rfcode", "DEFAULT", "scode", "SHA", "tcode", "SHB",
				"tname", Servlets.enc("b"), "sfcode", "SHF", "tfcode", "SHF", "spath", "SHR/a.txt", "tpath", "SHR/b.txt"));
		assertEquals("<@s@>0", Servlets.decode(Servlets.post("/servlet/ShareUpload.maf", rename).body()));
		// The one SHF row now holds the target code, the plain name b and the target path, so the
		// row was changed rather than a second one added.
		assertEquals("SHB|b|SHR/b.txt", Servlets.rows("SELECT REPORT_CODE, REPORT_NAME, REPORT_PATH FROM MTX_REPORT WHERE FOLDER_CODE = 'SHF'"));
		assertEquals("share", Files.readString(reports().resolve("SHR/b.txt")));
		assertFalse(Files.exists(reports().resolve("SHR/a.txt")));
		// a path leading out of the root folder is refused before anything changes
		rename.putAll(Map.of("scode", "SHB", "tcode", "SHC", "spath", "SHR/b.txt", "tpath", "../../c.txt"));
		java.net.http.HttpResponse<byte[]> refused = Servlets.post("/servlet/ShareUpload.maf", rename);
		// This refusal comes back as HTTP 500 with the message in the body, not as an "<@e@>"
		// record, so the raw response is checked.
		assertEquals(500, refused.statusCode());
		assertTrue(new String(refused.body(), StandardCharsets.UTF_8).contains("Invalid path : ../../c.txt"));
		// The row still reads SHB, so the refused request changed nothing.
		assertEquals("SHB", Servlets.rows("SELECT REPORT_CODE FROM MTX_REPORT WHERE FOLDER_CODE = 'SHF'"));
	}

	/** The client's packet for a text-to-table load: target table and columns; the rows come in the uploaded file. */
	static String packet() throws Exception {
		// ID is the key column (Constraint P, DataType N). TextType FILE means the rows come from
		// the uploaded file, and the whole packet is encrypted like any client field.
		return Servlets.enc("<TransPacket><PacketKey Value=\"UPL\"/><AuthInfo UserCode=\"matrixadm\"/>"
				+ "<ExecuteInfo ReportCode=\"R1\" ExecuteCode=\"E1\" ConnectionCode=\"MTXRPTY\" ExecuteType=\"C\"/>"
				+ "<DataSet Name=\"DS\" Caption=\"DS\"><DataTables><DataTable TargetTable=\"SERVLETS_LOAD\" Caption=\"t\">"
				+ "<Columns><Column Name=\"ID\" Caption=\"id\" Constraint=\"P\" DataType=\"N\"/><Column Name=\"NAME\" Caption=\"name\"/></Columns>"
				+ "<Rows TextType=\"FILE\"/></DataTable></DataTables></DataSet></TransPacket>");
	}

	@Test
	void textLoadThroughTheOlderUploadInsertsAndDeletesByKey() throws Exception {
		// The target table named in the packet has to exist in the test repository before a load.
		Servlets.sql("CREATE TABLE SERVLETS_LOAD (ID NUMERIC(10) PRIMARY KEY, NAME VARCHAR(40))");
		Object old = Servlets.set("WEB_FILEUPLOADVER", "1.0");
		try {
			// Each file line is "ID|NAME", so two lines give "[2]rows Inserted".
			assertEquals("<@s@>0 [2]rows Inserted", upload(Map.of("contents", packet(), "crudflag", "N"), "rows.txt", "1|one\n2|two\n"));
			// N adds to what is there: a key already loaded fails the whole load
			assertTrue(upload(Map.of("contents", packet(), "crudflag", "N"), "rows.txt", "3|three\n1|again\n").startsWith("<@e@>"));
			// Row 3 from the failed load is absent, so that load left nothing behind.
			assertEquals("1|one;2|two", Servlets.rows("SELECT ID, NAME FROM SERVLETS_LOAD ORDER BY ID"));
			// With crudflag E, only the key is given ("1|"): the row with ID 1 goes and row 2
			// stays.
			String reply = upload(Map.of("contents", packet(), "crudflag", "E"), "rows.txt", "1|\n");
			assertTrue(reply.startsWith("<@s@>0"), reply);
			assertEquals("2|two", Servlets.rows("SELECT ID, NAME FROM SERVLETS_LOAD ORDER BY ID"));
		} finally {
			Servlets.set("WEB_FILEUPLOADVER", old);
		}
	}

	@Test
	void outerUploadStoresIntoTheOuterReportPath() throws Exception {
		// the outer module's report path (outer.local.reportpath) pointed at the test's web app folder
		java.lang.reflect.Field path = Servlets.app().appClass("com.gallarel.outer.common.OMatrix").getField("PATH_REPORTPATH");
		Object old = path.get(null);
		// Placed under the app's home, so it is removed with the temporary folder at the end of
		// the run.
		Path dir = Files.createDirectories(Servlets.app().home.resolve("outer-upload"));
		path.set(null, dir.toString());
		try {
			String reply = Servlets.decode(Servlets.multipart("/servlet/MTXUpload.maf", Map.of("flag", "0"), "m1.txt", "one".getBytes(StandardCharsets.UTF_8)).body());
			assertEquals("<@s@>0", reply);
			assertEquals("one", Files.readString(dir.resolve("m1.txt")));
			// The second reply is not checked; the disk shows the overwrite, and the .bak holds
			// the first content.
			Servlets.multipart("/servlet/MTXUpload.maf", Map.of("flag", "0"), "m1.txt", "two".getBytes(StandardCharsets.UTF_8));
			assertEquals("two", Files.readString(dir.resolve("m1.txt")));
			assertEquals("one", Files.readString(dir.resolve("m1.txt.bak")));
		} finally {
			path.set(null, old);
		}
	}
}
