/*
 * Manages a web user's login state. Encrypted credentials are decrypted, and the user's password,
 * name and organisation are loaded from MTX_USER joined with MTX_ORG. The passwords are compared,
 * and the resulting SessionObject is stored in the HTTP session under "matrixsessionidname". The
 * session login path returns a one-letter status code naming the check that stopped it. A static
 * table shared by all instances is searched for duplicate login IDs and loses a session's entry
 * when this object is unbound from that session.
 */
package com.gallarel.core;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.SessionObject;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 *  Session Execute
 */

public class SessionExecute implements HttpSessionBindingListener{
	
	/**
	 * Static and shared by every instance; valueUnbound removes entries by session id, and
	 * existLoginID compares the stored values against a user ID. Hashtable synchronises each call.
	 */
	private static  Hashtable<String, String> m_User    = new Hashtable<String, String> ();
	
	Generator  	m_Generator = new Generator ();
	CLoger     	cloger      = new CLoger();
	Crypt      	m_Crypt     = new Crypt();
	
	/**
	 * Stays null with the no-argument constructor, so every session method on such an instance
	 * fails inside its try block.
	 */
	HttpSession m_Session = null;
	
	SessionObject m_SObject = null;
	
	String m_UID = null;
	String m_PWD = null;
	
	public SessionExecute(HttpSession session) {		
		m_Session = session;
	}
	
	public SessionExecute(){
	}
	
	/**
	 * These getters read m_SObject, which is set only by executeSession, a login call or
	 * getUserInfo; before that they throw NullPointerException.
	 */
	public String getUID(){
		return m_SObject.getUID();
	}
	
	public String getPWD(){
		return m_SObject.getPWD();
	}
	
	public String getNAME(){
		return m_SObject.getNAME();
	}
	
	public String getOrgCode() {
		return m_SObject.getOrgCode();
	}
	
	public String getOrgName() {
		return m_SObject.getOrgName();
	}

	public String getAuthCode() {
		return m_SObject.getAuthCode();
	}
	
	public String getAuthName() {
		return m_SObject.getAuthName();
	}

	public String getEncrypt(String uid){
		return m_Crypt.getEncrypt(uid);
	}
	
	public String getDecrypt(String uid){
		return m_Crypt.getDecrypt(uid);
	}
	

	/**
	 * Loads the session's stored SessionObject and its UID into this instance. Returns false when
	 * the attribute is missing, because reading the UID of a null object throws and is caught.
	 */
	public boolean executeSession(){
		try{
			cloger.debug("executeSession: Name = " + "matrixsessionidname");
			
			m_SObject = (SessionObject)m_Session.getAttribute("matrixsessionidname");
			
			cloger.debug("executeSession: SessionObject = " + m_SObject);
			cloger.debug("executeSession: SessionObject(UID) = " + m_SObject.getUID());
			
			m_UID = m_SObject.getUID();
			
			return true;
		}catch (Exception error){
			cloger.error(error);
			return false;
		}
	}
	
	/**
	 * Reports whether the session already holds a SessionObject under "matrixsessionidname"; any
	 * exception, such as a null m_Session, counts as false.
	 */
	private boolean existSession(){
		SessionObject sobject = null;
		
		try{
			cloger.debug("existSession: Name = " + "matrixsessionidname");
			
			sobject = (SessionObject)m_Session.getAttribute("matrixsessionidname");
			
			cloger.debug("existSession: SessionObject = " + sobject );
   
			if(sobject == null) 
				return false;
			
			cloger.debug("existSession: SessionObject(UID) = " + sobject.getUID());
			
			return true;
		}catch (Exception error){
			cloger.error(error);
			return false;
		}
	}
	
	/**
	 * 중복 체크를 위한 메소드 입니다.
	 */
	public boolean existLoginID(){

		// Every entry is scanned without an early break, so the result is true if any value equals
		// m_UID. A null m_UID throws inside the try and ends in false.
		boolean isUsing = false;
		Enumeration<String> e = null;
		String key = "";   		         
		try{
		    cloger.debug("existLoginID UID = " + m_UID);
		   
			e = m_User.keys();
			
			while (e.hasMoreElements()) {
				key = e.nextElement();
		    	
		    	if (m_UID.equals (m_User.get(key))){
			    	isUsing = true;
		   	}
		   } 
		   
		   return isUsing;
	   }catch (Exception error){
		    cloger.error(error);
	   }
	   return false;
	}
	
    public void LogoutAll(){
		try{
			// Invalidating the whole session drops every attribute, unlike Logout, which removes
			// only the login object.
			m_Session.invalidate ();
		}catch (Exception error){
			cloger.error(error);
		}
    }
    
    public void Logout(){
		try{
			m_Session.removeAttribute ("matrixsessionidname");
		}catch (Exception error){
			cloger.error(error);
		}
    }
    
    /**
     * Checks the credentials without touching the session; a match returns "O".
     */
    public String Login(String uid, String pwd){
    	m_UID = m_Crypt.getDecrypt(uid);
    	m_PWD = m_Crypt.getDecrypt(pwd);
		
		return sessionLogin (false);
    }
    
    public String sessionLogin(String uid, String pwd){
    	m_UID = m_Crypt.getDecrypt(uid);
    	m_PWD = m_Crypt.getDecrypt(pwd);
		
		return sessionLogin (true);
    }

    /**
     * Returns "E" on an exception and "U" when getUserInfo yields null. It returns "P" on a
     * password mismatch and "S" when storing the session object fails. It returns "M" when a login
     * already exists and WEB_ONLYLOGIN is set; otherwise it returns "O". The credential checks run
     * before any session check, so a wrong password fails even when a session exists.
     */
    private String sessionLogin(boolean isusesession){
    	
		try{	
			if (XMatrix.DEBUG > 2){
				cloger.debug("sessionLogin: Session = " + m_Session);
				cloger.debug("sessionLogin: WEB_ONLYLOGIN = " + XMatrix.WEB_ONLYLOGIN);
				cloger.debug("sessionLogin: UID = " + m_UID);
			}
			
			m_SObject = getUserInfo ();
	
			cloger.debug("sessionLogin: m_SObject = " + m_SObject);
	
			if (m_SObject == null)
				return "U";
	
			if (!m_PWD.equals(m_SObject.getPWD()))
				return "P";
	
			if (!isusesession){
				return "O";
			}
			
			// There is already signed session.
			if (existSession ()) {
				// When a session object already exists, neither branch calls setSession, so the
				// earlier object stays in the session.
				if (XMatrix.WEB_ONLYLOGIN) {
					return "M";
				} else {
					return "O";
				}
			}
			
			// generation session for able to access servlet.
			if (!setSession ())
				return "S";
			else
				return "O";
		}catch (Exception error){
			cloger.error (error);
			return "E";
		}
    }
    
	private boolean setSession(){
		try{
			if (XMatrix.DEBUG > 2){
				cloger.debug ("setSession UID = " + m_UID + ", Session Name = " + "matrixsessionidname");
				cloger.debug ("setSession SessionObject = " + m_SObject);
				cloger.debug ("setSession SessionObject(UID) = " + m_SObject.getUID ());
			}
			
			// With DEBUG above 2, a null m_SObject is dereferenced in the logging block, and the
			// caught exception gives the same false result.
			if (m_SObject == null)
				throw new Exception("Session is not creation!");
			
			m_Session.setAttribute ("matrixsessionidname", m_SObject);
		   
		   cloger.debug("setSession Success");

		   return true;
	   }catch (Exception error){
	   		cloger.error(error);
	   		return false;
	   }

	}
	
    public SessionObject getUserInfo(String uid){
    	m_UID = m_Crypt.getDecrypt(uid);
    	return getUserInfo();
    }
    
	/**
	 * getUserInfo returns a new SessionObject even when no row matches, leaving its fields unset;
	 * it returns null only when the query or decryption throws. With several matching rows, the
	 * last row's values win.
	 */
	private SessionObject getUserInfo(){
    	PreparedStatement	stmt = null;
    	Connection 			connect = null;
    	ResultSet 			result = null;
    	
		SessionObject 		sobject = null;
		
		String              query = null;

		String              temp  = null;
		
		try {
		
			query = "SELECT"
			 + "	a10.USER_NAME " 
			 + "			, a10.USER_PWD " 
			 + "			, a20.ORG_CODE ORGCODE " 
			 + "			, a20.ORG_NAME ORGNAME " 
			 + "FROM		MTX_USER a10 ";

			if (XMatrix.DBMS_NOLOCK)
				query += " WITH (NOLOCK) ";

			query += "			inner join MTX_ORG a20 ";
			
			if (XMatrix.DBMS_NOLOCK)
				query += " WITH (NOLOCK) ";
			
			query += "			on	(a10.ORG_CODE = a20.ORG_CODE) " 
				  + "WHERE	a10.USER_CODE = ? ";

			cloger.core ("SQL : " + query);

			connect = m_Generator.getConnectionDefault ();
					
			stmt   = connect.prepareStatement(query);
				
			stmt.setString(1, m_UID);
				
			result   = stmt.executeQuery();
			
			sobject = new SessionObject ();
			
			while(result.next()){
				sobject.setUID (m_UID);

				temp = result.getString("USER_PWD");
				
				// An empty stored password is not decrypted and leaves the object's password
				// unset.
				if (!Util.isEmpty(temp)){
					temp = m_Crypt.getDecrypt(temp);
					sobject.setPWD(temp);
				}

				// Concatenating with "" turns a null column into the text "null".
				sobject.setNAME("" + result.getString ("USER_NAME"));
				sobject.setOrgCode("" + result.getString ("ORGCODE"));
				sobject.setOrgName("" + result.getString ("ORGNAME"));
				
				if (XMatrix.DEBUG > 2){
					cloger.debug ("SESSION:getUserInfo UID = " + m_UID);
				}
			}
			 
			result.close();
			stmt.close();

			return sobject;
		}catch (Exception e) {
			cloger.error(e.getMessage());
			return null;
		}finally{
			try{
				if (result  != null) result.close();
				result  = null;
				
			}catch (Exception ex){
			}

			try{
				if (stmt    != null) stmt.close();
				stmt    = null;
			}catch (Exception ex){
			}

			try{
				if (connect != null) connect.close();
				connect = null;
			}catch (Exception ex){
			}
		}	
	}

    /**
     * Returns true when a MTX_GROUP_LINK row links m_UID to the 'licensemanager' group. The early
     * return inside try still runs finally, so the connection is closed on every path.
     */
    public boolean getLicenseManager(){
    	PreparedStatement	stmt = null;
    	Connection 			connect = null;
    	ResultSet 			result = null;
    	
        String              query = null;

		String              temp  = null;
		
		try {
			query = "SELECT "
			  + " a10.GROUP_CODE " 
			  + "  FROM  MTX_GROUP_LINK a10 ";
			
			if (XMatrix.DBMS_NOLOCK)
				query += " WITH (NOLOCK) ";
			
			query += " WHERE  a10.USER_CODE = ? "
				  +  "  AND  a10.GROUP_CODE = 'licensemanager' ";

			cloger.debug ("getLicenseManager: UID = " + m_UID);
			cloger.core (query);

			connect = m_Generator.getConnectionDefault ();
					
			stmt   = connect.prepareStatement(query);

			stmt.setString(1, m_UID);

			result   = stmt.executeQuery();
			
			if (result.next()){
                temp = result.getString ("GROUP_CODE");
                cloger.debug ("getLicenseManager: GROUP_CODE = " + temp);
                
			    return true;
			}
				
			result.close();
			stmt.close();
		}catch (Exception e) {
			cloger.error(e.getMessage());
			return false;
		}finally{
			try{
				if (result  != null) result.close();
				result  = null;
				
			}catch (Exception ex){
			}

			try{
				if (stmt    != null) stmt.close();
				stmt    = null;
			}catch (Exception ex){
			}

			try{
				if (connect != null) connect.close();
				connect = null;
			}catch (Exception ex){
			}
		}	
		
		return false;
	}
	
	/**
	* 세션에서 값이 바인드될 때 발생
	*/   
	public void valueBound (HttpSessionBindingEvent event) { 
	}

   /**
	* 세션에서 값이 언바인드될 때 발생
	*/
	public void valueUnbound (HttpSessionBindingEvent event) {
		// Removes the shared table's entry keyed by this session's id when this object is unbound
		// or its session ends.
		m_User.remove (event.getSession().getId());
	} 

	public int getUserCount() {
		return m_User.size ();
	}   

}
