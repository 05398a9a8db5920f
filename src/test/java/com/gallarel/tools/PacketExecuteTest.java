package com.gallarel.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J21: sql.Execute with sql.execute.* saves a packet of rows, as the client's text-to-table load on Upload.maf uses it. */
class PacketExecuteTest {

	static final String TABLE = "TOOLS_PACKET";

	@BeforeAll
	static void table() throws Exception {
		Tools.sql("CREATE TABLE " + TABLE + " (ID NUMERIC(10) PRIMARY KEY, NAME VARCHAR(40), REG_DT TIMESTAMP)");
	}

	/** The packet the client sends: target table and columns; the rows come in the uploaded file. */
	static String packet(String key) throws Exception {
		return Tools.encrypt("<TransPacket><PacketKey Value=\"" + key + "\"/><AuthInfo UserCode=\"matrixadm\"/>"
				+ "<ExecuteInfo ReportCode=\"R1\" ExecuteCode=\"E1\" ConnectionCode=\"MTXRPTY\" ExecuteType=\"C\"/>"
				+ "<DataSet Name=\"DS\" Caption=\"DS\"><DataTables><DataTable TargetTable=\"" + TABLE + "\" Caption=\"t\">"
				+ "<Columns><Column Name=\"ID\" Caption=\"id\" Constraint=\"P\" DataType=\"N\"/><Column Name=\"NAME\" Caption=\"name\"/>"
				+ "<Column Name=\"REG_DT\" Caption=\"reg\" DataType=\"S\"/></Columns><Rows TextType=\"FILE\"/></DataTable></DataTables></DataSet></TransPacket>");
	}

	static String load(String flag, String rows) throws Exception {
		return Tools.upload("/servlet/Upload.maf", Map.of("contents", packet("P1"), "crudflag", flag), "rows.txt", rows);
	}

	@Test
	void uploadSavesPacketRows() throws Exception {
		assertEquals("<@s@>0 [2]rows truncate/insert ", load("T", "1|alpha|20240105\n2|beta|\n"));
		assertEquals("1|alpha|2024-01-05 00:00:00;2|beta|null", Tools.rows("SELECT ID, NAME, REG_DT FROM " + TABLE + " ORDER BY ID"));
	}

	@Test
	void mergeUpdatesKeyedRowsAndDeleteLineClearsPart() throws Exception {
		load("T", "1|alpha|\n2|beta|\n3|gamma|\n");
		// M: a row whose key exists is updated, a new key inserted
		assertEquals("<@s@>0 [1]rows Updated, [1]rows inserted ", load("M", "2|BETA|\n4|delta|\n"));
		assertEquals("1|alpha;2|BETA;3|gamma;4|delta", Tools.rows("SELECT ID, NAME FROM " + TABLE + " ORDER BY ID"));
		// D: a leading K line deletes by key before the rows are inserted
		String reply = load("D", "K|3||\n5|eps|\n");
		assertTrue(reply.startsWith("<@s@>0"), reply);
		assertEquals("1;2;4;5", Tools.rows("SELECT ID FROM " + TABLE + " ORDER BY ID"));
	}

	@Test
	void badRowRollsBackWholeLoad() throws Exception {
		load("T", "1|alpha|\n");
		// the second row's key is not a number: the load fails and the truncate is rolled back
		String reply = load("T", "7|x|\nnot-a-number|y|\n");
		assertTrue(reply.startsWith("<@e@>"), reply);
		assertEquals("1", Tools.rows("SELECT ID FROM " + TABLE));
		// a packet that is not the client's encrypted XML is refused before any connection
		reply = Tools.upload("/servlet/Upload.maf", Map.of("contents", "plain", "crudflag", "T"), "rows.txt", "9|z|\n");
		assertTrue(reply.startsWith("<@e@>"), reply);
		assertEquals("1", Tools.rows("SELECT ID FROM " + TABLE));
	}
}
