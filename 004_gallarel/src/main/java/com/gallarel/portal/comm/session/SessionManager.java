/*
 * Tracks logged-in sessions in one static table keyed by HttpSession, filled and emptied by the
 * servlet container's binding callbacks. setSession binds the shared singleton as a session
 * attribute named by the user id. The container then calls valueBound, which records the uid,
 * session id and IP. When that attribute is removed or the session is invalidated, the container
 * calls valueUnbound, which writes a session-invalid logout log and drops the entry.
 * Duplicate-login checks read this table, and removeSession invalidates matching sessions, which
 * in turn passes through valueUnbound.
 */
package com.gallarel.portal.comm.session;

import com.gallarel.common.CLoger;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class SessionManager implements HttpSessionBindingListener {

    private static SessionManager loginManager = null;
    /**
     * Static and shared by all threads; Hashtable synchronises single calls but not a whole scan,
     * and getMap hands out this same live table.
     */
    private static Hashtable<HttpSession, SessionMap> loginUsers = new Hashtable<HttpSession, SessionMap>();
    // Session, UserID, ipAddr

    public static Hashtable<HttpSession, SessionMap> getMap() {
        return loginUsers;
    }

    public static synchronized SessionManager getInstance() {
        if (loginManager == null) {
            loginManager = new SessionManager();
        }
        return loginManager;
    }

    public void valueBound(HttpSessionBindingEvent event) {
        HttpSession session = event.getSession();
        
        String ipAddr = (String)session.getAttribute("IP_ADDR");
        SessionMap sessionMap = new SessionMap();
        // The attribute name is the user id passed to setSession, so it becomes the uid.
        sessionMap.setUid(event.getName());
        sessionMap.setSessionid(session.getId());
        
        if ((ipAddr != null) && (ipAddr.length() > 0))
            sessionMap.setIpAddr(ipAddr);
        
        CLoger log = new CLoger();
        log.debug("SessionManager.valueBound() - [SID:" + sessionMap.getSessionid() + "][USER_CODE:" + event.getName() + "][IP_ADDR:" + sessionMap.getIpAddr() + "]");
        // Counted before the put, so the logged number excludes the session being added;
        // valueUnbound counts before removal and includes it.
        log.debug("SessionManager.valueBound() - connected user cnt : "+getUserCount());
        
        loginUsers.put(event.getSession(), sessionMap);
    }

    public void valueUnbound(HttpSessionBindingEvent event) {
        SessionMap sessionMap = (SessionMap)loginUsers.get(event.getSession());
        
        CLoger log = new CLoger();
        log.debug("SessionManager.valueUnbound() - [SID:" + sessionMap.getSessionid() + "][USER_CODE:" + event.getName() + "][IP_ADDR:" + sessionMap.getIpAddr() + "]");
        log.debug("SessionManager.valueUnbound() - connected user cnt : "+getUserCount());
        
        // Records logout type 201; setLogOutInfo only writes when the last login log has no end
        // type yet.
        LoginLogService.setLogSessionInvalid(sessionMap.getSessionid(), event.getName(), sessionMap.getIpAddr());
        
        loginUsers.remove(event.getSession());
    }
    
    /**
     * 아이디로 해당 세션을 제거한다.
     * @param userId 세션을 제거할 사용자 아이디
     */
    public void removeSession(String userId) {
    	
    	CLoger log = new CLoger();
    	log.debug("SessionManager.removeSession() - [USER_CODE:" + userId + "]");
    	
    	Enumeration<HttpSession> e = loginUsers.keys();
        HttpSession session = null;
        
        while (e.hasMoreElements()) {
            session = (HttpSession)e.nextElement();
            SessionMap sessionMap = (SessionMap)loginUsers.get(session);
            if (sessionMap.getUid().equals(userId)) {
                // Type 203 is written first, so the 201 attempt from valueUnbound, triggered by
                // invalidate, finds the end type already set and skips it; chkSessionOverlap then
                // sees 203 through the log-number cookie.
                LoginLogService.setLogSessionOverlap(sessionMap.getSessionid(), userId, sessionMap.getIpAddr()); // 로그 기록
            	session.invalidate();
            }
        }
    }

    public boolean isValid(String userId, String userPw) {
        return true;
    }

    public boolean isUsing(String userId) throws Exception {

        if ((userId != null) && (userId.length() > 0)) {
        	
        	CLoger log = new CLoger();
        	log.debug("SessionManager.isUsing(userId) == Call ");
        	
        	Enumeration<HttpSession> e = loginUsers.keys();
            while (e.hasMoreElements() ) {
                HttpSession session = (HttpSession)e.nextElement();
                SessionMap sessionMap = (SessionMap)loginUsers.get(session);
                // Matches on uid alone, whatever the IP.
                if (userId.equals(sessionMap.getUid())) 
                    return true;
            }
            return false;
        }
        throw new Exception("SessionManager.isUsing() - userId is null");
    }

    public boolean isUsing(String userId, String my_ipAddr) throws Exception {
        
    	if ((userId != null) && (userId.length() > 0)) {
            
    		if ((my_ipAddr != null) && (my_ipAddr.length() > 0)) {
                
                CLoger log = new CLoger();
            	log.debug("SessionManager.isUsing(userId, ipAddr) == Call ");
            	
                Enumeration<HttpSession> e = loginUsers.keys();
                while (e.hasMoreElements()) {
                    HttpSession session = (HttpSession) e.nextElement();
                    SessionMap sessionMap = (SessionMap) loginUsers.get(session);
                    String uid = sessionMap.getUid();
                    String ip = sessionMap.getIpAddr();
                    if (userId.equals(uid) && !my_ipAddr.equals(ip)) // 기존 접속자에서 userId가 일치하면서, 현재 접속자와 아이피가 일치하지 않으면 true
                        return true;
                }
                return false;
            }
    		throw new Exception("SessionManager.isUsing() - ipAddr is null");
    	}
        throw new Exception("SessionManager.isUsing() - userId is null");  
    }
    
    public void setSession(HttpSession session, String userId) {
        // Binding this singleton under the user id name is what makes the container call
        // valueBound; the session should already carry IP_ADDR here, or the entry is stored
        // without one.
        session.setAttribute(userId, this);
    }

    public String getUserID(HttpSession session) {
        // Expects a session registered through setSession; for any other session the lookup yields
        // null.
        SessionMap sessionMap = (SessionMap) loginUsers.get(session);
        return sessionMap.getUid();
    }
    
    /**
     * 접속자 카운트를 리턴한다.
     * @return 접속자 수
     */
    public int getUserCount() {
        return loginUsers.size();
    }

    public void printloginUsers() {
        Enumeration<HttpSession> e = loginUsers.keys();
        HttpSession session = null;
        System.out.println("===========================================");
        int i = 0;
        while (e.hasMoreElements()) {
            session = (HttpSession) e.nextElement();
            SessionMap sessionMap = (SessionMap) loginUsers.get(session);
            System.out.println(++i + ". 접속자 : " + sessionMap.getUid());
        }
        System.out.println("===========================================");
    }
    
    public Collection<SessionMap> getUsers() {
        // Hashtable.values() is a live view, so later binds and unbinds show through it.
        Collection<SessionMap> collection = loginUsers.values();
        return collection;
    }
}
