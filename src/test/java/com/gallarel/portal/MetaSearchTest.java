/*
 * Tests keyword search and report search over meta reports through PortalClient. Setup adds two
 * meta reports with fields, one ordinary report that uses MR1, and rights for puser on MR1 and UR1
 * only. The test checks that calls without a session are refused. It also checks that keyword and
 * report results include only entries puser has a right on, in the expected order.
 */
package com.gallarel.portal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** J33: meta keyword and report search (gmatrix.SearchKeyword, gmatrix.SearchReport). */
class MetaSearchTest {

	@BeforeAll
	static void meta() throws Exception {
		try (Connection c = PortalClient.app().repository()) {
			// MR2 also has a field that matches Sales but gets no right, so it must never appear.
			PortalClient.exec(c, "INSERT INTO MTX_META_REPORT (REPORT_CODE, REPORT_NAME, REPORT_COMMENTS) VALUES ('MR1', 'Sales meta', 'd1'), ('MR2', 'Secret meta', 'd2')");
			PortalClient.exec(c, "INSERT INTO MTX_META_R_FIELD (REPORT_CODE, FIELD_CODE, FIELD_NAME, FIELD_COMMENTS, FIELD_SEQ) VALUES"
					+ " ('MR1', 'F_AMT', 'AMT', 'Sales amount', 1), ('MR1', 'F_QTY', 'QTY', 'Quantity', 2), ('MR2', 'F_REG', 'REG', 'Sales region', 1)");
			PortalClient.exec(c, "INSERT INTO MTX_REPORT (REPORT_CODE, REPORT_NAME, REPORT_DESC, FOLDER_CODE, MODULE_CODE, REPORT_SEQ) VALUES ('UR1', 'Using report', 'u', 'F9', 'D0', 1)");
			// Links MR1 to UR1, which the use-report searches follow.
			PortalClient.exec(c, "INSERT INTO MTX_META_USE_REPORT (META_REPORT_CODE, REPORT_CODE, MODULE_CODE) VALUES ('MR1', 'UR1', 'D0')");
			PortalClient.exec(c, "INSERT INTO MTX_AUTHORITY (AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE, OBJECT_CODE, AUTHORITY_NO) VALUES"
					+ " ('puser', 'MR1', 'U0', 'R0', 1), ('puser', 'UR1', 'U0', 'R0', 1)");
		}
	}

	static List<String> col(JsonArray rows, String key) {
		return rows.asList().stream().map(e -> PortalClient.str(e.getAsJsonObject(), key)).collect(Collectors.toList());
	}

	@Test
	void keywordsAndReportsTheUserMaySee() throws Exception {
		PortalClient c = new PortalClient();
		// Before login the report search answers -98.
		assertEquals(-98, c.call("gmatrix.SearchReport", "searchMetaReport", "metaKey", "Sales").get("retCode").getAsInt());
		assertEquals("O", PortalClient.str(c.login("puser", PortalClient.PWD, "main"), "ret"));
		// the last term of the list is searched; MR2 has no right
		JsonObject r = c.call("gmatrix.SearchKeyword", "searchMetaReport", "metaKey", "Qua, Sales");
		assertEquals(List.of("Sales amount"), col(r.getAsJsonArray("keywordList"), "keyword"), r.toString());
		// The use-report keyword search for Sales also returns only MR1's matching field.
		assertEquals(List.of("Sales amount"), col(c.call("gmatrix.SearchKeyword", "searchUseMetaReport", "metaKey", "Sales").getAsJsonArray("keywordList"), "keyword"));
		r = c.call("gmatrix.SearchReport", "searchMetaReport", "metaKey", "Sales");
		JsonArray reports = r.getAsJsonArray("reportInfos");
		assertEquals(List.of("MR1"), col(reports, "reportCode"), r.toString());
		// the matching keyword first
		assertEquals(List.of("Sales amount", "Quantity"), col(reports.get(0).getAsJsonObject().getAsJsonArray("keywords"), "keyword"));
		r = c.call("gmatrix.SearchReport", "searchUseMetaReport", "metaKey", "Quantity");
		// Searching Quantity, a field of MR1, reaches UR1 through the use link.
		assertEquals(List.of("UR1"), col(r.getAsJsonArray("reportInfos"), "reportCode"), r.toString());
		// An empty key is refused with -99.
		assertEquals("-99", PortalClient.str(c.call("gmatrix.SearchReport", "searchMetaReport", "metaKey", ""), "retCode"));
	}
}
