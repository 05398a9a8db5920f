package com.gallarel.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** J23: AgentAdmin keeps the stored agent SQL (MTX_AGENT_SQL): list, add, change, delete, and runs it by id. */
class AgentAdminTest {

	static final String LIST = "SELECT * FROM MTX_AGENT_SQL WHERE SQL_ID LIKE :LR ORDER BY SQL_ID";

	static String admin(String... kv) throws Exception {
		Map<String, String> p = Agents.params(kv);
		p.put("UID", Agents.enc("admin"));
		return Agents.app().post("/servlet/AgentAdmin.maf", p).body();
	}

	@Test
	void addRunChangeListDeleteStoredSql() throws Exception {
		// add: with crypt=Y the text is kept encrypted
		admin("SID", "C", "sqlid", "ADM_LIST", "sqldesc", "list", "sqlText", LIST, "crypt", "Y");
		assertEquals("Y", Agents.one("SELECT SQL_ENCRYPT FROM MTX_AGENT_SQL WHERE SQL_ID = 'ADM_LIST'"));
		assertEquals(LIST, Agents.dec(Agents.one("SELECT SQL_TEXT FROM MTX_AGENT_SQL WHERE SQL_ID = 'ADM_LIST'")));
		admin("SID", "C", "sqlid", "ADM_PLAIN", "sqldesc", "plain", "sqlText", "SELECT 1");
		// run the stored SQL by id: it lists the stored rows, texts decrypted
		String run = admin("SID", "R", "rtntype", "1", "sqlid", "ADM_LIST", "sqlparam", "ADM_");
		assertTrue(run.contains("\"SQL_ID\":\"ADM_LIST\"") && run.contains("\"SQL_TEXT\":\"" + LIST + "\"") && run.contains("\"SQL_ID\":\"ADM_PLAIN\""), run);
		// change
		admin("SID", "U", "sqlid", "ADM_PLAIN", "sqldesc", "changed", "sqlText", "SELECT 2");
		assertEquals("SELECT 2", Agents.one("SELECT SQL_TEXT FROM MTX_AGENT_SQL WHERE SQL_ID = 'ADM_PLAIN'"));
		// list with the SQL sent directly, as text rows
		String list = admin("SID", "R", "rtntype", "2", "sqlText", LIST, "sqlparam", "ADM_P");
		assertTrue(list.contains("<@s@>A0<@t@>31<@t@>ADM_PLAIN<@t@>changed<@t@>SELECT 2<@t@>"), list);
		// delete
		admin("SID", "D", "sqlid", "ADM_PLAIN");
		assertNull(Agents.one("SELECT SQL_ID FROM MTX_AGENT_SQL WHERE SQL_ID = 'ADM_PLAIN'"));
	}

	@Test
	void unknownSqlIdFails() throws Exception {
		assertTrue(admin("SID", "R", "rtntype", "1", "sqlid", "ADM_NONE").endsWith("<@e@>" + Agents.message("ERR02027", null)));
	}
}
