/*
 * A parameterized test drives one row of each admin entity through insert (dml 1), update (2),
 * list (0) and delete (3) as role-1 user mbadmin, checking the table after each step. The row is
 * found by its first column. The checked column must hold the insert value, then the update value.
 * The list reply is matched on the row's first two columns, and after delete the row must be gone.
 */
package com.gallarel.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * J24 #Mnnn (MgtBizControl): each admin entity inserted, updated, listed and deleted through Agentquery by a role-1 user.
 * Columns and values are written with '|' for the column delimiter; the first column names the row, the checked column changes,
 * the list shows the row with its second column.
 */
class MgtBizEntitiesTest {

	/**
	 * ASCII unit separator between fields and group separator between the SID, the column names
	 * and the values of sqlparam.
	 */
	static final String COL = "\u001f", GRP = "\u001d";

	@BeforeAll
	static void data() throws Exception {
		Agents.exec("INSERT INTO MTX_USER (USER_CODE, USER_NAME, USER_ROLE_NO) VALUES ('mbadmin', 'Admin', 1)",
				"INSERT INTO MTX_ORG (ORG_CODE, ORG_NAME, PARENT_ORG_CODE, ORG_DEPTH) VALUES ('MBORG', 'Org', 'ROOT', 1)",
				"INSERT INTO MTX_FOLDER (FOLDER_CODE, FOLDER_NAME, PARENT_FOLDER_CODE, FOLDER_DEPTH, FOLDER_PATH) VALUES ('MBFLD', 'Folder', 'ROOT', 1, 'MBFLD')");
	}

	/**
	 * For example, mgt("#M120", "1", "GROUP_CODE|GROUP_NAME|GROUP_DESC", "MBGRP|Group|d") sends
	 * the SID, then the names, then the values, each group split by GRP with '|' turned into COL.
	 * For a list call, cols is null and sqlparam is empty.
	 */
	static String mgt(String sid, String dml, String cols, String row) throws Exception {
		return Agents.agentquery(null, "UID", Agents.enc("mbadmin"), "SID", sid, "dml", dml,
				"sqlparam", cols == null ? "" : sid + GRP + cols.replace("|", COL) + GRP + row.replace("|", COL)).body();
	}

	@ParameterizedTest(name = "{0} {1}")
	@CsvSource(delimiter = ';', value = {
		"#M100;MTX_AUTHORITY;AUTH_SUBJECT_CODE|AUTH_OBJECT_CODE|SUBJECT_CODE|OBJECT_CODE|AUTHORITY_NO;AUTHORITY_NO;mbuser|MBFLD|U0|F0|1;mbuser|MBFLD|U0|F0|3",
		"#M110;MTX_USER;USER_CODE|USER_NAME|USER_PWD|USER_ROLE_NO|ORG_CODE;USER_NAME;mbuser|User|pw|3|MBORG;mbuser|Renamed|pw|3|MBORG",
		"#M120;MTX_GROUP;GROUP_CODE|GROUP_NAME|GROUP_DESC;GROUP_NAME;MBGRP|Group|d;MBGRP|Renamed|d",
		"#M130;MTX_ORG;ORG_CODE|ORG_DEPTH|ORG_NAME|PARENT_ORG_CODE;ORG_NAME;MBORG2|2|Org2|MBORG;MBORG2|2|Renamed|MBORG",
		"#M210;MTX_FOLDER;FOLDER_CODE|FOLDER_NAME|FOLDER_DEPTH|PARENT_FOLDER_CODE|FOLDER_PATH;FOLDER_NAME;MBFLD2|Sub|2|MBFLD|MBFLD/MBFLD2;MBFLD2|Renamed|2|MBFLD|MBFLD/MBFLD2",
		"#M220;MTX_REPORT;REPORT_CODE|REPORT_NAME|FOLDER_CODE|REPORT_SIZE;REPORT_NAME;MBREP|Report|MBFLD|10;MBREP|Renamed|MBFLD|10",
		"#M230;MTX_CATEGORY;CATS_CODE|CATS_NAME|CATS_DEPTH|PARENT_CATS_CODE|CATS_DESC;CATS_DESC;MBCAT|Category|1|ROOT|about;MBCAT|Renamed|1|ROOT|changed",
		"#M250;MTX_DBMS;DBMS_CODE|DBMS_ALIAS_NAME|SERVER_CODE|PRODUCT_NO|DBMS_PORT;DBMS_PORT;MBDB|alias|MTXRPTY|31|5432;MBDB|alias|MTXRPTY|31|5433",
	})
	void insertsUpdatesListsDeletes(String sid, String table, String cols, String checked, String insert, String update) throws Exception {
		// c is the checked column's position. For #M250, DBMS_PORT is at index 4, so it reads 5432
		// after insert and 5433 after update.
		String[] names = cols.split("\\|"), ins = insert.split("\\|"), upd = update.split("\\|");
		int c = java.util.Arrays.asList(names).indexOf(checked);
		String value = "SELECT " + checked + " FROM " + table + " WHERE " + names[0] + " = '" + ins[0] + "'";
		String reply = mgt(sid, "1", cols, insert);
		assertTrue(reply.startsWith("{\"success\":true"), reply);
		assertEquals(ins[c], Agents.one(value));
		// CREATE_DATE is not in the column list, so a non-null value means the insert filled it in
		// itself; MODIFY_DATE is checked the same way after update.
		assertTrue(Agents.one("SELECT CREATE_DATE FROM " + table + " WHERE " + names[0] + " = '" + ins[0] + "'") != null);
		reply = mgt(sid, "2", cols, update);
		assertTrue(reply.startsWith("{\"success\":true"), reply);
		assertEquals(upd[c], Agents.one(value));
		assertTrue(Agents.one("SELECT MODIFY_DATE FROM " + table + " WHERE " + names[0] + " = '" + ins[0] + "'") != null);
		String list = mgt(sid, "0", null, null);
		// Keys are the lower-cased column names. The value's quotes are optional so numeric
		// columns match unquoted: #M130 needs "org_depth":2. [^}]* keeps both keys inside one JSON
		// object.
		assertTrue(list.startsWith("{\"success\":true") && list.matches("(?s).*\\{\"" + names[0].toLowerCase() + "\":\"" + ins[0] + "\"[^}]*\""
				+ names[1].toLowerCase() + "\":\"?" + upd[1] + "\"?[,}].*"), list);
		reply = mgt(sid, "3", cols, update);
		assertTrue(reply.startsWith("{\"success\":true"), reply);
		// Delete is sent with the update values; the row must then be gone by its first column.
		assertNull(Agents.one(value));
	}

	@Test
	void userDatabasePasswordIsStoredEncrypted() throws Exception {
		// ATTRIBUTE2 carries the user's database password. It is expected to be stored so that
		// Agents.dec gives back tiger, and the row is removed directly afterwards.
		mgt("#M110", "1", "USER_CODE|USER_NAME|ORG_CODE|ATTRIBUTE1|ATTRIBUTE2", "mbdbuser|Db user|MBORG|scott|tiger");
		assertEquals("tiger", Agents.dec(Agents.one("SELECT ATTRIBUTE2 FROM MTX_USER WHERE USER_CODE = 'mbdbuser'")));
		Agents.exec("DELETE FROM MTX_USER WHERE USER_CODE = 'mbdbuser'");
	}
}
