/*
 * Drives DML statements and uploaded SQL or value files through the web query endpoint on the
 * target alias, then checks the rows that land in the LOADS table. A one-time setup creates LOADS,
 * reads the application's report path from a static field and makes its upload folder. The upload
 * helpers write plain or zipped files into that folder and return the relative path that the
 * request names. Each test sends a form, compares the reply with the expected count, and reads
 * LOADS back over its own ID range so that rows from other tests stay out of the comparison.
 */
package com.gallarel.core;

import static com.gallarel.core.Queries.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J05: DML and file loads through /servlet/Webquery.maf on the target alias. */
class WebqueryDmlTest {

	/**
	 * Report path of the running application, set once in table() and shared by every test; the
	 * upload helpers and the file checks all resolve against it.
	 */
	private static Path report;

	@BeforeAll
	static void table() throws Exception {
		// NAME is 4000 wide so that the 3000-character value in sqlFileLoads fits.
		target("CREATE TABLE IF NOT EXISTS LOADS (ID INTEGER PRIMARY KEY, NAME VARCHAR(4000), AMOUNT INTEGER)");
		// The field is static, so it is read by reflection with null as the receiver.
		report = Paths.get((String) app().appClass(X).getField("PATH_REPORTPATH").get(null));
		// Both upload helpers write into this folder, so it must exist before any test runs.
		Files.createDirectories(report.resolve("upload"));
	}

	/** A file the client has uploaded under the report path. */
	static String upload(String name, String text) throws Exception {
		// Files.writeString writes UTF-8 by default; upload("q025.sql", ...) returns
		// "upload/q025.sql".
		Files.writeString(report.resolve("upload").resolve(name), text);
		return "upload/" + name;
	}

	/**
	 * Like upload, but stores the text as the single entry sql.txt of a zip archive that is built
	 * in memory.
	 */
	static String uploadZip(String name, String text) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// The archive is only complete once the ZipOutputStream is closed, which is why
		// toByteArray is called after this block.
		try (ZipOutputStream z = new ZipOutputStream(b)) {
			z.putNextEntry(new ZipEntry("sql.txt"));
			z.write(text.getBytes(StandardCharsets.UTF_8));
		}
		Files.write(report.resolve("upload").resolve(name), b.toByteArray());
		return "upload/" + name;
	}

	/**
	 * Reads IDs from..to inclusive in ID order; the asserts expect rows joined by ';', columns by
	 * '|', and null for an empty column.
	 */
	static String loads(int from, int to) throws Exception {
		return targetRows("SELECT ID, NAME, AMOUNT FROM LOADS WHERE ID BETWEEN " + from + " AND " + to + " ORDER BY ID");
	}

	@Test
	void plainDmlOnTargetAlias() throws Exception {
		// several statements split by <@r@>, values bound from <@t@>
		assertEquals("<@s@>02", webquery(form("sqlText", enc("INSERT INTO LOADS VALUES (1, 'one', 1)<@r@>INSERT INTO LOADS (ID, NAME) VALUES (2, ?)<@t@>two"),
				"Connection", ALIAS, "ExecuteDML", "1")));
		// Row 2 left AMOUNT out of its column list, so it reads back as null.
		assertEquals("1|one|1;2|two|null", loads(1, 2));
	}

	@Test
	void sqlFileLoads() throws Exception {
		// Reply count 02 matches the two statements in the zipped batch.
		assertEquals("<@s@>02", webquery(form("SID", "#022", "sqlText", enc(uploadZip("q022.zip", "INSERT INTO LOADS VALUES (22, 'a', 1)<@r@>INSERT INTO LOADS VALUES (23, 'b', 2)")),
				"Connection", ALIAS, "ExecuteDML", "1")));
		// #013 runs the uploaded batch, then the query
		assertEquals("<@s@>id<@t@>3<@t@>10<@r@>end-of-schema13<@r@>", webquery(form("SID", "#013", "Others", enc(uploadZip("q013.zip", "INSERT INTO LOADS VALUES (13, 'c', 3)")),
				"sqlText", enc("SELECT ID FROM LOADS WHERE ID = 13"), "Connection", ALIAS)));
		// Same two-statement batch as #022, but the plain .sql file is named in attr3 instead of a
		// zip in sqlText.
		assertEquals("<@s@>02", webquery(form("SID", "#025", "attr3", enc(upload("q025.sql", "INSERT INTO LOADS VALUES (25, 'd', 4)<@r@>INSERT INTO LOADS VALUES (26, 'e', 5)")),
				"Connection", ALIAS, "ExecuteDML", "1")));
		// A single statement gives the count 01.
		assertEquals("<@s@>01", webquery(form("SID", "#035", "attr3", enc(upload("q035.sql", "INSERT INTO LOADS VALUES (35, 'f', 6)")), "Connection", ALIAS, "ExecuteDML", "1")));
		// 3000 characters, within the 4000 that NAME allows.
		String clob = "x".repeat(3000);
		assertEquals("<@s@>01", webquery(form("SID", "#026", "attr3", enc(upload("q026.sql", "INSERT INTO LOADS (ID, NAME) VALUES (36, ?)<@t@>" + clob)),
				"Connection", ALIAS, "ExecuteDML", "1")));
		// IDs 13 to 36 cover every row this test inserts, in ID order, with the long value and a
		// null AMOUNT for 36.
		assertEquals("13|c|3;22|a|1;23|b|2;25|d|4;26|e|5;35|f|6;36|" + clob + "|null", loads(13, 36));
		// the uploaded zip files are removed after the load
		assertFalse(Files.exists(report.resolve("upload/q022.zip")));
	}

	@Test
	void reportAndSheetScripts() throws Exception {
		// Three placeholders are bound per row from the attr3 data, where each value carries its
		// type before the colon.
		String insert = enc("INSERT INTO LOADS VALUES (?, ?, ?)");
		// Two rows separated by <@r@> give 02; null: binds NULL as the name of row 72.
		assertEquals("<@s@>02", webquery(form("SID", "#027", "sqlText", insert, "attr3", enc("int:71<@t@>string:g<@t@>int:7<@r@>int:72<@t@>null:<@t@>long:8"), "Connection", ALIAS)));
		assertEquals("<@s@>01", webquery(form("SID", "#028", "sqlText", insert, "attr3", enc(upload("q028.txt", "int:81<@t@>varchar:h<@t@>int:9")), "Connection", ALIAS)));
		// Here the types follow the statement after <@r@>, so the data rows carry bare values.
		String typed = enc("INSERT INTO LOADS VALUES (?, ?, ?)<@r@>int<@t@>string<@t@>int");
		assertEquals("<@s@>01", webquery(form("SID", "#029", "sqlText", typed, "attr3", enc("91<@t@>i<@t@>10"), "Connection", ALIAS)));
		assertEquals("<@s@>01", webquery(form("SID", "#030", "sqlText", typed, "attr3", enc(upload("q030.txt", "92<@t@>j<@t@>11")), "Connection", ALIAS)));
		assertEquals("<@s@>01", webquery(form("SID", "#038", "sqlText", insert, "attr3", enc(upload("q038.txt", "int:38<@t@>string:k<@t@>int:12")), "Connection", ALIAS)));
		// IDs 38 to 92 cover this test's six rows, including the null name of 72.
		assertEquals("38|k|12;71|g|7;72|null|8;81|h|9;91|i|10;92|j|11", loads(38, 92));
	}

	@Test
	void sqlWrittenToTheSqlLoaderFolder() throws Exception {
		String text = "SELECT * FROM LOADS";
		// The reply count is the length of the text written: "SELECT * FROM LOADS" has 19
		// characters, so the reply is <@s@>019.
		assertEquals("<@s@>0" + text.length(), webquery(form("SID", "#024", "sqlText", enc(text), "attr3", enc("sqlloader/q024.sql"), "Connection", ALIAS)));
		// The file lands under the report path at the relative path given in attr3.
		assertEquals(text, Files.readString(report.resolve("sqlloader/q024.sql")));
	}
}
