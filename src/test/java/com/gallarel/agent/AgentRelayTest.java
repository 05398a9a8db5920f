package com.gallarel.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.gallarel.test.MatrixWebApp;

/** J22: the agent servlets relay a client call to the servlets of the same server and hand back their reply. */
class AgentRelayTest {

	@BeforeAll
	static void allowRelay() throws Exception {
		// the agent's own calls come without the client's User-Agent: the installation names this host as a trusted server
		Agents.exec("DELETE FROM MTX_OPTION WHERE OPTION_CODE = 'SSO_AUTH_IP'",
				"INSERT INTO MTX_OPTION (OPTION_CODE, OPTION_VALUE) VALUES ('SSO_AUTH_IP', '127.0.0.1')");
	}

	@Test
	void localRemoteAndAgentRelayWebquery() throws Exception {
		MatrixWebApp app = Agents.app();
		// LocalAgent forwards inside the server (request parameters)
		assertEquals("<@s@>0", app.query("/servlet/LocalAgent.maf", Agents.params("agentcd", "WM", "SID", "#002")));
		// RemoteAgent and Agent.maf read the raw body and post it to Webquery.maf over HTTP, copying the reply back
		assertEquals("<@s@>0", app.query("/servlet/RemoteAgent.maf", Agents.params("agentcd", "WM", "SID", "#002")));
		assertEquals("<@s@>0", app.query("/servlet/Agent.maf", Agents.params("SID", "#002")));
	}
}
