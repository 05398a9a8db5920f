/*
 * Exposes two authorization lists to callers: each method opens a default connection from the
 * inherited generator, passes it to a DAO query, and closes it in finally whether the query
 * succeeds or fails. getSaferList delegates to getSaferAuthList, and getSaferUserList delegates to
 * getSaferUserAuthList.
 */
package com.gallarel.admin.safer;

import com.gallarel.admin.safer.dao.SaferListDAO;

import java.sql.Connection;
import java.util.Vector;

public class SaferList extends SaferListDAO {

	/**
	 * Package-private, so only classes in this package can create the list object.
	 */
	SaferList() {

	}

	public int getErrorCode() {

		// Holds -1 after a failed list call made through this class; nothing shown here resets it
		// to 0.
		return ErrorCode;
	}


	public String getErrorMessage() {

		return ErrorMessage;
	}


	public Vector<String>  getSaferList(String pOuput) throws Exception {
		Connection conn = null;
		try {
			conn = m_Generator.getConnectionDefault();
			return getSaferAuthList(pOuput, conn);
		} catch (Exception e) {
			// The rethrown Exception carries only this message text, so the original stack trace
			// does not reach the caller.
			ErrorMessage = "SaferList  getSaferList Error! \n "+e.getMessage();
			ErrorCode = -1;
			throw new Exception(ErrorMessage);			
		} finally {
			// Closing here ties the connection's lifetime to this call; the DAO methods only close
			// their own statements and result sets.
			try{ if ( conn != null ){ conn.close(); } conn = null; }catch ( Exception ze ) {} 	 
		}

	}
	
	public Vector<String> getSaferUserList(String pOuput) throws Exception {
		Connection conn = null;
		try {
			conn = m_Generator.getConnectionDefault();
			return getSaferUserAuthList(pOuput, conn);
		} catch (Exception e) {
			ErrorMessage = "SaferList  getSaferUserList Error! \n "+e.getMessage();
			ErrorCode = -1;
			throw new Exception(ErrorMessage);			
		} finally {
			try{ if ( conn != null ){ conn.close(); } conn = null; }catch ( Exception ze ) {} 	 
		}

	}


}
