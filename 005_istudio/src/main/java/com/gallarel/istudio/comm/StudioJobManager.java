/*
 * Tracks running jobs in two static maps keyed by a job key, so that another request can check or
 * cancel them. DS_CONNECTION_MAP holds database or HTTP jobs: bound(key) first registers a
 * placeholder in init state, bound(key, bean) later swaps in the bean with its connection and
 * statement and marks it exec, and unbound removes it. SERVICE_MAP holds service jobs, each
 * registered in one step by the three-argument bound. cancel marks a job cancelled and releases
 * its resources, and checkStatus turns that mark into a ServiceCancelException; every lookup tries
 * DS_CONNECTION_MAP before SERVICE_MAP.
 */
package com.gallarel.istudio.comm;

import com.gallarel.agent.dao.AgentLogerDAO;
import com.gallarel.common.Crypt;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.Export;
import com.gallarel.istudio.bean.JobBean;
import com.gallarel.istudio.comm.exception.ServiceCancelException;
import com.gallarel.istudio.comm.exception.iStudioException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * <p>
 * Description: DB Session Kill 과 Excecute cancel(Stop) 이 동작 되는 Class
 * </p>
 */

public class StudioJobManager {

	/**
	 * Every caller in the JVM shares both maps; unbound, cancel and checkStatus treat a key
	 * present in both as a DS job.
	 */
	private static Map<String, JobBean> DS_CONNECTION_MAP = new HashMap<String, JobBean>();
	private static Map<String, JobBean> SERVICE_MAP = new HashMap<String, JobBean>();

	public static void bound(String key) {
		StudioLogger loger = new StudioLogger();

		// A second call with a key already present changes nothing and only dumps the map, so an
		// existing job keeps its state.
		if (useKey(key)) {
			loger.debug(key, "StudioJobManager.bound() - the key is already in use");
			printInfo();
		} else {
			loger.debug(key, "StudioJobManager.bound() - [key]");
			JobBean connMap = new JobBean("", null, null);
			connMap.setStatus(StudioEnum.STATUS_INIT);
			DS_CONNECTION_MAP.put(key, connMap);
		}
	}

	public static void bound(String key, JobBean connMap) throws iStudioException {
		StudioLogger loger = new StudioLogger();

		// Only keys first registered by bound(key) are accepted; an unknown key is logged and its
		// bean is dropped without an exception.
		if (!useKey(key)) {
			loger.debug(key, "StudioJobManager.bound() - can not found the key");
			printInfo();
		} else {
			if (connMap == null) {
				throw new iStudioException("JobBean is null");
			} else {
			    
			    try{
			        // Vertica
			        if(connMap.getDbKind() == 32){
	                    String dbSessionId = getDbSessionID(connMap.getConn());
	                    connMap.setDbSessionId(dbSessionId);
	                }
			    }catch (Exception ex){
			        loger.error("StudioJobManager.bound() - " + ex.getMessage());
			    }
			    
				loger.debug(key, "StudioJobManager.bound() - [conn, pstmt] or [httpConn]");
				connMap.setStatus(StudioEnum.STATUS_EXEC);
				DS_CONNECTION_MAP.put(key, connMap);
			}
		}

	}

	public static void bound(String key, JobBean serviceMap, String serviceName) throws iStudioException {
		StudioLogger loger = new StudioLogger();

		// Unlike the DS overloads, an existing service key keeps its bean and the new one is
		// ignored.
		if (isServiceKey(key)) {
			loger.debug(key, "StudioJobManager.bound() - the key is already in use");
		} else {
			loger.debug(key, "StudioJobManager.bound() - [key] : " + serviceName);
			serviceMap.setStatus(StudioEnum.STATUS_EXEC);
			SERVICE_MAP.put(key, serviceMap);
		}

	}

	public static void unbound(String key) {

		StudioLogger loger = new StudioLogger();

		// The DS map is checked first, and a key found there is removed only from that map.
		if (!useKey(key)) {
			if (isServiceKey(key)) {
				loger.debug(key, "StudioJobManager.unbound()");
				SERVICE_MAP.remove(key);
			} else {
				loger.debug(key, "StudioJobManager.unbound() - can not found the key");
				printInfo();
			}

		} else {
			loger.debug(key, "StudioJobManager.unbound()");
			DS_CONNECTION_MAP.remove(key);
		}
	}

	public static void cancel(HttpSession session, String key) {
		StudioLogger loger = new StudioLogger();

		if (!useKey(key)) {
			if (isServiceKey(key)) {
				if (session != null) {
					// Builds an Export request that carries the job key as hashcode and the
					// encrypted user code. With a null session nothing is sent and the status
					// stays unchanged.
					String param = "hashcode:" + key + "&SID:#009&UID:" + new Crypt().getEncrypt((String)session.getAttribute("USER_CODE"));
					Export export = new Export();
					export.setInitialize(session, param);
					export.execute(0);
					// The cancel mark is set only after the export call returns; if that call
					// throws, the status is not changed.
					SERVICE_MAP.get(key).setStatus(StudioEnum.STATUS_CANCEL);
					loger.debug(key, "StudioJobManager.cancel() - exportMaf cancel (#009)");
				}
			} else {
				loger.debug(key, "StudioJobManager.cancel() - can not found the key");
				printInfo();
			}

		} else {
			loger.info(key, "StudioJobManager.cancel()");
			// Removes the query job that StudioAgentLogger.startLog registered with the same log
			// type and with the job key as hashcode.
			AgentLogerDAO m_Loger = new AgentLogerDAO();

			m_Loger.setLogType("190");
			m_Loger.setHashcode(key);
			m_Loger.removeQueryJob();
			loger.debug(key, "AgentLogerDAO.removeQueryJob()");

			JobBean connMap = DS_CONNECTION_MAP.get(key);
			try {
				if (connMap == null) {
					return;
				} else {
					// The status is set before any resource is closed, so a worker that calls
					// checkStatus after its statement fails sees cancel.
					connMap.setStatus(StudioEnum.STATUS_CANCEL);
					loger.info(key, "StudioJobManager.cancel() - set cancle status");
					int dbKind = connMap.getDbKind();

					Connection conn = connMap.getConn();
					PreparedStatement pstmt = connMap.getPstmt();

					switch (dbKind) {

                    // dbKind 1 falls through to 4, and only the local conn is cleared. The
                    // connection is therefore not closed below, only the statement is cancelled,
                    // and the JobBean still holds the connection.
                    case 1:
                        // break; 를 일부러 걸지 않음
                    case 4:
                        
                        loger.info(key, "StudioJobManager.cancel() Connection set null");
                        conn = null;
                        break;

                    // Vertica
                    case 32:
                        setDbSessionClose(connMap.getConnCode(), connMap.getDbSessionId());
                        break;

                    default:
                        break;
                    }

					// Cancel and close each sit in their own try, so the statement still closes
					// after a failed cancel.
					if (pstmt != null) {
						try {
							loger.info(key, "StudioJobManager.cancel() PreparedStatement Start");
							pstmt.cancel();
							loger.info(key, "StudioJobManager.cancel() PreparedStatement Cancel");
						} catch (Exception ex) {
							loger.error(key, "StudioJobManager.cancel() PreparedStatement Cancel Exception : " + ex.getMessage());
						}

						try {
							pstmt.close();
							loger.info(key, "StudioJobManager.cancel() PreparedStatement Close");
						} catch (Exception ex) {
							loger.error(key, "StudioJobManager.cancel() PreparedStatement Close Exception : " + ex.getMessage());
						}

						pstmt = null;
					}

					if (conn != null) {
						try {
							loger.info(key, "StudioJobManager.cancel() Connection Start");
							if (!conn.isClosed()) {
								conn.close();
								loger.info(key, "StudioJobManager.cancel() Connection Close");
							}
						} catch (Exception ex) {
							loger.error(key, "StudioJobManager.cancel() Connection Close Exception : " + ex.getMessage());
						}
						conn = null;
					}

					// HTTP jobs are disconnected whatever happened in the database steps above.
					try {
						if (connMap.getHttpConn() != null) {
							connMap.getHttpConn().disconnect();
							loger.info(key, "StudioJobManager.cancel() HttpURLConnection disconnect!!");
						}
					} catch (Exception ex) {
						loger.error(key, "StudioJobManager.cancel() HttpURLConnection disconnect Exception : " + ex.getMessage());
					}
				}
			} catch (Exception e) {
				loger.error(key, "StudioJobManager.cancel() Exception : " + e.getMessage());
			}
		}
	}

	/**
	 * Throws ServiceCancelException with ERR_0506 only when the job's status is cancel. A key in
	 * neither map is logged and the method returns normally, so the caller keeps running.
	 */
	public static void checkStatus(String key) throws ServiceCancelException {
		StudioLogger loger = new StudioLogger();

		if (!useKey(key)) {
			if (isServiceKey(key)) {
				loger.debug(key, "StudioJobManager.checkStatus() : " + getServiceStatus(key));
				if (getServiceStatus(key) == StudioEnum.STATUS_CANCEL)
					throw new ServiceCancelException(ErrorCode.ERR_0506,StudioJobManager.class,"Service Execute Cancel");
			} else {
				loger.debug(key, "StudioJobManager.checkStatus() - can not found the key");
				printInfo();
			}
		} else {
			loger.debug(key, "StudioJobManager.checkStatus() : " + getStatus(key));
			if (getStatus(key) == StudioEnum.STATUS_CANCEL)
				throw new ServiceCancelException(ErrorCode.ERR_0506,StudioJobManager.class,"Service Execute Cancel");
		}
	}

	/**
	 * Returns the STATUS_NULL string for an unknown key and dumps the DS map; getServiceStatus
	 * does the same for SERVICE_MAP, without the dump.
	 */
	public static String getStatus(String key) {
		StudioLogger loger = new StudioLogger();

		if (!useKey(key)) {
			loger.debug(key, "StudioJobManager.getStatus() - can not found the key");
			printInfo();
			return StudioEnum.STATUS_NULL;
		} else {
			return DS_CONNECTION_MAP.get(key).getStatus();
		}
	}

	public static String getServiceStatus(String key) {
		StudioLogger loger = new StudioLogger();

		if (!isServiceKey(key)) {
			loger.debug(key, "StudioJobManager.getStatus() - can not found the key");
			return StudioEnum.STATUS_NULL;
		} else {
			return SERVICE_MAP.get(key).getStatus();
		}
	}

	/**
	 * A key counts as present only when it maps to a non-null bean.
	 */
	public static boolean useKey(String key) {
		if (DS_CONNECTION_MAP.get(key) == null) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean isServiceKey(String key) {
		if (SERVICE_MAP.get(key) == null) {
			return false;
		} else {
			return true;
		}
	}

	public static void printInfo() {
		StudioLogger loger = new StudioLogger();
		try {
			// Lists only DS_CONNECTION_MAP; any exception while iterating is logged at debug level
			// and swallowed.
			Iterator<String> iter = DS_CONNECTION_MAP.keySet().iterator();
			loger.debug("StudioJobManager start =========================");
			int i = 0;
			while (iter.hasNext()) {
				String key = iter.next();
				loger.debug("[" + (++i) + "] key : " + key + " / status : " + getStatus(key));
			}
			loger.debug("========================= StudioJobManager end");
		} catch (Exception e) {
			loger.debug("StudioJobManager.printInfo() Exception : " + e.getMessage());
		}
	}
	
	/**
	 * Reads the current server session id through the job's own connection, taking the first
	 * column of the first row. Returns null when no row comes back or the query fails. The
	 * statement and result set are closed, but the connection is left open for the job.
	 */
	private static String getDbSessionID(Connection conn)
    {
        StudioLogger loger = new StudioLogger();
        Statement stmt = null;
        ResultSet rs = null;
        String sql = null;
        String id = null;

        try{

            sql = "SELECT SESSION_ID FROM CURRENT_SESSION ";

            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);

            if (rs.next()){
                id = rs.getString(1);
            }

            rs.close();
            stmt.close();

            loger.debug(" Vertica  getDbSessionID call dbsessionid : " + id);

            return id;

        }catch(Exception error){
            loger.debug("Error : " + error.getMessage());
            return null;
        }finally {
            try { if( rs != null ) rs.close();} catch(Exception e){}
            try { if( stmt!=null ) stmt.close();}catch(Exception e){}
        }
    }

    /**
     * Closes a server session through a separate connection that Generator opens for connKey,
     * leaving the job's connection to its running statement. It first counts the rows in SESSIONS
     * with that id: a live id gives 1 and CLOSE_SESSION runs, while an ended id gives 0 and the
     * close is skipped. Every error is logged at debug level only, and the connection is closed in
     * finally.
     */
    private static void setDbSessionClose(String connKey, String sessionID)
    {
        StudioLogger loger = new StudioLogger();
        Generator gen = null;
        Connection conn = null;

        loger.debug("Vertica  setDbSessionClose call sessionid : " + sessionID);

        Statement stmt = null;
        ResultSet rs = null;
        String sql = null;
        int cnt = 0;

        try{

            gen = new Generator();
            conn = gen.getConnection(connKey);

            sql = "SELECT COUNT(*) FROM SESSIONS WHERE SESSION_ID = ? ";
            loger.info("SQL : " + sql);

            PreparedStatement countStmt = conn.prepareStatement(sql);
            stmt = countStmt;
            countStmt.setString(1, sessionID);
            rs = countStmt.executeQuery();

            if (rs.next()){
                loger.debug("Close target Session =  " + sessionID);
                cnt = rs.getInt(1);
                loger.debug("Vertica  Close target Session  Exists  Count : " + cnt);
            }

            rs.close();
            stmt.close();

            if( cnt>0 ) {
                sql = "SELECT CLOSE_SESSION(?) ";
                loger.info("Vertica SQL : " + sql);

                PreparedStatement closeStmt = conn.prepareStatement(sql);
                stmt = closeStmt;
                closeStmt.setString(1, sessionID);
                rs = closeStmt.executeQuery();

                if (rs.next()){
                    loger.debug("Vertica  WebqueryDAO.setDbSessionClose   Session Close OK sessionid = " + sessionID);
                }

                rs.close();
                stmt.close();
            }

            // This last query only logs the current session id of the new connection; its result
            // is not used.
            sql = "SELECT SESSION_ID FROM CURRENT_SESSION ";
            loger.info("Vertica  SQL : " + sql);

            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);

            if (rs.next()){
                String sessionid = rs.getString(1);
                loger.debug("Vertica current Session ! " + sessionid);
            }

            rs.close();
            stmt.close();

        }catch(Exception error){
            loger.debug("Error : " + error.getMessage());
        }finally {
            try { if( rs != null ) rs.close();} catch(Exception e){}
            try { if( stmt!=null ) stmt.close();}catch(Exception e){}
            try { if( conn!=null ) conn.close(); }catch(Exception e){}

            loger.debug("Vertica setDbSessionClose Complete !!");
        }
    }
	
}
