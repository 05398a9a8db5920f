/*
 * Drives the portal settings service as a logged-in administrator: it reads the option map and
 * lists, updates two titles, lists child folders and reloads the language files. The tests that
 * change shared state put it back in finally blocks. These are the option rows in the repository
 * and the English message file on disk.
 */
package com.gallarel.portal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;

/** J32: portal settings and options (setting.SettingService, option.*), language reload. */
class SettingTest {

	/**
	 * Service name passed as the first argument of each c.call below.
	 */
	static final String S = "setting.SettingService";

	/**
	 * Logs in on the "main" flag and fails unless the reply's ret field is "O", so each test
	 * starts from an authenticated session.
	 */
	static PortalClient admin() throws Exception {
		PortalClient c = new PortalClient();
		assertEquals("O", PortalClient.str(c.login("padm", PortalClient.PWD, "main"), "ret"));
		return c;
	}

	@Test
	void readAndUpdatePortalOptions() throws Exception {
		PortalClient c = admin();
		JsonObject r = c.call(S, "select");
		// The select reply holds options keyed by code under portalMap, each an object with an
		// OP_VALUE; the seeded OP_SYSCONF must be "Y".
		assertEquals("Y", PortalClient.str(r.getAsJsonObject("portalMap").getAsJsonObject("OP_SYSCONF"), "OP_VALUE"));
		assertTrue(r.getAsJsonArray("comboList").size() > 0);
		assertTrue(r.getAsJsonArray("compoundList").size() > 0, r.toString());
		assertTrue(c.call(S, "getDefaultValByGroupCode", "opGroupCode", "BOARD").getAsJsonArray("list").toString().contains("OP05_MAXFILE_BYTE"));
		try {
			// Options are passed as alternating name/value arguments, and a returnCode of "1" is
			// the success answer this test expects.
			r = c.call(S, "update", "OP01_TITLE", "Sales portal", "OP02_TITLE", "Sales");
			assertEquals("1", PortalClient.str(r, "returnCode"), r.toString());
			try (Connection db = c.app.repository();
					ResultSet rs = db.createStatement().executeQuery("SELECT OP_VALUE, MODIFY_CODE FROM MTX_PORTAL_OPTION WHERE OP_CODE = 'OP01_TITLE'")) {
				rs.next();
				// Joins the stored value and MODIFY_CODE, so the row must carry both the new title
				// and the code of the user who updated it.
				assertEquals("Sales portal/padm", rs.getString(1) + "/" + rs.getString(2));
			}
			// the options in memory were read again
			assertEquals("Sales", PortalClient.str(c.call(S, "select").getAsJsonObject("portalMap").getAsJsonObject("OP02_TITLE"), "OP_VALUE"));
		} finally {
			// Restores both titles whether or not the assertions passed, because the option rows
			// are shared with other tests.
			c.call(S, "update", "OP01_TITLE", "i-PORTAL Login", "OP02_TITLE", "i-PORTAL");
		}
	}

	@Test
	void folderListOfAParent() throws Exception {
		PortalClient c = admin();
		try (Connection db = c.app.repository()) {
			// S1 and S2 hang under SROOT with sequences 2 and 1, and S21 hangs under S2, so SROOT
			// has two direct children and only S2 has one of its own.
			PortalClient.exec(db, "INSERT INTO MTX_FOLDER (FOLDER_CODE, FOLDER_NAME, PARENT_FOLDER_CODE, FOLDER_SEQ) VALUES ('S1', 'One', 'SROOT', 2), ('S2', 'Two', 'SROOT', 1), ('S21', 'Sub', 'S2', 1)");
		}
		JsonObject r = c.call(S, "selectFolderList", "folderCode", "SROOT");
		// S2 comes first with sequence 1 and counts S21 as its one child, while the grandchild S21
		// is not listed, which leaves two entries.
		assertEquals("S2", PortalClient.str(r.getAsJsonArray("list").get(0).getAsJsonObject(), "FOLDER_CODE"));
		assertEquals("1", PortalClient.str(r.getAsJsonArray("list").get(0).getAsJsonObject(), "CHILDREN_CNT"));
		assertEquals(2, r.getAsJsonArray("list").size());
	}

	@Test
	void reloadLanguageReadsChangedMessages() throws Exception {
		PortalClient c = admin();
		PortalClient guest = new PortalClient();
		// The language cookie makes the guest's failed login answer from the English message file,
		// which is the file edited below.
		guest.cookie("bimatrix_langCode", "en");
		assertEquals("The user ID or password is incorrect.", PortalClient.str(guest.login("puser", "bad", "main"), "msg"));
		Path en = c.app.home.resolve("portal/lang/message_en.xml");
		String before = Files.readString(en);
		try {
			Files.writeString(en, before.replace("The user ID or password is incorrect.", "Wrong login."));
			// The edited file takes effect only after reloadLanguage answers retCode "1"; the next
			// failed login then shows the new text.
			assertEquals("1", PortalClient.str(c.call(S, "reloadLanguage"), "retCode"));
			assertEquals("Wrong login.", PortalClient.str(guest.login("puser", "bad", "main"), "msg"));
		} finally {
			// Writing the file back is not enough by itself; the reload after it puts the original
			// message back into memory.
			Files.writeString(en, before);
			c.call(S, "reloadLanguage");
		}
	}
}
