/*
 * Posts to Login.maf for a known user and an unknown one. With the trial end moved to yesterday,
 * it expects error ERR02027 in place of the options. It then checks that an Agentquery DML leaves
 * a row in MTX_AGENT_LOG in two ways: through the AL queue, and written directly once suspendedAL
 * is set. Static fields changed by reflection are put back in finally blocks.
 */
package com.gallarel.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.net.http.HttpResponse;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.jupiter.api.Test;

import com.gallarel.test.MatrixWebApp;

/** J25: the client login (behind the trial check) and the agent log, written directly or queued and drained. */
class LoginAndLogTest {

	@Test
	void loginAnswersOptionsForKnownUser() throws Exception {
		MatrixWebApp app = Agents.app();
		Agents.exec("INSERT INTO MTX_USER (USER_CODE, USER_NAME, USER_ROLE_NO) VALUES ('loginuser', 'Login User', 3)");
		String reply = app.query("/servlet/Login.maf", Agents.params("UID", Agents.enc("loginuser")));
		// A known user is expected to get the option list, with VALIDKEY followed by its <@t@>
		// separator, and no <@e@> failure marker.
		assertTrue(reply.contains("VALIDKEY<@t@>"), reply);
		assertTrue(!reply.contains("<@e@>"), reply);
		// an unknown user gets the options and the failure
		assertTrue(app.post("/servlet/Login.maf", Agents.params("UID", Agents.enc("nobody"))).body().contains("<@e@>"));
	}

	@Test
	void loginRefusedAfterTrialEnds() throws Exception {
		MatrixWebApp app = Agents.app();
		Field trial = app.appClass("com.gallarel.common.XMatrix").getDeclaredField("LIC_TRIALDT");
		trial.setAccessible(true);
		Object end = trial.get(null);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// The trial end becomes yesterday's date as yyyyMMdd. The reply must then end with <@e@>
		// and the ERR02027 text, and carry no options.
		trial.set(null, new SimpleDateFormat("yyyyMMdd").format(yesterday.getTime()));
		try {
			HttpResponse<String> r = app.post("/servlet/Login.maf", Agents.params("UID", Agents.enc("loginuser")));
			assertTrue(r.body().endsWith("<@e@>" + Agents.message("ERR02027", null)), r.body());
			assertTrue(!r.body().contains("VALIDKEY"));
		} finally {
			trial.set(null, end);
		}
	}

	@Test
	void agentLogWrittenDirectlyAndThroughQueue() throws Exception {
		MatrixWebApp app = Agents.app();
		Class<?> xagent = app.appClass("com.gallarel.env.XAgent");
		String dml = "UPDATE MTX_OPTION SET OPTION_DESC = OPTION_DESC WHERE OPTION_CODE = 'VALIDKEY'";
		// the start runs AgentScheduler("AL"): logging is queued and drained into MTX_AGENT_LOG
		assertEquals(false, xagent.getField("suspendedAL").get(null));
		Agents.agentquery(dml, "dml", "1", "attr1", "queued");
		// The queue is drained asynchronously, so this polls up to 50 times at 100 ms (about 5
		// seconds) until the row appears, then reads it.
		for (int i = 0; i < 50 && Agents.one("SELECT COUNT(*) FROM MTX_AGENT_LOG WHERE LOG_ATTR1 = 'queued'").equals("0"); i++) Thread.sleep(100);
		assertEquals("Success", Agents.one("SELECT LOG_RESULT FROM MTX_AGENT_LOG WHERE LOG_ATTR1 = 'queued'"));
		// with the queue suspended the record goes straight to the table
		xagent.getField("suspendedAL").set(null, true);
		try {
			Agents.agentquery(dml, "dml", "1", "attr1", "direct");
			// This request passes no UID of its own, and the direct row is expected under user
			// admin.
			assertEquals("admin", Agents.one("SELECT USER_CODE FROM MTX_AGENT_LOG WHERE LOG_ATTR1 = 'direct'"));
		} finally {
			xagent.getField("suspendedAL").set(null, false);
		}
	}
}
