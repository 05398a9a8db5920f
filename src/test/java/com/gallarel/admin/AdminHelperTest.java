package com.gallarel.admin;

import static com.gallarel.admin.App.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** J16: the admin facade admin.mgt.AdminHelper, called the way the admin pages call it. */
class AdminHelperTest {

	static final String HELPER = "com.gallarel.admin.mgt.AdminHelper";

	/** Reads a column of the first row of a ScriptDataTable. */
	static String cell(Object table, String column) throws Exception {
		return (String) call(call(table, "getRow", 0), "getString", column);
	}

	@Test
	void updateMatrixOptionsRereadsRepository() throws Exception {
		app();
		sql("INSERT INTO MTX_OPTION (OPTION_CODE, OPTION_VALUE) VALUES ('EXPORTCHAR', 'UTF-8')");
		call(HELPER, "UpdateMatrixOptions");
		Map<?, ?> options = (Map<?, ?>) call("com.gallarel.common.XMatrix", "getOptionMap");
		assertEquals("UTF-8", options.get("EXPORTCHAR"));
		// the reload keeps the repository settings
		assertEquals(app().db, xmatrix("DBMS_DBNAME"));
	}

	@Test
	void connectionCreateAndTest() throws Exception {
		app();
		// a target alias on this machine: the test repository under another code, and one naming a database that is not there
		String copy = "INSERT INTO MTX_DBMS (DBMS_CODE, DBMS_ALIAS_NAME, SERVER_CODE, PRODUCT_NO, DRIVER_NO, DBMS_SID, DBMS_UID, DBMS_PWD, DBMS_PORT,"
				+ " DBMS_MIN, DBMS_MAX, DBMS_NAME, DBMS_PER, ATTRIBUTE1) SELECT ?, ?, SERVER_CODE, PRODUCT_NO, DRIVER_NO, ?, DBMS_UID, DBMS_PWD, DBMS_PORT,"
				+ " DBMS_MIN, DBMS_MAX, ?, '0', '1' FROM MTX_DBMS WHERE DBMS_CODE = 'MTXRPTY'";
		sql(copy, "ADMTGT", "admin target", app().db, app().db);
		sql(copy, "ADMBAD", "admin missing", "no_such_db_admin", "no_such_db_admin");
		assertNull(call(HELPER, "ConnectionCreate", "ADMTGT"));
		assertTrue((Boolean) call(HELPER, "ConnectionTest", "ADMTGT"));
		assertNull(call(HELPER, "ConnectionCreate", "ADMBAD"));
		assertFalse((Boolean) call(HELPER, "ConnectionTest", "ADMBAD"));
		// an unknown code is not created, and a code never registered does not test
		assertNotNull(call(HELPER, "ConnectionCreate", "ADMNONE"));
		assertFalse((Boolean) call(HELPER, "ConnectionTest", "ADMNONE"));
	}

	@Test
	void licenceListShowsTheRunningState() throws Exception {
		app();
		Object list = call(HELPER, "getLicenseList");
		assertEquals(1, call(list, "getRowCount"));
		assertEquals("i-MATRIX Viewer", cell(list, "V0_NAME"));
		// no licence was registered: every module of a new repository runs on the trial
		for (String m : new String[] { "V0", "D0", "M0", "MW", "WD", "SV", "SD" }) {
			assertEquals("TRIAL", cell(list, m + "_STATUS"), m);
			assertEquals("-1.0", cell(list, m), m);
		}
	}

	@Test
	void logModeStoredAndShown() throws Exception {
		Class<?> x = app().appClass("com.gallarel.common.XMatrix");
		String[] fields = { "DEBUG", "CORE", "SAFER", "DEBUG_SIZE", "LOGBACKUP", "LOGDIVID", "LOGRETAIN", "LOGRETAINUNIT", "LOGSCOPE" };
		Object[] saved = new Object[fields.length];
		for (int i = 0; i < fields.length; i++) saved[i] = x.getField(fields[i]).get(null);
		try {
			assertNull(call(HELPER, "UpdateLogMode", "dmod=3;cmod=1;smod=0;bkmod=1;logsize=5;retainunit=D;retain=7;divid=0;scop=1"));
			assertEquals("1|0|5|7|D|310", one("SELECT OPTION_VALUE FROM MTX_OPTION WHERE OPTION_CODE = 'LOGSET'"));
			Object shown = call(HELPER, "getLogSetting");
			assertEquals("5242880", cell(shown, "LOG_SIZE"));
			assertEquals("D", cell(shown, "STOCK_UNIT"));
			assertEquals("1", cell(shown, "CMOD"));
			// below debug level 3 core and safer logs go off; level 0 also ends backup and retention
			assertNull(call(HELPER, "UpdateLogMode", "dmod=0;cmod=1;smod=1;scop=1"));
			assertEquals("0|0|5|0|N|000", one("SELECT OPTION_VALUE FROM MTX_OPTION WHERE OPTION_CODE = 'LOGSET'"));
			// a value that is not a number is refused
			assertNotNull(call(HELPER, "UpdateLogMode", "dmod=x"));
		} finally {
			for (int i = 0; i < fields.length; i++) x.getField(fields[i]).set(null, saved[i]);
			sql("DELETE FROM MTX_OPTION WHERE OPTION_CODE = 'LOGSET'");
		}
	}
}
