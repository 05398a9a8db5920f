/*
 * Covers portal login and session handling through PortalClient. The tests check replies, the
 * check.session probe and rows of the login log table. They cover a normal login and its log row,
 * and refusal without a session or with bad credentials. They also cover the admin login flag, the
 * separate admin action with its address allow-list option, and a login whose credentials are
 * RSA-encrypted with the app's public key. The last test shows that a second login of the same
 * user ends the first session.
 */
package com.gallarel.portal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPublicKeySpec;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HexFormat;

import javax.crypto.Cipher;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;

/** J26: portal login through Portal.maf (LoginService.process / process_mgt), the session, the login log, check.session. */
class LoginTest {

	/**
	 * Short alias for PortalClient.str: null for a missing or JSON-null key.
	 */
	static String str(JsonObject o, String k) {
		return PortalClient.str(o, k);
	}

	@Test
	void loginOpensPortalSessionAndLogsIt() throws Exception {
		PortalClient c = new PortalClient();
		// check.session takes no actionKey. It answers -98 before login and 0 after.
		assertEquals("-98", str(c.call("check.session", null), "retCode"));
		JsonObject r = c.login("puser", PortalClient.PWD, "main");
		assertEquals("O", str(r, "ret"), r.toString());
		assertEquals("0", str(c.call("check.session", null), "retCode"));
		try (Connection db = c.app.repository();
				ResultSet rs = db.createStatement().executeQuery("SELECT LOGIN_TYPE, USER_IPADDR, LOGIN_END_TYPE FROM MTX_LOGIN_LOG WHERE USER_CODE = 'puser' ORDER BY LOG_NO DESC")) {
			rs.next();
			// The newest row has login type 101, the local address the test connects from, and no
			// end type while the session is still open.
			assertEquals("101", rs.getString(1));
			assertEquals("127.0.0.1", rs.getString(2));
			assertEquals(null, rs.getString(3));
		}
	}

	@Test
	void requestWithoutSessionIsRefused() throws Exception {
		PortalClient c = new PortalClient();
		JsonObject r = c.call("board.BoardService", "selectBoardList", "board_code", "B1");
		// A service call without a session gets a numeric -98, read here as an int.
		assertEquals(-98, r.get("retCode").getAsInt(), r.toString());
		// a wrong password opens no session
		r = c.login("puser", "wrong", "main");
		assertEquals("P", str(r, "ret"));
		// A failed password login still carries a message.
		assertNotEquals(null, str(r, "msg"));
		assertEquals("-98", str(c.call("check.session", null), "retCode"));
		// an unknown user neither
		assertEquals("U", str(c.login("nobody", "x", "main"), "ret"));
	}

	@Test
	void adminLoginOnlyForAdminGroup() throws Exception {
		PortalClient c = new PortalClient();
		JsonObject r = c.login("puser", PortalClient.PWD, "adm");
		// The adm flag refuses puser, who is in group 2 rather than the admin group 1, and opens
		// no session.
		assertEquals("NO_AUTHORITY", str(r, "ret"));
		assertEquals("-98", str(c.call("check.session", null), "retCode"));
		assertEquals("O", str(c.login("padm", PortalClient.PWD, "adm"), "ret"));
		// the admin (mgt) login: process_mgt
		PortalClient m = new PortalClient();
		// process_mgt is called directly because login() only uses process. Its reply reports
		// result_flag instead of ret.
		r = m.call("comm.LoginService", "process_mgt", "scheck", "false", "login_flag", "adm", "mgt_lang", "en",
				"login_uid", PortalClient.b64("padm"), "login_upw", PortalClient.b64(PortalClient.PWD));
		assertEquals("SUCCESS", str(r, "result_flag"), r.toString());
		// login() is not used here, so the referer is moved to the main page by hand before the
		// session probe.
		m.referer = m.app.base + "/portal/main.jsp";
		assertEquals("0", str(m.call("check.session", null), "retCode"));
		// the admin login only from the addresses of ADM_AUTH_IP
		try (Connection db = m.app.repository()) {
			// A pattern that does not cover the test's local address makes the same admin login
			// fail.
			PortalClient.exec(db, "INSERT INTO MTX_OPTION (OPTION_CODE, OPTION_VALUE) VALUES ('ADM_AUTH_IP', '10.1.*.*')");
			r = new PortalClient().call("comm.LoginService", "process_mgt", "scheck", "false", "login_flag", "adm", "mgt_lang", "en",
					"login_uid", PortalClient.b64("padm"), "login_upw", PortalClient.b64(PortalClient.PWD));
			// ret and proc_result are joined so one assertion checks both.
			assertEquals("PERM_DENIDE/FAIL", str(r, "ret") + "/" + str(r, "proc_result"));
		} finally {
			// The finally block removes the option even when the assertion fails, so later admin
			// logins are not blocked.
			try (Connection db = m.app.repository()) {
				PortalClient.exec(db, "DELETE FROM MTX_OPTION WHERE OPTION_CODE = 'ADM_AUTH_IP'");
			}
		}
	}

	@Test
	void rsaEncodedLogin() throws Exception {
		PortalClient c = new PortalClient();
		String rsa = "com.gallarel.portal.comm.rsa.RsaEncryptor";
		// Rebuilds the app's public key from the hex modulus and exponent held in static fields of
		// the running app.
		RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger((String) c.app.staticField(rsa, "publicKeyModulus"), 16),
				new BigInteger((String) c.app.staticField(rsa, "publicKeyExponent"), 16));
		// Plain RSA with the provider's default mode and padding. The id and the password are
		// encrypted separately and sent as hex.
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(spec));
		HexFormat hex = HexFormat.of();
		JsonObject r = c.call("comm.LoginService", "process", "scheck", "false", "login_flag", "main", "RSAExponent", "10001",
				"login_uid", hex.formatHex(cipher.doFinal("puser2".getBytes())), "login_upw", hex.formatHex(cipher.doFinal(PortalClient.PWD.getBytes())));
		assertEquals("O", str(r, "ret"), r.toString());
	}

	@Test
	void secondLoginOfSameUserEndsTheFirstSession() throws Exception {
		PortalClient first = new PortalClient();
		assertEquals("O", str(first.login("puser2", PortalClient.PWD, "main"), "ret"));
		PortalClient second = new PortalClient();
		assertEquals("O", str(second.login("puser2", PortalClient.PWD, "main"), "ret"));
		assertEquals("0", str(second.call("check.session", null), "retCode"));
		first.referer = first.app.base + "/portal/login.jsp";
		// The first client, probed from the login page, gets -98 because the second login ended
		// its session.
		assertEquals("-98", str(first.call("check.session", null), "retCode"));
		try (Connection db = first.app.repository();
				ResultSet rs = db.createStatement().executeQuery("SELECT LOGIN_END_TYPE FROM MTX_LOGIN_LOG WHERE USER_CODE = 'puser2' ORDER BY LOG_NO DESC")) {
			// The newest row, the second login, has no end type. The row before it, the first
			// login, was closed with end type 203.
			rs.next();
			assertEquals(null, rs.getString(1));
			rs.next();
			assertEquals("203", rs.getString(1));
		}
	}
}
