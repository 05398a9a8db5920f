package com.gallarel.env;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.gallarel.test.MatrixWebApp;

/** J01: the web application starts from web.xml against a fresh repository. */
class StartTest {

	@Test
	void startFillsXMatrixFromPropertiesAndRepository() throws Exception {
		MatrixWebApp app = MatrixWebApp.get();
		String x = "com.gallarel.common.XMatrix";
		assertEquals(31, app.staticField(x, "DBMS_DBKIND"));
		assertEquals(app.db, app.staticField(x, "DBMS_DBNAME"));
		assertEquals(app.home.toString(), app.staticField(x, "PATH_CONTEXTPATH"));
		// the start registered the repository and its server, and read MTX_OPTION back
		try (Connection c = app.repository(); Statement s = c.createStatement()) {
			ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM MTX_DBMS WHERE DBMS_CODE = 'MTXRPTY'");
			rs.next();
			assertEquals(1, rs.getInt(1));
			rs = s.executeQuery("SELECT COUNT(*) FROM MTX_OPTION WHERE OPTION_CODE = 'VALIDKEY'");
			rs.next();
			assertEquals(1, rs.getInt(1));
		}
		// no licence file: a new repository runs on the trial period the code gives it, three months from today
		assertFalse(Files.exists(app.home.resolve("WEB-INF/classes/matrix/safer/safer.lic")));
		assertFalse((Boolean) app.appClass(x).getMethod("getLicenseSuccess").invoke(null));
		Calendar end = Calendar.getInstance();
		end.add(Calendar.MONTH, 3);
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(end.getTime()), app.appClass(x).getMethod("getLIC_TRIALDT").invoke(null));
	}

	@Test
	void webqueryOpensSession() throws Exception {
		assertEquals("<@s@>0", MatrixWebApp.get().query("/servlet/Webquery.maf", Map.of("SID", "#002")));
	}
}
