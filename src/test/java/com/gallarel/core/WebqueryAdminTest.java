/*
 * Each test posts one SID to Webquery.maf and checks both the reply and the repository. The SIDs
 * cover meta sync (#005, #006), heavy-query control (#060, #062, #063), distribution (#042, #043),
 * designer keys (#081, #082) and the reflective call (#100). XMatrix settings changed through set
 * are restored in finally.
 */
package com.gallarel.core;

import static com.gallarel.core.Queries.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** J07: meta-authority sync, heavy-query control, distribution, designer key and the reflective admin call on /servlet/Webquery.maf. */
class WebqueryAdminTest {

	@Test
	void metaAuthoritySync() throws Exception {
		// #005 applies the staged entity rows of a tag
		sql("INSERT INTO MTX_META_ENTITY_TMP (ENTITY_CODE, TYPE_NO, DBMS_CODE, ENTITY_SOURCE, ENTITY_LOGICALNAME, SCHEMA_NAME, TAGS, WORKFLAG, SEQ)"
				+ " VALUES ('QE1', 1, '" + ALIAS + "', '" + TARGET + ".sales', 'Sales', 'public', 'QTAG', 'N', 1)");
		// attr3 carries the encrypted tag. The reply "<@s@>0" is expected, after which the staged
		// row is in MTX_META_ENTITY and gone from the staging table.
		assertEquals("<@s@>0", webquery(form("SID", "#005", "attr3", enc("QTAG"), "Connection", ALIAS)));
		assertEquals("QE1|Sales", rows("SELECT ENTITY_CODE, ENTITY_LOGICALNAME FROM MTX_META_ENTITY WHERE ENTITY_CODE = 'QE1'"));
		assertEquals("0", rows("SELECT COUNT(*) FROM MTX_META_ENTITY_TMP WHERE TAGS = 'QTAG'"));
		// #006 copies the alias' catalog
		assertEquals("<@s@>0", webquery(form("SID", "#006", "Connection", ALIAS, "attr3", enc(ALIAS), "attr4", enc(TARGET), "attr5", enc("*"), "UID", enc("quser"))));
		// COLUMN_SEQ order follows the SALES definition: id, region, amount. The names are lower
		// case because PostgreSQL folds unquoted identifiers.
		assertEquals("sales|id;sales|region;sales|amount",
				rows("SELECT TABLE_NAME, COLUMN_NAME FROM MTX_METATABLEALL WHERE DBMS_CODE = '" + ALIAS + "' AND TABLE_NAME = 'sales' ORDER BY COLUMN_SEQ"));
	}

	@Test
	void heavyQueryControl() throws Exception {
		// set returns the previous value, which is kept so finally can put it back.
		Object heavy = set("DBMS_HEAVYQUERY", "1");
		try {
			// lock and unlock of a query answer at once and run nothing
			for (String sid : new String[] { "#062", "#063" }) {
				// With heavy-query control on, both SIDs are expected to reply with an empty
				// string and leave the SELECT unrun.
				assertEquals("", webquery(form("SID", sid, "sqlText", enc("SELECT 1"), "Connection", ALIAS)));
			}
		} finally {
			set("DBMS_HEAVYQUERY", heavy);
		}
		// without heavy-query control the request's query runs
		assertTrue(webquery(form("SID", "#060", "sqlText", enc("SELECT 60 AS N"), "Connection", ALIAS)).endsWith("end-of-schema60<@r@>"));
	}

	@Test
	void distributionFromFileAndDatabase() throws Exception {
		// sqlText names a file relative to the scheduler path's parent folder. The reply is the
		// file's raw bytes, so it is read with new String rather than decode.
		Path sched = Paths.get((String) app().appClass(X).getField("PATH_SCHEDULERPATH").get(null));
		Files.writeString(sched.resolve("q042.txt"), "result of a scheduled run");
		assertEquals("result of a scheduled run", new String(post("/servlet/Webquery.maf", form("SID", "#042", "sqlText", enc("scheduler/q042.txt"), "Connection", "MTXRPTY")).body()));
		sql("INSERT INTO MTX_PROPERTY (REPORT_CODE, SHEET_CODE, REPORT_SIZE, REPORT_TEXT) VALUES ('Q043', 'S1', 5, 'sheet')");
		// sqlText is the report code and sheet code joined by '.', and the reply is that
		// MTX_PROPERTY row's REPORT_TEXT.
		assertEquals("sheet", new String(post("/servlet/Webquery.maf", form("SID", "#043", "sqlText", enc("Q043.S1"), "Connection", "MTXRPTY")).body()));
	}

	@Test
	void designerKeyThatDoesNotDecodeIsRefused() throws Exception {
		for (String sid : new String[] { "#081", "#082" }) {
			// Both SIDs must refuse keys that don't decode with an <@e@> reply, and must leave the
			// key and registration tables empty.
			assertTrue(webquery(form("SID", sid, "attr1", enc("not a key"), "attr2", enc("not a key"), "attr3", enc("00-11-22"))).startsWith("<@e@>"));
		}
		assertEquals("0", rows("SELECT COUNT(*) FROM MTX_DESNR_KEY"));
		assertEquals("0", rows("SELECT COUNT(*) FROM MTX_DESNR_REGINFO"));
	}

	@Test
	void reflectiveCallReachesAdminHelper() throws Exception {
		// #100: class attr1, method attr2, arguments Connection and attr3..attr6 -> AdminHelper.BackupRepositoryTables(file, user, ip, note, tables)
		assertEquals("<@s@>null", webquery(form("SID", "#100", "Connection", "qbackup", "attr1", enc("com.gallarel.admin.mgt.AdminHelper"),
				"attr2", enc("BackupRepositoryTables"), "attr3", enc("quser"), "attr4", enc("127.0.0.1"), "attr5", enc("query test"), "attr6", enc("MTX_OPTION"))));
		Path cm = Paths.get((String) app().appClass(X).getField("PATH_REPORTPATH").get(null), "cm");
		try (Stream<Path> files = Files.walk(cm)) {
			assertTrue(files.anyMatch(f -> f.getFileName().toString().startsWith("QBACKUP")));
		}
		assertEquals("1", rows("SELECT COUNT(*) FROM MTX_CM_BACKUP"));
	}
}
