/*
 * Records the start, end or failure of a query, or a one-off event, for one HTTP session, sending
 * each record to an AgentLogerDAO and, when a ukey is given, to a SqlLogger. The constructor
 * copies the session id, user code, client IP and debug flag into the DAO once. startLog then
 * fills the per-query fields and registers a query job, and endLog or errorLog stamps the end
 * time, writes the record and removes that job, so one of them should follow each startLog.
 */
package com.gallarel.istudio.comm;

import com.gallarel.agent.dao.AgentLogerDAO;

import java.net.InetAddress;

import javax.servlet.http.HttpSession;

public class StudioAgentLogger {
	StudioLogger		loger  = new StudioLogger();
	HttpSession			session = null;
	AgentLogerDAO		m_Loger;
	SqlLogger			sqlLogger = null;
	
	String ukey 		= null;
	String ip_addr		= null;
	String userCode		= null;
	String session_id	= null;
	boolean isDebugMode	= false;

  public StudioAgentLogger(HttpSession _session, String _ukey) {
    try {
      ukey 		= _ukey;
      session	= _session;
      InetAddress ip = InetAddress.getLocalHost();
      
      if(session != null){
          // When SESSION_ID is missing or empty, the container's own session id is used instead;
          // with a null session the id, user code and IP all stay null and the DAO receives nulls.
          session_id = (String)session.getAttribute("SESSION_ID");
          userCode   = (String)session.getAttribute("USER_CODE");
          ip_addr	 = (String)session.getAttribute("IP_ADDR");
          isDebugMode = (session.getAttribute(StudioEnum.SESSION_ATTRKEY_DEBUGMODE)==null)?false:(Boolean)session.getAttribute(StudioEnum.SESSION_ATTRKEY_DEBUGMODE);
          if(session_id == null || session_id.length() <= 0){
              session_id = session.getId();
          }
      }
      
      m_Loger = new AgentLogerDAO();
      
      m_Loger.setSessionID(session_id);
      m_Loger.setService(StudioEnum.ISTUDIO_MODULE_CODE);
      m_Loger.setModule(StudioEnum.ISTUDIO_MODULE_CODE);
      m_Loger.setUID(userCode);
      m_Loger.setIPAddr(ip_addr);
      m_Loger.setServerIP(ip.getHostAddress());
      
      // Without a ukey no SqlLogger exists, and the sqlLogger calls in the log methods are
      // skipped.
      if(ukey != null){
          sqlLogger = new SqlLogger(ukey, userCode, isDebugMode);
      }
    } catch (Exception ex) {
    	// An exception before the DAO is created leaves m_Loger null. startLog, endLog, errorLog
    	// and writeLog check for that and skip DAO logging.
    	loger.error("StudioAgentLogger - " + ex.toString());
    }
  }

  /**
   * The ukey parameter shadows the field and becomes the DAO hashcode; the result is preset to
   * Success and only errorLog replaces it.
   */
  public void startLog(String connKey, String sql, String attr1, String attr2, String attr3, String ukey){
      if(sqlLogger != null) sqlLogger.writeSqlExecLog(sql);
      if(m_Loger == null) return;
	  m_Loger.setLogType("190");
	  m_Loger.setObject(connKey);
	  m_Loger.setSql(sql);
	  m_Loger.setResult("Success");
	  m_Loger.setAttr1(attr1);
	  m_Loger.setAttr2(attr2);
	  m_Loger.setAttr3(attr3);
	  m_Loger.setHashcode(ukey);
	  m_Loger.setLogStartTime(System.currentTimeMillis());
	  m_Loger.addQueryJob();
	  loger.debug(ukey, "AgentLogerDAO.addQueryJob()");
  }
  
  public void endLog(){
      if(sqlLogger != null) sqlLogger.writeSqlExecEndLog();
      if(m_Loger == null) return;
      m_Loger.setLogEndTime(System.currentTimeMillis());
      m_Loger.executeLog(false, null);
      m_Loger.removeQueryJob();
      loger.debug("AgentLogerDAO.removeQueryJob(): Execute Success");
  }
  
  public void errorLog(Exception ex){
      if(sqlLogger != null) sqlLogger.writeSqlExceptionLog("ERROR - " + ex.toString());
      if(m_Loger == null) return;
      m_Loger.setResult("Fail");
      // Overwrites the attr3 given to startLog with the exception message.
      m_Loger.setAttr3(ex.getMessage());
      m_Loger.setLogEndTime(System.currentTimeMillis());
      m_Loger.executeLog(false, null);
      m_Loger.removeQueryJob();
      loger.debug("AgentLogerDAO.removeQueryJob(): Execute Fail");
  }
  
  /**
   * Does not touch the SqlLogger or the query job, and clears no fields, so anything an earlier
   * startLog set on this instance is not reset by this call. Returns false only when the DAO was
   * never created.
   */
  public boolean writeLog(String logType, String reportCode){
	 	if(m_Loger == null) return false;

	    m_Loger.setLogType(logType);
		m_Loger.setResult("Success");
		m_Loger.setAttr1(reportCode);
		m_Loger.setLogStartTime(System.currentTimeMillis());
		m_Loger.executeLog(false, null);
		return true;
	  }
}
