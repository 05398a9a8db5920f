/*
 * Reads Oracle DBMS_OUTPUT text over one JDBC connection using three PL/SQL calls prepared up
 * front. Callers enable the buffer with a size, run their statements on the same connection, call
 * show to drain the lines, then close.
 */
package com.gallarel.outer.sqlerr;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Oracle DBMS_OUTPUT 버퍼를 읽는다 (enable -> 수행 -> show -> close).
 */
public class DbmsOutput {

	private CallableStatement enableStmt = null;
	private CallableStatement disableStmt = null;
	private CallableStatement showStmt = null;

	public DbmsOutput(Connection conn) throws SQLException {
		enableStmt = conn.prepareCall("begin dbms_output.enable(?); end;");
		disableStmt = conn.prepareCall("begin dbms_output.disable; end;");
		showStmt = conn.prepareCall("begin dbms_output.get_line(?, ?); end;");
	}

	/**
	 * @param size 버퍼 크기 (byte)
	 */
	public void enable(int size) throws SQLException {
		enableStmt.setInt(1, size);
		enableStmt.executeUpdate();
	}

	/**
	 * 버퍼의 모든 줄을 줄바꿈으로 이어 돌려준다.
	 */
	public String show() throws SQLException {
		StringBuilder sb = new StringBuilder();

		showStmt.registerOutParameter(1, Types.VARCHAR);
		showStmt.registerOutParameter(2, Types.INTEGER);

		while (true) {
			// get_line sets status 0 when it read a line and non-zero when the buffer is empty, so
			// an empty buffer yields an empty string.
			showStmt.executeUpdate();
			// status 0 : 한 줄 읽음, 1 : 더 없음
			if (showStmt.getInt(2) != 0) break;

			String line = showStmt.getString(1);
			// The separator goes between lines only, so there is no trailing newline.
			if (sb.length() > 0) sb.append("\n");
			sb.append(line == null ? "" : line);
		}
		return sb.toString();
	}

	/**
	 * 버퍼를 끄고 문장을 닫는다.
	 */
	public void close() throws SQLException {
		// Each statement is closed in its own try inside finally, so a failed disable or close
		// still closes the rest.
		try {
			disableStmt.executeUpdate();
		} finally {
			try { enableStmt.close(); } catch (Exception e) {}
			try { disableStmt.close(); } catch (Exception e) {}
			try { showStmt.close(); } catch (Exception e) {}
		}
	}
}
