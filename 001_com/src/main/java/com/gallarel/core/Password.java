/*
 * Checks and changes a user's password, tracks the user sequence and looks up a user's role, on
 * top of the inherited PasswordDAO queries. setUserParam stores the user id and the current and
 * new passwords in two field sets, the form given and the form produced by m_Crypt, and the
 * getters return those fields. execute then opens a connection, runs checkPassword and
 * updateUserSEQ, and may run executeUpdate. Finish reports a failure marker and closes m_OUT,
 * which setUserParam opens in output mode 2. Every failure sets ErrorMessage and is logged.
 */
package com.gallarel.core;

import com.gallarel.common.XMatrix;
import com.gallarel.core.dao.PasswordDAO;
import com.gallarel.util.Util;

import java.sql.Connection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

public class Password extends PasswordDAO{

	/**
	*  Constructor
	*/
	public Password(){
		super();
	}
	
	public Password(HttpServletRequest req, HttpServletResponse res) throws Exception{
		super(req, res);
	}

	public Password(JspWriter out, HttpServletRequest req, HttpServletResponse res) throws Exception{
		super(out, req, res);
	}
	
	public String getErrorMessage(){
		return ErrorMessage;
	}
	
	/**
	 * *   Get User Password
	 * *
	 * *	 @return		(String)
	 */
	public String getPassword(){
		return m_unCurrentPWD;
	}
	
	/**
	 * *    Get User ID ( Not Encrypt)
	 * *   
	 * *	@return		(String)
	 */
	public String getUID(){
		return m_unUID;
	}
	
	/**
	 * *	 Get User ID ( Encrypt)
	 * *
	 * *	 @return		  (String)
	 */
	public String getEncryptUID(){
		return m_UID;
	}

	/**
	 * *    User Parameter Setting  
	 * *
	 * *	 @param  uid		    User ID
	 * *	 @param  pwd				 Current Password
	 * *	 @param  newpwd			 New Password
	 * *	 @param  isCrypt		 Crypt Yes:true, no: false
	 * *	 @exception  Exception
	 */
	public void setUserParam(String uid, String pwd, String newpwd, boolean isCrypt) throws Exception{
		try{
			// output mode 2: write to the response stream
			if(m_Output == 2)
				m_OUT = m_RES.getOutputStream();

			// With isCrypt true the arguments are the encrypted forms: they fill m_UID,
			// m_CurrentPWD and m_NewPWD, and getDecrypt fills the m_un fields. With isCrypt false
			// the roles swap and getEncrypt fills the encrypted fields.
			if(isCrypt){
				m_UID = Util.getParameterFilter(uid, "");
				m_CurrentPWD = Util.getParameterFilter(pwd, "");
				m_NewPWD = Util.getParameterFilter(newpwd, "");							
							
				// The id is always converted, but each password is converted only when non-empty,
				// so an empty password leaves its counterpart field with whatever it held before.
				m_unUID = m_Crypt.getDecrypt(m_UID);							

				if(m_CurrentPWD != null && m_CurrentPWD.length() > 0)
					m_unCurrentPWD = m_Crypt.getDecrypt(m_CurrentPWD);

				if(m_NewPWD != null && m_NewPWD.length() > 0)
					m_unNewPWD = m_Crypt.getDecrypt(m_NewPWD);
			}
			else{ 
				m_unUID = Util.getParameterFilter(uid, "");
				m_unCurrentPWD = Util.getParameterFilter(pwd, "");
				m_unNewPWD = Util.getParameterFilter(newpwd, "");

				m_UID = m_Crypt.getEncrypt(m_unUID);

				if(m_unCurrentPWD != null && m_unCurrentPWD.length() > 0)
					m_CurrentPWD = m_Crypt.getEncrypt(m_unCurrentPWD);

				if(m_unNewPWD != null && m_unNewPWD.length() > 0)
					m_NewPWD = m_Crypt.getEncrypt(m_unNewPWD);
			}	
		}
		catch(Exception error){
			// A DEBUG level above 2 exposes the raw exception text; otherwise message ERR02027
			// from m_Message is used. The error is rethrown after logging.
			if(XMatrix.DEBUG > 2)
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR02027");

			cloger.error("Password setUserParam   Error ");
			cloger.error(error);
			throw error;
		}
	}

	/**
	 * With ischeck true only the check and the sequence update run; with false, executeUpdate also
	 * runs when checkPassword returns "O", and its result replaces the check result.
	 */
	public String execute(boolean ischeck){
		Connection	connect	= null;
		String		result	= null;

		try{
			int flag = XMatrix.DBMS_FAILOVER;
			cloger.debug("FailOver : " + flag);


			// XMatrix.DBMS_FAILOVER equal to 1 selects the failover connection; any other value
			// uses the default one.
			if( flag == 1 ){
				connect = m_Generator.getConnectionDefaultFailover();
			}
			else
				connect = m_Generator.getConnectionDefault();

			// No connection gives "P" with the generator's message; "P" is also the result after
			// any caught exception.
			if(connect == null){
				ErrorMessage = m_Generator.getErrorMessage();
				return "P";
			}

			if(!ischeck){
				result = checkPassword(connect);
				cloger.debug("execute: Result = " + result );

				// The sequence update runs whatever the check returned, and before any password
				// update.
				updateUserSEQ(connect);
				cloger.debug("execute: Result = " + result );
				if(result.equals("O")){
					cloger.debug("execute: executeUpdate = " + result );
					result = executeUpdate(connect);
				
				}
				
				else{ 
					cloger.debug("execute: result = " + result );
					
				}
				
			}
			else{
				result = checkPassword(connect);
				updateUserSEQ(connect);
			}

			return result;
		}
		catch(Exception error){
			// Keeps any message already set by an earlier step and fills in a generic one only
			// when none exists.
			if(Util.isEmpty(ErrorMessage)){
				if(XMatrix.DEBUG > 2)
					ErrorMessage = error.getMessage();
				else 
					ErrorMessage = m_Message.getMessage("ERR02027");
			}

			cloger.error("Password execute  Error ");
			cloger.error(error);
		}
		finally{	
			try{
				if(connect != null)
					connect.close();
				connect = null;
			}
			catch(Exception e){}
		}
		// Reached only when the try block threw, since every other path returns inside it.
		return "P";
	}
	
	/**
	 * *   Check User Sequence
	 * *
	 * *	 @param  userid		User ID
	 * *	 @return		    boolean (Success: true, fail: false)
	 */
	public boolean checkUserSEQ(String userid){
		Connection connect = null;

		try{
			// Always uses the default connection, never the failover one that execute may choose.
			connect	 = m_Generator.getConnectionDefault();
			if(connect == null){
				ErrorMessage = m_Generator.getErrorMessage();
				return false;
			}

			return checkUserSEQ(connect, userid);
		}
		catch(Exception error){
			if(Util.isEmpty(ErrorMessage)){
				if(XMatrix.DEBUG > 2)
					ErrorMessage = error.getMessage();
				else 
					ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error("Password checkUserSEQ  Error ");
			cloger.error(error);
		}
		finally{
			try{
				if(connect != null)
					connect.close();
				connect = null;
			}
			catch(Exception e){}
		}
		return false;
	}

	/**
	 * *    Check User Sequence with a given connection
	 * *
	 * *	 @param  userid		User ID
	 * *	 @param  connection		DBMS
	 * *	 @return		      boolean  (Success: true, fail: false)
	 */
	public boolean checkUserSEQ(String userid, Connection connection){
		// The caller owns this connection; unlike the other overload, this one does not close it.
		try{
			return checkUserSEQ(connection, userid);
		}
		catch(Exception error){
			if(Util.isEmpty(ErrorMessage)){
				if(XMatrix.DEBUG > 2)
					ErrorMessage = error.getMessage();
				else 
					ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error("Password checkUserSEQ  Error ");
			cloger.error(error);
		}	
		return false;
	}

	/**
	 * *  Get User Role (unencrypt)
	 * *
	 * *	 @return		  User Role (String)
	 */
	public String getUserRole(){
		// Uses the plain id stored by setUserParam, so it relies on that call having run.
		return getUserRole(m_unUID);
	}

	/**
	 * *   Get User Role   
	 * *
	 * *	 @param  uid		    User ID
	 * *	 @param  isCrypt		Crypt Yes:true, no: false
	 * *	 @return		      User Role (String)
	 */
	public String getUserRole(String uid, boolean isCrypt){
		String unUid = uid;
		
		if(isCrypt)
			unUid = m_Crypt.getDecrypt(uid);
		
		return getUserRole(unUid);
	}

	/**
	 * *    Get User Role   
	 * *
	 * *	 @param	userid		User ID
	 * *	 @return		      User Role (String)
	 */
	public String getUserRole(String userid){
		Connection connect = null;
		
		try{
			connect	 = m_Generator.getConnectionDefault();
			if(connect == null){
				ErrorMessage = m_Generator.getErrorMessage();
				// A null return means either no connection or a caught exception; ErrorMessage
				// tells which.
				return null;
			}
			return getUserRole(connect, userid);
		}	
		catch(Exception error){
			if(Util.isEmpty(ErrorMessage)){
				if(XMatrix.DEBUG > 2)
					ErrorMessage = error.getMessage();
				else 
					ErrorMessage = m_Message.getMessage("ERR02027");
			}

			cloger.error("Password Get User Role  Error ");
			cloger.error(error);
		}
		finally{	
			try{
				if(connect != null)
					connect.close();
				connect = null;
			}
			catch(Exception e){}
		}

		return null;
	}

	/**
	 * *   Action Complete
	 * *
	 * *	 @param  isok			  Success: true, Unsuccess: False
	 * *	 @param  msg		      message String
	 */
	public void Finish(boolean isok, String msg){
		try{
			// On failure the message is prefixed with "<@e@>" and sent to the response stream in
			// mode 2 or the JSP writer in mode 1; other modes send nothing.
			if(!isok){
				if(m_Output == 2)
					write("<@e@>" + msg);
				else if(m_Output == 1)
					m_JSP.print("<@e@>" + msg);
			}

			// In mode 2 the stream is closed here. The finally block closes m_OUT again if the try
			// stopped before this point.
			if(m_Output == 2){
				if(m_OUT != null)
					m_OUT.close();
				m_OUT = null;
			}
		}
		catch(Exception error){
			cloger.error("Password Finish  Error : " + error.getMessage());
		}
		finally{
			try{
				if(m_OUT != null)
					m_OUT.close();
				m_OUT = null;
			}
			catch(Exception e){}
		}
	}
}
