/*
 * Lists users now logged on by walking the session table kept in the servlet-context attribute
 * matrixcontextidname, reading each session's SessionObject and loading that user's record from
 * the database. Each returned Hashtable is the user record plus a LOGON_DATE entry formatted
 * yyyy-MM-dd HH:mm:ss from the session's stored date. One connection serves all lookups and is
 * closed at the end. On any error the list built so far is emptied, so callers get every entry or
 * none.
 */
package com.gallarel.core;

import com.gallarel.common.CLoger;
import com.gallarel.common.SessionObject;
import com.gallarel.common.jco.Generator;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 이 클래스는 Log-On 사용자와 설치된 메크릭스를 동시 사용하는 사용자의 정보를 반환하는 클래스이다.<p>
 *
 */

public class LogonList {

	static SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	static Generator        m_Generator       = new Generator();
    static CLoger           cloger  = new CLoger();
    static UserInfo         m_UserInfo = new UserInfo();

	HttpServletRequest m_REQ = null;
	HttpServletResponse m_RES = null;

	/**
	 * 이 메소드는 생석자이다.<p>
	 *
     * @param req		request option variable
     * @param res		response option variable
     * @throws Exception
	 */
	public LogonList(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		m_REQ = req;
		m_RES = res;
	}
	/**
	 * 이 메소드는 현재 로그인된 사용자의 정보를 데이터형태로 반환한다.<br>
	 *
	 * 사용자정보에 LOGON 일시(LOGON_DATE)를 추가하여 반환
	 *
     * @return Vector 사용자정보 목록
     *
     * @see com.gallarel.common.jco.Generator
	 */
	public Vector<Hashtable<String, String>> getLogonList() {

		Hashtable<String, HttpSession> hash        = null;
		Hashtable<String, String> userinfo    = null;
		Vector<Hashtable<String, String>> list        = null;
		SessionObject     sobject     = null;
		HttpSession    session     = null;
		Connection     connect     = null;
		Calendar       cals        = null;
		String id          = null;
		String time        = null;

		try {

			connect     = m_Generator.getConnectionDefault();
			list        = new Vector<Hashtable<String, String>>();
			// The context attribute maps keys to live HttpSession objects; when it is absent the
			// method returns an empty list without error.
			hash        = (Hashtable) m_REQ.getSession().getServletContext().getAttribute("matrixcontextidname");

			cloger.debug("Hashtable Point = " + hash);

			if ( hash == null ) return list;

			Enumeration<HttpSession> e = hash.elements();

			while (e.hasMoreElements()) {

			    session = e.nextElement();

				// A session without the matrixsessionidname attribute leaves sobject null, and the
				// resulting exception empties the whole result.
				sobject = (SessionObject)session.getAttribute("matrixsessionidname");

				id = sobject.getUID();     //:: 사용자 ID

				cals = sobject.getCurrentDate();          //:: Log ON DATE
				cloger.debug("UID = " + id+", Start Date = " + cals);

				time = sdformat.format(cals.getTimeInMillis());

				cloger.debug("UID = " + id+", Start Date = " + time);

				// getUserInfo gets 0 as its first argument and the one shared connection;
				// LOGON_DATE is then added to the record it returns.
				userinfo = m_UserInfo.getUserInfo(0, id, connect);
				userinfo.put("LOGON_DATE", time);
				list.add(userinfo);

			}

			return list;

		} catch ( Exception error) {
			cloger.error(error);
		    // Clearing drops entries added before the failure.
		    list.clear();
		    return list;
		} finally {
		    try {
		        if ( connect != null ) connect.close();
		        connect = null;
		    } catch(Exception e) {}
		}
	}
}
