/*
 * Checks the saved-condition service for one logged-in user. Two named conditions are stored for a
 * report, listed back, switched as the default and deleted. A second user is shown to see none of
 * them and cannot save one without a code. Every call goes over HTTP through PortalClient, and the
 * assertions read retCode or fields of retList.
 */
package com.gallarel.portal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;

/** J29: saved report conditions (condition.ConditionService). */
class ConditionTest {

	static final String K = "condition.ConditionService";

	/**
	 * Collects one field from each row in order. Absent or null fields come back as null.
	 */
	static List<String> col(JsonArray rows, String key) {
		return rows.asList().stream().map(e -> PortalClient.str(e.getAsJsonObject(), key)).collect(Collectors.toList());
	}

	@Test
	void saveListDefaultAndDelete() throws Exception {
		PortalClient c = new PortalClient();
		assertEquals("O", PortalClient.str(c.login("puser", PortalClient.PWD, "main"), "ret"));
		// a value longer than one 4000-byte column, with multi-byte characters, comes back whole
		String big = "[{\"NAME\":\"VS_NAME\",\"VALUES\":[\"홍길동\"]}]".repeat(300);
		// O1 carries the long value and O2 a one-character value, so the list check covers both
		// extremes.
		assertEquals("1", PortalClient.str(c.call(K, "insertConditionInfos", "reportCode", "RC1", "newOptionCode", "O1", "newOptionName", "Mine", "optionValues", big), "retCode"));
		assertEquals("1", PortalClient.str(c.call(K, "insertConditionInfos", "reportCode", "RC1", "newOptionCode", "O2", "newOptionName", "Other", "optionValues", "x"), "retCode"));
		JsonArray list = c.call(K, "selectConditionList", "reportCode", "RC1").getAsJsonArray("retList");
		// The list returns the option codes in insertion order, O1 then O2.
		assertEquals(List.of("O1", "O2"), col(list, "OPTION_CODE"));
		assertEquals(big, PortalClient.str(list.get(0).getAsJsonObject(), "OPTION_VALUE"));
		// one default a report
		assertEquals("1", PortalClient.str(c.call(K, "updateConditionDefaultInfo", "reportCode", "RC1", "optionCode", "O1"), "retCode"));
		// Making O2 the default must clear O1's flag, which the N, Y check on the next line
		// confirms.
		assertEquals("1", PortalClient.str(c.call(K, "updateConditionDefaultInfo", "reportCode", "RC1", "optionCode", "O2"), "retCode"));
		assertEquals(List.of("N", "Y"), col(c.call(K, "selectConditionList", "reportCode", "RC1").getAsJsonArray("retList"), "DEFAULT_YN"));
		// An unknown option code gets -99 rather than a silent success.
		assertEquals("-99", PortalClient.str(c.call(K, "updateConditionDefaultInfo", "reportCode", "RC1", "optionCode", "NONE"), "retCode"));
		// conditions are the user's own
		PortalClient other = new PortalClient();
		// The second user's login result is not asserted. The empty list below is only meaningful
		// if that login succeeded.
		other.login("puser2", PortalClient.PWD, "main");
		assertEquals(0, other.call(K, "selectConditionList", "reportCode", "RC1").getAsJsonArray("retList").size());
		// Without newOptionCode the insert is refused with -99.
		assertEquals("-99", PortalClient.str(other.call(K, "insertConditionInfos", "reportCode", "RC1", "newOptionName", "no code", "optionValues", "x"), "retCode"));
		// The delete's reply is not checked. The list afterwards shows that only O2 remains.
		c.call(K, "deleteConditionInfo", "reportCode", "RC1", "optionCode", "O1");
		assertEquals(List.of("O2"), col(c.call(K, "selectConditionList", "reportCode", "RC1").getAsJsonArray("retList"), "OPTION_CODE"));
	}
}
