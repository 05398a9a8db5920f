/*
 * Builds page beans of the web app by reflection, each with the arguments its page would pass, and
 * checks their results against the test repository and files under the app's home. Tools.bean and
 * Tools.call pick a constructor or method by argument count and runtime type, so the argument
 * types given here decide which overload runs. Several tests share the rows that reportData
 * inserts; its inserts ignore conflicts and its grants are deleted before being inserted again, so
 * calling it in each test leaves the same rows. Options and static fields that a test changes are
 * put back in finally blocks.
 */
package com.gallarel.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J19: the page beans with no caller in the tree, each through the call its page makes, on repository data. */
class PageBeansTest {

	@BeforeAll
	static void data() throws Exception {
		// Gets the shared web app before the option row is written to its repository.
		Tools.app();
		// the diagnostics page calls the servlets with Java's User-Agent: the site lists its own address in SSO_AUTH_IP
		Tools.sql("INSERT INTO MTX_OPTION (OPTION_CODE, OPTION_VALUE) VALUES ('SSO_AUTH_IP', '127.0.0.1') ON CONFLICT DO NOTHING");
	}

	/**
	 * Runs once after every test of the class and removes the SSO_AUTH_IP option row.
	 */
	@AfterAll
	static void dropOption() throws Exception {
		Tools.sql("DELETE FROM MTX_OPTION WHERE OPTION_CODE = 'SSO_AUTH_IP'");
	}

	/**
	 * Bean list results come back as Object; the unchecked cast is not checked per element, so a
	 * wrong element type only fails when an entry is read.
	 */
	@SuppressWarnings("unchecked")
	static List<Hashtable<String, String>> rows(Object vector) {
		return (Vector<Hashtable<String, String>>) vector;
	}

	@Test
	void dirInfoListsFolderAndLogReaderReadsTail() throws Exception {
		// The folders are made under the app's home so the bean lists real files on disk.
		Path dir = Tools.app().home.resolve("tools-dir");
		Files.createDirectories(dir.resolve("sub"));
		Files.writeString(dir.resolve("sub/a.log"), "first line\nsecond line\nlast line\n");
		Object info = Tools.bean("com.gallarel.outer.DirInfo");
		// The first argument is the starting folder and the second the folder to list; ".." comes
		// first as a DIR entry, then each file with its full path.
		List<Hashtable<String, String>> list = rows(Tools.call(info, "getDirs", dir.toString(), dir.resolve("sub").toString()));
		assertEquals("..|DIR", list.get(0).get("NAME") + "|" + list.get(0).get("MODE"));
		assertEquals("a.log|FIL|" + dir.resolve("sub/a.log"), list.get(1).get("NAME") + "|" + list.get(1).get("MODE") + "|" + list.get(1).get("FILE"));
		// only folders under the starting folder are listed
		assertTrue(rows(Tools.call(info, "getDirs", dir.resolve("sub").toString(), dir.toString())).isEmpty());

		Object log = Tools.bean("com.gallarel.common.LogReader", dir.resolve("sub/a.log").toString());
		// The argument is a count of characters from the end: the last 12 characters of the file
		// are "e\nlast line\n", with each newline written as <br>.
		assertEquals("e<br>last line<br>", Tools.call(log, "get", "12"));
		Object none = Tools.bean("com.gallarel.common.LogReader", dir.resolve("none.log").toString());
		// A missing file does not throw; the reply starts with its path.
		assertTrue(((String) Tools.call(none, "get")).startsWith("Log File Path = " + dir.resolve("none.log") + "<br>"));
	}

	@Test
	void passwordEncryptEncryptsEveryPasswordButAdministrators() throws Exception {
		Tools.sql("INSERT INTO MTX_USER (USER_CODE, USER_NAME, USER_PWD) VALUES ('pe_user', 'PE', 'secret1')");
		try {
			// The user's plain password is replaced in place, and Crypt.getDecrypt on the stored
			// value gives "secret1" back.
			assertEquals(true, Tools.call(Tools.bean("com.gallarel.outer.PasswordEncrypt"), "execute"));
			String enc = Tools.rows("SELECT USER_PWD FROM MTX_USER WHERE USER_CODE = 'pe_user'");
			assertTrue(!enc.equals("secret1"));
			Object crypt = Tools.bean("com.gallarel.common.Crypt");
			assertEquals("secret1", Tools.call(crypt, "getDecrypt", enc));
		} finally {
			// The user row is removed even when an assertion fails, so it is not still in the
			// table when later tests read MTX_USER.
			Tools.sql("DELETE FROM MTX_USER WHERE USER_CODE = 'pe_user'");
		}
	}

	@Test
	void diagnosticsPagesReportRepositoryServletsAndLicence() throws Exception {
		@SuppressWarnings("unchecked")
		Map<String, String> verify = (Map<String, String>) Tools.call(
				Tools.bean("com.gallarel.core.Verify", Tools.request("/verify.jsp", Map.of())), "getVerify");
		assertEquals("OK", verify.get("MTXRPTY"));
		// The third argument puts the whole map into the failure message.
		assertEquals("OK", verify.get(Tools.app().base + "/servlet/Webquery.maf"), verify.toString());

		TextJspWriter out = new TextJspWriter();
		// LV writes its text while it is being built, so nothing is called after the constructor.
		Tools.bean("com.gallarel.core.LV", out);
		assertTrue(out.toString().startsWith("<br><strong>Matrix License Start</strong>"), out.toString());
		assertTrue(out.toString().contains("CRUD 여부 ="), out.toString());

		out = new TextJspWriter();
		// SystemInfo2 takes "0" and the writer; the check is that its output has the connection
		// count and no error text.
		Tools.call(Tools.bean("com.gallarel.common.SystemInfo2", "0", out), "execute");
		assertTrue(out.toString().contains("Connection Info MAP Count : "), out.toString());
		assertTrue(!out.toString().contains("Error Occured"), out.toString());
	}

	@Test
	void outerHelpersRunSettingSqlFormatRowsAndGiveServiceAddress() throws Exception {
		String x = "com.gallarel.common.XMatrix";
		String alias = Tools.rows("SELECT DBMS_ALIAS_NAME FROM MTX_DBMS WHERE DBMS_CODE = 'MTXRPTY'");
		Tools.sql("INSERT INTO MTX_OPTION (OPTION_CODE, OPTION_VALUE) VALUES ('TOOLS_OUTER', 'outer value')");
		// setStatic returns the old values, which the finally block puts back so later code sees
		// the fields as before.
		Object oldAlias = Tools.setStatic(x, "WEB_DBALIAS2", alias);
		Object oldSql = Tools.setStatic(x, "WEB_DBEXECUTESQL2", "SELECT OPTION_VALUE FROM MTX_OPTION WHERE OPTION_CODE = 'TOOLS_OUTER'");
		try {
			Object outer = Tools.bean("com.gallarel.outer.ConnectionOuter");
			// With the two *2 fields set, index 2 gives the connection code of the alias in
			// WEB_DBALIAS2 and runs the SQL in WEB_DBEXECUTESQL2.
			assertEquals("MTXRPTY", Tools.call(outer, "getConnectionCode", 2));
			assertTrue(((String) Tools.call(outer, "executeQuery", 2)).contains("outer value"));
		} finally {
			Tools.setStatic(x, "WEB_DBALIAS2", oldAlias);
			Tools.setStatic(x, "WEB_DBEXECUTESQL2", oldSql);
			Tools.sql("DELETE FROM MTX_OPTION WHERE OPTION_CODE = 'TOOLS_OUTER'");
		}
		// LAF writes a result set the way the client reads it: meta, then rows of tab-marked values
		try (java.sql.Connection c = Tools.app().repository(); java.sql.Statement st = c.createStatement();
				java.sql.ResultSet rs = st.executeQuery("SELECT 'a' AS A, CAST(NULL AS VARCHAR) AS B UNION ALL SELECT 'c', 'd'")) {
			// Two rows ('a', NULL) and ('c', 'd') come out as "a<@t@><@n@><@r@>c<@t@>d<@r@>":
			// values split by <@t@>, a null written as <@n@>, each row ended by <@r@>.
			String out = (String) Tools.call(Tools.bean("com.gallarel.outer.LAF"), "getResultQuery", rs);
			assertTrue(out.startsWith("<@s@><@meta ver=4 charset=euc-kr@>"), out);
			assertTrue(out.endsWith("a<@t@><@n@><@r@>c<@t@>d<@r@>"), out);
		}
		// ConfigInfo gives the query service's address from the DNSNAME option and the context
		Tools.sql("INSERT INTO MTX_OPTION (OPTION_CODE, OPTION_VALUE) VALUES ('DNSNAME', 'h:8080') ON CONFLICT (OPTION_CODE) DO NOTHING");
		// The option may already exist with another value, so the expected address is built from
		// the value read back, plus the "/matrix" context.
		String dns = Tools.rows("SELECT OPTION_VALUE FROM MTX_OPTION WHERE OPTION_CODE = 'DNSNAME'");
		assertEquals("http://" + dns + "/matrix/servlet/Webquery.maf",
				rows(Tools.call(Tools.bean("com.gallarel.core.ConfigInfo"), "getConfigInfo", "/matrix")).get(0).get("MAFURL"));
	}

	@Test
	void icanvasSavesSourceAndExecutesPacketRows() throws Exception {
		Tools.sql("CREATE TABLE IF NOT EXISTS TOOLS_CANVAS (ID NUMERIC(10), NAME VARCHAR(40), REG_USER VARCHAR(40))");
		Object save = Tools.bean("com.gallarel.icanvas.SaveBiz", "<Packet><ReportCode Value=\"R1\"/><BizSourceElements><BizSourceElement>"
				+ "<Key>E1</Key><SourceCode>out.print(1);</SourceCode></BizSourceElement></BizSourceElements></Packet>", "SaveCode", "/icanvas");
		// ReturnPacket is reached through the app's class, and its IsSuccess field must be true
		// after the source is saved.
		assertEquals(true, Tools.app().appClass("com.gallarel.icanvas.save.ReturnPacket").getField("IsSuccess").get(save.getClass().getField("ReturnPacket").get(save)));
		// The saved source lands in icanvas/<report>/<execute>.jsp, wrapped between the header and
		// footer includes.
		assertEquals("<%@ include file=\"../executeHeader.jsp\" %><%out.print(1);%><%@ include file=\"../executeFooter.jsp\" %>",
				Files.readString(Tools.app().home.resolve("icanvas/R1/E1.jsp")));

		String packet = "<TransPacket><PacketKey Value=\"K1\"/><AuthInfo UserCode=\"canvasuser\"/>"
				+ "<ExecuteInfo ReportCode=\"R1\" ExecuteCode=\"E1\" ConnectionCode=\"MTXRPTY\"/><DataSet Name=\"DS\"><DataTables>"
				+ "<DataTable Name=\"T\" TargetTable=\"TOOLS_CANVAS\"><Columns><Column Name=\"ID\" Caption=\"id\" KeyType=\"1\" DataType=\"0\"/>"
				+ "<Column Name=\"NAME\" Caption=\"name\" KeyType=\"2\" DataType=\"1\"/><Column Name=\"REG_USER\" Caption=\"u\" KeyType=\"2\" DataType=\"4\"/></Columns>"
				+ "<Rows><Row Index=\"0\" RowState=\"N\"><Datas><Data>7</Data><Data>it's</Data><Data>x</Data></Datas></Row></Rows></DataTable></DataTables></DataSet></TransPacket>";
		Object biz = Tools.bean("com.gallarel.icanvas.ExecuteBiz", packet, Tools.app().home.resolve("icanvas").toString());
		Object tp = Tools.call(biz, "getTransPacket");
		// ExecuteInfo.FullPath is built from the report and execute codes of the packet.
		assertTrue(((String) tp.getClass().getField("ExecuteInfo").get(tp).getClass().getField("FullPath").get(tp.getClass().getField("ExecuteInfo").get(tp))).endsWith("/R1/E1.jsp"));
		Object con = Tools.call(biz, "getConnection", "MTXRPTY");
		Object gen = Tools.bean("com.gallarel.icanvas.execute.QueryGenerator", tp, "MTXRPTY");
		Object ds = tp.getClass().getField("DataSet").get(tp);
		Object table = ((Object[]) ds.getClass().getField("DataTables").get(ds))[0];
		Object row = ((Object[]) table.getClass().getField("Rows").get(table))[0];
		// The generated statement for the first row is run on the bean's connection; the
		// apostrophe in "it's" checks that the value is quoted.
		Tools.call(con, "ExecuteDML", Tools.call(gen, "getQuery", row, "TOOLS_CANVAS"));
		// The rows are read only after the bean is closed.
		Tools.call(biz, "close");
		// REG_USER has DataType 4 and ends up as the packet's AuthInfo user, not the row's "x".
		assertEquals("7|it's|canvasuser", Tools.rows("SELECT ID, NAME, REG_USER FROM TOOLS_CANVAS"));

		// an execute code outside the report's folder is refused
		Object bad = Tools.bean("com.gallarel.icanvas.ExecuteBiz", packet.replace("ExecuteCode=\"E1\"", "ExecuteCode=\"../../x\""),
				Tools.app().home.resolve("icanvas").toString());
		// An execute code that climbs out of the report folder gives a ReturnPacket with IsSuccess
		// false instead of an exception.
		Object rp = Tools.call(bad, "getReturnPacket");
		assertEquals(false, rp.getClass().getField("IsSuccess").get(rp));
	}

	/** A user in an org, a folder under the root holding a report, both granted to the user, and the user's own folder. */
	static void reportData() throws Exception {
		// Only the Sales folder (F0) and TR1 (R0) are granted to tu1; TR2 sits in the user's own
		// folder and gets no grant row.
		Tools.sql("INSERT INTO MTX_ORG (ORG_CODE, ORG_NAME, PARENT_ORG_CODE) VALUES ('TLO1', 'Tools Org', '-1') ON CONFLICT DO NOTHING",
				"INSERT INTO MTX_USER (USER_CODE, USER_NAME, USER_PWD, ORG_CODE, USER_ROLE_NO, START_DATE) VALUES ('tu1', 'Tools User', 'pw', 'TLO1', 3, '2024-01-02') ON CONFLICT DO NOTHING",
				"INSERT INTO MTX_FOLDER (FOLDER_CODE, PARENT_FOLDER_CODE, FOLDER_NAME, FOLDER_DEPTH, FOLDER_SEQ) VALUES ('DEFAULT', '-1', 'Root', 1, 1) ON CONFLICT DO NOTHING",
				"INSERT INTO MTX_FOLDER (FOLDER_CODE, PARENT_FOLDER_CODE, FOLDER_NAME, FOLDER_DEPTH, FOLDER_SEQ) VALUES ('TF1', 'DEFAULT', 'Sales', 2, 1) ON CONFLICT DO NOTHING",
				"INSERT INTO MTX_FOLDER (FOLDER_CODE, PARENT_FOLDER_CODE, FOLDER_NAME, FOLDER_DEPTH, FOLDER_SEQ) VALUES ('MYDOCUMENT.tu1', '-1', 'Mine', 1, 1) ON CONFLICT DO NOTHING",
				"INSERT INTO MTX_REPORT (REPORT_CODE, FOLDER_CODE, REPORT_NAME, MODULE_CODE, REPORT_SEQ, REPORT_SIZE) VALUES ('TR1', 'TF1', 'Monthly', 'V0', 1, 10) ON CONFLICT DO NOTHING",
				"INSERT INTO MTX_REPORT (REPORT_CODE, FOLDER_CODE, REPORT_NAME, MODULE_CODE, REPORT_SEQ, REPORT_SIZE) VALUES ('TR2', 'MYDOCUMENT.tu1', 'My report', 'V0', 1, 10) ON CONFLICT DO NOTHING",
				"DELETE FROM MTX_AUTHORITY WHERE AUTH_SUBJECT_CODE = 'tu1'",
				"INSERT INTO MTX_AUTHORITY (SUBJECT_CODE, AUTH_SUBJECT_CODE, OBJECT_CODE, AUTH_OBJECT_CODE, AUTHORITY_NO) VALUES ('U', 'tu1', 'F0', 'TF1', 1)",
				"INSERT INTO MTX_AUTHORITY (SUBJECT_CODE, AUTH_SUBJECT_CODE, OBJECT_CODE, AUTH_OBJECT_CODE, AUTHORITY_NO) VALUES ('U', 'tu1', 'R0', 'TR1', 1)");
	}

	/**
	 * Joins one column of a bean's rows with commas, for example rows TF1 and TF2 give "TF1,TF2";
	 * an empty result gives "".
	 */
	static String codes(Object vector, String key) {
		StringBuilder s = new StringBuilder();
		for (Hashtable<String, String> h : rows(vector)) s.append(s.length() > 0 ? "," : "").append(h.get(key));
		return s.toString();
	}

	@Test
	void reportTreeShowsGrantedFoldersAndReports() throws Exception {
		reportData();
		Object tree = Tools.bean("com.gallarel.core.ReportTree");
		// Only TF1 is listed: DEFAULT and MYDOCUMENT.tu1 have no grant for tu1; the error message
		// is the failure text.
		assertEquals("TF1", codes(Tools.call(tree, "getFolderTree", "tu1"), "FOLDER_CODE"), String.valueOf(Tools.call(tree, "getErrorMessage")));
		String enc = Tools.encrypt("tu1");
		// With true, the user code is passed encrypted, as a page would send it.
		assertEquals("TR1", codes(Tools.call(tree, "getReportJustInFolder", true, enc, "TF1"), "REPORT_CODE"), String.valueOf(Tools.call(tree, "getErrorMessage")));
		// One report counts, because only TR1 has a report grant.
		assertEquals(1, Tools.call(tree, "getReportCount", "tu1"));
		assertTrue(((String) Tools.call(tree, "getReportPath", "TR1")).contains("Sales"), (String) Tools.call(tree, "getReportPath", "TR1"));

		Tools.sql("INSERT INTO MTX_CATEGORY (CATS_CODE, PARENT_CATS_CODE, CATS_NAME, CATS_DEPTH, CATS_SEQ) VALUES ('DEFAULT', '-1', 'All', 1, 1) ON CONFLICT DO NOTHING",
				"INSERT INTO MTX_CATEGORY (CATS_CODE, PARENT_CATS_CODE, CATS_NAME, CATS_DEPTH, CATS_SEQ) VALUES ('TC1', 'DEFAULT', 'Finance', 2, 1) ON CONFLICT DO NOTHING",
				"INSERT INTO MTX_CATEGORY (CATS_CODE, PARENT_CATS_CODE, CATS_NAME, CATS_DEPTH, CATS_SEQ) VALUES ('TC2', 'DEFAULT', 'Hidden', 2, 2) ON CONFLICT DO NOTHING",
				"INSERT INTO MTX_AUTHORITY (SUBJECT_CODE, AUTH_SUBJECT_CODE, OBJECT_CODE, AUTH_OBJECT_CODE, AUTHORITY_NO) VALUES ('U', 'tu1', 'C0', 'TC1', 1)");
		Object category = Tools.bean("com.gallarel.core.Category");
		// TC2 has no grant, so only TC1 is listed.
		assertEquals("TC1", codes(Tools.call(category, "getCategoryTree", "tu1"), "CATS_CODE"), String.valueOf(Tools.call(category, "getErrorMessage")));

		Object mine = Tools.bean("com.gallarel.core.Personalize");
		// Personalize is called with false and the plain user code, and lists the report in the
		// user's own folder.
		assertEquals("TR2", codes(Tools.call(mine, "getReportJustInFolder", false, "tu1", "MYDOCUMENT.tu1"), "REPORT_CODE"), String.valueOf(Tools.call(mine, "getErrorMessage")));

		@SuppressWarnings("unchecked")
		Map<String, String> user = (Map<String, String>) Tools.call(Tools.bean("com.gallarel.core.UserInfo"), "getUserInfo", 2, enc);
		assertEquals("Tools User|Tools Org|2024-01-02", user.get("USER_NAME") + "|" + user.get("ORG_NAME") + "|" + user.get("START_DATE"));
	}

	@Test
	void sessionCheckLogsInAndLogonListShowsLoggedOnUsers() throws Exception {
		reportData();
		// The stored password must be the Crypt form of the one given to Login.
		Tools.sql("UPDATE MTX_USER SET USER_PWD = '" + Tools.encrypt("pw1") + "' WHERE USER_CODE = 'tu1'");
		// getInstance is static, so the Class is passed as target and Tools.call invokes with no
		// instance.
		Object check = Tools.call(Tools.app().appClass("com.gallarel.common.SessionCheck"), "getInstance");
		// "O" is the reply to a right password and "P" to a wrong one.
		assertEquals("O", Tools.call(check, "Login", "tu1", "pw1"));
		assertEquals("P", Tools.call(check, "Login", "tu1", "bad"));
		Object user = Tools.call(check, "getUserInfo", "tu1");
		assertEquals("Tools Org", Tools.call(user, "getOrgName"));

		// the login page keeps each logged-on session, holding the user's SessionObject, in the context under matrixcontextidname
		javax.servlet.http.HttpServletRequest req = Tools.request("/logon.jsp", Map.of());
		// Sets the logon date that LogonList later shows.
		Tools.call(user, "setCurrentDate");
		req.getSession().setAttribute("matrixsessionidname", user);
		Hashtable<String, Object> sessions = new Hashtable<>();
		sessions.put("s1", req.getSession());
		javax.servlet.ServletContext ctx = req.getSession().getServletContext();
		// The context is the running app's, so the attribute is removed in finally to keep other
		// code from finding this session.
		ctx.setAttribute("matrixcontextidname", sessions);
		try {
			List<Hashtable<String, String>> list = rows(Tools.call(Tools.bean("com.gallarel.core.LogonList", req, null), "getLogonList"));
			assertEquals(1, list.size());
			assertEquals("Tools User", list.get(0).get("USER_NAME"));
			// The logon date is shown as yyyy-MM-dd HH:mm:ss.
			assertTrue(list.get(0).get("LOGON_DATE").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"), list.get(0).get("LOGON_DATE"));
		} finally {
			ctx.removeAttribute("matrixcontextidname");
		}
	}

	@Test
	void authBeansCheckGrantsOfUserOrgAndGroup() throws Exception {
		reportData();
		Tools.sql("INSERT INTO MTX_GROUP (GROUP_CODE, GROUP_NAME) VALUES ('TG1', 'Tools Group') ON CONFLICT DO NOTHING",
				"DELETE FROM MTX_GROUP_LINK WHERE USER_CODE = 'tu1'", "INSERT INTO MTX_GROUP_LINK (GROUP_CODE, USER_CODE) VALUES ('TG1', 'tu1')",
				"INSERT INTO MTX_AUTHORITY (SUBJECT_CODE, AUTH_SUBJECT_CODE, OBJECT_CODE, AUTH_OBJECT_CODE, AUTHORITY_NO) VALUES ('U0', 'tu1', 'R0', 'TR1', 1)",
				"INSERT INTO MTX_AUTHORITY (SUBJECT_CODE, AUTH_SUBJECT_CODE, OBJECT_CODE, AUTH_OBJECT_CODE, AUTHORITY_NO) VALUES ('O0', 'TLO1', 'R0', 'TR1', 2)",
				"INSERT INTO MTX_AUTHORITY (SUBJECT_CODE, AUTH_SUBJECT_CODE, OBJECT_CODE, AUTH_OBJECT_CODE, AUTHORITY_NO) VALUES ('G0', 'TG1', 'R0', 'TR3', 3)");
		try {
			// the highest grant of the user, the user's org and groups counts
			Object button = Tools.bean("com.gallarel.admin.auth.ButtonAuth");
			// TR1 has grants 1 from U and U0 and 2 from the org TLO1 (O0); the highest, 2, is
			// returned.
			assertEquals(2, Tools.call(button, "authCheck", "tu1", "TR1"));
			// TR3 is granted 3 only through the group TG1 that tu1 belongs to.
			assertEquals(3, Tools.call(button, "authCheck", "tu1", "TR3"));
			// A report with no grant gives 0.
			assertEquals(0, Tools.call(button, "authCheck", "tu1", "TR9"));
			Object report = Tools.bean("com.gallarel.admin.auth.ReportAuth");
			assertEquals(2, Tools.call(report, "authCheck", "tu1", "TR1"));
			assertEquals(0, Tools.call(report, "authCheck", "tu1", "TR9"));
			// a product is granted by membership of its group
			Object product = Tools.bean("com.gallarel.admin.auth.ProductAuth");
			assertEquals(true, Tools.call(product, "authCheck", "tu1", "TG1"));
			assertEquals(false, Tools.call(product, "authCheck", "tu1", "V0"));
			// an authority group is saved with its subjects and read back with their names
			Object group = Tools.bean("com.gallarel.admin.auth.AuthGroup");
			// Subjects are given as code|type|number entries, each ended by ';'.
			Tools.call(group, "setAuthGroupReg", "tu1", "Team", "team desc", "TLO1|O0|1;tu1|U0|2;TG1|G0|3;");
			assertEquals("Team", codes(Tools.call(group, "getAuthGroupList", "tu1"), "AUTH_GROUP_NAME"));
			assertEquals(1, Tools.call(group, "getAuthGroupCnt", "tu1"));
			String names = codes(Tools.call(group, "getAuthGroupDetail", "tu1", "0"), "AUTH_SUBJECT_NAME");
			assertTrue(names.contains("Tools Org") && names.contains("Tools Group"), names);
		} finally {
			// Removes only rows this test added, leaving the grants of reportData.
			Tools.sql("DELETE FROM MTX_AUTHORITY WHERE AUTH_OBJECT_CODE IN ('TR1', 'TR3') AND SUBJECT_CODE IN ('U0', 'O0', 'G0')",
					"DELETE FROM MTX_USER_AUTH_GROUP WHERE USER_CODE = 'tu1'", "DELETE FROM MTX_USER_AUTH_GROUP_DETAIL WHERE USER_CODE = 'tu1'");
		}
	}

	@Test
	void reportListGivesEachReportWithDownloadAddress() throws Exception {
		reportData();
		Tools.sql("INSERT INTO MTX_OPTION (OPTION_CODE, OPTION_VALUE) VALUES ('DOWNURL', 'http://h/servlet/Download.maf') ON CONFLICT DO NOTHING");
		try {
			@SuppressWarnings("unchecked")
			List<String[]> list = (List<String[]>) Tools.call(Tools.bean("com.gallarel.core.ReportList", Tools.request("/list.jsp", Map.of()), null), "getReportList");
			// orElse puts the whole list into the failure message when TR1 is not found.
			String tr1 = list.stream().filter(r -> r[0].equals("TR1")).map(r -> String.join("|", r)).findFirst().orElse(list.toString());
			// The download address is the DOWNURL option with resourceno set to the report code.
			assertEquals("TR1|Monthly|Sales|null|http://h/servlet/Download.maf?resourceno=TR1", tr1);
		} finally {
			Tools.sql("DELETE FROM MTX_OPTION WHERE OPTION_CODE = 'DOWNURL'");
		}
	}

	@Test
	void documentXmlRunsNamedQueryFromWebInfFile() throws Exception {
		reportData();
		Path dir = Tools.app().home.resolve("WEB-INF/matrix");
		Files.createDirectories(dir);
		Files.writeString(dir.resolve("mtx_tools.xml"), "<Queries><Query name=\"report\"><![CDATA[SELECT REPORT_NAME -- the name\n"
				+ " FROM MTX_REPORT /* one */ WHERE REPORT_CODE = 'TR1']]></Query></Queries>");
		String alias = Tools.rows("SELECT DBMS_ALIAS_NAME FROM MTX_DBMS WHERE DBMS_CODE = 'MTXRPTY'");
		Object doc = Tools.bean("com.gallarel.core.DocumentXML", alias);
		assertEquals("tools를 정상적으로 Load 했습니다.", Tools.call(doc, "loaderXML", "tools"));
		assertEquals(true, Tools.call(doc, "executeQueryExt", "tools", "report"), String.valueOf(Tools.call(doc, "getErrorMessage")));
		assertEquals(true, Tools.call(doc, "next"));
		// Columns are read by name from the current row after next moves to it.
		assertEquals("Monthly", Tools.call(doc, "getString", "REPORT_NAME"));
		// finalize is called directly to close the query before the next run.
		Tools.call(doc, "finalize");
		// a name that is not loaded runs nothing
		assertEquals(false, Tools.call(doc, "executeQueryExt", "tools", "none"));
	}

	@Test
	void sqlSaveWritesEachReportsSheetSqlToOneFile() throws Exception {
		reportData();
		// The DELETE leaves exactly two sheets for TR1, so the file must hold both SQL texts.
		Tools.sql("DELETE FROM MTX_PROPERTY WHERE REPORT_CODE = 'TR1'",
				"INSERT INTO MTX_PROPERTY (REPORT_CODE, SHEET_CODE, SHEET_NAME, SQL_TEXT) VALUES ('TR1', 'S1', 'Sheet 1', 'SELECT 1')",
				"INSERT INTO MTX_PROPERTY (REPORT_CODE, SHEET_CODE, SHEET_NAME, SQL_TEXT) VALUES ('TR1', 'S2', 'Sheet 2', 'SELECT 2')");
		Object save = Tools.bean("com.gallarel.outer.ifs.SQLSave");
		assertEquals(true, Tools.call(save, "saveSQLCode", "TR1"), String.valueOf(Tools.call(save, "getErrorMessage")));
		// The file goes to PATH_REPORTPATH/if/<report code>.sql.
		Path file = Path.of((String) Tools.staticField("com.gallarel.common.XMatrix", "PATH_REPORTPATH"), "if", "TR1.sql");
		String text = Files.readString(file);
		assertTrue(text.contains("SELECT 1") && text.contains("SELECT 2"), text);
		// saving again replaces the file rather than adding to it
		Tools.call(save, "saveSQLCode", "TR1");
		assertEquals(text, Files.readString(file));
	}
}
