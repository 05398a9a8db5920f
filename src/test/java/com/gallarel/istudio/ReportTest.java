/*
 * Integration tests for saving and opening studio reports. Each test saves through UploadReport,
 * then checks the .mtsd file under the report root and the repository tables that record the
 * report's SQL, parameters, columns, owner and authority. Opening goes through DownloadReport with
 * a proxy request and response whose written text is captured. Local save goes over multipart HTTP
 * to LocalSaveService, and save-as through UploadReport.saveAs. report builds a minimal definition
 * with one data source, one parameter and one column, and one reads a single repository value.
 * Each test works on its own report codes.
 */
package com.gallarel.istudio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * J37: report save (UploadReport.save/saveAs through InsertReportInfo), report open (DownloadReport in view, design
 * and mgt modes), local save through /Studio.maf, meta insert.
 */
class ReportTest {

	static StudioClient studio;
	static Path reports;

	@BeforeAll
	static void signIn() throws Exception {
		studio = StudioClient.signedIn();
		reports = Path.of((String) studio.app.staticField("com.gallarel.common.XMatrix", "PATH_REPORTPATH"));
	}

	/**
	 * SavePath is always studio/<code>.mtsd relative to the report root, which is where the tests
	 * look for the written file. For example, code RPT_SAVE_1 is saved to studio/RPT_SAVE_1.mtsd.
	 */
	static String report(String code, String name) {
		return "<Report><ReportInfo ReportCode=\"" + code + "\" FolderCode=\"F_STUDIO\" SavePath=\"studio/" + code + ".mtsd\" ReportName=\"" + name + "\" Description=\"d\"/>"
				+ "<DataSources><Data Id=\"DS1\" Name=\"Sales\" ConnectionCode=\"MTXRPTY\"><SQL><![CDATA[SELECT OPTION_CODE FROM MTX_OPTION]]></SQL>"
				+ "<Params><Param Name=\"P1\" ParamType=\"string\"><Value>A</Value></Param></Params>"
				+ "<Columns><Column Name=\"OPTION_CODE\" Type=\"string\"/></Columns></Data></DataSources><ServerScriptText/></Report>";
	}

	/**
	 * The result of UploadReport.save is returned but none of the tests read it.
	 */
	static Object save(String xml) throws Exception {
		return studio.saveReport(xml);
	}

	/** DownloadReport.download as the open page called it; the XML written. */
	static String open(String mode, String type, String reportCode) throws Exception {
		Class<?> download = studio.app.appClass("com.gallarel.istudio.job.report.DownloadReport");
		StringWriter out = new StringWriter();
		download.getMethod("download", javax.servlet.http.HttpServletRequest.class, javax.servlet.http.HttpServletResponse.class).invoke(
				download.getConstructor().newInstance(), studio.request(Map.of("mode", mode, "type", type, "reportCode", reportCode)), StudioClient.response(out));
		return out.toString();
	}

	/**
	 * check names a public static no-argument method of StudioUtil returning Boolean, which is why
	 * the receiver is null.
	 */
	static boolean licence(String check) throws Exception {
		return (Boolean) studio.app.appClass("com.gallarel.istudio.comm.util.StudioUtil").getMethod(check).invoke(null);
	}

	/**
	 * Only the first column of the first row is read, with null when no row matches; closing the
	 * statement also closes the result set.
	 */
	static String one(String sql) throws Exception {
		try (Connection c = studio.app.repository(); Statement s = c.createStatement()) {
			ResultSet rs = s.executeQuery(sql);
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	void saveThenOpenInViewDesignAndMgt() throws Exception {
		save(report("RPT_SAVE_1", "Saved one"));
		assertTrue(Files.readString(reports.resolve("studio/RPT_SAVE_1.mtsd")).contains("SELECT OPTION_CODE"));
		assertEquals("studio/RPT_SAVE_1.mtsd", one("SELECT REPORT_PATH FROM MTX_REPORT WHERE REPORT_CODE = 'RPT_SAVE_1'"));
		assertEquals("studio", one("SELECT OWNER_CODE FROM MTX_REPORT WHERE REPORT_CODE = 'RPT_SAVE_1'"));
		// Saving must also write an authority row for the saving user; the test expects the number
		// 3 there.
		assertEquals("3", one("SELECT AUTHORITY_NO FROM MTX_AUTHORITY WHERE AUTH_OBJECT_CODE = 'RPT_SAVE_1' AND AUTH_SUBJECT_CODE = 'studio'"));
		assertEquals("SELECT OPTION_CODE FROM MTX_OPTION", one("SELECT SQL_TEXT FROM MTX_SQL WHERE REPORT_CODE = 'RPT_SAVE_1' AND SQL_ID = 'DS1'"));
		assertEquals("P1", one("SELECT PARAM_NAME FROM MTX_SQL_PARAM WHERE REPORT_CODE = 'RPT_SAVE_1'"));
		assertEquals("OPTION_CODE", one("SELECT COLUMN_NAME FROM MTX_SQL_COLUMN WHERE REPORT_CODE = 'RPT_SAVE_1' AND SQL_ID = 'DS1'"));
		assertEquals("Sales", one("SELECT DATASOURCE_NAME FROM MTX_SQL_REPORT WHERE REPORT_CODE = 'RPT_SAVE_1' AND SQL_ID = 'DS1'"));
		// The save must leave no .tmp file beside the saved one.
		assertFalse(Files.exists(reports.resolve("studio/RPT_SAVE_1.mtsd.tmp")));

		// view and design stay behind the studio viewer / designer licence (StudioUtil): a new repository has them on trial
		assertTrue(licence("checkViewerLicense") && licence("checkDesignerLicense"));
		String view = open("view", "report", "RPT_SAVE_1");
		assertTrue(view.contains("Saved one"), view);
		// View mode returns the report's name but not its SQL text, while design mode below does
		// return the SQL.
		assertFalse(view.contains("SELECT OPTION_CODE"), view);
		String design = open("design", "report", "RPT_SAVE_1");
		assertTrue(design.contains("SELECT OPTION_CODE"), design);

		// RPT_MGT_1 has no MTX_REPORT row; it exists only as a file under ADM_REPORTS, and mgt
		// mode still returns it without the SQL.
		Files.createDirectories(reports.resolve("ADM_REPORTS"));
		Files.writeString(reports.resolve("ADM_REPORTS/RPT_MGT_1.mtsd"), report("RPT_MGT_1", "Admin one"), StandardCharsets.UTF_8);
		String mgt = open("mgt", "report", "RPT_MGT_1");
		assertTrue(mgt.contains("Admin one"), mgt);
		assertFalse(mgt.contains("SELECT OPTION_CODE"), mgt);
	}

	@Test
	void localSaveSendsSavedReportInViewModeAndTheGivenXmlOtherwise() throws Exception {
		save(report("RPT_LOCAL_1", "Local one"));
		// The inputxml carries the name "changed", but in view mode the reply must hold the saved
		// report ("Local one").
		HttpResponse<byte[]> view = studio.multipart("service.LocalSaveService", Map.of("mode", "view", "saveName", "mine", "inputxml", report("RPT_LOCAL_1", "changed")));
		// The download name is saveName plus the .mtsd extension in view mode and .mtv in metaView
		// mode.
		assertTrue(view.headers().firstValue("Content-Disposition").orElse("").contains("mine.mtsd"));
		String body = new String(view.body(), StandardCharsets.UTF_8);
		assertTrue(body.contains("Local one") && !body.contains("changed"), body);

		// the portal's value filter (Portal.maf) does not reach the studio's multipart values
		studio.post("/Portal.maf", "check.session", Map.of());
		String given = report("RPT_LOCAL_2", "Not saved");
		HttpResponse<byte[]> meta = studio.multipart("service.LocalSaveService", Map.of("mode", "metaView", "saveName", "m", "inputxml", given));
		assertTrue(meta.headers().firstValue("Content-Disposition").orElse("").contains("m.mtv"));
		// In metaView mode the reply is the given XML, byte for byte.
		assertEquals(given, new String(meta.body(), StandardCharsets.UTF_8));

		// view mode sends only a report the user may read
		try (Connection c = studio.app.repository(); Statement s = c.createStatement()) {
			// This row points at an existing file but has no authority row for the user, so the
			// refusal cannot come from a missing file.
			s.executeUpdate("INSERT INTO MTX_REPORT (REPORT_CODE, REPORT_NAME, REPORT_PATH) VALUES ('RPT_OTHER_2', 'Other', 'studio/RPT_LOCAL_1.mtsd')");
		}
		HttpResponse<byte[]> refused = studio.multipart("service.LocalSaveService", Map.of("mode", "view", "saveName", "o", "inputxml", report("RPT_OTHER_2", "x")));
		assertTrue(new String(refused.body(), StandardCharsets.UTF_8).startsWith("ERROR - [ERR_0403]"), new String(refused.body(), StandardCharsets.UTF_8));
	}

	@Test
	void saveAsCopiesSourceSqlAndNeedsReadAuthority() throws Exception {
		save(report("RPT_FROM_1", "From"));
		// Stripping the CDATA leaves the target data source with empty SQL, so the SQL found
		// afterwards can only have been copied from RPT_FROM_1.
		String target = report("RPT_TO_1", "To").replace("<![CDATA[SELECT OPTION_CODE FROM MTX_OPTION]]>", "");
		// Save-as reports success as retCode "0", unlike the export service's 1.
		assertEquals("0", saveAs(target, "RPT_FROM_1").get("retCode").getAsString());
		assertEquals("SELECT OPTION_CODE FROM MTX_OPTION", one("SELECT SQL_TEXT FROM MTX_SQL WHERE REPORT_CODE = 'RPT_TO_1' AND SQL_ID = 'DS1'"));
		assertTrue(Files.readString(reports.resolve("studio/RPT_TO_1.mtsd")).contains("SELECT OPTION_CODE FROM MTX_OPTION"));

		// a report the user has no authority on
		try (Connection c = studio.app.repository(); Statement s = c.createStatement()) {
			s.executeUpdate("INSERT INTO MTX_REPORT (REPORT_CODE, REPORT_NAME, REPORT_PATH) VALUES ('RPT_OTHER_1', 'Other', 'studio/RPT_OTHER_1.mtsd')");
		}
		JsonObject refused = saveAs(report("RPT_TO_2", "To"), "RPT_OTHER_1");
		// A source without read authority yields SD_010401, and the target file must not be
		// written.
		assertEquals("SD_010401", refused.get("retCode").getAsString());
		assertFalse(Files.exists(reports.resolve("studio/RPT_TO_2.mtsd")));
	}

	@Test
	void saveRecordsTheMetaReportsOfItsTemplateMeta() throws Exception {
		// MetaCodes holds a comma-separated list, and each code is expected as its own
		// MTX_META_USE_REPORT row under module MV.
		save(report("RPT_META_1", "Meta view").replace("<ServerScriptText/>",
				"<MetaDataSources><TemplateMeta Code=\"TM1\" MetaCodes=\"META_A,META_B\" MetaName=\"m\"><LayoutXML><![CDATA[<L/>]]></LayoutXML></TemplateMeta></MetaDataSources><ServerScriptText/>"));
		// STRING_AGG ordered by code makes the joined result independent of insert order.
		assertEquals("META_A,META_B", one("SELECT STRING_AGG(META_REPORT_CODE, ',' ORDER BY META_REPORT_CODE) FROM MTX_META_USE_REPORT WHERE REPORT_CODE = 'RPT_META_1' AND MODULE_CODE = 'MV'"));
	}

	/** UploadReport.saveAs as the save-as page called it; its JSON answer. */
	static JsonObject saveAs(String xml, String fromReportCode) throws Exception {
		StringWriter out = new StringWriter();
		// saveAs is static, and the user id passed is the session's userID attribute, the value
		// the save page used.
		studio.app.appClass("com.gallarel.istudio.job.report.UploadReport").getMethod("saveAs", String.class, String.class, String.class,
				javax.servlet.http.HttpSession.class, javax.servlet.http.HttpServletResponse.class)
				.invoke(null, xml, studio.session().getAttribute("userID"), fromReportCode, studio.session(), StudioClient.response(out));
		return JsonParser.parseString(out.toString()).getAsJsonObject();
	}
}
