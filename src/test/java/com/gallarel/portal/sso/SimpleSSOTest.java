/*
 * Exercises the single sign-on endpoint with separate cookie-holding HTTP clients. One client
 * obtains a token in one of three ways: from its own logged-in session, from an address listed in
 * the SSO_AUTH_IP option, or by sending an encrypted user id. Another client then spends the token
 * to gain a session. The tests check the token format, single use, redirect and forward targets,
 * the login log entry, and the refusal and removal of an expired token. Option rows added for a
 * test are deleted again in finally blocks.
 */
package com.gallarel.portal.sso;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Base64;
import java.util.Map;
import java.util.StringJoiner;

import org.junit.jupiter.api.Test;

import com.gallarel.portal.PortalClient;
import com.gallarel.test.MatrixWebApp;

/** J34: SimpleSSO.maf (sso.service.SSOServlet): token create, verify with redirect or forward, expiry. */
class SimpleSSOTest {

	/** A browser with its own cookies; the portal's test users (PortalClient.app) log in with PortalClient.PWD. */
	static final class Browser {
		final MatrixWebApp app;
		/**
		 * Each Browser has its own CookieManager, so a new instance starts without a session and
		 * never shares one with another.
		 */
		final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

		Browser() throws Exception {
			app = PortalClient.app();
		}

		/**
		 * Turns alternating name/value arguments into a form-encoded body, e.g. ("cname",
		 * "check.session") becomes cname=check.session; the arguments must come in pairs or kv[i +
		 * 1] throws.
		 */
		HttpResponse<String> post(String path, String referer, String... kv) throws Exception {
			StringJoiner body = new StringJoiner("&");
			for (int i = 0; i < kv.length; i += 2)
				body.add(URLEncoder.encode(kv[i], StandardCharsets.UTF_8) + "=" + URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
			HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(app.base + path)).header("User-Agent", "Mozilla/5.0 (sso test)")
					.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(body.toString()));
			// A Referer is only sent when one is given, and it is built on the app's own base URL.
			if (referer != null) b.header("Referer", app.base + referer);
			return http.send(b.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		}

		String checkSession() throws Exception {
			// Spaces are stripped so replies compare against compact JSON; the tests expect
			// retCode "-98" without a session and "0" with one.
			return post("/Portal.maf", "/portal/login.jsp", "cname", "check.session").body().replace(" ", "");
		}
	}

	/**
	 * Posts without a Referer and requires the body to be a token: "SSO", then 32 uppercase hex
	 * characters, then 8 digits.
	 */
	static String token(Browser b, String... kv) throws Exception {
		String t = b.post("/SimpleSSO.maf", null, kv).body();
		assertTrue(t.matches("SSO[0-9A-F]{32}[0-9]{8}"), t);
		return t;
	}

	/**
	 * A null argument deletes the SSO_AUTH_IP row; otherwise a row with semicolon-separated
	 * addresses is inserted, so each insert must be followed by a delete before the next.
	 */
	static void allow(MatrixWebApp app, String addresses) throws Exception {
		try (Connection c = app.repository()) {
			c.createStatement().execute(addresses == null ? "DELETE FROM MTX_OPTION WHERE OPTION_CODE = 'SSO_AUTH_IP'"
					: "INSERT INTO MTX_OPTION (OPTION_CODE, OPTION_VALUE) VALUES ('SSO_AUTH_IP', '" + addresses + "')");
		}
	}

	@Test
	void tokenOfSessionUserLogsInAnotherBrowserAndRedirects() throws Exception {
		Browser portal = new Browser();
		Base64.Encoder b64 = Base64.getEncoder();
		// The login form sends the user id and password Base64-encoded, and success shows as
		// "ret":"O" in the reply.
		String login = portal.post("/Portal.maf", "/portal/login.jsp", "cname", "comm.LoginService", "scheck", "false", "login_flag", "main",
				"login_uid", b64.encodeToString("puser".getBytes()), "login_upw", b64.encodeToString(PortalClient.PWD.getBytes())).body();
		assertTrue(login.contains("\"ret\":\"O\""), login);
		// The token is requested inside the logged-in browser, so it is issued for that session's
		// user.
		String t = token(portal, "targetUrl", "/portal/main.jsp");
		Browser other = new Browser();
		assertEquals("{\"retCode\":\"-98\"}", other.checkSession());
		HttpResponse<String> r = other.post("/SimpleSSO.maf", null, "token", t);
		// Spending the token in a fresh browser answers a 302 to the targetUrl given when the
		// token was made, and leaves that browser logged in.
		assertEquals(302, r.statusCode());
		assertTrue(r.headers().firstValue("Location").get().endsWith("/portal/main.jsp"));
		assertEquals("{\"retCode\":\"0\"}", other.checkSession());
		// a token serves once
		assertEquals("[SSO-008] Empty Token", new Browser().post("/SimpleSSO.maf", null, "token", t).body());
		// The newest log row of the user (highest LOG_NO) must have LOGIN_TYPE "103", the entry
		// the token login writes.
		try (Connection c = portal.app.repository();
				ResultSet rs = c.createStatement().executeQuery("SELECT LOGIN_TYPE FROM MTX_LOGIN_LOG WHERE USER_CODE = 'puser' ORDER BY LOG_NO DESC")) {
			rs.next();
			assertEquals("103", rs.getString(1));
		}
	}

	@Test
	void tokenForAllowedAddressOrDesktopClientAndForward() throws Exception {
		Browser b = new Browser();
		// no session, not an allowed address
		assertEquals("[SSO-006] Session is Null", b.post("/SimpleSSO.maf", null, "userId", "puser2").body());
		allow(b.app, "10.0.0.9;127.0.0.1");
		try {
			String t = token(b, "userId", "puser2");
			// forward: the portal session is open when the target runs
			assertEquals("{\"retCode\":\"0\"}",
					new Browser().post("/SimpleSSO.maf?servletTargetUrl=/Portal.maf", null, "token", t, "cname", "check.session").body().replace(" ", ""));
		} finally {
			// The option row is removed even if the forward check fails, because the next test's
			// first step expects no allowed address.
			allow(b.app, null);
		}
		// the desktop client sends the user id encrypted with the program's Crypt
		Object crypt = b.app.appClass("com.gallarel.common.Crypt").getConstructor().newInstance();
		// The encrypted id comes from the application's own Crypt class, loaded by reflection, so
		// it matches what the server decrypts.
		String enc = (String) crypt.getClass().getMethod("getEncrypt", String.class).invoke(crypt, "puser2");
		// Sent with no session and no allowed address, the encrypted user id alone is enough to
		// get a token.
		String t = b.app.post("/SimpleSSO.maf", Map.of("userId", enc)).body();
		assertTrue(t.matches("SSO[0-9A-F]{32}[0-9]{8}"), t);
	}

	@Test
	void expiredTokenIsRefusedAndRemoved() throws Exception {
		Browser b = new Browser();
		allow(b.app, "127.0.0.1");
		String t;
		try {
			t = token(b, "userId", "puser2");
		} finally {
			allow(b.app, null);
		}
		try (Connection c = b.app.repository()) {
			try (ResultSet rs = c.createStatement().executeQuery("SELECT EXPIRE_DATE FROM MTX_SSO WHERE SSO_ID = '" + t + "'")) {
				rs.next();
				// EXPIRE_DATE holds epoch milliseconds; the time left must be above 0 and at most
				// 60 000, a lifetime of at most one minute.
				long left = rs.getLong(1) - System.currentTimeMillis();
				assertTrue(left > 0 && left <= 60_000, "lifetime " + left);
			}
			// Backdating the expiry by one millisecond makes the token expired without waiting.
			c.createStatement().execute("UPDATE MTX_SSO SET EXPIRE_DATE = " + (System.currentTimeMillis() - 1) + " WHERE SSO_ID = '" + t + "'");
		}
		// The first use is refused as expired and opens no session, and it also deletes the row,
		// so the second use finds no token at all.
		assertEquals("[SSO-005] Expire Token", b.post("/SimpleSSO.maf", null, "token", t).body());
		assertEquals("{\"retCode\":\"-98\"}", b.checkSession());
		assertEquals("[SSO-008] Empty Token", b.post("/SimpleSSO.maf", null, "token", t).body());
	}
}
