/*
 * Seeds schedules and mail rows straight into the repository tables, then polls the database with
 * a limit until the code under test records its outcome. checkRun checks two schedule runs the
 * same way: one from the web application's own scheduler and one from scheduler.Main started
 * inside the test JVM. The mail test runs email.Main against a local SMTP receiver and compares
 * what it received with the queued rows.
 */
package com.gallarel.admin;

import static com.gallarel.admin.App.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** J15: the scheduler in the running web application and from scheduler.Main; the mail sender email.Main. */
class SchedulerMailTest {

	/** A schedule of two reports: R1 reads with a text variable, R2 has SQL that fails. */
	private static void schedule(String sched) throws Exception {
		sql("INSERT INTO MTX_SCHEDS (SCHED_CODE, SCHED_NAME, SCHED_START_DATE) VALUES (?, 'test', '20260101')", sched);
		// Report codes are built from the schedule code, so WS gives WSR1 and WSR2, and the two
		// tests do not share rows.
		for (String[] r : new String[][] { { sched + "R1", "SELECT '@NAME' AS N, 2 AS M" }, { sched + "R2", "SELECT * FROM NO_SUCH_TABLE" } }) {
			sql("INSERT INTO MTX_SCHED_LINK (SCHED_CODE, REPORT_CODE, ISACTIVE_FLAG) VALUES (?, ?, '1')", sched, r[0]);
			sql("INSERT INTO MTX_PROPERTY (REPORT_CODE, SHEET_CODE, DBMS_CODE, SP_FLAG, SQL_TEXT) VALUES (?, '1', 'MTXRPTY', '0', ?)", r[0], r[1]);
			// SUCCESS_FLAG starts at 9, and checkRun waits for any other value as the sign that
			// the work row was processed.
			sql("INSERT INTO MTX_SCHED_WORK (SCHED_CODE, REPORT_CODE, SHEET_CODE, SUCCESS_FLAG) VALUES (?, ?, '1', '9')", sched, r[0]);
		}
		// variable type 2 goes in as a quoted text literal
		sql("INSERT INTO MTX_VARIABLE (REPORT_CODE, SHEET_CODE, VARIABLE_NAME, VARIABLE_FORMULA, VARIABLE_NO) VALUES (?, '1', '''@NAME''', 'O''Neil', 2)", sched + "R1");
	}

	private static void checkRun(String sched) throws Exception {
		// Rows whose SCHED_STATUS is still '-' are skipped, so the wait ends only when a different
		// status is written. R1 is expected at 1 and the failing R2 at 0.
		assertEquals("1", await(20, "SELECT SCHED_STATUS FROM MTX_SCHED_LOG WHERE SCHED_CODE = ? AND REPORT_CODE = ? AND SCHED_STATUS <> '-'", sched, sched + "R1"));
		assertEquals("0", await(20, "SELECT SCHED_STATUS FROM MTX_SCHED_LOG WHERE SCHED_CODE = ? AND REPORT_CODE = ? AND SCHED_STATUS <> '-'", sched, sched + "R2"));
		// the work rows carry the outcome: 0 done, 1 failed (to retry)
		assertEquals("0", await(5, "SELECT SUCCESS_FLAG FROM MTX_SCHED_WORK WHERE REPORT_CODE = ? AND SUCCESS_FLAG <> '9'", sched + "R1"));
		assertEquals("1", await(5, "SELECT SUCCESS_FLAG FROM MTX_SCHED_WORK WHERE REPORT_CODE = ? AND SUCCESS_FLAG <> '9'", sched + "R2"));
		// The output name is the report code followed by .1.txt, for example WSR1.1.txt under the
		// scheduler path.
		Path file = Paths.get((String) xmatrix("PATH_SCHEDULERPATH"), sched + "R1.1.txt");
		assertTrue(Files.exists(file));
		// Finding O'Neil in the output shows that the variable's value, quote included, reached
		// the query.
		assertTrue(records(file).contains("O'Neil"), records(file));
	}

	@Test
	void webAppSchedulerRunsSchedule() throws Exception {
		app();
		schedule("WS");
		// the web application's scheduler reads MTX_SCHEDS every minute
		assertNotNull(await(75, "SELECT SCHED_STATUS FROM MTX_SCHED_LOG WHERE SCHED_CODE = 'WS' AND SCHED_STATUS <> '-'"));
		checkRun("WS");
	}

	@Test
	void schedulerMainStartsScheduler() throws Exception {
		schedule("MS");
		// The threads that already exist are recorded, so that only Scheduler threads started by
		// this main are interrupted afterwards.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		app().appClass("scheduler.Main").getMethod("main", String[].class).invoke(null, (Object) new String[] { app().home.toString() });
		try {
			checkRun("MS");
		} finally {
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (!before.contains(t) && t.getClass().getName().equals("com.gallarel.core.Scheduler")) t.interrupt();
		}
	}

	@Test
	void emailMainSendsQueuedMail() throws Exception {
		Path attach = Files.writeString(app().home.resolve("attach.txt"), "attached text");
		// TOO holds two addresses separated by a semicolon, and the receiver ends up with two
		// mails, each with one recipient.
		sql("INSERT INTO MTX_MAIL (MAIL_CODE, USER_CODE, MAIL_SUBJECT, TOO, MAIL_FLAG, MAIL_TEXT) VALUES ('1', 'u1', 'Report', 'a@example.test;b@example.test', 'S', 'Hello')");
		sql("INSERT INTO MTX_MAIL_ATTACHFILE (MAIL_CODE, ATTACH_FILE, ATTACH_DESC, ATTACH_PATH) VALUES ('1', 'attach.txt', 'text', ?)", attach.toString());
		// an attachment that is not there fails the mail
		sql("INSERT INTO MTX_MAIL (MAIL_CODE, USER_CODE, MAIL_SUBJECT, TOO, MAIL_FLAG, MAIL_TEXT) VALUES ('2', 'u1', 'Broken', 'c@example.test', 'S', 'x')");
		// gone.txt is never written, so this mail's attachment cannot be read.
		sql("INSERT INTO MTX_MAIL_ATTACHFILE (MAIL_CODE, ATTACH_FILE, ATTACH_DESC, ATTACH_PATH) VALUES ('2', 'gone.txt', 'gone', ?)", app().home.resolve("gone.txt").toString());
		try (Smtp smtp = new Smtp(25)) {
			// main runs on its own thread, so the test can poll the database at the same time and
			// interrupt it once both mails are settled.
			Thread main = new Thread(() -> {
				try {
					app().appClass("email.Main").getMethod("main", String[].class).invoke(null, (Object) new String[] { app().home.toString() });
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			main.start();
			try {
				// O marks the mail that was sent and F the one that failed.
				assertEquals("O", await(30, "SELECT MAIL_FLAG FROM MTX_MAIL WHERE MAIL_CODE = '1' AND MAIL_FLAG <> 'S'"));
				assertEquals("F", await(30, "SELECT MAIL_FLAG FROM MTX_MAIL WHERE MAIL_CODE = '2' AND MAIL_FLAG <> 'S'"));
			} finally {
				main.interrupt();
			}
			assertEquals(2, smtp.mails.size());
			assertEquals("a@example.test", smtp.mails.get(0).to.get(0));
			assertEquals("b@example.test", smtp.mails.get(1).to.get(0));
			assertTrue(smtp.mails.get(0).data.contains("Subject: Report"));
			assertTrue(smtp.mails.get(0).data.contains("attached text"));
			// The failed mail keeps a description in MAIL_DESC.
			assertNotNull(one("SELECT MAIL_DESC FROM MTX_MAIL WHERE MAIL_CODE = '2'"));
		}
	}
}
