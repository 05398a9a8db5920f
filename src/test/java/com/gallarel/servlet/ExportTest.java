/*
 * Posts an encrypted query and user id to the export servlet, then opens the file whose
 * report-relative path the reply names. The same two-row result, (1, 'x') and (2, 'y'), is written
 * as xlsx, comma-separated and tab-separated text. Each request's work folder is named by its
 * hashcode and must be gone afterwards. A failing query leaves no such folder.
 */
package com.gallarel.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

/** J11: /servlet/Export.maf writes a query's result to an Excel or text file under the report path and answers its path. */
class ExportTest {

	/**
	 * ORDER BY 1 fixes the row order, so each row can be checked by position.
	 */
	static final String SQL = "SELECT 1 AS A, 'x' AS B UNION ALL SELECT 2, 'y' ORDER BY 1";

	/**
	 * Uses alias MTXRPTY; the hashcode names the request's work folder beside the output.
	 */
	static String export(String fname, String sql, String hash) throws Exception {
		return Servlets.decode(Servlets.post("/servlet/Export.maf", Map.of("sqlText", Servlets.enc(sql), "Connection", "MTXRPTY",
				"fname", fname, "UID", Servlets.enc("expuser"), "hashcode", hash)).body());
	}

	/** The exported file the reply names ("<@s@>0<@s@>EXPORT/uid/name"). */
	static Path file(String reply) throws Exception {
		// A success reply is "<@s@>0<@s@>" followed by a path under EXPORT/expuser/, which is
		// resolved against the report path.
		assertTrue(reply.startsWith("<@s@>0<@s@>EXPORT/expuser/"), reply);
		return Path.of((String) Servlets.setting("PATH_REPORTPATH"), reply.substring("<@s@>0<@s@>".length()));
	}

	@Test
	void excelThroughBigGridExport() throws Exception {
		Path xlsx = file(export("e1.xlsx", SQL, "H1"));
		try (InputStream in = Files.newInputStream(xlsx); XSSFWorkbook wb = new XSSFWorkbook(in)) {
			Sheet s = wb.getSheetAt(0);
			// Row 0 holds the column names in lower case ("b" for B), and the data starts at row
			// 1.
			assertEquals("b", s.getRow(0).getCell(1).getStringCellValue());
			assertEquals("x", s.getRow(1).getCell(1).getStringCellValue());
			assertEquals("y", s.getRow(2).getCell(1).getStringCellValue());
		}
		// the work folder of the request (its hash code) is gone
		assertFalse(Files.exists(xlsx.resolveSibling("H1")));
	}

	@Test
	void textWithTheClientsDelimiters() throws Exception {
		// A BOM, if present, is dropped before comparing; rows end with CRLF and are
		// comma-separated by default.
		assertEquals("a,b\r\n1,x\r\n2,y\r\n", Files.readString(file(export("e2.csv", SQL, "H2"))).replace("\uFEFF", ""));
		// ColDelimiter "\\t" makes the export use tab as the separator.
		String reply = Servlets.decode(Servlets.post("/servlet/Export.maf", Map.of("sqlText", Servlets.enc(SQL), "Connection", "MTXRPTY",
				"fname", "e3.txt", "UID", Servlets.enc("expuser"), "hashcode", "H4", "ColDelimiter", "\\t")).body());
		assertEquals("a\tb\r\n1\tx\r\n2\ty\r\n", Files.readString(file(reply)).replace("\uFEFF", ""));
	}

	@Test
	void failingQueryLeavesNoFile() throws Exception {
		String reply = export("e3.csv", "SELECT NO_SUCH_COLUMN FROM MTX_OPTION", "H3");
		assertTrue(reply.startsWith("<@e@>"), reply);
		Path dir = Path.of((String) Servlets.setting("PATH_REPORTPATH"), "EXPORT", "expuser");
		try (var files = Files.list(dir)) {
			assertFalse(files.anyMatch(p -> p.getFileName().toString().equals("H3")));
		}
	}
}
