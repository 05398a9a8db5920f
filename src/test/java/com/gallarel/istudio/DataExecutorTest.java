/*
 * Tests data set execution in the studio against a PostgreSQL database named with the process id
 * and registered under alias STUDIO_TGT2. Setup fills SALES with three rows and starts a local
 * HTTP server as the meta server: it records each request body in metaRequest and answers with SQL
 * for the alias, a 30-second pg_sleep query when the body mentions SLOW and a WEST filter
 * otherwise. Setup then points the application's meta URL at that server. The tests cover plain
 * and meta-driven runs, a meta server that is down, cancellation through StudioJobManager while a
 * row exists in MTX_QUERY_JOB, and the DataSetExecutorService plug-in. Teardown stops the server
 * and drops the database.
 */
package com.gallarel.istudio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.gallarel.test.MatrixWebApp;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

/**
 * J35: DataExecutorService with and without the meta layout step (the meta server at XMatrix.PATH_METACUBEURL is
 * an HTTP server in the test), cancel of a running data set, DataSetExecutorService as the data-source plug-in.
 */
class DataExecutorTest {

	static final String ALIAS = "STUDIO_TGT2";
	/**
	 * The pid suffix keeps the database name apart from other test JVMs running at the same time.
	 */
	static final String TARGET = "studio_tgt2_" + ProcessHandle.current().pid();

	static StudioClient studio;
	static HttpServer meta;
	/**
	 * volatile because the HTTP server's handler thread writes it while the test thread reads it.
	 */
	static volatile String metaRequest;

	@BeforeAll
	static void setUp() throws Exception {
		studio = StudioClient.signedIn();
		// The report's data sets and the meta server's reply both name this alias as their
		// connection.
		studio.targetAlias(ALIAS, TARGET);
		try (Connection c = MatrixWebApp.connect(TARGET); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE SALES (ID INTEGER, REGION VARCHAR(20))");
			// Two EAST rows and one WEST row: the plain run with REG=EAST returns 2, and the meta
			// SQL's WEST filter returns 1.
			s.execute("INSERT INTO SALES VALUES (1,'EAST'),(2,'WEST'),(3,'EAST')");
		}
		// the meta server answers the SQL it generated for the layout
		meta = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Port 0 above lets the OS choose a free port; the handler answers every request sent to
		// /metacube.
		meta.createContext("/metacube", ex -> {
			metaRequest = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Layout code SLOW selects a query that sleeps 30 seconds per row, long enough for the
			// cancel tests to catch it while it runs.
			String sql = metaRequest.contains("SLOW") ? "SELECT ID, pg_sleep(30) FROM SALES" : "SELECT ID FROM SALES WHERE REGION = 'WEST'";
			byte[] out = ("<MakeSQLResult><SQL ConnectionCode=\"" + ALIAS + "\"><![CDATA[" + sql + "]]></SQL></MakeSQLResult>").getBytes(StandardCharsets.UTF_8);
			// The exact byte length is sent as Content-Length before the body is written.
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		meta.start();
		// An instance is made only to call setMetacubeURL; the down test later reads the URL back
		// from the static PATH_METACUBEURL field.
		Object xmatrix = studio.app.appClass("com.gallarel.common.XMatrix").getConstructor().newInstance();
		xmatrix.getClass().getMethod("setMetacubeURL", String.class).invoke(xmatrix, "http://127.0.0.1:" + meta.getAddress().getPort() + "/metacube");
	}

	@AfterAll
	static void tearDown() {
		// meta is still null if setUp failed before the server was created.
		if (meta != null) meta.stop(0);
		MatrixWebApp.dropDatabase(TARGET);
	}

	/**
	 * Builds a one-data-set report on ALIAS with REG set to EAST; a non-null metaLayout adds a
	 * MetaLayout element, so report("", layout) sends empty SQL and leaves the meta server to
	 * supply it.
	 */
	static String report(String sql, String metaLayout) {
		return "<Report><ReportInfo ReportCode=\"RPT_EXE\" FolderCode=\"F1\" SavePath=\"e.mtsd\" ReportName=\"e\"/><DataSources>"
				+ "<Data Id=\"DS1\" Name=\"DS1\" ConnectionCode=\"" + ALIAS + "\"><SQL><![CDATA[" + sql + "]]></SQL>"
				+ "<Params><Param Name=\"REG\" ParamType=\"string\"><Value>EAST</Value></Param></Params>"
				+ (metaLayout == null ? "" : "<MetaLayout><![CDATA[" + metaLayout + "]]></MetaLayout>")
				+ "</Data></DataSources></Report>";
	}

	/**
	 * RecordCount of data set DS1 in the service's JSON reply.
	 */
	static int rows(JsonObject res) {
		return res.getAsJsonObject("DataSet").getAsJsonObject("DS1").get("RecordCount").getAsInt();
	}

	@Test
	void dataExecutorRunsTheSqlOrTheMetaServersSql() throws Exception {
		// the client sends the SQL encrypted (Data Encrypted="true")
		String encrypted = report(studio.encrypt("SELECT ID FROM SALES WHERE REGION = :REG"), null).replace("<Data Id=\"DS1\"", "<Data Id=\"DS1\" Encrypted=\"true\"");
		// REG=EAST matches IDs 1 and 3, hence two rows.
		JsonObject plain = StudioClient.json(studio.post("service.DataExecutorService", Map.of("action", "exec", "ukey", "k-de-1", "inputxml", encrypted)));
		assertEquals(2, rows(plain), plain.toString());

		JsonObject viaMeta = StudioClient.json(studio.post("service.DataExecutorService",
				Map.of("action", "exec", "ukey", "k-de-2", "inputxml", report("", "<arg><Layout Code=\"L1\"/></arg>"))));
		// One row, because the meta server's WEST query replaced the empty SQL.
		assertEquals(1, rows(viaMeta), viaMeta.toString());
		// the layout went out with IsExecuteSQL, the data set parameters and the session's values
		assertTrue(metaRequest.startsWith("<arg><Layout Code=\"L1\"/><IsExecuteSQL>True</IsExecuteSQL><VariableValues>"), metaRequest);
		assertTrue(metaRequest.contains("<VariableItem Name=\"REG\" Value=\"EAST\"/>") && metaRequest.contains("<VariableItem Name=\"USER_CODE\" Value=\"studio\"/>"), metaRequest);
	}

	@Test
	void metaServerDownIsReportedAsConnectError() throws Exception {
		Class<?> x = studio.app.appClass("com.gallarel.common.XMatrix");
		Object xmatrix = x.getConstructor().newInstance();
		// Saved so the finally block can restore the working meta server for the other tests.
		String url = (String) studio.app.staticField("com.gallarel.common.XMatrix", "PATH_METACUBEURL");
		// Binding port 0 and then closing the socket gives a port with nothing listening, so the
		// connect fails.
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			x.getMethod("setMetacubeURL", String.class).invoke(xmatrix, "http://127.0.0.1:" + free.getLocalPort() + "/metacube");
		}
		try {
			JsonObject res = StudioClient.json(studio.post("service.DataExecutorService",
					Map.of("action", "exec", "ukey", "k-de-3", "inputxml", report("", "<arg/></arg>"))));
			// The failed connect comes back as retCode -89.
			assertEquals(-89, res.get("retCode").getAsInt(), res.toString());
		} finally {
			x.getMethod("setMetacubeURL", String.class).invoke(xmatrix, url);
		}
	}

	@Test
	void runningDataSetIsCancelledByItsKey() throws Exception {
		// The request blocks on the 30-second sleep, so it runs on another thread while this one
		// cancels it.
		CompletableFuture<JsonObject> running = CompletableFuture.supplyAsync(() -> {
			try {
				return StudioClient.json(studio.post("service.DataSetService",
						Map.of("action", "exec", "ukey", "k-cancel-1", "inputxml", report("SELECT ID, pg_sleep(30) FROM SALES", null))));
			} catch (Exception e) {
				// A Supplier cannot throw checked exceptions, so they are wrapped.
				throw new RuntimeException(e);
			}
		});
		// the run registered its query job (MTX_QUERY_JOB) while the statement runs
		long end = System.currentTimeMillis() + 10000;
		while (queryJob("k-cancel-1") == null && System.currentTimeMillis() < end) Thread.sleep(100);
		// The loop polls every 100 ms for up to 10 seconds; if the job row never appears, queryJob
		// returns null and this assertion fails.
		assertEquals("SD", queryJob("k-cancel-1"));
		// cancel is static and takes the session together with the ukey the run was started with.
		studio.app.appClass("com.gallarel.istudio.comm.StudioJobManager").getMethod("cancel", javax.servlet.http.HttpSession.class, String.class)
				.invoke(null, studio.session(), "k-cancel-1");
		// Waits at most 10 seconds, far less than the 30-second sleep, so a reply in time shows
		// that the statement was stopped.
		JsonObject res = running.get(10, TimeUnit.SECONDS);
		assertEquals("SD_040506", res.get("retCode").getAsString(), res.toString());
		// The job row is gone once the cancelled run has returned.
		assertNull(queryJob("k-cancel-1"));
	}

	@Test
	void dataSetFromTheMetaServerIsCancelledByItsKey() throws Exception {
		// Same cancel, but here the sleeping SQL comes from the meta server through the SLOW
		// layout code.
		CompletableFuture<JsonObject> running = CompletableFuture.supplyAsync(() -> {
			try {
				return StudioClient.json(studio.post("service.DataExecutorService",
						Map.of("action", "exec", "ukey", "k-cancel-2", "inputxml", report("", "<arg><Layout Code=\"SLOW\"/></arg>"))));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// The job row is only waited for here, not asserted; cancel is sent even if the row never
		// appeared.
		long end = System.currentTimeMillis() + 10000;
		while (queryJob("k-cancel-2") == null && System.currentTimeMillis() < end) Thread.sleep(100);
		studio.app.appClass("com.gallarel.istudio.comm.StudioJobManager").getMethod("cancel", javax.servlet.http.HttpSession.class, String.class)
				.invoke(null, studio.session(), "k-cancel-2");
		JsonObject res = running.get(10, TimeUnit.SECONDS);
		// In this path the cancel shows up in retMsg as ERR_0506, not as a retCode.
		assertTrue(res.get("retMsg").getAsString().contains("ERR_0506"), res.toString());
	}

	/**
	 * MODULE_CODE of the query job registered under the given hash code, or null when there is
	 * none.
	 */
	static String queryJob(String key) throws Exception {
		try (Connection c = studio.app.repository(); PreparedStatement p = c.prepareStatement("SELECT MODULE_CODE FROM MTX_QUERY_JOB WHERE HASHCODE = ?")) {
			p.setString(1, key);
			ResultSet rs = p.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	void dataSetExecutorServiceIsTheDataSourcePlugIn() throws Exception {
		Class<?> plugin = studio.app.appClass("com.gallarel.istudio.service.DataSetExecutorService");
		// The cast throws ClassCastException unless the plug-in implements
		// IDataSourceExecuteSupport.
		Object executor = studio.app.appClass("com.gallarel.Data.IDataSourceExecuteSupport").cast(plugin.getConstructor().newInstance());
		// ExecuteDataSet is called directly with a built request and a response that writes to a
		// StringWriter, without going through /Studio.maf.
		Object dataSet = plugin.getMethod("ExecuteDataSet", String.class, String.class, javax.servlet.http.HttpServletRequest.class, javax.servlet.http.HttpServletResponse.class)
				.invoke(executor, report("SELECT ID, REGION FROM SALES WHERE REGION = :REG ORDER BY ID", null), "k-plugin-1", studio.request(Map.of()), StudioClient.response(new StringWriter()));
		Object table = dataSet.getClass().getMethod("getTable", int.class).invoke(dataSet, 0);
		assertEquals(2, table.getClass().getMethod("getRecordCount").invoke(table));
		// Rows are zero-based and ordered by ID, so row 1 of IDs 1 and 3 is ID 3.
		Object row = table.getClass().getMethod("getRow", int.class).invoke(table, 1);
		assertEquals("3", String.valueOf(row.getClass().getMethod("getData", String.class).invoke(row, "ID")));
		// The executor keeps the key it was run with.
		assertEquals(List.of("k-plugin-1"), List.of(plugin.getMethod("getExecuteKey").invoke(executor)));
	}
}
