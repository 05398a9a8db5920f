package com.gallarel.core;

import static com.gallarel.core.Queries.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules the query jobs rest on: the trial check before every SID, connection look-up, errors reported in the reply. */
class WebqueryRulesTest {

	private static Locale locale;

	/** The program picks its message bundle from the JVM's country; the server runs with a US locale here. */
	@BeforeAll
	static void usLocale() throws Exception {
		app();
		locale = Locale.getDefault();
		Locale.setDefault(Locale.US);
		target("CREATE TABLE IF NOT EXISTS RULES (ID INTEGER)", "DELETE FROM RULES", "INSERT INTO RULES VALUES (1)");
	}

	@AfterAll
	static void restore() {
		Locale.setDefault(locale);
	}

	@Test
	void expiredTrialRefusesEverySid() throws Exception {
		Object trial = set("LIC_TRIALDT", "20200101");
		try {
			assertEquals("<@e@>" + msg("ERR03012"), webquery(form("SID", "#083")));
			assertEquals("<@e@>" + msg("ERR03012"), webquery(form("sqlText", enc("DELETE FROM RULES"), "Connection", ALIAS, "ExecuteDML", "1")));
		} finally {
			set("LIC_TRIALDT", trial);
		}
		assertEquals("1", targetRows("SELECT COUNT(*) FROM RULES"));
		assertEquals("<@s@>0", webquery(form("SID", "#002")));
	}

	@Test
	void connectionAndSqlErrorsAreReported() throws Exception {
		assertEquals("<@e@>" + msg("ERR02027"), webquery(form("sqlText", enc("SELECT 1"), "Connection", "NOSUCHALIAS")));
		assertEquals("<@e@>" + msg("ERR04010"), webquery(form("sqlText", enc("SELECT * FROM NOSUCHTABLE"), "Connection", ALIAS)));
		// the client's debug mode gets the database's own message
		assertTrue(webquery(form("sqlText", enc("SELECT * FROM NOSUCHTABLE"), "Connection", ALIAS, "isDebugMode", "true"))
				.startsWith("<@e@>ERROR: relation \"nosuchtable\" does not exist"));
		// a failed DML statement is rolled back and reported
		assertEquals("<@e@>" + msg("ERR04010"), webquery(form("sqlText", enc("UPDATE RULES SET ID = 2<@r@>UPDATE NOSUCHTABLE SET X = 1"), "Connection", ALIAS, "ExecuteDML", "1")));
		assertEquals("1", targetRows("SELECT ID FROM RULES"));
	}

	@Test
	void procedureOnlyForTheProductsThatHaveACallForm() throws Exception {
		target("CREATE OR REPLACE FUNCTION RULES_PROC(p VARCHAR) RETURNS SETOF RULES AS $$ SELECT * FROM RULES $$ LANGUAGE SQL");
		// PostgreSQL (31) is not among them: refused before a statement is made
		String call = enc("{call RULES_PROC(?)}");
		assertEquals("<@e@>" + msg("ERR02027"), webquery(form("SID", "#012", "sqlText", call, "Others", enc("1"), "Connection", ALIAS)));
		assertEquals("<@e@>" + msg("ERR02018"), webquery(form("SID", "#012", "sqlText", call, "Others", enc("1"), "Connection", ALIAS, "isDebugMode", "true")));
	}

	@Test
	void filesOnlyUnderTheReportPath() throws Exception {
		for (String sid : new String[] { "#025", "#026" }) {
			String reply = webquery(form("SID", sid, "attr3", enc("../../../web.xml"), "Connection", ALIAS, "ExecuteDML", "1", "isDebugMode", "true"));
			assertTrue(reply.startsWith("<@e@>Invalid file path"), reply);
		}
		assertTrue(webquery(form("SID", "#022", "sqlText", enc("../x.zip"), "Connection", ALIAS, "ExecuteDML", "1")).startsWith("<@e@>"));
	}
}
