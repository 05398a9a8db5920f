/*
 * Integration tests for two export paths in the running application, sharing one signed-in
 * StudioClient and the report root read once before the tests. One posts a report definition and a
 * column template to the MAF export service over HTTP, then opens the .xlsx it names under the
 * report root. The other saves a report, builds the grid export objects reflectively and runs them
 * twice, once as CSV and once as delimited text. Both use the same SQL, whose literal comma shows
 * how each format quotes a value.
 */
package com.gallarel.istudio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;

/** J36: MAF export to .xlsx through /Studio.maf (core.Export), grid CSV and text export (DataSetExportQueryHelper, ExportUtil). */
class ExportTest {

	static StudioClient studio;
	/**
	 * Root that every relative path from the services is resolved against, such as the MAF reply's
	 * filePath and the grid export's filePath.
	 */
	static Path reports;

	@BeforeAll
	static void signIn() throws Exception {
		studio = StudioClient.signedIn();
		reports = Path.of((String) studio.app.staticField("com.gallarel.common.XMatrix", "PATH_REPORTPATH"));
	}

	/**
	 * NOTE is the constant 'a,b', so every row carries the CSV separator: CSV must quote it while
	 * the "|" text export leaves it bare. :CODE is bound from the Param named CODE, and the test
	 * expects exactly one MTX_OPTION row for VALIDKEY.
	 */
	static final String SQL = "SELECT OPTION_CODE, 'a,b' AS NOTE FROM MTX_OPTION WHERE OPTION_CODE = :CODE";

	@Test
	void mafExportWritesXlsx() throws Exception {
		String input = "<Report><ReportInfo ReportCode=\"RPT_MAF\" FolderCode=\"F1\" SavePath=\"m.mtsd\" ReportName=\"m\"/><DataSources>"
				+ "<Data Id=\"DS1\" Name=\"DS1\" ConnectionCode=\"MTXRPTY\"><SQL><![CDATA[" + SQL + "]]></SQL>"
				+ "<Params><Param Name=\"CODE\" ParamType=\"string\"><Value>VALIDKEY</Value></Param></Params></Data></DataSources></Report>";
		// The template's Field captions become the header row, and its fields give the column
		// order checked below.
		String template = "<Template Caption=\"t\" HeaderType=\"1\"><Field Name=\"OPTION_CODE\" Caption=\"Code\"/><Field Name=\"NOTE\" Caption=\"Note\"/>"
				+ "<Orders><OrderInfo ColumnName=\"OPTION_CODE\" Type=\"2\"/></Orders></Template>";
		JsonObject res = StudioClient.json(studio.post("service.ExportMafService", Map.of("ukey", "k-maf-1", "inputxml", input, "templateXml", template)));
		// The whole JSON reply is the failure message, so a refusal shows its own reason.
		assertEquals(1, res.get("retCode").getAsInt(), res.toString());
		assertEquals(".xlsx", res.get("fileExt").getAsString());
		// the workbook core.Export wrote under the report path: the template's captions, then the rows
		try (XSSFWorkbook book = new XSSFWorkbook(Files.newInputStream(reports.resolve(res.get("filePath").getAsString())))) {
			Sheet sheet = book.getSheetAt(0);
			assertEquals("Code", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals("Note", sheet.getRow(0).getCell(1).getStringCellValue());
			assertEquals("VALIDKEY", sheet.getRow(1).getCell(0).getStringCellValue());
			assertEquals("a,b", sheet.getRow(1).getCell(1).getStringCellValue());
			// getLastRowNum is zero-based, so 1 means the caption row plus exactly one data row.
			assertEquals(1, sheet.getLastRowNum());
		}
	}

	@Test
	void gridExportWritesCsvAndText() throws Exception {
		// the grid's data set SQL is the one saved with the report
		studio.saveReport("<Report><ReportInfo ReportCode=\"RPT_GRID\" FolderCode=\"F1\" SavePath=\"studio/RPT_GRID.mtsd\" ReportName=\"g\"/><DataSources>"
				+ "<Data Id=\"DSG\" Name=\"DSG\" ConnectionCode=\"MTXRPTY\"><SQL><![CDATA[" + SQL + "]]></SQL></Data></DataSources><ServerScriptText/></Report>");
		String grid = "<Export ReportCode=\"RPT_GRID\"><Controls><Control Type=\"Grid\" Name=\"Grid1\" DSCode=\"DSG\" ConnectionCode=\"MTXRPTY\" TextExportColSeparator=\"|\" TextExportRowSeparator=\"\\n\">"
				+ "<Columns><Column Name=\"OPTION_CODE\" Caption=\"Code\" Type=\"string\"/><Column Name=\"NOTE\" Caption=\"Note\" Type=\"string\"/></Columns>"
				+ "<ParamGroups><ParamGroup Code=\"DSG\"><Params><Param Name=\"CODE\" ParamType=\"string\"><Value>VALIDKEY</Value></Param></Params></ParamGroup></ParamGroups>"
				+ "</Control></Controls></Export>";
		// Format "0" gives CSV. readAllLines keeps the leading byte-order mark on the first line,
		// and "a,b" comes back wrapped in quotes.
		assertEquals(List.of("\uFEFFCode,Note", "VALIDKEY,\"a,b\""), Files.readAllLines(gridExport(grid, "0", "export/grid.csv"), StandardCharsets.UTF_8));
		// Format "1" gives text with the grid's separators. The XML attribute holds backslash and
		// n as two characters, yet each row, the last included, ends in a real newline.
		assertEquals("Code|Note\nVALIDKEY|a,b\n", Files.readString(gridExport(grid, "1", "export/grid.txt"), StandardCharsets.UTF_8));
	}

	/** The grid export as the export page ran it: the grid XML parsed, its first control run into a file of the format. */
	static Path gridExport(String gridXml, String format, String filePath) throws Exception {
		Object parsed = studio.app.appClass("com.gallarel.istudio.comm.ExportGridXmlParser").getConstructor().newInstance();
		Object bean = parsed.getClass().getMethod("parsing", String.class).invoke(parsed, gridXml);
		// Only the first control of the parsed export is run.
		Object control = ((List<?>) bean.getClass().getMethod("getControls").invoke(bean)).get(0);
		// Format and path must be set on the control before the helper is built, because the
		// control is passed to its constructor.
		control.getClass().getMethod("setFileFormat", String.class).invoke(control, format);
		control.getClass().getMethod("setFilePath", String.class).invoke(control, filePath);
		Class<?> dataSet = studio.app.appClass("com.gallarel.Data.DataSet");
		Object helper = studio.app.appClass("com.gallarel.istudio.comm.sql.DataSetExportQueryHelper")
				.getConstructor(dataSet, javax.servlet.http.HttpSession.class, control.getClass())
				.newInstance(dataSet.getConstructor().newInstance(), studio.session(), control);
		// The key embeds the format, so the CSV and text runs never share a key.
		helper.getClass().getMethod("executeQuery", String.class, String.class).invoke(helper, "k-grid-" + format, "RPT_GRID");
		// The path is returned unchecked, so a run that wrote nothing fails when the caller reads
		// the file.
		return reports.resolve(filePath);
	}
}
