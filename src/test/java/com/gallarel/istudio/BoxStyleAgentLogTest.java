/*
 * Exercises the studio box style and agent log services through a signed-in StudioClient and
 * checks what they leave on disk and in the repository. An uploaded style XML must appear as
 * STUDIO_BOXSTYLE.xml under the report path and come back unchanged on download. A setLog call
 * must insert an MTX_AGENT_LOG row, the same call without a report code must fail, and a client
 * without a session is refused.
 */
package com.gallarel.istudio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;

/** J38: box style upload/download and the studio agent log, through /Studio.maf. */
class BoxStyleAgentLogTest {

	@Test
	void boxStyleUploadThenDownload() throws Exception {
		StudioClient studio = StudioClient.signedIn();
		String xml = "<BoxStyles><Style Name=\"blue\" Color=\"#0000FF\"/></BoxStyles>";
		assertEquals(0, StudioClient.json(studio.post("service.BoxStyleService", Map.of("actionKey", "upload", "xml", xml))).get("retCode").getAsInt());
		// The report path is read from the application's static field, so the check follows
		// wherever the app is set to write.
		Path report = Path.of((String) studio.app.staticField("com.gallarel.common.XMatrix", "PATH_REPORTPATH"));
		assertEquals(xml, Files.readString(report.resolve("STUDIO_BOXSTYLE.xml"), StandardCharsets.UTF_8));
		JsonObject down = StudioClient.json(studio.post("service.BoxStyleService", Map.of("actionKey", "download")));
		assertEquals(xml, down.get("xml").getAsString());
	}

	@Test
	void agentLogWritesRow() throws Exception {
		StudioClient studio = StudioClient.signedIn();
		// Log type 110 with a report code; the row is then looked up by both values.
		JsonObject res = StudioClient.json(studio.post("service.AgentLogService", Map.of("actionKey", "setLog", "logType", "110", "reportCode", "RPT_LOG_1")));
		assertEquals(0, res.get("retCode").getAsInt());
		try (Connection c = studio.app.repository();
				PreparedStatement p = c.prepareStatement("SELECT MODULE_CODE, USER_CODE, LOG_ATTR1 FROM MTX_AGENT_LOG WHERE LOGTYPE_CODE = '110' AND LOG_ATTR1 = 'RPT_LOG_1'")) {
			ResultSet rs = p.executeQuery();
			assertTrue(rs.next());
			// SD is the module code the service records for this call.
			assertEquals("SD", rs.getString(1));
			assertEquals(StudioClient.USER, rs.getString(2));
		}
		JsonObject noReport = StudioClient.json(studio.post("service.AgentLogService", Map.of("actionKey", "setLog", "logType", "110")));
		// The same call without reportCode answers retCode -1.
		assertEquals(-1, noReport.get("retCode").getAsInt());
	}

	@Test
	void requestWithoutSessionIsRefused() throws Exception {
		// A fresh StudioClient has never signed in, so it carries no session and gets -98.
		JsonObject res = StudioClient.json(new StudioClient().post("service.BoxStyleService", Map.of("actionKey", "download")));
		assertEquals(-98, res.get("retCode").getAsInt());
	}
}
