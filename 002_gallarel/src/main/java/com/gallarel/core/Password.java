/*
 * Checks and changes a user's password against the default database, using data-access methods
 * inherited from PasswordDAO. setUserParam must run first: it fills both the plain and the
 * encrypted forms of the user id and passwords through m_Crypt, and execute and getUserRole() read
 * those fields. execute opens a connection, runs checkPassword, updateUserSEQ and executeUpdate in
 * one transaction, and reports a short status string. Finish writes an error marker to the servlet
 * stream or the JSP writer and closes the stream that setUserParam opened.
 */
package com.gallarel.core;

import com.gallarel.common.XMatrix;
import com.gallarel.core.dao.PasswordDAO;
import com.gallarel.util.Util;

import java.sql.Connection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

/**
 * <p>Password Class</p>
 * <p>Password check and change logic</p>
 */
public class Password extends PasswordDAO {

	public Password() {
		super();
	}

	public Password(HttpServletRequest req, HttpServletResponse res) throws Exception {
		super(req, res);
	}

	public Password(JspWriter out, HttpServletRequest req, HttpServletResponse res) throws Exception {
		super(out, req, res);
	}
	public String getErrorMessage() {
		return ErrorMessage;
	}
	public String getPassword() {
		return m_unCurrentPWD;
	}
	public String getUID() {
		return m_unUID;
	}
	public String getEncryptUID() {
		return m_UID;
	}
	/**
	 * With isCrypt set, the arguments are taken as encrypted and decrypted; otherwise they are
	 * taken as plain and encrypted. The user id is always converted, but a password is converted
	 * only when it is non-empty, so its other form stays as it was. On failure, ErrorMessage gets
	 * the raw message when DEBUG is above 2, or else message ERR02027, and the exception is
	 * rethrown.
	 */
	public void setUserParam(String uid, String pwd, String newpwd, boolean isCrypt) throws Exception {
		try {
			// When m_Output is 2, the response byte stream is opened here and kept in m_OUT until
			// Finish closes it.
			if(m_Output == 2)
				m_OUT = m_RES.getOutputStream();
			if(isCrypt) {// encrypted input
				m_UID             = Util.getParameterFilter(uid, "");
				m_CurrentPWD      = Util.getParameterFilter(pwd, "");
				m_NewPWD          = Util.getParameterFilter(newpwd, "");
				m_unUID           = m_Crypt.getDecrypt(m_UID);
				if(m_CurrentPWD != null && m_CurrentPWD.length() > 0)
					m_unCurrentPWD    = m_Crypt.getDecrypt(m_CurrentPWD);
				if(m_NewPWD != null && m_NewPWD.length() > 0)
					m_unNewPWD        = m_Crypt.getDecrypt(m_NewPWD);
			} else { // plain input
				m_unUID           = Util.getParameterFilter(uid, "");
				m_unCurrentPWD    = Util.getParameterFilter(pwd, "");
				m_unNewPWD        = Util.getParameterFilter(newpwd, "");
				m_UID             = m_Crypt.getEncrypt(m_unUID);
				if(m_unCurrentPWD != null && m_unCurrentPWD.length() > 0)
					m_CurrentPWD      = m_Crypt.getEncrypt(m_unCurrentPWD);
				if(m_unNewPWD != null && m_unNewPWD.length() > 0)
					m_NewPWD          = m_Crypt.getEncrypt(m_unNewPWD);
			}
		} catch(Exception error) {
			if(XMatrix.DEBUG > 2) ErrorMessage = error.getMessage();
			else                  ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("Password setUserParam   Error ");
	        cloger.error(error);
			throw error;
		}
	}

	/**
	 * Returns "P" when no connection is available or any step throws; otherwise it returns the
	 * status from checkPassword, or from executeUpdate if an update ran.
	 */
	public String execute(boolean ischeck) {
		Connection connect = null;
		String result = null;
		try {
			int  failover = XMatrix.DBMS_FAILOVER;
			cloger.debug("FailOver : " + failover);
			// A DBMS_FAILOVER setting of 1 selects the failover connection; any other value uses
			// the plain default connection.
			if(failover == 1) {
				connect = m_Generator.getConnectionDefaultFailover();
			} else {
				connect = m_Generator.getConnectionDefault();
			}
			if(connect == null) {
				ErrorMessage = m_Generator.getErrorMessage();
				return "P";
			} else {
				// Auto-commit is switched off so that the check, the sequence update and the
				// password update commit or roll back together.
				if(connect.getAutoCommit()) connect.setAutoCommit(false);
			}
			if(!ischeck) {
				result = checkPassword(connect, false);
				cloger.debug("execute: Result = "+result);
				// The sequence update is skipped only for status "L"; the password is written only
				// when the check returns "O", and executeUpdate's status then replaces the check's
				// status.
				if(!result.equals("L")) {
					updateUserSEQ(connect, result, false);
				}
				cloger.debug("execute: Result = "+result);
				if(result.equals("O")) {
					cloger.debug("execute: executeUpdate = "+result);
					result = executeUpdate(connect);
				} else {
					cloger.debug("execute: result = "+result);
				}
			} else {
				// In check-only mode, the password is never changed; the sequence update still
				// runs unless the status is "L".
				result = checkPassword(connect, true);
				cloger.debug("Check Result : "+result);
				if(!result.equals("L")) updateUserSEQ(connect, result, true);
			}
			if(connect != null) {
				if(!connect.getAutoCommit()) connect.commit();
				try {connect.close();} catch(Exception ignored) {}
			}
			return result;
		} catch(Exception error) {
			if(connect != null) {
	            try {
	                if(!connect.getAutoCommit()) connect.rollback();
	            }  catch(Exception ignored) {}
	        }
			// A message already set by an earlier step is kept, so the generic message does not
			// hide it.
			if(Util.isEmpty(ErrorMessage)) {
				if(XMatrix.DEBUG > 2) ErrorMessage = error.getMessage();
				else                  ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error("Password execute  Error ");
	        cloger.error(error);
			return "P";
		} finally {
			try {
	            if(connect != null) connect.close();
	            connect = null;
	        } catch(Exception ignored) {}
	    }
	}
	/**
	 * Opens its own default connection (never the failover one) and commits it. Returning false on
	 * a missing connection or error makes failure look the same as a false check.
	 */
	public boolean checkUserSEQ(String userid) {
		Connection connect = null;
		boolean rtn = false;
		try {
			connect = m_Generator.getConnectionDefault();
			if(connect == null) {
				ErrorMessage = m_Generator.getErrorMessage();
				return false;
			} else if(connect.getAutoCommit()) connect.setAutoCommit(false);
			rtn = checkUserSEQ(connect, userid);
			if(connect != null) {
				if(!connect.getAutoCommit()) connect.commit();
				try {connect.close();} catch(Exception ignored) {}
			}
			return rtn;
		} catch(Exception error) {
			if(connect != null) {
	            try {
	                if(!connect.getAutoCommit()) connect.rollback();
	            }  catch(Exception ignored) {}
	        }
			if(Util.isEmpty(ErrorMessage)) {
				if(XMatrix.DEBUG > 2) ErrorMessage = error.getMessage();
				else                  ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error("Password checkUserSEQ  Error ");
	        cloger.error(error);
			return false;
		} finally {
			try {
	            if(connect != null) connect.close();
	            connect = null;
	        } catch(Exception ignored) {}
	    }
	}
	/**
	 * Uses the caller's connection and never commits, rolls back or closes it, so the transaction
	 * stays the caller's job.
	 */
	public boolean checkUserSEQ(String userid, Connection connection) {
		try {
			return checkUserSEQ(connection, userid);
		} catch(Exception error) {
			if(Util.isEmpty(ErrorMessage)) {
				if(XMatrix.DEBUG > 2) ErrorMessage = error.getMessage();
				else                  ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error("Password checkUserSEQ  Error ");
	        cloger.error(error);
			return false;
		}
	}
	/**
	 * Reads the plain user id that setUserParam stored, so that method must be called first.
	 */
	public String getUserRole() {
		return getUserRole(m_unUID);
	}
	public String getUserRole(String uid, boolean crypt) {
		String unUid = uid;
		if(crypt)
            unUid = m_Crypt.getDecrypt(uid);
		return getUserRole(unUid);
	}
	/**
	 * Returns null when no connection is available or the lookup throws, with the reason left in
	 * ErrorMessage.
	 */
	public String getUserRole(String userid) {
		Connection connect = null;
		String rtn = null;
		try {
			connect = m_Generator.getConnectionDefault();
			if(connect == null) {
				ErrorMessage = m_Generator.getErrorMessage();
				return null;
			} else if(connect.getAutoCommit()) connect.setAutoCommit(false);
			rtn = getUserRole(connect, userid);
			if(connect != null) {
				if(!connect.getAutoCommit()) connect.commit();
				try {connect.close();} catch(Exception ignored) {}
			}
			return rtn;
		} catch(Exception error) {
			if(connect != null) {
	            try {
	                if(!connect.getAutoCommit()) connect.rollback();
	            }  catch(Exception ignored) {}
	        }
			if(Util.isEmpty(ErrorMessage)) {
				if(XMatrix.DEBUG > 2) ErrorMessage = error.getMessage();
				else                  ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error("Password Get User Role  Error ");
	        cloger.error(error);
			return null;
		} finally {
			try {
	            if(connect != null) connect.close();
	            connect = null;
	        } catch(Exception ignored) {}
	    }
	}
	public void Finish(boolean isok, String message) {
		try {

			if(!isok) {
				if(m_Output == 2)
					write("<@e@>" + message);
				else if(m_Output == 1)
					m_JSP.print("<@e@>" + message);
			}
			if(m_Output == 2) {
				if(m_OUT != null) m_OUT.close();
				m_OUT = null;
			}
		} catch(Exception error) {
			cloger.error("Password Finish  Error : "+error.getMessage());
		} finally {
		    try {
				if(m_OUT != null) m_OUT.close();
				m_OUT = null;
		    } catch(Exception ignored) {}
		}

	}
 }
