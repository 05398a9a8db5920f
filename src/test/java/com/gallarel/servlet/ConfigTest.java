package com.gallarel.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

/** J12: ConfigServlet registers the repository; Config.setOption stores the web options and rebuilds env.Matrix. */
class ConfigTest {

	@Test
	void configServletRegistersTheRepositoryAndItsServer() throws Exception {
		Servlets.sql("DELETE FROM MTX_DBMS WHERE DBMS_CODE = 'MTXRPTY'", "DELETE FROM MTX_SERVER WHERE SERVER_CODE = 'MTXRPTY'");
		assertEquals(200, Servlets.post("/servlet/Config.maf", Map.of()).statusCode());
		assertEquals("MTXRPTY|31|" + Servlets.app().db + "|postgres",
				Servlets.rows("SELECT DBMS_CODE, PRODUCT_NO, DBMS_SID, DBMS_UID FROM MTX_DBMS WHERE DBMS_CODE = 'MTXRPTY'"));
		assertEquals("MTXRPTY|127.0.0.1", Servlets.rows("SELECT SERVER_CODE, SERVER_IPADDR FROM MTX_SERVER WHERE SERVER_CODE = 'MTXRPTY'"));
	}

	/** Registering again takes the update branch: the alias's one row gets the settings back and keeps its first CREATE_DATE. */
	@Test
	void registeringAgainUpdatesTheAliasInPlace() throws Exception {
		Servlets.post("/servlet/Config.maf", Map.of());
		Servlets.sql("UPDATE MTX_DBMS SET DBMS_UID = 'stale', CREATE_DATE = TIMESTAMP '2001-02-03 04:05:06' WHERE DBMS_CODE = 'MTXRPTY'",
				"UPDATE MTX_SERVER SET SERVER_IPADDR = 'stale' WHERE SERVER_CODE = 'MTXRPTY'");
		assertEquals(200, Servlets.post("/servlet/Config.maf", Map.of()).statusCode());
		assertEquals("postgres|2001-02-03 04:05:06", Servlets.rows("SELECT DBMS_UID, CREATE_DATE FROM MTX_DBMS WHERE DBMS_CODE = 'MTXRPTY'"));
		assertEquals("127.0.0.1", Servlets.rows("SELECT SERVER_IPADDR FROM MTX_SERVER WHERE SERVER_CODE = 'MTXRPTY'"));
	}

	/** A request holding only the given parameters, as the configuration page posts them. */
	static HttpServletRequest request(Map<String, String> params) {
		return (HttpServletRequest) Proxy.newProxyInstance(ConfigTest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(proxy, method, args) -> method.getName().equals("getParameter") ? params.get((String) args[0]) : null);
	}

	static boolean setOption(Map<String, String> params) throws Exception {
		Object config = Servlets.app().appClass("com.gallarel.core.Config").getConstructor(HttpServletRequest.class, HttpServletResponse.class)
				.newInstance(request(params), null);
		return (Boolean) Servlets.call(config, "setOption");
	}

	@SuppressWarnings("unchecked")
	static Object option(String code) throws Exception {
		return ((Map<String, String>) Servlets.app().appClass(Servlets.X).getMethod("getOptionMap").invoke(null)).get(code);
	}

	@Test
	void setOptionStoresWebOptionsAndRebuildsTheSettings() throws Exception {
		String dns = (String) Servlets.setting("WEB_DNSNAME");
		try {
			assertTrue(setOption(Map.of("dnsname", dns, "protocol", "http://", "checkauth", "N")));
			assertEquals("N", Servlets.rows("SELECT OPTION_VALUE FROM MTX_OPTION WHERE OPTION_CODE = 'CHECK_AUTH'"));
			// env.Matrix was built again from the repository: its option map holds the new value
			assertEquals("N", option("CHECK_AUTH"));
			assertEquals(Servlets.app().home.toString(), Servlets.setting("PATH_CONTEXTPATH"));
			// the rebuilt settings still run on the trial the repository gives, not on a licence
			assertEquals(false, Servlets.app().appClass(Servlets.X).getMethod("getLicenseSuccess").invoke(null));
		} finally {
			setOption(Map.of("dnsname", dns, "protocol", "http://"));
		}
		assertEquals("Y", option("CHECK_AUTH"));
		// without a DNS name nothing is stored
		Servlets.sql("DELETE FROM MTX_OPTION WHERE OPTION_CODE = 'CHECK_AUTH'");
		assertTrue(setOption(Map.of("checkauth", "N")));
		assertEquals("", Servlets.rows("SELECT OPTION_VALUE FROM MTX_OPTION WHERE OPTION_CODE = 'CHECK_AUTH'"));
	}
}
