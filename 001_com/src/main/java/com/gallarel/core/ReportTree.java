/*
 * Gives callers report-tree, folder, category and path lookups without handling a database
 * connection themselves. Each public method may first turn an encrypted user ID into a plain one
 * through m_Crypt.getDecrypt. It then opens a connection with m_JCO.getConnectionDefault(), passes
 * it to the inherited ReportTreeDAO overload that takes a Connection, and closes the connection in
 * finally. Exceptions do not reach the caller: the message goes into the inherited ErrorMessage
 * field, the exception is logged, and the method returns null, or 0 for counts. The report-listing
 * entry points differ only in the parenthesized module-code list they pass down.
 */
package com.gallarel.core;

import com.gallarel.core.dao.ReportTreeDAO;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

public class ReportTree extends ReportTreeDAO {

	
	/**
	 * Returns the message of the most recent failed call on this instance. Nothing in these
	 * methods resets it when a call succeeds, so it can hold an older failure's text.
	 */
	public String getErrorMessage() {
		return ErrorMessage;
	}

	/**
	 * Decryption runs outside any try block, so an exception from getDecrypt reaches the caller.
	 * The count query itself still reports failure as 0.
	 */
	public int getReportCountFromEncryptUserID(String p_UserID) {
		String userid = null;
		
		userid = m_Crypt.getDecrypt(p_UserID);
		return getReportCount(userid);
	}

	
	/**
	 * 최상위 디렉토리(가,나,다,라...) 밑에 레포트의 리스트를 가져온다.
	 * @param isencrypt
	 * @param p_UserID
	 * @param p_FolderCode
	 * @return
	 */
	public Vector<Hashtable<String, String>> getReportInTopFolder(boolean isencrypt, String p_UserID, String p_FolderCode) {
		// The module list is an SQL-style parenthesized literal passed through unchanged. It is
		// the same list that getMatrixReportInFolder uses.
		return getReportInFolder("('D0','V0','C0','T0')", isencrypt, p_UserID, p_FolderCode);
	}
	public Vector<Hashtable<String, String>> getReportAllInFolder(boolean isencrypt, String p_UserID, String p_FolderCode) {
		// Widens the top-folder list by adding 'M0' and 'MV'.
		return getReportInFolder("('D0','V0','C0','T0','M0','MV')", isencrypt, p_UserID, p_FolderCode);
	}
	public Vector<Hashtable<String, String>> getMatrixReportInFolder(boolean isencrypt, String p_UserID, String p_FolderCode) {
		return getReportInFolder("('D0','V0','C0','T0')", isencrypt, p_UserID, p_FolderCode);
	}
	public Vector<Hashtable<String, String>> getMetaReportInFolder(boolean isencrypt, String p_UserID, String p_FolderCode) {
		// Uses a separate three-code list, and 'C0' is the only code it shares with the top-folder
		// list.
		return getReportInFolder("('M0','MV','C0')", isencrypt, p_UserID, p_FolderCode);
	}
	/**
	 * Shared worker for the four report-in-folder entry points. isencrypt decides whether p_UserID
	 * is decrypted or used as given, and this happens before a connection is opened. For example,
	 * getReportAllInFolder(false, "u1", "F1") reaches this point with the six-code list and userid
	 * "u1".
	 */
	private Vector<Hashtable<String, String>> getReportInFolder(String p_Module,boolean isencrypt, String p_UserID, String p_FolderCode) {
		Connection mConn = null;
		String userid = null;
		
		try {
			if(isencrypt)
				userid = m_Crypt.getDecrypt(p_UserID);
			else userid = p_UserID;
			mConn = m_JCO.getConnectionDefault();
			// The connection is closed in finally once this call returns, so the DAO overload must
			// build the whole Vector before returning.
			return getReportInFolder(p_Module, mConn, userid, p_FolderCode);
		}catch(Exception E) {
			// Any failure, whether in decryption, connecting or the query, ends up here. Callers
			// see null and must read getErrorMessage() for the reason.
			ErrorMessage = E.getMessage();
			cloger.error(E);
			return null;
		}finally {
			// Errors from close() are swallowed so they cannot replace the value already being
			// returned.
			try {
				if(mConn != null) mConn.close();
				mConn = null;
			}catch(Exception E) {
			}
		}
	}
	
	/**
	 * Only decryption is guarded here. getReportTree(String) opens and closes its own connection
	 * and handles its own errors.
	 */
	public Vector<Hashtable<String, String>> getReportTreeFromEncryptUserID(String p_UserID) {
		String userid = null;
		
		try {
			userid = m_Crypt.getDecrypt(p_UserID);
			return getReportTree(userid);
		}catch(Exception E) {
			ErrorMessage = E.getMessage();
			cloger.error(E);
			return null;
		}
	}

	/**
	 * Same decrypt, connect, delegate and close sequence, with no folder code.
	 */
	public Vector<Hashtable<String, String>> getTopFolder(boolean isencrypt, String p_UserID) {
		Connection mConn = null;
		String userid = null;
		
		try {
			if(isencrypt)
				userid = m_Crypt.getDecrypt(p_UserID);
			else userid = p_UserID;
			mConn = m_JCO.getConnectionDefault();
			return getTopFolder(mConn, userid);
		}catch(Exception E) {
			ErrorMessage = E.getMessage();
			cloger.error(E);
			return null;
		}finally {
			try {
				if(mConn != null) mConn.close();
				mConn = null;
			}catch(Exception E) {
			}
		}
	}
	/**
	 * Pure alias. The result is identical to getFolderInFolder for the same arguments.
	 */
	public Vector<Hashtable<String, String>> getFolderInTopFolder(boolean isencrypt, String p_UserID, String p_FolderCode) {
		return getFolderInFolder(isencrypt, p_UserID, p_FolderCode);
	}
	public Vector<Hashtable<String, String>> getFolderInFolder(boolean isencrypt, String p_UserID, String p_FolderCode) {
		Connection mConn = null;
		String userid = null;
		
		try {
			if(isencrypt)
				userid = m_Crypt.getDecrypt(p_UserID);
			else userid = p_UserID;
			mConn = m_JCO.getConnectionDefault();
			return getFolderInFolder(mConn, userid, p_FolderCode);
		}catch(Exception E) {
			ErrorMessage = E.getMessage();
			cloger.error(E);
			return null;
		}finally {
			try {
				if(mConn != null) mConn.close();
				mConn = null;
			}catch(Exception E) {
			}
		}
	}
	/**
	 * Folder Search in Folder
	 * @param isencrypt
	 * @param p_UserID
	 * @param p_FolderCode
	 * @return
	 */
	public Vector<Hashtable<String, String>> getFolderJustInFolder(boolean isencrypt, String p_UserID, String p_FolderCode) {
		Connection mConn = null;
		String userid = null;
		
		try {
			if(isencrypt)
				userid = m_Crypt.getDecrypt(p_UserID);
			else userid = p_UserID;
			mConn = m_JCO.getConnectionDefault();
			return getFolderJustInFolder(mConn, userid, p_FolderCode);
		}catch(Exception E) {
			ErrorMessage = E.getMessage();
			cloger.error(E);
			return null;
		}finally {
			try {
				if(mConn != null) mConn.close();
				mConn = null;
			}catch(Exception E) {
			}
		}
	}
	/**
	 * Decrypts, then calls getFolderTree(String), which manages its own connection.
	 */
	public Vector<Hashtable<String, String>> getFolderTreeFromEncryptUserID(String p_UserID) {
		String userid = null;
		
		try {
			userid = m_Crypt.getDecrypt(p_UserID);
			return getFolderTree(userid);
		}catch(Exception E) {
			ErrorMessage = E.getMessage();
			cloger.error(E);
			return null;
		}
	}
	
	
	/**
	 * Expects an already plain user ID, so no decryption is attempted.
	 */
	public Vector<Hashtable<String, String>> getReportTree(String p_UserID) {
		Connection mConn = null;
		
		try {
			mConn = m_JCO.getConnectionDefault();
			return getReportTree(mConn, p_UserID);
		}catch(Exception E) {
			ErrorMessage = E.getMessage();
			cloger.error(E);
			return null;
		}finally {
			try {
				if(mConn != null) mConn.close();
				mConn = null;
			}catch(Exception E) {
			}
		}
	}
	/**
	 * A failure returns 0, which looks the same as a user with no reports; check getErrorMessage()
	 * to tell them apart.
	 */
	public int getReportCount(String p_UserID) {
		Connection mConn = null;
		
		try {
			mConn = m_JCO.getConnectionDefault();
			return getReportCount(mConn, p_UserID);
		}catch(Exception E) {
			ErrorMessage = E.getMessage();
			cloger.error(E);
			return 0;
		}finally {
			try {
				if(mConn != null) mConn.close();
				mConn = null;
			}catch(Exception E) {
			}
		}
	}
	public Vector<Hashtable<String, String>> getFolderTree(String p_UserID) {
		Connection mConn = null;
		
		try {
			mConn = m_JCO.getConnectionDefault();
			return getFolderTree(mConn, p_UserID);
		}catch(Exception E) {
			ErrorMessage = E.getMessage();
			cloger.error(E);
			return null;
		}finally {
			try {
				// Both branches of this check end in close(). Any exception from isClosed() or
				// close() is dropped by the inner catch.
				if(mConn.isClosed() != true) mConn.close();
				else if(mConn != null) mConn.close();
				mConn = null;
			}catch(Exception E) {
			}
		}
	}
	/**
	 * Returns rows as String arrays instead of Hashtables and takes no user ID.
	 */
	public Vector<String[]> getAuthorityJustInFolder(String p_FolderCode) {
		Connection mConn = null;
		
		try {
			mConn = m_JCO.getConnectionDefault();
			return getAuthorityJustInFolder(mConn, p_FolderCode);
		}catch(Exception E) {
			ErrorMessage = E.getMessage();
			cloger.error(E);
			return null;
		}finally {
			try {
				if(mConn != null) mConn.close();
				mConn = null;
			}catch(Exception E) {
			}
		}
	}

	public Vector<Hashtable<String, String>> getReportJustInFolder(boolean isencrypt, String p_UserID, String p_FolderCode) {
		// These just-in-folder entry points reuse the same module lists as their in-folder
		// counterparts.
		return getReportJustInFolder("('D0','V0','C0','T0')", isencrypt, p_UserID, p_FolderCode);
	}
	public Vector<Hashtable<String, String>> getReportAllJustInFolder(boolean isencrypt, String p_UserID, String p_FolderCode) {
		return getReportJustInFolder("('D0','V0','C0','T0','M0','MV')", isencrypt, p_UserID, p_FolderCode);
	}
	public Vector<Hashtable<String, String>> getMatrixReportJustInFolder(boolean isencrypt, String p_UserID, String p_FolderCode) {
		return getReportJustInFolder("('D0','V0','C0','T0')", isencrypt, p_UserID, p_FolderCode);
	}
	public Vector<Hashtable<String, String>> getMetaReportJustInFolder(boolean isencrypt, String p_UserID, String p_FolderCode) {
		return getReportJustInFolder("('M0','MV','C0')", isencrypt, p_UserID, p_FolderCode);
	}
	/**
	 * Same decrypt-then-connect flow as the private getReportInFolder, but it calls the DAO's
	 * just-in-folder query.
	 */
	private Vector<Hashtable<String, String>> getReportJustInFolder(String p_Module, boolean isencrypt, String p_UserID, String p_FolderCode) {
		Connection mConn = null;
		String userid = null;
		
		try {
			if(isencrypt)
				userid = m_Crypt.getDecrypt(p_UserID);
			else userid = p_UserID;
			mConn = m_JCO.getConnectionDefault();
			return getReportJustInFolder(p_Module, mConn, userid, p_FolderCode);
		}catch(Exception E) {
			ErrorMessage = E.getMessage();
			cloger.error(E);
			return null;
		}finally {
			try {
				if(mConn != null) mConn.close();
				mConn = null;
			}catch(Exception E) {
			}
		}
	}
	/**
	 * Decrypts, then calls getCategoryTree(String), whose own try/finally covers the connection.
	 */
	public Vector<Hashtable<String, String>> getCategoryTreeFromEncryptUserID(String p_UserID) {
		String userid = null;
		
		try {
			userid = m_Crypt.getDecrypt(p_UserID);
			return getCategoryTree(userid);
		}catch(Exception E) {
			ErrorMessage = E.getMessage();
			cloger.error(E);
			return null;
		}
	}
	public Vector<Hashtable<String, String>> getCategoryTree(String p_UserID) {
		Connection mConn = null;
		
		try {
			mConn = m_JCO.getConnectionDefault();
			return getCategoryTree(mConn, p_UserID);
		}catch(Exception E) {
			ErrorMessage = E.getMessage();
			cloger.error(E);
			return null;
		}finally {
			try {
				// Both branches of this check end in close(), and the inner catch drops any
				// exception from it.
				if(mConn.isClosed() != true) mConn.close();
				else if(mConn != null) mConn.close();
				mConn = null;
			}catch(Exception E) {
			}
		}
	}
	/**
	 * Decrypts, then calls getCategoryReportTree(String), which opens and closes its own
	 * connection.
	 */
	public Vector<Hashtable<String, String>> getCategoryReportTreeFromEncryptUserID(String p_UserID) {
		String userid = null;
		
		try {
			userid = m_Crypt.getDecrypt(p_UserID);
			return getCategoryReportTree(userid);
		}catch(Exception E) {
			ErrorMessage = E.getMessage();
			cloger.error(E);
			return null;
		}
	}
	public Vector<Hashtable<String, String>> getCategoryReportTree(String p_UserID) {
		Connection mConn = null;
		
		try {
			mConn = m_JCO.getConnectionDefault();
			return getCategoryReportTree(mConn, p_UserID);
		}catch(Exception E) {
			ErrorMessage = E.getMessage();
			cloger.error(E);
			return null;
		}finally {
			try {
				if(mConn != null) mConn.close();
				mConn = null;
			}catch(Exception E) {
			}
		}
	}
	/**
	 * Get Folder Path
	 * @param p_FolderCode
	 * @return
	 */
	public String getFolderPath(String p_FolderCode) {
		// Defaults the flag to "1" and passes it to the DAO unchanged.
		return getFolderPath(p_FolderCode, "1");
	}
	public String getFolderPath(String p_FolderCode, String p_Flag) {
		Connection mConn = null;
		
		try {
			mConn = m_JCO.getConnectionDefault();
			// The path comes back as a single String, and null means failure.
			return getFolderPath(mConn, p_FolderCode, p_Flag);
		}catch(Exception E) {
			ErrorMessage = E.getMessage();
			cloger.error(E);
			return null;
		}finally {
			try {
				if(mConn != null) mConn.close();
				mConn = null;
			}catch(Exception E) {
			}
		}
	}
	/**
	 * Get Report Path
	 * @param p_ReportCode
	 * @return
	 */
	public String getReportPath(String p_ReportCode) {
		// Defaults the flag to "1" in the same way as getFolderPath.
		return getReportPath(p_ReportCode, "1");
	}
	public String getReportPath(String p_ReportCode, String p_Flag) {
		Connection mConn = null;
		
		try {
			mConn = m_JCO.getConnectionDefault();
			return getReportPath(mConn, p_ReportCode, p_Flag);
		}catch(Exception E) {
			ErrorMessage = E.getMessage();
			cloger.error(E);
			return null;
		}finally {
			try {
				if(mConn != null) mConn.close();
				mConn = null;
			}catch(Exception E) {
			}
		}
	}
	/**
	 * Get SubFolder List
	 * @param p_FolderCode
	 * @return
	 */
	public String getSubFolderList(String p_FolderCode) {
		// Returns the sub-folder list as one String built by the DAO, or null on failure.
		Connection mConn = null;
		
		try {
			mConn = m_JCO.getConnectionDefault();
			return getSubFolderList(mConn, p_FolderCode);
		}catch(Exception E) {
			ErrorMessage = E.getMessage();
			cloger.error(E);
			return null;
		}finally {
			try {
				if(mConn != null) mConn.close();
				mConn = null;
			}catch(Exception E) {
			}
		}
	}
}
