/*
 * Wraps each call in the same steps: getSql reads and expands the mapped statement, getConnection
 * picks a connection, prepare binds the DataBean and logs, the statement runs, and release closes
 * only connections it opened itself. The txConn field is the only state the methods share, and it
 * decides that choice. Callers use beginTransaction, then any statements, then commit or rollback,
 * then close. Selects come back as lists of row maps keyed by upper-cased column labels, with
 * values as text. Writes report the total number of rows changed.
 */
package com.gallarel.istudio.comm.sql;

import com.gallarel.common.jco.Generator;
import com.gallarel.istudio.comm.ErrorCode;
import com.gallarel.istudio.comm.StudioLogger;
import com.gallarel.istudio.comm.exception.SqlMapException;
import com.gallarel.istudio.comm.exception.iStudioException;
import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.sql.JobMap;
import com.gallarel.portal.comm.sql.LoggablePreparedStatement;
import com.gallarel.portal.comm.sql.QueryHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs SQL-map statements (ids "/a/b/id", read by the portal QueryHelper) on the repository
 * (MTXRPTY) and, unlike the portal helper, passes SQL errors on as SQLException. Between
 * beginTransaction and commit/rollback every statement runs on one connection; otherwise each
 * call takes its own auto-commit connection.
 */
public class StudioQueryHelper {

	private StudioLogger loger = new StudioLogger();
	private QueryHelper sqlMap = new QueryHelper();
	/**
	 * Non-null only from beginTransaction until close; every statement method checks it to decide
	 * whether it owns its connection.
	 */
	private Connection txConn = null;

	public StudioQueryHelper() {
	}

	public void beginTransaction() throws iStudioException {
		try {
			txConn = new Generator().getConnectionDefault();
		} catch (Exception e) {
			throw new iStudioException(ErrorCode.ERR_0301, this.getClass(), e);
		}
		// A generator that returns no connection is reported with the same code as one that
		// throws.
		if (txConn == null) {
			throw new iStudioException(ErrorCode.ERR_0301, this.getClass(), "Repository connection is null");
		}
		try {
			// With auto-commit off, the statements run by executeCRUD stay open until commit or
			// rollback is called.
			txConn.setAutoCommit(false);
		} catch (SQLException e) {
			throw new iStudioException(ErrorCode.ERR_0302, this.getClass(), e);
		}
	}

	public void commit() throws iStudioException {
		try {
			// With no transaction open, this does nothing.
			if (txConn != null) txConn.commit();
		} catch (SQLException e) {
			throw new iStudioException(ErrorCode.ERR_0303, this.getClass(), e);
		}
	}

	public void rollback() throws iStudioException {
		try {
			if (txConn != null) txConn.rollback();
		} catch (SQLException e) {
			throw new iStudioException(ErrorCode.ERR_0304, this.getClass(), e);
		}
	}

	/**
	 * Ends the transaction mode and closes its connection.
	 */
	public void close() throws iStudioException {
		// The field is cleared before closing, so even if closing throws, later calls fall back to
		// their own connections.
		Connection conn = txConn;
		txConn = null;
		try {
			if (conn != null && !conn.isClosed()) {
				// Under JDBC, turning auto-commit back on commits any work still open, so callers
				// that mean to discard it must roll back before close.
				conn.setAutoCommit(true);
				conn.close();
			}
		} catch (SQLException e) {
			throw new iStudioException(ErrorCode.ERR_0305, this.getClass(), e);
		}
	}

	/**
	 * The statement of the SQL-map id, with its IN lists expanded for the parameters.
	 */
	private String getSql(String path, DataBean data) throws SqlMapException {
		String sql = sqlMap.readQueryXmlFile("", path);
		// Text that is only blanks counts as a missing id.
		if (sql == null || sql.trim().length() == 0) {
			throw new SqlMapException("SQL map not found : " + path);
		}
		return sqlMap.generateSql(sql, data);
	}

	private Connection getConnection() throws SQLException {
		// Inside a transaction, every statement shares the one connection.
		if (txConn != null) return txConn;
		try {
			Connection conn = new Generator().getConnectionDefault();
			if (conn == null) throw new SQLException("Repository connection is null");
			return conn;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new SQLException("Repository connection failed : " + e.getMessage(), e);
		}
	}

	private void release(Connection conn) {
		// The transaction connection is never closed here; only close() ends it.
		if (conn != null && conn != txConn) {
			try { conn.close(); } catch (SQLException e) { }
		}
	}

	private PreparedStatement prepare(Connection conn, String path, String sql, DataBean data) throws SQLException {
		LoggablePreparedStatement pstmt = new LoggablePreparedStatement(conn, sql);
		// With no data, nothing is bound. A false result from setParameter closes the statement
		// before the error, so it does not leak.
		if (data != null && !sqlMap.setParameter(pstmt, data)) {
			pstmt.close();
			throw new SQLException("Unsupported parameter type : " + path);
		}
		loger.debug("StudioQueryHelper [" + path + "] " + pstmt.getQueryString());
		return pstmt;
	}

	public List<Map> executeSelect(String path, DataBean data) throws SQLException, SqlMapException {
		// The map is read before a connection is taken, so an unknown id fails without opening
		// one.
		String sql = getSql(path, data);
		List<Map> list = new ArrayList<Map>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = getConnection();
			pstmt = prepare(conn, path, sql, data);
			rs = pstmt.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			int colCnt = meta.getColumnCount();
			while (rs.next()) {
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 1; i <= colCnt; i++) {
					String colName = meta.getColumnLabel(i);
					// Keys are upper-cased labels, so "report_code" is read as "REPORT_CODE". Two
					// columns with the same label keep the later value.
					row.put(colName.toUpperCase(), sqlMap.getValue(rs, colName, meta.getColumnType(i)));
				}
				list.add(row);
			}
		} catch (SQLException e) {
			loger.error("StudioQueryHelper.executeSelect() [" + path + "] - " + e.getMessage());
			throw e;
		} finally {
			// Closed in reverse order of opening; close errors are dropped so that they do not
			// hide the real exception.
			try { if (rs != null) rs.close(); } catch (SQLException e) { }
			try { if (pstmt != null) pstmt.close(); } catch (SQLException e) { }
			release(conn);
		}
		return list;
	}

	/**
	 * The first row, or null when there is none.
	 */
	public Map executeSelectForSingle(String path, DataBean data) throws SQLException, SqlMapException {
		// All rows are read even though only the first is returned.
		List<Map> list = executeSelect(path, data);
		return list.isEmpty() ? null : list.get(0);
	}

	public int executeUpdate(String path, DataBean data) throws SQLException, SqlMapException {
		// executeCRUD reads only the path and data of a job, so update and insert differ only by
		// their map id.
		return executeCRUD(new JobMap[] { new JobMap("update", path, data) });
	}

	public int executeInsert(String path, DataBean data) throws SQLException, SqlMapException {
		return executeCRUD(new JobMap[] { new JobMap("insert", path, data) });
	}

	/**
	 * Runs every job's statement once per parameter bean and returns the number of rows changed.
	 * Outside a transaction all jobs of the call are committed together or rolled back together.
	 */
	public int executeCRUD(JobMap[] jobs) throws SQLException, SqlMapException {
		int ret = 0;
		Connection conn = null;
		PreparedStatement pstmt = null;
		// Decided once per call: without a transaction, this call owns its connection and its
		// commit.
		boolean own = (txConn == null);
		try {
			conn = getConnection();
			if (own) conn.setAutoCommit(false);
			for (int j = 0; j < jobs.length; j++) {
				// Null entries in the array are skipped.
				if (jobs[j] == null) continue;
				String path = jobs[j].getPath();
				List<DataBean> dataList = jobs[j].getData();
				for (int i = 0; i < dataList.size(); i++) {
					DataBean data = dataList.get(i);
					// The SQL is rebuilt for each bean because IN-list expansion depends on that
					// bean's values.
					pstmt = prepare(conn, path, getSql(path, data), data);
					ret += pstmt.executeUpdate();
					pstmt.close();
					// Nulled after closing so the finally block does not close it a second time.
					pstmt = null;
				}
			}
			// Example: one bean updating 3 rows plus two beans inserting 1 row each gives a return
			// of 5, committed together.
			if (own) conn.commit();
		} catch (SQLException e) {
			loger.error("StudioQueryHelper.executeCRUD() - " + e.getMessage());
			// Inside a transaction, rollback is left to the caller.
			if (own && conn != null) {
				try { conn.rollback(); } catch (SQLException e1) { }
			}
			throw e;
		} catch (SqlMapException e) {
			if (own && conn != null) {
				try { conn.rollback(); } catch (SQLException e1) { }
			}
			throw e;
		} finally {
			try { if (pstmt != null) pstmt.close(); } catch (SQLException e) { }
			if (own && conn != null) {
				// Restores the owned connection's mode before it is closed.
				try { conn.setAutoCommit(true); } catch (SQLException e) { }
			}
			release(conn);
		}
		return ret;
	}
}
