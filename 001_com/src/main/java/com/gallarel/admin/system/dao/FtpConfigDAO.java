/*
 * Holds up to two FTP server entries, slot 1 and slot 2, each with address, user id, port,
 * password, path and attribute. It moves them between the servlet request, these fields and the
 * MTX_FTP table. The constructor fills the fields from request parameters and encrypts both
 * passwords, and setFtpConfig replaces the table contents with the non-empty slots in one
 * transaction. getFtpConfig overwrites the fields from the first two rows read back, discarding
 * the request values for each slot it finds a row for. The logger, connection generator and cipher
 * are static and shared by every instance.
 */
package com.gallarel.admin.system.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.outer.filter.RequestWrapper;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * FTP configuration data access.
 */
public class FtpConfigDAO {
	/**
	 * Slot 1 and slot 2 fields. After construction the password fields hold encrypted text, and
	 * the table stores that same text.
	 */
	protected String m_Addr1 = null;
	protected String m_Addr2 = null;
	protected String m_Userid1 = null;
	protected String m_Userid2 = null;
	protected String m_Port1 = null;
	protected String m_Port2 = null;
	protected String m_Pwd1 = null;
	protected String m_Pwd2 = null;
	protected String m_Path1 = null;
	protected String m_Path2 = null;
	protected String m_Attr1 = null;
	protected String m_Attr2 = null;
	protected String m_ContentsPath = null;

	// class interface variable
	protected static CLoger cloger = new CLoger();
	/**
	 * The methods here take a connection as an argument and never close it; opening and closing
	 * belong to the caller.
	 */
	protected static Generator m_Generator = new Generator();
	protected static Crypt m_Crypt = new Crypt();

	/**
	 * Set by a failing method before it rethrows, so it holds the last failure message of this
	 * instance.
	 */
	protected String ErrorMessage = null;

	public FtpConfigDAO(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		cloger.debug("FtpConfigDAO.FtpConfigDAO start!");
		try {
			m_ContentsPath = XMatrix.PATH_CONTEXTPATH;

			m_Addr1 = Util.getParameterFilter(RequestWrapper.filter(request.getParameter("addr1")), "");
			m_Addr2 = Util.getParameterFilter(RequestWrapper.filter(request.getParameter("addr2")), "");
			m_Userid1 = Util.getParameterFilter(RequestWrapper.filter(request.getParameter("userid1")), "");
			m_Userid2 = Util.getParameterFilter(RequestWrapper.filter(request.getParameter("userid2")), "");
			m_Port1 = Util.getParameterFilter(RequestWrapper.filter(request.getParameter("port1")), "");
			m_Port2 = Util.getParameterFilter(RequestWrapper.filter(request.getParameter("port2")), "");
			m_Pwd1 = Util.getParameterFilter(RequestWrapper.filter(request.getParameter("pwd1")), "");
			m_Pwd2 = Util.getParameterFilter(RequestWrapper.filter(request.getParameter("pwd2")), "");
			m_Path1 = Util.getParameterFilter(RequestWrapper.filter(request.getParameter("path1")), "");
			m_Path2 = Util.getParameterFilter(RequestWrapper.filter(request.getParameter("path2")), "");
			m_Attr1 = Util.getParameterFilter(RequestWrapper.filter(request.getParameter("attr1")), "");
			m_Attr2 = Util.getParameterFilter(RequestWrapper.filter(request.getParameter("attr2")), "");
			
			// Encryption happens once, here, before any save. setFtpConfig writes these values as
			// they are, so in this code passwords reach the table only in encrypted form.
			m_Pwd1 = m_Crypt.getEncrypt(m_Pwd1);
			m_Pwd2 = m_Crypt.getEncrypt(m_Pwd2);
			
			// The detailed dump appears only above debug level 2, and passwords are written as
			// asterisks in every log line of this class.
			if (XMatrix.DEBUG > 2) {
				cloger.debug("FTP #1  Info ");
				cloger.debug(new StringBuilder("FTP IP Address = ").append(m_Addr1).toString());
				cloger.debug(new StringBuilder("User ID = ").append(m_Userid1).toString());
				cloger.debug(new StringBuilder("FTP Port = ").append(m_Port1).toString());
				cloger.debug(new StringBuilder("FTP Password = ").append("****").toString());
				cloger.debug(new StringBuilder("Report Path = ").append(m_Path1).toString());
				cloger.debug(new StringBuilder("Attribute = ").append(m_Attr1).toString());
				
				cloger.debug("FTP #2  Info ");
				cloger.debug(new StringBuilder("FTP IP Address = ").append(m_Addr2).toString());
				cloger.debug(new StringBuilder("User ID = ").append(m_Userid2).toString());
				cloger.debug(new StringBuilder("FTP Port = ").append(m_Port2).toString());
				cloger.debug(new StringBuilder("FTP Password = ").append("****").toString());
				cloger.debug(new StringBuilder("Report Path = ").append(m_Path2).toString());
				cloger.debug(new StringBuilder("Attribute = ").append(m_Attr2).toString());
			}
		} catch (Exception error) {
			cloger.error(error);
			// Rethrowing after logging makes construction fail, so no half-filled object is
			// returned.
			throw error;
		}
	}

	/**
	 * Create FTP configuration.
	 * 
	 * @param connection
	 *            database connection
	 * @exception SQLException
	 *                SQL Error
	 * @exception Exception
	 *                else exception
	 */
	public void setFtpConfig(Connection connection) throws SQLException, Exception {
		cloger.debug("FtpConfigDAO.setFtpConfig start!");
		PreparedStatement pstmt = null;
		String query = null;
		try {
			// The delete and the inserts share one transaction, so a failed insert rolls back the
			// delete and the old rows remain.
			connection.setAutoCommit(false);
			
			// Clears every stored row; each save rebuilds the table from scratch rather than
			// updating it.
			query = "DELETE FROM  MTX_FTP  ";
			pstmt = connection.prepareStatement(query);
			cloger.core(new StringBuilder("SQL = ").append(query).toString());
			pstmt.executeUpdate();
			pstmt.close();
			
			query = " INSERT INTO MTX_FTP (FTP_IPADDR, FTP_USERID, FTP_PORT, FTP_USERPWD, FTP_PATH, ATTRIBUTE1) VALUES (?,?,?,?,?,?)";
			pstmt = connection.prepareStatement(query);
			
			// A slot is saved only if its address is non-empty. For example, an empty addr1 with
			// addr2 set gives one row, which the next getFtpConfig reads back into slot 1. With
			// both empty, the batch is empty and the commit leaves the table empty.
			if (m_Addr1 != null && !"".equals(m_Addr1)) {
				pstmt.setString(1, m_Addr1);
				pstmt.setString(2, m_Userid1);
				pstmt.setString(3, m_Port1);
				pstmt.setString(4, m_Pwd1);
				pstmt.setString(5, m_Path1);
				pstmt.setString(6, m_Attr1);
				
				pstmt.addBatch();
			}
			
			if (m_Addr2 != null && !"".equals(m_Addr2)) {
				pstmt.setString(1, m_Addr2);
				pstmt.setString(2, m_Userid2);
				pstmt.setString(3, m_Port2);
				pstmt.setString(4, m_Pwd2);
				pstmt.setString(5, m_Path2);
				pstmt.setString(6, m_Attr2);
				
				pstmt.addBatch();
			}
			
			// Both parameter lines are logged even for a slot skipped above.
			cloger.core(new StringBuilder("SQL = ").append(query).toString());
			cloger.core(new StringBuilder("PARAM1 =  Addr:").append(m_Addr1).append(", Userid:").append(m_Userid1).append(", Port:").append(m_Port1)
					.append(", Pwd:").append("****").append(",Path:").append(m_Path1).append(", :Attr1").append(m_Attr1).toString());
			cloger.core(new StringBuilder("PARAM2 =  Addr:").append(m_Addr2).append(", Userid:").append(m_Userid2).append(", Port:").append(m_Port2)
					.append(", Pwd:").append("****").append(",Path:").append(m_Path2).append(", :Attr1").append(m_Attr2).toString());
			
			pstmt.executeBatch();
			pstmt.close();
			
			connection.commit();
			// Autocommit is restored on both success and failure, so the connection is not left in
			// manual-commit mode for its next use.
			connection.setAutoCommit(true);
		} catch (Exception error) {
			cloger.error(error);
			connection.rollback();
			connection.setAutoCommit(true);
			ErrorMessage = error.getMessage();
			// The original exception is rethrown after the rollback, so the caller still sees the
			// failure.
			throw error;
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				pstmt = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Load FTP configuration.
	 * 
	 * @param connection
	 *            database connection
	 * @exception SQLException
	 *                SQL Error
	 * @exception Exception
	 *                else exception
	 */
	public void getFtpConfig(Connection connection) throws SQLException, Exception {
		cloger.debug("FtpConfigDAO.getFtpConfig start!");
		PreparedStatement stmt = null;
		ResultSet result = null;
		// The query has no WHERE or ORDER BY: slot 1 takes the first row returned, slot 2 the
		// second, and any further rows are ignored.
		String query = "SELECT FTP_IPADDR, FTP_USERID, FTP_PORT, FTP_USERPWD, FTP_PATH, ATTRIBUTE1 FROM MTX_FTP ";
		try {
			cloger.debug("execute : Starting ... ");
			
			stmt = connection.prepareStatement(query);
			result = stmt.executeQuery();
			
			// If a row is missing, that slot's fields keep their previous values, which after
			// construction are the request parameters.
			if (result.next()) {
				// Column values pass through Util.ifnull with "" as the default, and the stored
				// password text is kept as read.
				m_Addr1 = Util.ifnull(result.getString("FTP_IPADDR"), "");
				m_Userid1 = Util.ifnull(result.getString("FTP_USERID"), "");
				m_Port1 = Util.ifnull(result.getString("FTP_PORT"), "");
				m_Pwd1 = Util.ifnull(result.getString("FTP_USERPWD"),"");
				m_Path1 = Util.ifnull(result.getString("FTP_PATH"),"");
				m_Attr1 = Util.ifnull(result.getString("ATTRIBUTE1"),"");
			}

			if (result.next()) {
				m_Addr2 = Util.ifnull(result.getString("FTP_IPADDR"), "");
				m_Userid2 = Util.ifnull(result.getString("FTP_USERID"), "");
				m_Port2 = Util.ifnull(result.getString("FTP_PORT"), "");
				m_Pwd2 = Util.ifnull(result.getString("FTP_USERPWD"),"");
				m_Path2 = Util.ifnull(result.getString("FTP_PATH"),"");
				m_Attr2 = Util.ifnull(result.getString("ATTRIBUTE1"),"");
			}
			// Closed here on success. The finally block closes them again, which JDBC treats as a
			// no-op on an already closed object.
			result.close();
			stmt.close();
		} catch (SQLException sqlerror) {
			cloger.error(sqlerror);
			ErrorMessage = sqlerror.getMessage();
			// Both catch branches record the message and rethrow the same exception unchanged.
			throw sqlerror;
		} catch (Exception error) {
			cloger.error(error);
			ErrorMessage = error.getMessage();
			throw error;
		} finally {
			try {
				if (result != null)
					result.close();
				result = null;
			} catch (Exception e) {
			}
			try {
				if (stmt != null)
					stmt.close();
				stmt = null;
			} catch (Exception e) {
			}
		}
	}
}
