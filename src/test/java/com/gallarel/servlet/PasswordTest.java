/*
 * Tests the password check servlet and the core Password class with two seeded users and a
 * PWD_LOCKCNT of 2. Failed checks count up and lock the user at the limit, and a locked user stays
 * unchanged. After unlocking, a correct check clears the count and assigns a seat number. Password
 * changes go through core.Password by reflection. The seat check is tried with WEB_VIEWERCOUNT
 * lowered while no licence is loaded. The lock option is removed after all tests.
 */
package com.gallarel.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J13: password check (PasswordServlet), change and the user seat count (core.Password). */
class PasswordTest {

	@BeforeAll
	static void users() throws Exception {
		// Passwords are stored in the same encrypted form that check() sends.
		Servlets.sql("INSERT INTO MTX_USER (USER_CODE, USER_NAME, USER_PWD, LOCK_FLAG) VALUES ('pwuser','p','" + Servlets.enc("pw1") + "','N')",
				"INSERT INTO MTX_USER (USER_CODE, USER_NAME, USER_PWD, LOCK_FLAG) VALUES ('pwuser2','p','" + Servlets.enc("pw2") + "','N')",
				"INSERT INTO MTX_OPTION (OPTION_CODE, OPTION_VALUE) VALUES ('PWD_LOCKCNT','2')");
	}

	@AfterAll
	static void lockCountOff() throws Exception {
		Servlets.sql("DELETE FROM MTX_OPTION WHERE OPTION_CODE = 'PWD_LOCKCNT'");
	}

	static String check(String uid, String pwd) throws Exception {
		// Both uid and pwd go encrypted, and the decoded reply body is returned.
		return Servlets.decode(Servlets.post("/servlet/Password.maf", Map.of("uid", Servlets.enc(uid), "pwd", Servlets.enc(pwd))).body());
	}

	@Test
	void wrongPasswordsLockTheUserAndTheRightOneResetsTheCount() throws Exception {
		// A failed check answers an empty body; with a limit of 2 the first failure gives 1|N and
		// the second 2|Y.
		assertEquals("", check("pwuser", "bad"));
		assertEquals("1|N", Servlets.rows("SELECT PWD_FAILCNT, LOCK_FLAG FROM MTX_USER WHERE USER_CODE = 'pwuser'"));
		check("pwuser", "bad");
		assertEquals("2|Y", Servlets.rows("SELECT PWD_FAILCNT, LOCK_FLAG FROM MTX_USER WHERE USER_CODE = 'pwuser'"));
		// locked: even the right password changes nothing
		check("pwuser", "pw1");
		// The count and the lock are unchanged after the right password while the user is locked.
		assertEquals("2|Y", Servlets.rows("SELECT PWD_FAILCNT, LOCK_FLAG FROM MTX_USER WHERE USER_CODE = 'pwuser'"));
		// unlocked by the administrator: the right password clears the count and gives the user its seat number
		Servlets.sql("UPDATE MTX_USER SET LOCK_FLAG = 'N' WHERE USER_CODE = 'pwuser'");
		check("pwuser", "pw1");
		String seat = Servlets.rows("SELECT USER_SEQ FROM MTX_USER WHERE USER_CODE = 'pwuser'");
		// Expected: count 0, unlocked, the USER_SEQ just read, and ATTRIBUTE5 holding that number
		// encrypted, e.g. seat "5" pairs with enc("5").
		assertEquals("0|N|" + seat + "|" + Servlets.enc(seat), Servlets.rows("SELECT PWD_FAILCNT, LOCK_FLAG, USER_SEQ, ATTRIBUTE5 FROM MTX_USER WHERE USER_CODE = 'pwuser'"));
	}

	static Object password(String uid, String pwd, String newpwd) throws Exception {
		Object p = Servlets.app().appClass("com.gallarel.core.Password").getConstructor().newInstance();
		// The arguments are uid, current password and new password, with false as the fourth
		// argument.
		Servlets.call(p, "setUserParam", uid, pwd, newpwd, false);
		return p;
	}

	@Test
	void changeNeedsTheCurrentPassword() throws Exception {
		// "P" answers a wrong current password and "U" an unknown user, and neither changes the
		// stored password, as the next check shows.
		assertEquals("P", Servlets.call(password("pwuser2", "wrong", "new2"), "execute", false));
		assertEquals("U", Servlets.call(password("nobody", "x", "y"), "execute", false));
		assertEquals(Servlets.enc("pw2"), Servlets.rows("SELECT USER_PWD FROM MTX_USER WHERE USER_CODE = 'pwuser2'"));
		assertEquals("O", Servlets.call(password("pwuser2", "pw2", "new2"), "execute", false));
		assertEquals(Servlets.enc("new2"), Servlets.rows("SELECT USER_PWD FROM MTX_USER WHERE USER_CODE = 'pwuser2'"));
		// The new password is empty and execute gets true, and the call still answers "O".
		assertEquals("O", Servlets.call(password("pwuser2", "new2", ""), "execute", true));
	}

	@Test
	void seatCountIsNotEnforcedWithoutALicence() throws Exception {
		// a seat number beyond the viewer count and a sequence that does not match: only a licensed server refuses it
		Servlets.sql("INSERT INTO MTX_USER (USER_CODE, USER_NAME, LOCK_FLAG, USER_SEQ, ATTRIBUTE5) VALUES ('pwseat','s','N',99,'" + Servlets.enc("98") + "')");
		// Seat 99 exceeds a viewer count of 1, and ATTRIBUTE5 holds enc("98"), which does not
		// match it.
		Object old = Servlets.set("WEB_VIEWERCOUNT", 1);
		try {
			assertEquals(false, Servlets.app().appClass(Servlets.X).getMethod("getLicenseSuccess").invoke(null));
			// No licence is loaded, so checkUserSEQ accepts the user anyway.
			assertTrue((Boolean) Servlets.call("com.gallarel.core.Password", "checkUserSEQ", "pwseat"));
		} finally {
			// The previous viewer count is restored even if an assertion fails.
			Servlets.set("WEB_VIEWERCOUNT", old);
		}
	}
}
