/*
 * Checks user logins against database tables and tracks which HTTP sessions belong to which user,
 * through one shared instance from getInstance. Public overloads copy their arguments into m_UID,
 * m_PWD and m_Session, optionally decrypting them, then call a private worker that reads those
 * fields; synchronized overloads keep concurrent callers from overwriting each other's values
 * mid-call. A login loads the user via getUserInfo, compares passwords, then checks existSession
 * and registers with setSession. Binding the instance into a session fires valueBound, which fills
 * loginUserSession; valueUnbound clears both static tables.
 */
package com.gallarel.common;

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
 * Implements HttpSessionBindingListener so the container calls valueBound and valueUnbound when
 * this instance is stored in or removed from a session, which keeps the static tables in step with
 * live sessions.
 */
public class SessionCheck implements HttpSessionBindingListener
{
    private static SessionCheck sCheck   = null;
    
    /**
     * Maps session id to user id; filled only by setSession and read by existSession to tell
     * whether a user already has a session.
     */
    private static Hashtable<String, String> loginUsers = new Hashtable<>();
    /**
     * Maps each session to the attribute name under which this instance was bound, which
     * setSession makes the user id; removeSession searches it by that name.
     */
    private static Hashtable<HttpSession, String> loginUserSession = new Hashtable<>();

    private SessionCheck()
    {
    }

    /**
     * Lazily creates the single instance; synchronized on the class so two first calls cannot
     * create two instances.
     */
    public static synchronized SessionCheck getInstance()
    {
        if (sCheck == null)
        {
            sCheck = new SessionCheck();
        }
        return sCheck;
    }
    /**
     * Shared helpers: the connection source for getUserInfo, the logger, and the cipher every
     * iscrypt overload uses.
     */
    static Generator m_Generator = new Generator();
    static CLoger cloger = new CLoger();
    static Crypt m_Crypt = new Crypt();
    
    /**
     * Scratch state shared by all callers of the singleton: public synchronized methods set these
     * and private workers read them, so a private worker relies on them being set first.
     */
    SessionObject m_SObject = null;
    HttpSession m_Session = null;
    String m_UID = null;
    String m_PWD = null;

    public String getEncrypt(String uid)
    {
    		return m_Crypt.getEncrypt(uid);
    }
    
    public String getDecrypt(String uid)
    {
    		return m_Crypt.getDecrypt(uid);
    }
    
    public boolean existSession(HttpSession session, String uid)
    {
    		return existSession(session, uid, false);
    }
    
    public synchronized boolean existSession(HttpSession session, String uid, boolean iscrypt)
    {
    		m_Session = session; 
    		if(iscrypt) m_UID = m_Crypt.getDecrypt(uid);
    		return existSession();    		
    }
    
    private boolean existSession()
    {
        try{                         
        		cloger.debug("SESSION:existSession UID = " + m_UID);        
            // With single login off every user counts as already present, so this returns true
            // without scanning.
            if(!XMatrix.WEB_ONLYLOGIN) return true;
            
            boolean isUsing = false;
            // Scans every stored user id rather than stopping at the first match; a null m_UID
            // throws once any entry exists and ends in the catch, giving false.
            Enumeration<String> e = loginUsers.keys();
            String key = "";

            while(e.hasMoreElements())
            {
                key = e.nextElement();
                if(m_UID.equals(loginUsers.get(key))) isUsing = true;
            }          
            return isUsing;
        }
        catch(Exception error)
        {
        	  cloger.error(error);
            return false;
        }
    }
    
    public String Login(String uid, String pwd)
    {    		
    		return Login(uid, pwd, false);
    }
    
    /**
     * Checks credentials without touching a session: sessionLogin(false) stops after the password
     * check and returns "O".
     */
    public synchronized String Login(String uid, String pwd, boolean iscrypt)
    {	
    		if(iscrypt)
    		{
    			m_UID = m_Crypt.getDecrypt(uid);
    			m_PWD = m_Crypt.getDecrypt(pwd);  
    		}
    		else
    		{
    			m_UID = uid;
    			m_PWD = pwd;
    		}
    		return sessionLogin(false);
    }     
    
    public String sessionLogin(HttpSession session, String uid, String pwd)
    {    		
    		return sessionLogin(session, uid, pwd, false);
    }
    
    public synchronized String sessionLogin(HttpSession session, String uid, String pwd, boolean iscrypt)
    {	
    		m_Session = session;
    		if(iscrypt)
    		{
    			m_UID = m_Crypt.getDecrypt(uid);
    			m_PWD = m_Crypt.getDecrypt(pwd);  
    		}
    		else
    		{
    			m_UID = uid;
    			m_PWD = pwd;
    		}
    		return sessionLogin(true);
    }     
        
    /**
     * Returns one-letter codes: "U" when the lookup failed, "P" on password mismatch, "O" on
     * success, "M" when single login is on and the user already holds a session, "S" when
     * registering failed and "E" on an exception.
     */
    private String sessionLogin(boolean isusesession)
    {             
        try
        {
        		cloger.debug("SESSION:sessionLogin Session = " + m_Session);
            cloger.debug("SESSION:sessionLogin WEB_ONLYLOGIN = " + XMatrix.WEB_ONLYLOGIN);
            cloger.debug("SESSION:sessionLogin UID = "+m_UID+", PWD = ****");
            m_SObject = getUserInfo();
            cloger.debug("SESSION:sessionLogin:m_SObject = "+ m_SObject);                        
            // getUserInfo yields null only when the query throws; a user code with no row still
            // returns an object whose fields were never set, so that case reaches the password
            // comparison.
            if(m_SObject == null) return "U";
            cloger.debug("IN PWD = ****, DB PWD = ****"); 
            if(!m_PWD.equals(m_SObject.getPWD())) return "P";   
            if(!isusesession) return "O";            
            
            // With single login off, existSession returns true at once, so the flow takes the "O"
            // branch and never calls setSession.
            if(existSession())
            {
            		cloger.debug("SESSION:sessionLogin:ERROR:WEB_ONLYLOGIN = " + XMatrix.WEB_ONLYLOGIN);            		
            		if(XMatrix.WEB_ONLYLOGIN)
            		{
            			return "M";        // already logged in elsewhere
            		}
            		else
            		{
            			return "O";
            		}
        			}
        		else if(!setSession())
        		{      
        			return "S";
        		}        		
        }
        catch(Exception error)
        {        		
        		cloger.error(error);
        		return "E";
        }
        return "O";
    }
    
    public boolean setSession(HttpSession session, String uid)
    {
    		return setSession(session, uid, false);
    }
    
    public synchronized boolean setSession(HttpSession session, String uid, boolean iscrypt)
    {
    		if(iscrypt) m_UID = m_Crypt.getDecrypt(uid);
    		m_Session = session;
    		return setSession();
    }
    
    private boolean setSession()
    {
        String userid = null;
        SessionObject sobject = null;        
        
        try
        {
            // Attribute key is the fixed prefix plus the user id, e.g. user "u1" gives
            // "matrixsessionidnameu1".
            userid = new StringBuilder().append("matrixsessionidname").append(m_UID).toString();
            cloger.debug("SESSION:setSession UID = "+m_UID+", userid = "+userid);            
            // With single login off nothing is stored and the call reports success.
            if(!XMatrix.WEB_ONLYLOGIN) return true;
            
            sobject = getUserInfo();
            m_Session.setAttribute(userid, sobject);
            m_SObject = sobject;
            // This entry makes existSession report the user as present; valueUnbound removes it
            // when the instance leaves the session.
            loginUsers.put(m_Session.getId(), m_UID);   
            // Storing the listener instance under the user id fires valueBound, which sets the
            // session timeout and records the session against this name in loginUserSession.
            m_Session.setAttribute(m_UID, getInstance());
            cloger.debug("SESSION:setSession Success");
            return true;
        }
        catch(Exception error)
        {
        		cloger.error(error);
        		return false;
        }       
    }

    public boolean setCookies(HttpSession session, String uid)
    {
    		return setCookies(session, uid, false);
    }
    
    public synchronized boolean setCookies(HttpSession session, String uid, boolean iscrypt)
    {
    		if(iscrypt) m_UID = m_Crypt.getDecrypt(uid);
    		m_Session = session;
    		return setCookies();
    }
    
    /**
     * Same as setSession except it neither records the user in loginUsers nor binds the listener,
     * so the session is invisible to existSession, removeSession and both counts.
     */
    private boolean setCookies()
    {
        String userid = null;
        SessionObject sobject = null;        
        
        try
        {
            userid = new StringBuilder().append("matrixsessionidname").append(m_UID).toString();
            cloger.debug("SESSION:setSession UID = "+m_UID+", userid = "+userid);            
            if(!XMatrix.WEB_ONLYLOGIN) return true;
            
            sobject = getUserInfo();
            m_Session.setAttribute(userid, sobject);
            m_SObject = sobject;
            cloger.debug("SESSION:setSession Success");
            return true;
        }
        catch(Exception error)
        {
        		cloger.error(error);
        		return false;
        }       
    }    
    
    public SessionObject getUserInfo(String uid)
    {
    		return getUserInfo(uid, false);
    }
    
    public synchronized SessionObject getUserInfo(String uid, boolean iscrypt)
    {
	    	if(iscrypt) m_UID = m_Crypt.getDecrypt(uid);
	    	return getUserInfo();
    }
    
    private SessionObject getUserInfo()
    {	
    	PreparedStatement stmt = null;
    	Connection connect = null;
    	ResultSet result = null;
    	SessionObject sobject = null;
    	String query = null;
    	String temp = null;
    	try
    	{	
    		// Inner join on ORG_CODE, so a user whose ORG_CODE matches no organisation row returns
    		// no row at all.
    		query = "SELECT" + 
    				"\ta10.USER_NAME " + 
    				"\t\t\t, a10.USER_PWD " + 
    				"\t\t\t, a20.ORG_CODE ORGCODE " + 
    				"\t\t\t, a20.ORG_NAME ORGNAME " + 
    				"FROM" + 
    				"\t\tMTX_USER a10 " + 
    				"\t\t\tinner join MTX_ORG a20 " + 
    				"\t\t\ton\t(a10.ORG_CODE = a20.ORG_CODE) " + 
    				"WHERE" + 
    				"\ta10.USER_CODE = ? ";
    		    		
    		cloger.core(query);
    		connect = m_Generator.getConnectionDefault();   			
            stmt = connect.prepareStatement(query);            
            stmt.setString(1, m_UID);                
            result = stmt.executeQuery();            
            sobject = new SessionObject();
            // With more than one row the last row's values win; with none the object keeps its
            // defaults.
            while(result.next())
       		{                    
						sobject.setUID(m_UID);						
						temp = result.getString("USER_PWD");						
						// Stored passwords are decrypted before comparison, and an empty one
						// leaves PWD unset.
						if(!Util.isEmpty(temp)) 
						{
							temp = m_Crypt.getDecrypt(temp);
							sobject.setPWD(temp); 
						}
						// Appending "" turns a null column into the text "null" instead of leaving
						// null.
						sobject.setNAME(result.getString("USER_NAME")+"");
						sobject.setOrgCode(result.getString("ORGCODE")+"");
						sobject.setOrgName(result.getString("ORGNAME")+"");
						cloger.debug("SESSION:getUserInfo UID = "+m_UID);
						cloger.debug("SESSION:getUserInfo PWD = ****");
       		}            
            // The finally block repeats these closes and swallows their errors, so resources are
            // released even when an exception skips these lines.
            if(result != null) result.close();
    		if(stmt != null) stmt.close();
    		if(connect != null) connect.close();
    	}
    	catch(Exception error)
    	{        			
    		// Only the message is logged; the null result is what sessionLogin reports as "U".
    		cloger.error(error.getMessage());
    		return null;
    	}
    	finally
    	{      			
    		try	{if(result != null) result.close();  result = null;}catch (Exception e){};
    		try	{if(stmt != null) stmt.close();  stmt = null;}catch (Exception e){};
    		try	{if(connect != null) connect.close();    connect = null;}catch (Exception e){};	
    	}   	    	
    	return sobject;
    }  
	
    /**
     * Invalidates every session whose bound name equals userId; invalidation unbinds the instance,
     * so valueUnbound drops those sessions from both tables.
     */
    public void removeSession(String userId)
    {
    		Enumeration<HttpSession> e = loginUserSession.keys();
    		HttpSession session = null;    		
    		while(e.hasMoreElements())
    		{
    			session = e.nextElement();
    			if(loginUserSession.get(session).equals(userId))
    			{
    				session.invalidate();
    			}
    		}
    }
    
    // implemented HttpSessionBindingListener Methods
    public void valueBound(HttpSessionBindingEvent event)
    {        	
		// Each bound session gets XMatrix.SESSION_TIME as its idle limit, which
		// setMaxInactiveInterval takes in seconds.
		int tm = XMatrix.SESSION_TIME;       	
		event.getSession().setMaxInactiveInterval(tm);
        loginUserSession.put(event.getSession(), event.getName());
    }

    public void valueUnbound(HttpSessionBindingEvent event)
    {        	
        // Runs when the instance is removed or the session is invalidated or expires, so neither
        // table keeps a dead session.
        loginUsers.remove(event.getSession().getId());
        loginUserSession.remove(event.getSession());
    }
    
    /**
     * Counts sessions registered by setSession, not distinct users: one user in two sessions
     * counts twice.
     */
    public int getUserCount()
    {
	    	return loginUsers.size();
    }
    
    /**
     * Counts sessions that currently hold the bound listener.
     */
    public int getSessionCount()
    {
	    	return loginUserSession.size();
    }
}
