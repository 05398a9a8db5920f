package com.gallarel.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** J14: OutqueryServlet, SyncServlet, ThinClientServlet (native library stand-in) and ChartServlet (chart renderer replacement). */
class OtherServletsTest {

	@Test
	void outqueryRunsSqlOnAnAlias() throws Exception {
		String reply = Servlets.text("/servlet/Outquery.maf", Map.of("cmd", "SELECT 1 AS N, 'a' AS S UNION ALL SELECT 2, 'b' ORDER BY 1", "Connection", "mtxrpty"));
		assertEquals("<@s@>{new MatrixDataTable([[\"n\",\"\"],[\"s\",\"\"]],[[\"1\",\"a\"],[\"2\",\"b\"]])}", reply);
		// rows caps the answer
		assertEquals("<@s@>{new MatrixDataTable([[\"n\",\"\"],[\"s\",\"\"]],[[\"1\",\"a\"]])}",
				Servlets.text("/servlet/Outquery.maf", Map.of("cmd", "SELECT 1 AS N, 'a' AS S UNION ALL SELECT 2, 'b' ORDER BY 1", "Connection", "MTXRPTY", "rows", "1")));
		String bad = Servlets.text("/servlet/Outquery.maf", Map.of("cmd", "SELECT * FROM NO_SUCH_TABLE", "Connection", "MTXRPTY"));
		assertTrue(bad.startsWith("<@e@>"), bad);
	}

	@Test
	void syncAnswersWithoutWork() throws Exception {
		HttpResponse<byte[]> r = Servlets.post("/servlet/Sync.maf", Map.of());
		assertEquals(200, r.statusCode());
		assertEquals(0, r.body().length);
	}

	@Test
	void thinClientCallsTheNativeLibrary() throws Exception {
		HttpResponse<byte[]> r = Servlets.post("/servlet/ThinClient.maf", Map.of("Method", "probeMethod", "XmlInfo", "<a/>"));
		assertEquals(200, r.statusCode());
		// the library was loaded and its entry point reached: the stand-in's answer is in the log
		String log = Files.readString(Path.of((String) Servlets.setting("PATH_LOGERPATH"), "logs", "Matrix.log"));
		assertTrue(log.contains("ThinClient native engine is not available in this build; method: probeMethod"));
	}

	@Test
	void chartIsDrawnIntoTheCacheFolder() throws Exception {
		// the installation's swf.properties pointed at the test's web app folder
		Path props = Servlets.app().home.resolve("WEB-INF/classes/matrix/swf.properties");
		Files.writeString(props, "swf.stylepath=" + Servlets.app().home.resolve("styles") + "\nswf.cachepath=" + Servlets.app().home + "\nswf.webroot=/\n");
		String xml = "<Chart Title=\"Sales\" AxisXTitle=\"month\" AxisYTitle=\"amount\" Width=\"320\" Height=\"200\" Animation=\"false\">"
				+ "<Series Name=\"A\" Values=\"1;3;2\" XValues=\"m1;m2;m3\"/></Chart>";
		String reply = Servlets.decode(Servlets.post("/servlet/Chart.maf", Map.of("requestType", "2", "strXML", xml)).body());
		assertTrue(reply.startsWith("0/swiffchart/chart") && reply.endsWith(".jpg"), reply);
		assertTrue(Files.size(Servlets.app().home.resolve(reply.substring(2))) > 0);
		// a style outside the style folder is refused and nothing is drawn
		String refused = Servlets.decode(Servlets.post("/servlet/Chart.maf", Map.of("requestType", "2", "strXML", xml.replace("Title=\"Sales\"", "Title=\"Sales\" Style=\"../../x.scs\""))).body());
		assertEquals("", refused);
	}

	@Test
	void sapAliasConnectsThroughTheStandInButQueriesNeedALicence() throws Exception {
		Servlets.sql("INSERT INTO MTX_DBMS (DBMS_CODE, DBMS_ALIAS_NAME, SERVER_CODE, PRODUCT_NO, DRIVER_NO, DBMS_SID, DBMS_UID, DBMS_PWD, DBMS_PORT, DBMS_MIN, DBMS_MAX) "
				+ "VALUES ('SAPBW', 'SAPBW', 'MTXRPTY', 12, 6, '00', 'sapuser', '" + Servlets.enc("sappw") + "', 3300, 1, 2)");
		// the alias made known to the running server the way the connection administration does it
		assertEquals(true, Servlets.call("com.gallarel.common.jco.Generator", "setDbmsInfo", "SAPBW"));
		// a connection check on the SAP alias reaches the SAP client (stand-in) and answers at once
		String check = Servlets.decode(Servlets.post("/servlet/Sap.maf", Map.of("SID", "#001", "Connection", "SAPBW", "ConnectDB", "1")).body());
		assertEquals("0<@s@>0", check);
		String query = Servlets.decode(Servlets.post("/servlet/Sap.maf", Map.of("SID", "#001", "Connection", "SAPBW", "sqlText", Servlets.enc("QUERY"), "UID", Servlets.enc("sapuser"))).body());
		// the BW query itself runs only on a licensed server
		assertTrue(query.startsWith("<@e@>Matrix License"), query);
	}
}
