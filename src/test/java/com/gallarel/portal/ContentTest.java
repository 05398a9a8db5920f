/*
 * Tests the content service, which serves menus, report lists and report info, the designer list,
 * user options and password changes, over HTTP through PortalClient. A one-time setup adds two
 * users that reuse puser's stored password, plus groups and two folders. It also adds three
 * reports with rights given to a group, to a report and to a department, and a category that lists
 * all three reports. The first test compares what a user with extra roles sees with what plain
 * puser sees. The second changes options and the password, then checks the option table and logins
 * with the old and new passwords.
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** J31: initial content, menus, report list and info, designer list, user options and password change (content.ContentService). */
class ContentTest {

	/**
	 * Service name sent as cname on every call in this class.
	 */
	static final String C = "content.ContentService";

	/** pview: group 2 plus the viewer role of i-MATRIX (V0) and the designer role of i-CANVAS (WD); puser: group 2 only. */
	@BeforeAll
	static void reports() throws Exception {
		// This first app() call seeds puser, whose stored password the next two inserts copy, so
		// pview and ppw both log in with PWD.
		PortalClient.app();
		try (Connection c = PortalClient.app().repository()) {
			PortalClient.exec(c, "INSERT INTO MTX_USER (USER_CODE, USER_NAME, USER_PWD, ORG_CODE, LOCK_FLAG) SELECT 'pview', 'Viewer', USER_PWD, 'D1', 'N' FROM MTX_USER WHERE USER_CODE = 'puser'");
			PortalClient.exec(c, "INSERT INTO MTX_USER (USER_CODE, USER_NAME, USER_PWD, ORG_CODE, LOCK_FLAG) SELECT 'ppw', 'Pw', USER_PWD, 'D1', 'N' FROM MTX_USER WHERE USER_CODE = 'puser'");
			// ON CONFLICT DO NOTHING tolerates group rows that already exist.
			PortalClient.exec(c, "INSERT INTO MTX_GROUP (GROUP_CODE, GROUP_NAME) VALUES ('2', 'Users'), ('V0', 'Viewers'), ('WD', 'Designers') ON CONFLICT DO NOTHING");
			PortalClient.exec(c, "INSERT INTO MTX_GROUP_LINK (GROUP_CODE, USER_CODE) VALUES ('2', 'pview'), ('V0', 'pview'), ('WD', 'pview'), ('2', 'ppw')");
			// F2 gets no right, so navigation should show F1 only.
			PortalClient.exec(c, "INSERT INTO MTX_FOLDER (FOLDER_CODE, FOLDER_NAME, PARENT_FOLDER_CODE, FOLDER_SEQ) VALUES ('F1', 'Sales', 'DEFAULT', 1), ('F2', 'Hidden', 'DEFAULT', 2)");
			PortalClient.exec(c, "INSERT INTO MTX_REPORT (REPORT_CODE, REPORT_NAME, FOLDER_CODE, MODULE_CODE, REPORT_SEQ, CREATE_DATE, MODIFY_DATE) VALUES"
					+ " ('RD', 'Matrix report', 'F1', 'D0', 1, NOW(), NOW()), ('RP', 'Power report', 'F1', 'P0', 2, NOW(), NOW()), ('RX', 'No right', 'F1', 'P0', 3, NOW(), NOW())");
			// Group 2 gets F1 and RD, and department D0 (subject O0) gets RP. D0 is the parent of
			// D1, where the seeded users belong. No row names RX, so no user gets a right on it.
			PortalClient.exec(c, "INSERT INTO MTX_AUTHORITY (AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE, OBJECT_CODE, AUTHORITY_NO) VALUES"
					+ " ('2', 'F1', 'G0', 'F0', 1), ('2', 'RD', 'G0', 'R0', 1), ('D0', 'RP', 'O0', 'R0', 1)");
			PortalClient.exec(c, "INSERT INTO MTX_CATEGORY (CATS_CODE, CATS_NAME, PARENT_CATS_CODE, CATS_SEQ) VALUES ('CAT1', 'Monthly', 'CROOT', 1)");
			// The category puts RP before RD and RX last, and the category menu below keeps that
			// order.
			PortalClient.exec(c, "INSERT INTO MTX_CATS_REPORT (CATS_CODE, REPORT_CODE, REPORT_SEQ) VALUES ('CAT1', 'RP', 1), ('CAT1', 'RD', 2), ('CAT1', 'RX', 3)");
		}
	}

	/**
	 * Opens a fresh client session for uid and fails the test unless login answers ret O.
	 */
	static PortalClient user(String uid) throws Exception {
		PortalClient c = new PortalClient();
		assertEquals("O", PortalClient.str(c.login(uid, PortalClient.PWD, "main"), "ret"));
		return c;
	}

	/**
	 * Projects one field of each row in order, with null for an absent field.
	 */
	static List<String> codes(JsonArray rows, String key) {
		return rows.asList().stream().map(e -> PortalClient.str(e.getAsJsonObject(), key)).collect(Collectors.toList());
	}

	@Test
	void menusAndReportsFollowAuthorityAndLicenceLevels() throws Exception {
		PortalClient v = user("pview");
		JsonObject init = v.call(C, "selectInitContentInfo");
		// navi_list holds only F1, because F2 has no right.
		assertEquals(List.of("F1"), codes(init.getAsJsonArray("navi_list"), "FOLDER_CODE"));
		// i-MATRIX reports need the viewer role and a licence level from login; the parent department's right (O0 D0) counts
		assertEquals(List.of("RD", "RP"), codes(v.call(C, "searchMainMenuList", "folderCode", "F1").getAsJsonArray("retList"), "CODE"));
		// puser lacks pview's extra roles, so RD drops out and only RP, granted through the parent
		// department, remains.
		assertEquals(List.of("RP"), codes(user("puser").call(C, "searchMainMenuList", "folderCode", "F1").getAsJsonArray("retList"), "CODE"));
		assertEquals(List.of("RD", "RP"), codes(v.call(C, "searchReportList", "foldercode", "F1").getAsJsonArray("retList"), "CODE"));
		assertEquals(List.of("F1"), codes(v.call(C, "searchFolderMenuList", "folderCode", "DEFAULT").getAsJsonArray("retList"), "CODE"));
		// The category listing keeps the category's order, RP then RD, and drops RX.
		assertEquals(List.of("RP", "RD"), codes(v.call(C, "searchCagetoryMenuList", "searchCode", "CAT1").getAsJsonArray("retList"), "CODE"));
		assertEquals(List.of("RP"), codes(user("puser").call(C, "searchCagetoryMenuList", "searchCode", "CAT1").getAsJsonArray("retList"), "CODE"));
		// report info, and the session user's right on it
		assertEquals("Matrix report", PortalClient.str(v.call(C, "searchReportInfo", "reportCode", "RD"), "REPORT_NAME"));
		// AUTHORITY_NO 1 matches the group 2 right on RD from the setup.
		assertEquals("1", PortalClient.str(v.call(C, "searchReportAuthInfo", "reportCode", "RD"), "AUTHORITY_NO"));
		// For RX, with no right, the service answers -99 instead of an authority.
		assertEquals("-99", PortalClient.str(v.call(C, "searchReportAuthInfo", "reportCode", "RX"), "retCode"));
		// designer list: i-CANVAS for its designer role within the trial; none without a role
		assertEquals(List.of("WD"), codes(v.call(C, "getDesignerList").getAsJsonArray("retList"), "CODE"));
		// puser has no designer role, so the list is empty.
		assertEquals(0, user("puser").call(C, "getDesignerList").getAsJsonArray("retList").size());
		// the report tree for a jsTree
		JsonArray tree = PortalClient.jsonArray(v.send(PortalClient.form(C, "searchMainMenuList_jstree", "menuType", "[ROOT]", "searchCode", "DEFAULT", "viewDepth", "1")));
		assertTrue(tree.toString().contains("F1"), tree.toString());
	}

	@Test
	void userOptionsAndPasswordChange() throws Exception {
		PortalClient c = user("ppw");
		// A wrong current password is refused with -99. Only retCode is checked here.
		JsonObject r = c.call(C, "saveUserOption", "now_pwd", "wrong", "chg_pwd1", "new-pw-99", "uOption01_val", "011", "uOption02_val", "en");
		assertEquals("-99", PortalClient.str(r, "retCode"));
		// The same call with the correct current password changes the password and both options.
		r = c.call(C, "saveUserOption", "now_pwd", PortalClient.PWD, "chg_pwd1", "new-pw-99", "uOption01_val", "011", "uOption02_val", "en");
		assertEquals("1", PortalClient.str(r, "retCode"), r.toString());
		try (Connection db = c.app.repository();
				ResultSet rs = db.createStatement().executeQuery("SELECT OP_CODE, USER_OP_VALUE FROM MTX_PORTAL_USER_OPTION WHERE USER_CODE = 'ppw' ORDER BY OP_CODE")) {
			rs.next();
			// ORDER BY OP_CODE puts OP03_RPT_SORT first, and that row holds the uOption01_val
			// value.
			assertEquals("OP03_RPT_SORT=011", rs.getString(1) + "=" + rs.getString(2));
			rs.next();
			assertEquals("OP_LANGUAGE=en", rs.getString(1) + "=" + rs.getString(2));
		}
		// The old password now gets ret P, the same answer as the wrong password in the login
		// tests.
		assertEquals("P", PortalClient.str(new PortalClient().login("ppw", PortalClient.PWD, "main"), "ret"));
		assertEquals("O", PortalClient.str(new PortalClient().login("ppw", "new-pw-99", "main"), "ret"));
	}
}
