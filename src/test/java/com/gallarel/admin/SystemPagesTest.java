/*
 * Tests four system pages through App's reflective helpers, and each test first calls app() to get
 * the running application and repository. The LogConfig test lists, downloads and deletes a backup
 * log and checks that a relative path in the name cannot reach outside the logs folder. The
 * FtpConfig test saves two server slots and reads them back. The other tests check the SaferList
 * licence rows and the text that SystemInfo writes for two flags.
 */
package com.gallarel.admin;

import static com.gallarel.admin.App.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** J16: the classes of the system pages: admin.system.LogConfig, FtpConfig, admin.safer.SaferList, common.SystemInfo. */
class SystemPagesTest {

	@Test
	void logFilesListedDownloadedAndDeleted() throws Exception {
		app();
		Path logs = Paths.get((String) xmatrix("PATH_LOGERPATH"), "logs");
		Files.writeString(logs.resolve("Matrix.log.bak1"), "old log text");
		Object page = create("com.gallarel.admin.system.LogConfig", form(), null);
		List<?> files = (List<?>) call(page, "getLogFileList", "");
		// Each row is cells joined by <@t@>. The test fixes the cells up to the fourth one and
		// leaves the rest of the row open.
		assertTrue(files.stream().anyMatch(f -> ((String) f).startsWith("Matrix.log.bak1<@t@>Debug log file<@t@>backup file<@t@>0<@t@>")), files.toString());

		Reply reply = new Reply();
		// Mode L streams the named file into the response that Reply captures, so the captured
		// body must equal the file text.
		Object download = create("com.gallarel.admin.system.LogConfig", form("mode", "L", "param", "Matrix.log.bak1"), reply.response);
		assertTrue((Boolean) call(download, "setLogFile"));
		assertEquals("old log text", reply.body.toString(StandardCharsets.UTF_8));

		// a path in the name reaches only the logs folder
		Path outside = Files.writeString(logs.getParent().resolve("keep.txt"), "x");
		// Param holds several names separated by '|'. The first name is deleted, while the second
		// tries to climb into the parent folder and must leave keep.txt untouched.
		Object delete = create("com.gallarel.admin.system.LogConfig", form("mode", "D", "param", "Matrix.log.bak1|../keep.txt"), null);
		assertTrue((Boolean) call(delete, "setLogFile"));
		assertFalse(Files.exists(logs.resolve("Matrix.log.bak1")));
		assertTrue(Files.exists(outside));
		// no mode: nothing done
		assertFalse((Boolean) call(create("com.gallarel.admin.system.LogConfig", form(), null), "setLogFile"));
	}

	@Test
	void ftpConfigStoredAndRead() throws Exception {
		app();
		Object save = create("com.gallarel.admin.system.FtpConfig", form("addr1", "127.0.0.1", "userid1", "ftpuser", "port1", "2121",
				"pwd1", "secret", "path1", "/reports", "attr1", "F", "addr2", "127.0.0.2", "userid2", "u2", "port2", "22", "pwd2", "s2", "path2", "/r2", "attr2", "S"), null);
		assertTrue((Boolean) call(save, "setFtpConfig"));
		// Each slot is a field group ending in 1 or 2 (address, user, port, password, path, attr),
		// and each filled slot gives one MTX_FTP row.
		assertEquals("2", one("SELECT COUNT(*) FROM MTX_FTP"));
		// the password is kept encrypted
		assertFalse("secret".equals(one("SELECT FTP_USERPWD FROM MTX_FTP WHERE FTP_IPADDR = '127.0.0.1'")));
		// The read map uses upper-case keys carrying the slot number, for example ADDR1, PORT1 and
		// PATH2.
		Map<?, ?> read = (Map<?, ?>) call(create("com.gallarel.admin.system.FtpConfig", form(), null), "getFtpConfig");
		assertEquals("127.0.0.1", read.get("ADDR1"));
		assertEquals("2121", read.get("PORT1"));
		assertEquals("/r2", read.get("PATH2"));
		// saving again replaces the servers
		assertTrue((Boolean) call(create("com.gallarel.admin.system.FtpConfig", form("addr2", "127.0.0.3"), null), "setFtpConfig"));
		assertEquals("127.0.0.3", one("SELECT STRING_AGG(FTP_IPADDR, ',') FROM MTX_FTP"));
	}

	@Test
	void saferListShowsTrial() throws Exception {
		app();
		Object list = create("com.gallarel.admin.safer.SaferList");
		List<?> rows = (List<?>) call(list, "getSaferList");
		// every module of a new repository, in the state the start recorded: on trial until the trial date
		assertEquals(12, rows.size(), String.valueOf(rows));
		String trial = (String) call("com.gallarel.common.XMatrix", "getLIC_TRIALDT");
		for (Object row : rows) {
			String[] cells = ((String) row).split("<@t@>");
			assertEquals("TRIAL", cells[1], (String) row);
			assertEquals(trial, cells[7], (String) row);
		}
	}

	@Test
	void systemInfoPage() throws Exception {
		app();
		Page page = new Page();
		// The string argument selects what execute writes into Page. With "5" the text has the
		// DBMS and release lines and no LICENSE line, and with "4" it has only the licence lines.
		call(create("com.gallarel.common.SystemInfo", "5", page), "execute");
		String text = page.text.toString();
		assertTrue(text.contains("DBMS_DBKIND =\t31"), text);
		assertTrue(text.contains("DBMS_REPOSITORY CONNECT  =\ttrue"), text);
		assertTrue(text.contains("MATRIX SERVER MAF Release =\t5.1.8.45"), text);
		assertFalse(text.contains("LICENSE"), text);
		// flag 4: the licence state, here the trial period of a new repository
		page = new Page();
		call(create("com.gallarel.common.SystemInfo", "4", page), "execute");
		text = page.text.toString();
		assertFalse(text.contains("DBMS_DBKIND"), text);
		assertTrue(text.contains("LICENSE TRIAL EXPIRE DATE  : " + call("com.gallarel.common.XMatrix", "getLIC_TRIALDT")), text);
	}
}
