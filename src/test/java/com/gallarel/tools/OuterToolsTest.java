package com.gallarel.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ResourceBundle;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.gallarel.test.MatrixWebApp;

/**
 * J20: the outer file-exchange command lines (OMain, HttpDownloader, HttpUploader, HttpExecuter, Httprun) against the running
 * test server, with matrix/outer.properties pointing at it, and RepositoryAccountCrypt. The tools send Java's own User-Agent,
 * so the server lets them through the request filter by the SSO_AUTH_IP option, as a site lists its outer servers there.
 */
class OuterToolsTest {

	/**
	 * Shared by all tests and set once in outerSettings.
	 */
	static Path report;
	static Path log;

	@BeforeAll
	static void outerSettings() throws Exception {
		MatrixWebApp app = Tools.app();
		report = app.home.resolve("outer-report");
		log = app.home.resolve("outer-log");
		// This outer subfolder matches outer.local.outerfolder; the tools place fetched files
		// there.
		Files.createDirectories(report.resolve("outer"));
		Files.createDirectories(log);
		String page = app.base + "/servlet/MTXDownload.maf";
		Files.writeString(app.home.resolve("WEB-INF/classes/matrix/outer.properties"), String.join("\n",
				"outer.local.no=1", "outer.local.matrix=true", "outer.local.dnsname=" + app.base.substring("http://".length()),
				"outer.local.reportpath=" + report, "outer.local.outerfolder=outer", "outer.local.reportdel=false",
				"outer.local.logerpath=" + log, "outer.local.tracepath=" + log, "outer.jar.fileuploadver=1.2.1", "outer.cert.cryptno=1",
				"outer.remote.count=1", "outer.remote1.download.url=" + page, "outer.remote1.upload.url=" + page,
				"outer.remote1.extractpage.url=" + page, "outer.remote1.executepage.url=0", ""));
		// Drops bundles cached by the app's class loader; otherwise an earlier cached copy could
		// hide the file just written.
		ResourceBundle.clearCache(app.context.getClassLoader());
		// A new listener's contextInitialized is called with a null event, so the outer settings
		// load now from the new file.
		app.appClass("com.gallarel.outer.env.OMatrixServletContextListener").getMethod("contextInitialized", javax.servlet.ServletContextEvent.class)
				.invoke(app.appClass("com.gallarel.outer.env.OMatrixServletContextListener").getConstructor().newInstance(), (Object) null);
		// Deleting first means a row left by an earlier run cannot turn the insert into a
		// duplicate.
		Tools.sql("DELETE FROM MTX_OPTION WHERE OPTION_CODE = 'SSO_AUTH_IP'", "INSERT INTO MTX_OPTION (OPTION_CODE, OPTION_VALUE) VALUES ('SSO_AUTH_IP', '127.0.0.1')");
	}

	@AfterAll
	static void dropOption() throws Exception {
		Tools.sql("DELETE FROM MTX_OPTION WHERE OPTION_CODE = 'SSO_AUTH_IP'");
	}

	/**
	 * Returns an empty string while no log exists, so the contains checks fail with a message
	 * instead of throwing.
	 */
	static String trace() throws Exception {
		Path f = log.resolve("Loger.log");
		return Files.exists(f) ? Files.readString(f) : "";
	}

	@Test
	void omainUploadsFilesToServer() throws Exception {
		Path src = Files.createTempFile("tools-omain", ".txt");
		try {
			Files.writeString(src, "omain data");
			// OMain gets a local file path; the file must arrive in the report folder under the
			// same name.
			Tools.main("com.gallarel.outer.OMain", src.toString());
			assertEquals("omain data", Files.readString(report.resolve(src.getFileName().toString())));
		} finally {
			Files.deleteIfExists(src);
		}
	}

	@Test
	void downloaderAndUploaderFetchFileFromRemotePage() throws Exception {
		Files.writeString(report.resolve("dl.txt"), "remote data");
		Tools.main("com.gallarel.outer.HttpDownloader", "dl.txt");
		assertEquals("remote data", Files.readString(report.resolve("outer/dl.txt")));
		// The log line lists the page and the file, followed by status fields.
		assertTrue(trace().contains("/servlet/MTXDownload.maf,dl.txt,O,O"), trace());
		Files.delete(report.resolve("outer/dl.txt"));
		Files.writeString(report.resolve("up.txt"), "up data");
		Tools.main("com.gallarel.outer.HttpUploader", "up.txt");
		assertEquals("up data", Files.readString(report.resolve("outer/up.txt")));
		assertTrue(trace().contains("/servlet/MTXDownload.maf,up.txt,O,O"), trace());
	}

	@Test
	void executerReportsFailingPageAndGoesOn() throws Exception {
		// the extract page answers an error for a missing file: that step is traced as failed and the run goes on
		Tools.main("com.gallarel.outer.HttpExecuter", "none.txt");
		// Only the start of the server's message is matched, since the text goes on after the "(".
		assertTrue(trace().contains("/servlet/MTXDownload.maf,none.txt,F,File is not exist.("), trace());
		Files.writeString(report.resolve("ex.txt"), "ex data");
		Tools.main("com.gallarel.outer.HttpExecuter", "ex.txt");
		assertEquals("ex data", Files.readString(report.resolve("outer/ex.txt")));
	}

	@Test
	void httprunPostsArgumentsAndLogsReply() throws Exception {
		Files.writeString(report.resolve("run.txt"), "run reply");
		Path dir = Files.createTempDirectory("tools-httprun");
		String old = System.getProperty("user.dir");
		try {
			// Httprun writes Matrix.log in user.dir, so user.dir is pointed at a temporary folder
			// and restored in finally.
			System.setProperty("user.dir", dir.toString());
			// The arguments after the URL are joined with '&' into the posted body, shown as
			// PARAM; the reply is the text of run.txt.
			Tools.main("com.gallarel.outer.Httprun", Tools.app().base + "/servlet/MTXDownload.maf", "fname=run.txt", "charset=utf-8");
			String out = Files.readString(dir.resolve("Matrix.log"));
			assertTrue(out.contains("PARAM = fname=run.txt&charset=utf-8"), out);
			assertTrue(out.contains("Result = run reply"), out);
		} finally {
			System.setProperty("user.dir", old);
			Files.deleteIfExists(dir.resolve("Matrix.log"));
			// Matrix.log is deleted first because Files.delete needs the folder to be empty.
			Files.delete(dir);
		}
	}

	@Test
	void accountCryptPrintsEncodingTheStartDecodes() throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			// The tool reads the two words from stdin and prints to the buffer; both streams are
			// restored in finally so later output is unaffected.
			System.setIn(new ByteArrayInputStream("matrixadm other\n".getBytes(StandardCharsets.UTF_8)));
			System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
			Tools.main("com.gallarel.outer.account.RepositoryAccountCrypt");
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		String printed = buf.toString(StandardCharsets.UTF_8);
		// Takes everything after the " Encode : " label, which is 10 characters long, to the end
		// of the output, then trims it.
		String enc = printed.substring(printed.indexOf(" Encode : ") + 10).trim();
		assertTrue(!enc.isEmpty() && !enc.contains("matrixadm"), printed);
		Class<?> c = Tools.app().appClass("com.gallarel.outer.account.RepositoryAccountCrypt");
		// getDecode is static, invoked with a null target, and must turn the printed encoding back
		// into the first input word.
		assertEquals("matrixadm", c.getMethod("getDecode", String.class).invoke(null, enc));
	}
}
