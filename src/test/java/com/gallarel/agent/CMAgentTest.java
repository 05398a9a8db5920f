package com.gallarel.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.gallarel.test.MatrixWebApp;

/** J22: configuration-management import through the agent (agentcd=CM), and admin.CMLoad from the command line. */
class CMAgentTest {

	static Path reports;

	@BeforeAll
	static void outerCM() throws Exception {
		MatrixWebApp app = Agents.app();
		reports = Paths.get((String) app.staticField("com.gallarel.common.XMatrix", "PATH_REPORTPATH"));
		// this installation takes its configuration-management files from outside (matrix.outercm)
		app.appClass("com.gallarel.common.XMatrix").getField("WEB_CONFIGMGTOUTER").set(null, true);
		Agents.exec("DELETE FROM MTX_OPTION WHERE OPTION_CODE = 'SSO_AUTH_IP'",
				"INSERT INTO MTX_OPTION (OPTION_CODE, OPTION_VALUE) VALUES ('SSO_AUTH_IP', '127.0.0.1')");
	}

	@AfterAll
	static void back() throws Exception {
		Agents.app().appClass("com.gallarel.common.XMatrix").getField("WEB_CONFIGMGTOUTER").set(null, false);
	}

	/** A CM file as the export makes it: report.jar holding the report folder and its files. */
	static void cmFile(Path src, String name, String folder, String report) throws Exception {
		ByteArrayOutputStream inner = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(inner)) {
			z.putNextEntry(new ZipEntry(folder + "/"));
			z.putNextEntry(new ZipEntry(folder + "/" + report));
			z.write("report body".getBytes(StandardCharsets.UTF_8));
		}
		Files.createDirectories(src);
		try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(src.resolve(name)))) {
			z.putNextEntry(new ZipEntry("report.jar"));
			z.write(inner.toByteArray());
		}
	}

	@Test
	void cmImportThroughAgent() throws Exception {
		cmFile(reports.resolve("cm/upload/src"), "AGENTCM.jar", "CMFOLDER", "cmreport.mtx");
		String reply = Agents.app().post("/servlet/Agent.maf", Agents.params("agentcd", "CM", "object", "AGENTCM")).body();
		assertEquals("Success", reply);
		assertEquals("report body", Files.readString(reports.resolve("CMFOLDER/cmreport.mtx")));
		// the loaded file is removed from the source folder
		assertFalse(Files.exists(reports.resolve("cm/upload/src/AGENTCM.jar")));
	}

	@Test
	void cmLoadCommandLinePostsToAgent() throws Exception {
		MatrixWebApp app = Agents.app();
		// the outer import takes the file from the export folder, the report path
		cmFile(reports, "AGENTCM2.jar", "CMFOLDER2", "cmreport2.mtx");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			app.appClass("com.gallarel.admin.CMLoad").getMethod("main", String[].class)
					.invoke(null, (Object) new String[] {app.base + "/servlet/Agent.maf", "AGENTCM2", "I"});
		} finally {
			System.setOut(out);
		}
		// the agent's answer is printed
		assertEquals("OK", printed.toString());
		assertEquals("report body", Files.readString(reports.resolve("CMFOLDER2/cmreport2.mtx")));
	}
}
