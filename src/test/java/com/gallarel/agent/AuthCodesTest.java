/*
 * Seeds a small authority graph once, then asks Agentquery for #A codes as user aquser and
 * compares the JSON replies. Grants reach aquser in three ways: directly (folder AQF, report
 * AQR1), through the upper org AQTOP above the user's org AQORG (report AQR2, category AQC), and
 * through group AQGRP (connection AQDB). Single checks expect the granted number in "message", and
 * 0 where no grant exists. The list codes #A21, #A22, #A31 and #A41 are checked by substrings,
 * with the whole reply as the failure message.
 */
package com.gallarel.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J24 #A codes (AuthQueryGenerator): a user's authority on reports, categories and connections, granted to the user, an upper org or a group. */
class AuthCodesTest {

	/**
	 * Runs once for the class. Each path grants a different authority number (1 direct, 2 org, 4
	 * group), so a check's answer shows which grant produced it. AQR2 and AQC can reach aquser
	 * only through AQORG's parent AQTOP.
	 */
	@BeforeAll
	static void grants() throws Exception {
		Agents.exec("INSERT INTO MTX_ORG (ORG_CODE, ORG_NAME, PARENT_ORG_CODE, ORG_DEPTH) VALUES ('AQTOP', 'Top', 'ROOT', 1), ('AQORG', 'Team', 'AQTOP', 2)",
				"INSERT INTO MTX_USER (USER_CODE, USER_NAME, USER_ROLE_NO, ORG_CODE) VALUES ('aquser', 'User', 3, 'AQORG')",
				"INSERT INTO MTX_GROUP (GROUP_CODE, GROUP_NAME) VALUES ('AQGRP', 'Group')",
				"INSERT INTO MTX_GROUP_LINK (GROUP_CODE, USER_CODE) VALUES ('AQGRP', 'aquser')",
				"INSERT INTO MTX_FOLDER (FOLDER_CODE, FOLDER_NAME, PARENT_FOLDER_CODE, FOLDER_DEPTH, FOLDER_PATH) VALUES ('AQF', 'Sales', 'ROOT', 1, 'AQF')",
				"INSERT INTO MTX_REPORT (REPORT_CODE, REPORT_NAME, FOLDER_CODE, MODULE_CODE) VALUES ('AQR1', 'Own', 'AQF', 'V0'), ('AQR2', 'Org', 'AQF', 'V0')",
				"INSERT INTO MTX_CATEGORY (CATS_CODE, CATS_NAME, PARENT_CATS_CODE, CATS_DEPTH) VALUES ('AQC', 'Cat', 'ROOT', 1)",
				"INSERT INTO MTX_PRODUCT (PRODUCT_NO, PRODUCT_NAME) VALUES (931, 'PostgreSQL')", "INSERT INTO MTX_DRIVER (DRIVER_NO, DRIVER_NAME) VALUES (903, 'thin')",
				"INSERT INTO MTX_DBMS (DBMS_CODE, DBMS_ALIAS_NAME, SERVER_CODE, PRODUCT_NO, DRIVER_NO) VALUES ('AQDB', 'aqdb', 'MTXRPTY', 931, 903)",
				"INSERT INTO MTX_AUTHORITY (AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE, OBJECT_CODE, AUTHORITY_NO) VALUES "
						+ "('aquser', 'AQF', 'U0', 'F0', 1), ('aquser', 'AQR1', 'U0', 'R0', 1), ('AQTOP', 'AQR2', 'O0', 'R0', 2), ('AQGRP', 'AQDB', 'G0', 'D0', 4), ('AQTOP', 'AQC', 'O0', 'C0', 2)");
	}

	/**
	 * Puts the encrypted UID and the SID ahead of the caller's name/value pairs and sends them
	 * with no DML, so the reply comes only from the SID's work.
	 */
	static String auth(String sid, String... kv) throws Exception {
		String[] p = java.util.stream.Stream.concat(java.util.stream.Stream.of("UID", Agents.enc("aquser"), "SID", sid), java.util.Arrays.stream(kv)).toArray(String[]::new);
		return Agents.agentquery(null, p).body();
	}

	/**
	 * The object type uses the OBJECT_CODE values seeded above, such as R0 for reports, D0 for
	 * connections and C0 for categories; the object's own code goes in ojcode.
	 */
	static String check(String sid, String object, String code) throws Exception {
		return auth(sid, "object", object, "ojcode", code);
	}

	@Test
	void checksAndListsUserAuthority() throws Exception {
		// The %s is the authority number. For example, AQR2 is granted 2 to AQTOP, so the check on
		// AQR2 expects message "2".
		String ok = "{\"success\":true, \"message\":\"%s\", \"items\":{}}";
		assertEquals(String.format(ok, 1), check("#A24", "R0", "AQR1"));
		assertEquals(String.format(ok, 2), check("#A24", "R0", "AQR2"));
		assertEquals(String.format(ok, 4), check("#A43", "D0", "AQDB"));
		assertEquals(String.format(ok, 2), check("#A34", "C0", "AQC"));
		// AQNONE has no row in MTX_AUTHORITY, so the expected authority is 0 rather than an error.
		assertEquals(String.format(ok, 0), check("#A24", "R0", "AQNONE"));
		String list = auth("#A21");
		assertTrue(list.contains("{\"CODE\":\"AQR1\",\"NAME\":\"Own\",\"authority_no\":1,") && list.contains("{\"CODE\":\"AQR2\",\"NAME\":\"Org\",\"authority_no\":2,")
				&& list.contains("{\"CODE\":\"AQF\",\"NAME\":\"Sales\",\"authority_no\":1,\"object_code\":\"F0\""), list);
		String conns = auth("#A41", "object", "D0");
		assertTrue(conns.contains("\"total\":1,") && conns.contains("{\"dbms_code\":\"AQDB\",\"dbms_alias_name\":\"aqdb\"") && conns.contains("\"driver_name\":\"thin\""), conns);
		String cats = auth("#A31");
		assertTrue(cats.contains("\"total\":1,") && cats.contains("{\"CODE\":\"AQC\",\"NAME\":\"Cat\""), cats);
		String tree = auth("#A22");
		// The tree is expected to count 3 entries and to give each report its folder as
		// parent_code, so AQR2 carries AQF.
		assertTrue(tree.contains("\"total\":3,") && tree.contains("{\"CODE\":\"AQR2\",\"NAME\":\"Org\",\"authority_no\":2,\"object_code\":\"R0\",\"parent_code\":\"AQF\""), tree);
	}
}
