package com.gallarel.istudio.bean;

import com.gallarel.Data.DataTable;

import java.net.HttpURLConnection;
import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * A running job registered in StudioJobManager: the DB connection and statement of a data set
 * query (or the HTTP connection of a MetaCube call), its status and its result table.
 */
public class JobBean {
	private String connCode;
	private Connection conn;
	private PreparedStatement pstmt;
	private HttpURLConnection httpConn;
	private int dbKind = 0;
	private String status;
	private String dbSessionId;
	private DataTable dataTable;

	public JobBean(String connCode, Connection conn, PreparedStatement pstmt) {
		this.connCode = connCode;
		this.conn = conn;
		this.pstmt = pstmt;
	}

	public JobBean(HttpURLConnection httpConn) {
		this.httpConn = httpConn;
	}

	public String getConnCode() {
		return connCode;
	}

	public Connection getConn() {
		return conn;
	}

	public PreparedStatement getPstmt() {
		return pstmt;
	}

	public void setPstmt(PreparedStatement pstmt) {
		this.pstmt = pstmt;
	}

	public HttpURLConnection getHttpConn() {
		return httpConn;
	}

	/**
	 * Product number of the connection's DBMS (1 Oracle, 32 Vertica ...).
	 */
	public int getDbKind() {
		return dbKind;
	}

	public void setDbKind(int dbKind) {
		this.dbKind = dbKind;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDbSessionId() {
		return dbSessionId;
	}

	public void setDbSessionId(String dbSessionId) {
		this.dbSessionId = dbSessionId;
	}

	public DataTable getDataTable() {
		return dataTable;
	}

	public void setDataTable(DataTable dataTable) {
		this.dataTable = dataTable;
	}
}
