/*
 * Tests the portal board service over Portal.maf, with every call expecting retCode "1" for
 * success and "-99" for refusal. Setup inserts four boards; FREE and QNA accept replies, while
 * NOTICE and NOREPLY do not. Each test logs in its users, writes a post, then finds its number
 * through lastPost before reading, replying, paging, editing or deleting it. The tests cover the
 * read count, the reply and its file, paging, who may edit or write notices, popup dates and the
 * upload size and extension rules.
 */
package com.gallarel.portal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** J27: the portal board through Portal.maf (board.BoardService). */
class BoardTest {

	/**
	 * This is the cname of every board call.
	 */
	static final String B = "board.BoardService";

	@BeforeAll
	static void boards() throws Exception {
		try (Connection c = PortalClient.app().repository()) {
			// NOREPLY has REPLY_FLAG 'N' and is the board the last test replies to expecting a
			// refusal.
			PortalClient.exec(c, "INSERT INTO MTX_PORTAL_BOARD_MT (BOARD_CODE, BOARD_NAME, REPLY_FLAG, BOARD_SEQ) VALUES"
					+ " ('FREE', 'Free', 'Y', 1), ('NOTICE', 'Notice', 'N', 2), ('QNA', 'Q&A', 'Y', 3), ('NOREPLY', 'No reply', 'N', 4)");
		}
	}

	static PortalClient user(String uid) throws Exception {
		PortalClient c = new PortalClient();
		// "O" is the login reply the test takes as success.
		assertEquals("O", PortalClient.str(c.login(uid, PortalClient.PWD, "main"), "ret"));
		return c;
	}

	static int lastPost(PortalClient c, String board) throws Exception {
		// The test relies on the first row of the list being the post it has just written.
		JsonArray list = c.call(B, "selectBoardList", "boardCode", board, "searchField", "", "searchValue", "").getAsJsonArray("retList");
		return list.get(0).getAsJsonObject().get("BOARD_DT_NO").getAsInt();
	}

	@Test
	void writeReadReplyListAndDelete() throws Exception {
		PortalClient c = user("puser");
		JsonObject r = c.call(B, "insertBoardInfo", "board_code", "FREE", "board_title", "Hello", "board_content", "first post");
		assertEquals("1", PortalClient.str(r, "retCode"), r.toString());
		int no = lastPost(c, "FREE");
		String dtNo = String.valueOf(no);
		// board_parent_seq 1 and depth 0 attach the reply to the post itself, and the reply is
		// then read back as board_dt_seq 2.
		r = c.upload(B, "InsertReplyInfo", "file", "note.txt", "reply file".getBytes(), "board_code", "FREE", "board_dt_no", dtNo,
				"board_parent_seq", "1", "board_parent_depth", "0", "board_title", "Re: Hello", "board_content", "a reply");
		assertEquals("1", PortalClient.str(r, "retCode"), r.toString());
		// read: access count, reply list
		c.call(B, "selectBoardInfo_addAccessCount", "board_code", "FREE", "board_dt_no", dtNo, "board_dt_seq", "1");
		// The first read brings the count to 1 and this second read to 2, so each read adds
		// exactly one.
		r = c.call(B, "selectBoardInfo_addAccessCount", "board_code", "FREE", "board_dt_no", dtNo, "board_dt_seq", "1");
		assertEquals("2", PortalClient.str(r.getAsJsonObject("info"), "ACCESS_CNT"));
		assertEquals("first post", PortalClient.str(r.getAsJsonObject("info"), "BOARD_CONTENT"));
		JsonArray replies = r.getAsJsonArray("reply_list");
		assertEquals(1, replies.size());
		assertEquals("Re: Hello", PortalClient.str(replies.get(0).getAsJsonObject(), "BOARD_TITLE"));
		// the reply's file, in its download list and on disk
		r = c.call(B, "selectBoardInfo_addAccessCount", "board_code", "FREE", "board_dt_no", dtNo, "board_dt_seq", "2");
		JsonObject file = r.getAsJsonArray("file_list").get(0).getAsJsonObject();
		assertEquals("note.txt", PortalClient.str(file, "FILE_ORG_NAME"));
		String reportPath = (String) c.app.staticField("com.gallarel.common.XMatrix", "PATH_REPORTPATH");
		// FILE_PATH is relative to the report root, where the uploaded bytes are expected
		// unchanged.
		java.nio.file.Path stored = java.nio.file.Paths.get(reportPath, PortalClient.str(file, "FILE_PATH"));
		assertEquals("reply file", Files.readString(stored));
		// paging list: two rows of the thread, one a page
		r = c.call(B, "selectBoardPagingList", "boardCode", "FREE", "pageNo", "2", "pageSize", "1", "pageGroup", "1", "searchField", "", "searchValue", "");
		assertEquals(1, r.getAsJsonArray("retList").size());
		assertEquals("Re: Hello", PortalClient.str(r.getAsJsonArray("retList").get(0).getAsJsonObject(), "BOARD_TITLE"));
		assertTrue(PortalClient.str(r, "paging").contains("goPage"));
		// delete the thread: post, reply and the reply's files
		r = c.call(B, "deleteBoardInfo", "board_code", "FREE", "board_dt_no", dtNo, "board_dt_seq", "1");
		assertEquals("1", PortalClient.str(r, "retCode"), r.toString());
		assertTrue(c.call(B, "selectBoardList", "boardCode", "FREE", "searchField", "", "searchValue", "").getAsJsonArray("retList").asList().stream()
				.noneMatch(e -> e.getAsJsonObject().get("BOARD_DT_NO").getAsInt() == no));
		assertTrue(!Files.exists(stored));
	}

	@Test
	void onlyWriterOrBoardAdminEditsAndNoticeIsForBoardAdmin() throws Exception {
		PortalClient writer = user("puser");
		writer.call(B, "insertBoardInfo", "board_code", "FREE", "board_title", "Mine", "board_content", "x");
		String no = String.valueOf(lastPost(writer, "FREE"));
		PortalClient other = user("puser2");
		// puser2 did not write the post, so both the update and the delete are refused.
		JsonObject r = other.call(B, "updateBoardInfo", "board_code", "FREE", "board_dt_no", no, "board_dt_seq", "1", "file_no", "",
				"board_title", "Stolen", "board_content", "y", "delFileSeq", "");
		assertEquals("-99", PortalClient.str(r, "retCode"));
		assertEquals("-99", PortalClient.str(other.call(B, "deleteBoardInfo", "board_code", "FREE", "board_dt_no", no, "board_dt_seq", "1"), "retCode"));
		// NOTICE accepts notices only from padm, and below even padm is refused a notice on FREE.
		assertEquals("-99", PortalClient.str(other.call(B, "insertNoticeInfo", "board_code", "NOTICE", "board_title", "N", "board_content", "n"), "retCode"));
		// the writer may; the admin may edit and write notices
		r = writer.call(B, "updateBoardInfo", "board_code", "FREE", "board_dt_no", no, "board_dt_seq", "1", "file_no", "",
				"board_title", "Mine 2", "board_content", "x2", "delFileSeq", "");
		assertEquals("1", PortalClient.str(r, "retCode"), r.toString());
		PortalClient adm = user("padm");
		assertEquals("1", PortalClient.str(adm.call(B, "insertNoticeInfo", "board_code", "NOTICE", "board_title", "N", "board_content", "n"), "retCode"));
		assertEquals("-99", PortalClient.str(adm.call(B, "insertNoticeInfo", "board_code", "FREE", "board_title", "N", "board_content", "n"), "retCode"));
		// An ordinary user may write a question on QNA.
		assertEquals("1", PortalClient.str(other.call(B, "insertQnaInfo", "board_code", "QNA", "board_title", "Q", "board_content", "?"), "retCode"));
		// padm may delete a post that puser wrote.
		assertEquals("1", PortalClient.str(adm.call(B, "deleteBoardInfo", "board_code", "FREE", "board_dt_no", no, "board_dt_seq", "1"), "retCode"));
	}

	@Test
	void popupShownWhileInForce() throws Exception {
		PortalClient adm = user("padm");
		adm.call(B, "insertBoardInfo", "board_code", "NOTICE", "board_title", "Popup", "board_content", "p");
		String no = String.valueOf(lastPost(adm, "NOTICE"));
		// A start and end of today put the popup in force on the day the test runs.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		JsonObject r = adm.call(B, "updateBoardPopupInfo", "board_code", "NOTICE", "board_dt_no", no, "board_dt_seq", "1", "popup_type", "Y",
				"order_num", "1", "start_ymd", today, "end_ymd", today);
		assertEquals("1", PortalClient.str(r, "retCode"), r.toString());
		JsonArray popups = adm.call(B, "selectBoardPopupList").getAsJsonArray("retList");
		// The popup just set is expected last in the popup list.
		assertEquals("Popup", PortalClient.str(popups.get(popups.size() - 1).getAsJsonObject(), "BOARD_TITLE"));
		adm.call(B, "updateBoardPopupInfo", "board_code", "NOTICE", "board_dt_no", no, "board_dt_seq", "1", "popup_type", "N",
				"order_num", "1", "start_ymd", today, "end_ymd", today);
		// Setting popup_type to "N" removes it, leaving one row fewer.
		assertEquals(popups.size() - 1, adm.call(B, "selectBoardPopupList").getAsJsonArray("retList").size());
	}

	@Test
	void uploadRulesSizeCapExtensionAndNoReplyBoard() throws Exception {
		PortalClient c = user("puser");
		// The .sh extension is refused even under the default size limit.
		JsonObject r = c.upload(B, "insertBoardInfo", "file", "run.sh", "x".getBytes(), "board_code", "FREE", "board_title", "T", "board_content", "c");
		assertEquals("-99", PortalClient.str(r, "retCode"));
		try (Connection db = c.app.repository()) {
			// The limit drops to 10 bytes: "more than ten bytes" is 19 bytes and is refused, while
			// "small" is 5 bytes and is accepted.
			PortalClient.exec(db, "UPDATE MTX_PORTAL_OPTION SET OP_VALUE = '10' WHERE OP_CODE = 'OP05_MAXFILE_BYTE'");
			// The new option only takes effect after reloadPortalOption.
			c.call("setting.SettingService", "reloadPortalOption");
			r = c.upload(B, "insertBoardInfo", "file", "big.txt", "more than ten bytes".getBytes(), "board_code", "FREE", "board_title", "T", "board_content", "c");
			assertEquals("-99", PortalClient.str(r, "retCode"));
			r = c.upload(B, "insertBoardInfo", "file", "ok.txt", "small".getBytes(), "board_code", "FREE", "board_title", "T", "board_content", "c");
			assertEquals("1", PortalClient.str(r, "retCode"), r.toString());
		} finally {
			try (Connection db = c.app.repository()) {
				// Restoring the default and reloading in finally keeps the 10-byte limit from
				// reaching later tests even if an assertion fails.
				PortalClient.exec(db, "UPDATE MTX_PORTAL_OPTION SET OP_VALUE = OP_DEFAULT_VALUE WHERE OP_CODE = 'OP05_MAXFILE_BYTE'");
			}
			c.call("setting.SettingService", "reloadPortalOption");
		}
		// NOREPLY does not accept replies, so the reply is refused; board_dt_no 1 is not a post
		// this test wrote.
		r = c.upload(B, "InsertReplyInfo", "file", "a.txt", new byte[0], "board_code", "NOREPLY", "board_dt_no", "1",
				"board_parent_seq", "1", "board_title", "Re", "board_content", "r");
		assertEquals("-99", PortalClient.str(r, "retCode"));
	}
}
