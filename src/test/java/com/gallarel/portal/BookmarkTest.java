/*
 * Exercises the bookmark service end to end over HTTP through PortalClient. A one-time setup adds
 * three reports in one folder with per-user rights. The first test then logs in, builds a bookmark
 * folder, files bookmarks in it, and checks listing, renaming, a delete attempt by another user
 * and the owner's cleanup. The migration test writes a bookmark row with no folder straight into
 * the table, runs the migration action and reads the table back to see where the row went. The
 * setup rows stay in the shared repository, but the migration test removes its own row.
 */
package com.gallarel.portal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** J28: bookmarks and bookmark folders (bookmark.BookmarkService). */
class BookmarkTest {

	/**
	 * Service name sent as cname on every call in this class.
	 */
	static final String K = "bookmark.BookmarkService";

	/**
	 * Runs once before the tests. PortalClient.app() also seeds puser and puser2, which the rights
	 * rows refer to. BX gets AUTHORITY_NO 0 while BD and BP get 1, and the listing assertions
	 * below depend on that.
	 */
	@BeforeAll
	static void reports() throws Exception {
		try (Connection c = PortalClient.app().repository()) {
			PortalClient.exec(c, "INSERT INTO MTX_REPORT (REPORT_CODE, REPORT_NAME, FOLDER_CODE, MODULE_CODE, REPORT_SEQ) VALUES"
					+ " ('BD', 'Matrix one', 'BF', 'D0', 1), ('BP', 'Power one', 'BF', 'P0', 2), ('BX', 'Power two', 'BF', 'P0', 3)");
			PortalClient.exec(c, "INSERT INTO MTX_AUTHORITY (AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE, OBJECT_CODE, AUTHORITY_NO) VALUES"
					+ " ('puser', 'BD', 'U0', 'R0', 1), ('puser', 'BP', 'U0', 'R0', 1), ('puser', 'BX', 'U0', 'R0', 0)");
		}
	}

	/**
	 * Opens a fresh client session for uid and fails the test unless login answers ret O. Every
	 * seeded user shares PWD.
	 */
	static PortalClient user(String uid) throws Exception {
		PortalClient c = new PortalClient();
		assertEquals("O", PortalClient.str(c.login(uid, PortalClient.PWD, "main"), "ret"));
		return c;
	}

	/**
	 * Projects one field of each JSON row into a list in row order, so assertions can compare
	 * sequences. A missing or null field becomes null through PortalClient.str.
	 */
	static List<String> codes(JsonArray rows, String key) {
		return rows.asList().stream().map(e -> PortalClient.str(e.getAsJsonObject(), key)).collect(Collectors.toList());
	}

	@Test
	void foldersAndBookmarks() throws Exception {
		PortalClient c = user("puser");
		// The jsTree action replies with a bare JSON array rather than an object, so send and
		// jsonArray are used instead of call. The [BOOKMARK] root comes back as a per-user node
		// id.
		JsonArray root = PortalClient.jsonArray(c.send(PortalClient.form(K, "selectBookmarkFolderTree_jstree", "folderCode", "[BOOKMARK]")));
		assertEquals("BOOKMARK.puser", PortalClient.str(root.get(0).getAsJsonObject(), "id"));
		// The folder is created under the user's root node, and its code KF1 is reused by every
		// later step.
		assertEquals("1", PortalClient.str(c.call(K, "insertBookmarkFolder", "newCode", "KF1", "newName", "Mine", "parentCode", "BOOKMARK.puser",
				"parentDepth", "0", "childCnt", "0"), "retCode"));
		// Bookmarks are inserted out of report order (BP, BD, BX), so the listings below show the
		// service's own ordering.
		for (String r : new String[] { "BP", "BD", "BX" })
			assertEquals("1", PortalClient.str(c.call(K, "InsertBookmarkInfo", "bookmarkFolder", "KF1", "reportCode", r), "retCode"));
		// i-MATRIX (D0) needs the viewer role; BX has no right: only BP is listed
		assertEquals(List.of("BP"), codes(c.call(K, "selectBookmarkListByFolder", "folderCode", "KF1").getAsJsonArray("retList"), "CODE"));
		// The per-user list expects BP then BX. BX appears here even though the folder listing
		// above dropped it, and BD does not.
		assertEquals(List.of("BP", "BX"), codes(c.call(K, "selectBookmarkListByUser").getAsJsonArray("retList"), "REPORT_CODE"));
		JsonArray sub = PortalClient.jsonArray(c.send(PortalClient.form(K, "selectBookmarkFolderTree_jstree", "folderCode", "BOOKMARK.puser")));
		assertEquals("Mine", PortalClient.str(sub.get(0).getAsJsonObject(), "text"));
		// The new name is only checked after the other user's delete attempt, so one tree read
		// proves both steps.
		assertEquals("1", PortalClient.str(c.call(K, "updateBookmarkFolderName", "folderCode", "KF1", "changeName", "Renamed"), "retCode"));
		// Removes BX so that only BP is left when the whole folder is deleted below.
		assertEquals("1", PortalClient.str(c.call(K, "DeleteBookmarkInfo", "reportCode", "BX"), "retCode"));
		// another user cannot delete the folder
		user("puser2").call(K, "deleteBookmarkFolder", "folderCode", "KF1");
		// The folder is still there and shows the renamed text, so the second user's delete had no
		// effect.
		sub = PortalClient.jsonArray(c.send(PortalClient.form(K, "selectBookmarkFolderTree_jstree", "folderCode", "BOOKMARK.puser")));
		assertEquals("Renamed", PortalClient.str(sub.get(0).getAsJsonObject(), "text"));
		// the owner deletes the folder and its bookmarks
		c.call(K, "deleteBookmarkFolder", "folderCode", "KF1");
		// After the owner's delete, the user's root has no child folders.
		assertEquals(0, PortalClient.jsonArray(c.send(PortalClient.form(K, "selectBookmarkFolderTree_jstree", "folderCode", "BOOKMARK.puser"))).size());
		// The owner's remaining bookmark BP went with the folder, so the per-user list is empty.
		assertEquals(0, c.call(K, "selectBookmarkListByUser").getAsJsonArray("retList").size());
		// deleting a bookmark that is not there is an error
		assertEquals("-99", PortalClient.str(c.call(K, "DeleteBookmarkInfo", "reportCode", "BP"), "retCode"));
	}

	@Test
	void migrationMovesOldBookmarksToTheRootFolder() throws Exception {
		// puser2 keeps this table insert apart from the bookmarks the other test makes for puser.
		PortalClient c = user("puser2");
		try (Connection db = c.app.repository()) {
			// Inserts a bookmark with a NULL folder directly, bypassing the service.
			PortalClient.exec(db, "INSERT INTO MTX_PORTAL_BOOKMARK (USER_CODE, REPORT_CODE, REPORT_SEQ, FOLDER_CODE) VALUES ('puser2', 'BP', 1, NULL)");
			JsonObject r = c.call(K, "migrationInfos");
			// retCnt counts the rows moved, one here. The whole reply becomes the failure message.
			assertEquals("1", PortalClient.str(r, "retCnt"), r.toString());
			try (ResultSet rs = db.createStatement().executeQuery("SELECT FOLDER_CODE FROM MTX_PORTAL_BOOKMARK WHERE USER_CODE = 'puser2'")) {
				assertTrue(rs.next());
				// The row now sits under the user's root node, which has the same BOOKMARK.<user>
				// form the tree returned for puser.
				assertEquals("BOOKMARK.puser2", rs.getString(1));
				assertTrue(!rs.next());
			}
			// Removes the row so that no bookmark is left for puser2. It is skipped if an
			// assertion above fails.
			PortalClient.exec(db, "DELETE FROM MTX_PORTAL_BOOKMARK WHERE USER_CODE = 'puser2'");
		}
	}
}
