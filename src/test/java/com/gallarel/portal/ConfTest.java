/*
 * Drives the conference service through PortalClient. A one-time setup adds two rooms and two
 * meetings in different rooms and on different days. It also adds an attendee row, two menu
 * reports of which only one has a right, and two agenda items for meeting C1. One test reads the
 * attendee's monthly calendar, a room calendar, the room list, a meeting's info and the menu. The
 * other test uploads a generated two-slide deck and checks that it becomes one image per slide
 * under the report path. It then adds a report reference and a minutes report, and finally deletes
 * the first item's file and checks both the disk and the table.
 */
package com.gallarel.portal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** J30: conference calendar, rooms, meeting info, files and the slide conversion (conf.ConfService). */
class ConfTest {

	/**
	 * Service name sent as cname on every call in this class.
	 */
	static final String C = "conf.ConfService";

	@BeforeAll
	static void meetings() throws Exception {
		try (Connection c = PortalClient.app().repository()) {
			PortalClient.exec(c, "INSERT INTO MTX_CS_ROOM (ROOM_CODE, ROOM_NAME, ROOM_BILLDING, ROOM_SEQ) VALUES ('R1', 'Blue', 'Main', 1), ('R2', 'Red', 'Annex', 2)");
			// C1 is managed by puser and C2 by padm. puser2 is linked only to C2, through the
			// attendee row on the next line, and that link decides what the first test's calendar
			// shows.
			PortalClient.exec(c, "INSERT INTO MTX_CS_CONF_MT (CONF_CODE, CONF_TITLE, ROOM_CODE, CONF_START_YMD, CONF_START_TIME, CONF_END_YMD, CONF_END_TIME, MNG_USER_CODE) VALUES"
					+ " ('C1', 'Weekly', 'R1', '20270305', '0930', '20270305', '1030', 'puser'), ('C2', 'Board', 'R2', '20270312', '1400', '20270312', '1500', 'padm')");
			PortalClient.exec(c, "INSERT INTO MTX_CS_CONF_USER (CONF_CODE, USER_CODE) VALUES ('C2', 'puser2')");
			PortalClient.exec(c, "INSERT INTO MTX_REPORT (REPORT_CODE, REPORT_NAME, FOLDER_CODE, MODULE_CODE, REPORT_SEQ) VALUES ('CM1', 'Minutes form', 'MATRIX_CONFERENCE_MENU', 'P0', 1), ('CM2', 'Other form', 'MATRIX_CONFERENCE_MENU', 'P0', 2)");
			// Only CM1 gets a right for puser2, so the menu listing must leave out CM2.
			PortalClient.exec(c, "INSERT INTO MTX_AUTHORITY (AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE, OBJECT_CODE, AUTHORITY_NO) VALUES ('puser2', 'CM1', 'U0', 'R0', 1)");
			// Agenda items 1 and 2 of C1 are the targets of the upload and the report-reference
			// calls in the second test.
			PortalClient.exec(c, "INSERT INTO MTX_CS_CONF_IDX (CONF_CODE, CONF_IDX, IDX_TITLE) VALUES ('C1', 1, 'Agenda'), ('C1', 2, 'Numbers')");
		}
	}

	static List<String> col(JsonArray rows, String key) {
		return rows.asList().stream().map(e -> PortalClient.str(e.getAsJsonObject(), key)).collect(Collectors.toList());
	}

	@Test
	void calendarRoomsAndMeetingInfo() throws Exception {
		PortalClient c = new PortalClient();
		assertEquals("O", PortalClient.str(c.login("puser2", PortalClient.PWD, "main"), "ret"));
		// The month is sent without zero padding.
		JsonObject r = c.call(C, "selectConfList_calendar", "year", "2027", "month", "3");
		// March 2027 starts on a Monday
		assertEquals("[\"\",\"1\",\"2\",\"3\",\"4\",\"5\",\"6\"]", r.getAsJsonArray("calendar").get(0).toString());
		// the user's meetings: the one attended, keyed by day
		assertEquals(List.of("12"), List.copyOf(r.getAsJsonObject("conf_mapList").keySet()));
		// The time is returned with a colon inserted, although the setup stores it as four digits.
		assertEquals("14:00", PortalClient.str(r.getAsJsonObject("conf_mapList").getAsJsonArray("12").get(0).getAsJsonObject(), "CONF_START_TIME"));
		// The room calendar for R1 holds only C1, keyed by its two-digit day.
		r = c.call(C, "selectRoomList_calendar", "year", "2027", "month", "3", "room_code", "R1");
		assertEquals(List.of("05"), List.copyOf(r.getAsJsonObject("conf_mapList").keySet()));
		// Rooms come back in ROOM_SEQ order.
		assertEquals(List.of("R1", "R2"), col(c.call(C, "searchConfRoomList").getAsJsonArray("roomList"), "ROOM_CODE"));
		assertEquals("Weekly", PortalClient.str(c.call(C, "selectConfMtInfo", "confCode", "C1").getAsJsonObject("info"), "CONF_TITLE"));
		// the conference menu: reports of the menu folder the user has a right on
		JsonArray menu = PortalClient.jsonArray(c.send(PortalClient.form(C, "searchConfMenuList", "foldercode", "MATRIX_CONFERENCE_MENU", "module", "P0", "langidx", "")));
		// This action replies with a bare array, hence send and jsonArray. CM2 is absent because
		// puser2 has no right on it.
		assertEquals(List.of("CM1"), col(menu, "CODE"));
	}

	@Test
	void uploadedSlidesAreConvertedToImagesAndDeleted() throws Exception {
		PortalClient c = new PortalClient();
		assertEquals("O", PortalClient.str(c.login("puser", PortalClient.PWD, "main"), "ret"));
		// Builds a minimal two-slide presentation in memory with Apache POI, so the converted page
		// count is known in advance.
		ByteArrayOutputStream pptx = new ByteArrayOutputStream();
		try (XMLSlideShow show = new XMLSlideShow()) {
			show.createSlide();
			show.createSlide();
			show.write(pptx);
		}
		// file_type 1003 with conv_flag Y asks for conversion. The empty conf_file_no creates a
		// new file entry, whose number is read back below.
		JsonObject r = c.upload(C, "updateConfFileList", "file", "deck.pptx", pptx.toByteArray(), "conf_code", "C1", "conf_idx", "1",
				"conf_file_no", "", "file_type", "1003", "file_desc", "slides", "conv_flag", "Y");
		assertEquals("1", PortalClient.str(r, "retCode"), r.toString());
		// The first idx_list entry is agenda item 1, which now carries the upload.
		JsonObject idx = c.call(C, "selectConfIdxList", "conf_code", "C1").getAsJsonArray("idx_list").get(0).getAsJsonObject();
		// Four fields are joined into one string so a single assertion checks the name, a page
		// count of two matching the slides created above, and both flags.
		assertEquals("deck.pptx/2/Y/Y", PortalClient.str(idx, "FILE_ORG_NAME") + "/" + PortalClient.str(idx, "CONV_PAGE_CNT") + "/"
				+ PortalClient.str(idx, "CONV_SUCC_YN") + "/" + PortalClient.str(idx, "MNG_YN"));
		// Converted images sit under the app's report path, in a cs folder named after the file
		// number. The base path is read from a static field inside the running app.
		Path dir = Paths.get((String) c.app.staticField("com.gallarel.common.XMatrix", "PATH_REPORTPATH"), "cs", PortalClient.str(idx, "CONF_FILE_NO"));
		// Only the stored file name is kept, because each image name is that name plus an
		// underscore, the page number and .jpg.
		String stored = Paths.get(PortalClient.str(idx, "FILE_PATH")).getFileName().toString();
		// Pages are numbered from 1. Page one must be non-empty and page two must exist.
		assertTrue(Files.size(dir.resolve(stored + "_1.jpg")) > 0);
		assertTrue(Files.exists(dir.resolve(stored + "_2.jpg")));
		// a report reference on the second item
		assertEquals("1", PortalClient.str(c.call(C, "updateConfFileList", "conf_code", "C1", "conf_idx", "2", "conf_file_no", "", "file_type", "1001",
				"file_desc", "report", "report_code", "RD"), "retCode"));
		// minutes report of the meeting
		assertEquals("1", PortalClient.str(c.call(C, "updateConfMtInfo_mnts", "confCode", "C1", "newReportCode", "RM1"), "retCode"));
		// The minutes report code set just before is stored on the meeting.
		assertEquals("RM1", PortalClient.str(c.call(C, "selectConfMtInfo", "confCode", "C1").getAsJsonObject("info"), "CONF_MNTS_CODE"));
		// delete the first item's file: row and folder
		assertEquals("1", PortalClient.str(c.call(C, "deleteConfFiles_byIdx", "confCode", "C1", "confIdxList", "1"), "retCode"));
		// Deleting by item removes the whole per-file folder, images included.
		assertTrue(!Files.exists(dir));
		try (Connection db = c.app.repository();
				ResultSet rs = db.createStatement().executeQuery("SELECT COUNT(*) FROM MTX_CS_CONF_FILE WHERE FILE_TYPE = '1003'")) {
			rs.next();
			// No row of type 1003 remains. The 1001 report reference on item 2 is outside this
			// count.
			assertEquals(0, rs.getInt(1));
		}
	}
}
