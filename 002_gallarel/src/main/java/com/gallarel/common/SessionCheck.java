/*
 * Tracks logged-in users for a web application. It checks a user id and password against a user
 * table, records which HTTP sessions belong to which user, and refuses a second login for the same
 * id when XMatrix.WEB_ONLYLOGIN is on. Each public entry stores its arguments and the session in
 * the instance fields m_UID, m_PWD and m_Session, decrypting them first when asked, then calls a
 * private worker that reads those fields. The constructor is private, so callers going through
 * getInstance share one object and its fields. Two static tables hold the login state: loginUsers
 * is filled by setSession, and loginUserSession is filled by valueBound when the singleton is
 * bound to a session; unbinding removes the session from both, which keeps the counts and the
 * duplicate-login check current.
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

/****************************************************************************************************
 * 화 일 명 	: SessionCheck.java
 * 기    능 	: 사용자 Session 관리하는 기능
 *
 * *************************************************************************************************/
public class SessionCheck implements HttpSessionBindingListener
{
/*** SESSION TYPE ***/
    private static SessionCheck sCheck=null;
    /**
     * Maps a session id to a user id. existSession scans its values for a duplicate and
     * getUserCount returns its size, so one user logged in from two sessions counts twice.
     */
    private static Hashtable<String, String> loginUsers = new Hashtable<String, String>();
    /**
     * Maps a session to the attribute name under which this listener was bound; setSession makes
     * that name the user id. removeSession walks this table to find a user's sessions.
     */
    private static Hashtable<HttpSession,String> loginUserSession=new Hashtable<HttpSession,String>();

    private SessionCheck(){}
    /**
     * Lazy creation is synchronized so that concurrent first calls still produce a single
     * instance.
     */
    public static synchronized SessionCheck getInstance()
    {
        if(sCheck==null){
            sCheck=new SessionCheck();
        }
        return sCheck;
    }

    static Generator	m_Generator = new Generator();
    static CLoger 		cloger      = new CLoger();
    static Crypt        m_Crypt     = new Crypt();

    /**
     * Per-call state shared by the public entry points and the private workers. It lives on the
     * singleton, so a value set by one call is what the next worker reads unless something
     * overwrites it.
     */
    SessionObject m_SObject = null;
    HttpSession   m_Session = null;
    String        m_UID     = null;
    String        m_PWD     = null;

	/***************************************************************************************
	 * Function Name : getEncrypt
	 * Function Description : Encryption을 수행하는 기능
	 * param       : uid (사용자 아이디)
	 * return      : String - 암호화된 아이디
	 * 특이사항 	: X
	 ***************************************************************************************/
    public String getEncrypt(String uid)
    {
    	return m_Crypt.getEncrypt(uid);
    }

	/***************************************************************************************
	 * Function Name : getDecrypt
	 * Function Description : Decryption을 수행하는 기능
	 * param       : uid (사용자 아이디)
	 * return      : String - 복호화된 아이디
	 * 특이사항 	: X
	 ***************************************************************************************/
    public String getDecrypt(String uid)
    {
    	return m_Crypt.getDecrypt(uid);
    }

	/***************************************************************************************
	 * Function Name : existSession
	 * Function Description : 기존 로그인유무 여부를 판별하는 기능
	 * param       : session (Http Session), uid (사용자 아이디)
	 * return      : boolean - true or false
	 * 특이사항 	: X
	 ***************************************************************************************/
    public boolean existSession(HttpSession session,String uid)
    {
        return existSession(session,uid,false);
    }
    /**
     * Decrypts into m_UID only when iscrypt is true. With false, the uid argument is not used and
     * the check runs against whatever m_UID already holds.
     */
    public boolean existSession(HttpSession session,String uid,boolean iscrypt)
    {
    	m_Session = session;
        if(iscrypt)
        {
        	m_UID     = m_Crypt.getDecrypt(uid);
        }
        return existSession();
    }
    /**
     * Returns true without scanning when WEB_ONLYLOGIN is off, so in that mode every user counts
     * as already logged in. Otherwise it is true when any entry of loginUsers holds m_UID; the
     * loop continues after a match, which changes only the time spent. Any exception, such as a
     * null m_UID with a nonempty table, yields false.
     */
    private boolean existSession()
    {
    	boolean isUsing = false;
    	Enumeration<String> e;
		String key = "";

        try
        {
            cloger.debug("SESSION:existSession UID = "+m_UID);

            if(!XMatrix.WEB_ONLYLOGIN)
            	return true;

            e = loginUsers.keys();
            while(e.hasMoreElements())
            {
                key = e.nextElement();
                if(m_UID.equals(loginUsers.get(key)))
               	 	isUsing = true;
            }

            return isUsing;
        }
        catch(Exception error)
        {
            cloger.error(error);
            return false;
        }
    }

	/***************************************************************************************
	 * Function Name : Login
	 * Function Description : session없이 로그인체크를 수행하는 기능
	 * param       : uid(사용자 아이디), pwd(사용자 비밀번호)
	 * return      : String - 로그인후 Message
	 * 특이사항 	: X
	 ***************************************************************************************/
    public String Login(String uid, String pwd)
    {
    	return Login(uid,pwd,false);
    }
    /**
     * Sets both fields on every call, decrypting them when iscrypt is true, and checks the
     * password without touching any session, so the result is U, P, O or E.
     */
    public String Login(String uid, String pwd, boolean iscrypt)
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

	/***************************************************************************************
	 * Function Name : sessionLogin
	 * Function Description : session을 동반으로 로그인체크를 수행하는 기능
	 * param       : session (Http Session), uid(사용자 아이디), pwd(사용자 비밀번호)
	 * return      : String - 로그인후 Message (메시지가 'U'면 ID없음, 'P'면 비밀번호틀림, 'M'면 중복로그인, 'E'면 오류발생, 'S'면 session 생성 오류)
	 * 특이사항 	: X
	 ***************************************************************************************/
    public String sessionLogin(HttpSession session, String uid, String pwd)
    {
        return sessionLogin(session,uid,pwd,false);
    }
    public String sessionLogin(HttpSession session, String uid, String pwd, boolean iscrypt)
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
     * Result codes are U when getUserInfo returned null, P when the password differs, M for a
     * duplicate login, S when setSession fails, E on an exception, and O for success. Without a
     * session it stops with O right after the password check. With a session and WEB_ONLYLOGIN
     * off, existSession returns true, so the method returns O without calling setSession. With
     * WEB_ONLYLOGIN on, a user id already in loginUsers gives M; otherwise setSession registers
     * the user.
     */
    private String sessionLogin(boolean isusesession)
    {
    	try
    	{
            cloger.debug("SESSION:sessionLogin Session = "+m_Session);
            cloger.debug("SESSION:sessionLogin WEB_ONLYLOGIN = "+XMatrix.WEB_ONLYLOGIN);
            cloger.debug("SESSION:sessionLogin UID = "+m_UID);

            m_SObject = getUserInfo();

            cloger.debug("SESSION:sessionLogin:m_SObject = "+m_SObject);

            // getUserInfo returns null only after an exception. For an unknown id it returns an
            // object with no password set, so the comparison below yields P rather than U.
            if(m_SObject == null)
            	return "U";

            // A null m_PWD throws here, and the method then returns E.
            if(!(m_PWD.equals(m_SObject.getPWD())))
            	return "P";
			
			if(!isusesession)
            	return "O";
            
            if(existSession())
            {
            	cloger.debug("SESSION:sessionLogin:ERROR:WEB_ONLYLOGIN = "+XMatrix.WEB_ONLYLOGIN);

                if(XMatrix.WEB_ONLYLOGIN)
                	return "M";
                else
                	return "O";
            }

            if(!setSession())
            	return "S";

            return "O";
      }
      catch(Exception error)
      {
    	  cloger.error(error);
    	  return "E";
      }
    }

	/***************************************************************************************
	 * Function Name : setSession
	 * Function Description : 해당 session에 로그인정보를 설정하는 기능(DB에서 사용자정보 가져오기)
	 * param       : session (Http Session), uid(사용자 아이디)
	 * return      : boolean - true or false
	 * 특이사항 	: X
	 ***************************************************************************************/
    public boolean setSession(HttpSession session, String uid)
    {
        return setSession(session, uid,false);
    }
    public boolean setSession(HttpSession session, String uid, boolean iscrypt)
    {
    	if(iscrypt) m_UID = m_Crypt.getDecrypt(uid);
    	m_Session = session;
        return setSession();
    }
    /**
     * Stores the user's SessionObject under the prefix plus the user id; for example, id u1 gives
     * the attribute name matrixsessionidnameu1. It then records the session id against the user id
     * and binds the singleton under the user id. That binding makes the container call valueBound,
     * which sets the timeout and fills loginUserSession. When WEB_ONLYLOGIN is off it returns true
     * and stores nothing.
     */
    private boolean setSession()
    {
		String userid = null;
	    SessionObject sobject = null;

		try
		{
	    	// 사용자 아이디로 설정하기
	    	userid = "matrixsessionidname"+m_UID;
	        cloger.debug("SESSION:setSession UID = "+m_UID+", userid = "+userid);

	        if(!XMatrix.WEB_ONLYLOGIN)
	        	return true;

	        // Queries the user row again instead of reusing m_SObject.
	        sobject = getUserInfo();

	        m_Session.setAttribute(userid, sobject);

	        m_SObject = sobject;

	        loginUsers.put(m_Session.getId(),m_UID);
	        m_Session.setAttribute(m_UID,getInstance());

	        cloger.debug("SESSION:setSession Success");
		}
	    catch(Exception error)
		{
			cloger.error(error);
			return false;
		}
		return true;
    }

    // 로그인 사용자로 등록하지 않고 session에 사용자정보만 설정하는 기능
    public boolean setCookies(HttpSession session, String uid)
    {
        return setCookies(session, uid,false);
    }
    public boolean setCookies(HttpSession session, String uid, boolean iscrypt)
    {
    	if(iscrypt) m_UID = m_Crypt.getDecrypt(uid);
    	m_Session = session;
        return setCookies();
    }
    /**
     * Same as setSession up to storing the SessionObject attribute, but it neither adds to
     * loginUsers nor binds the listener. The user is therefore not counted, and existSession will
     * not see it.
     */
    private boolean setCookies()
    {
		String userid = null;
	    SessionObject sobject = null;

		try
		{
	    	// 사용자 아이디로 설정하기
	    	userid = "matrixsessionidname"+m_UID;
	        cloger.debug("SESSION:setSession UID = "+m_UID+", userid = "+userid);

	        if(!XMatrix.WEB_ONLYLOGIN)
	        	return true;

	        sobject = getUserInfo();

	        m_Session.setAttribute(userid, sobject);

	        m_SObject = sobject;

	        cloger.debug("SESSION:setSession Success");
		}
	    catch(Exception error)
		{
			cloger.error(error);
			return false;
		}
		return true;
    }
    
    
    
	/***************************************************************************************
	 * Function Name : getUserInfo
	 * Function Description : DB에서 사용자 정보를 가져오는 기능
	 * param       : uid(사용자 아이디)
	 * return      : SessionObject(사용자 정보)
	 * 특이사항 	: X
	 ***************************************************************************************/
    public SessionObject getUserInfo(String uid)
    {
    	return getUserInfo(uid,false);
    }
    public SessionObject getUserInfo(String uid, boolean iscrypt)
    {
    	if(iscrypt) m_UID = m_Crypt.getDecrypt(uid);
    	return getUserInfo();
    }
    /**
     * Builds a join of MTX_USER and MTX_ORG on ORG_CODE, filtered by USER_CODE, and adds WITH
     * (NOLOCK) after each table when XMatrix.DBMS_NOLOCK is set; that table-hint syntax is the SQL
     * Server style. The SessionObject is created before rows are read, so with no match it is
     * returned empty, and with several matches the last row's values remain.
     */
    private SessionObject getUserInfo()
    {
        PreparedStatement stmt = null;
		Connection        connect = null;;
		ResultSet         result = null;
		SessionObject     sobject = null;
		String            query = null;
		String 			  temp  = null;

		try
		{
		    query  = "SELECT\ta10.USER_NAME " +
					 "\t\t\t, a10.USER_PWD " +
					 "\t\t\t, a20.ORG_CODE ORGCODE " +
					 "\t\t\t, a20.ORG_NAME ORGNAME " +
					 "FROM\t\tMTX_USER a10 ";

		    if(XMatrix.DBMS_NOLOCK)	query+= " WITH (NOLOCK) ";

		    query+="\t\t\tinner join MTX_ORG a20 ";

		    if(XMatrix.DBMS_NOLOCK)	query+= " WITH (NOLOCK) ";

		    query+= "\t\t\ton\t(a10.ORG_CODE = a20.ORG_CODE) " +
					 "WHERE\ta10.USER_CODE = ? ";

            cloger.core(query);
    		connect = m_Generator.getConnectionDefault();
			stmt = connect.prepareStatement(query);
            stmt.setString(1,m_UID);
			result = stmt.executeQuery();
			sobject = new SessionObject();

            while(result.next())
            {
            	sobject.setUID(m_UID);
            	temp = result.getString("USER_PWD");
            	// The stored password is decrypted before it is set, so sessionLogin compares
            	// plain text. When Util.isEmpty reports the column empty, PWD stays unset.
            	if(!Util.isEmpty(temp))
            	{
            		temp = m_Crypt.getDecrypt(temp);
            		sobject.setPWD(temp);
            	}
            	// Appending "" turns a null column into the text "null" instead of leaving the
            	// field null.
            	sobject.setNAME(result.getString("USER_NAME")+"");

            	sobject.setOrgCode(result.getString("ORGCODE")+"");
            	sobject.setOrgName(result.getString("ORGNAME")+"");

                cloger.debug("SESSION:getUserInfo UID = "+m_UID);
            }
            // Closing here and again in finally has no effect the second time, because JDBC close
            // on an already closed object does nothing.
            if (result!=null) result.close();
            if (stmt!=null) stmt.close();
            if (connect!=null) connect.close();
            return sobject;
        }
		catch(Exception error)
		{
	        // Only the message is logged. The null return is reported by sessionLogin as U.
	        cloger.error(error.getMessage());
	        return null;
		}
		finally
        {
            try
            {
            	if(result!=null) result.close();
            	result=null;
            }
            catch(Exception ignore) {}
            try
            {
            	if(stmt!=null) stmt.close();
            	stmt=null;
            }
            catch(Exception ignore) {}
            try
            {
                if (connect != null) connect.close();
                connect = null;
            }
            catch(Exception ignore) {}
	    }
	}

	/***************************************************************************************
	 * Function Name : removeSession
	 * Function Description : Session을 종료시키는 기능
	 * param       : userId(사용자 아이디)
	 * return      : void
	 * 특이사항 	: X
	 ***************************************************************************************/
    public void removeSession(String userId)
    {
    	HttpSession session = null;
    	Enumeration<?> e = loginUserSession.keys();

    	while(e.hasMoreElements())
    	{
    		session = (HttpSession)e.nextElement();
    		// Invalidating a session makes the container unbind its attributes, which calls
    		// valueUnbound and removes the session from both tables.
    		if(loginUserSession.get(session).equals(userId))
    			session.invalidate();
    	}
    }
    // Session 바인딩 시 timeout 설정
    public void valueBound(HttpSessionBindingEvent event)
    {
    	// XMatrix.SESSION_TIME is used as the maximum inactive interval in seconds; under the
    	// servlet API, a value of zero or less means the session does not time out.
    	int tm = XMatrix.SESSION_TIME;
    	event.getSession().setMaxInactiveInterval(tm);
    	// event.getName() is the attribute name, which setSession makes the user id.
    	loginUserSession.put(event.getSession(),event.getName());
    }

    /**
     * Called when the listener attribute is removed or the session is invalidated, so both logout
     * and timeout clear the login tables.
     */
    public void valueUnbound(HttpSessionBindingEvent event)
    {
		loginUsers.remove(event.getSession().getId());
		loginUserSession.remove(event.getSession());
    }

	/***************************************************************************************
	 * Function Name : getUserCount
	 * Function Description : 로그인된 사용자수를 가져오는 기능
	 * param       : X
	 * return      : int - 로그인된 사용자수
	 * 특이사항 	: X
	 ***************************************************************************************/
    public int getUserCount()
    {
        return loginUsers.size();
    }

	/***************************************************************************************
	 * Function Name : getSessionCount
	 * Function Description : Session수를 가져오는 기능
	 * param       : X
	 * return      : int - Session수
	 * 특이사항 	: X
	 ***************************************************************************************/
    public int getSessionCount()
    {
        return loginUserSession.size();
    }
}
