/*
 * Each test sends DML through Agentquery together with a SID (#051, #052, #054) or an sqlid that
 * names extra repository work. It then queries the repository to see that work's effect. Arguments
 * travel encrypted in Others, or plain in attr3 and sqlparam.
 */
package com.gallarel.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** J24 DML specials: after the client's DML, Agentquery runs the repository work its SID or SQL id names, in the same transaction. */
class DmlSpecialsTest {

	/**
	 * Sets a column to itself on the VALIDKEY option row, so the client DML succeeds without
	 * changing data and only the special work leaves a trace.
	 */
	static final String NOOP = "UPDATE MTX_OPTION SET OPTION_DESC = OPTION_DESC WHERE OPTION_CODE = 'VALIDKEY'";

	@Test
	void personalize051MakesMyDocumentFolderAndAuthority() throws Exception {
		// Others carries the encrypted user code. #051 is expected to create folder
		// MYDOCUMENT.pers1 under MYDOCUMENT and grant pers1 authority 7 on it.
		Agents.agentquery(NOOP, "dml", "1", "SID", "#051", "Others", Agents.enc("pers1"));
		assertEquals("MYDOCUMENT/MYDOCUMENT.pers1", Agents.one("SELECT FOLDER_PATH FROM MTX_FOLDER WHERE FOLDER_CODE = 'MYDOCUMENT.pers1'"));
		assertEquals("7", Agents.one("SELECT AUTHORITY_NO FROM MTX_AUTHORITY WHERE AUTH_SUBJECT_CODE = 'pers1' AND AUTH_OBJECT_CODE = 'MYDOCUMENT.pers1'"));
	}

	@Test
	void userDeleteRemovesUserWithFoldersAndAuthority() throws Exception {
		// Seeds what a user owns: the user row, a MYDOCUMENT folder, an authority row and a group
		// link. It also registers SQL id DELETE_POPDELETE_USER (module A0, product 31), which
		// itself only clears MTX_USER_MAIL. The assertions below expect the other rows to go as
		// well.
		Agents.exec("INSERT INTO MTX_USER (USER_CODE, USER_NAME) VALUES ('gone1', 'Gone')",
				"INSERT INTO MTX_FOLDER (FOLDER_CODE, PARENT_FOLDER_CODE, FOLDER_PATH) VALUES ('MYDOCUMENT.gone1', 'MYDOCUMENT', 'MYDOCUMENT/MYDOCUMENT.gone1')",
				"INSERT INTO MTX_AUTHORITY (AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE, OBJECT_CODE, AUTHORITY_NO) VALUES ('gone1', 'MYDOCUMENT.gone1', 'U0', 'F0', 7)",
				"INSERT INTO MTX_GROUP_LINK (GROUP_CODE, USER_CODE) VALUES ('G1', 'gone1')",
				"INSERT INTO MTX_AGENT_SQL (MODULE_CODE, PRODUCT_NO, SQL_ID, SQL_TEXT, SQL_ENCRYPT) VALUES ('A0', 31, 'DELETE_POPDELETE_USER', 'DELETE FROM MTX_USER_MAIL WHERE USER_CODE = :S', 'N')");
		// The DML text is null, so all the work comes from sqlid, with sqlparam gone1 as the user
		// to remove.
		Agents.agentquery(null, "dml", "1", "sqlid", "DELETE_POPDELETE_USER", "sqlparam", "gone1");
		assertNull(Agents.one("SELECT USER_CODE FROM MTX_USER WHERE USER_CODE = 'gone1'"));
		assertNull(Agents.one("SELECT FOLDER_CODE FROM MTX_FOLDER WHERE FOLDER_CODE = 'MYDOCUMENT.gone1'"));
		assertNull(Agents.one("SELECT AUTH_OBJECT_CODE FROM MTX_AUTHORITY WHERE AUTH_SUBJECT_CODE = 'gone1'"));
		assertNull(Agents.one("SELECT GROUP_CODE FROM MTX_GROUP_LINK WHERE USER_CODE = 'gone1'"));
	}

	@Test
	void authoritySynch052AppliesStagedAuthorityToSubfolders() throws Exception {
		// SYB already holds authority 1 for syn1. The staged row grants 4 on its parent SYA with
		// APPLY_CHILD '1'. After #052 both folders are expected to read 4, so the child's grant is
		// overwritten.
		Agents.exec("INSERT INTO MTX_FOLDER (FOLDER_CODE, PARENT_FOLDER_CODE, FOLDER_PATH) VALUES ('SYA', 'ROOT', 'SYA'), ('SYB', 'SYA', 'SYA/SYB')",
				"INSERT INTO MTX_AUTHORITY (AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE, OBJECT_CODE, AUTHORITY_NO) VALUES ('syn1', 'SYB', 'U0', 'F0', 1)",
				"INSERT INTO MTX_AUTHORITY_TMP (TAGS, AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE, OBJECT_CODE, AUTHORITY_NO, WORK_FLAG, APPLY_CHILD)"
						+ " VALUES ('T52', 'syn1', 'SYA', 'U0', 'F0', 4, 1, '1')");
		// Others carries the encrypted tag T52, which selects the staged rows to apply.
		Agents.agentquery(NOOP, "dml", "1", "SID", "#052", "Others", Agents.enc("T52"));
		assertEquals("4", Agents.one("SELECT AUTHORITY_NO FROM MTX_AUTHORITY WHERE AUTH_SUBJECT_CODE = 'syn1' AND AUTH_OBJECT_CODE = 'SYA'"));
		assertEquals("4", Agents.one("SELECT AUTHORITY_NO FROM MTX_AUTHORITY WHERE AUTH_SUBJECT_CODE = 'syn1' AND AUTH_OBJECT_CODE = 'SYB'"));
		// the staged rows are used up
		assertEquals("0", Agents.one("SELECT COUNT(*) FROM MTX_AUTHORITY_TMP WHERE TAGS = 'T52'"));
	}

	@Test
	void myOrg054MakesOrganisationFolderWhenMyOrgIsOn() throws Exception {
		// The test assumes WEB_MYORG starts off. In attr3 the subject type O0 is followed by the
		// org code, so O0ORG54 names org ORG54.
		var myOrg = Agents.app().appClass("com.gallarel.common.XMatrix").getField("WEB_MYORG");
		Agents.agentquery(NOOP, "dml", "1", "SID", "#054", "attr3", "O0ORGOFF");
		assertNull(Agents.one("SELECT FOLDER_CODE FROM MTX_FOLDER WHERE FOLDER_CODE = 'MYORG.ORGOFF'"));
		myOrg.set(null, true);
		try {
			Agents.agentquery(NOOP, "dml", "1", "SID", "#054", "attr3", "O0ORG54");
		} finally {
			// Restored in finally so the flag stays off for later tests on the same app, even if
			// the call throws.
			myOrg.set(null, false);
		}
		assertEquals("MYORG/MYORG.ORG54", Agents.one("SELECT FOLDER_PATH FROM MTX_FOLDER WHERE FOLDER_CODE = 'MYORG.ORG54'"));
		assertEquals("O0", Agents.one("SELECT SUBJECT_CODE FROM MTX_AUTHORITY WHERE AUTH_SUBJECT_CODE = 'ORG54' AND AUTH_OBJECT_CODE = 'MYORG.ORG54'"));
	}
}
