/*
 * Runs the configuration-management operations end to end against the running application. Each
 * test seeds reports, tables or images with report() and plain SQL, changes them, then restores
 * them from a version or backup and checks that both the database row and the file on disk came
 * back. The operations are called by reflection, mostly as AdminHelper methods whose null result
 * the tests read as success and a non-null result as a refusal. The report path is moved to a
 * sibling folder named reports before any test runs and is put back after all of them.
 */
package com.gallarel.admin;

import static com.gallarel.admin.App.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J16/J17: report versions, upload versions and backups through admin.mgt.AdminHelper and admin.cm.*. */
class CMTest {

	/**
	 * Fully qualified class name handed to call as the target of the AdminHelper operations.
	 */
	static final String HELPER = "com.gallarel.admin.mgt.AdminHelper";

	/** A report in a folder with its file under the report path. */
	static Path report(String code, String text) throws Exception {
		app();
		// The folder and the admin user are inserted only when they are missing, so calling
		// report() again, from this class or another test, does not add duplicate rows.
		if (one("SELECT FOLDER_CODE FROM MTX_FOLDER WHERE FOLDER_CODE = 'FLDCM'") == null)
			sql("INSERT INTO MTX_FOLDER (FOLDER_CODE, FOLDER_NAME, FOLDER_DEPTH, PARENT_FOLDER_CODE, FOLDER_PATH) VALUES ('FLDCM', 'cm folder', 1, 'DEFAULT', 'FLDCM')");
		if (one("SELECT USER_CODE FROM MTX_USER WHERE USER_CODE = 'admin'") == null)
			sql("INSERT INTO MTX_USER (USER_CODE, USER_NAME) VALUES ('admin', 'Admin')");
		// REPORT_PATH is the same relative path as the file written below: for code CMR1 the row
		// holds FLDCM/CMR1.mtx and the file is <report path>/FLDCM/CMR1.mtx.
		sql("INSERT INTO MTX_REPORT (REPORT_CODE, REPORT_NAME, FOLDER_CODE, REPORT_PATH, MODULE_CODE, REPORT_DESC, OWNER_CODE) VALUES (?, ?, 'FLDCM', ?, 'V0', 'a report', 'admin')",
				code, "report " + code, "FLDCM/" + code + ".mtx");
		sql("INSERT INTO MTX_PROPERTY (REPORT_CODE, SHEET_CODE, DBMS_CODE, SP_FLAG, SQL_TEXT) VALUES (?, '1', 'MTXRPTY', '0', 'SELECT 1')", code);
		Path file = Paths.get((String) xmatrix("PATH_REPORTPATH"), "FLDCM", code + ".mtx");
		Files.createDirectories(file.getParent());
		// The path is returned so that callers can change the file and later check that a restore
		// brought back its text.
		return Files.writeString(file, text);
	}

	/** The list a page hands on: REPORT_CODE, REPORT_NAME, MODULE_CODE, CHK_STS per row. */
	static Object table(String[]... rows) throws Exception {
		Object t = create("com.gallarel.Data.DataTable");
		// Each row array is read by position in this column order, so every array must hold
		// exactly these four values.
		for (String c : new String[] { "REPORT_CODE", "REPORT_NAME", "MODULE_CODE", "CHK_STS" }) call(t, "AddColumn", c, false);
		for (String[] r : rows) {
			Object row = call(t, "AppendRow");
			call(row, "setData", "REPORT_CODE", r[0]);
			call(row, "setData", "REPORT_NAME", r[1]);
			call(row, "setData", "MODULE_CODE", r[2]);
			call(row, "setData", "CHK_STS", r[3]);
		}
		return create("com.gallarel.script.ScriptDataTable", t);
	}

	/**
	 * Report path in force before this class ran, kept so that back() can restore it.
	 */
	private static String reportPath;

	/** Backups take the report folders under a report path named "reports" (reports/backup, reports/WEB_IMAGES). */
	@BeforeAll
	static void reports() throws Exception {
		reportPath = (String) xmatrix("PATH_REPORTPATH");
		// resolveSibling swaps the last folder of the path: /x/data becomes /x/reports.
		setReportPath(Paths.get(reportPath).resolveSibling("reports").toString());
	}

	@AfterAll
	static void back() throws Exception {
		setReportPath(reportPath);
	}

	static void setReportPath(String path) throws Exception {
		// The folder is created before the setting is changed, so every path built from it below
		// already exists.
		Files.createDirectories(Paths.get(path));
		call(create("com.gallarel.common.XMatrix"), "setReportPath", path);
	}

	@Test
	void reportVersionMadeAndApplied() throws Exception {
		Path file = report("CMR1", "version one");
		// The description is given as "first|version" and, as the next assertion shows, is stored
		// with the pipe turned into an underscore.
		assertNull(call(HELPER, "MakeReportVersion", table(new String[] { "CMR1", "report CMR1", "V0", "Y" }), "admin", "127.0.0.1", "first|version"));
		assertEquals("1", one("SELECT COUNT(*) FROM MTX_CM_LIST WHERE REPORT_CODE = 'CMR1'"));
		assertEquals("first_version", one("SELECT CM_DESC FROM MTX_CM_LIST WHERE REPORT_CODE = 'CMR1'"));
		String seq = one("SELECT SEQ FROM MTX_CM_LIST WHERE REPORT_CODE = 'CMR1'");
		// the report changes, then the first version is applied back (with an automatic backup of the current one;
		// version files are named to the second)
		Thread.sleep(1100);
		Files.writeString(file, "version two");
		// Both the file and the database row are changed, so the apply below has to restore each
		// of them.
		sql("UPDATE MTX_REPORT SET REPORT_NAME = 'renamed' WHERE REPORT_CODE = 'CMR1'");
		assertNull(call(HELPER, "ApplyReportVersion", "CMR1", seq, "admin", "127.0.0.1", "back", "Y"));
		assertEquals("version one", Files.readString(file));
		assertEquals("report CMR1", one("SELECT REPORT_NAME FROM MTX_REPORT WHERE REPORT_CODE = 'CMR1'"));
		// history: the first version, the automatic backup, and the apply
		assertEquals("E,E,I", one("SELECT STRING_AGG(MODULE_TYPE, ',' ORDER BY SEQ) FROM MTX_CM_LIST WHERE REPORT_CODE = 'CMR1'"));
		// a version that is not there is refused
		assertNotNull(call(HELPER, "ApplyReportVersion", "CMR1", "999", "admin", "127.0.0.1", "back", "N"));
		// the history and list pages: newest first, one page of rows
		Object history = create("com.gallarel.admin.cm.CMHistory");
		assertEquals(3, call(history, "getHistoryCnt", "CMR1"));
		// "1|2" asks for page 1 with two rows per page, so only two of the three history rows come
		// back. Newest first means that row 0 is the apply (SEQ 3, type I) and row 1 is the
		// automatic backup (SEQ 2, type E), whose description is the jar name with a 14-digit
		// stamp. Users are shown by name (Admin), not by code.
		java.util.List<?> rows = (java.util.List<?>) call(history, "getHistoryList", "CMR1", "1|2");
		assertEquals(2, rows.size());
		assertTrue(((String) rows.get(1)).matches("2\\|.*\\|Admin\\|CMR1_\\d{14}\\.jar\\|2\\|E"), (String) rows.get(1));
		assertTrue(((String) rows.get(0)).matches("1\\|.*\\|Admin\\|Ver\\.1  Apply\\|3\\|I"), (String) rows.get(0));
		// The filter is module V0 with a LIKE pattern on the name. The other seeded reports are
		// named report CMB1, CMU1 and so on, so only report CMR1 matches. The paging string is
		// page 1, ten rows, sorted by REPORT_NAME ascending.
		java.util.List<?> list = (java.util.List<?>) call(create("com.gallarel.admin.cm.CMList"), "getCnfList", "V0|report CMR%", "1|10|REPORT_NAME|ASC");
		assertEquals(1, list.size());
		assertTrue(((String) list.get(0)).startsWith("1|report CMR1|"), (String) list.get(0));
		assertTrue(((String) list.get(0)).contains("|Admin|"), (String) list.get(0));
		assertTrue(((String) list.get(0)).contains("|3|CMR1|"), (String) list.get(0));
	}

	@Test
	void fullBackupRestored() throws Exception {
		Path file = report("CMB1", "backed up");
		assertNull(call(HELPER, "BackupFullSystem", "admin", "127.0.0.1", "full|backup"));
		// The largest SEQ of type B is the backup that was just made, since the call above adds a
		// row.
		String seq = one("SELECT MAX(SEQ) FROM MTX_CM_BACKUP WHERE MODULE_TYPE = 'B'");
		assertEquals("full_backup", one("SELECT BACKUP_DESC FROM MTX_CM_BACKUP WHERE SEQ = " + seq));
		// the backup file is taken to another server's cm/backup (through Upload.maf) and registered there
		Path backups = Paths.get((String) xmatrix("PATH_REPORTPATH"), "cm", "backup");
		// Copying the backup under a new name stands for a file that arrived from elsewhere, which
		// is then registered with type BU.
		Files.copy(backups.resolve(one("SELECT FILE_NAME FROM MTX_CM_BACKUP WHERE SEQ = " + seq)), backups.resolve("uploaded_full.jar"));
		assertNull(call(HELPER, "UploadFullBackupFile", "uploaded_full.jar", "admin", "127.0.0.1", "uploaded"));
		seq = one("SELECT SEQ FROM MTX_CM_BACKUP WHERE FILE_NAME = 'uploaded_full.jar' AND MODULE_TYPE = 'BU'");
		assertNotNull(call(HELPER, "UploadFullBackupFile", "not_there.jar", "admin", "127.0.0.1", "x"));
		sql("DELETE FROM MTX_REPORT WHERE REPORT_CODE = 'CMB1'");
		// The report row is removed and the file is changed, so the restore must recreate the row
		// and overwrite the file.
		Files.writeString(file, "changed");
		// auth|dbc: 1 also restores authorities, 1 also connections
		assertNull(call(HELPER, "ResotreFullBackup", seq, "1|1", "admin", "127.0.0.1", "restore"));
		assertEquals("report CMB1", one("SELECT REPORT_NAME FROM MTX_REPORT WHERE REPORT_CODE = 'CMB1'"));
		assertEquals("backed up", Files.readString(file));
		// Restoring changes the type of the restored backup row from BU to I.
		assertEquals("I", one("SELECT MODULE_TYPE FROM MTX_CM_BACKUP WHERE SEQ = " + seq));
	}

	@Test
	void tableAndImageBackupsRestored() throws Exception {
		app();
		sql("INSERT INTO MTX_CM_MODULE (MODULE_TYPE, MODULE_NAME) VALUES ('ZZ', 'kept')");
		assertNull(call(HELPER, "BackupRepositoryTables", "tables1", "admin", "127.0.0.1", "tables", "MTX_CM_MODULE"));
		// MAX(SEQ) relies on the table backup just made being the newest row in MTX_CM_BACKUP.
		String seq = one("SELECT MAX(SEQ) FROM MTX_CM_BACKUP");
		// registered again as an uploaded table backup, and restored from there
		Path backups = Paths.get((String) xmatrix("PATH_REPORTPATH"), "cm", "backup");
		Files.copy(backups.resolve(one("SELECT FILE_NAME FROM MTX_CM_BACKUP WHERE SEQ = " + seq)), backups.resolve("uploaded_tables.jar"));
		assertNull(call(HELPER, "UploadRepositoryTables", "uploaded_tables.jar", "admin", "127.0.0.1", "uploaded"));
		seq = one("SELECT SEQ FROM MTX_CM_BACKUP WHERE FILE_NAME = 'uploaded_tables.jar'");
		sql("UPDATE MTX_CM_MODULE SET MODULE_NAME = 'changed' WHERE MODULE_TYPE = 'ZZ'");
		assertNull(call(HELPER, "RestoreRepositoryTables", seq, "admin", "127.0.0.1", "back"));
		assertEquals("kept", one("SELECT MODULE_NAME FROM MTX_CM_MODULE WHERE MODULE_TYPE = 'ZZ'"));
		// After a restore, the uploaded table backup is marked IT.
		assertEquals("IT", one("SELECT MODULE_TYPE FROM MTX_CM_BACKUP WHERE SEQ = " + seq));

		// The image sits under WEB_IMAGES of the report path, which is the folder the image backup
		// takes.
		Path image = Paths.get((String) xmatrix("PATH_REPORTPATH"), "WEB_IMAGES", "logo.png");
		Files.createDirectories(image.getParent());
		Files.writeString(image, "image bytes");
		sql("INSERT INTO MTX_IMAGE_FILE (IMAGE_CODE, IMAGE_NAME, SAVE_NAME, DEL_FLAG) VALUES ('IMG1', 'logo', 'logo.png', 'N')");
		assertNull(call(HELPER, "BackupImages", "admin", "127.0.0.1", "images"));
		String img = one("SELECT MAX(SEQ) FROM MTX_CM_BACKUP");
		// The file and its MTX_IMAGE_FILE row are both removed, so the restore has to bring back
		// each of them.
		Files.delete(image);
		sql("DELETE FROM MTX_IMAGE_FILE");
		assertNull(call(HELPER, "ResotreImageBackup", img, "admin", "127.0.0.1", "back"));
		assertEquals("image bytes", Files.readString(image));
		assertEquals("logo", one("SELECT IMAGE_NAME FROM MTX_IMAGE_FILE WHERE IMAGE_CODE = 'IMG1'"));
		// a backup number that is not there is refused
		assertNotNull(call(HELPER, "RestoreRepositoryTables", "999", "admin", "127.0.0.1", "back"));
	}

	@Test
	void downloadVersionUploadedAndApplied() throws Exception {
		Path file = report("CMU1", "shipped");
		// Two rows are passed: CMU1 is checked (Y), and CMU2 is unchecked (N) and has no report
		// row.
		assertNull(call(HELPER, "MakeDownLoadVersion", table(new String[] { "CMU1", "report CMU1", "V0", "Y" }, new String[] { "CMU2", "unchecked", "V0", "N" }),
				"admin", "127.0.0.1", "ship"));
		// The made download version is registered in MTX_CM_UPLOAD with type ED, and its file lies
		// in cm/upload.
		String made = one("SELECT FILE_NAME FROM MTX_CM_UPLOAD WHERE MODULE_TYPE = 'ED'");
		Path upload = Paths.get((String) xmatrix("PATH_REPORTPATH"), "cm", "upload");
		assertTrue(Files.exists(upload.resolve(made)), made);
		// the file reaches the other server's upload folder (Upload.maf), where the page registers and applies it
		Files.copy(upload.resolve(made), upload.resolve("shipped.jar"));
		sql("DELETE FROM MTX_REPORT WHERE REPORT_CODE = 'CMU1'");
		Files.delete(file);
		assertNull(call(HELPER, "ReadUploadVersionFile", "shipped.jar", "admin", "127.0.0.1", "received"));
		// Registering the received file adds a row of type U, and its SEQ is what the apply takes.
		String seq = one("SELECT SEQ FROM MTX_CM_UPLOAD WHERE FILE_NAME = 'shipped.jar' AND MODULE_TYPE = 'U'");
		assertNull(call(HELPER, "ApplyUploadVersionFile", seq, "1", "admin", "127.0.0.1", "apply"));
		assertEquals("report CMU1", one("SELECT REPORT_NAME FROM MTX_REPORT WHERE REPORT_CODE = 'CMU1'"));
		assertEquals("shipped", Files.readString(file));
		// a file that is not in the upload folder is not registered
		assertNotNull(call(HELPER, "ReadUploadVersionFile", "missing.jar", "admin", "127.0.0.1", "x"));
	}
}
