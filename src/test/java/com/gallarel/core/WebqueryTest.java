package com.gallarel.core;

import static com.gallarel.core.Queries.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

/** J03/J04: the query engine on /servlet/Webquery.maf and its other starts, against the repository and the target alias. */
class WebqueryTest {

	static final String SALES_HEAD = "<@s@>id<@t@>3<@t@>10<@r@>region<@t@>200<@t@>20<@r@>end-of-schema";

	@Test
	void sessionAndInfoSids() throws Exception {
		assertEquals("<@s@>0", webquery(form("SID", "#002")));
		assertTrue(webquery(form("SID", "#003")).contains("VALIDKEY<@t@>"), "#003 lists MTX_OPTION");
		assertEquals("<@s@>" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), webquery(form("SID", "#083")));
		assertEquals("<@s@>0", webquery(form("SID", "#009", "hashcode", "q009")));
		// #014 drops the session object of the hash code and goes on with the request's query
		assertTrue(webquery(form("SID", "#014", "hashcode", "q014", "sqlText", enc("SELECT 14 AS N"), "Connection", "MTXRPTY")).endsWith("end-of-schema14<@r@>"));
	}

	@Test
	void readQueryOnRepositoryAndTargetAlias() throws Exception {
		assertEquals("<@s@>option_code<@t@>200<@t@>100<@r@>end-of-schemaVALIDKEY<@r@>",
				webquery(form("sqlText", enc("SELECT OPTION_CODE FROM MTX_OPTION WHERE OPTION_CODE = 'VALIDKEY'"), "Connection", "MTXRPTY")));
		String sql = enc("SELECT ID, REGION FROM SALES ORDER BY ID");
		// MaxRecord cuts the rows of the alias' table (four rows)
		assertEquals(SALES_HEAD + "1<@t@>EAST<@r@>2<@t@>WEST<@r@>3<@t@>NORTH<@r@>", webquery(form("sqlText", sql, "Connection", ALIAS.toLowerCase(), "MaxRecord", "3")));
		// S000 business query takes the connection of the same alias
		assertEquals(SALES_HEAD + "1<@t@>EAST<@r@>", webquery(form("SID", "S000", "sqlText", sql, "Connection", ALIAS, "MaxRecord", "1")));
	}

	@Test
	void folderObjectsForUser() throws Exception {
		sql("INSERT INTO MTX_USER (USER_CODE, USER_NAME, ORG_CODE) VALUES ('q401', 'Folder User', 'Q401ORG')",
				"INSERT INTO MTX_FOLDER (FOLDER_CODE, PARENT_FOLDER_CODE, FOLDER_NAME, FOLDER_SEQ) VALUES ('Q401F0', NULL, 'top', 1), ('Q401F1', 'Q401F0', 'sub', 1)",
				"INSERT INTO MTX_REPORT (REPORT_CODE, FOLDER_CODE, REPORT_NAME, MODULE_CODE, REPORT_SEQ) VALUES ('Q401R', 'Q401F1', 'sales report', 'V0', 1)",
				"INSERT INTO MTX_AUTHORITY (SUBJECT_CODE, AUTH_SUBJECT_CODE, OBJECT_CODE, AUTH_OBJECT_CODE, AUTHORITY_NO) VALUES ('U0', 'q401', 'R0', 'Q401R', 7)");
		String reply = webquery(form("SID", "#401", "Connection", "MTXRPTY", "UID", enc("q401"), "folder", "Q401F0"));
		assertTrue(reply.startsWith("<@s@>object_code"), reply);
		// the sub folder and the report under it, with the user's grant on the report
		assertTrue(reply.contains("Q401F1<@t@>Q401F0<@t@>sub"), reply);
		assertTrue(reply.contains("Q401R<@t@>Q401F1<@t@>sales report"), reply);
		assertTrue(reply.contains("<@t@>7<@t@>V0<@t@>1<@r@>"), reply);
	}

	@Test
	void sameEngineThroughXmlFileAndBuilderStarts() throws Exception {
		String sql = enc("SELECT ID, REGION FROM SALES ORDER BY ID");
		String xml = decode(post("/servlet/Xmlquery.maf", form("sqlText", sql, "Connection", ALIAS, "MaxRecord", "2")).body());
		assertTrue(xml.startsWith("<xml") && xml.contains("WEST") && !xml.contains("NORTH"), xml);
		// mode 4 writes the result to a file under the file path and sends that file
		String file = decode(post("/servlet/XmlFilequery.maf", form("sqlText", sql, "Connection", ALIAS, "MaxRecord", "2")).body());
		assertEquals(xml, file);
		// mode 1: the custom database QCUSTOM of matrix.custom, here a pool of a registered pooled alias
		customDatabase("QCUSTOM", POOLED);
		assertEquals(SALES_HEAD + "1<@t@>EAST<@r@>2<@t@>WEST<@r@>", decode(post("/servlet/WebqueryBuilder.maf", form("sqlText", sql, "Connection", "QCUSTOM", "MaxRecord", "2")).body()));
	}
}
