/*
 * Runs data sets on a per-process database under alias STUDIO_TGT through the studio
 * DataSetService and checks the rows in its JSON reply. Setup signs in, registers the alias and
 * fills SALES with six rows; teardown drops the database. The tests cover paging and the total
 * count on an XML report, a JSON report with an after-filter, and the error codes for broken XML,
 * an unknown action and a filter column that is not a plain name.
 */
package com.gallarel.istudio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.gallarel.test.MatrixWebApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** J35: data set run on a target alias through /Studio.maf (DataSetService exec and totcnt). */
class DataSetServiceTest {

	static final String ALIAS = "STUDIO_TGT";
	/**
	 * The pid suffix keeps parallel test JVMs on separate databases.
	 */
	static final String TARGET = "studio_tgt_" + ProcessHandle.current().pid();

	static StudioClient studio;

	@BeforeAll
	static void target() throws Exception {
		studio = StudioClient.signedIn();
		studio.targetAlias(ALIAS, TARGET);
		try (Connection c = MatrixWebApp.connect(TARGET); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE SALES (ID INTEGER, REGION VARCHAR(20), AMOUNT NUMERIC(10,2))");
			// Amounts run from 10 to 60, so AMOUNT >= 20 together with the EAST/WEST filter keeps
			// IDs 2, 3, 5 and 6.
			s.execute("INSERT INTO SALES VALUES (1,'EAST',10),(2,'WEST',20),(3,'EAST',30),(4,'NORTH',40),(5,'WEST',50),(6,'EAST',60)");
		}
	}

	@AfterAll
	static void drop() {
		MatrixWebApp.dropDatabase(TARGET);
	}

	/** SALES with AMOUNT >= :MINAMT (the SKIP line is dropped without a value), regions EAST/WEST, ID descending. */
	static String reportXml(String pageAttrs) {
		// pageAttrs is pasted into the Data element, such as PageSize and PageIndex, or an empty
		// string for no paging; the SKIP condition sits on its own line after \n because the whole
		// line is what gets dropped.
		return "<Report><ReportInfo ReportCode=\"RPT_DS\" FolderCode=\"F1\" SavePath=\"ds.mtsd\" ReportName=\"ds\"/>"
				+ "<DataSources><Data Id=\"DS1\" Name=\"DS1\" ConnectionCode=\"" + ALIAS + "\" " + pageAttrs + ">"
				+ "<SQL><![CDATA[SELECT ID, REGION, AMOUNT FROM SALES WHERE AMOUNT >= :MINAMT\n AND REGION <> @:SKIP]]></SQL>"
				+ "<Params><Param Name=\":MINAMT\" ParamType=\"numeric\"><Value>20</Value></Param>"
				+ "<Param Name=\"SKIP\" ParamType=\"string\"><Value></Value></Param></Params>"
				+ "<Filters><Filter Type=\"0\" ColumnName=\"REGION\" Operator=\"In\" IsAnd=\"true\"><Condition Value=\"EAST\"/><Condition Value=\"WEST\"/></Filter></Filters>"
				+ "<Orders><OrderInfo ColumnName=\"ID\" Type=\"1\"/></Orders>"
				+ "</Data></DataSources></Report>";
	}

	/**
	 * Collects the lowercase id field of each row of the named table, in reply order.
	 */
	static List<Integer> ids(JsonObject res, String table) {
		List<Integer> ids = new ArrayList<>();
		for (JsonElement row : res.getAsJsonObject("DataSet").getAsJsonObject(table).getAsJsonArray("Rows")) {
			ids.add(row.getAsJsonObject().get("id").getAsInt());
		}
		return ids;
	}

	@Test
	void execAndTotalCountOnReportXml() throws Exception {
		JsonObject page = StudioClient.json(studio.post("service.DataSetService",
				Map.of("action", "exec", "ukey", "k-exec-1", "inputxml", reportXml("PageSize=\"2\" PageIndex=\"2\""))));
		assertEquals("0", page.get("retCode").getAsString(), page.toString());
		// The filtered IDs descending are 6, 5, 3, 2; page 2 of size 2 is 3, 2, so PageIndex
		// counts from 1.
		assertEquals(List.of(3, 2), ids(page, "DS1"));
		JsonObject row = page.getAsJsonObject("DataSet").getAsJsonObject("DS1").getAsJsonArray("Rows").get(0).getAsJsonObject();
		assertEquals("EAST", row.get("region").getAsString());
		// Column names come back lowercase; AMOUNT 30 is read as an int.
		assertEquals(30, row.get("amount").getAsInt());

		JsonObject total = StudioClient.json(studio.post("service.DataSetService",
				Map.of("action", "totcnt", "ukey", "k-tot-1", "inputxml", reportXml("PageSize=\"2\" PageIndex=\"2\""))));
		JsonArray rows = total.getAsJsonObject("DataSet").getAsJsonObject("DS1").getAsJsonArray("Rows");
		// totcnt counts all 4 filtered rows regardless of page size and returns them as a single
		// tot_cnt row.
		assertEquals(4, rows.get(0).getAsJsonObject().get("tot_cnt").getAsInt());
	}

	@Test
	void execOnReportJsonWithAfterFilter() throws Exception {
		// The JSON form of a report: Value is an array, order Type 2 sorts ID ascending, and the
		// after-filter keeps AMOUNT > 25, so EAST rows 1, 3 and 6 become 3 and 6.
		String json = "{\"ReportInfo\":{\"ReportCode\":\"RPT_DSJ\"},\"DataSources\":{\"Datas\":[{\"Id\":\"DSJ\",\"Name\":\"DSJ\",\"ConnectionCode\":\"" + ALIAS + "\","
				+ "\"SQL\":\"SELECT ID, REGION, AMOUNT FROM SALES WHERE REGION = :REG\","
				+ "\"Params\":[{\"Name\":\"REG\",\"ParamType\":\"string\",\"Value\":[\"EAST\"]}],"
				+ "\"Orders\":[{\"ColumnName\":\"ID\",\"Type\":\"2\"}],"
				+ "\"AfterFilters\":[{\"Type\":\"1\",\"ColumnName\":\"AMOUNT\",\"Keyword\":\"25\",\"Operator\":\">\"}]}]}}";
		JsonObject res = StudioClient.json(studio.post("service.DataSetService", Map.of("action", "exec", "ukey", "k-json-1", "inputxml", json)));
		assertEquals(List.of(3, 6), ids(res, "DSJ"));
	}

	@Test
	void badInputIsReportedWithItsErrorCode() throws Exception {
		JsonObject bad = StudioClient.json(studio.post("service.DataSetService", Map.of("action", "exec", "ukey", "k-bad-1", "inputxml", "<Report><ReportInfo")));
		// Truncated XML cannot be parsed and gives SD_040131.
		assertEquals("SD_040131", bad.get("retCode").getAsString());
		JsonObject noAction = StudioClient.json(studio.post("service.DataSetService", Map.of("action", "run", "ukey", "k-bad-2", "inputxml", reportXml(""))));
		// run is not an action the service accepts, so it answers SD_040110.
		assertEquals("SD_040110", noAction.get("retCode").getAsString());
		// a filter column that is not a plain name is refused before anything runs
		JsonObject injected = StudioClient.json(studio.post("service.DataSetService", Map.of("action", "exec", "ukey", "k-bad-3",
				"inputxml", reportXml("").replace("ColumnName=\"REGION\"", "ColumnName=\"REGION) OR (1=1\""))));
		// The rejected column gives SD_040502 in place of rows.
		assertEquals("SD_040502", injected.get("retCode").getAsString());
	}
}
