package com.gallarel.admin;

import static com.gallarel.admin.App.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * J17: the outer.cm configuration-management loads (settings matrix/cmload.properties): CMExport.exportCMAgent and
 * CMImport.importCMAgent, the calls Agent.maf makes for agentcd=CM with actionflag E and I.
 */
class CMCommandLineTest {

	@Test
	void exportThenImportReport() throws Exception {
		Path file = CMTest.report("CLI1", "from outside");
		// export: a jar named after the report into the export path (the report path)
		assertEquals("Success", call(create("com.gallarel.outer.cm.CMExport", "CLI1", "127.0.0.1"), "exportCMAgent"));
		Path report = Paths.get((String) xmatrix("PATH_REPORTPATH"));
		try (java.util.stream.Stream<Path> s = Files.list(report)) {
			assertTrue(s.anyMatch(p -> p.getFileName().toString().startsWith("CLI1") && p.toString().endsWith(".jar")));
		}
		Path jar;
		try (java.util.stream.Stream<Path> s = Files.list(report)) {
			jar = s.filter(p -> p.getFileName().toString().startsWith("CLI1") && p.toString().endsWith(".jar")).findFirst().get();
		}
		sql("DELETE FROM MTX_REPORT WHERE REPORT_CODE = 'CLI1'");
		Files.delete(file);
		// import of that jar from the source path (the report path)
		String done = (String) call(create("com.gallarel.outer.cm.CMImport", jar.getFileName().toString(), "127.0.0.1"), "importCMAgent");
		assertEquals("report CLI1", one("SELECT REPORT_NAME FROM MTX_REPORT WHERE REPORT_CODE = 'CLI1'"), done);
		assertEquals("from outside", Files.readString(file));
		// a file that is not there
		assertNotEquals("OK", call(create("com.gallarel.outer.cm.CMImport", "none.jar", "127.0.0.1"), "importCMAgent"));
	}

	/** Runs a command line's main and gives what it printed. */
	static String run(String cls, String... args) throws Exception {
		java.io.PrintStream out = System.out;
		java.io.ByteArrayOutputStream text = new java.io.ByteArrayOutputStream();
		System.setOut(new java.io.PrintStream(text, true, "UTF-8"));
		try {
			app().appClass(cls).getMethod("main", String[].class).invoke(null, (Object) args);
		} finally {
			System.setOut(out);
		}
		return text.toString("UTF-8");
	}

	@Test
	void commandLineImportThroughAgent() throws Exception {
		app();
		// the command line's settings point at this server's Agent.maf, which admits calls without a referer from the
		// addresses of option SSO_AUTH_IP and loads CM files when matrix.outercm is on
		Path props = app().home.resolve("WEB-INF/classes/matrix/cmload.properties");
		Files.writeString(props, Files.readString(props).replace("http://127.0.0.1:8080", app().base));
		if (one("SELECT OPTION_VALUE FROM MTX_OPTION WHERE OPTION_CODE = 'SSO_AUTH_IP'") == null)
			sql("INSERT INTO MTX_OPTION (OPTION_CODE, OPTION_VALUE) VALUES ('SSO_AUTH_IP', '127.0.0.1')");
		Object x = create("com.gallarel.common.XMatrix");
		Object outer = xmatrix("WEB_CONFIGMGTOUTER");
		call(x, "setConfigMgtOuter", true);
		try {
			Path file = CMTest.report("CLI2", "through the agent");
			assertEquals("Success", call(create("com.gallarel.outer.cm.CMExport", "CLI2", "127.0.0.1"), "exportCMAgent"));
			// the file to load goes to the load folder (report path/cm/upload/src)
			Path report = Paths.get((String) xmatrix("PATH_REPORTPATH"));
			Files.createDirectories(report.resolve("cm/upload/src"));
			Files.move(report.resolve("CLI2.jar"), report.resolve("cm/upload/src/CLI2.jar"));
			sql("DELETE FROM MTX_REPORT WHERE REPORT_CODE = 'CLI2'");
			Files.delete(file);
			String printed = run("com.gallarel.outer.cm.CMImport", "CLI2.jar");
			assertEquals("report CLI2", one("SELECT REPORT_NAME FROM MTX_REPORT WHERE REPORT_CODE = 'CLI2'"), printed);
			assertEquals("through the agent", Files.readString(file));
		} finally {
			call(x, "setConfigMgtOuter", outer);
		}
	}
}
