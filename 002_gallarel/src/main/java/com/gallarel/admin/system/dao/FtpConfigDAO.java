/*
 * Holds the settings of up to two FTP targets in paired fields. The constructor fills them from
 * request parameters and encrypts both passwords, and getFtpConfig fills them from the MTX_FTP
 * table. setFtpConfig writes the fields back in one transaction, deleting every MTX_FTP row and
 * inserting one row per target with a non-empty address. Logging, connections and encryption come
 * from static helpers shared by all instances, and ErrorMessage keeps the text of the last
 * failure.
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

public class FtpConfigDAO {
	
	/**
	 * Fields ending in 1 describe the first FTP target and fields ending in 2 the second;
	 * setFtpConfig does not write a target whose address is null or empty.
	 */
	protected String m_Addr1 		= null;	// FTP IP Addr
	protected String m_Addr2 		= null;	// FTP IP Addr
	
	protected String m_Userid1      = null;
	protected String m_Userid2      = null;

	protected String m_Port1        = null;
	protected String m_Port2        = null;
	
	protected String m_Pwd1         = null;
	protected String m_Pwd2         = null;
	
	protected String m_Path1        = null;
	protected String m_Path2        = null;
	
	protected String m_Attr1        = null;
	protected String m_Attr2        = null;
	
	protected String m_ContentsPath = null;  // Contents Path(context)
	
	/**
	 * Static, so a single logger, connection generator and crypt instance is shared by every
	 * instance of this class and its subclasses.
	 */
	protected static CLoger		     cloger      = new CLoger();				
	protected static Generator       m_Generator = new Generator();			
	protected static Crypt           m_Crypt     = new Crypt();
	
	/**
	 * Set in setFtpConfig and getFtpConfig just before an exception is rethrown, and not cleared
	 * when a later call succeeds.
	 */
	protected String ErrorMessage = null;
	
	/**
	 * FTP 사용 설정 수행을 위한 기본 DAO 생성자
	 * @param HttpServletRequest FTP 설정 값이 요청되는 서블릿 요청객체
	 * @exception Exception
	 */	
	public FtpConfigDAO(HttpServletRequest req, HttpServletResponse res) throws Exception {
	
		cloger.debug("FtpConfigDAO.FtpConfigDAO start!");
		
		try {	
			m_ContentsPath = XMatrix.PATH_CONTEXTPATH;
			
			// Each parameter passes through RequestWrapper.filter and then
			// Util.getParameterFilter, with an empty string as the second argument, before it is
			// stored.
			m_Addr1   = Util.getParameterFilter( RequestWrapper.filter( req.getParameter("addr1"  )), "" );
			m_Addr2   = Util.getParameterFilter( RequestWrapper.filter( req.getParameter("addr2"  )), "" );
			m_Userid1 = Util.getParameterFilter( RequestWrapper.filter( req.getParameter("userid1")), "" );
			m_Userid2 = Util.getParameterFilter( RequestWrapper.filter( req.getParameter("userid2")), "" );
			m_Port1   = Util.getParameterFilter( RequestWrapper.filter( req.getParameter("port1"  )), "" );
			m_Port2   = Util.getParameterFilter( RequestWrapper.filter( req.getParameter("port2"  )), "" );
			m_Pwd1    = Util.getParameterFilter( RequestWrapper.filter( req.getParameter("pwd1"   )), "" );
			m_Pwd2    = Util.getParameterFilter( RequestWrapper.filter( req.getParameter("pwd2"   )), "" );
			m_Path1   = Util.getParameterFilter( RequestWrapper.filter( req.getParameter("path1"  )), "" );
			m_Path2   = Util.getParameterFilter( RequestWrapper.filter( req.getParameter("path2"  )), "" );
			m_Attr1   = Util.getParameterFilter( RequestWrapper.filter( req.getParameter("attr1"  )), "" );
			m_Attr2   = Util.getParameterFilter( RequestWrapper.filter( req.getParameter("attr2"  )), "" );

			// Passwords are encrypted here, before any storage, so setFtpConfig writes the
			// encrypted form and the fields no longer hold the submitted text.
			m_Pwd1 = m_Crypt.getEncrypt( m_Pwd1);
			m_Pwd2 = m_Crypt.getEncrypt( m_Pwd2);
			
			if( XMatrix.DEBUG > 2 ) {
			    cloger.debug( "FTP #1  Info ");			
			    cloger.debug( "FTP IP Address = " 	  + m_Addr1 );
			    cloger.debug( "User ID = " 	          + m_Userid1 );	
			    cloger.debug( "FTP Port = " 	      + m_Port1 );
			    // Even at debug levels above 2 the password is printed as a fixed mask.
			    cloger.debug( "FTP Password = " 	  + "****" );	
			    cloger.debug( "Report Path = " 	      + m_Path1 );
			    cloger.debug( "Attribute = " 	      + m_Attr1 );			
			    cloger.debug( "FTP #2  Info ");	
			    cloger.debug( "FTP IP Address = " 	  + m_Addr2 );
			    cloger.debug( "User ID = " 	          + m_Userid2 );	
			    cloger.debug( "FTP Port = " 	      + m_Port2 );
			    cloger.debug( "FTP Password = " 	  + "****" );	
			    cloger.debug( "Report Path = " 	      + m_Path2 );
			    cloger.debug( "Attribute = " 	      + m_Attr2 );
			}
		} catch(Exception error) {	
			cloger.error(error);
			throw error;
		}
	}
 
	/**
	 * FTP 설정 정보를 저장한다.
	 * @param conn    DB Connection 객체
	 */	
	public void setFtpConfig( Connection conn) throws SQLException, Exception {
	
		cloger.debug("FtpConfigDAO.setFtpConfig start!");
		
		PreparedStatement pstm = null;
		
		String query = null;
		try {
			// Turning auto-commit off makes the delete and the inserts commit or roll back
			// together; without this, a failed insert could leave the table already emptied.
			conn.setAutoCommit(false);
			// Every existing row is removed first, so afterwards the table holds only the targets
			// from this request.
			query = "DELETE FROM  MTX_FTP  ";
	
			pstm = conn.prepareStatement(query);
			cloger.core("SQL = " + query);
			pstm.executeUpdate();
			pstm.close();
			// A null pstm marks that no insert statement exists yet, and the checks below rely on
			// that.
			pstm = null;
			
			query = " INSERT INTO MTX_FTP (FTP_IPADDR, FTP_USERID, FTP_PORT, FTP_USERPWD, FTP_PATH, ATTRIBUTE1) VALUES (?,?,?,?,?,?)";
			if( m_Addr1 != null && !"".equals( m_Addr1 ) ) {
				pstm = conn.prepareStatement(query);		
				pstm.setString( 1, m_Addr1 );
				pstm.setString( 2, m_Userid1 );
				pstm.setString( 3, m_Port1 );
				pstm.setString( 4, m_Pwd1 );
				pstm.setString( 5, m_Path1 );
				pstm.setString( 6, m_Attr1 );
				pstm.addBatch();
			}
			
			if( m_Addr2 != null && !"".equals( m_Addr2 ) ) {
				// When only the second address is set, the statement is prepared here; when both
				// are set, the first statement gets a second batch entry.
				if( pstm == null ) pstm = conn.prepareStatement(query);
				pstm.setString( 1, m_Addr2 );
				pstm.setString( 2, m_Userid2);
				pstm.setString( 3, m_Port2);
				pstm.setString( 4, m_Pwd2);
				pstm.setString( 5, m_Path2);
				pstm.setString( 6, m_Attr2);
				pstm.addBatch();
			}
			
			cloger.core( "SQL = " + query);	
			cloger.core( "PARAM1 =  Addr:" + m_Addr1 + ", Userid:" + m_Userid1+ ", Port:" + m_Port1 + ", Pwd:" + "****" + ",Path:" + m_Path1  + ", :Attr1"+ m_Attr1 );
			cloger.core( "PARAM2 =  Addr:" + m_Addr2 + ", Userid:" + m_Userid2+ ", Port:" + m_Port2 + ", Pwd:" + "****" + ",Path:" + m_Path2  + ", :Attr1"+ m_Attr2 );

			// no insert statement when neither FTP address is set
			if( pstm != null ) {
				pstm.executeBatch();
				pstm.close();
			}
			// Example: with both addresses empty, pstm stays null, so only the delete is committed
			// and MTX_FTP ends up with no rows.
			conn.commit();
		} catch(Exception error) {
			// Auto-commit being off means the transaction begun above is still open, so the delete
			// and any inserts are undone.
			try { if(conn != null && !conn.getAutoCommit()) conn.rollback();} catch(Exception ex1) {}	
			cloger.error(error);
			ErrorMessage = error.getMessage();
			throw error;
		} finally {
			try { if(pstm != null) {pstm.close(); pstm = null;}}catch(Exception ex3){}			
			// Auto-commit is switched back on so the caller gets the connection back in its
			// default mode.
			try { if(conn != null && !conn.getAutoCommit()) conn.setAutoCommit(true);}catch(Exception ex1) {}
		}
	}	

	/**
	 * FTP 설정 정보를 조회한다.
	 * @param conn    DB Connection 객체
	 */	
	public void getFtpConfig( Connection conn) throws SQLException, Exception {
	
		cloger.debug("FtpConfigDAO.getFtpConfig start!");
		
		PreparedStatement pstmt = null;
		ResultSet result = null;
		
		String queryString = "SELECT FTP_IPADDR, FTP_USERID, FTP_PORT, FTP_USERPWD, FTP_PATH, ATTRIBUTE1 FROM MTX_FTP ";		
		// When XMatrix.DBMS_NOLOCK is set, the query gets the WITH (NOLOCK) table hint, which
		// reads without taking shared locks.
		if( XMatrix.DBMS_NOLOCK ) {
			queryString += " WITH (NOLOCK) ";	
		}
		
		try {
	        cloger.debug("execute : " + "Starting ... ");

	        pstmt  = conn.prepareStatement(queryString);
			result = pstmt.executeQuery();

			// first row: FTP #1
			if( result.next() ) {
				// At most two rows are read, in whatever order the database returns them, because
				// the query has no ORDER BY. The stored password is kept as read and is not
				// decrypted here. If a row is missing, its fields keep their earlier values.
				m_Addr1   = Util.ifnull(result.getString("FTP_IPADDR"  ), "" );
				m_Userid1 = Util.ifnull(result.getString("FTP_USERID"  ), "" );
				m_Port1   = Util.ifnull(result.getString("FTP_PORT"    ), "" );
				m_Pwd1    = Util.ifnull(result.getString("FTP_USERPWD" ), "" );
				m_Path1   = Util.ifnull(result.getString("FTP_PATH"    ), "" );
				m_Attr1   = Util.ifnull(result.getString("ATTRIBUTE1"  ), "" );
			}

			// second row: FTP #2
			if( result.next() ) {
				m_Addr2   = Util.ifnull(result.getString("FTP_IPADDR"  ), "" );
				m_Userid2 = Util.ifnull(result.getString("FTP_USERID"  ), "" );
				m_Port2   = Util.ifnull(result.getString("FTP_PORT"    ), "" );
				m_Pwd2    = Util.ifnull(result.getString("FTP_USERPWD" ), "" );
				m_Path2   = Util.ifnull(result.getString("FTP_PATH"    ), "" );
				m_Attr2   = Util.ifnull(result.getString("ATTRIBUTE1"  ), "" );
			}			
			
			// Closed here on success; if an exception interrupts the reads, the finally block
			// closes them instead and ignores close errors.
			result.close();
			pstmt.close();
		} catch(SQLException sqle) {	
			cloger.error(sqle);
			ErrorMessage = sqle.getMessage();
			throw sqle;
		} catch(Exception error) {
			cloger.error(error);
			ErrorMessage = error.getMessage();
			throw error;
		} finally {
			try { if(result != null) {result.close(); result = null;}}catch(Exception ex2){}
			try { if(pstmt != null) {pstmt.close();  pstmt = null;}}catch(Exception ex3){}			
		}
	}
}
