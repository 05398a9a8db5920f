package com.gallarel.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** J08: the licence service /servlet/Safer.maf and the host-id command line com.gallarel.Main. The check stays in force: a test server has no licence, so its answers are refusals. */
class SaferTest {

	static HttpResponse<byte[]> safer(Map<String, String> params) throws Exception {
		return Servlets.post("/servlet/Safer.maf", params);
	}

	@Test
	void licenceCheckRefusesAServerWithoutLicence() throws Exception {
		HttpResponse<byte[]> r = safer(Map.of());
		assertTrue(Servlets.decode(r.body()).startsWith("<@e@>0"));
		assertEquals("", r.headers().firstValue("serialid").orElse(null));
		// the site check of flag "safer" needs its licence-host bundle (matrix.safer.safer), which a server without licence lacks
		assertTrue(Servlets.decode(safer(Map.of("flag", "safer")).body()).startsWith("<@e@>0"));
	}

	@Test
	void repositoryVersionAboveSevenRefusesUnknownFlagsAndForgedRegistrations() throws Exception {
		String before = Servlets.rows("SELECT COUNT(*) FROM MTX_LICENSE");
		Object old = Servlets.set("DBMS_VERSION", 8);
		try {
			assertTrue(Servlets.decode(safer(Map.of("flag", "X")).body()).startsWith("<@e@>0"));
			// a registration whose contents are not a licence issued for this product is refused and stores nothing
			assertTrue(Servlets.decode(safer(Map.of("flag", "R", "contents", "forged-licence")).body()).startsWith("<@e@>0"));
		} finally {
			Servlets.set("DBMS_VERSION", old);
		}
		assertEquals(before, Servlets.rows("SELECT COUNT(*) FROM MTX_LICENSE"));
		assertEquals(false, Servlets.app().appClass(Servlets.X).getMethod("getLicenseSuccess").invoke(null));
	}

	@Test
	void mainPrintsTheHostIdOfThisMachine() throws Exception {
		Process p = new ProcessBuilder("hostid").start();
		String hostid = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		Object suffix = Servlets.setting("WEB_SUFFIX");
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
		try {
			Servlets.main("com.gallarel.Main", "3", "/opt/matrix");
		} finally {
			System.setOut(out);
			Servlets.set("WEB_SUFFIX", suffix);
		}
		assertEquals("ver = 3, CODE = " + hostid + "#" + Runtime.getRuntime().availableProcessors() + "#/opt/matrix", buf.toString(StandardCharsets.UTF_8).trim());
	}
}
