/*
 * Holds the state of one login request and the database work on it. The constructor stores the
 * request and response and, through Initialize, reads the request parameters into fields and fills
 * an AgentLogerDAO with them. executeOption reads every MTX_OPTION row and writes them as one
 * delimited string through m_Output. executeQuery decrypts the UID, counts matching MTX_USER rows
 * and, when found, stores the UID in the session. Login calls executeOption and then executeQuery
 * on one connection, and both record an error message before rethrowing.
 */
package com.gallarel.login.dao;

import com.gallarel.agent.dao.AgentLogerDAO;
import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Headers;
import com.gallarel.common.Message;
import com.gallarel.common.Output;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.util.Util;

import java.io.OutputStream;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * One instance serves one request and response pair; fields filled by Initialize are read by the
 * query methods and by Login.
 */
public class LoginDAO {
	//주입처리
	protected HttpServletRequest m_REQ = null;
	protected HttpServletResponse m_RES = null;
	protected OutputStream m_OUT = null;
	protected HttpSession m_Session = null;

	protected String ErrorMessage = null;
	protected Message m_Message = new Message();
	/**
	 * Static, so all instances share one logger.
	 */
	protected static CLoger cloger = new CLoger();
	protected Crypt m_Crypt = new Crypt(); 
	/**
	 * Collects the log details for this request; Login.Finish sets the result and writes the
	 * entry.
	 */
	protected AgentLogerDAO m_Loger = new AgentLogerDAO();
	

	protected Generator m_Generator = new Generator();
	protected DatabaseInfo m_DbmsInfo = new DatabaseInfo();
	protected Headers m_Headers = new Headers();	
	protected Output m_Output = new Output();
	
	protected String m_UID = null;
	protected String m_LOGTYPE = null;
	protected long m_LogTime = 0;
	protected String m_IPADDR = null;
	protected String m_SERVERIP = null;
	protected String m_MODULE = null;
	protected String m_ATTR1 = null;
	protected String m_ATTR2 = null;
	protected String m_ATTR3 = null;
	
	/**
	 * Date 포멧
	 * 
	 */
	protected SimpleDateFormat dtformat = new SimpleDateFormat("yyyyMMdd");

	 /**
	 * 생성자
	 *
	 * @param req
	 * @param res
	 */
	public LoginDAO(HttpServletRequest req, HttpServletResponse res) {
		// Both must be stored before Initialize, which reads its parameters from m_REQ.
		m_REQ = req;
		m_RES = res;
		Initialize();
	}

	/**
	 * 초기화
	 * 
	 */
	private void Initialize() {
		// ErrorMessage starts empty, which Login's error handling tests with isEmpty.
		ErrorMessage = "";

		try { 
			// Any exception here is caught and logged, so the constructor never throws; a failure
			// at this first step leaves every later field, m_MODULE included, at null.
			InetAddress ip = InetAddress.getLocalHost();
			m_SERVERIP = ip.getHostAddress(); // 서버 IP Address	
			
			// 1.로그정보
			m_LogTime = System.currentTimeMillis();
			// The second argument is the fallback: client IP falls back to the remote address,
			// module to V0, logtype to 10, the others to empty.
			m_IPADDR = Util.getParameterFilter(m_REQ.getParameter("clientip"),m_REQ.getRemoteAddr());
			m_UID = Util.getParameterFilter(m_REQ.getParameter("UID"),"");
			m_MODULE = Util.getParameterFilter(m_REQ.getParameter("module"),"V0");			
			m_LOGTYPE = Util.getParameterFilter(m_REQ.getParameter("logtype"),"10");
			m_ATTR1 = Util.getParameterFilter(m_REQ.getParameter("attr1"),"");
			m_ATTR2 = Util.getParameterFilter(m_REQ.getParameter("attr2"),"");
			m_ATTR3 = Util.getParameterFilter(m_REQ.getParameter("attr3"),"");			
			
			// getSession() creates a session when none exists, so a session ID is always available
			// to log.
			m_Loger.setSessionID(m_REQ.getSession().getId());
			m_Loger.setService("WM");
			m_Loger.setModule(m_MODULE);
			m_Loger.setLogType(m_LOGTYPE);
			m_Loger.setObject(""); 
			m_Loger.setUID(m_UID);
			m_Loger.setIPAddr(m_IPADDR);
			m_Loger.setServerIP(m_SERVERIP);
			m_Loger.setLogStartTime(m_LogTime);

			if (!Util.isEmpty(m_ATTR1)) {
				// Values longer than 256 characters keep their first 250 plus "...", so a
				// 300-character value becomes 253; values of 251 to 256 characters stay unchanged.
				if (m_ATTR1.length() > 256) m_ATTR1 = m_ATTR1.substring(0,250) + "...";
				m_Loger.setAttr1(m_ATTR1);
			}

			if (!Util.isEmpty(m_ATTR2)) {
				if (m_ATTR2.length() > 256) m_ATTR2 = m_ATTR2.substring(0,250) + "...";
				m_Loger.setAttr2(m_ATTR2);
			}				

			if (!Util.isEmpty(m_ATTR3)) {
				if (m_ATTR3.length() > 256) m_ATTR3 = m_ATTR3.substring(0,250) + "...";
				m_Loger.setAttr3(m_ATTR3);
			}
			
			if (XMatrix.DEBUG > 2) {
				cloger.debug("m_SESSIONID : " + m_REQ.getSession().getId());
				cloger.debug("UID : " + m_UID);
				cloger.debug("LogTime : " + m_LogTime);
				cloger.debug("IPADDR : " + m_IPADDR);
				cloger.debug("MODULE : " + m_MODULE);
				cloger.debug("LOGTYPE" + m_LOGTYPE);
				cloger.debug("ATTR1 : " + m_ATTR1);
				cloger.debug("ATTR2 : " + m_ATTR2);
				cloger.debug("ATTR3 : " + m_ATTR3);
			}	
		} catch (Exception error) {
			cloger.error("LoginDAO Initialize Error ");
			cloger.error(error);
		}
	}

	/**
	 * executeQuery<br>
	 * 사용자 존재 여부를 확인한다.<br>
	 * <br>
	 * 
	 * @param connect
	 * @return boolean
	 */
	protected boolean executeQuery(Connection connect) throws SQLException, Exception {

		PreparedStatement pstmt  = null;
		ResultSet result = null;
		String query = null;
		String uid  = null;
		int cnt = 0;
		
		try {
			cloger.debug("LoginDAO.executeQuery Starting ...");
			
			// m_UID arrives encrypted and is decrypted for the lookup; with no UID the check runs
			// for the user System.
			if (!Util.isEmpty(m_UID)) {
			   uid = m_Crypt.getDecrypt(m_UID);
			} else {
				uid = "System";
			}						
		
			// The NOLOCK table hint (SQL Server syntax) must sit between the table name and WHERE,
			// so the query is built in three pieces.
			query = "SELECT COUNT(*)" +
					" FROM MTX_USER ";

			// Nolock 처리
			if (XMatrix.DBMS_NOLOCK)  query = query + " WITH (NOLOCK) "; 
			
			query = query + " WHERE USER_CODE = ? ";
					
			cloger.core("LoginDAO user check qeury : " + query);
			cloger.core("Param  user_code : " + uid);				
			
			// 1. add parameters
			pstmt = connect.prepareStatement(query);
			// Binding uid as a parameter keeps its text out of the SQL string.
			pstmt.setString(1, uid);
			
			// 2. execute quey
			result = pstmt.executeQuery();
		
			// 3. cnt
			if(result.next())
				cnt = result.getInt(1);
			
			// Any positive count, duplicates included, counts as found; the session then holds the
			// still-encrypted m_UID, not the decrypted code.
			if (cnt > 0) {
				m_Session = m_REQ.getSession();
				m_Session.setAttribute("userID",  m_UID);
				return true;
			} else {
				return false;
			}
			
		} catch (SQLException sqlerror) {
			
			// The error text is recorded for Login before rethrowing, as the raw text only with
			// DEBUG above 2.
			if (XMatrix.DEBUG > 2)
				ErrorMessage = sqlerror.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR04010");

			cloger.error("LoginDAO executeQuery " + " SQL Error : " + sqlerror.getMessage() + "\n" + 
					"  Query : " + query );

			throw sqlerror;

		} catch (Exception error) {

			if (XMatrix.DEBUG > 2)
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR02027");

			cloger.error("LoginDAO executeQuery " + " Error : " + error.getMessage());
	
			throw error;

		} finally {
			
			// Each close has its own try so that a failure in one does not skip the next.
			try {
				if (result != null) result.close();
				result = null;
			} catch (Exception ex) { }
			
			try {
				if (pstmt != null) pstmt.close();
				pstmt = null;
			} catch (Exception ex) { }
			
		}
	}
	
	
	
	/**
	 * executeoptions<br>
	 * 사전정보를 구한다.
	 *  <br>
	 * 
	 * @param connect
	 */
	public void executeOption(Connection connect) throws SQLException, Exception {

		// Collects every option as code<@t@>value with rows joined by <@r@>.
		StringBuffer sb = new StringBuffer();
		Statement stmt	= null;
		ResultSet result= null;
		String query 	= null;
		
		try {
			cloger.debug("Option Starting ...");

			query = "SELECT OPTION_CODE,OPTION_VALUE" +
					" FROM MTX_OPTION ";
			
			if (XMatrix.DBMS_NOLOCK)  query = query + " WITH (NOLOCK) "; // Nolock 처리

			stmt = connect.createStatement();
			result = stmt.executeQuery(query);

			// 데이터 처리
			int i = 0;
			// The first row gets no separator: rows (A,1) and (B,2) give "A<@t@>1<@r@>B<@t@>2".
			while (result.next()) {
				if (i == 0)
					sb.append(result.getString("OPTION_CODE") + "<@t@>" + result.getString("OPTION_VALUE"));
				else
					sb.append("<@r@>" + result.getString("OPTION_CODE") + "<@t@>" + result.getString("OPTION_VALUE"));
				i++;
			}

			// These are closed once the rows are read and again in finally; JDBC treats a second
			// close as a no-op.
			if (result != null)	result.close();
			if (stmt != null) stmt.close();

			// An empty table yields an empty string, which is still written; a false return from
			// m_Output.write aborts with ERR02025.
			cloger.debug("Value = " + sb.toString());
			
			// 응답
			if (!m_Output.write(sb.toString()))
				throw new Exception(m_Message.getMessage("ERR02025"));

			cloger.debug("Option Ending ...");

		} catch (SQLException sqlerror) {

			// As in executeQuery, the error text is recorded for Login before rethrowing.
			if (XMatrix.DEBUG > 2)
				ErrorMessage = sqlerror.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR04010");

			cloger.error("LoginDAO executeOption " + " SQL Error : " + sqlerror.getMessage() + "\n" + 
					"  Query : " + query);

			throw sqlerror;

		} catch (Exception error) {

			if (XMatrix.DEBUG > 2)
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR02027");

			cloger.error("LoginDAO executeOption " + " Error : " + error.getMessage());
	
			throw error;

		} finally {

			try {
				if (sb != null)	sb = null;
			} catch (Exception ex) { }

			try {
				// Closing in finally also covers the case where reading the rows threw before the
				// early close.
				if (result != null)	result.close();
				result = null;
			} catch (Exception ex) { }

			try {
				if (stmt != null) stmt.close();
				stmt = null;
			} catch (Exception ex) { }
		}
	}
	
}
